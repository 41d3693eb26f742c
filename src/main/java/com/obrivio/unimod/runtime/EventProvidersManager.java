/*
 * Holds the event providers by name; ModelEngine.start inits it last, after the controlled objects
 * and event manager.
 */
package com.obrivio.unimod.runtime;

import com.obrivio.common.exception.CommonException;

public interface EventProvidersManager {

	void init(ModelEngine engine) throws CommonException;

	void dispose();

	EventProvider getEventProvider(String name);
}
