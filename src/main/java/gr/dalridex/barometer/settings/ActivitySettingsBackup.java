/*
 * Backup settings screen that works in the app's "backup" storage subdirectory. It creates a
 * settings backup named from the current time, restores one chosen in a dialog, or deletes all
 * backups after confirmation. The restore and delete entries are enabled only when the folder
 * holds matching files; this is recomputed on create, after a backup and after a delete. A
 * successful restore reschedules tracking from the imported values, redraws home-screen widgets
 * and saves the default locale again. Failures show the store's last error in a dialog and then
 * clear it.
 */
package gr.dalridex.barometer.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import gr.dalridex.barometer.widgets.BarometerWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.ServiceScheduler;
import gr.dalridex.barometer.widgets.BarometerWidgetService;
import gr.dalridex.lib.d.DateTime;
import gr.dalridex.lib.d.ToastUtils;

import java.io.File;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ActivitySettingsBackup extends BaseSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BackupRestoreCallback {

//region Constants
	private final String backupKey = "backupLocal";
	private final String restoreKey = "restoreLocal";
	private final String deleteKey = "deleteLocal";
//endregion

//region Members
	private BarometerSettings store;

	private Preference backupPreference;
	private Preference restorePreference;
	private Preference deletePreference;
//endregion

//region Private

	private void updateButtonsEnabled() {
		BarometerApp app = (BarometerApp) getApplicationContext();
		File folder = new File(app.getStorageSubdir("backup"));
		// When the folder is missing, both entries keep their state from the XML.
		if (!folder.exists()) return;

		File[] files = folder.listFiles(new BackupFileFilter(this));
		// Both entries are enabled when at least one file passes BackupFileFilter.
		boolean enabled = files.length > 0;

		restorePreference.setEnabled(enabled);
		deletePreference.setEnabled(enabled);
	}

	private void showError(int titleId) {
		// The message is read before the error is cleared, so the dialog shows it and a later
		// failure does not show this stale text.
		showDialog(titleId, store.getLastError());
		store.clearLastError();
	}

	private void showDialog(int titleId, String message) {
		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(titleId)
			.setMessage(message)
			.setPositiveButton(R.string.label_ok, null)
			.show();
	}

	private void restoreFromFile(String filePath) {
		File file = new File(filePath);
		// The three follow-up steps run only when the import reports success.
		if (store.importSettings(file)) {
			restartTracking();

			//Update homescreen widgets
			refreshWidgets();

			store.saveDefaultLocale();

			ToastUtils.showToast(this, getString(R.string.action_settings_backup_result_restore));
		} else {
			showError(R.string.message_restore);
		}
	}

	final void confirmDeleteBackups() {
		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.action_settings_backup_delete_local)
			.setMessage(R.string.action_settings_backup_delete_question)
			.setPositiveButton(R.string.label_yes, new DeleteBackupsOkListener(this))
			.setNegativeButton(R.string.label_no, null)
			.show();
	}

	final void deleteBackups() {
		BarometerApp app = (BarometerApp) getApplicationContext();
		File folder = new File(app.getStorageSubdir("backup"));
		if (!folder.exists()) return;

		// Deletion selects files with BackupFilesFilter, a different class from the one that
		// decides whether the entries are enabled.
		File[] files = folder.listFiles(new BackupFilesFilter(this));

		for (File file : files)
			if (file.exists())
				try {
					// The delete result is ignored and any exception is swallowed, so every file
					// is attempted even if one fails.
					file.delete();
				} catch (Exception ignore) {
				}

		// Recomputed afterwards so the entries turn off once no backups remain.
		updateButtonsEnabled();
	}

	final void createBackup() {
		DateTime calendar = new DateTime();
		// The name is a four-digit year, then month, day, hour and minute as two digits each,
		// joined by underscores; Locale.ENGLISH keeps the digits ASCII. Two backups in the same
		// minute get the same path.
		String name = String.format(Locale.ENGLISH, "%04d_%02d_%02d_%02d_%02d",
			calendar.getYear(),
			calendar.getMonth(),
			calendar.getDayOfMonth(),
			calendar.getHourOfDay(),
			calendar.getMinute()
		);

		BarometerApp app = (BarometerApp) getApplicationContext();
		File file = new File(app.getStorageFilePath("backup", name + ".backup"));
		if (store.exportSettings(file)) {
			//Create success
			ToastUtils.showToast(this, getString(R.string.action_settings_backup_result_backup));
		} else {
			//Create error
			showError(R.string.message_backup);
		}

		// Run after both outcomes, so a first successful backup enables restore and delete.
		updateButtonsEnabled();
	}

	final void showRestoreDialog() {
		BackupRestoreDialogFragment dialog = new BackupRestoreDialogFragment();
		dialog.show(super.getFragmentManager(), "Restore");
	}

	//Update homescreen widgets
	private void refreshWidgets() {
		Context context = getApplicationContext();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName(context, BarometerWidgetProvider.class);
		int[] ids = appWidgetManager.getAppWidgetIds(cn);

		//Update widgets
		Intent intent = new Intent(super.getApplicationContext(), BarometerWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		startService(intent);
	}

	private void restartTracking() {
		ServiceScheduler scheduler = new ServiceScheduler(store.getContext(), store);
		scheduler.reschedule();
	}
//endregion

//region Overrides
	@Override
	public void onBackupSelected(String filePath) {
		// Entry point of BackupRestoreCallback; the path is restored as given.
		restoreFromFile(filePath);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		store = (BarometerSettings) ((BarometerApp) getApplicationContext()).createSettings();

		//Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences_backup);
		setContentView(R.layout.activity_settings);

		//Page setup
		super.setupPage(R.string.action_settings_backup, store);

		backupPreference = getPreferenceScreen().findPreference(backupKey);
		backupPreference.setOnPreferenceClickListener(new CreateBackupClickListener(this));

		restorePreference = getPreferenceScreen().findPreference(restoreKey);
		restorePreference.setOnPreferenceClickListener(new RestoreBackupClickListener(this));

		deletePreference = getPreferenceScreen().findPreference(deleteKey);
		deletePreference.setOnPreferenceClickListener(new DeleteBackupsClickListener(this));

		// Needs all three preferences found first, because it sets restore and delete directly.
		updateButtonsEnabled();

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		//Do nothing
	}
//endregion
}
