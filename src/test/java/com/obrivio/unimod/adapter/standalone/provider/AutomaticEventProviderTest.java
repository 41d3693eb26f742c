/*
 * Checks that a provider subclass turns its String constants into buttons. A click on a button
 * must send the event named by the constant's value. A recorder engine is used, so no model runs.
 */
package com.obrivio.unimod.adapter.standalone.provider;

import static org.junit.Assert.assertEquals;

import com.obrivio.unimod.core.stateworks.Event;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

import svet.co.ModelHarness;

public class AutomaticEventProviderTest {

	public static class Provider extends AutomaticEventProvider {
		public static final String E2 = "e2";
		public static final String e10 = "e10";
		/**
		 * Three constants but two buttons are expected: the test asserts INPUT gives none, and
		 * that e10 comes before e2.
		 */
		public static final String INPUT = "e3";
	}

	@Test
	public void eachEventFieldBecomesAButtonThatSendsIt() throws Exception {
		List<Event> events = new ArrayList<Event>();
		new Provider().init(ModelHarness.recorder(events));

		List<JButton> buttons = ModelHarness.buttons(Frame.getFrames()[0]);
		assertEquals(2, buttons.size());
		assertEquals("e10", buttons.get(0).getText());
		assertEquals("e2", buttons.get(1).getText());

		buttons.get(1).doClick();
		// The recorder adds in handle itself, so the event is in the list right after doClick with
		// no waiting.
		assertEquals(1, events.size());
		assertEquals("e2", events.get(0).getName());
	}
}
