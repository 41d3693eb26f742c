/*
 * Controlled object whose actions drive the shared MainWindow. z1 to z9 set lamp colors and
 * repaint. z10 to z14 post further events through the window. x1 and x2 report whether a
 * pedestrian or a car is present, read from TrafficEngine's static state. The window is built and
 * shown when this class first loads.
 */
package svet.co;

import TelteDex.ButtonsEvents;

import com.obrivio.unimod.runtime.ControlledObject;
import com.obrivio.unimod.runtime.context.StateMachineContext;

import java.awt.Color;

public class DrawingWindows implements ControlledObject{

	/**
	 * Static so TrafficEngine can reach it as DrawingWindows.sl; constructing it shows the window.
	 */
	static MainWindow sl = new MainWindow();

	/**
	 * Its fields are static, so the reads and resets below act on the same state the o2 object
	 * changes.
	 */
	TrafficEngine trEn = new TrafficEngine();

	public void z0(StateMachineContext context) {

		// paint draws the child components at once; run then queues a repaint.
		sl.paint(sl.getGraphics());
		sl.run();
		// Clears all pedestrians, cars and offsets, so drawing starts with an empty road.
		trEn.h_up = false;
		trEn.h_down = false;
		trEn.c_left = false;
		trEn.c_right = false;
		trEn.hurry=false;
		trEn.stopping=false;
		trEn.xleft=0;
		trEn.xright=0;
		trEn.yup=0;
		trEn.ydown=0;

	}

	/**
	 * c1 to c3 are the car lamps from top to bottom and c4, c5 the pedestrian lamps, as
	 * LightsPanel places them; black means off.
	 */
	public void z1(StateMachineContext context) {
		sl.c3 = Color.BLACK;
		sl.run();
	}
	public void z2(StateMachineContext context) {
		sl.c3 = Color.GREEN;
		sl.run();
	}
	public void z3(StateMachineContext context) {
		sl.c2 = Color.YELLOW;
		sl.run();
	}
	public void z4(StateMachineContext context) {
		sl.c2 = Color.BLACK;
		sl.c1 = Color.RED;
		sl.run();
	}
	public void z5(StateMachineContext context) {
		sl.c4 = Color.BLACK;
		sl.c5 = Color.GREEN;
		sl.run();
	}
	/**
	 * z6 and z7 switch the pedestrian green on and off, so calling them in turn makes it blink.
	 */
	public void z6(StateMachineContext context) {
		sl.c5 = Color.GREEN;
		sl.run();
	}
	public void z7(StateMachineContext context) {
		sl.c5 = Color.BLACK;
		sl.run();
	}
	public void z8(StateMachineContext context) {
		sl.c4 = Color.RED;
		sl.c2 = Color.YELLOW;
		sl.c1 = Color.RED;
		sl.run();
	}
	public void z9(StateMachineContext context) {
		sl.c1 = Color.BLACK;
		sl.c2 = Color.BLACK;

		sl.c3 = Color.GREEN;
		sl.run();
	}

	/**
	 * z10 to z14 post E03, E04, E07, E05 and E06 in that order of method; note z12 posts E07 and
	 * z13 posts E05.
	 */
	public void z10(StateMachineContext context) {
		sl.sendEvent(ButtonsEvents.E03);
	}

	public void z11(StateMachineContext context) {
		sl.sendEvent(ButtonsEvents.E04);
	}

	public void z12(StateMachineContext context) {
		sl.sendEvent(ButtonsEvents.E07);
	}

	public void z13(StateMachineContext context) {
		sl.sendEvent(ButtonsEvents.E05);
	}

	public void z14(StateMachineContext context) {
		sl.sendEvent(ButtonsEvents.E06);
	}

	/**
	 * True while a pedestrian in either direction is on the crossing.
	 */
	public boolean x1(StateMachineContext context) {
		return trEn.h_down || trEn.h_up;
	}

	public boolean x2(StateMachineContext context) {
		return trEn.c_left || trEn.c_right;
	}

}
