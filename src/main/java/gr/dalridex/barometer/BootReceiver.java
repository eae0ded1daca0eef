/*
 * On any broadcast it receives, this receiver reads the app settings and reapplies the reading
 * alarm through ServiceScheduler. The scheduler either sets up repeating service starts or cancels
 * them, depending on the tracking setting.
 */
package gr.dalridex.barometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gr.dalridex.barometer.settings.BarometerSettings;

public class BootReceiver extends BroadcastReceiver {

    public BootReceiver() {
        super();
    }

    private void scheduleFromSettings(Context context) {
        BarometerApp app = (BarometerApp) context.getApplicationContext();
        BarometerSettings settings = (BarometerSettings) app.getDataStore().getPreferences();
        (new ServiceScheduler(context, settings)).reschedule();
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        this.scheduleFromSettings(context);
	}

}
