/*
 * Forwards each battery broadcast's level, scale and charging status to the service's
 * checkBatteryLevel, which decides whether to shut tracking down. A missing extra arrives as -1.
 */
package gr.dalridex.barometer.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * This is the batteryReceiver that is used to detect current battery level
 */
class BatteryReceiver extends BroadcastReceiver {

	final AltimeterTrackingService service;

	BatteryReceiver(AltimeterTrackingService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Level and scale are held as floats, so the percentage computed later is not integer
		// division: for example, 15 of 100 gives 15.
		float battery_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		float battery_scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		this.service.checkBatteryLevel(battery_level, battery_scale, status);
	}
}
