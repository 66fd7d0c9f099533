package com.xm;

/**
 * Stand-in for the XM SDK's shared state: the login id of the device in use (0 none).
 */
public class GlobalData {
	public static long mLoginId;
}
