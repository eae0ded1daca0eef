package gr.dalridex.barometer.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the notification's stop action; collapseStatusBar collapses the status bar before
 * shutdown.
 */
class StopReceiver extends BroadcastReceiver {

	final AltimeterTrackingService service;

	StopReceiver(AltimeterTrackingService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		this.service.collapseStatusBar();
		this.service.shutdown();
	}
}
