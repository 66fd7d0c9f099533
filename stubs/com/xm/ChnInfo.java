package com.xm;

/**
 * Stand-in for the XM SDK's choice of channel and stream (0 main, 1 sub).
 */
public class ChnInfo {
	public int nStream;
	public int ChannelNo;
}
