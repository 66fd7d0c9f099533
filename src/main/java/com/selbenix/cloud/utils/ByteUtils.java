/*
 * Big-endian byte-to-number conversion.
 */
package com.selbenix.cloud.utils;

public class ByteUtils {

	/**
	 * 4 个字节（高位在前）转 int，与 PackageEntity 写入的顺序一致
	 */
	public static int byte2Int(byte[] b) {
		// The 0xff masks keep negative bytes from sign-extending over the higher bits.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16)
				| ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
