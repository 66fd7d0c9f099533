package com.iflytek.speech;

/**
 * Stand-in for the iFlytek speech SDK's error (null when an utterance ended well).
 */
public class SpeechError {
	private final int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
