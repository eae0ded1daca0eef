/*
 * Robolectric tests for the work done outside the screens. The first group covers the
 * pressure-logging alarm: it follows the settings, is rearmed after boot and is armed on the main
 * screen's first start. BarometerService then logs readings reduced to sea level and to the home
 * station, with the station chosen by Wi-Fi name or by a GPS fix. The last group covers the
 * barometer widget: its provider, its drawing service, its refresh alarm and its tap actions.
 * Helpers seed locations and old readings straight into the app's SQLite database and read logged
 * rows back. They fire alarms by hand by starting the service from the saved PendingIntent.
 */
package gr.dalridex.barometer;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.stubs.WeatherStub;
import gr.dalridex.barometer.widgets.BarometerWidgetProvider;
import gr.dalridex.barometer.widgets.BarometerWidgetService;
import gr.dalridex.barometer.widgets.WidgetAction;
import gr.dalridex.barometer.widgets.WidgetUpdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background pressure logging and the home-screen widget, as Android runs them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundTest {
    @Rule
    public final WeatherStub weather = new WeatherStub();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SQLiteDatabase db() {
        // Each call asks the app's database provider for a writable database, which the tests
        // insert into and query directly.
        return ((BarometerApp) app()).createDatabaseProvider().getWritableDatabase();
    }

    private static void storeLocation(String name, double latitude, double longitude, int elevation, boolean home, String wifi) {
        // Every stored location gets LGAV and ATH as its airport; wifi holds the network name tied
        // to the place, or empty for none.
        db().execSQL("INSERT INTO location (name, lat, lon, ele, is_home, qnh_icao, qnh_iata, wifi) VALUES (?, ?, ?, ?, ?, 'LGAV', 'ATH', ?)",
                new Object[] { name, latitude, longitude, elevation, home ? 1 : 0, wifi });
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Does the host's part when the logging alarm fires: runs BarometerService. */
    private static BarometerService fireLoggingAlarm() {
        // getNextScheduledAlarm also removes the alarm from the shadow's list, unlike the
        // peekNextScheduledAlarm used in other tests.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BarometerService.class.getName(), start.getComponent().getClassName());
        // create and then startCommand with flags 0 and start id 1 stand in for what the alarm's
        // PendingIntent would start.
        return Robolectric.buildService(BarometerService.class, start).create().startCommand(0, 1).get();
    }

    /** The rows logged in the last hour, once the save on its own thread has written them. */
    private static Cursor loggedRows() throws Exception {
        // Only rows dated within the last hour count, so seeded old readings are left out; the
        // query runs again for a fresh cursor placed on its first row.
        String recent = "SELECT * FROM pressure WHERE date > " + (System.currentTimeMillis() - 3600000L);
        Device.waitFor(() -> db().rawQuery(recent, null).getCount() > 0);
        Cursor rows = db().rawQuery(recent, null);
        rows.moveToFirst();
        return rows;
    }

    private static double column(Cursor row, String name) {
        return row.getDouble(row.getColumnIndex(name));
    }

    @Test
    public void theLoggingAlarmFollowsTheSettingsAndIsRearmedAfterBoot() {
        Device.start(true);
        // The interval is stored as text in minutes; 15 becomes 15 * 60 * 1000 = 900000 ms.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("pressureTrackingInterval", "15").commit();
        // The boot broadcast is limited to this package, and idling the looper lets the receiver
        // rearm the alarm.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(15 * 60 * 1000L, alarms().peekNextScheduledAlarm().interval);

        // With logging switched off, reschedule cancels the alarm instead of setting one.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("pressureTracking", false).commit();
        new ServiceScheduler(app(), (gr.dalridex.barometer.settings.BarometerSettings) ((BarometerApp) app()).createSettings()).reschedule();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void theFirstStartOfTheMainScreenArmsTheLoggingAlarm() {
        Device.start(true);
        Robolectric.buildActivity(ActivityMain.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(BarometerService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // With no interval saved, the alarm repeats every hour.
        assertEquals(60 * 60 * 1000L, alarm.interval);
    }

    @Test
    public void aLoggedReadingAtAWifiStationIsReducedToSeaLevelAndToHome() throws Exception {
        Device.start(true);
        // normalizePressure turns on the sea-level and home reductions checked below.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("normalizePressure", true).commit();
        storeLocation("Home", 37.98, 23.73, 100, true, "");
        // The Chalet at 1000 m is tied to the Wi-Fi network Mountain; Home at 100 m is the station
        // the readings are moved to.
        storeLocation("Chalet", 38.5, 22.5, 1000, false, "Mountain");
        // The network name differs in case from the stored Mountain, so the test passes only if
        // the match ignores case.
        Device.connectWifi("mountain");
        // 20 days back is 20 * 24 * 3600000 = 1728000000 ms before now.
        db().execSQL("INSERT INTO pressure (date, value_o) VALUES (?, 1000)", new Object[] { System.currentTimeMillis() - 20L * 24 * 3600000 });
        new ServiceScheduler(app(), (gr.dalridex.barometer.settings.BarometerSettings) ((BarometerApp) app()).createSettings()).reschedule();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        BarometerService service = fireLoggingAlarm();
        Device.feed(900f);
        Cursor row = loggedRows();
        // Exactly one recent row, and its raw value_o keeps the sensor reading unchanged.
        assertEquals(1, row.getCount());
        assertEquals(900.0, column(row, "value_o"), 0.001);
        // The reading 20 days old is past the 14 days kept; the task deletes it after its insert.
        Device.waitFor(() -> db().rawQuery("SELECT * FROM pressure", null).getCount() == 1);
        assertEquals(1, db().rawQuery("SELECT * FROM pressure", null).getCount());
        // 900 hPa at 1000 m: exp(0.119 + 0.0013) = 1.1278, so 1015.0 at sea level.
        assertEquals(900.0 * Math.exp(0.1203), column(row, "value_q"), 0.01);
        // And back up to the home station's 100 m.
        assertEquals(900.0 * Math.exp(0.1203) * Math.exp(-0.0119 - 0.000013), column(row, "value_p"), 0.01);
        // The reading also becomes the lowest value PressureManager has recorded.
        assertEquals(900.0, gr.dalridex.barometer.pressure.PressureManager.getMinRecorded(), 0.001);
        // The service stops itself after saving; with Wi-Fi choosing the station, no airport
        // pressure is fetched.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, weather.requestCount());
    }

    @Test
    public void withoutWifiTheStationWithin200MetresOfAFixIsUsedWithItsAirportPressure() throws Exception {
        Device.start(true);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("normalizePressure", true)
                .putBoolean("useAirports", true).putString("appConnection", "2").commit();
        storeLocation("Home", 37.98, 23.73, 100, true, "");
        // The fix below lies about 14 m from this location, well inside 200 m, while Home is
        // kilometres away.
        storeLocation("Airport", 37.9364, 23.9445, 94, false, "");
        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        new ServiceScheduler(app(), (gr.dalridex.barometer.settings.BarometerSettings) ((BarometerApp) app()).createSettings()).reschedule();

        BarometerService service = fireLoggingAlarm();
        // No fix yet: the reading waits for one.
        Device.feed(1005f);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The service is still registered, so the first reading was not logged.
        assertTrue(shadowOf(sensors).hasListener(service));
        Device.gpsFix(37.9365, 23.9446);
        Device.feed(1005f);
        Cursor row = loggedRows();
        // value_q is the airport's 1021 rather than a reduction of 1005, and the request count
        // shows that it was fetched.
        assertEquals(1021.0, column(row, "value_q"), 0.001);
        assertTrue(weather.requestCount() > 0);
    }

    @Test
    public void aPlacedWidgetShowsThePressureAndItsTapRefreshesOrOpensTheApp() {
        Device.start(true);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        // Creating the widget runs onUpdate, which starts the drawing service; the test then runs
        // that recorded service itself.
        int id = shadowOf(widgets).createWidget(BarometerWidgetProvider.class, R.layout.widget_barometer);
        Intent draw = shadowOf((android.app.Application) app()).getNextStartedService();
        assertEquals(BarometerWidgetService.class.getName(), draw.getComponent().getClassName());
        Robolectric.buildService(BarometerWidgetService.class, draw).create().startCommand(0, 1);
        Device.feed(1013.25f);
        View widget = shadowOf(widgets).getViewFor(id);
        // One decimal in the default unit, so 1013.25 rounds half up to 1013.3.
        assertEquals("1013.3", ((TextView) widget.findViewById(R.id.widgetValue)).getText().toString());
        assertEquals(app().getString(R.string.pressure_value_hpa), ((TextView) widget.findViewById(R.id.widgetUnit)).getText().toString());

        // The default tap action opens ActivityMain.
        widget.findViewById(R.id.widgetLayout).performClick();
        assertEquals(ActivityMain.class.getName(), shadowOf((android.app.Application) app()).getNextStartedActivity().getComponent().getClassName());

        // In inches and with the refresh action, as the settings pages redraw it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("barometerType", "3").putString("barometerWidgetAction", "0").commit();
        // A new service instance picks up barometerType 3 and action 0, because it reads the
        // settings when it draws.
        Robolectric.buildService(BarometerWidgetService.class, draw).create().startCommand(0, 2);
        Device.feed(1013.25f);
        widget = shadowOf(widgets).getViewFor(id);
        // 1013.25 hPa is 29.92 inches of mercury, shown with two decimals.
        assertEquals("29.92", ((TextView) widget.findViewById(R.id.widgetValue)).getText().toString());
        widget.findViewById(R.id.widgetLayout).performClick();
        // With the refresh action, the tap restarts BarometerWidgetService instead.
        Intent refresh = shadowOf((android.app.Application) app()).getNextStartedService();
        assertEquals(BarometerWidgetService.class.getName(), refresh.getComponent().getClassName());
    }

    @Test
    public void placingAWidgetArmsItsRefreshAlarm() {
        Device.start(true);
        shadowOf(AppWidgetManager.getInstance(app())).createWidget(BarometerWidgetProvider.class, R.layout.widget_barometer);
        // Placing a widget runs onUpdate, which sets the refresh alarm with the default widget
        // interval of 30 minutes.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(BarometerWidgetService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(30 * 60 * 1000L, alarm.interval);
    }

    @Test
    public void twoStartsBeforeTheReadingDrawTheWidgetsOfBoth() {
        Device.start(true);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        int[] ids = shadowOf(widgets).createWidgets(BarometerWidgetProvider.class, R.layout.widget_barometer, 3);
        // The first start carries two of the three ids; the second start, made before any reading,
        // carries the third.
        Intent first = new Intent(app(), BarometerWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ids[0], ids[1] });
        BarometerWidgetService service = Robolectric.buildService(BarometerWidgetService.class, first).create().startCommand(0, 1).get();
        // Calling onStartCommand directly on the same instance makes a second start while
        // listening is still true, so the ids are merged.
        service.onStartCommand(new Intent(first).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ids[2] }), 0, 2);
        // One reading of 1002 draws all three widgets as 1002.0.
        Device.feed(1002f);
        for (int id : ids) {
            assertEquals("1002.0", ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.widgetValue)).getText().toString());
        }
    }

    @Test
    public void theWidgetAlarmRedrawsEveryPlacedWidget() {
        Device.start(true);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        int id = shadowOf(widgets).createWidget(BarometerWidgetProvider.class, R.layout.widget_barometer);
        // 20 minutes gives an interval of 1200000 ms.
        new WidgetUpdater(app()).update(20);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(20 * 60 * 1000L, alarm.interval);
        // The alarm intent carries no ids, so the service falls back to every placed widget.
        Robolectric.buildService(BarometerWidgetService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        Device.feed(1002f);
        assertEquals("1002.0", ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.widgetValue)).getText().toString());
    }

    @Test
    public void widgetActionValuesMapToTheirActions() {
        // fromValue and fromString follow one rule: only "0" gives Resfresh.
        assertEquals(WidgetAction.Resfresh, WidgetAction.fromValue("0"));
        assertEquals(WidgetAction.OpenActivity, WidgetAction.fromValue("1"));
        assertEquals(WidgetAction.OpenActivity, WidgetAction.fromString(null));
        assertEquals(WidgetAction.OpenActivity, WidgetAction.fromString("9"));
    }
}
