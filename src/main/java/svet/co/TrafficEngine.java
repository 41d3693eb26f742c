/*
 * Keeps pedestrian and car state in static fields shared by every instance, with flags for who is
 * present and ints for pixels travelled. Each action moves them one step and asks the window in
 * DrawingWindows to repaint. z3 and z5 move pedestrians by 2, 4 or 6 px. z7 and z8 move cars by 5
 * px, or by 10 px while stopping, holding at 100 until stopping ends. When an offset passes its
 * end, the flag is cleared and the offset reset.
 */
package svet.co;

import com.obrivio.unimod.runtime.ControlledObject;
import com.obrivio.unimod.runtime.context.StateMachineContext;

public class TrafficEngine implements ControlledObject {

	/**
	 * Static, so DrawingWindows and MainWindow.ImagePanel read the same values without a
	 * reference.
	 */
	public static boolean h_up, h_down, c_left, c_right, hurry, stopping;
	public static int yup, ydown, xleft, xright;

	public void z011(StateMachineContext context) {
		System.out.println("New human came from the bottom of the screen");
		// A pedestrian arriving from the bottom walks up, hence h_up; z012 sets h_down, and car
		// arrivals set the flag for their travel direction.
		h_up = true;
		// Repaints only the frame region from (220,145), 320 by 460 px.
		DrawingWindows.sl.repaint(220,145,320,460);
	}

	public void z012(StateMachineContext context) {
		System.out.println("New human came from the top of the screen");
		h_down = true;
		DrawingWindows.sl.repaint(220,145,320,460);
	}

	public void z021(StateMachineContext context) {
		System.out.println("New car arrived from the left side of the road");
		c_right = true;
		DrawingWindows.sl.repaint();
	}

	public void z022(StateMachineContext context) {
		System.out.println("New car arrived from the right side of the road");
		c_left = true;
		DrawingWindows.sl.repaint();
	}

	public void z3(StateMachineContext context) {

		if (h_up || h_down) {
			// At 2 px a walker passes 265 after 133 calls (266); in a hurry, at 4 px, after 67
			// calls (268).
			byte step = 2;
			if (hurry) {
				step = 4;
			}

			if (h_up) {
				yup = yup + step;
			}
			if (h_down) {
				ydown = ydown + step;
			}

			// Reset to 0 so a later arrival starts again from the edge.
			if (yup > 265) {
				h_up = false;
				yup = 0;
			}
			if (ydown > 265) {
				h_down = false;
				ydown = 0;
			}

			DrawingWindows.sl.repaint();
		}
	}

	public void z4(StateMachineContext context) {
		hurry = true;
	}

	public void z5(StateMachineContext context) {
		if (h_up || h_down) {

			if (h_up) {
				// Fixed 6 px: a walker clears after 45 calls (270).
				yup = yup + 6;
			}
			if (h_down) {
				ydown = ydown + 6;
			}

			if (yup > 265) {
				h_up = false;
				yup = 0;
			}
			if (ydown > 265) {
				h_down = false;
				ydown = 0;
			}
			DrawingWindows.sl.repaint();
		}
	}

	/**
	 * Removes all pedestrians at once, wherever they are, and ends the hurry.
	 */
	public void z6(StateMachineContext context) {
		h_up = false;
		h_down = false;
		hurry = false;
		yup = 0;
		ydown = 0;
	}

	public void z7(StateMachineContext context) {
		if (c_left || c_right) {
			if (c_left)
				xleft += 5;
			if (c_right)
				xright += 5;
			// At 5 px a car needs 82 calls to reach 410.
			if (xright >= 410) {
				c_right = false;
				xright = 0;
			}
			if (xleft >= 410) {
				c_left = false;
				xleft = 0;
			}
			DrawingWindows.sl.repaint();
		}
	}

	public void z8(StateMachineContext context) {
		if (c_left || c_right) {

			if (stopping) {

				if (c_left) {
					// A car short of 100 advances 10 px but is capped at 100 and then waits there;
					// e.g. 95 goes to 100 and stays. A car already past 100 keeps moving 10 px;
					// the second check cannot fire after the cap, since 100 is not over 100.
					if (xleft <= 100)
						xleft = Math.min(xleft + 10, 100);
					if (xleft > 100)
						xleft += 10;
				}
				if (c_right) {
					if (xright <= 100)
						xright = Math.min(xright + 10, 100);
					if (xright > 100)
						xright += 10;
				}

			} else {
				if (c_left)
					xleft += 5;
				if (c_right)
					xright += 5;
			}

			if (xright >= 410) {
				c_right = false;
				xright = 0;
			}
			if (xleft >= 410) {
				c_left = false;
				xleft = 0;
			}

			DrawingWindows.sl.repaint();
		}
	}

	/**
	 * z9 and z10 toggle stopping, which only z8 reads.
	 */
	public void z9(StateMachineContext context) {
		stopping = true;
	}

	public void z10(StateMachineContext context) {
		stopping = false;
	}

	public boolean x1(StateMachineContext context) {
		// hurry is set by z4 and cleared only by z6.
		return hurry;
	}

}
