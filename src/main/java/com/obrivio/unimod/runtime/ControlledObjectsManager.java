/*
 * Gives controlled objects by name; ModelEngine.start inits it first, before the processor and
 * providers.
 */
package com.obrivio.unimod.runtime;

import com.obrivio.common.exception.CommonException;

public interface ControlledObjectsManager extends ControlledObjectsMap {

	void init(ModelEngine engine) throws CommonException;

	void dispose();
}
