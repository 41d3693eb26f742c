/*
 * Builds a standalone state-machine engine from a QueuedHandler, a Model1EventProcessor and two
 * anonymous managers, then starts it. The controlled-objects manager maps the names "o1" and "o2"
 * to one drawing object and one traffic object. The event-providers manager owns three providers
 * and initializes and disposes them in the same order. If creating or starting the engine throws a
 * CommonException, it is printed rather than rethrown.
 */
import TelteDex.ButtonsEvents;

import com.obrivio.common.exception.CommonException;
import com.obrivio.unimod.adapter.standalone.provider.Timer;
import com.obrivio.unimod.runtime.ControlledObject;
import com.obrivio.unimod.runtime.ControlledObjectsManager;
import com.obrivio.unimod.runtime.EventProvider;
import com.obrivio.unimod.runtime.EventProvidersManager;
import com.obrivio.unimod.runtime.ModelEngine;
import com.obrivio.unimod.runtime.QueuedHandler;

import svet.co.DrawingWindows;
import svet.co.TrafficEngine;

import tellaDex.SmartTimer;

public class Main {
	public static void main(String[] args) {
		try {
			ModelEngine.createStandAlone(new QueuedHandler(), new Model1EventProcessor(), new ControlledObjectsManager() {

				// o2 is a different TrafficEngine from the one DrawingWindows holds internally,
				// but TrafficEngine keeps its state in static fields, so both act on the same
				// state.
				DrawingWindows o1 = new DrawingWindows();
				TrafficEngine o2 = new TrafficEngine();
				public void init(ModelEngine engine) throws CommonException {
				}

				public void dispose() {
				}

				public ControlledObject getControlledObject(String name) {

					// An unknown name prints a notice and yields null; a null name would throw
					// NullPointerException from equals.
					if (name.equals("o1")) {
						return o1;
					} else if (name.equals("o2")) {
						return o2;
					} else {
						System.out.println("No such object " + name + " (look Main.java)");
						return null;
					}
				}
			}, new EventProvidersManager() {

				Timer p1 = new Timer();
				SmartTimer p2 = new SmartTimer();
				ButtonsEvents p3 = new ButtonsEvents();

				public void init(ModelEngine engine) throws CommonException {
					// Each provider gets the same engine, in the order p1, p2, p3.
					p1.init(engine);
					p2.init(engine);
					p3.init(engine);
				}

				public void dispose() {	
					p1.dispose();
					p2.dispose();
					p3.dispose();
				}

				public EventProvider getEventProvider(String name) {
					if (name.equals("p1")) {
						return p1;
					} else if (name.equals("p2")) {
						return p2;
					} else {
						// Any name other than "p1" or "p2" resolves to p3, never to null.
						return p3;
					}	
				}
			}).start();
		} catch (CommonException e) {
			System.out.println(e.toString());
		}
	}
}
