/*
 * Dispatches events to three state machines, A1, A2 and A3, by picking an inner processor from the
 * machine name in the StateMachinePath. Each inner processor runs the same three steps in order.
 * It looks for a transition from the current stable state, settles a Top configuration into its
 * first stable state, then runs any nested machines. When A1 is in s2, its nested step passes the
 * same event to A2 and then to A3 under child paths. Inner processors keep the controlled objects
 * handed over by setControlledObjectsMap, so that call has to come before any processing. All
 * other state travels in the StateMachineConfig passed in and returned.
 */
import com.obrivio.common.exception.SystemException;
import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.AbstractEventProcessor;
import com.obrivio.unimod.runtime.ControlledObjectsMap;
import com.obrivio.unimod.runtime.EventProcessorException;
import com.obrivio.unimod.runtime.ModelStructure;
import com.obrivio.unimod.runtime.StateMachineConfig;
import com.obrivio.unimod.runtime.StateMachineConfigManager;
import com.obrivio.unimod.runtime.StateMachinePath;
import com.obrivio.unimod.runtime.config.DistinguishConfigManager;
import com.obrivio.unimod.runtime.context.StateMachineContext;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import svet.co.DrawingWindows;
import svet.co.TrafficEngine;

/**
 * Executes the Model1 state machines A1, A2 and A3.
 */
public class Model1EventProcessor extends AbstractEventProcessor {
    /**
     * Decodes state machine name and returns it's internal
     * identifier.
     */
    private int decodeStateMachine(String sm) {
        // Names must match exactly, including case. A null or unrecognised name yields -1, which
        // every caller's switch sends to its default branch and turns into an
        // EventProcessorException.
        if ("A2".equals(sm)) {
            return A2;
        } else if ("A1".equals(sm)) {
            return A1;
        } else if ("A3".equals(sm)) {
            return A3;
        }
        return -1;
    }

    /**
     * Created once for each processor. As an inner class it can reach decodeStateMachine and the
     * inner processors' decodeState methods.
     */
    private ModelStructure modelStructure = new Model1ModelStructure();

    /**
     * Returns the same instance on every call, so the config managers it holds are shared by all
     * callers.
     */
    public ModelStructure getModelStructure() {
        return modelStructure;
    }

    /**
     * Define ids for state machines. These ids are used to call process
     * functions inside Model1EventProcessor#process method
     */
    private static final int A2 = 1;
    /**
     * These ids only have to be distinct, since they are used only as switch labels. Their order
     * carries no meaning.
     */
    private static final int A1 = 2;
    private static final int A3 = 3;


    /**
     * One processor per machine, created with the outer object. Between calls they hold only the
     * controlled-object references that init fills in.
     */
    private A2EventProcessor _A2 = new A2EventProcessor();
    private A1EventProcessor _A1 = new A1EventProcessor();
    private A3EventProcessor _A3 = new A3EventProcessor();


    /**
     * The base class gets the map first, and then each inner processor caches the object it needs.
     * Calling this again replaces those cached references. Processing before any call leaves them
     * null, and the first output or input action then throws NullPointerException.
     */
    public void setControlledObjectsMap(ControlledObjectsMap controlledObjectsMap) {
        super.setControlledObjectsMap(controlledObjectsMap);
        _A2.init(controlledObjectsMap);
        _A1.init(controlledObjectsMap);
        _A3.init(controlledObjectsMap);
    }

    /**
     * The active state comes in through config, and the new state goes back as the return value.
     * This method itself keeps nothing between events.
     */
    protected StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws SystemException {
        int sm = decodeStateMachine(path.getStateMachine());
        try {
            switch (sm) {
                case A2:
                    return _A2.process(event, context, path, config);
                case A1:
                    return _A1.process(event, context, path, config);
                case A3:
                    return _A3.process(event, context, path, config);
                default:
                    // An unknown machine name is thrown inside the try. The catch below then
                    // handles it like any other exception: it is rethrown unchanged if it is a
                    // SystemException, and wrapped otherwise.
                    throw new EventProcessorException("Unknown state machine [" + path.getStateMachine() + "]");
            }
        } catch (Exception e) {

            // A SystemException is passed on as is so it is not wrapped twice. Anything else,
            // including checked exceptions from the inner processors and runtime ones such as
            // ClassCastException, is wrapped in a new SystemException.
            if (e instanceof SystemException) {
                throw (SystemException) e;
            }
            throw new SystemException(e);
        }
    }

    /**
     * Same dispatch and exception handling as process, but only the settling step runs. No
     * transition lookup happens and no nested machines are run. A config that is not at Top comes
     * back unchanged.
     */
    protected StateMachineConfig transiteToStableState(StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws SystemException {
        int sm = decodeStateMachine(path.getStateMachine());
        try {
            switch (sm) {
                case A2:
                    return _A2.transiteToStableState(context, path, config);
                case A1:
                    return _A1.transiteToStableState(context, path, config);
                case A3:
                    return _A3.transiteToStableState(context, path, config);
                default:
                    throw new EventProcessorException("Unknown state machine [" + path.getStateMachine() + "]");
            }
        } catch (Exception e) {

            if (e instanceof SystemException) {
                throw (SystemException) e;
            }
            throw new SystemException(e);
        }
    }

    /**
     * Describes the model structure: the root state machine,
     * the config manager of each state machine and their top
     * configurations.
     */
    private class Model1ModelStructure implements ModelStructure {
        /**
         * Keyed by machine name. A name not put in by the constructor makes HashMap.get return
         * null, so getConfigManager returns null for it rather than throwing.
         */
        private Map configManagers = new HashMap();

        Model1ModelStructure() {
            // Each machine gets its own DistinguishConfigManager instance, and none of them is
            // shared.
            configManagers.put("A2", new DistinguishConfigManager());
            configManagers.put("A1", new DistinguishConfigManager());
            configManagers.put("A3", new DistinguishConfigManager());

        }

        public StateMachinePath getRootPath() throws EventProcessorException {
            // A1 is the root. A2 and A3 are reached only through A1's nested step while A1 is in
            // s2.
            return new StateMachinePath("A1");
        }


        /**
         * Unlike getTopConfig, this does not check the name. An unknown machine yields null.
         */
        public StateMachineConfigManager getConfigManager(String stateMachine) throws EventProcessorException {
            return (StateMachineConfigManager) configManagers.get(stateMachine);
        }

        /**
         * Every known machine starts at "Top". A new config object is built on each call, so
         * callers never share one. An unknown name throws.
         */
        public StateMachineConfig getTopConfig(String stateMachine) throws EventProcessorException {
            int sm = decodeStateMachine(stateMachine);
            switch (sm) {
                case A2:
                    return new StateMachineConfig("Top");
                case A1:
                    return new StateMachineConfig("Top");
                case A3:
                    return new StateMachineConfig("Top");
                default:
                    throw new EventProcessorException("Unknown state machine [" + stateMachine + "]");
            }
        }

        /**
         * Answers false for every state of A1, A2 and A3, so none of them is ever reported as
         * finished. An unknown machine name throws. Because config.getActiveState is read first, a
         * null config throws NullPointerException.
         */
        public boolean isFinal(String stateMachine, StateMachineConfig config) throws EventProcessorException {
            int sm = decodeStateMachine(stateMachine);
            int s;
            switch (sm) {
                case A2:
                    s = _A2.decodeState(config.getActiveState());
                    return false;
                case A1:
                    s = _A1.decodeState(config.getActiveState());
                    return false;
                case A3:
                    s = _A3.decodeState(config.getActiveState());
                    return false;
                default:
                    throw new EventProcessorException("Unknown state machine [" + stateMachine + "]");
            }
        }
    }

    /**
     * Implements the A2 state machine
     */
    private class A2EventProcessor {
        /**
         * Define state ids used in place of state names
         */
        private static final int Top = 1;
        /**
         * Any distinct values work here. Top is the only state that transiteToStableState changes.
         * s1 appears only while leaving Top: lookForTransition has no case for it and would throw
         * if a config ever held s1.
         */
        private static final int s5 = 2;
        private static final int s9 = 3;
        private static final int s7 = 4;
        private static final int s8 = 5;
        private static final int s4 = 6;
        private static final int s6 = 7;
        private static final int s1 = 8;
        private static final int s11 = 9;
        private static final int s3 = 10;
        private static final int s10 = 11;
        private static final int s2 = 12;

        /**
         * Define event ids.
         */
        private static final int e201 = 1;
        /**
         * Only these two event names drive A2. Any other name decodes to -1, matches no inner
         * case, and leaves the config unchanged.
         */
        private static final int e101 = 2;


        /**
         * Find state id by it's name
         */
        private int decodeState(String state) {
            // Returns -1 for null or for any name not listed. That sends callers to the default
            // branch of their switch.
            if ("Top".equals(state)) {
                return Top;
            } else if ("s5".equals(state)) {
                return s5;
            } else if ("s9".equals(state)) {
                return s9;
            } else if ("s7".equals(state)) {
                return s7;
            } else if ("s8".equals(state)) {
                return s8;
            } else if ("s4".equals(state)) {
                return s4;
            } else if ("s6".equals(state)) {
                return s6;
            } else if ("s1".equals(state)) {
                return s1;
            } else if ("s11".equals(state)) {
                return s11;
            } else if ("s3".equals(state)) {
                return s3;
            } else if ("s10".equals(state)) {
                return s10;
            } else if ("s2".equals(state)) {
                return s2;
            }
            return -1;
        }

        /**
         * Find event id by it's name
         */
        private int decodeEvent(String event) {
            // Returns -1 for null or unknown names. In lookForTransition, -1 matches no event case
            // in any state.
            if ("e201".equals(event)) {
                return e201;
            } else if ("e101".equals(event)) {
                return e101;
            }
            return -1;
        }

        /** Controlled objects */
        private DrawingWindows o1;

        /** Input conditions */
        private static final int _o1_x1 = 0;
        /**
         * Bit positions in the per-call BitSet that lookForTransition creates. Bit 0 records that
         * o1.x1 has been evaluated and bit 1 records o1.x2, which is why that BitSet is sized 2.
         */
        private static final int _o1_x2 = 1;

        private void init(ControlledObjectsMap controlledObjectsMap) {
            // Looked up under the key "o1" and cast to DrawingWindows. An object of another type
            // makes the cast throw ClassCastException here, not at first use.
            o1 = (DrawingWindows) controlledObjectsMap.getControlledObject("o1");
        }

        /**
         * The config passed in must already be stable. A config still at Top makes
         * lookForTransition throw, so Top has to be settled through transiteToStableState
         * beforehand.
         */
        private StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            config = lookForTransition(event, context, path, config);
            // No A2 transition leads to Top, so for every state lookForTransition can return, this
            // call leaves the config as it is.
            config = transiteToStableState(context, path, config);
            // A2 has no nested machines, so this only checks that the resulting state name is
            // known.
            executeSubmachines(event, context, path, config);
            return config;
        }

        /**
         * If substate configuration has substate machines
         * this method routes processing to appropriate
         * submachine for this state
         */
        private void executeSubmachines(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            // Each state listed returns at once. Top, or a name that decodes to -1, reaches the
            // default branch and throws.
            int s = decodeState(config.getActiveState());
            switch (s) {
                case s5:
                    return;
                case s9:
                    return;
                case s7:
                    return;
                case s8:
                    return;
                case s4:
                    return;
                case s6:
                    return;
                case s1:
                    return;
                case s11:
                    return;
                case s3:
                    return;
                case s10:
                    return;
                case s2:
                    return;
                default:
                    throw new EventProcessorException("State with name [" + config.getActiveState() + "] is unknown for state machine [A2]");
            }
        }

        /**
         * Moves the state machine from Top into its initial stable
         * state; any other state is returned unchanged.
         */
        private StateMachineConfig transiteToStableState(StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            // Example: a config at "Top" decodes to 1. The listeners then see s1 entered, the
            // transition s1#s10##true found with NO_EVENT, and s10 entered. Output action o1.z0
            // runs after entering, and a new config "s10" is returned.
            int s = decodeState(config.getActiveState());
            switch (s) {
                case Top:
                    fireComeToState(context, path, "s1");
                    Event event = Event.NO_EVENT;
                    // Transition ids have the form source#target#event#guard. The event part here
                    // is empty because the move from s1 is taken without an event, and the guard
                    // "true" means it is unconditional.
                    fireTransitionFound(context, path, "s1", event, "s1#s10##true");
                    fireComeToState(context, path, "s10");
                    // Every output action is wrapped in before and after notifications that carry
                    // the transition id and the action name. Listeners can therefore tie each call
                    // to the transition that caused it.
                    fireBeforeOutputActionExecution(context, path, "s1#s10##true", "o1.z0");
                    o1.z0(context);
                    fireAfterOutputActionExecution(context, path, "s1#s10##true", "o1.z0");
                    // s10 is the stable state A2 rests in after start-up. Its e201 transition
                    // leads on to s2.
                    return new StateMachineConfig("s10");
            }
            return config;
        }

        /**
         * Initiates transition searching only when current state is stable
         */
        private StateMachineConfig lookForTransition(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            // Both start false and are read only after being assigned by evaluating o1.x1 or o1.x2
            // on the same path. A state that never evaluates them never looks at these defaults.
            boolean o1_x1 = false;
            boolean o1_x2 = false;

            // Created fresh for each event. An input condition is evaluated at most once within
            // one lookup, and again on the next event.
            BitSet calculatedInputActions = new BitSet(2);

            int s = decodeState(config.getActiveState());
            // Reads the event name from the Event object. A name outside e201 and e101 decodes to
            // -1 and falls through every inner switch.
            int e = decodeEvent(event.getName());
            switch (s) {
                case s5:
                    // s5 reacts only to e201. Any other event breaks out of the inner switch and
                    // returns the incoming config unchanged.
                    switch (e) {
                        case e201:
                            fireTransitionCandidate(context, path, "s5", event, "s5#s6#e201#true");
                            fireTransitionFound(context, path, "s5", event, "s5#s6#e201#true");
                            // On each transition, actions notified before fireComeToState run
                            // while leaving the source state. Actions notified after it run once
                            // the target has been entered. Here o1.z10 runs first, then s6 is
                            // entered, then o1.z5 runs.
                            fireBeforeOutputActionExecution(context, path, "s5#s6#e201#true", "o1.z10");
                            o1.z10(context);
                            fireAfterOutputActionExecution(context, path, "s5#s6#e201#true", "o1.z10");
                            fireComeToState(context, path, "s6");
                            fireBeforeOutputActionExecution(context, path, "s5#s6#e201#true", "o1.z5");
                            o1.z5(context);
                            fireAfterOutputActionExecution(context, path, "s5#s6#e201#true", "o1.z5");
                            return new StateMachineConfig("s6");
                    }
                    break;
                // s9 reacts only to e101. It enters s3 and then runs a single output action.
                case s9:
                    switch (e) {
                        case e101:
                            fireTransitionCandidate(context, path, "s9", event, "s9#s3#e101#true");
                            fireTransitionFound(context, path, "s9", event, "s9#s3#e101#true");
                            fireComeToState(context, path, "s3");
                            fireBeforeOutputActionExecution(context, path, "s9#s3#e101#true", "o1.z1");
                            o1.z1(context);
                            fireAfterOutputActionExecution(context, path, "s9#s3#e101#true", "o1.z1");
                            return new StateMachineConfig("s3");
                    }
                    break;
                // s7 has two unconditional transitions: e201 leads to s8 through o1.z12 and o1.z8,
                // and e101 leads to s11 through o1.z6 alone.
                case s7:
                    switch (e) {
                        case e201:
                            fireTransitionCandidate(context, path, "s7", event, "s7#s8#e201#true");
                            fireTransitionFound(context, path, "s7", event, "s7#s8#e201#true");
                            fireBeforeOutputActionExecution(context, path, "s7#s8#e201#true", "o1.z12");
                            o1.z12(context);
                            fireAfterOutputActionExecution(context, path, "s7#s8#e201#true", "o1.z12");
                            fireComeToState(context, path, "s8");
                            fireBeforeOutputActionExecution(context, path, "s7#s8#e201#true", "o1.z8");
                            o1.z8(context);
                            fireAfterOutputActionExecution(context, path, "s7#s8#e201#true", "o1.z8");
                            return new StateMachineConfig("s8");
                        case e101:
                            fireTransitionCandidate(context, path, "s7", event, "s7#s11#e101#true");
                            fireTransitionFound(context, path, "s7", event, "s7#s11#e101#true");
                            fireComeToState(context, path, "s11");
                            fireBeforeOutputActionExecution(context, path, "s7#s11#e101#true", "o1.z6");
                            o1.z6(context);
                            fireAfterOutputActionExecution(context, path, "s7#s11#e101#true", "o1.z6");
                            return new StateMachineConfig("s11");
                    }
                    break;
                // s8 on e201 runs the same pair of actions as s10 on e201 and ends in s2 as well.
                case s8:
                    switch (e) {
                        case e201:
                            fireTransitionCandidate(context, path, "s8", event, "s8#s2#e201#true");
                            fireTransitionFound(context, path, "s8", event, "s8#s2#e201#true");
                            fireBeforeOutputActionExecution(context, path, "s8#s2#e201#true", "o1.z13");
                            o1.z13(context);
                            fireAfterOutputActionExecution(context, path, "s8#s2#e201#true", "o1.z13");
                            fireComeToState(context, path, "s2");
                            fireBeforeOutputActionExecution(context, path, "s8#s2#e201#true", "o1.z9");
                            o1.z9(context);
                            fireAfterOutputActionExecution(context, path, "s8#s2#e201#true", "o1.z9");
                            return new StateMachineConfig("s2");
                    }
                    break;
                // s4 on e201 runs o1.z12 before entering s5 and o1.z4 after entering it.
                case s4:
                    switch (e) {
                        case e201:
                            fireTransitionCandidate(context, path, "s4", event, "s4#s5#e201#true");
                            fireTransitionFound(context, path, "s4", event, "s4#s5#e201#true");
                            fireBeforeOutputActionExecution(context, path, "s4#s5#e201#true", "o1.z12");
                            o1.z12(context);
                            fireAfterOutputActionExecution(context, path, "s4#s5#e201#true", "o1.z12");
                            fireComeToState(context, path, "s5");
                            fireBeforeOutputActionExecution(context, path, "s4#s5#e201#true", "o1.z4");
                            o1.z4(context);
                            fireAfterOutputActionExecution(context, path, "s4#s5#e201#true", "o1.z4");
                            return new StateMachineConfig("s5");
                    }
                    break;
                // Both transitions out of s6 on e201 are guarded. Example: if o1.x2 returns false,
                // the first candidate is reported but not taken. The second candidate s6#s6 is
                // then reported and taken, o1.z5 runs, and the result is a new "s6" config.
                case s6:
                    switch (e) {
                        case e201:
                            // The candidate is reported before its guard is evaluated, so
                            // listeners see each guarded transition being tried even when it is
                            // rejected.
                            fireTransitionCandidate(context, path, "s6", event, "s6#s7#e201#o1.x2");
                            // The first test sets bit 1 and returns false, so o1.x2 is called once
                            // and its result is kept in o1_x2 for the rest of this lookup.
                            if (isInputActionCalculated(calculatedInputActions, _o1_x2) == false) {
                                fireBeforeInputActionExecution(context, path, "s6#s7#e201#o1.x2", "o1.x2");
                                o1_x2 = o1.x2(context);
                                fireAfterInputActionExecution(context, path, "s6#s7#e201#o1.x2", "o1.x2", new Boolean(o1_x2));
                            }
                            // If o1.x2 is true, o1.z11 runs before s7 is entered and o1.z7 runs
                            // after it.
                            if (o1_x2) {
                                fireTransitionFound(context, path, "s6", event, "s6#s7#e201#o1.x2");
                                fireBeforeOutputActionExecution(context, path, "s6#s7#e201#o1.x2", "o1.z11");
                                o1.z11(context);
                                fireAfterOutputActionExecution(context, path, "s6#s7#e201#o1.x2", "o1.z11");
                                fireComeToState(context, path, "s7");
                                fireBeforeOutputActionExecution(context, path, "s6#s7#e201#o1.x2", "o1.z7");
                                o1.z7(context);
                                fireAfterOutputActionExecution(context, path, "s6#s7#e201#o1.x2", "o1.z7");
                                return new StateMachineConfig("s7");
                            }
                            fireTransitionCandidate(context, path, "s6", event, "s6#s6#e201#!o1.x2");
                            // The self-loop guard reuses o1_x2 from above rather than calling
                            // o1.x2 again. Because it is the negation of the first guard, one of
                            // the two transitions is taken on every e201.
                            if (o1_x2 == false) {
                                fireTransitionFound(context, path, "s6", event, "s6#s6#e201#!o1.x2");
                                fireComeToState(context, path, "s6");
                                fireBeforeOutputActionExecution(context, path, "s6#s6#e201#!o1.x2", "o1.z5");
                                o1.z5(context);
                                fireAfterOutputActionExecution(context, path, "s6#s6#e201#!o1.x2", "o1.z5");
                                return new StateMachineConfig("s6");
                            }
                    }
                    break;
                // s11 on e101 goes back to s7 and runs o1.z7 after entering it, the same action as
                // the guarded s6-to-s7 transition.
                case s11:
                    switch (e) {
                        case e101:
                            fireTransitionCandidate(context, path, "s11", event, "s11#s7#e101#true");
                            fireTransitionFound(context, path, "s11", event, "s11#s7#e101#true");
                            fireComeToState(context, path, "s7");
                            fireBeforeOutputActionExecution(context, path, "s11#s7#e101#true", "o1.z7");
                            o1.z7(context);
                            fireAfterOutputActionExecution(context, path, "s11#s7#e101#true", "o1.z7");
                            return new StateMachineConfig("s7");
                    }
                    break;
                // s3 branches by event: e201 leads to s4 with o1.z3, and e101 leads to s9 with
                // o1.z2. Both actions run after the target is entered.
                case s3:
                    switch (e) {
                        case e201:
                            fireTransitionCandidate(context, path, "s3", event, "s3#s4#e201#true");
                            fireTransitionFound(context, path, "s3", event, "s3#s4#e201#true");
                            fireComeToState(context, path, "s4");
                            fireBeforeOutputActionExecution(context, path, "s3#s4#e201#true", "o1.z3");
                            o1.z3(context);
                            fireAfterOutputActionExecution(context, path, "s3#s4#e201#true", "o1.z3");
                            return new StateMachineConfig("s4");
                        case e101:
                            fireTransitionCandidate(context, path, "s3", event, "s3#s9#e101#true");
                            fireTransitionFound(context, path, "s3", event, "s3#s9#e101#true");
                            fireComeToState(context, path, "s9");
                            fireBeforeOutputActionExecution(context, path, "s3#s9#e101#true", "o1.z2");
                            o1.z2(context);
                            fireAfterOutputActionExecution(context, path, "s3#s9#e101#true", "o1.z2");
                            return new StateMachineConfig("s9");
                    }
                    break;
                // s10 is left only on e201, which runs o1.z13 before entering s2 and o1.z9 after
                // entering it.
                case s10:
                    switch (e) {
                        case e201:
                            fireTransitionCandidate(context, path, "s10", event, "s10#s2#e201#true");
                            fireTransitionFound(context, path, "s10", event, "s10#s2#e201#true");
                            fireBeforeOutputActionExecution(context, path, "s10#s2#e201#true", "o1.z13");
                            o1.z13(context);
                            fireAfterOutputActionExecution(context, path, "s10#s2#e201#true", "o1.z13");
                            fireComeToState(context, path, "s2");
                            fireBeforeOutputActionExecution(context, path, "s10#s2#e201#true", "o1.z9");
                            o1.z9(context);
                            fireAfterOutputActionExecution(context, path, "s10#s2#e201#true", "o1.z9");
                            return new StateMachineConfig("s2");
                    }
                    break;
                // s2 has the same guarded pattern as s6, with bit 0 and o1.x1. When o1.x1 is true,
                // it goes to s3 through o1.z14 and o1.z1. When false, it stays in s2 and reruns
                // o1.z9.
                case s2:
                    switch (e) {
                        case e201:
                            fireTransitionCandidate(context, path, "s2", event, "s2#s3#e201#o1.x1");
                            // The test sets bit 0 on first use, so o1.x1 is evaluated a single
                            // time for this event even though two guards depend on it.
                            if (isInputActionCalculated(calculatedInputActions, _o1_x1) == false) {
                                fireBeforeInputActionExecution(context, path, "s2#s3#e201#o1.x1", "o1.x1");
                                o1_x1 = o1.x1(context);
                                fireAfterInputActionExecution(context, path, "s2#s3#e201#o1.x1", "o1.x1", new Boolean(o1_x1));
                            }
                            if (o1_x1) {
                                fireTransitionFound(context, path, "s2", event, "s2#s3#e201#o1.x1");
                                fireBeforeOutputActionExecution(context, path, "s2#s3#e201#o1.x1", "o1.z14");
                                o1.z14(context);
                                fireAfterOutputActionExecution(context, path, "s2#s3#e201#o1.x1", "o1.z14");
                                fireComeToState(context, path, "s3");
                                fireBeforeOutputActionExecution(context, path, "s2#s3#e201#o1.x1", "o1.z1");
                                o1.z1(context);
                                fireAfterOutputActionExecution(context, path, "s2#s3#e201#o1.x1", "o1.z1");
                                return new StateMachineConfig("s3");
                            }
                            // Reached only when o1.x1 was false. The second candidate is always
                            // reported before being taken.
                            fireTransitionCandidate(context, path, "s2", event, "s2#s2#e201#!o1.x1");
                            if (o1_x1 == false) {
                                fireTransitionFound(context, path, "s2", event, "s2#s2#e201#!o1.x1");
                                fireComeToState(context, path, "s2");
                                fireBeforeOutputActionExecution(context, path, "s2#s2#e201#!o1.x1", "o1.z9");
                                o1.z9(context);
                                fireAfterOutputActionExecution(context, path, "s2#s2#e201#!o1.x1", "o1.z9");
                                return new StateMachineConfig("s2");
                            }
                    }
                    break;
                // Covers Top, s1 and any name that decodes to -1, none of which is a stable state
                // A2 can take an event in.
                default:
                    throw new EventProcessorException("Incorrect stable state [" + config.getActiveState() + "] in state machine [A2]");
            }

            // Reached when the state is known but the event has no transition from it. The same
            // config object is returned, so the state does not change.
            return config;
        }

    }

    /**
     * Implements the A1 state machine
     */
    private class A1EventProcessor {
        /**
         * Define state ids used in place of state names
         */
        private static final int Top = 1;
        /**
         * Only s2 is a stable state that lookForTransition handles. s1 is passed through while
         * leaving Top, and a config holding s1 would make lookForTransition throw.
         */
        private static final int s1 = 2;
        private static final int s2 = 3;

        /**
         * Define event ids.
         */
        private static final int e011 = 1;
        /**
         * Four named events. Any other name decodes to -1 and is caught by the wildcard default in
         * s2 rather than being ignored.
         */
        private static final int e022 = 2;
        private static final int e012 = 3;
        private static final int e021 = 4;


        /**
         * Find state id by it's name
         */
        private int decodeState(String state) {
            // Returns -1 for null or unknown names. This makes executeSubmachines and
            // lookForTransition throw.
            if ("Top".equals(state)) {
                return Top;
            } else if ("s1".equals(state)) {
                return s1;
            } else if ("s2".equals(state)) {
                return s2;
            }
            return -1;
        }

        /**
         * Find event id by it's name
         */
        private int decodeEvent(String event) {
            // Returns -1 for null or unknown names, which lookForTransition handles through its
            // "*" transition.
            if ("e011".equals(event)) {
                return e011;
            } else if ("e022".equals(event)) {
                return e022;
            } else if ("e012".equals(event)) {
                return e012;
            } else if ("e021".equals(event)) {
                return e021;
            }
            return -1;
        }

        /** Controlled objects */
        private TrafficEngine o2;

        /** Input conditions */
        private static final int _o2_x1 = 0;

        private void init(ControlledObjectsMap controlledObjectsMap) {
            // Uses the key "o2", the same key A3EventProcessor reads. Both inner processors
            // therefore work with whatever single object the map returns for it.
            o2 = (TrafficEngine) controlledObjectsMap.getControlledObject("o2");
        }

        /**
         * Same three steps as A2. Here the last step matters: in s2 it passes the event on to A2
         * and A3 after A1's own transition and actions have run.
         */
        private StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            config = lookForTransition(event, context, path, config);
            config = transiteToStableState(context, path, config);
            executeSubmachines(event, context, path, config);
            return config;
        }

        /**
         * If substate configuration has substate machines
         * this method routes processing to appropriate
         * submachine for this state
         */
        private void executeSubmachines(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            // Because lookForTransition in s2 handles every event, including unnamed ones, each
            // event that reaches A1 is passed on to A2 and A3.
            int s = decodeState(config.getActiveState());
            switch (s) {
                case s1:
                    return;
                case s2:
                    // The before and after notifications give the parent path, the state s2 and
                    // the nested machine name, so listeners see the nesting.
                    fireBeforeSubmachineExecution(context, event, path, "s2", "A2");
                    // Builds a child path from the parent path, the state s2 and the name "A2",
                    // and hands it to the three-argument process inherited from
                    // AbstractEventProcessor. The returned config is not used here.
                    Model1EventProcessor.this.process(event, context, new StateMachinePath(path, "s2", "A2"));
                    fireAfterSubmachineExecution(context, event, path, "s2", "A2");
                    // A3 runs after A2 has finished with the same event. Output actions from A2
                    // therefore happen before those from A3 for each event.
                    fireBeforeSubmachineExecution(context, event, path, "s2", "A3");
                    Model1EventProcessor.this.process(event, context, new StateMachinePath(path, "s2", "A3"));
                    fireAfterSubmachineExecution(context, event, path, "s2", "A3");
                    return;
                default:
                    throw new EventProcessorException("State with name [" + config.getActiveState() + "] is unknown for state machine [A1]");
            }
        }

        /**
         * Moves the state machine from Top into its initial stable
         * state; any other state is returned unchanged.
         */
        private StateMachineConfig transiteToStableState(StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            // Top passes through s1 and rests in s2 without running any output action. A1's first
            // stable state is therefore s2.
            int s = decodeState(config.getActiveState());
            switch (s) {
                case Top:
                    fireComeToState(context, path, "s1");
                    // NO_EVENT marks the move from s1 to s2 as taken without an event, matching
                    // the empty event part of "s1#s2##true".
                    Event event = Event.NO_EVENT;
                    fireTransitionFound(context, path, "s1", event, "s1#s2##true");
                    fireComeToState(context, path, "s2");
                    return new StateMachineConfig("s2");
            }
            return config;
        }

        /**
         * Initiates transition searching only when current state is stable
         */
        private StateMachineConfig lookForTransition(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            // Holds the result of o2.x1 once it has been evaluated. The two guarded events never
            // both occur in one call, so at most one evaluation happens per lookup.
            boolean o2_x1 = false;

            // One bit is needed because A1 has a single input condition, at index _o2_x1.
            BitSet calculatedInputActions = new BitSet(1);

            int s = decodeState(config.getActiveState());
            int e = decodeEvent(event.getName());
            switch (s) {
                // A1 handles events only in s2. Top, s1 and unknown names fall to the default
                // branch and throw.
                case s2:
                    switch (e) {
                        // Example: on e011 with o2.x1 false, o2.z011 runs and A1 stays in s2. With
                        // o2.x1 true, the second transition is taken and A1 stays in s2 without
                        // any action.
                        case e011:
                            fireTransitionCandidate(context, path, "s2", event, "s2#s2#e011#!o2.x1");
                            // Sets bit 0 on first use so o2.x1 is called only once. Its result
                            // serves both guards of this event.
                            if (isInputActionCalculated(calculatedInputActions, _o2_x1) == false) {
                                fireBeforeInputActionExecution(context, path, "s2#s2#e011#!o2.x1", "o2.x1");
                                o2_x1 = o2.x1(context);
                                fireAfterInputActionExecution(context, path, "s2#s2#e011#!o2.x1", "o2.x1", new Boolean(o2_x1));
                            }
                            if (o2_x1 == false) {
                                fireTransitionFound(context, path, "s2", event, "s2#s2#e011#!o2.x1");
                                fireBeforeOutputActionExecution(context, path, "s2#s2#e011#!o2.x1", "o2.z011");
                                o2.z011(context);
                                fireAfterOutputActionExecution(context, path, "s2#s2#e011#!o2.x1", "o2.z011");
                                fireComeToState(context, path, "s2");
                                return new StateMachineConfig("s2");
                            }
                            // Reached only when o2.x1 was true. Reporting this second candidate
                            // lets listeners see both guards of e011 being tried.
                            fireTransitionCandidate(context, path, "s2", event, "s2#s2#e011#o2.x1");
                            if (o2_x1) {
                                fireTransitionFound(context, path, "s2", event, "s2#s2#e011#o2.x1");
                                fireComeToState(context, path, "s2");
                                return new StateMachineConfig("s2");
                            }
                            break;
                        // e022 is unconditional: it runs o2.z022 and re-enters s2.
                        case e022:
                            fireTransitionCandidate(context, path, "s2", event, "s2#s2#e022#true");
                            fireTransitionFound(context, path, "s2", event, "s2#s2#e022#true");
                            fireBeforeOutputActionExecution(context, path, "s2#s2#e022#true", "o2.z022");
                            o2.z022(context);
                            fireAfterOutputActionExecution(context, path, "s2#s2#e022#true", "o2.z022");
                            fireComeToState(context, path, "s2");
                            return new StateMachineConfig("s2");
                        // Same guard on o2.x1 as e011, but the action taken when o2.x1 is false is
                        // o2.z012.
                        case e012:
                            fireTransitionCandidate(context, path, "s2", event, "s2#s2#e012#!o2.x1");
                            if (isInputActionCalculated(calculatedInputActions, _o2_x1) == false) {
                                fireBeforeInputActionExecution(context, path, "s2#s2#e012#!o2.x1", "o2.x1");
                                o2_x1 = o2.x1(context);
                                fireAfterInputActionExecution(context, path, "s2#s2#e012#!o2.x1", "o2.x1", new Boolean(o2_x1));
                            }
                            if (o2_x1 == false) {
                                fireTransitionFound(context, path, "s2", event, "s2#s2#e012#!o2.x1");
                                fireBeforeOutputActionExecution(context, path, "s2#s2#e012#!o2.x1", "o2.z012");
                                o2.z012(context);
                                fireAfterOutputActionExecution(context, path, "s2#s2#e012#!o2.x1", "o2.z012");
                                fireComeToState(context, path, "s2");
                                return new StateMachineConfig("s2");
                            }
                            fireTransitionCandidate(context, path, "s2", event, "s2#s2#e012#o2.x1");
                            if (o2_x1) {
                                fireTransitionFound(context, path, "s2", event, "s2#s2#e012#o2.x1");
                                fireComeToState(context, path, "s2");
                                return new StateMachineConfig("s2");
                            }
                            break;
                        case e021:
                            fireTransitionCandidate(context, path, "s2", event, "s2#s2#e021#true");
                            fireTransitionFound(context, path, "s2", event, "s2#s2#e021#true");
                            fireBeforeOutputActionExecution(context, path, "s2#s2#e021#true", "o2.z021");
                            o2.z021(context);
                            fireAfterOutputActionExecution(context, path, "s2#s2#e021#true", "o2.z021");
                            fireComeToState(context, path, "s2");
                            return new StateMachineConfig("s2");
                        // Catches every other event, including names that decode to -1. The "*" in
                        // its transition id marks this wildcard. A1 re-enters s2 with no action,
                        // so lookForTransition in s2 returns a new "s2" config for every event.
                        default:
                            fireTransitionCandidate(context, path, "s2", event, "s2#s2#*#true");
                            fireTransitionFound(context, path, "s2", event, "s2#s2#*#true");
                            fireComeToState(context, path, "s2");
                            return new StateMachineConfig("s2");
                    }
                    break;
                default:
                    // The message names A1 so that a failure can be traced to this machine when
                    // several share one processor.
                    throw new EventProcessorException("Incorrect stable state [" + config.getActiveState() + "] in state machine [A1]");
            }

            return config;
        }

    }

    /**
     * Implements the A3 state machine
     */
    private class A3EventProcessor {
        /**
         * Define state ids used in place of state names
         */
        private static final int Top = 1;
        /**
         * s1 appears only while leaving Top. lookForTransition has no case for it, nor for Top.
         */
        private static final int s3 = 2;
        private static final int s2 = 3;
        private static final int s5 = 4;
        private static final int s1 = 5;

        /**
         * Define event ids.
         */
        private static final int e06 = 1;
        /**
         * Six event names, none shared with A1's set except through the same dispatch. Unmatched
         * names decode to -1 and leave the state unchanged.
         */
        private static final int e04 = 2;
        private static final int e301 = 3;
        private static final int e03 = 4;
        private static final int e05 = 5;
        private static final int e07 = 6;


        /**
         * Find state id by it's name
         */
        private int decodeState(String state) {
            // Returns -1 for null or unknown names, which makes executeSubmachines and
            // lookForTransition throw.
            if ("Top".equals(state)) {
                return Top;
            } else if ("s3".equals(state)) {
                return s3;
            } else if ("s2".equals(state)) {
                return s2;
            } else if ("s5".equals(state)) {
                return s5;
            } else if ("s1".equals(state)) {
                return s1;
            }
            return -1;
        }

        /**
         * Find event id by it's name
         */
        private int decodeEvent(String event) {
            // Returns -1 for null or unknown names. -1 matches no case in any state.
            if ("e06".equals(event)) {
                return e06;
            } else if ("e04".equals(event)) {
                return e04;
            } else if ("e301".equals(event)) {
                return e301;
            } else if ("e03".equals(event)) {
                return e03;
            } else if ("e05".equals(event)) {
                return e05;
            } else if ("e07".equals(event)) {
                return e07;
            }
            return -1;
        }

        /** Controlled objects */
        private TrafficEngine o2;

        private void init(ControlledObjectsMap controlledObjectsMap) {
            // Shares the "o2" lookup with A1EventProcessor, so both machines act on the object the
            // map returns for that key.
            o2 = (TrafficEngine) controlledObjectsMap.getControlledObject("o2");
        }

        /**
         * The steps and their order match the other machines. A3 is reached through A1's nested
         * step, so it sees each event after A1 and A2 have handled it.
         */
        private StateMachineConfig process(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            config = lookForTransition(event, context, path, config);
            config = transiteToStableState(context, path, config);
            executeSubmachines(event, context, path, config);
            return config;
        }

        /**
         * If substate configuration has substate machines
         * this method routes processing to appropriate
         * submachine for this state
         */
        private void executeSubmachines(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            // A3 has no nested machines, so this only rejects a state name it does not know.
            int s = decodeState(config.getActiveState());
            switch (s) {
                case s3:
                    return;
                case s2:
                    return;
                case s5:
                    return;
                case s1:
                    return;
                default:
                    throw new EventProcessorException("State with name [" + config.getActiveState() + "] is unknown for state machine [A3]");
            }
        }

        /**
         * Moves the state machine from Top into its initial stable
         * state; any other state is returned unchanged.
         */
        private StateMachineConfig transiteToStableState(StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            // Top passes through s1 and rests in s2 without any output action, the same entry
            // pattern as A1.
            int s = decodeState(config.getActiveState());
            switch (s) {
                case Top:
                    fireComeToState(context, path, "s1");
                    Event event = Event.NO_EVENT;
                    fireTransitionFound(context, path, "s1", event, "s1#s2##true");
                    fireComeToState(context, path, "s2");
                    return new StateMachineConfig("s2");
            }
            return config;
        }

        /**
         * Initiates transition searching only when current state is stable
         */
        private StateMachineConfig lookForTransition(Event event, StateMachineContext context, StateMachinePath path, StateMachineConfig config) throws Exception {
            // Sized 0 because A3 has no guarded transitions and no input conditions. The BitSet is
            // never read in this method.
            BitSet calculatedInputActions = new BitSet(0);

            int s = decodeState(config.getActiveState());
            int e = decodeEvent(event.getName());
            switch (s) {
                // In s3, e04 and e301 stay in s3 after running o2.z4 or o2.z3. e07 runs o2.z6
                // while leaving and moves to s2.
                case s3:
                    switch (e) {
                        case e04:
                            fireTransitionCandidate(context, path, "s3", event, "s3#s3#e04#true");
                            fireTransitionFound(context, path, "s3", event, "s3#s3#e04#true");
                            fireBeforeOutputActionExecution(context, path, "s3#s3#e04#true", "o2.z4");
                            o2.z4(context);
                            fireAfterOutputActionExecution(context, path, "s3#s3#e04#true", "o2.z4");
                            fireComeToState(context, path, "s3");
                            return new StateMachineConfig("s3");
                        case e301:
                            fireTransitionCandidate(context, path, "s3", event, "s3#s3#e301#true");
                            fireTransitionFound(context, path, "s3", event, "s3#s3#e301#true");
                            fireBeforeOutputActionExecution(context, path, "s3#s3#e301#true", "o2.z3");
                            o2.z3(context);
                            fireAfterOutputActionExecution(context, path, "s3#s3#e301#true", "o2.z3");
                            fireComeToState(context, path, "s3");
                            return new StateMachineConfig("s3");
                        // e07 is how both s3 and s5 return to s2, each with its own action while
                        // leaving.
                        case e07:
                            fireTransitionCandidate(context, path, "s3", event, "s3#s2#e07#true");
                            fireTransitionFound(context, path, "s3", event, "s3#s2#e07#true");
                            fireBeforeOutputActionExecution(context, path, "s3#s2#e07#true", "o2.z6");
                            o2.z6(context);
                            fireAfterOutputActionExecution(context, path, "s3#s2#e07#true", "o2.z6");
                            fireComeToState(context, path, "s2");
                            return new StateMachineConfig("s2");
                    }
                    break;
                // s2 moves on e03 to s3 and on e05 to s5, running no output action either way.
                case s2:
                    switch (e) {
                        case e03:
                            fireTransitionCandidate(context, path, "s2", event, "s2#s3#e03#true");
                            fireTransitionFound(context, path, "s2", event, "s2#s3#e03#true");
                            fireComeToState(context, path, "s3");
                            return new StateMachineConfig("s3");
                        case e05:
                            fireTransitionCandidate(context, path, "s2", event, "s2#s5#e05#true");
                            fireTransitionFound(context, path, "s2", event, "s2#s5#e05#true");
                            fireComeToState(context, path, "s5");
                            return new StateMachineConfig("s5");
                    }
                    break;
                // s5 mirrors s3: e06 and e301 are self-loops that run o2.z9 and o2.z8, and e07
                // leaves for s2 through o2.z10.
                case s5:
                    switch (e) {
                        case e06:
                            fireTransitionCandidate(context, path, "s5", event, "s5#s5#e06#true");
                            fireTransitionFound(context, path, "s5", event, "s5#s5#e06#true");
                            fireBeforeOutputActionExecution(context, path, "s5#s5#e06#true", "o2.z9");
                            o2.z9(context);
                            fireAfterOutputActionExecution(context, path, "s5#s5#e06#true", "o2.z9");
                            fireComeToState(context, path, "s5");
                            return new StateMachineConfig("s5");
                        case e301:
                            fireTransitionCandidate(context, path, "s5", event, "s5#s5#e301#true");
                            fireTransitionFound(context, path, "s5", event, "s5#s5#e301#true");
                            fireBeforeOutputActionExecution(context, path, "s5#s5#e301#true", "o2.z8");
                            o2.z8(context);
                            fireAfterOutputActionExecution(context, path, "s5#s5#e301#true", "o2.z8");
                            fireComeToState(context, path, "s5");
                            return new StateMachineConfig("s5");
                        // o2.z10 runs before s2 is entered. This differs from s3, whose e07 runs
                        // o2.z6.
                        case e07:
                            fireTransitionCandidate(context, path, "s5", event, "s5#s2#e07#true");
                            fireTransitionFound(context, path, "s5", event, "s5#s2#e07#true");
                            fireBeforeOutputActionExecution(context, path, "s5#s2#e07#true", "o2.z10");
                            o2.z10(context);
                            fireAfterOutputActionExecution(context, path, "s5#s2#e07#true", "o2.z10");
                            fireComeToState(context, path, "s2");
                            return new StateMachineConfig("s2");
                    }
                    break;
                // Covers Top, s1 and any name decoding to -1, none of which is a state A3 takes
                // events in.
                default:
                    throw new EventProcessorException("Incorrect stable state [" + config.getActiveState() + "] in state machine [A3]");
            }

            // Reached when a known stable state has no transition for the event. The incoming
            // config is returned as is.
            return config;
        }

    }

    /**
     * Marks the input action with the given index as calculated.
     * Returns true if it had already been calculated before.
     */
    private static boolean isInputActionCalculated(BitSet calculatedInputActions, int index) {
        // Test and set in one step: returns the previous bit and leaves it set. Example: on a
        // fresh BitSet with index 1, get returns false, bit 1 is set, and false is returned. A
        // second call with index 1 returns true.
        boolean wasCalculated = calculatedInputActions.get(index);
        // BitSet.set grows the set as needed, so the size given at construction is only a hint.
        // The BitSet(0) in A3 would still work if an index were set.
        if (wasCalculated == false) {
            calculatedInputActions.set(index);
        }
        // Callers evaluate the input condition only when this is false. That ties each evaluation
        // to the first guard that needs it in the current lookup.
        return wasCalculated;
    }
}
