package com.xm.audio;

/**
 * Stand-in for the XM SDK's audio format of talk.
 */
public class AudioParam {
	public int mFrequency;
	public int mChannel;
	public int mSampBit;
}
