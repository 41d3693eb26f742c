/*
 * Checks Timer's period and its end: two events must arrive between 1.8 and 3 seconds after init.
 * No more may come in the 1.5 seconds after dispose.
 */
package com.obrivio.unimod.adapter.standalone.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static svet.co.ModelHarness.await;

import com.obrivio.unimod.core.stateworks.Event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import svet.co.ModelHarness;

public class TimerTest {

	@Test
	public void sendsE101EverySecondUntilDisposed() throws Exception {
		List<Event> events = new CopyOnWriteArrayList<Event>();
		Timer timer = new Timer();
		long started = System.currentTimeMillis();
		timer.init(ModelHarness.recorder(events));
		await(() -> events.size() == 2);
		long took = System.currentTimeMillis() - started;
		// The second event is due at 2000 ms, one second of delay plus one period; the window
		// allows for scheduling and polling delay.
		assertTrue("two events took " + took + " ms", took >= 1800 && took < 3000);
		assertEquals("e101", events.get(1).getName());

		timer.dispose();
		int sent = events.size();
		Thread.sleep(1500);
		assertEquals(sent, events.size());
	}
}
