package com.obrivio.unimod.core.stateworks;

import com.obrivio.unimod.runtime.context.Parameter;

/**
 * An event sent to the model: a name such as "e201" and optional named parameters.
 */
public class Event {

	/**
	 * Passed for the initial transitions, which no event triggers; its name is the empty event
	 * part of a label such as "s1#s2##true".
	 */
	public static final Event NO_EVENT = new Event("");

	private String name;
	private Parameter[] parameters;

	public Event(String name) {
		this(name, new Parameter[0]);
	}

	public Event(String name, Parameter[] parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	/**
	 * The value of the named parameter, or null when the event has none by that name.
	 */
	public Object getParameter(String name) {
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i].getName().equals(name)) {
				return parameters[i].getValue();
			}
		}
		return null;
	}
}
