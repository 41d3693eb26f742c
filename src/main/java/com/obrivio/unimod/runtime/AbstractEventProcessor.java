/*
 * Runs one event through one state machine instance. process looks up the machine's config manager
 * in the model structure and takes the config stored for the path. On a path with no config, it
 * first calls the subclass's transiteToStableState from the machine's top config. It then hands
 * the event and config to the subclass's process and stores the returned config under the path, so
 * the next event on that path starts from it. ModelEngine.start sets the controlled objects map
 * before the event manager gets this processor.
 */
package com.obrivio.unimod.runtime;

import com.obrivio.common.exception.SystemException;
import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.context.StateMachineContext;

import java.util.logging.Logger;

/**
 * Runs the state machines of a generated model. Each path keeps its config in the config
 * manager of its machine; the fire methods report each step of the generated code at FINE.
 */
public abstract class AbstractEventProcessor {

	private static final Logger LOG = Logger.getLogger(AbstractEventProcessor.class.getName());

	/**
	 * Null until setControlledObjectsMap is called, which ModelEngine.start does before any event
	 * can be queued to this processor.
	 */
	protected ControlledObjectsMap controlledObjectsMap;

	public abstract ModelStructure getModelStructure();

	public void setControlledObjectsMap(ControlledObjectsMap controlledObjectsMap) {
		this.controlledObjectsMap = controlledObjectsMap;
	}

	/**
	 * Handles the event in the machine at the path and keeps the config it ends in. A machine that
	 * has not run yet first goes from Top to its initial stable state.
	 */
	public StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path) throws SystemException {
		String stateMachine = path.getStateMachine();
		// A machine name the structure does not map to a config manager gives null here, which
		// becomes an EventProcessorException; RuntimeTest relies on this with "A4".
		StateMachineConfigManager configManager = getModelStructure().getConfigManager(stateMachine);
		if (configManager == null) {
			throw new EventProcessorException("Unknown state machine [" + stateMachine + "]");
		}
		StateMachineConfig config = configManager.getConfig(path);
		// Null means this path has never run, so the machine is first taken from its top config to
		// a stable state and the event is handled from there.
		if (config == null) {
			config = transiteToStableState(context, path, getModelStructure().getTopConfig(stateMachine));
		}
		// If the subclass throws, setConfig below is skipped, so the path keeps its earlier
		// config, or stays unset and is started from Top again on the next event.
		config = process(event, context, path, config);
		// Stored even when unchanged; without it every event on this path would restart from the
		// top config.
		configManager.setConfig(path, config);
		return config;
	}

	/**
	 * The subclass's step for one event from the given config; its result becomes the path's new
	 * config.
	 */
	protected abstract StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws SystemException;

	/**
	 * Called only with the top config, for a path that has no config yet; the returned config is
	 * the one the event is then handled from.
	 */
	protected abstract StateMachineConfig transiteToStableState(StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws SystemException;

	/**
	 * Each fire method only writes one FINE line tagged with the path, such as "[A1:s2:A2] come to
	 * state s3"; a subclass may override one to observe that step without changing process.
	 */
	protected void fireComeToState(StateMachineContext context, StateMachinePath path, String state) {
		LOG.fine("[" + path + "] come to state " + state);
	}

	protected void fireTransitionCandidate(StateMachineContext context, StateMachinePath path, String state, Event event, String transition) {
		LOG.fine("[" + path + "] " + state + " on " + event.getName() + ": candidate " + transition);
	}

	protected void fireTransitionFound(StateMachineContext context, StateMachinePath path, String state, Event event, String transition) {
		LOG.fine("[" + path + "] " + state + " on " + event.getName() + ": found " + transition);
	}

	protected void fireBeforeOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
		LOG.fine("[" + path + "] " + transition + ": before " + action);
	}

	protected void fireAfterOutputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String action) {
		LOG.fine("[" + path + "] " + transition + ": after " + action);
	}

	protected void fireBeforeInputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String input) {
		LOG.fine("[" + path + "] " + transition + ": before " + input);
	}

	/**
	 * Includes the value the input condition returned, e.g. "x1 = true".
	 */
	protected void fireAfterInputActionExecution(StateMachineContext context, StateMachinePath path, String transition, String input, Object value) {
		LOG.fine("[" + path + "] " + transition + ": " + input + " = " + value);
	}

	protected void fireBeforeSubmachineExecution(StateMachineContext context, Event event, StateMachinePath path, String state, String stateMachine) {
		LOG.fine("[" + path + "] " + state + " on " + event.getName() + ": before " + stateMachine);
	}

	protected void fireAfterSubmachineExecution(StateMachineContext context, Event event, StateMachinePath path, String state, String stateMachine) {
		LOG.fine("[" + path + "] " + state + " on " + event.getName() + ": after " + stateMachine);
	}
}
