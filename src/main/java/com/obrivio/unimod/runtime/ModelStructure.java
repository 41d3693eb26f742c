package com.obrivio.unimod.runtime;

/**
 * The root state machine of a model, and the config manager and top config of each machine.
 */
public interface ModelStructure {

	StateMachinePath getRootPath() throws EventProcessorException;

	StateMachineConfigManager getConfigManager(String stateMachine) throws EventProcessorException;

	StateMachineConfig getTopConfig(String stateMachine) throws EventProcessorException;

	boolean isFinal(String stateMachine, StateMachineConfig config) throws EventProcessorException;
}
