package com.p2p.core.utils;

/**
 * Stand-in for the P2P SDK's string helper.
 */
public class MyUtils {
	/** true for a non-empty string of the digits 0-9 only. */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
