/*
 * Builds and starts engines for the tests. start joins a given processor with a real
 * QueuedHandler, DrawingWindows as o1, TrafficEngine as o2 and ButtonsEvents, so queued events
 * reach the model. recorder gives an engine that only collects events. send, lit, buttons and
 * await let a test drive the model. Events are handled on the queue's thread, so a test polls for
 * their effects.
 */
package svet.co;

import static org.junit.Assert.assertTrue;

import TelteDex.ButtonsEvents;

import com.obrivio.common.exception.CommonException;
import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.AbstractEventProcessor;
import com.obrivio.unimod.runtime.ControlledObject;
import com.obrivio.unimod.runtime.ControlledObjectsManager;
import com.obrivio.unimod.runtime.EventProvider;
import com.obrivio.unimod.runtime.EventProvidersManager;
import com.obrivio.unimod.runtime.ModelEngine;
import com.obrivio.unimod.runtime.QueuedHandler;
import com.obrivio.unimod.runtime.context.StateMachineContext;
import com.obrivio.unimod.runtime.context.StateMachineContextImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;

/**
 * Joins the model as Main does, with ButtonsEvents as the only provider, so that a test sends
 * the timer events itself.
 */
public class ModelHarness {

	public static ModelEngine start(AbstractEventProcessor processor) throws CommonException {
		ModelEngine engine = ModelEngine.createStandAlone(new QueuedHandler(), processor, new ControlledObjectsManager() {
			DrawingWindows o1 = new DrawingWindows();
			TrafficEngine o2 = new TrafficEngine();

			public void init(ModelEngine engine) {
			}

			public void dispose() {
			}

			public ControlledObject getControlledObject(String name) {
				// Only "o1" selects DrawingWindows; every other name gets the TrafficEngine.
				return name.equals("o1") ? o1 : o2;
			}
		}, new EventProvidersManager() {
			ButtonsEvents p3 = new ButtonsEvents();

			public void init(ModelEngine engine) throws CommonException {
				p3.init(engine);
			}

			public void dispose() {
			}

			public EventProvider getEventProvider(String name) {
				// Every name gives the one ButtonsEvents provider.
				return p3;
			}
		});
		// start inits the providers last, so ButtonsEvents can only send once the processor is in
		// place.
		engine.start();
		return engine;
	}

	/**
	 * An engine whose event manager only records what a provider sends.
	 */
	public static ModelEngine recorder(final List<Event> events) {
		return ModelEngine.createStandAlone(new QueuedHandler() {
			public void handle(Event event, StateMachineContext context) {
				events.add(event);
			}
		}, null, null, null);
	}

	public static void send(ModelEngine engine, String... events) {
		for (String event : events) {
			// Each name is queued in order with its own context; this returns before any is
			// handled.
			engine.getEventManager().handle(new Event(event), StateMachineContextImpl.create());
		}
	}

	/**
	 * The lamps that are not black, such as "c3 c4": c1..c3 car red, yellow, green; c4, c5
	 * pedestrian red, green.
	 */
	public static String lit() {
		Color[] lamps = {DrawingWindows.sl.c1, DrawingWindows.sl.c2, DrawingWindows.sl.c3, DrawingWindows.sl.c4, DrawingWindows.sl.c5};
		String lit = "";
		for (int i = 0; i < lamps.length; i++) {
			if (!lamps[i].equals(Color.BLACK)) {
				// With c3 and c4 lit: i=2 adds "c3", i=3 adds " c4", giving "c3 c4".
				lit += (lit.isEmpty() ? "c" : " c") + (i + 1);
			}
		}
		return lit;
	}

	public static List<JButton> buttons(Container container) {
		List<JButton> buttons = new ArrayList<JButton>();
		for (Component component : container.getComponents()) {
			if (component instanceof JButton) {
				buttons.add((JButton) component);
			} else if (component instanceof Container) {
				// Recurses depth first in component order, so buttons inside panels are found too.
				buttons.addAll(buttons((Container) component));
			}
		}
		return buttons;
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to five seconds; assertTrue fails the test once the deadline
		// passes with the condition still false.
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}
}
