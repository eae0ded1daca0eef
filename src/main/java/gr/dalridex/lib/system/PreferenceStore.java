/*
 * Wraps a SharedPreferences instance with typed getters and setters for app options, a persisted
 * device identifier and a startup form value held in memory. It can also export all stored
 * settings to a file with Java serialization and import them back. Every put writes one key and
 * commits it at once, and reads go straight to the preferences. Subclasses supply the context, the
 * preferences and two string resource ids naming the app's storage folders, which EnvironmentInfo
 * reads to build paths. Export and import report failure by returning false and leaving a message
 * in lastError.
 */
package gr.dalridex.lib.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import gr.dalridex.lib.ConnectionScope;
import gr.dalridex.lib.StringIds;
import gr.dalridex.lib.UnitSystem;
import gr.dalridex.lib.d.DateFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

public abstract class PreferenceStore {
    private Context context;

    private SharedPreferences prefs = null;
    /**
     * Changed only through setModified; the put methods do not touch it.
     */
    private boolean modified = false;

    /**
     * String resource ids for the root and sub folder names that EnvironmentInfo.getAppStoragePath
     * joins under external storage.
     */
    private int rootDirResId;
    private int subDirResId;

    public void setAppLocale(String locale) {
        putString("appLocale", locale);
    }

    public String getAppLocale() {
        return getString("appLocale", "");
    }

    public void saveDefaultLocale() {
        putString("appLocale", DateFormatter.getDefaultLocaleString());
    }

    public ConnectionScope getAppConnection() {
        // A missing key reads as "1" before ConnectionScope.fromString converts it.
        return ConnectionScope.fromString(getString("appConnection", "1"));
    }

    public boolean isExitApp() {
        return getBoolean("exitApp", false);
    }

    public boolean isAskForExit() {
        return getBoolean("askForExit", false);
    }

    public boolean isKeepScreenOn() {
        return getBoolean("keepScreenOn", false);
    }

    public boolean isFullScreen() {
        return getBoolean("fullScreen", false);
    }

    public UnitSystem getUnitSystem() {
        String system = getString("unitSystem", null);
        // Set the default unit system when none is stored
        if (system == null) {
            putString("unitSystem", (DateFormatter.usesImperialUnitsCurrent() ? "1" : "0"));
        }
        system = getString("unitSystem", "0");
        if (system != null)
            return UnitSystem.fromString(system);
        return UnitSystem.Metric;
    }

    public boolean isDebugWriteLog() {
        return getBoolean("debugWriteLog", true);
    }

    public boolean isDebugWriteDump() {
        return getBoolean("debugWriteDump", false);
    }

    /**
     * Kept in memory after the first lookup, so while it is non-empty neither the preference nor
     * the fallback chain is consulted again by this instance.
     */
    private String cachedDeviceId = "";

    @SuppressLint("NewApi")
    public String getDeviceId() {
        // A previously saved id wins over recomputing, so the value stays the same across runs
        // until the settings are cleared.
        if (cachedDeviceId.equals(""))
            cachedDeviceId = getString("deviceID", "");
        if (cachedDeviceId.equals("")) {
            String deviceId = "";
            // We need the Serial number. This is available from API > 9.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                deviceId = Build.SERIAL;
            }
            if (deviceId.equals("")) {
                // Fall back to the Android ID
                deviceId = "" + Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
                if (deviceId.equals("")) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String tmDevice, tmSerial;
                    tmDevice = "" + tm.getDeviceId();
                    if (tmDevice.equals("")) {
                        tmSerial = "" + tm.getSimSerialNumber();
                        if (tmSerial.equals("")) {
                            // Build a UUID from the collected identifiers.
                            UUID deviceUuid = new UUID(deviceId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                            deviceId = deviceUuid.toString();
                        } else deviceId = tmSerial;
                    } else deviceId = tmDevice;
                }
            }

            cachedDeviceId = deviceId;
            // Persisted so later instances skip the lookup.
            putString("deviceID", cachedDeviceId);
        }

        return cachedDeviceId;
    }

    protected PreferenceStore(Context context, SharedPreferences prefs, int rootDirResId, int subDirResId) {
        this.context = context;
        this.prefs = prefs;

        this.rootDirResId = rootDirResId;
        this.subDirResId = subDirResId;

        // Reads the saved startup form once; setStartupForm changes only the field until
        // saveStartupForm writes it out.
        loadStartupForm();
    }

    private int startupForm;
    private final String startupFormKey = "startupForm";

    public int getStartupForm() {
        return startupForm;
    }

    public void setStartupForm(int startupForm) {
        this.startupForm = startupForm;
    }

    private void loadStartupForm() {
        startupForm = getInt(startupFormKey, 0);
    }

    public void saveStartupForm() {
        putInt(startupFormKey, startupForm);
    }

    private String lastError = "";

    public String getLastError() {
        return lastError;
    }

    public void clearLastError() {
        lastError = "";
    }

    public int getInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }

    public int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     * Null, empty or unparsable text yields defVal, and so does a number outside the int range
     * such as 3000000000; "12" yields 12.
     */
    public int parseIntOrDefault(String value, int defVal) {
        int result = defVal;
        if ((value != null) && !value.equals("")) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * The value is stored as a float, so the double default is narrowed before use.
     */
    public float getFloat(String key, double defVal) {
        return prefs.getFloat(key, (float) defVal);
    }

    /**
     * Reads a value that putDouble stored as a float; a missing key gives defVal unchanged.
     */
    public double getDouble(String key, double defVal) {
        // The stored float is widened back, so putDouble(0.1) followed by getDouble returns
        // 0.10000000149011612, not 0.1.
        return prefs.contains(key) ? prefs.getFloat(key, 0f) : defVal;
    }

    public long getLong(String key, long defVal) {
        return prefs.getLong(key, defVal);
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously on the calling thread, so each put costs one disk write.
        Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putDouble(String key, double value) {
        putFloat(key, (float) value);
    }

    public void putLong(String key, long value) {
        Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setAppLanguage(String lang) {
        putString("appLanguage", lang);
    }

    public String getAppLanguage() {
        return getString("appLanguage", "");
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Clears every key, including deviceID, startupForm and unitSystem, then stores the default
     * locale's language as appLanguage; cachedDeviceId and the startupForm field keep their
     * in-memory values.
     */
    public void resetSettings() {
        Editor prefsEditor = prefs.edit();
        prefsEditor.clear();
        prefsEditor.commit();

        setAppLanguage(Locale.getDefault().getLanguage());
    }

    public Context getContext() {
        return context;
    }

    public int getRootDirResId() {
        return rootDirResId;
    }

    public int getSubDirResId() {
        return subDirResId;
    }

    public boolean exportSettings(File exportFile) {
        boolean result = false;
        lastError = "";
        if (prefs == null) {
            lastError = context.getString(StringIds.message_no_settings);
        } else {
            if (!exportFile.getParentFile().exists()) {
                exportFile.getParentFile().mkdirs();
            }
            if (exportFile.exists()) {
                exportFile.delete();
            }
            ObjectOutputStream output = null;
            try {
                output = new ObjectOutputStream(new FileOutputStream(exportFile));
                // Writes the whole map from getAll as one serialized object, which is the format
                // importSettings reads back.
                output.writeObject(prefs.getAll());
                result = true;
            } catch (FileNotFoundException ex) {
                lastError = ex.getMessage();
            } catch (IOException ex) {
                lastError = ex.getMessage();
            } finally {
                // flush and close run after success and after failure alike; errors while closing
                // are ignored and do not change the result.
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Class names allowed while reading a settings file; Number is listed because serialized
     * Integer, Long and Float values refer to it as their superclass.
     */
    private static boolean isSettingsClass(String name) {
        return name.equals("java.util.HashMap")
                || name.equals("java.util.HashSet")
                || name.equals("java.lang.Number")
                || name.equals("java.lang.Boolean")
                || name.equals("java.lang.Float")
                || name.equals("java.lang.Integer")
                || name.equals("java.lang.Long")
                || name.equals("java.lang.String");
    }

    @SuppressWarnings({"unchecked", "TryFinallyCanBeTryWithResources"})
    public boolean importSettings(File importFile) {
        boolean result = false;
        lastError = "";
        if (prefs == null)
            lastError = context.getString(StringIds.message_no_settings);
        else if (!importFile.exists())
            lastError = String.format(context.getString(StringIds.message_no_file), importFile.getName());
        else {
            ObjectInputStream input = null;
            try {
                input = new ObjectInputStream(new FileInputStream(importFile)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // A class outside the allow-list stops the read with
                        // InvalidClassException, which the IOException branch turns into
                        // lastError.
                        if (!isSettingsClass(desc.getName()))
                            throw new InvalidClassException(desc.getName(), "Unexpected class in settings file");
                        return super.resolveClass(desc);
                    }
                };
                Editor prefsEditor = prefs.edit();
                // The clear only takes effect at commit, so a failed read leaves the current
                // settings as they were.
                prefsEditor.clear();
                //noinspection unchecked
                Map<String, ?> entries = (Map<String, ?>) input.readObject();
                // Iterate through all the values
                for (Entry<String, ?> entry : entries.entrySet()) {
                    Object value = entry.getValue();
                    String key = entry.getKey();

                    // Booleans, floats, ints, longs and strings are copied; any other value, such
                    // as a HashSet, is left out of the new settings.
                    if (value instanceof Boolean)
                        prefsEditor.putBoolean(key, (Boolean) value);
                    else if (value instanceof Float)
                        prefsEditor.putFloat(key, (Float) value);
                    else if (value instanceof Integer)
                        prefsEditor.putInt(key, (Integer) value);
                    else if (value instanceof Long)
                        prefsEditor.putLong(key, (Long) value);
                    else if (value instanceof String)
                        prefsEditor.putString(key, ((String) value));
                }
                prefsEditor.commit();

                result = true;
            } catch (FileNotFoundException ex) {
                lastError = ex.getMessage();
            } catch (IOException ex) {
                lastError = ex.getMessage();
            } catch (ClassNotFoundException ex) {
                lastError = ex.getMessage();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                } // Ignore
            }
        }
        return result;
    }
}
