/*
 * Debug settings screen that describes, sends and deletes the crash files errors.txt and
 * dump.hprof kept in the application's log directory. onCreate fills the two option summaries with
 * those file names and the vendor/app folder, wires click listeners for sending and deleting, and
 * shows the current files through refreshFileSummary. reportErrors checks which files exist and
 * their sizes, then either builds the mail report at once or shows SendFilesDialog, whose
 * confirmation comes back through onSendFilesConfirmed into the same report builder. Deleting goes
 * through confirmDelete's yes/no dialog and deleteFilesAndRefresh, which re-renders the summary.
 */
package gr.dalridex.barometer.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.activities.SendFilesDialog;
import gr.dalridex.barometer.activities.SendFilesListener;
import gr.dalridex.barometer.pressure.FileUtils;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.controls.ScreenMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ActivitySettingsDebug extends BaseSettingsActivity 
		implements SharedPreferences.OnSharedPreferenceChangeListener,
		SendFilesListener {

	/**
	 * Log directory from BaseApplication.getLogDirPath; reportErrors and refreshFileSummary look
	 * for both files here.
	 */
	private String dataDirectory;
	private BarometerSettings appSettings;
	private Preference sendFilesPreference;
	private Preference deleteFilesPreference;

	@SuppressLint("NewApi")
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The application context is cast both to BaseApplication for the log path and to
		// BarometerApp for the settings.
		BaseApplication application = (BaseApplication) super.getApplicationContext();
		dataDirectory = application.getLogDirPath();
		appSettings = (BarometerSettings) ((BarometerApp) application).createSettings();
		
		super.addPreferencesFromResource(R.xml.preferences_debug);
		super.setContentView(R.layout.activity_settings_altimeter);

		String folderName = 
				super.getString(R.string.app_vendor) + File.separator +
				super.getString(R.string.app_id);
		super.configureActionBar(R.string.action_settings_debug, 
				appSettings, R.drawable.ic_bug);
		
		// Each format string receives the file name first and then the folder name.
		Preference preference = super.getPreferenceScreen().findPreference("debugWriteLog");
		preference.setSummary(String.format(
				super.getString(R.string.action_settings_debug_log_desc), 
				"errors.txt",
				folderName));
		preference = super.getPreferenceScreen().findPreference("debugWriteDump");
		preference.setSummary(String.format(
				super.getString(R.string.action_settings_debug_dump_desc),
				"dump.hprof",
				folderName));
		
		sendFilesPreference = super.getPreferenceScreen().findPreference("sendFiles");
		sendFilesPreference.setOnPreferenceClickListener(new ReportErrorsClickListener(this));
		
		deleteFilesPreference = super.getPreferenceScreen().findPreference("deleteFiles");
		deleteFilesPreference.setOnPreferenceClickListener(new DeleteDebugFilesClickListener(this));

		// Run once here so the send option starts disabled when neither file is described.
		refreshFileSummary();
		
		super.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	private String formatResourceLine(int resId) {
		return formatResourceValueLine(resId, "");
	}
	private String formatResourceValueLine(int resId, String value) {
		String resourceString = super.getString(resId);
		return formatKeyValue(resourceString, value);
	}
	private String formatLabel(String str) {
		return formatKeyValue(str, "");
	}
	/**
	 * Formats with Locale.ENGLISH and two decimals, so 1.5 becomes "1.50" with a dot whatever the
	 * device language.
	 */
	private String formatFloatLine(String str, float value) {
		return formatKeyValue(str, String.format(Locale.ENGLISH, "%.02f", value));
	}
	private String formatIntLine(String str, int value) {
		return formatKeyValue(str, String.valueOf(value));  
	}
	
	/**
	 * Back presses and outside taps do not dismiss this dialog; the yes and no listeners both
	 * receive this activity.
	 */
	final void confirmDelete() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(ActivitySettingsDebug.this);
        alertbox.setMessage(super.getString(R.string.action_settings_debug_files_delete_msg))
        .setCancelable(false)
        .setPositiveButton(super.getString(R.string.label_yes), 
        		new DebugOkListener(this))
        	.setNegativeButton(super.getString(R.string.label_no), 
        		new DebugCancelListener(this));
        AlertDialog alert = alertbox.create();
        alert.show();
	}
	
	/**
	 * Adds a file URI only for a non-empty path whose file exists on disk.
	 */
	private void addFileUri(ArrayList<Uri> uris, String path) {
		if ((path!=null) && !path.equals("")) {
			File file = new File(path);
			if (file.exists())
				uris.add(Uri.fromFile(file));
		}
	}
	
	@SuppressWarnings("deprecation")
	private void buildAndSendReport(String errorFilePath, String dumpFilePath) {
		// Does nothing unless at least one of the two paths is non-empty.
		if ((errorFilePath!=null && !errorFilePath.equals("")) ||
			(dumpFilePath!=null && !dumpFilePath.equals(""))) {
			String version = "";
			int versionCode = 0;
			// If the package lookup fails, the report keeps an empty version and code 0.
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				version = packageInfo.versionName;
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
			}

			String text = formatResourceLine(R.string.app_id);
			text += formatKeyValue("Version", version);
			text += formatKeyValue("Version code", String.valueOf(versionCode));
			text += "----------------------------------------\n";
			text += formatKeyValue("Manufacturer", Build.MANUFACTURER);
			text += formatKeyValue("Model", Build.MODEL);
			text += formatKeyValue("Brand", Build.BRAND);
			text += formatKeyValue("Product", Build.PRODUCT);
			text += formatKeyValue("ID", Build.ID);
			text += formatKeyValue("Device", Build.DEVICE);
			text += formatKeyValue("Locale", Locale.getDefault().getLanguage());
			text += "----------------------------------------\n";
			ScreenMetrics metrics = new ScreenMetrics(ActivitySettingsDebug.this);
			text += formatLabel("Display:");
			text += formatFloatLine("Density", metrics.getDensity());
			text += formatIntLine("Density Dpi", metrics.getDensityDpi());
			text += formatFloatLine("Scaled Density", metrics.getScaledDensity());
			text += formatIntLine("Width", metrics.getScreenWidth());
			text += formatIntLine("Height", metrics.getScreenHeight());
			text += formatFloatLine("X Dpi", metrics.getXdpi());
			text += formatFloatLine("Y Dpi", metrics.getYdpi());
			text += "----------------------------------------\n";
			// Each line of /proc/cpuinfo becomes its own report line; on a read error the trace is
			// printed and the report keeps the lines already read.
			if (new File("/proc/cpuinfo").exists()) {
				String line;
				try {
					BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo"))); 
			        while ((line = br.readLine()) != null) { 
						text += formatLabel(line);
			        }
			        br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			text += "----------------------------------------\n";
			// ACTION_SEND_MULTIPLE carries the text body and the list of file URIs; the chooser
			// lets the user pick the sending app.
			Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
			i.setType("text/html");
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@weatherapp.example"});
			i.putExtra(Intent.EXTRA_SUBJECT, "Error");
			i.putExtra(Intent.EXTRA_TEXT   , text);
			
			ArrayList<Uri> uris = new ArrayList<Uri>();
			addFileUri(uris, errorFilePath);
			addFileUri(uris, dumpFilePath);
			i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			
			String title = super.getString(R.string.action_settings_debug_files_send_title);
			startActivity(Intent.createChooser(i, title));
		}		
	}
	/**
	 * Produces "key: value\n", or "key\n" when value is null or empty; e.g. ("Model", "X1") gives
	 * "Model: X1\n".
	 */
	private String formatKeyValue(String key, String value) {
		String str = key;
		if ((value != null) && !value.equals(""))
			str += ": " + value; 
		return str + "\n";
	}

	final void deleteFilesAndRefresh() {
		BaseApplication application = (BaseApplication) super.getApplicationContext();
		application.deleteCrashLogs();
		refreshFileSummary();
	}
	
	/**
	 * Counts the errors file as 1 and the dump as 2, so the total tells which files exist: 1
	 * errors only, 2 dump only, 3 both.
	 */
	final void reportErrors() {
		File logFile;
		boolean bLargeFile=false;
		boolean bSendFilesDialog=false;
		String errorFilePath="";
		String dumpFilePath="";

		int nErrorFiles=0;
		
		logFile = FileUtils.buildFile(dataDirectory, "errors.txt");
		if (logFile.exists()) {
			++nErrorFiles;
			errorFilePath = logFile.getAbsolutePath();
			// Files over 2052 bytes count as large; a large errors file on its own already forces
			// the dialog.
			if (logFile.length() > 2052) {
				bLargeFile=true;
				bSendFilesDialog=true;
			}
		}
		
		logFile = FileUtils.buildFile(dataDirectory, "dump.hprof");
		if (logFile.exists()) {
			nErrorFiles+=2;
			dumpFilePath = logFile.getAbsolutePath();
			if (logFile.length() > 2052)
				bLargeFile=true;
		}
		
		// A dump file present, or a single large log, goes through the send-files dialog
		if ((nErrorFiles<=1) ? bLargeFile : true)
			bSendFilesDialog = true;
		
		// E.g. a 1000-byte errors.txt and no dump give count 1 with no large flag, so the report
		// is sent at once; any dump gives count 2 or 3 and the dialog.
		if (bSendFilesDialog) {
			SendFilesDialog newFragment = new SendFilesDialog();
		    newFragment.show(super.getFragmentManager(), "ColorChange");
		} else {
			buildAndSendReport(errorFilePath, dumpFilePath);
		}
	}
	
	/**
	 * Joins the two path descriptions from FileUtils.describePath; empty text disables sending and
	 * restores the default delete summary.
	 */
	private void refreshFileSummary() {
		String logFilesInfo = FileUtils.describePath(this, dataDirectory, 
				"errors.txt", R.string.action_settings_debug_files_delete_info_log);
		String infoLog = logFilesInfo + FileUtils.describePath(this, dataDirectory, 
				"dump.hprof", R.string.action_settings_debug_files_delete_info_dump);   
		
		if (infoLog.length() == 0) {
			sendFilesPreference.setEnabled(false);
			deleteFilesPreference.setSummary(R.string.action_settings_debug_files_delete_desc);
		} else {
			sendFilesPreference.setEnabled(true);
			// Drops the last character of the combined text before it becomes the summary.
			infoLog = infoLog.substring(0, infoLog.length()-1);
			deleteFilesPreference.setSummary(infoLog);
		}	
	}
	
	/**
	 * SendFilesListener callback: the paths it receives go straight into the report builder.
	 */
	@Override
	public void onSendFilesConfirmed(String errorFilePath, String dumpFilePath) {
		buildAndSendReport(errorFilePath, dumpFilePath);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
}
