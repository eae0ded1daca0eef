/*
 * Exercises BarometerSettings under Robolectric: the typed getters with their defaults and with
 * unreadable stored strings, exporting and re-importing a settings file, and how the backup page
 * lists and labels the files in its folder. Each test starts the app with Device.start(true), then
 * writes the default SharedPreferences directly and reads them back through the settings object,
 * or the reverse. The assertions show that the getters see writes made after the settings object
 * was created, so both sides share one store.
 */
package gr.dalridex.barometer;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Locale;

import gr.dalridex.barometer.settings.ActivitySettingsBackup;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.lib.ConnectionScope;
import gr.dalridex.lib.UnitSystem;
import gr.dalridex.lib.d.DateFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the settings pages rest on: typed values, backup files and their names. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsRulesTest {

    /**
     * A fresh app start for each test; the cast holds because this app's createSettings returns a
     * BarometerSettings.
     */
    private static BarometerSettings settings() {
        return (BarometerSettings) Device.start(true).createSettings();
    }

    @Test
    public void valuesReadBackInTheirTypesWithTheDefaultsTheAppUses() {
        BarometerSettings settings = settings();
        // With nothing stored, Double.MIN_VALUE marks "no QNH yet", and the delta of 0 demands
        // exactly that value.
        assertEquals(Double.MIN_VALUE, settings.getLastQnh(), 0);
        assertEquals(UnitSystem.Metric, settings.getUnitSystem());
        assertEquals(ConnectionScope.WiFi, settings.getAppConnection());
        assertEquals(60, settings.getPressureTrackingInterval());
        assertEquals(14, settings.getBarometerKeepData());

        settings.setLastQnh(1013.25);
        assertEquals(1013.25, settings.getLastQnh(), 0.0001);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Preferences written as strings: "1" is a valid unit system, while "x" is no connection
        // scope.
        prefs.edit().putString("unitSystem", "1").putString("appConnection", "x").putString("pressureTrackingInterval", "bad").commit();
        assertEquals(UnitSystem.Imperial, settings.getUnitSystem());
        // With none stored, a device in a month-first country starts in Imperial.
        prefs.edit().remove("unitSystem").commit();
        DateFormatter.setCustomLocale(Locale.US);
        UnitSystem unitsInTheUs = settings.getUnitSystem();
        // The locale is cleared before the assertion, so a failing check cannot leave the US
        // locale set for later tests.
        DateFormatter.setCustomLocale((Locale) null);
        assertEquals(UnitSystem.Imperial, unitsInTheUs);
        // An unreadable "x" gives None, not the WiFi default that an empty store gives.
        assertEquals(ConnectionScope.None, settings.getAppConnection());
        // The whole string must parse: "12" gives 12, while "12a" falls back to the default 7.
        assertEquals(12, settings.parseIntOrDefault("12", 7));
        assertEquals(7, settings.parseIntOrDefault("12a", 7));
    }

    @Test
    public void anExportedBackupRestoresEveryTypeAndABadFileChangesNothing() throws Exception {
        BarometerSettings settings = settings();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // One key of each stored type (boolean, int, float, long and string) so the round trip
        // covers them all.
        prefs.edit().putBoolean("exitApp", true).putInt("frontGraphTimeRange", 48).putFloat("lastQnh", 1009.5f)
                .putLong("lastQnhDate", 1234L).putString("qnh", "Athens,LGAV,ATH,3").commit();
        File backup = new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.backup");
        assertTrue(settings.exportSettings(backup));

        // Clearing the store and adding a key that was not exported shows that an import replaces
        // the store instead of merging into it.
        prefs.edit().clear().putString("barometerType", "4").commit();
        assertTrue(settings.importSettings(backup));
        assertTrue(prefs.getBoolean("exitApp", false));
        assertEquals(48, prefs.getInt("frontGraphTimeRange", 0));
        assertEquals(1009.5f, prefs.getFloat("lastQnh", 0), 0);
        assertEquals(1234L, prefs.getLong("lastQnhDate", 0));
        assertEquals("Athens,LGAV,ATH,3", prefs.getString("qnh", ""));
        assertFalse(prefs.contains("barometerType"));

        assertFalse(settings.importSettings(new File(backup.getParent(), "missing.backup")));
        // The error names only the file, not its folder, through the message_no_file format.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_no_file, "missing.backup"), settings.getLastError());

        File foreign = new File(backup.getParent(), "foreign.backup");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign));
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A Date is not a type the preference store can hold, so the file is serialized correctly
        // but cannot be applied.
        map.put("qnh", new java.util.Date());
        out.writeObject(map);
        out.close();
        assertFalse(settings.importSettings(foreign));
        // The value from the earlier import is still there, so a failed import leaves the store as
        // it was.
        assertEquals("Athens,LGAV,ATH,3", prefs.getString("qnh", ""));
    }

    @Test
    public void onlyBackupFilesAreOfferedAndTheirNamesReadAsTheirDate() throws Exception {
        BarometerApp app = Device.start(true);
        File folder = new File(app.getStorageSubdir("backup"));
        // Backup names hold the calendar fields as DateTime gives them: month 0 is January.
        new File(folder, "2025_00_16_07_05.BACKUP").createNewFile();
        // Not a backup, so the list below holds only one entry.
        new File(folder, "notes.txt").createNewFile();
        ActivitySettingsBackup page = Robolectric.buildActivity(ActivitySettingsBackup.class).setup().get();
        // The file exists before the page opens, so the restore row starts out enabled.
        assertTrue(((android.preference.Preference) page.findPreference("restoreLocal")).isEnabled());
        android.preference.Preference restore = page.findPreference("restoreLocal");
        restore.getOnPreferenceClickListener().onPreferenceClick(restore);
        // Lets the main looper run whatever the click posted, so the list dialog exists before it
        // is read.
        ShadowLooper.idleMainLooper();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, list.getListView().getAdapter().getCount());
        String label = list.getListView().getAdapter().getItem(0).toString();
        // Only pieces of the label are checked, so the test does not fix the order or separators
        // of the date format.
        assertTrue(label, label.contains("Jan") && label.contains("16") && label.contains("2025") && label.contains("7:05"));
    }
}
