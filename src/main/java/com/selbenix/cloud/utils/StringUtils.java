/*
 * Null-safe string checks.
 */
package com.selbenix.cloud.utils;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern IPV4 = Pattern
			.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 点分十进制的 IPv4 地址
	 */
	public static boolean isIpv4(String ip) {
		return ip != null && IPV4.matcher(ip).matches();
	}
}
