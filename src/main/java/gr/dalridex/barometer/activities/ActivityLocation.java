/*
 * Edits one saved location or records a new one. An id of 0 in the intent extras starts GPS
 * tracking and keeps the most accurate fix. Any other id loads that row from the location table.
 * Listener objects call the static dispatch methods to update coordinates, satellites and the
 * Wi-Fi name. The airport picker runs through startActivityForResult, and its reply fills the qnh
 * fields. Saving or deleting writes the table and finishes with result 2. Back and Home go through
 * confirmExit, which asks to save when isUnchanged finds edits.
 */
package gr.dalridex.barometer.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.WifiUtil;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.UnitSystem;
import gr.dalridex.lib.d.DateTime;
import gr.dalridex.lib.database.DatabaseSpec;
import gr.dalridex.lib.gps.CoordinateFormat;
import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.gps.LocationSource;
import gr.dalridex.lib.gps.LocationTracker;
import gr.dalridex.lib.gps.SatelliteList;
import gr.dalridex.lib.gps.TrackingListener;
import gr.dalridex.lib.gps.controls.SatellitesSmallView;

import java.text.NumberFormat;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ActivityLocation extends BaseScreenActivity {

	// request codes
	private final int requestCode = 5001;

	// controls
	private Button airportButton;
	private CheckBox checkHome;
	private TextView latitudeText;
	private TextView longitudeText;
	private TextView elevationText;
	private TextView accuracyText;
	private TextView nameText;
	private SatellitesSmallView satellitesView;
	private MenuItem saveItem;
	private MenuItem deleteItem;
	private MenuItem revertItem;
	private View waitFrame;
	private View locationFrame;

	// local variables
	private LocationTracker locationHelper;
	/**
	 * Zero means a new location: saveLocation inserts instead of updating, and the delete and
	 * revert menu items stay hidden; a positive id enables both.
	 */
	private long locationId;
	private CoordinateFormat coordinateFormat = CoordinateFormat.DMM;
	/**
	 * Set in onCreate from the unit-system setting; when false, elevations are displayed in feet
	 * instead of meters.
	 */
	private boolean metric = true;
	/**
	 * True only when the screen opened with id 0; it decides whether onResume and onPause start
	 * and stop GPS and how the menu items start out.
	 */
	private boolean newLocation = false;
	private String name = "";
	private int elevation = 0;
	/**
	 * Filled from the database row; for a new location both stay 0.0, so openAirports falls back
	 * to the GPS fix.
	 */
	private double latitude;
	private double longitude;
	private boolean isHome = false;
	/**
	 * ICAO code as loaded, compared with qnhIcao in isUnchanged to see whether the airport picker
	 * changed the airport.
	 */
	private String qnhIcaoSaved = "";
	private long qnhId = 0;
	private String qnhName = "";
	private String qnhIata = "";
	private String qnhIcao = "";
	/**
	 * Wi-Fi name as loaded, compared with wifiName in isUnchanged to detect a newly linked
	 * network.
	 */
	private String wifiOriginal = "";
	private String wifiName = "";
	/**
	 * Best GPS fix so far, null until the first fix arrives; saveLocation writes coordinates,
	 * accuracy and dop only when it is set.
	 */
	private GeoPoint location;

	// listeners
	private TrackingListener gpsListener = new LocationListenerAdapter(this);

	/**
	 * Menu items are null until onCreateOptionsMenu runs, yet onCreate already calls showContent,
	 * so the null check is needed.
	 */
	private void setItemVisible(MenuItem item, boolean visible) {
		if (item != null) {
			item.setVisible(visible);
		}
	}

	// called from the listener classes
	static void dispatchLocation(ActivityLocation activity, GeoPoint gp) {
		// The static dispatch methods are the entry points the listener objects use to reach this
		// activity's package-level update methods.
		activity.updateLocation(gp);
	}

	static void dispatchSatellites(ActivityLocation activity, SatelliteList satellites) {
		activity.updateSatellites(satellites);
	}

	static void dispatchWifiName(ActivityLocation activity, String value) {
		activity.setWifiName(value);
	}
	
	/**
	 * A smaller accuracy value is better, and a fix is dropped only when the current one has a
	 * strictly smaller value, so equal or better fixes replace it. Example: current 8, new 12,
	 * ignored; new 5, shown.
	 */
	void updateLocation(GeoPoint gp) {
		// whether this is an improvement or not
		if (location != null) {
			if (location.accuracy < gp.accuracy) {
				return;
			}
		}

		// set the best location
		location = gp;

		// NumberFormat for no decimals
		NumberFormat formatNoDecimals = NumberFormat.getInstance(Locale.ENGLISH);
		// Zero fraction digits rounds to whole units, and the English locale adds comma grouping,
		// which saveLocation and isUnchanged strip again before parsing.
		formatNoDecimals.setMinimumFractionDigits(0);
		formatNoDecimals.setMaximumFractionDigits(0);

		// show elevation
		float displayElevation = (float) gp.altitude;
		if (!metric) {
			// 3.2808 feet per meter, e.g. an altitude of 100 m is shown as "328".
			displayElevation = displayElevation * 3.2808f;
		}
		String displayElevationValue = formatNoDecimals.format(displayElevation);
		elevationText.setText(displayElevationValue);

		// show accuracy
		if (gp.pdop > 0.0f) {
			// Runs only when pdop is positive, so the label keeps the empty text set in onCreate
			// until a fix carries a dop. The value shown is pdop times 3 with one decimal, e.g.
			// 1.4 gives "4.2".
			NumberFormat formatWithDecimals = NumberFormat.getInstance(Locale.ENGLISH);
			formatWithDecimals.setMinimumFractionDigits(1);
			formatWithDecimals.setMaximumFractionDigits(1);
			String accuracyFormat = getString(R.string.label_altitude_format);
			String displayAccuracy = String.format(accuracyFormat, formatWithDecimals.format(gp.pdop * 3.0f));
			accuracyText.setText(displayAccuracy);
		}

		// show position in coordinates
		String latitudeDisplay = locationHelper.formatCoordinate(coordinateFormat, gp.latitude, true);
		String longtitudeDisplay = locationHelper.formatCoordinate(coordinateFormat, gp.longitude, false);
		latitudeText.setText(latitudeDisplay);
		longitudeText.setText(longtitudeDisplay);

		// hide warning and show content
		showContent(true);
	}

	void updateSatellites(SatelliteList satellites) {
		// show on the control
		if (satellitesView != null) {
			satellitesView.setSatellites(satellites);
		}
	}

	void setWifiName(String value) {
		wifiName = value;
		showWifiName();
	}

	/**
	 * Covers the screen with the wait frame while the airport picker is open; onActivityResult
	 * removes it again.
	 */
	private void setReady(boolean ready) {
		FrameLayout frame = (FrameLayout) findViewById(R.id.frameWait);
		frame.setVisibility(ready ? View.GONE : View.VISIBLE);
	}

	/**
	 * False shows the waiting frame and hides the details and the airport button until a GPS fix
	 * arrives; true does the reverse. Both also refresh the menu.
	 */
	private void showContent(boolean isContent) {
		if (isContent) {
			waitFrame.setVisibility(View.GONE);
			locationFrame.setVisibility(View.VISIBLE);
			airportButton.setVisibility(View.VISIBLE);
		} else {
			waitFrame.setVisibility(View.VISIBLE);
			locationFrame.setVisibility(View.GONE);
			airportButton.setVisibility(View.GONE);
		}
		updateMenuItems(isContent);
	}

	/**
	 * Save is visible once content is shown; delete and revert also need a stored id, as a new
	 * location has nothing to delete or revert to.
	 */
	private void updateMenuItems(boolean isInitialized) {
		boolean hasId = this.locationId > 0;
		setItemVisible(saveItem, isInitialized);
		setItemVisible(deleteItem, isInitialized && hasId);
		setItemVisible(revertItem, isInitialized && hasId);
	}

	private void showWifiName() {
		// An empty or null name leaves the label as it is.
		if (this.wifiName != null && !this.wifiName.equals("")) {
			TextView txtWifi = (TextView) this.findViewById(R.id.txtWifi);
			String text = String.format(getString(R.string.label_location_wifi_value), this.wifiName);
			txtWifi.setText(text);
		}
	}

	/**
	 * Each axis falls back to the GPS fix on its own when its stored value is exactly 0.0.
	 * Example: a new location has latitude 0.0 and a fix at 37.9, so 37.9 is sent.
	 */
	final void openAirports() {
		setReady(false);
		double alat = latitude;
		double alon = longitude;
		if (alat == 0.0 && location != null)
			alat = location.latitude;
		if (alon == 0.0 && location != null) {
			alon = location.longitude;
		}
		Intent intent = new Intent(this, ActivityAirports.class);
		Bundle bundle = new Bundle();
		// The picker reads the current airport as "name,icao,iata".
		bundle.putString("id", this.qnhName + "," + this.qnhIcao + "," + this.qnhIata);
		bundle.putDouble("latitude", alat);
		bundle.putDouble("longitude", alon);
		intent.putExtras(bundle);
		startActivityForResult(intent, this.requestCode);
	}

	private void confirmDelete() {
		// Yes hands over to LocationDeleteListener; No only closes the dialog.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.label_location)
				.setMessage(R.string.msg_location_delete)
				.setPositiveButton(R.string.label_yes, new LocationDeleteListener(this))
				.setNegativeButton(R.string.label_no, null)
				.show();
	}

	final void deleteLocation() {

		SQLiteDatabase db = getDb().getWritableDatabase();
		db.execSQL("DELETE FROM location WHERE _id = " + this.locationId);
		db.close();
		// Result 2 makes ActivityLocations rebuild its list.
		finishWithResult(2);
	}

	private void loadLocation() {
		// Also used by the revert menu item, which overwrites edits with the stored row. When no
		// row matches, the fields and views keep their values.
		String query = "SELECT * FROM location WHERE _id = " + this.locationId;
		SQLiteDatabase db = getDb().getReadOnlyDatabase();
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {

			this.name = c.getString(c.getColumnIndex("name"));
			nameText.setText(this.name);

			// NumberFormat for no decimals
			NumberFormat formatNoDecimals = NumberFormat.getInstance(Locale.ENGLISH);
			formatNoDecimals.setMinimumFractionDigits(0);
			formatNoDecimals.setMaximumFractionDigits(0);

			// show elevation
			this.elevation = c.getInt(c.getColumnIndex("ele"));
			float displayElevation = this.elevation;
			if (!metric) {
				displayElevation = displayElevation * 3.2808f;
			}
			String displayElevationValue = formatNoDecimals.format(displayElevation);
			elevationText.setText(displayElevationValue);

			// show position in coordinates
			this.latitude = c.getDouble(c.getColumnIndex("lat"));
			this.longitude = c.getDouble(c.getColumnIndex("lon"));
			String latitudeDisplay = locationHelper.formatCoordinate(coordinateFormat, this.latitude, true);
			String longtitudeDisplay = locationHelper.formatCoordinate(coordinateFormat, this.longitude, false);
			latitudeText.setText(latitudeDisplay);
			longitudeText.setText(longtitudeDisplay);

			// is home
			int homeValue = c.getInt(c.getColumnIndex("is_home"));
			this.isHome = (homeValue == 0) ? false : true;
			checkHome.setChecked(isHome);
			// Read from the same column as qnhIcao, so the two match right after loading and
			// isUnchanged sees no airport change until the picker returns another.
			this.qnhIcaoSaved = c.getString(c.getColumnIndex("qnh_icao"));

			// airport
			this.qnhId = c.getLong(c.getColumnIndex("qnh_id"));
			this.qnhName = c.getString(c.getColumnIndex("qnh_name"));
			this.qnhIata = c.getString(c.getColumnIndex("qnh_iata"));
			this.qnhIcao = c.getString(c.getColumnIndex("qnh_icao"));

			// wifi
			this.wifiName = c.getString(c.getColumnIndex("wifi"));
			// A null column becomes "", so the later equals and toLowerCase calls on wifiName get
			// a non-null value.
			if (this.wifiName == null)
				this.wifiName = "";
			this.wifiOriginal = this.wifiName;
			this.showWifiName();

			// show the airport
			showAirport();
		}
		c.close();
		db.close();
	}

	private void showAirport() {
		// Without an airport name, the button keeps its layout text.
		if (this.qnhName != null && this.qnhName.length() != 0) {
			Button button = (Button) this.findViewById(R.id.btnAirport);
			button.setText(this.qnhName);
		}
	}

	final boolean saveLocation() {
		// Returns true only when the row was written and the screen is finishing; an empty trimmed
		// name shows a dialog, returns false and leaves the screen open.
		String nameValue = nameText.getText().toString().trim();
		boolean savedLocation = false;

		if (nameValue.length() == 0) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.label_location_hint)
					.setMessage(R.string.msg_location_name)
					.setPositiveButton(R.string.label_ok, null)
					.show();
		} else {
			ContentValues cv = new ContentValues();
			boolean home = checkHome.isChecked();
			// The elevation is shown with English grouping, so the separators are removed before
			// parsing, e.g. "1,234" becomes 1234. An empty field is saved as 0.
			String elevationString = elevationText.getText().toString().replace(",", "").replace(".", "");
			int elevationValue = elevationString.length() == 0 ? 0 : Integer.parseInt(elevationString);

			cv.put("name", nameValue);
			cv.put("ele", elevationValue);

			// Without a new fix, the coordinate columns are left out, so an update keeps the
			// stored position and accuracy.
			if (this.location != null) {
				cv.put("lat", this.location.latitude);
				cv.put("lon", this.location.longitude);
				cv.put("acc", this.location.accuracy);
				cv.put("dop", this.location.pdop);
			}

			DateTime d = new DateTime();
			cv.put("date", d.getTimeInMillis());
			cv.put("is_home", home ? 1 : 0);
			cv.put("qnh_id", this.qnhId);
			cv.put("qnh_name", this.qnhName);
			cv.put("qnh_iata", this.qnhIata);
			cv.put("qnh_icao", this.qnhIcao);
			cv.put("wifi", this.wifiName);

			SQLiteDatabase db = getDb().getWritableDatabase();

			// Clearing is_home on all rows first leaves at most one home; the insert or update
			// below sets it again on this row.
			if (home) {
				db.execSQL("UPDATE location SET is_home = 0");
			}

			if (this.locationId == 0) {
				this.locationId = (int) db.insert("location", null, cv);
			} else {
				db.update("location", cv, "_id=?", new String[] { String.valueOf(this.locationId) });
			}

			db.close();

			finishWithResult(2);
			savedLocation = true;
		}

		return savedLocation;
	}

	private boolean isUnchanged() {
		// Each condition becomes 1 or 0 and they are combined with a bitwise and: a new location
		// with no fix yet counts as unchanged, since there is nothing to save. Otherwise each
		// editable field is compared with its loaded value, and the elevation is parsed the same
		// way as in saveLocation.
		if (((this.locationId == 0 ? 1 : 0) & (this.location == null ? 1 : 0)) != 0) {
			return true;
		} else if (nameText.getText().toString().equals(this.name)
				&& (elevationText.length() == 0 ? 0 : Integer.parseInt((elevationText.getText().toString().replace(",", "").replace(".", "")))) == elevation
				&& checkHome.isChecked() == isHome && qnhIcaoSaved.equals(qnhIcao) && wifiOriginal.equals(wifiName)) {
			return true;
		} else
			return false;

	}

	private DatabaseSpec getDb() {
		BaseApplication application = (BaseApplication) this.getApplicationContext();
		// Callers open and close their own database from the returned provider.
		return application.createDatabaseProvider();
	}

	/**
	 * Returns true only when the screen finished at once. When a dialog is shown it returns false,
	 * and the save and discard listeners decide what happens.
	 */
	private boolean confirmExit() {
		boolean closed = false;
		if (!isUnchanged()) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.label_location)
					.setMessage(R.string.msg_location_save)
					.setPositiveButton(R.string.label_yes, new LocationSaveListener(this))
					.setNegativeButton(R.string.label_no, new LocationDiscardListener(this)).show();

		} else {
			super.finish();
			closed = true;
		}

		return closed;
	}

	/**
	 * Result 2 is used both after a save and after a delete.
	 */
	protected void finishWithResult(int result) {
		this.setResult(result);
		super.finish();
	}

	@Override
	protected String getHelpUrl() {
		return "location";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs before the request-code check, so the wait frame also clears when the picker is
		// cancelled.
		setReady(true);

		if (requestCode == this.requestCode) {

			// Only result 2 carries an airport; any other result keeps the previous airport.
			if (resultCode == 2) {
				this.qnhId = data.getLongExtra("id", 0);
				this.qnhName = data.getStringExtra("name");
				this.qnhIata = data.getStringExtra("iata");
				this.qnhIcao = data.getStringExtra("icao");

				showAirport();
			}
		}
	}

	@Override
	@SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_location);

		// get a {@link BaseApplication} instance
		BaseApplication applicationHelper = (BaseApplication) this.getApplicationContext();

		metric = applicationHelper.createSettings().getUnitSystem() == UnitSystem.Metric;

		// set up action bar
		final ActionBar actionBar = super.getActionBar();
		actionBar.setIcon(R.drawable.ic_location);
		actionBar.setTitle(R.string.app_name);
		actionBar.setSubtitle(R.string.label_location);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// get location id from bundle arguments
		Bundle extras = getIntent().getExtras();
		// Zero when the screen is opened to add a location.
		locationId = extras.getLong("id");
		waitFrame = findViewById(R.id.frameWaitLocation);
		locationFrame = findViewById(R.id.frameLocation);

		// link controls
		nameText = (TextView) findViewById(R.id.txtName);
		elevationText = (TextView) findViewById(R.id.txtElevation);
		accuracyText = (TextView) findViewById(R.id.lblElevationAccuracy);
		accuracyText.setText("");
		latitudeText = (TextView) findViewById(R.id.lblLatitude);
		longitudeText = (TextView) findViewById(R.id.lblLongtitude);
		checkHome = (CheckBox) findViewById(R.id.chkHome);
		TextView lblElevationType = (TextView) findViewById(R.id.lblElevationType);
		lblElevationType.setText(getString(metric ? R.string.label_meters : R.string.label_feets));
		satellitesView = (SatellitesSmallView) findViewById(R.id.satellites);

		airportButton = (Button) findViewById(R.id.btnAirport);
		airportButton.setOnClickListener(new LocationClickListener(this));

		// create helper
		locationHelper = new LocationTracker(this);

		// check if this is a new location or not
		if (locationId == 0) {
			// show keyboard
			super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			// satellites view is visible
			newLocation = true;
			// Runs before the menu exists; onCreateOptionsMenu applies the initial visibility
			// later.
			showContent(false);
			satellitesView.setVisibility(View.VISIBLE);
			// The satellite view is used only for a new location, where it shows progress toward a
			// fix.
			locationHelper.setSatelliteEnabled(true);
			// initialize listening for gps coordinates
			locationHelper.setListener(gpsListener);
		} else {
			// hide keyboard
			super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			showContent(true);
			// retrieve location details from database
			loadLocation();
		}

		// wifi button
		Button btnWifi = (Button) findViewById(R.id.btnWifi);
		btnWifi.setVisibility(View.GONE);
		String ssid = WifiUtil.getCurrentSsid(this);
		// The link button appears only when the current network differs from the stored name,
		// ignoring case. Example: stored "Home", current "HOME", so the button stays hidden.
		if (!ssid.toLowerCase().equals(wifiName.toLowerCase())) {
			btnWifi.setText(String.format(getString(R.string.label_location_wifi), ssid));
			btnWifi.setVisibility(View.VISIBLE);
			btnWifi.setOnClickListener(new LocationLinkListener(this, ssid));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.location, menu);

		// link controls
		saveItem = menu.findItem(R.id.action_location_save);
		// Menu items are cached so showContent can toggle them after the first GPS fix.
		deleteItem = menu.findItem(R.id.action_location_delete);
		revertItem = menu.findItem(R.id.action_location_revert);

		// initialize
		updateMenuItems(!newLocation);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back goes through confirmExit instead of the default handling, so unsaved edits prompt
		// first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = confirmExit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Home returns here directly and never reaches the superclass.
			return confirmExit();

		case R.id.action_location_save:
			saveLocation();
			break;

		case R.id.action_location_delete:
			confirmDelete();
			break;

		case R.id.action_location_revert:
			// Revert reloads the stored row but keeps the current GPS fix in location.
			loadLocation();
			break;

		default:
			break;
		}

		// return parent action
		if (!result) {
			// Result is still false here, so every item except Home is also passed to the
			// superclass.
			result = super.onMenuItemSelected(featureId, item);
		}

		return result;
	}

	@Override
	protected void onPause() {
		if (newLocation) {
			// GPS runs only for a new location; it stops when paused and restarts in onResume.
			locationHelper.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (newLocation) {
			// Tracking uses the GPS source only.
			locationHelper.start(0, LocationSource.Gps, true);
		}

		super.onResume();
	}
}
