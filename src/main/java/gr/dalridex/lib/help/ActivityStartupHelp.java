package gr.dalridex.lib.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import gr.dalridex.lib.ViewIds;

/**
 * Shows the layout passed in the "layoutResId" extra. Closing it through OK records it as shown
 * under the "className" key.
 */
public class ActivityStartupHelp extends Activity {

	private String helpKey;

	// Close the form and mark Startup Help as shown first time
	final void markShownAndFinish() {
		// markShown stores the current version code under the key. When the version code is 0
		// nothing is stored, and the help will appear again.
		HelpLauncher.markShown(this, helpKey);
		super.finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get parameters
		final Bundle extras = this.getIntent().getExtras();
		helpKey = extras.getString("className", "");
		final int layoutResId = extras.getInt("layoutResId");
		// getInt returns 0 when "layoutResId" is missing.
		super.setContentView(layoutResId);
		final Button btnOk = (Button) this.findViewById(ViewIds.btnOk);
		// Layouts without btnOk get no listener.
		if (btnOk != null) {
			btnOk.setOnClickListener(new StartupHelpClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Ignore the Back key; the form closes only through the OK button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
