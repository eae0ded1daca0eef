package gr.dalridex.lib.help;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.system.PreferenceStore;

public class HelpLauncher {

	// Show "What's New" screen if the "whatsnew" preference does not exist or is
	// smaller than the current version code
	public static void showWhatsNewIfNeeded(final Context context) {
		// Returns null when the application is not a BaseApplication; in that case nothing is
		// shown.
		final PreferenceStore settings = getPreferenceStore(context);
		if (settings == null) {
			return;
		}

		// Get Current Version Code
		int versionCode = getVersionCode(context);

		// Get Whats New shown Version Code
		final int whatsnewVersionCode = settings.getInt("whatsnew", 0);
		// If version code does not exist or is smaller than current then start Form
		if (whatsnewVersionCode < versionCode) {
			// getClass() == Activity.class holds only for a plain Activity instance. Subclasses
			// take the else branch.
			if (context.getClass() == Activity.class) {
				final Activity activity = (Activity) context;
				// The new thread posts the actual start back to the UI thread.
				final Thread thread = new Thread(new WhatsNewLaunchRunnable(activity));
				thread.start();
			} else {
				final Intent intent = new Intent(context, ActivityWhatsNew.class);
				context.startActivity(intent);
			}

			// Update settings
			settings.putInt("whatsnew", versionCode);
		}
	}

	// Show Startup Help screen (only once)
	public static void showStartupHelpIfNeeded(final Context context, final int layoutResId) {
		final PreferenceStore settings = getPreferenceStore(context);
		if (settings == null) {
			return;
		}

		// For example, com.example.Main gives the key "startup_com_example_Main".
		final String helpKey = "startup_" + context.getClass().getName().replace(".", "_");

		// Get Startup Help shown value
		final int helpShown = settings.getInt(helpKey, 0);
		// If startup help not shown, launch it
		if (helpShown <= 0) {
			final Intent intent = new Intent(context, ActivityStartupHelp.class);

			final Bundle extras = new Bundle();
			extras.putString("className", helpKey);
			extras.putInt("layoutResId", layoutResId);
			intent.putExtras(extras);
			if (context.getClass() == Activity.class) {
				final Activity activity = (Activity) context;
				final Thread thread = new Thread(new StartupHelpLaunchRunnable(activity, intent));
				thread.start();
			} else {
				context.startActivity(intent);
			}
		}
	}

	public static void showHelp(final Context context, final String formKey) {
		// Start the help form
		final Intent intent = new Intent(context, ActivityHelp.class);

		final Bundle extras = new Bundle();
		extras.putString("formKey", formKey);

		intent.putExtras(extras);
		// Start New Activity
		context.startActivity(intent);
	}

	/**
	 * Returns 0 when the package info cannot be read.
	 */
	private static int getVersionCode(final Context context) {
		// Get the version code of the current application
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (final Exception ex) {
		}

		return versionCode;
	}

	public static void markShown(final Context context, final String key) {
		// Retrieve the version number from the application Manifest
		final int versionCode = getVersionCode(context);
		// A version code of 0 is not stored, so the help keeps showing.
		if (versionCode == 0) {
			return;
		}

		// Retrieve settings
		final PreferenceStore settings = getPreferenceStore(context);
		if (settings == null) {
			return;
		}

		// Save the version code
		settings.putInt(key, versionCode);
	}

	private static PreferenceStore getPreferenceStore(final Context context) {
		final Application application = (Application) context.getApplicationContext();
		if (!(application instanceof BaseApplication)) {
			return null;
		}

		return ((BaseApplication) application).createSettings();
	}
}
