/*
 * Forwards every orientation event's first value straight to ActivityAirports.onBearingChanged,
 * with no filtering or rate limit. Accuracy changes are ignored, so the screen gets each reading
 * the sensor delivers.
 */
package gr.dalridex.barometer.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Hands the compass heading (the orientation sensor's first value) to the airports screen.
 */
class BearingSensorListener implements SensorEventListener
{
    BearingSensorListener(ActivityAirports activity)
    {
        this.owner = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        this.owner.onBearingChanged(event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    final ActivityAirports owner;
}
