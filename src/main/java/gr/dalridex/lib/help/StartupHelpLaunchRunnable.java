/*
 * HelpLauncher runs this on a separate thread. Its only job is to hand the prepared startup-help
 * intent to the activity's UI thread, using runOnUiThread.
 */
package gr.dalridex.lib.help;

import android.app.Activity;
import android.content.Intent;

class StartupHelpLaunchRunnable implements Runnable {

	private final Activity activity;
	private final Intent intent;

	StartupHelpLaunchRunnable(final Activity act, final Intent data) {
		activity = act;
		intent = data;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new StartupHelpStartRunnable(this, activity, intent));
	}
}
