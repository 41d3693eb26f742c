/*
 * Brings the lights to pedestrian green (c1 c5) with e011 and five e201. It then checks
 * TrafficEngine.yup as e301 ticks arrive, and that e04 while hurrying does not set h_down. Finally
 * e07 must remove the pedestrian.
 */
import static org.junit.Assert.assertFalse;
import static svet.co.ModelHarness.await;
import static svet.co.ModelHarness.lit;
import static svet.co.ModelHarness.send;

import com.obrivio.unimod.runtime.ModelEngine;

import org.junit.Test;

import svet.co.ModelHarness;
import svet.co.TrafficEngine;

public class PedestrianTest {

	@Test
	public void walksInItsPhaseHurriesAndIsRemovedOnRed() throws Exception {
		ModelEngine engine = ModelHarness.start(new Model1EventProcessor());
		send(engine, "e201", "e011", "e201", "e201", "e201", "e201");
		await(() -> lit().equals("c1 c5"));

		send(engine, "e301");
		await(() -> TrafficEngine.yup == 2);
		// While pedestrians hurry, the top button is ignored.
		send(engine, "e04", "e012", "e301");
		await(() -> TrafficEngine.yup == 6);
		assertFalse(TrafficEngine.h_down);

		send(engine, "e07");
		await(() -> !TrafficEngine.h_up && TrafficEngine.yup == 0);
	}
}
