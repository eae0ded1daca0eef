/*
 * Holds a snapshot of device state: whether external storage can be read or written, which
 * location providers exist and are on, and Wi-Fi and mobile connectivity. It also owns the app's
 * preference store and database helper. The constructor checks storage first and then builds the
 * DatabaseHelper. That helper calls back into resolveStoragePath to place its file under the
 * external folder named by the preference store's resource ids. Location and network flags are
 * only as current as the last refreshState call, while the storage flags are set once at
 * construction.
 */
package gr.dalridex.lib.system;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import gr.dalridex.lib.DisplayInfo;
import gr.dalridex.lib.database.DatabaseHelper;
import gr.dalridex.lib.database.DatabaseSpec;

import java.io.File;
import java.util.List;

/**
 * Helper class for reporting device location, connectivity and storage state
 */
public class EnvironmentInfo {
    private boolean hasGps = false;
    private boolean gpsEnabled = false;
    private boolean hasNetworkProvider = false;
    private boolean networkProviderEnabled = false;

    private boolean wifiAvailable = false;
    private boolean wifiConnected = false;
    private boolean mobileAvailable = false;
    private boolean mobileConnected = false;

    private boolean externalStorageReadable = false;
    private boolean externalStorageWritable = false;

    private Context context = null;
    private DisplayInfo displayInfo = null;

    private PreferenceStore preferences;
    private DatabaseSpec databaseSpec;
    private DatabaseHelper databaseHelper;

    public EnvironmentInfo(Context context, PreferenceStore prefs, DatabaseSpec dbSpec) {
        this.context = context;
        // Must run before the DatabaseHelper is built, since resolveStoragePath returns the bare
        // name unless externalStorageWritable is already true.
        checkExternalStorage();

        displayInfo = new DisplayInfo(this.context);

        // Assigned before the helper is created because getAppStoragePath, reached from the
        // helper's constructor, reads the folder resource ids from preferences.
        preferences = prefs;
        databaseSpec = dbSpec;
        // With no spec there is no helper, and getDatabaseHelper returns null.
        if (databaseSpec != null)
            databaseHelper = new DatabaseHelper(this.context, this, databaseSpec);

        this.refresh();
    }

    private void checkExternalStorage() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageWritable = true;
            externalStorageReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageReadable = true;
            externalStorageWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            externalStorageWritable = false;
            externalStorageReadable = false;
        }
    }

    public String resolveStoragePath(String subdir, String originalPath) {
        // When storage isn't writable, or the app path comes back empty, originalPath is returned
        // unchanged, giving callers a relative name.
        if (!externalStorageWritable) return originalPath;

        // Get the application storage path.
        String appRootPath = getAppStoragePath();

        if (appRootPath.equals("")) return originalPath;

        // Add the specified subdir and archive . Make sure the directory exists.
        String targetPath = appRootPath + File.separator + subdir + File.separator + originalPath;
        File resolvedFile = new File(targetPath);
        // mkdirs creates every missing level, including the sub folder and the subdir.
        if (!resolvedFile.getParentFile().exists())
            resolvedFile.getParentFile().mkdirs();

        return resolvedFile.getAbsolutePath();
    }

    public void upgradeDatabase() {
        // Reruns the migration pass with the spec given at construction; when the stored version
        // already matches the target, only onOpened runs.
        databaseHelper.safeMigrate(databaseSpec);
    }

    public PreferenceStore getPreferences() {
        return preferences;
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public boolean isLocationEnabled() {
        // Both providers must be enabled, so a device lacking either one always reports false.
        return (gpsEnabled && networkProviderEnabled);
    }

    public boolean isWifiConnected() {
        return this.wifiConnected;
    }

    public boolean isMobileConnected() {
        return this.mobileConnected;
    }

    public boolean isConnected() {
        return this.wifiConnected || this.mobileConnected;
    }

    public void refresh() {
        refreshState();
    }

    public void refreshState() {
        // Get location providers
        hasGps = false;
        gpsEnabled = false;
        hasNetworkProvider = false;
        networkProviderEnabled = false;

        // All available networks
        wifiAvailable = false;
        wifiConnected = false;
        mobileAvailable = false;
        mobileConnected = false;

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getAllProviders();
        // Presence is checked before isProviderEnabled is queried, so a missing provider leaves
        // its enabled flag false.
        for (String provider : providers) {
            if (provider.equals(LocationManager.GPS_PROVIDER))
                hasGps = true;
            if (provider.equals(LocationManager.NETWORK_PROVIDER))
                hasNetworkProvider = true;
        }
        if (hasGps)
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (hasNetworkProvider)
            networkProviderEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi network info is null on a device without Wi-Fi. The Wi-Fi flags then stay false.
        if (networkInfo != null) {
            wifiAvailable = networkInfo.isAvailable();
            wifiConnected = networkInfo.isConnected();
        }
        // Mobile info is likewise null on devices without a mobile radio, which leaves those flags
        // false.
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            mobileAvailable = networkInfo.isAvailable();
            mobileConnected = networkInfo.isConnected();
        }
    }

    public String getExternalStoragePath() {
        // An empty string signals no writable external storage; getAppStoragePath treats it as
        // having no app path.
        if (!externalStorageWritable) return "";

        File path = Environment.getExternalStorageDirectory();
        return path.getAbsolutePath();
    }

    // Get the storage path for the application
    public String getAppStoragePath() {
        String result = "";

        // If no external storage path can be found, the storage path stays empty.
        File storageDir;
        String externalPath = getExternalStoragePath();

        if (externalPath == "")
            return result;

        StringBuilder targetPath = new StringBuilder(externalPath);
        // Folder names come from string resources whose ids the preference store holds.
        String rootDir = context.getString(preferences.getRootDirResId());
        String subDir = context.getString(preferences.getSubDirResId());

        targetPath.append(File.separator);
        targetPath.append(rootDir);
        targetPath.append(File.separator);
        targetPath.append(subDir);

        // Create the parent of the storage path if it is not present.
        storageDir = new File(targetPath.toString());
        // Only the parent, the root folder, is created here; the sub folder itself is made later
        // by the mkdirs in resolveStoragePath.
        if (!storageDir.getParentFile().exists())
            storageDir.getParentFile().mkdirs();

        result = storageDir.getAbsolutePath();

        return result;
    }
}
