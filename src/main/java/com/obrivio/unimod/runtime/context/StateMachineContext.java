package com.obrivio.unimod.runtime.context;

/**
 * What every action and input condition of a controlled object receives with an event.
 */
public interface StateMachineContext {
}
