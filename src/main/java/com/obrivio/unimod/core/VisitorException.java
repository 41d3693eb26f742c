/*
 * Exception type derived from SystemException whose three constructors pass a cause, a message, or
 * both (cause first) straight to the superclass.
 */
package com.obrivio.unimod.core;

import com.obrivio.common.exception.SystemException;

public class VisitorException extends SystemException {

	public VisitorException(Throwable nestedException) {
		super(nestedException);
	}

	public VisitorException(String message) {
		super(message);
	}

	public VisitorException(Throwable e, String message) {
		super(e, message);
	}
}
