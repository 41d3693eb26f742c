/*
 * Starts the whole program through Main.main and checks its window: the frame title and the
 * starting lamps c3 c4. Clicking the button labelled left must make TrafficEngine report a moving
 * right-side car.
 */
import static org.junit.Assert.assertEquals;
import static svet.co.ModelHarness.await;
import static svet.co.ModelHarness.buttons;
import static svet.co.ModelHarness.lit;

import java.awt.Frame;

import javax.swing.JButton;

import org.junit.Test;

import svet.co.TrafficEngine;

public class MainTest {

	@Test
	public void startOpensTheWindowAndTheLeftButtonBringsADrivingCar() throws Exception {
		// DrawingWindows.z0 clears hurry when the engine first runs A2.
		TrafficEngine.hurry = true;
		Main.main(new String[0]);
		await(() -> !TrafficEngine.hurry);

		Frame frame = Frame.getFrames()[0];
		assertEquals("Traffic lights", frame.getTitle());
		assertEquals("c3 c4", lit());
		for (JButton button : buttons(frame)) {
			if (button.getText().equals("left")) {
				button.doClick();
			}
		}
		await(() -> TrafficEngine.c_right && TrafficEngine.xright > 0);
	}
}
