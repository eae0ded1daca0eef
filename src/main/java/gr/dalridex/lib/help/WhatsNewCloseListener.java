/*
 * Handles the close button of the What's New form; it only finishes the activity, and the shown
 * version was already stored by HelpLauncher.
 */
package gr.dalridex.lib.help;

import android.view.View;

class WhatsNewCloseListener implements View.OnClickListener {

	final ActivityWhatsNew activity;

	WhatsNewCloseListener(final ActivityWhatsNew act) {
		activity = act;
	}

	@Override
	public void onClick(final View view) {
		activity.finish();
	}
}
