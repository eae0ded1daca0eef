/*
 * Robolectric tests of the shared library code as the app uses it: the main screen on unusual
 * devices, database folder rebuilding, the airport search, LocationTracker speeds and the
 * satellite view's drawing. The locations helper and fix drive the location manager directly. The
 * other tests go through Device.
 */
package gr.dalridex.barometer;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gr.dalridex.barometer.activities.ActivityAirports;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.gps.LocationSource;
import gr.dalridex.lib.gps.LocationTracker;
import gr.dalridex.lib.gps.SatelliteList;
import gr.dalridex.lib.gps.controls.SatellitesSmallView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared library's screens, views, location tracker and database under the app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LibraryTest {

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void theMainScreenStartsOnADeviceWithoutWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi network info is cleared before the application starts, so the app first sees a
        // device without Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Device.start(true);
        assertNotNull(Robolectric.buildActivity(ActivityMain.class).setup().get().findViewById(R.id.barometerValue));
    }

    @Test
    public void aRemovedDatabaseFolderIsBuiltAgainWhenTheMainScreenOpens() throws Exception {
        BarometerApp app = Device.start(true);
        Robolectric.buildActivity(ActivityMain.class).setup();
        File folder = new File(app.getDataStore().getAppStoragePath(), "data");
        // The files are deleted first because File.delete cannot remove a directory that is not
        // empty.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();

        // Opening the main screen again must recreate the folder and database. One inserted
        // reading then counted as exactly one row shows the pressure table exists and starts
        // empty.
        Robolectric.buildActivity(ActivityMain.class).setup();
        Device.logReadings(1000.0);
        SQLiteDatabase db = app.createDatabaseProvider().getReadOnlyDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "pressure"));
        db.close();
    }

    @Test
    public void aSearchForTheNearestAirportOutlastsAPauseWithinItsTimeout() {
        Device.start(true);
        // GPS is enabled before the menu click so the airport search has a provider to listen to.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        shadowOf(main).clickMenuItem(R.id.action_altimeter_airport);
        // The clock runs 30 s, the activity pauses and resumes, and then 40 s more pass: 70 s
        // since the search began. The search must still be waiting for a fix after all this.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        controller.pause().resume();
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        // Earlier start requests are dropped, so the next one checked is the one caused by the
        // fix.
        shadowOf(main).clearNextStartedActivities();

        Device.gpsFix(37.98, 23.73);
        // The fix must launch ActivityAirports.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertNotNull(pick);
        assertEquals(ActivityAirports.class.getName(), pick.getComponent().getClassName());
    }

    /**
     * Each fix uses the same longitude, so only latitude and time change between points. Idling
     * delivers the fix to the tracker's listener.
     */
    private static void fix(long time, double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(23.73);
        fix.setTime(time);
        shadowOf(locations()).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void trackedPointsHaveNoEndlessOrNegativeSpeedAndSerialize() throws Exception {
        Device.start(true);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<GeoPoint> points = new ArrayList<>();
        LocationTracker tracker = new LocationTracker(RuntimeEnvironment.getApplication());
        tracker.setGeoPointListener(points::add);
        tracker.start(0, LocationSource.Gps, true);
        // 0.001 degrees of latitude is about 111 m, which in 10 s is 40 km/h.
        fix(1_700_000_010_000L, 37.980);
        // The second fix comes 500 ms after the first, and the third is dated 5 s before the
        // first, so its time runs backwards. The fourth is 10 s after the third.
        fix(1_700_000_010_500L, 37.981);
        fix(1_700_000_005_000L, 37.982);
        fix(1_700_000_015_000L, 37.983);

        // Assumes one point per fix. A 0.5 s gap and a backwards time must both give speed 0,
        // neither huge nor negative.
        assertEquals(0f, points.get(1).speed, 0f);
        assertEquals(0f, points.get(2).speed, 0f);
        // Speed is measured from the third point: 0.001 degrees in 10 s, 40 km/h within 1 km/h.
        assertEquals(40f, points.get(3).speed, 1f);
        // writeObject throws NotSerializableException if a GeoPoint cannot be serialized, so the
        // test fails then.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(points.get(3));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void satelliteBarsStayCentredInTheirView() {
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 1; i <= 8; i++) {
            // Eight GPS satellites numbered 1 to 8, all with identical readings.
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 50f, 45f, 90f, true, true, true, false, 0f, false, 0f);
        }
        SatellitesSmallView view = new SatellitesSmallView(RuntimeEnvironment.getApplication());
        // The GnssStatus is converted into a GpsStatus, and its satellites are wrapped in a
        // SatelliteList for the view.
        view.setSatellites(new SatelliteList(GpsStatus.create(status.build(), 0).getSatellites().iterator()));
        // Laying the view out at 200 by 60 gives Device.picture a size to draw.
        view.layout(0, 0, 200, 60);
        Bitmap bitmap = Device.picture(view);

        // Near the left and right edges the pixels at y 50 are transparent, while the middle is
        // painted. The bars therefore sit centred with empty margins on both sides.
        assertEquals(0, bitmap.getPixel(4, 50));
        assertEquals(0, bitmap.getPixel(195, 50));
        assertTrue(bitmap.getPixel(100, 50) != 0);
    }
}
