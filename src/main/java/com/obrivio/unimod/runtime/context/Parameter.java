package com.obrivio.unimod.runtime.context;

/**
 * A named value carried by an event, such as the line that Keyboard sends in INPUT.
 */
public class Parameter {

	private String name;
	private Object value;

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
