/*
 * HelpLauncher runs this on a separate thread. It posts a WhatsNewStartRunnable to the activity's
 * UI thread.
 */
package gr.dalridex.lib.help;

import android.app.Activity;

class WhatsNewLaunchRunnable implements Runnable {

	private final Activity activity;

	WhatsNewLaunchRunnable(final Activity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new WhatsNewStartRunnable(this, activity));
	}
}
