/*
 * Handles the OK button on the startup help form. It calls markShownAndFinish, which saves the
 * current version code under the help key and then closes the form.
 */
package gr.dalridex.lib.help;

import android.view.View;

class StartupHelpClickListener implements View.OnClickListener {

	final ActivityStartupHelp activity;

	StartupHelpClickListener(final ActivityStartupHelp act) {
		activity = act;
	}

	@Override
	public void onClick(final View view) {
		// Mark Startup Help Shown
		activity.markShownAndFinish();
	}
}
