package com.obrivio.unimod.runtime;

/**
 * An object whose actions (z...) and input conditions (x...) the model calls by name.
 */
public interface ControlledObject {
}
