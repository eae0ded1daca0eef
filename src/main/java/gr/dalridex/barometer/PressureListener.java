/*
 * Receives values from BarometerApp.notifyPressure; the service sends only nonzero readings.
 */
package gr.dalridex.barometer;

public interface PressureListener {

	void onPressure(double value);

}
