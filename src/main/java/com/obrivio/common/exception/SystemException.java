package com.obrivio.common.exception;

/**
 * A failure inside the runtime or inside a controlled object while an event is processed.
 */
public class SystemException extends CommonException {

	public SystemException(Throwable nestedException) {
		super(nestedException);
	}

	public SystemException(String message) {
		super(message);
	}

	public SystemException(Throwable e, String message) {
		super(e, message);
	}
}
