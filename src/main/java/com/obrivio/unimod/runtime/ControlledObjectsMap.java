package com.obrivio.unimod.runtime;

/**
 * Gives the controlled object that the model names, such as "o1".
 */
public interface ControlledObjectsMap {

	ControlledObject getControlledObject(String name);
}
