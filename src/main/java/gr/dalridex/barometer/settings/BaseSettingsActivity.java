/*
 * Common base for the settings pages. It sets the action bar subtitle and up navigation, and
 * applies the keep-screen-on and fullscreen window flags from a PreferenceStore. It closes the
 * page with RESULT_OK on Back, on the home button, or on resume when the store reports changes.
 * Subclasses must call setupPage or configureActionBar before onResume runs, because onResume and
 * the window flag methods read the stored settings.
 */
package gr.dalridex.barometer.settings;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;

import gr.dalridex.barometer.R;
import gr.dalridex.lib.system.PreferenceStore;

/**
 * Base settings activity
 * 
 */
public class BaseSettingsActivity extends PreferenceActivity {

	private PreferenceStore settings;

	protected void setupPage(int titleResource, PreferenceStore store) {
		this.configureActionBar(titleResource, store, R.drawable.ic_settings);
	}

	@SuppressLint("NewApi")
	protected void configureActionBar(int titleResource, PreferenceStore store, int iconResource) {
		this.settings = store;
		// Action bar calls run only above API 10, where an action bar exists; older devices get
		// the page title instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ActionBar actionbar = this.getActionBar();
			actionbar.setSubtitle(titleResource);
			actionbar.setIcon(iconResource);
			// The title stays the app name, and the page name goes into the subtitle.
			this.setTitle(R.string.app_name);
			actionbar.setHomeButtonEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
		} else {
			super.setTitle(titleResource);
		}
	}

	protected boolean finishOk() {
		this.setResult(Activity.RESULT_OK);
		this.finish();
		return true;
	}

	protected void applyKeepScreenOn() {
		// The flag is set or cleared on every call, so a changed setting takes effect on the next
		// resume.
		if (this.settings.isKeepScreenOn()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	protected void applyFullscreen() {
		if (this.settings.isFullScreen()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Back is consumed here, so the result is RESULT_OK instead of the default
				// RESULT_CANCELED.
				this.finishOk();
				returnValue = true;
				break;
			}
			default:
				returnValue = super.onKeyDown(keyCode, event);
				break;
		}
		return returnValue;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean returnValue = false;
		switch (item.getItemId()) {
			case android.R.id.home: {
				returnValue = this.finishOk();
				break;
			}
			default:
				returnValue = super.onMenuItemSelected(featureId, item);
				break;
		}
		return returnValue;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.applyKeepScreenOn();
		this.applyFullscreen();
		if (this.settings.isModified()) {
			// Settings have been modified; finish the activity.
			this.finishOk();
		}
	}

}
