/*
 * Runs on the activity's UI thread and starts the startup-help intent. Any exception from
 * startActivity is caught and dropped, so a failed launch leaves no trace.
 */
package gr.dalridex.lib.help;

import android.app.Activity;
import android.content.Intent;

class StartupHelpStartRunnable implements Runnable {

	private final Activity activity;
	private final Intent intent;
	final StartupHelpLaunchRunnable launcher;

	StartupHelpStartRunnable(final StartupHelpLaunchRunnable launch, final Activity act, final Intent data) {
		launcher = launch;
		activity = act;
		intent = data;
	}

	@Override
	public void run() {
		try {
			activity.startActivity(intent);
		} catch (final Exception ex) {
		}
	}
}
