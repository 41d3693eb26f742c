package com.obrivio.common.exception;

/**
 * The checked exception of the model runtime: every init and ModelEngine.start throw it.
 */
public class CommonException extends Exception {

	public CommonException(Throwable nestedException) {
		super(nestedException);
	}

	public CommonException(String message) {
		super(message);
	}

	public CommonException(Throwable e, String message) {
		super(message, e);
	}
}
