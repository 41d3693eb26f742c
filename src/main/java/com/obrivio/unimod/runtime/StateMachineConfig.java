package com.obrivio.unimod.runtime;

/**
 * The state a state machine rests in.
 */
public class StateMachineConfig {

	private String activeState;

	public StateMachineConfig(String activeState) {
		this.activeState = activeState;
	}

	public String getActiveState() {
		return activeState;
	}
}
