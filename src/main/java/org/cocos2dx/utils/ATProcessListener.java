/*
 * Single-method callback for progress reports while something is processed.
 */
package org.cocos2dx.utils;

public interface ATProcessListener {
	// bytesSoFar: 已处理的字节总数
	void process(int bytesSoFar);
}
