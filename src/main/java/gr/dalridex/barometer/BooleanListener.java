/*
 * Callback for a boolean value, called by BarometerApp.notifyBoolean for each registered listener.
 */
package gr.dalridex.barometer;

public interface BooleanListener {

	void onChanged(boolean value);

}
