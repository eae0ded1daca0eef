/*
 * Runs on the activity's UI thread. It builds an intent for ActivityWhatsNew from the given
 * activity and starts it. Exceptions from the launch are swallowed, so the form may simply not
 * appear.
 */
package gr.dalridex.lib.help;

import android.app.Activity;
import android.content.Intent;

class WhatsNewStartRunnable implements Runnable {

	private final Activity activity;
	final WhatsNewLaunchRunnable launcher;

	WhatsNewStartRunnable(final WhatsNewLaunchRunnable launch, final Activity act) {
		launcher = launch;
		activity = act;
	}

	@Override
	public void run() {
		try {
			final Intent intent = new Intent(activity, ActivityWhatsNew.class);
			activity.startActivity(intent);
		} catch (final Exception ex) {
		}
	}
}
