/*
 * Smooths a stream of angles in degrees and keeps the last ten inputs. When the input crosses the
 * 0/360 seam, the stored history is shifted by 360 so the average stays continuous. With smoothing
 * on, the result is 0.2 of the new angle plus 0.8 of that average, wrapped into [0, 360). filter
 * returns -5000 when a call is already running or smooth throws.
 */
package gr.dalridex.barometer.controls;

import java.util.ArrayList;
import java.util.Iterator;

public class AngleSmoother {
	
	private boolean smoothing = false;
	private double newWeight = 0.2;
	private double averageWeight = 0.8;
	private final int maxHistory = 10;
	private double lastAngle = -5000;
	private boolean busy = false;
	
	private ArrayList history;

	public AngleSmoother() {
		history = new ArrayList();
	}
	
	private double smooth(double angle) {
		float avg = 0;

		synchronized (history) {
			// Example: last angle 350 and new angle 10; a stored 350 becomes -10, so the average
			// sits near 10.
			if ((lastAngle > 270) && (angle < 90)) {
				for (int i = 0; i < history.size(); i++) {
					history.set(i, ((Double) history.get(i)) - 360);
				}
			}
			if ((lastAngle < 90) && (angle > 270)) {
				for (int i = 0; i < history.size(); i++) {
					history.set(i, ((Double) history.get(i)) + 360);
				}
			}

			if (smoothing) {
				for (Iterator it = history.iterator(); it.hasNext();) {
					avg += (Double) it.next();
				}
				avg = avg / history.size();
			}

			history.add(angle);
			while (history.size() > maxHistory)
				history.remove(0);
		}
		lastAngle = angle;

		if (smoothing) {
			angle = (newWeight * angle) + (averageWeight * avg);
		}

		if (angle < 0)
			angle += 360;
		if (angle >= 360)
			angle = angle - 360;

		return angle;
	}

	public double filter(double angle) {
		double filteredAngle = -5000;

		if (busy)
			return -5000;
		busy = true;

		try {
			filteredAngle = smooth(angle);
		} catch (Exception e) {

		}

		busy = false;
		return filteredAngle;
	}
}
