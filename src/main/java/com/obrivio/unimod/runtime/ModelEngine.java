package com.obrivio.unimod.runtime;

import com.obrivio.common.exception.CommonException;

/**
 * Joins a model's event manager, its event processor, its controlled objects and its event
 * providers.
 */
public class ModelEngine {

	private QueuedHandler eventManager;
	private AbstractEventProcessor eventProcessor;
	private ControlledObjectsManager controlledObjectsManager;
	private EventProvidersManager eventProvidersManager;

	private ModelEngine(QueuedHandler eventManager, AbstractEventProcessor eventProcessor,
			ControlledObjectsManager controlledObjectsManager, EventProvidersManager eventProvidersManager) {
		this.eventManager = eventManager;
		this.eventProcessor = eventProcessor;
		this.controlledObjectsManager = controlledObjectsManager;
		this.eventProvidersManager = eventProvidersManager;
	}

	public static ModelEngine createStandAlone(QueuedHandler eventManager, AbstractEventProcessor eventProcessor,
			ControlledObjectsManager controlledObjectsManager, EventProvidersManager eventProvidersManager) {
		return new ModelEngine(eventManager, eventProcessor, controlledObjectsManager, eventProvidersManager);
	}

	public QueuedHandler getEventManager() {
		return eventManager;
	}

	/**
	 * The controlled objects come first, so that they are in place before the providers send the
	 * first event.
	 */
	public void start() throws CommonException {
		controlledObjectsManager.init(this);
		eventProcessor.setControlledObjectsMap(controlledObjectsManager);
		eventManager.start(eventProcessor);
		eventProvidersManager.init(this);
	}
}
