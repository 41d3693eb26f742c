/*
 * Drives the model through ModelHarness with events it sends itself and checks car positions in
 * TrafficEngine. e201 and e022 bring a car that reaches 105 after 21 e301 ticks. After e021 and
 * e06, that car drives on to 225 while a second one waits at 100. It stays there until the first
 * leaves.
 */
import static org.junit.Assert.assertEquals;
import static svet.co.ModelHarness.await;
import static svet.co.ModelHarness.send;

import com.obrivio.unimod.runtime.ModelEngine;

import org.junit.Test;

import svet.co.ModelHarness;
import svet.co.TrafficEngine;

public class CarTest {

	private static void ticks(ModelEngine engine, int count) {
		for (int i = 0; i < count; i++) {
			send(engine, "e301");
		}
	}

	@Test
	public void drivesInItsPhaseStopsShortOfTheCrossingAndLeavesTheRoad() throws Exception {
		ModelEngine engine = ModelHarness.start(new Model1EventProcessor());
		send(engine, "e201", "e022");
		await(() -> TrafficEngine.c_left);
		ticks(engine, 21);
		await(() -> TrafficEngine.xleft == 105);

		// After e06 the car past 100 drives on, the new one stops at 100.
		send(engine, "e021", "e06");
		ticks(engine, 12);
		await(() -> TrafficEngine.xleft == 225);
		assertEquals(100, TrafficEngine.xright);

		ticks(engine, 19);
		await(() -> !TrafficEngine.c_left && TrafficEngine.xleft == 0);
		assertEquals(100, TrafficEngine.xright);
	}
}
