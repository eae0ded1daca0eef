/*
 * Wraps the device pressure sensor for continuous readings, which go to a single PressureCallback.
 * Availability is checked once, at construction. start and stop register and unregister with the
 * sensor manager. Both check the available and listening flags, so repeated calls, or calls on a
 * device without the sensor, do nothing. Events that arrive while no callback is set are dropped.
 */
package gr.dalridex.barometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class PressureSensor implements SensorEventListener {

	private Context context;
	private PressureCallback listener;
	private boolean available = false;
    private boolean listening = false;

	public PressureSensor(Context context) {
		this.init(context);
	}

	private void init(Context context) {
		this.context = context;
		SensorManager manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_PRESSURE);
        // Any pressure sensor in the list counts as available; start then registers for the
        // default one.
        if (sensors.size() > 0) {
            this.available = true;
        }
	}

	public boolean isAvailable() {
		return this.available;
	}

    public boolean isListening() {
        return this.listening;
    }

	public void setListener(PressureCallback listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	public void start() {
		if (this.available && !this.listening) {
			SensorManager manager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            this.listening = true;
		}
	}

	public void stop() {
		if (available && listening) {
			SensorManager manager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
			// This unregisters this object from every sensor it listens to, not only the pressure
			// sensor.
			manager.unregisterListener(this);
            this.listening = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (this.listener != null) {
			// Only the first value is forwarded; for a pressure sensor this is the pressure in
			// hPa.
			this.listener.onReading(event.values[0]);
		}
	}
}
