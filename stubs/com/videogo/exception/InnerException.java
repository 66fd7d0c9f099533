package com.videogo.exception;

/**
 * Stand-in for the Ezviz SDK's local (not cloud) error, e.g. a file that cannot be written.
 */
public class InnerException extends BaseException {
	private static final long serialVersionUID = 1L;

	public InnerException(String message, int errorCode) {
		super(message, errorCode);
	}
}
