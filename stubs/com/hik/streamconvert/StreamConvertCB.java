package com.hik.streamconvert;

/**
 * Stand-in for the stream converter's callback holder: the player hands recorded data to an
 * OutputDataCB chunk by chunk.
 */
public class StreamConvertCB {
	public interface OutputDataCB {
		void onOutputData(byte[] data, int len, int type, byte[] user);
	}
}
