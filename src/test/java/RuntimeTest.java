/*
 * Checks the runtime rather than the traffic model. process must refuse a machine name the model
 * structure lacks. The queue must handle events one at a time and in order, and go on after one
 * throws. The second test wraps machine A1 of Model1EventProcessor to record each event's entry
 * and exit.
 */
import static org.junit.Assert.assertEquals;
import static svet.co.ModelHarness.await;
import static svet.co.ModelHarness.send;

import com.obrivio.common.exception.SystemException;
import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.EventProcessorException;
import com.obrivio.unimod.runtime.ModelEngine;
import com.obrivio.unimod.runtime.StateMachineConfig;
import com.obrivio.unimod.runtime.StateMachinePath;
import com.obrivio.unimod.runtime.context.StateMachineContext;
import com.obrivio.unimod.runtime.context.StateMachineContextImpl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import svet.co.ModelHarness;

public class RuntimeTest {

	@Test(expected = EventProcessorException.class)
	public void anUnknownStateMachineIsRefused() throws Exception {
		new Model1EventProcessor().process(new Event("e201"), StateMachineContextImpl.create(), new StateMachinePath("A4"));
	}

	@Test
	public void eventsAreHandledOneAtATimeInOrderPastAFailure() throws Exception {
		final List<String> handled = new CopyOnWriteArrayList<String>();
		ModelEngine engine = ModelHarness.start(new Model1EventProcessor() {
			protected StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws SystemException {
				// Paths of other machines pass straight through, so only A1's events are recorded.
				if (!path.getStateMachine().equals("A1")) {
					return super.process(event, context, path, config);
				}
				// Thrown before anything is recorded, so the failed event leaves no entry and the
				// queue must still go on to e021.
				if (event.getName().equals("boom")) {
					throw new SystemException("boom");
				}
				handled.add(event.getName());
				config = super.process(event, context, path, config);
				handled.add("/" + event.getName());
				return config;
			}
		});
		// Handling e201 sends e05 from inside an action: it comes after the events already queued.
		send(engine, "e201", "boom", "e021");
		// Six entries: entry and exit for each of e201, e021 and e05; handling one event inside
		// another would put two entries before their exits.
		await(() -> handled.size() == 6);
		assertEquals(Arrays.asList("e201", "/e201", "e021", "/e021", "e05", "/e05"), handled);
	}
}
