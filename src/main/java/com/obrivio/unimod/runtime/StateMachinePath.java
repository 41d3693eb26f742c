package com.obrivio.unimod.runtime;

/**
 * Where a state machine runs: the root machine, or a machine nested in a state of its parent,
 * written like "A1:s2:A2". Equal paths share one config.
 */
public class StateMachinePath {

	private String path;
	private String stateMachine;

	public StateMachinePath(String stateMachine) {
		this.path = stateMachine;
		this.stateMachine = stateMachine;
	}

	public StateMachinePath(StateMachinePath parent, String state, String stateMachine) {
		this.path = parent.path + ":" + state + ":" + stateMachine;
		this.stateMachine = stateMachine;
	}

	public String getStateMachine() {
		return stateMachine;
	}

	public boolean equals(Object o) {
		return o instanceof StateMachinePath && path.equals(((StateMachinePath) o).path);
	}

	public int hashCode() {
		return path.hashCode();
	}

	public String toString() {
		return path;
	}
}
