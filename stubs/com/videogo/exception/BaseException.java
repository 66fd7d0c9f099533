package com.videogo.exception;

/**
 * Stand-in for the Ezviz SDK's error: a message and the SDK's error code.
 */
public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public BaseException(String message, int errorCode) {
		super(message + " (" + errorCode + ")");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
