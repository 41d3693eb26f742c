/*
 * Base class for event providers that present their events as buttons. On init, a subclass's
 * public static final String fields named E or e plus digits are found by reflection and sorted by
 * value. Each one becomes a button in that provider's row. All rows go into one static JFrame, so
 * every provider instance shares a single window. A button click posts its event to the engine
 * with a fresh context.
 */
package com.obrivio.unimod.adapter.standalone.provider;

import com.obrivio.common.exception.CommonException;
import com.obrivio.common.exception.SystemException;
import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.EventProvider;
import com.obrivio.unimod.runtime.ModelEngine;
import com.obrivio.unimod.runtime.context.StateMachineContextImpl;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AutomaticEventProvider implements EventProvider {
	/**
	 * Static, so the first provider to load the class creates it and every later instance adds
	 * rows to the same window.
	 */
	private static JFrame frame = new JFrame();
	
	protected ModelEngine engine = null;
	
	static {
		frame.setSize(new Dimension(500, 100));
		// Screen position x 10, y 700; the size set just above is replaced by pack in initFrame.
		frame.setLocation(new Point(10, 700));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); 
		JPanel contentPane = (JPanel) frame.getContentPane();
		contentPane.setLayout(new FlowLayout());
	}
	
	public void init(ModelEngine engine) throws CommonException {
		this.engine = engine;
		try {
			initFrame();
		} catch (IllegalAccessException e) {
			throw new SystemException(e);
		}
		// Only the first init shows the frame; later ones add a row, and pack resizes the window
		// to fit it.
		if (!frame.isVisible())
			frame.setVisible(true);
	}

	/**
	 * The first dispose closes the frame and clears its rows for every provider; a later init adds
	 * its row and shows the frame again.
	 */
	public void dispose() {
		frame.dispose();
		frame.getContentPane().removeAll();
	}
    //collect all events using reflection
	private String[] getAllEvents() throws IllegalAccessException {
		// getFields returns public fields including inherited ones, so constants from superclasses
		// and implemented interfaces become buttons too.
		Field[] fields = this.getClass().getFields(); //members of EventProvider
		// A set drops repeated values, so two fields with the same string yield one button.
		Set events = new HashSet();
		for (int i = 0; i < fields.length; i++) {
			int modifiers = fields[i].getModifiers();
			String name = fields[i].getName();
			Class type = fields[i].getType();
			// The name must fully match, for example E011 or e5 qualify, while E1A and INPUT do
			// not.
			if (type.equals(String.class) && Modifier.isPublic(modifiers)
					&& Modifier.isStatic(modifiers)
					&& Modifier.isFinal(modifiers)
					&& name.matches("\"?[Ee]\\d+\"?")) {
				//get value of the given field
				events.add(fields[i].get(this));
			}
		}
		String[] result = (String[]) events.toArray(new String[events.size()]);
		// Sorting is by string, not number: "e10" comes before "e2", and "e011" before "e03".
		Arrays.sort(result);
		return result;
	}
    //handling a user event - pressing a button
	private class ActionListenerImpl implements ActionListener {
		private Event event;
		ActionListenerImpl(Event event) {
			this.event = event;
		}
		public void actionPerformed(ActionEvent e) {
			// Each click builds a new context; the Event object is created once per button and
			// reused.
			engine.getEventManager().handle(event, StateMachineContextImpl.create());
		}
	}
	private void initFrame() throws IllegalAccessException {
		String[] events = getAllEvents();
		// One row with a column per event plus one for the label, e.g. 9 events give 10 columns.
		JPanel panel = new JPanel(new GridLayout(1, events.length + 1));
		panel.add(new JLabel(getClass().getName() + ":"));
		for (int i = 0; i < events.length; i++) {
			JButton b = new JButton(events[i]);
			b.addActionListener(new ActionListenerImpl(new Event(events[i])));
			panel.add(b);
		}
		frame.getContentPane().add(panel);
		frame.pack();
	}
}
