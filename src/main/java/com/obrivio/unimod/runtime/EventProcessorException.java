package com.obrivio.unimod.runtime;

import com.obrivio.common.exception.SystemException;

/**
 * Thrown for a state machine or a state that the model does not know.
 */
public class EventProcessorException extends SystemException {

	public EventProcessorException(String message) {
		super(message);
	}
}
