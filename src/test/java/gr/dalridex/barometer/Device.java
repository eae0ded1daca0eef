/*
 * Shared setup for Robolectric tests, plus helpers that stand in for the device. Tests call start
 * first. The other helpers then write pressure rows, connect Wi-Fi, deliver GPS fixes and sensor
 * readings, wait on the main looper and render views to bitmaps. Helpers that hand events to
 * listeners idle the main looper so that the app's callbacks have run when they return.
 */
package gr.dalridex.barometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device as a phone has it, for tests that run with a lazily created application: the clock at
 * today, external storage mounted and a pressure sensor, all in place before BarometerApp starts.
 */
public final class Device {
    private Device() {
    }

    public static BarometerApp start(boolean withBarometer) {
        // Robolectric's framework clock starts at 1970; a phone's shows today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Marks external storage as mounted before the application starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (withBarometer) {
            new ShadowSensorManager().addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        }
        // The application is created lazily, so this fetch may be what first creates BarometerApp,
        // after the settings above.
        return (BarometerApp) RuntimeEnvironment.getApplication();
    }

    /** Stores logged readings (hPa) in the table pressure, as BarometerService does. */
    public static void logReadings(double... values) {
        // A step of 0 minutes gives every row the same date.
        logReadingsEvery(0, values);
    }

    /** As logReadings, the newest first and each one the given minutes older than the one before. */
    public static void logReadingsEvery(int minutes, double... values) {
        android.database.sqlite.SQLiteDatabase db = ((BarometerApp) RuntimeEnvironment.getApplication()).createDatabaseProvider().getWritableDatabase();
        // Example: logReadingsEvery(60, 1020, 1016) writes 1020 at the current time and 1016 at
        // 3,600,000 ms earlier.
        long date = System.currentTimeMillis();
        for (double value : values) {
            // The same value goes into both value_o and value_p.
            db.execSQL("INSERT INTO pressure (date, value_o, value_p) VALUES (?, ?, ?)", new Object[] { date, value, value });
            // The long literal makes the product long, so large minute counts cannot overflow int
            // arithmetic.
            date -= minutes * 60000L;
        }
    }

    /** Connects the device's Wi-Fi to the named network. */
    public static void connectWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is wrapped in double quotes, the form WifiInfo uses to report a plain-text
        // network name.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Hands the location manager a GPS fix at the given place. */
    public static void gpsFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // Idling runs the location callbacks the fix posted, so the app has reacted by the time
        // this returns.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is tried before each 25 ms sleep, for at most 200 rounds, about 5 s. After
        // that the method returns silently even if the condition never held, so callers must
        // assert it themselves.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Sends one reading in hPa to every listener of the pressure sensor. */
    public static void feed(float hPa) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // A single-value event carries the reading in values[0]. This needs start(true) to have
        // added the pressure sensor first.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { hPa }).build());
        ShadowLooper.idleMainLooper();
    }

    /** Draws the view, as the screen shows it, into a bitmap of its size. */
    public static Bitmap picture(View view) {
        // The view must already be laid out, because Bitmap.createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
