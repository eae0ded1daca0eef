/*
 * Exercises the saved-locations list and the single-location editor against the app's real
 * database. Each test writes rows into the location table directly, then drives ActivityLocations
 * or ActivityLocation through Robolectric and checks either the views or the rows read back. The
 * static helpers all share that one database. storeLocation inserts a row and returns its id, and
 * openEditor passes an id as the "id" extra, with 0 for a new location. row and intOf read results
 * back, and gpsFix pushes a GPS position through the shadow LocationManager. Every test calls
 * Device.start(true) before it touches the database or an activity.
 */
package gr.dalridex.barometer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gr.dalridex.barometer.activities.ActivityAirports;
import gr.dalridex.barometer.activities.ActivityLocation;
import gr.dalridex.barometer.activities.ActivityLocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved locations and the location editor, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationsTest {

    /**
     * Opens the database through the app's own provider on each call, so helpers and assertions
     * see what the activities wrote.
     */
    private static SQLiteDatabase db() {
        return ((BarometerApp) RuntimeEnvironment.getApplication()).createDatabaseProvider().getWritableDatabase();
    }

    private static long storeLocation(String name, int elevation, boolean home, String wifi) {
        SQLiteDatabase db = db();
        // Every row gets the same coordinates and the same airport columns; only name, elevation,
        // home flag and wifi vary, with a home flag of true stored as 1.
        db.execSQL("INSERT INTO location (name, lat, lon, ele, is_home, qnh_id, qnh_name, qnh_icao, qnh_iata, wifi) VALUES (?, 37.9, 23.7, ?, ?, 0, 'Athens', 'LGAV', 'ATH', ?)",
                new Object[] { name, elevation, home ? 1 : 0, wifi });
        // The returned id is the largest _id in the table, which is the row just inserted as long
        // as ids grow with each insert.
        Cursor c = db.rawQuery("SELECT MAX(_id) FROM location", null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    private static Cursor row(String name) {
        Cursor c = db().rawQuery("SELECT * FROM location WHERE name = ?", new String[] { name });
        // Fails with the name as its message when no row matches; otherwise the cursor is left on
        // the first match, ready for intOf.
        assertTrue(name, c.moveToFirst());
        return c;
    }

    private static int intOf(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }

    private static void gpsFix(double altitude, float accuracy) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.98);
        fix.setLongitude(23.73);
        fix.setAltitude(altitude);
        fix.setAccuracy(accuracy);
        // The position is stamped with the current time, and the main looper is idled so the
        // editor's listener has handled it before the helper returns.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    private static ActivityLocation openEditor(long id) {
        // Id 0 opens the editor for a new location, as the add menu item does; any other id loads
        // that stored row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLocation.class).putExtra("id", id);
        return Robolectric.buildActivity(ActivityLocation.class, intent).setup().get();
    }

    @Test
    public void listShowsTheLocationsAndOpensTheEditorForANewOrAStoredOne() {
        Device.start(true);
        storeLocation("Office", 1234, false, "");
        long home = storeLocation("Home", 80, true, "HomeNet");
        ActivityLocations screen = Robolectric.buildActivity(ActivityLocations.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_locations);
        // Two stored rows give two list items, and Home, though inserted second, is expected at
        // position 0.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Home", ((TextView) first.findViewById(R.id.txtName)).getText().toString());
        assertEquals("HomeNet", ((TextView) first.findViewById(R.id.txtWifi)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        // The stored elevation 1234 is shown with a grouping separator as 1,234.
        assertEquals("1,234", ((TextView) second.findViewById(R.id.txtElevation)).getText().toString());
        // Office has an empty wifi string, so its wifi icon is hidden but still keeps its space in
        // the row.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.imgWifi).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.action_location_add);
        // Adding starts the editor with id 0, while clicking the first item passes Home's stored
        // id.
        assertEquals(0L, shadowOf(screen).getNextStartedActivity().getLongExtra("id", -1));
        shadowOf(list).performItemClick(0);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(home, edit.getLongExtra("id", -1));

        // The third row is written before the result arrives, so a count of 3 shows that result
        // code 2 makes the list reload from the database.
        storeLocation("Summit", 2900, false, "");
        shadowOf(screen).receiveResult(edit, 2, null);
        assertEquals(3, ((ListView) screen.findViewById(R.id.list_locations)).getAdapter().getCount());
    }

    @Test
    public void aNewLocationKeepsTheBestFixAndIsSavedAsTheOnlyHomeWithItsWifi() {
        Device.start(true);
        storeLocation("Office", 300, true, "");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and HomeNet is handed to Device.connectWifi before the editor opens, so
        // the new location can wait for a position and later take the network name.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Device.connectWifi("HomeNet");
        ActivityLocation editor = openEditor(0);
        // Until a position arrives, the waiting frame is shown and the location frame is gone.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frameWaitLocation).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.frameLocation).getVisibility());

        gpsFix(120, 8);
        // The second position is higher, but its accuracy is 50 m against 8 m, so the editor keeps
        // the first and still shows 120.
        gpsFix(400, 50);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frameLocation).getVisibility());
        assertEquals("120", ((TextView) editor.findViewById(R.id.txtElevation)).getText().toString());

        ((TextView) editor.findViewById(R.id.txtName)).setText("Home");
        ((CheckBox) editor.findViewById(R.id.chkHome)).setChecked(true);
        // The wifi button fills in the location's wifi from the connected network, and the save
        // then stores it.
        editor.findViewById(R.id.btnWifi).performClick();
        shadowOf(editor).clickMenuItem(R.id.action_location_save);

        assertTrue(editor.isFinishing());
        // Saving finishes the editor with result code 2, the code the list answers by reloading.
        assertEquals(2, shadowOf(editor).getResultCode());
        Cursor saved = row("Home");
        assertEquals(120, intOf(saved, "ele"));
        assertEquals(1, intOf(saved, "is_home"));
        assertEquals("HomeNet", saved.getString(saved.getColumnIndex("wifi")));
        // Office was the home before this save; saving Home as home clears Office's flag, so only
        // one row stays home.
        assertEquals(0, intOf(row("Office"), "is_home"));
    }

    @Test
    public void anEmptyNameIsRefused() {
        Device.start(true);
        ActivityLocation editor = openEditor(storeLocation("Office", 300, false, ""));
        ((TextView) editor.findViewById(R.id.txtName)).setText("  ");
        // A name made only of spaces counts as empty: save shows the msg_location_name alert and
        // the editor stays open.
        shadowOf(editor).clickMenuItem(R.id.action_location_save);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.msg_location_name), shadowOf(refusal).getMessage().toString());
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void aClearedElevationAsksBeforeLeavingAndIsSavedAsZero() {
        Device.start(true);
        ActivityLocation editor = openEditor(storeLocation("Office", 300, false, ""));
        ((TextView) editor.findViewById(R.id.txtElevation)).setText("");
        // Back with a changed elevation asks first; the positive button saves, and the emptied
        // field is stored as 0.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertEquals(0, intOf(row("Office"), "ele"));
    }

    @Test
    public void aStoredLocationRevertsAsksBeforeLeavingUnsavedAndIsDeletedAfterAsking() {
        Device.start(true);
        long id = storeLocation("Office", 300, false, "");
        ActivityLocation editor = openEditor(id);
        TextView name = (TextView) editor.findViewById(R.id.txtName);
        name.setText("Renamed");
        // Revert puts back the stored name without writing anything.
        shadowOf(editor).clickMenuItem(R.id.action_location_revert);
        assertEquals("Office", name.getText().toString());

        name.setText("Renamed");
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.msg_location_save), shadowOf(question).getMessage().toString());
        // The negative answer leaves without saving, so row still finds the location under its old
        // name Office.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        row("Office");

        editor = openEditor(id);
        // Delete only asks at first; the row is removed once the positive button is clicked and
        // the looper has idled.
        shadowOf(editor).clickMenuItem(R.id.action_location_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The row is looked up by _id here, because row() would fail the test instead of returning
        // an empty cursor.
        Cursor gone = db().rawQuery("SELECT * FROM location WHERE _id = ?", new String[] { String.valueOf(id) });
        assertEquals(0, gone.getCount());
    }

    @Test
    public void theAirportButtonOpensThePickerAtTheLocationsAirport() {
        Device.start(true);
        ActivityLocation editor = openEditor(storeLocation("Office", 300, false, ""));
        editor.findViewById(R.id.btnAirport).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityAirports.class.getName(), picker.getComponent().getClassName());
        // The picker's id extra joins the row's qnh_name, qnh_icao and qnh_iata with commas.
        assertEquals("Athens,LGAV,ATH", picker.getStringExtra("id"));
    }

    @Test
    public void aRecycledRowShowsTheWifiIconOfALocationWithWifi() {
        Device.start(true);
        storeLocation("Office", 300, false, "");
        storeLocation("Home", 80, true, "HomeNet");
        ActivityLocations screen = Robolectric.buildActivity(ActivityLocations.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_locations);
        // Position 1 is Office, whose row view has the wifi icon hidden; passing that view back as
        // convertView for Home must make the icon visible again.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, row, list).findViewById(R.id.imgWifi).getVisibility());
    }
}
