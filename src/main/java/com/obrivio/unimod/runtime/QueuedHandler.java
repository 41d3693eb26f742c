package com.obrivio.unimod.runtime;

import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.context.StateMachineContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The engine's event manager. handle only puts the event on a queue, from any thread; one worker
 * thread hands the events, in order, to the root state machine. An event sent from inside an
 * action is therefore handled after the current one, never inside it.
 */
public class QueuedHandler {

	private ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "QueuedHandler");
			// The providers, not the queue, keep the program running.
			thread.setDaemon(true);
			return thread;
		}
	});

	private AbstractEventProcessor eventProcessor;

	void start(AbstractEventProcessor eventProcessor) {
		this.eventProcessor = eventProcessor;
	}

	public void handle(final Event event, final StateMachineContext context) {
		worker.execute(new Runnable() {
			public void run() {
				try {
					eventProcessor.process(event, context, eventProcessor.getModelStructure().getRootPath());
				} catch (Exception e) {
					// The event is lost, the queue goes on with the next one.
					System.out.println("Event " + event.getName() + " failed:");
					e.printStackTrace();
				}
			}
		});
	}
}
