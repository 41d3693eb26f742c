/*
 * Feeds periodic events into a state machine engine: init stores the engine and starts two timers,
 * one posting e201 every 5000 ms after a 500 ms delay, the other posting e301 every 100 ms after
 * 100 ms; dispose cancels both.
 */
package tellaDex;

import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.EventProvider;
import com.obrivio.unimod.runtime.ModelEngine;
import com.obrivio.unimod.runtime.context.StateMachineContextImpl;

import java.util.Timer;
import java.util.TimerTask;

public class SmartTimer implements EventProvider {

    public static final String E201 = "e201";
    public static final String E301 = "e301";

    private Timer t1;
    private Timer t2;

    ModelEngine engine;

    public SmartTimer() {
    }

    @Override
    public void init(ModelEngine modelEngine) {
        this.engine = modelEngine;
        // A non-daemon thread keeps the JVM running until dispose cancels it.
        t1 = new Timer(false);    // T1
        t1.schedule(new TimerTask() {
            @Override
            public void run() {
                engine.getEventManager().handle(new Event(E201), StateMachineContextImpl.create());
            }
        }, 500, 5000);

        t2 = new Timer(false);
        t2.schedule(new TimerTask() {
            @Override
            public void run() {
                engine.getEventManager().handle(new Event(E301), StateMachineContextImpl.create());
            }
        }, 100, 100);
    }

    @Override
    public void dispose() {
        // Requires a prior init, which creates both timers.
        t1.cancel();
        t2.cancel();
    }
}
