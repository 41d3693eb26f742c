package com.obrivio.unimod.adapter.standalone.provider;

import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.EventProvider;
import com.obrivio.unimod.runtime.ModelEngine;
import com.obrivio.unimod.runtime.context.StateMachineContextImpl;

import java.util.TimerTask;

/**
 * Sends event e101 once a second, from init until dispose.
 */
public class Timer implements EventProvider {

	public static final String E101 = "e101";

	private java.util.Timer timer;
	private ModelEngine engine;

	public void init(ModelEngine engine) {
		this.engine = engine;
		// A non-daemon thread, like SmartTimer's, keeps the JVM alive until dispose.
		timer = new java.util.Timer(false);
		timer.schedule(new TimerTask() {
			public void run() {
				Timer.this.engine.getEventManager().handle(new Event(E101), StateMachineContextImpl.create());
			}
		}, 1000, 1000);
	}

	public void dispose() {
		timer.cancel();
	}
}
