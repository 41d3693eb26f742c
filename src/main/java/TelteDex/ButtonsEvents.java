/*
 * Declares the event names as public static final strings and, on init, stores the engine in a
 * static field so MainWindow.sendEvent can post events without holding a provider reference.
 * dispose does nothing, so the stored engine stays set.
 */
package TelteDex;

import com.obrivio.common.exception.CommonException;
import com.obrivio.unimod.runtime.EventProvider;
import com.obrivio.unimod.runtime.ModelEngine;

public class ButtonsEvents
		implements
			EventProvider {

	/**
	 * The events that MainWindow and DrawingWindows send.
	 */
	static public final String E011 = "e011";
	static public final String E012 = "e012";
	static public final String E021 = "e021";
	static public final String E022 = "e022";
	static public final String E03 = "e03";
	static public final String E04 = "e04";
	static public final String E05 = "e05";
	static public final String E06 = "e06";
	static public final String E07 = "e07";

	/**
	 * Static and null until init runs, so init must come before any MainWindow.sendEvent call, or
	 * that call throws NullPointerException.
	 */
	static public ModelEngine engine;

	public void init(ModelEngine engine) throws CommonException {
		ButtonsEvents.engine = engine;
	}
	
	public void dispose() {
	}
}
