package com.iflytek.speech;

/**
 * Stand-in for the iFlytek speech SDK's playing callbacks.
 */
public interface SynthesizerPlayerListener {
	void onPlayBegin();

	void onPlayPaused();

	void onPlayResumed();

	void onEnd(SpeechError error);

	void onBufferPercent(int percent, int beginPos, int endPos);

	void onPlayPercent(int percent, int beginPos, int endPos);
}
