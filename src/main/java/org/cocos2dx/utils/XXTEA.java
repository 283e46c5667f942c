/*
 * decrypt never returns data; every call throws IOException, whatever the data or key.
 */
package org.cocos2dx.utils;

import java.io.IOException;

/*
 * 加密资源不在此解密：按项目规则，加密的 assets 不被读取
 */
public class XXTEA {
	public static byte[] decrypt(byte[] data, byte[] key) throws IOException {
		throw new IOException("encrypted assets are not read");
	}
}
