/*
 * Receives raw pressure values from PressureSensor, once per sensor event while it listens.
 */
package gr.dalridex.barometer;

public interface PressureCallback {

	void onReading(float value);

}
