package com.selbenix.cloud.config;

/**
 * Build-wide switches.
 */
public class SelbenixConfig {
	/**
	 * A released build writes no debug log (LogUtils).
	 */
	public static boolean isReleased = false;
}
