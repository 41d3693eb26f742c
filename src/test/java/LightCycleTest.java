/*
 * Walks the light cycle one event at a time with e201 and e101, checking the lit lamps after each.
 * A pedestrian request (e011) is sent in between, and later e021. At the end, e012 with a red
 * light must leave cars green.
 */
import static org.junit.Assert.assertEquals;
import static svet.co.ModelHarness.await;
import static svet.co.ModelHarness.lit;
import static svet.co.ModelHarness.send;

import com.obrivio.unimod.runtime.ModelEngine;

import org.junit.Test;

import svet.co.ModelHarness;
import svet.co.TrafficEngine;

public class LightCycleTest {

	private ModelEngine engine;

	/**
	 * Waits for the lamps, not the queue, so the next event is sent only after this one shows its
	 * effect; lamps that never appear fail the test after five seconds.
	 */
	private void step(String event, String lit) throws InterruptedException {
		send(engine, event);
		await(() -> lit().equals(lit));
	}

	@Test
	public void aWaitingPedestrianTakesTheLightsRoundAndNobodyKeepsCarsGreen() throws Exception {
		engine = ModelHarness.start(new Model1EventProcessor());
		step("e201", "c3 c4");
		send(engine, "e011");
		step("e201", "c4");
		step("e101", "c3 c4");
		step("e101", "c4");
		step("e201", "c2 c4");
		step("e201", "c1 c4");
		step("e201", "c1 c5");
		send(engine, "e021");
		step("e201", "c1");
		step("e101", "c1 c5");
		step("e101", "c1");
		step("e201", "c1 c2 c4");
		step("e201", "c3 c4");

		// The red light took the pedestrian away: cars green stays, and does not blink.
		send(engine, "e201", "e012");
		await(() -> TrafficEngine.h_down);
		assertEquals("c3 c4", lit());
	}
}
