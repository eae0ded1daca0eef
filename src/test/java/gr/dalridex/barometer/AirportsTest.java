/*
 * Robolectric tests of the airport picker and the main screen's airport altimeter. They check the
 * list order, the distances, the compass arrow and the marking of the current airport. They walk
 * the query dialog through its Yes, No and offline answers and check the result codes and extras
 * each one returns. Further tests check that the main screen keeps the chosen airport and fetches
 * its pressure: after a pick, on refresh and at start. The WeatherStub rule answers the station
 * queries and counts them.
 */
package gr.dalridex.barometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.TimeUnit;

import gr.dalridex.barometer.activities.ActivityAirports;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.controls.AltimeterValueControl;
import gr.dalridex.barometer.stubs.WeatherStub;
import gr.dalridex.barometer.weather.Station;
import gr.dalridex.lib.d.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The airport picker, with the weather stand-in answering the station queries. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AirportsTest {
    /**
     * Its requestCount shows whether any weather query was made, which tells the Yes path apart
     * from the No and offline paths.
     */
    @Rule
    public final WeatherStub weather = new WeatherStub();

    /** Opens the picker near Athens, with the given airport as the current one. */
    static ActivityAirports openPicker(String current) {
        // The orientation sensor is added before the activity starts, so the picker has a compass
        // to listen to.
        new ShadowSensorManager().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        Device.start(true);
        // The current airport comes as a comma-separated name, ICAO, IATA and type string in the
        // "id" extra, and the position in decimal degrees.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAirports.class)
                .putExtra("id", current).putExtra("latitude", 37.98).putExtra("longitude", 23.73);
        // setup runs the activity through create, start and resume, so the list is filled before
        // the picker is returned.
        return Robolectric.buildActivity(ActivityAirports.class, intent).setup().get();
    }

    private static AlertDialog tap(ActivityAirports picker, int position) {
        // The click runs the picker's item listener, which opens a dialog; the newest dialog is
        // returned for the test to answer.
        shadowOf((ListView) picker.findViewById(R.id.list_airports)).performItemClick(position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void goOffline() {
        // Both Wi-Fi and mobile are marked disconnected, so whichever network type the picker
        // checks reports no connection.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void nearestComeFirstWithDistanceAndACompassArrowAndTheCurrentOneIsMarked() {
        // Sydney is the current airport, so it must be both the farthest entry and the marked one.
        ActivityAirports picker = openPicker("Sydney Kingsford Smith Airport,YSSY,SYD,3");
        ListView list = (ListView) picker.findViewById(R.id.list_airports);
        Station nearest = (Station) list.getAdapter().getItem(0);
        // LGAV is nearest to the Athens start point, and its row shows the distance with one
        // decimal and the kilometres label.
        assertEquals("LGAV", nearest.getIcao());
        TextView distance = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtDistance);
        assertEquals("19.5 " + picker.getString(R.string.label_kilometers), distance.getText().toString());

        SensorManager sensors = (SensorManager) picker.getSystemService(Context.SENSOR_SERVICE);
        Sensor compass = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Heading 90 is sent as the first orientation value. After the looper runs, the arrow is
        // rotated to the station's bearing minus 90; for example, a bearing of 100 gives 10.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] { 90f, 0f, 0f }).build());
        ShadowLooper.idleMainLooper();
        float rotation = list.getAdapter().getView(0, null, list).findViewById(R.id.imgBearing).getRotation();
        assertEquals(nearest.getBearing() - 90f, rotation, 0.01f);

        // The row check below needs the current airport's row on screen, and it is given 300 ms of
        // main-looper time to get there.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        int last = list.getAdapter().getCount() - 1;
        assertEquals("YSSY", ((Station) list.getAdapter().getItem(last)).getIcao());
        // getChildAt counts only the rows on screen, hence the offset by the first visible
        // position.
        assertTrue(list.getChildAt(last - list.getFirstVisiblePosition()).isActivated());
    }

    @Test
    public void onlineYesQueriesTheStationAndReturnsIt() throws Exception {
        ActivityAirports picker = openPicker("");
        // Online, tapping an airport first asks whether to query it.
        AlertDialog question = tap(picker, 0);
        assertEquals(picker.getString(R.string.msg_location_query), shadowOf(question).getMessage().toString());
        // Yes starts the query, and the picker finishes only once the answer is in, so the test
        // waits on isFinishing.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(picker::isFinishing);

        assertTrue(weather.requestCount() > 0);
        // 2 equals RESULT_FIRST_USER + 1, the same code the offline OK path returns, and the
        // station's ICAO, IATA and type come back as extras.
        assertEquals(2, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("LGAV", result.getStringExtra("icao"));
        assertEquals("ATH", result.getStringExtra("iata"));
        assertEquals(3, result.getIntExtra("type", 0));
    }

    @Test
    public void aStationThatDoesNotAnswerIsReportedInvalid() throws Exception {
        ActivityAirports picker = openPicker("");
        ListView list = (ListView) picker.findViewById(R.id.list_airports);
        int tokyo = 0;
        // RJTT's place in the distance-sorted list is not fixed, so the loop scans for it and
        // assumes it is present.
        while (!"RJTT".equals(((Station) list.getAdapter().getItem(tokyo)).getIcao())) {
            tokyo++;
        }
        AlertDialog question = tap(picker, tokyo);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when a dialog newer than the question appears, which is the
        // invalid-station message.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != question);

        AlertDialog invalid = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message names the station, and the picker stays open for another choice.
        assertEquals(picker.getString(R.string.msg_location_invalid, "Tokyo Haneda Airport"), shadowOf(invalid).getMessage().toString());
        assertTrue(!picker.isFinishing());
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static ActivityMain openMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Two seconds of main-looper time let the main screen's posted start-up work run before
        // the test goes on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void theNearestAirportIsKeptForTheAltimeterAndItsPressureFetched() throws Exception {
        Device.start(true);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS must be enabled for the fix sent below to reach the main screen.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityMain main = openMain();
        shadowOf(main).clickMenuItem(R.id.action_altimeter_airport);
        Device.gpsFix(37.98, 23.73);

        // Robolectric records the started picker instead of running it, so the test builds it from
        // the recorded Intent itself.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAirports.class.getName(), pick.getComponent().getClassName());
        ActivityAirports picker = Robolectric.buildActivity(ActivityAirports.class, pick).setup().get();
        // No takes the nearest airport without a query, and its result is handed back to the main
        // screen as Android would.
        tap(picker, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The pick is saved under "qnh" in the same name, ICAO, IATA, type form, and its pressure,
        // 1021 here, reaches "lastQnh" after a background fetch.
        assertEquals("Athens International Airport Eleftherios Venizelos,LGAV,ATH,3", prefs().getString("qnh", ""));
        Device.waitFor(() -> prefs().getFloat("lastQnh", 0f) == 1021f);
        assertEquals(1021f, prefs().getFloat("lastQnh", 0f), 0f);
    }

    @Test
    public void refreshFetchesTheAirportPressureAndTheAltitudeFollows() throws Exception {
        Device.start(true);
        // A stored airport with an old lastQnh of 1000 is the starting point for the altitude.
        prefs().edit().putString("qnh", "Athens,LGAV,ATH,3").putFloat("lastQnh", 1000f).commit();
        ActivityMain main = openMain();
        Device.feed(1011.0f);
        AltimeterValueControl elevation = (AltimeterValueControl) main.findViewById(R.id.altimeterElevation);
        // 28 ft a hectopascal, in metres: 11 hPa below the airport pressure gives -93.9.
        assertEquals(-93.0, elevation.getValue(), 0.001);

        // Refresh replaces 1000 with 1021, so the same 1011 reading now lies 10 hPa below it and
        // the altitude turns positive.
        shadowOf(main).clickMenuItem(R.id.action_altimeter_refresh);
        // The background fetch posts the redraw before it saves the pressure and its date.
        Device.waitFor(() -> elevation.getValue() == 85.0 && prefs().getLong("lastQnhDate", 0) != 0);
        assertEquals(85.0, elevation.getValue(), 0.001);
        assertEquals(1021f, prefs().getFloat("lastQnh", 0f), 0f);
        // lastQnhDate is compared with a fixed instant in epoch milliseconds, not with the current
        // clock.
        assertEquals(new DateTime("2025-01-16T06:50:00Z").getTimeInMillis(), prefs().getLong("lastQnhDate", 0));
    }

    @Test
    public void theAirportPressureIsFetchedAtStartWhenAskedFor() throws Exception {
        Device.start(true);
        // With updateAltimeterStartup set, the main screen fetches the airport pressure on start
        // without a menu tap.
        prefs().edit().putString("qnh", "Athens,LGAV,ATH,3").putBoolean("updateAltimeterStartup", true).commit();
        openMain();
        Device.waitFor(() -> prefs().getFloat("lastQnh", 0f) == 1021f);
        assertEquals(1021f, prefs().getFloat("lastQnh", 0f), 0f);
    }

    @Test
    public void noReturnsAtOnceAndOfflineASingleOkReturns() {
        ActivityAirports picker = openPicker("");
        // No on the second row finishes at once, and no weather request is made.
        tap(picker, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertEquals(0, weather.requestCount());

        goOffline();
        // A new picker is built from the first one's intent, now with both networks down; its
        // dialog offers only OK, which returns the tapped airport without a query.
        ActivityAirports offline = Robolectric.buildActivity(ActivityAirports.class, picker.getIntent()).setup().get();
        AlertDialog ok = tap(offline, 0);
        assertEquals(offline.getString(R.string.msg_location_query_noconnection), shadowOf(ok).getMessage().toString());
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_FIRST_USER + 1, shadowOf(offline).getResultCode());
        assertEquals("LGAV", shadowOf(offline).getResultIntent().getStringExtra("icao"));
    }
}
