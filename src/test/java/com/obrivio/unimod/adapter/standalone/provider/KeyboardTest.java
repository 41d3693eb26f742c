/*
 * Feeds two lines through System.in and checks that Keyboard sends each as an e100 event, carrying
 * the line under its INPUT parameter.
 */
package com.obrivio.unimod.adapter.standalone.provider;

import static org.junit.Assert.assertEquals;
import static svet.co.ModelHarness.await;

import com.obrivio.unimod.core.stateworks.Event;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import svet.co.ModelHarness;

public class KeyboardTest {

	@Test
	public void eachLineIsSentAsE100WithTheLineInInput() throws Exception {
		// A thread-safe list, since events may be added from another thread while await polls it.
		List<Event> events = new CopyOnWriteArrayList<Event>();
		// Swapped before the provider is created and started.
		System.setIn(new ByteArrayInputStream("red\ngreen\n".getBytes()));
		Keyboard keyboard = new Keyboard();
		keyboard.init(ModelHarness.recorder(events));
		await(() -> events.size() == 2);
		keyboard.dispose();

		assertEquals("e100", events.get(0).getName());
		assertEquals("red", events.get(0).getParameter(Keyboard.INPUT));
		assertEquals("e100", events.get(1).getName());
		assertEquals("green", events.get(1).getParameter(Keyboard.INPUT));
	}
}
