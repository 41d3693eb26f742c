package com.obrivio.unimod.runtime;

/**
 * Keeps one config for each path of a state machine; null for a path that has not run yet.
 */
public interface StateMachineConfigManager {

	StateMachineConfig getConfig(StateMachinePath path);

	void setConfig(StateMachinePath path, StateMachineConfig config);
}
