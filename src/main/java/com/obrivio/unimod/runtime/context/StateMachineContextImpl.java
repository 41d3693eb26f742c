package com.obrivio.unimod.runtime.context;

public class StateMachineContextImpl implements StateMachineContext {

	/**
	 * Each sent event gets a fresh context.
	 */
	public static StateMachineContext create() {
		return new StateMachineContextImpl();
	}
}
