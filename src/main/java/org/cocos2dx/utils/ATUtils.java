/*
 * Two byte helpers: lowercase hex encoding of a byte array, and reading a whole file into memory.
 */
package org.cocos2dx.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ATUtils {
	// 字节数组转小写十六进制字符串
	public static String convertToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking gives 0 to 255, so the byte -1 prints as ff; each byte always yields exactly
			// two characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	// 读取文件全部内容，读取失败返回null
	public static byte[] getByteArrayFromFile(String path) {
		try {
			File file = new File(path);
			// The size is read once; if the file shrinks before it is read, the array keeps
			// trailing zero bytes.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				int n;
				// Loops because read may return fewer bytes than asked; it stops at end of file or
				// once the array is full.
				while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
					off += n;
				}
			} finally {
				in.close();
			}
			return data;
		} catch (IOException e) {
			return null;
		}
	}
}
