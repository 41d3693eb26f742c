package com.obrivio.unimod.runtime;

import com.obrivio.common.exception.CommonException;

/**
 * Sends events to the engine's event manager from init until dispose.
 */
public interface EventProvider {

	void init(ModelEngine engine) throws CommonException;

	void dispose();
}
