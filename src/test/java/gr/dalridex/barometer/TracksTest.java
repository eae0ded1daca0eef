/*
 * Drives the app's altitude recording end to end under Robolectric. ActivityMain's menu and record
 * dialog ask for a tracking service start, and the test hands that intent to a service it built
 * and bound for the activity. It then feeds pressures and checks the rows the service writes to
 * a_tracking and a_tracking_d. The tracks list, the track detail and the full-screen graph are run
 * over rows that storeTrack writes directly. Every check reads the app's own database through db()
 * and query(). hostService must run before the activity is set up, and record works only for a
 * name not used before.
 */
package gr.dalridex.barometer;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import gr.dalridex.barometer.activities.ActivityAltimeterTrack;
import gr.dalridex.barometer.activities.ActivityAltimeterTracks;
import gr.dalridex.barometer.activities.ActivityAltitudeGraph;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.notification.Notify;
import gr.dalridex.barometer.tracking.AltimeterTrackingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording altitude tracks, as ActivityMain and the tracking service run them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TracksTest {
    /**
     * The action of the start intent the record dialog asks for. Robolectric's startService only
     * records the intent and runs nothing, so started(START) picks it from those recordings.
     */
    private static final String START = "gr.dalridex.barometer.tracking.ALTIMETER_DOWNLOAD_SERVICE";

    /**
     * Goes through the app's own database provider, so every query sees the rows the activities
     * and the service wrote in this test.
     */
    private static SQLiteDatabase db() {
        return ((BarometerApp) RuntimeEnvironment.getApplication()).createDatabaseProvider().getWritableDatabase();
    }

    /**
     * Leaves the cursor on its first row so callers can read columns at once. On an empty result
     * moveToFirst fails and reading a column throws, so then only getCount means anything, as the
     * deletion checks use it.
     */
    private static Cursor query(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        c.moveToFirst();
        return c;
    }

    /** The main screen with a pressure sensor and an airport pressure of 1013 hPa stored. */
    private static ActivityMain launch() {
        // Stored before the activity is built, so ActivityMain finds an airport pressure on setup.
        // The recording checks derive their altitudes from this 1013.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putFloat("lastQnh", 1013f).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs what the activity posted for its first two seconds before the test reads the screen
        // or the menu.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return main;
    }

    /** Answers the record dialog with OK, keeping the name and interval it offers. */
    private static AlertDialog startFromMenu(ActivityMain main) {
        shadowOf(main).clickMenuItem(R.id.action_altimeter_record_start);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK is clicked with the name field left empty; the first test shows that the track then
        // takes the hint as its name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** The newest service start the app asked for with this action, or null. */
    private static Intent started(String action) {
        // Walks back from the end of the recorded starts, so a later request for the same action
        // wins, for example the stop's status intent over the start's.
        java.util.List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).getAction())) {
                return all.get(i);
            }
        }
        return null;
    }

    /**
     * Does the host's part: the service that the main screen binds on resume (Android creates it
     * for the bind) hands the app its binder.
     */
    private static AltimeterTrackingService hostService() {
        // Robolectric does not create a bound service by itself, so the test builds one. The same
        // object later gets the start intents and is checked with isRunning.
        AltimeterTrackingService service = Robolectric.buildService(AltimeterTrackingService.class).create().get();
        // The intent matches the one the app binds with (action plus package), so bindService on
        // resume connects to this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("gr.dalridex.barometer.tracking.IAltimeterTracker").setPackage(RuntimeEnvironment.getApplication().getPackageName()),
                new ComponentName(RuntimeEnvironment.getApplication(), AltimeterTrackingService.class), service.onBind(null));
        return service;
    }

    /** Starts a track named so from the main menu and hands the service the start the app asked for. */
    private static void record(ActivityMain main, AltimeterTrackingService service, String name) {
        shadowOf(main).clickMenuItem(R.id.action_altimeter_record_start);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric only records the start, so the test delivers it here with startId 1. If the
        // dialog refused the name, started would return an older track's intent, so each call
        // needs a new name.
        service.onStartCommand(started(START), 0, 1);
    }

    /** Runs the status overlay the service asked for and reads what it shows. */
    private static String overlaySays(Intent status) {
        // A fresh Notify for each call, created and started with startId 1 on the given status
        // intent.
        Notify overlay = Robolectric.buildService(Notify.class, status).create().startCommand(0, 1).get();
        WindowManager windows = (WindowManager) overlay.getSystemService(Context.WINDOW_SERVICE);
        java.util.List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // Takes the last view added to the window manager, so when several overlays were shown in
        // one test, the newest one's text is read.
        return ((TextView) shown.get(shown.size() - 1).findViewById(R.id.txtNotification)).getText().toString();
    }

    /** The options menu as the window builds and prepares it. */
    private static Menu optionsMenu(ActivityMain main) {
        // The test keeps this one menu and reads its items again after recording without preparing
        // it again. The visibility read later therefore comes from the items as they are then, not
        // from a new prepare call.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static long stopDate(String name) {
        // Greater than zero once a stop has written the track's end; throws if no row has the
        // name.
        return query("SELECT date_stop FROM a_tracking WHERE name = ?", name).getLong(0);
    }

    /**
     * Opens the record dialog once and answers OK, then tries again at once, so the dialog offers
     * the same date name a second time.
     */
    @Test
    public void startingATrackNamesItByDateAndRefusesANameAlreadyUsed() {
        Device.start(true);
        ActivityMain main = launch();
        AlertDialog dialog = startFromMenu(main);
        // The device's clock, with its calendar month.
        android.text.format.Time now = new android.text.format.Time();
        now.setToNow();
        // Time.month counts from 0, hence the +1. The result is the zero-padded year, month, day,
        // hour and minute joined by underscores, which the empty name field shows as its hint.
        String name = String.format(Locale.ENGLISH, "%04d_%02d_%02d_%02d_%02d", now.year, now.month + 1, now.monthDay, now.hour, now.minute);
        assertEquals(name, ((TextView) dialog.findViewById(R.id.txtName)).getHint().toString());

        // OK with an empty field stored the track under the hint name. The start intent carries
        // the new row's _id and the dialog's default interval of 30.
        Cursor track = query("SELECT _id FROM a_tracking WHERE name = ?", name);
        Intent asked = started(START);
        assertEquals(track.getLong(0), asked.getLongExtra("id", 0));
        assertEquals(30, asked.getIntExtra("interval", 0));

        // Same minute, same hint: the app answers with a refusal dialog naming the track instead
        // of asking for a second start, so only one START intent is recorded.
        startFromMenu(main);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.service_record_name_double, name), shadowOf(refused).getMessage().toString());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream().filter(i -> START.equals(i.getAction())).count());
    }

    /**
     * Records "hill" against 1013 hPa and feeds two pressures one interval apart. It then checks
     * the stored points, the foreground notification's title, the summary the stop writes and the
     * stopped overlay.
     */
    @Test
    public void recordingStoresAPointAPollWithTheNotificationAndStopsFromTheMenu() {
        Device.start(true);
        AltimeterTrackingService service = hostService();
        ActivityMain main = launch();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Menu menu = optionsMenu(main);
        assertTrue(menu.findItem(R.id.action_altimeter_record_start).isVisible());
        record(main, service, "hill");
        // The service asked Notify for its started status; started() finds that intent and
        // overlaySays runs it.
        Intent status = started("gr.dalridex.barometer.tracking.NOTIFICATION_SERVICE");
        assertEquals(main.getString(R.string.label_altimeter_status_started), overlaySays(status));
        assertTrue(menu.findItem(R.id.action_altimeter_record_stop).isVisible());
        assertFalse(menu.findItem(R.id.action_altimeter_record_start).isVisible());
        // A second start while the track runs leaves the service tracking.
        service.onStartCommand(started(START), 0, 2);
        assertFalse(shadowOf(service).isStoppedBySelf());

        // 1013 - 1003 hPa at 28 ft each: 280 ft, 85 m.
        Device.feed(1003f);
        // Thirty seconds, the dialog's default interval, pass before the second reading, and the
        // table then holds two points.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // 1013 - 1001 = 12 hPa at 28 ft each is 336 ft, or 102.4 m, shown as 102. The notification
        // title, the maximum and the climb all use this value.
        Device.feed(1001f);
        Cursor points = query("SELECT altitude FROM a_tracking_d ORDER BY _id");
        assertEquals(2, points.getCount());
        assertEquals(85, points.getInt(0));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(shadowOf(service).getLastForegroundNotificationId());
        // The title carries the newest altitude, 102 m, not the first point's 85.
        assertEquals(main.getString(R.string.service_status_title, 102), shown.extras.getString(Notification.EXTRA_TITLE));

        shadowOf(main).clickMenuItem(R.id.action_altimeter_record_stop);
        Cursor summary = query("SELECT * FROM a_tracking WHERE name = 'hill'");
        // Summary over the two points: max 102, min 85, and up 102 - 85 = 17 m, the one climb
        // between them.
        assertEquals(2, summary.getInt(summary.getColumnIndex("rec_count")));
        assertEquals(102, summary.getInt(summary.getColumnIndex("altitude_max")));
        assertEquals(85, summary.getInt(summary.getColumnIndex("altitude_min")));
        assertEquals(17, summary.getInt(summary.getColumnIndex("altitude_up")));
        assertTrue(stopDate("hill") > 0);
        // The stop from the menu ended the service as well as writing date_stop.
        assertFalse(service.isRunning());
        // The newest status intent is the one the stop asked for, so the overlay now shows the
        // stopped text.
        assertEquals(main.getString(R.string.label_altimeter_status_stopped), overlaySays(started("gr.dalridex.barometer.tracking.NOTIFICATION_SERVICE")));
    }

    /**
     * Without launch() no lastQnh is stored. Both readings are still counted, but every altitude
     * stays 0, in the points and in the summary alike.
     */
    @Test
    public void aTrackRecordedBeforeAnyAirportPressureCountsItsReadingsWithoutAltitudes() {
        Device.start(true);
        AltimeterTrackingService service = hostService();
        // Built without the two-second idle that launch() adds. hostService ran first, so the bind
        // still connects.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        record(main, service, "Ridge walk");
        Device.feed(1003f);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Device.feed(1001f);
        shadowOf(main).clickMenuItem(R.id.action_altimeter_record_stop);
        Cursor summary = query("SELECT rec_count, altitude_max, altitude_min, altitude_up FROM a_tracking WHERE name = 'Ridge walk'");
        assertEquals(2, summary.getInt(0));
        assertEquals(0, summary.getInt(1));
        assertEquals(0, summary.getInt(2));
        assertEquals(0, summary.getInt(3));
        Cursor points = query("SELECT COUNT(*), MIN(altitude), MAX(altitude) FROM a_tracking_d d JOIN a_tracking t ON d.track_id = t._id WHERE t.name = 'Ridge walk'");
        assertEquals(2, points.getInt(0));
        assertEquals(0, points.getInt(1));
        assertEquals(0, points.getInt(2));
    }

    /**
     * Ends one track through the broadcast the test ties to the notification's stop action. It
     * ends a second track through the battery monitor, which acts only when its preference is on.
     */
    @Test
    public void theNotificationsStopActionAndALowBatteryEndTheTrack() {
        Device.start(true);
        AltimeterTrackingService service = hostService();
        ActivityMain main = launch();
        record(main, service, "walk");
        // Receiving this broadcast stops the service and writes the track's date_stop.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("stopAltimeterService"));
        ShadowLooper.idleMainLooper();
        assertFalse(service.isRunning());
        assertTrue(stopDate("walk") > 0);

        // Set before "climb" starts; "walk" was recorded without it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("altimeterBatteryMonitor", true).commit();
        // A new name, since record would otherwise hand the service the older track's start
        // intent.
        record(main, service, "climb");
        // One intent object is reused, and each putExtra replaces the earlier value. It sends 30
        // of 100 discharging, then 8 charging, then 8 still but discharging.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        // 30% while discharging does not stop the track.
        assertTrue(service.isRunning());
        RuntimeEnvironment.getApplication().sendBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 8)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        // 8% does not stop it while charging.
        assertTrue(service.isRunning());
        RuntimeEnvironment.getApplication().sendBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        // 8% while discharging ends the track and writes its stop date.
        assertFalse(service.isRunning());
        assertTrue(stopDate("climb") > 0);
    }

    @Test
    public void aStatusOverlayStartedWithoutTextStopsWithoutShowingAnything() {
        // An overlay started without a text extra stops itself at once; a second run with text
        // shows it.
        Device.start(true);
        Intent empty = new Intent("gr.dalridex.barometer.tracking.NOTIFICATION_SERVICE");
        ServiceController<Notify> overlay = Robolectric.buildService(Notify.class, empty).create().startCommand(0, 1);
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        overlay.destroy();
        // putExtra changes the same intent, so this second overlay starts with the text.
        assertEquals("shown", overlaySays(empty.putExtra("text", "shown")));
    }

    /**
     * Writes a finished track straight into both tables, bypassing the service, so the list and
     * the detail can be checked against known figures.
     */
    private static long storeTrack(String name, int max, int min, int up, int down, double... altitudes) {
        SQLiteDatabase db = db();
        // One hour ago plus one minute for each track already stored, so a track stored later
        // starts later. With two stored, "hill" starts a minute after "lake".
        long start = System.currentTimeMillis() - 3600000L + query("SELECT COUNT(*) FROM a_tracking").getLong(0) * 60000L;
        // date_stop is the start plus 3725000 ms; rec_count is the number of altitudes and
        // rec_interval is fixed at 30.
        db.execSQL("INSERT INTO a_tracking (name, date_start, date_stop, altitude_max, altitude_min, altitude_up, altitude_down, rec_count, rec_interval, favorite)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 30, 0)", new Object[] { name, start, start + 3725000L, max, min, up, down, altitudes.length });
        // The largest _id is taken as the row just inserted.
        long id = query("SELECT MAX(_id) FROM a_tracking").getLong(0);
        for (int i = 0; i < altitudes.length; i++) {
            // One point every 30 s from the start, each with pressure 1000.
            db.execSQL("INSERT INTO a_tracking_d (track_id, date, altitude, pressure) VALUES (?, ?, ?, 1000)", new Object[] { id, start + i * 30000L, altitudes[i] });
        }
        return id;
    }

    private static TextView rowText(ListView list, int row, int view) {
        // Passes no view to reuse, so the adapter builds a fresh row and binds it for that
        // position now.
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(view);
    }

    /**
     * Runs the list over stored tracks: the empty state, selection, the view, graph and edit
     * actions, and deletion.
     */
    @Test
    public void theTracksListSelectsATrackForItsActionsAndDeletesItAfterAsking() {
        Device.start(true);
        ActivityAltimeterTracks empty = Robolectric.buildActivity(ActivityAltimeterTracks.class).setup().get();
        // With no stored track the list's empty text is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoTrack).getVisibility());

        storeTrack("lake", 90, 80, 10, 10, 80, 90);
        long hill = storeTrack("hill", 320, 100, 260, 40, 100, 320, 280);
        ActivityAltimeterTracks tracks = Robolectric.buildActivity(ActivityAltimeterTracks.class).setup().get();
        ListView list = (ListView) tracks.findViewById(R.id.list_tracks);
        assertEquals(2, list.getAdapter().getCount());
        // "hill" is row 0 because storeTrack gave it the later start; its 320 max and 260 up
        // appear as stored.
        assertEquals("hill", rowText(list, 0, R.id.txtName).getText().toString());
        assertEquals("320", rowText(list, 0, R.id.txtMax).getText().toString());
        assertEquals("260", rowText(list, 0, R.id.txtUp).getText().toString());

        shadowOf(list).performItemClick(0);
        shadowOf(tracks).clickMenuItem(R.id.action_altimeter_view);
        Intent view = shadowOf(tracks).getNextStartedActivity();
        assertEquals(ActivityAltimeterTrack.class.getName(), view.getComponent().getClassName());
        assertEquals(hill, view.getLongExtra("id", 0));
        // Tapping row 0 again here selects it rather than deselecting it, which the graph start
        // relies on. The view action therefore leaves no track selected.
        shadowOf(list).performItemClick(0);
        shadowOf(tracks).clickMenuItem(R.id.action_altimeter_gragh);
        assertEquals(ActivityAltitudeGraph.class.getName(), shadowOf(tracks).getNextStartedActivity().getComponent().getClassName());

        // A second tap on the selected track deselects it, so its actions do nothing.
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(1);
        shadowOf(tracks).clickMenuItem(R.id.action_altimeter_view);
        assertNull(shadowOf(tracks).getNextStartedActivity());

        // Row 1 is "lake"; after the double tap above nothing is selected, so this tap selects it.
        shadowOf(list).performItemClick(1);
        shadowOf(tracks).clickMenuItem(R.id.action_altimeter_edit);
        ShadowLooper.idleMainLooper();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.txtName)).setText("mountain lake");
        ((CheckBox) edit.findViewById(R.id.chkFavorite)).setChecked(true);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The renamed row carries the ticked favorite as 1.
        Cursor edited = query("SELECT favorite FROM a_tracking WHERE name = 'mountain lake'");
        assertEquals(1, edited.getInt(0));

        // Row 0 is still "hill", the track deleted next.
        shadowOf(list).performItemClick(0);
        shadowOf(tracks).clickMenuItem(R.id.action_altimeter_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tracks.getString(R.string.label_altimeter_delete_msg), shadowOf(confirm).getMessage().toString());
        // Only the confirmation's OK removes the track and its points. The list then reloads to
        // the one remaining row.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, query("SELECT * FROM a_tracking WHERE _id = ?", String.valueOf(hill)).getCount());
        assertEquals(0, query("SELECT * FROM a_tracking_d WHERE track_id = ?", String.valueOf(hill)).getCount());
        assertEquals(1, ((ListView) tracks.findViewById(R.id.list_tracks)).getAdapter().getCount());
    }

    /**
     * Shows a stored track's figures and its graph, then opens the full-screen graph with the same
     * id.
     */
    @Test
    public void aTrackShowsItsFiguresAndItsGraphOpensFullScreen() {
        Device.start(true);
        long hill = storeTrack("hill", 320, 100, 260, 40, 100, 320, 280);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAltimeterTrack.class).putExtra("id", hill);
        ActivityAltimeterTrack track = Robolectric.buildActivity(ActivityAltimeterTrack.class, intent).setup().get();
        assertEquals("hill", ((TextView) track.findViewById(R.id.txtName)).getText().toString());
        assertEquals("320", ((TextView) track.findViewById(R.id.txtMax)).getText().toString());
        // 3725000 ms is 3725 s: 1 h, 2 min and 5 s, with minutes and seconds padded to two digits.
        assertEquals("1h 02' 05\"", ((TextView) track.findViewById(R.id.txtDuration)).getText().toString());
        assertEquals("30", ((TextView) track.findViewById(R.id.txtInterval)).getText().toString());
        // The graph is drawn into a bitmap set as the view's background.
        assertTrue(track.findViewById(R.id.imgGraph).getBackground() instanceof BitmapDrawable);

        track.findViewById(R.id.frmGraph).performClick();
        Intent full = shadowOf(track).getNextStartedActivity();
        // The full-screen graph gets the same track id as the detail.
        assertEquals(hill, full.getLongExtra("id", 0));
        ActivityAltitudeGraph graph = Robolectric.buildActivity(ActivityAltitudeGraph.class, full).setup().get();
        assertTrue(graph.findViewById(R.id.imgGraph).getBackground() instanceof BitmapDrawable);
        // The scale labels are drawn in white beside the plot, on what lies behind the graph.
        assertEquals(android.graphics.Color.BLACK, ((android.graphics.drawable.ColorDrawable) ((View) graph.findViewById(R.id.imgGraph).getParent()).getBackground()).getColor());
    }

    @Test
    public void aTrackRecordedInFeetShowsTheSameFiguresInTheListAndTheDetail() {
        Device.start(true);
        // Setting "1" makes both screens show 280, in feet, for the reading that gives 85 in
        // metres in the recording test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("unitSystem", "1").commit();
        AltimeterTrackingService service = hostService();
        ActivityMain main = launch();
        record(main, service, "feet");
        // 1013 - 1003 hPa at 28 ft each.
        Device.feed(1003f);
        // Stopped right after one reading, so the max shown comes from that reading alone.
        shadowOf(main).clickMenuItem(R.id.action_altimeter_record_stop);

        ActivityAltimeterTracks tracks = Robolectric.buildActivity(ActivityAltimeterTracks.class).setup().get();
        assertEquals("280", rowText((ListView) tracks.findViewById(R.id.list_tracks), 0, R.id.txtMax).getText().toString());
        // Takes the first row of a_tracking, which is the track "feet" recorded above.
        Intent intent = new Intent(main, ActivityAltimeterTrack.class).putExtra("id", query("SELECT _id FROM a_tracking").getLong(0));
        ActivityAltimeterTrack track = Robolectric.buildActivity(ActivityAltimeterTrack.class, intent).setup().get();
        assertEquals("280", ((TextView) track.findViewById(R.id.txtMax)).getText().toString());
    }
}
