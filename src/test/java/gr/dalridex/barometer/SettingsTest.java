/*
 * Drives each settings page, the backup and debug pages, and the About screens through
 * Robolectric, checking what a user's choice writes to the default SharedPreferences and what it
 * sets off: summaries, alarms that start BarometerService or BarometerWidgetService, widget
 * redraws, dialogs and started activities. The helpers share one pattern: act on a preference or a
 * dialog, then idle the main looper so that posted work has run before anything is asserted.
 * Alarms are found by the class that their PendingIntent starts, and widget redraws by any start
 * of the widget service.
 */
package gr.dalridex.barometer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import gr.dalridex.barometer.activities.ActivityAbout;
import gr.dalridex.barometer.activities.ActivityAirports;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.activities.ActivityOsAbout;
import gr.dalridex.barometer.settings.ActivitySettings;
import gr.dalridex.barometer.settings.ActivitySettingsAltimeter;
import gr.dalridex.barometer.settings.ActivitySettingsApplication;
import gr.dalridex.barometer.settings.ActivitySettingsBackup;
import gr.dalridex.barometer.settings.ActivitySettingsBarometer;
import gr.dalridex.barometer.settings.ActivitySettingsBarometerWidget;
import gr.dalridex.barometer.settings.ActivitySettingsDebug;
import gr.dalridex.barometer.widgets.BarometerWidgetService;
import gr.dalridex.lib.help.ActivityHelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings pages, backup and restore, the debug files and the About screens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    /**
     * The same store that the settings pages write to, so tests can set values up and check the
     * results without going through the UI.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the app before the activity is built; setup() takes the page through create, start
     * and resume, so its preferences and listeners are in place.
     */
    private static <T extends PreferenceActivity> T open(Class<T> page) {
        Device.start(true);
        return Robolectric.buildActivity(page).setup().get();
    }

    /**
     * findPreference on a PreferenceActivity is deprecated, hence the suppression kept in this one
     * place.
     */
    @SuppressWarnings("deprecation")
    private static Preference find(PreferenceActivity page, String key) {
        return page.findPreference(key);
    }

    /**
     * setValue persists the choice without a click, so the page must react to the change in the
     * preference store; idling then runs anything that reaction posted.
     */
    private static void choose(PreferenceActivity page, String key, String value) {
        ((ListPreference) find(page, key)).setValue(value);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Calls the preference's click listener directly rather than clicking its row, so the
     * preference must have a listener set.
     */
    private static void click(PreferenceActivity page, String key) {
        Preference preference = find(page, key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The most recent dialog shown anywhere in the app, so each call reads whichever dialog the
     * last action opened.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses one of the latest dialog's buttons, such as DialogInterface.BUTTON_POSITIVE, then
     * idles so the button's work is done before the next assertion.
     */
    private static void answer(int button) {
        latestDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The repeating alarm that starts the given service, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (service.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Looks at every service start made during the test, so a true result can also come from an
     * earlier action in the same test.
     */
    private static boolean widgetsRedrawn() {
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (started.getComponent() != null && BarometerWidgetService.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the file with size bytes of 'x', creating the log folder first; the debug test uses
     * 100 bytes for a small file and 5000 for a large one.
     */
    private static File logFile(String name, int size) throws IOException {
        File file = new File(((BarometerApp) RuntimeEnvironment.getApplication()).getLogDirPath(), name);
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        for (int i = 0; i < size; i++) {
            out.write('x');
        }
        out.close();
        return file;
    }

    @Test
    public void settingsListThePagesAndResetKeepsOnlyTheLanguageAndLocaleThenBackIsOk() {
        ActivitySettings settings = open(ActivitySettings.class);
        // The loop moves to the next expected page only on a match and skips rows without an
        // intent, so found reaches seven only if all seven pages appear in this order.
        String[] pages = { ActivitySettingsApplication.class.getName(), ActivitySettingsBarometer.class.getName(),
                ActivitySettingsBarometerWidget.class.getName(), ActivitySettingsAltimeter.class.getName(),
                ActivitySettingsBackup.class.getName(), ActivitySettingsDebug.class.getName(), ActivityAbout.class.getName() };
        int found = 0;
        for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
            Intent intent = settings.getPreferenceScreen().getPreference(i).getIntent();
            if (intent != null && intent.getComponent().getClassName().equals(pages[found])) {
                found++;
            }
        }
        assertEquals(pages.length, found);

        prefs().edit().putString("barometerType", "3").putBoolean("keepScreenOn", true).commit();
        click(settings, "reset");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().contains("barometerType"));
        assertFalse(prefs().contains("keepScreenOn"));
        // Reset keeps the language, here the default locale's language, and the locale key, and
        // removes everything else.
        assertEquals(java.util.Locale.getDefault().getLanguage(), prefs().getString("appLanguage", ""));
        assertTrue(prefs().contains("appLocale"));
        // 60 minutes as 3,600,000 ms: with the interval key gone, logging returns to the hourly
        // default.
        assertEquals(60 * 60 * 1000L, alarmFor(BarometerService.class).interval);
        assertTrue(widgetsRedrawn());

        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving with back reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void resetAfterVisitingTheBarometerPageRestoresTheDefaultsAndRearmsTheLoggingAlarm() {
        ActivitySettings settings = open(ActivitySettings.class);
        // A non-default interval of 15 minutes, so the reset has something to undo.
        prefs().edit().putString("pressureTrackingInterval", "15").commit();
        org.robolectric.android.controller.ActivityController<ActivitySettingsBarometer> page = Robolectric.buildActivity(ActivitySettingsBarometer.class).setup();
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The barometer page is left with back and destroyed before the reset, so the hourly alarm
        // that follows is set after that page is gone.
        page.pause().stop().destroy();
        click(settings, "reset");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().contains("pressureTrackingInterval"));
        assertEquals(60 * 60 * 1000L, alarmFor(BarometerService.class).interval);
    }

    @Test
    public void applicationPageShowsUnitsAndLocaleAndANewLanguageRestartsTheMainScreen() {
        Device.start(true);
        org.robolectric.android.controller.ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        // The settings come to the front over the main screen.
        controller.pause();
        ActivitySettingsApplication page = Robolectric.buildActivity(ActivitySettingsApplication.class).setup().get();
        choose(page, "unitSystem", "1");
        assertEquals(page.getString(R.string.label_settings_interval_imperial), find(page, "unitSystem").getSummary().toString());
        choose(page, "appLocale", "de-DE");
        // The locale summary reads as country, then language in parentheses.
        assertEquals("Germany (German)", find(page, "appLocale").getSummary().toString());

        choose(page, "appLanguage", "el");
        // A new language closes the page at once with RESULT_OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Passes the result to the main screen by hand, with request code 1, as if it came back
        // from the settings.
        main.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        assertEquals(ActivityMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The restarted screen's resources already carry the new language.
        assertEquals("el", main.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void barometerPageShowsItsChoicesAndRearmsTheLoggingAlarm() {
        ActivitySettingsBarometer page = open(ActivitySettingsBarometer.class);
        choose(page, "barometerType", "3");
        // The summary ends with the chosen unit in parentheses; type "3" shows the inHg unit.
        assertTrue(find(page, "barometerType").getSummary().toString().endsWith("(" + page.getString(R.string.pressure_value_inhg) + ")"));
        assertTrue(widgetsRedrawn());

        choose(page, "pressureTrackingInterval", "30");
        assertEquals(page.getString(R.string.action_settings_barometer_record_30), find(page, "pressureTrackingInterval").getSummary().toString());
        // 30 minutes is 1,800,000 ms between logging runs.
        assertEquals(30 * 60 * 1000L, alarmFor(BarometerService.class).interval);
        // Turning tracking off in the store, with no page action, still cancels the logging alarm
        // once the looper runs.
        prefs().edit().putBoolean("pressureTracking", false).commit();
        ShadowLooper.idleMainLooper();
        assertNull(alarmFor(BarometerService.class));

        choose(page, "barometerKeepData", "7");
        assertEquals(page.getString(R.string.action_settings_barometer_deletedata_7_desc), find(page, "barometerKeepData").getSummary().toString());
        choose(page, "appConnection", "2");
        assertEquals(page.getString(R.string.action_settings_connection_update_all), find(page, "appConnection").getSummary().toString());
    }

    @Test
    public void widgetPageSetsTheRedrawAlarmAndTheTapAction() {
        ActivitySettingsBarometerWidget page = open(ActivitySettingsBarometerWidget.class);
        choose(page, "pressureTrackingIntervalWidget", "15");
        assertEquals(page.getString(R.string.action_settings_barometer_record_15), find(page, "pressureTrackingIntervalWidget").getSummary().toString());
        // The widget has its own alarm: 15 minutes gives 900,000 ms between redraws.
        assertEquals(15 * 60 * 1000L, alarmFor(BarometerWidgetService.class).interval);
        choose(page, "barometerWidgetAction", "0");
        assertEquals(page.getString(R.string.action_settings_widget_action_refresh), find(page, "barometerWidgetAction").getSummary().toString());
        assertTrue(widgetsRedrawn());
    }

    @Test
    public void altimeterPageKeepsTheChosenAirportWithItsSourceAndTheBatteryLevel() {
        Device.start(true);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the page opens, so the page can get the fix that the airport
        // picker needs.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivitySettingsAltimeter page = Robolectric.buildActivity(ActivitySettingsAltimeter.class).setup().get();
        click(page, "qnh");
        // Supplies the fix after the click, then the airport list is expected to have been
        // started.
        Device.gpsFix(40.64, -73.78);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityAirports.class.getName(), pick.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("name", "John F. Kennedy International Airport").putExtra("icao", "KJFK").putExtra("iata", "JFK").putExtra("type", 1);
        // Returns an airport with request code 2; the page stores name, ICAO, IATA and type joined
        // by commas, and shows only the name as the summary.
        shadowOf(page).receiveResult(pick, 2, chosen);
        assertEquals("John F. Kennedy International Airport,KJFK,JFK,1", prefs().getString("qnh", ""));
        assertEquals("John F. Kennedy International Airport", find(page, "qnh").getSummary().toString());

        click(page, "altimeterBatteryLevelDummy");
        AlertDialog levels = latestDialog();
        NumberPicker picker = (NumberPicker) levels.findViewById(R.id.numBatteryLevel);
        // The battery level picker allows 5 to 50 percent.
        assertEquals(5, picker.getMinValue());
        assertEquals(50, picker.getMaxValue());
        // Calls the change listener directly, because setting the picker's value from code would
        // not tell the listener; the value moves from 10 to 25.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 10, 25);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only the positive button writes the picked level, here 25, under altimeterBatteryLevel.
        assertEquals(25, prefs().getInt("altimeterBatteryLevel", 0));
        assertTrue(find(page, "altimeterBatteryLevelDummy").getSummary().toString().endsWith(" 25%"));
    }

    @Test
    public void backupsAreCreatedRestoredAndDeletedAndRestoreNeedsABackup() {
        ActivitySettingsBackup page = open(ActivitySettingsBackup.class);
        // With no backup file yet, restore is disabled.
        assertFalse(find(page, "restoreLocal").isEnabled());
        prefs().edit().putString("barometerType", "2").putBoolean("normalizePressure", true).commit();
        click(page, "backupLocal");
        File[] backups = new File(((BarometerApp) page.getApplication()).getStorageSubdir("backup")).listFiles();
        // One click of backupLocal writes exactly one file into the backup folder.
        assertEquals(1, backups.length);
        assertTrue(find(page, "restoreLocal").isEnabled());
        assertTrue(find(page, "deleteLocal").isEnabled());

        // Clears everything and sets a different type, so the restored values below can only have
        // come from the file.
        prefs().edit().clear().putString("barometerType", "4").commit();
        click(page, "restoreLocal");
        AlertDialog list = latestDialog();
        assertEquals(1, list.getListView().getAdapter().getCount());
        shadowOf(list).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals("2", prefs().getString("barometerType", ""));
        assertTrue(prefs().getBoolean("normalizePressure", false));
        // After a restore the logging alarm is set again and the widgets are told to redraw.
        assertTrue(alarmFor(BarometerService.class) != null);
        assertTrue(widgetsRedrawn());

        click(page, "deleteLocal");
        assertEquals(page.getString(R.string.action_settings_backup_delete_question), shadowOf(latestDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the delete empties the backup folder, and restore turns disabled again.
        assertEquals(0, backups[0].getParentFile().listFiles().length);
        assertFalse(find(page, "restoreLocal").isEnabled());
    }

    @Test
    public void aBackupRenamedByTheUserIsListedByItsNameAndRestores() {
        ActivitySettingsBackup page = open(ActivitySettingsBackup.class);
        prefs().edit().putString("barometerType", "2").commit();
        click(page, "backupLocal");
        File backup = new File(((BarometerApp) page.getApplication()).getStorageSubdir("backup")).listFiles()[0];
        // A name that does not parse as a date; the list shows it without its ".backup" ending.
        assertTrue(backup.renameTo(new File(backup.getParentFile(), "before the trip.backup")));

        prefs().edit().putString("barometerType", "4").commit();
        click(page, "restoreLocal");
        AlertDialog list = latestDialog();
        assertEquals("before the trip", list.getListView().getAdapter().getItem(0));
        shadowOf(list).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals("2", prefs().getString("barometerType", ""));
    }

    @Test
    public void debugFilesAreSentDirectlyWhenSmallOrChosenWhenLargeAndDeletedAfterAsking() throws IOException {
        Device.start(true);
        // 100 bytes counts as small, so sending needs no choice of files.
        File log = logFile("errors.txt", 100);
        ActivitySettingsDebug page = Robolectric.buildActivity(ActivitySettingsDebug.class).setup().get();
        assertTrue(find(page, "deleteFiles").getSummary().toString().contains("errors.txt"));
        click(page, "sendFiles");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The send is wrapped in a chooser; the mail intent is its EXTRA_INTENT and carries one
        // file.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(1, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // A 5000-byte dump makes the send ask which files to include, with the error log checked
        // and the dump unchecked at first.
        logFile("dump.hprof", 5000);
        click(page, "sendFiles");
        AlertDialog choose = latestDialog();
        CheckBox errors = (CheckBox) choose.findViewById(R.id.chkLog);
        assertTrue(errors.isChecked());
        assertFalse(((CheckBox) choose.findViewById(R.id.chkDump)).isChecked());
        errors.setChecked(false);
        answer(DialogInterface.BUTTON_POSITIVE);
        // With nothing checked, confirming shows a message instead of starting a send.
        assertEquals(page.getString(R.string.action_settings_debug_files_send_msg), shadowOf(latestDialog()).getMessage().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
        // Dismisses the message; the next click opens a fresh choice dialog with the log checked
        // again.
        answer(DialogInterface.BUTTON_POSITIVE);
        click(page, "sendFiles");
        ((CheckBox) latestDialog().findViewById(R.id.chkDump)).setChecked(true);
        answer(DialogInterface.BUTTON_POSITIVE);
        mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Log and dump both checked give two attached files.
        assertEquals(2, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        click(page, "deleteFiles");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(log.exists());
        // With the files deleted, there is nothing left to send and the row is disabled.
        assertFalse(find(page, "sendFiles").isEnabled());
    }

    @Test
    public void aboutsWebsiteAndSupportRowsAreLinks() {
        Device.start(true);
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        ListView rows = (ListView) about.findViewById(R.id.list_about);
        String[] links = { "https://example.org", "mailto:support@weatherapp.example" };
        // Rows 2 and 3 hold the website and support links; links[row - 2] pairs each row with its
        // expected address.
        for (int row = 2; row <= 3; row++) {
            TextView value = (TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.txtValue);
            android.text.style.URLSpan[] spans = ((android.text.Spanned) value.getText()).getSpans(0, value.length(), android.text.style.URLSpan.class);
            // Clicking the first URL span starts a view of its address, which the started intent
            // carries as its data.
            spans[0].onClick(value);
            assertEquals(links[row - 2], shadowOf(about).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void aboutShowsTheAppAndItsRowsAndOpensThanksAndTheAndroidDetails() {
        Device.start(true);
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.txtApp)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        ListView rows = (ListView) about.findViewById(R.id.list_about);
        // The last row is the one that opens the Android details.
        int android = rows.getAdapter().getCount() - 1;
        about.findViewById(R.id.btnThanks).performClick();
        Intent thanks = shadowOf(about).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), thanks.getComponent().getClassName());
        // The thanks button opens the help screen with form key "thanks".
        assertEquals("thanks", thanks.getStringExtra("formKey"));

        rows.getAdapter().getView(android, null, rows).performClick();
        Intent os = shadowOf(about).getNextStartedActivity();
        assertEquals(ActivityOsAbout.class.getName(), os.getComponent().getClassName());
        // The details screen is built from the very intent the About screen started.
        ActivityOsAbout details = Robolectric.buildActivity(ActivityOsAbout.class, os).setup().get();
        assertTrue(((ListView) details.findViewById(R.id.list_about)).getAdapter().getCount() > 5);
    }
}
