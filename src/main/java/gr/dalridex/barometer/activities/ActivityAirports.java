/*
 * Lets the user pick an airport station and hands the choice back to the starting activity.
 * onCreate reads the current "id", "latitude" and "longitude" extras, has AirportAdapter compute
 * distances from that point, and selects the matching row. While the screen is resumed, an
 * orientation sensor listener feeds onBearingChanged, which posts heading updates to the UI
 * thread. A chosen station goes through the dialogs or through AirportIntentTask, whose results
 * arrive at finishWithResult or showInvalidLocation. Both of those clear the wait overlay that
 * loadAirport showed.
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.weather.AirportAdapter;
import gr.dalridex.barometer.weather.Station;
import gr.dalridex.lib.system.EnvironmentInfo;

public class ActivityAirports extends BaseScreenActivity {
	ListView listView;
	AirportAdapter airportAdapter;
	/**
	 * Float.MIN_VALUE is the smallest positive float and means "no bearing yet". A stored bearing
	 * of exactly 0 is not above it, so the next reading always refreshes.
	 */
	private float lastBearing = Float.MIN_VALUE;
	private SensorEventListener sensorListener = new BearingSensorListener(this);

	void onBearingChanged(float bearing) {
		boolean refresh = true;
		
		// Small turns are ignored. For example, with 100 stored, 103 gives a diff of 3 and is
		// skipped, while 106 refreshes. No wraparound is applied, so going from 359 to 2 counts as
		// 357.
		if (lastBearing > Float.MIN_VALUE) {
			float diff = lastBearing - bearing;
			if (diff < 0.f)
				diff = -diff;
			if (diff < 5.f)
				refresh = false;
		}

		if (refresh == true) {
			lastBearing = bearing;
			// The rotation value is scaled by 90 to get degrees, so 1 becomes 90.
			int rotationDegrees = 90 * getBarometerApp().getDisplay().getRotation();
			// Sensor callbacks may arrive off the UI thread, so the heading update is posted with
			// runOnUiThread.
			runOnUiThread(new AirportHeadingRunnable(this, bearing, rotationDegrees));
		}
	}

	final void loadAirport(Station station) {
		// This shows the wait overlay and disables the list until finishWithResult or
		// showInvalidLocation re-enables them.
		setReady(false);

		AirportIntentTask task = new AirportIntentTask(this, station);
		task.execute();
	}

	void finishWithResult(Intent i) {
		setReady(true);

		// Result code 2, with the station extras, is what the starting activity receives before
		// this one finishes.
		setResult(2, i);

		finish();
	}

	void showLocationQuery(final Station station) {
		EnvironmentInfo info = super.getBarometerApp().getDataStore();
		// The state is refreshed first, so isConnected reflects the current connectivity. Online,
		// the user chooses between AirportOptionListener (yes) and AirportIntentListener (no).
		// Offline, only AirportLaunchListener is offered, behind OK.
		info.refreshState();
		boolean isConnected = info.isConnected();
		if (isConnected == true) {
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.msg_location_query_header)
				.setMessage(R.string.msg_location_query)
				.setPositiveButton(R.string.label_yes,
						new AirportOptionListener(this, station))
				.setNegativeButton(R.string.label_no,
						new AirportIntentListener(this, station)).show();
		}
		else {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.msg_location_query_header).setMessage(R.string.msg_location_query_noconnection)
			.setPositiveButton(R.string.label_ok,
					new AirportLaunchListener(this, station)).show();
		}
	}

	final void showInvalidLocation(Station station) {
		// The list is enabled again before the alert, so the user can pick another station. OK
		// only dismisses the alert.
		setReady(true);

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.msg_location_invalid_header)
				.setMessage(
						String.format(getString(R.string.msg_location_invalid),
								station.getName()))
				.setPositiveButton(R.string.label_ok, null).show();
	}
	
	/**
	 * These extras form the result contract. "type" carries the station source's code, not the
	 * source object.
	 */
	Intent buildResultIntent(Station station) {
		Intent i = new Intent();
		i.putExtra("id", station.getId());
		i.putExtra("name", station.getName());
		i.putExtra("iata", station.getIata());
		i.putExtra("icao", station.getIcao());
		i.putExtra("type", station.getSource().getCode());
		return i;
	}
	
	private void setReady(boolean value) {
		FrameLayout frame = (FrameLayout) findViewById(R.id.frameWait);
		// true hides the overlay and enables the list; false does the reverse.
		frame.setVisibility(value ? View.GONE : View.VISIBLE);
		listView.setEnabled(value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airports);

		ActionBar actionBar = super.getActionBar();
        actionBar.setIcon(R.drawable.ic_airport);
        actionBar.setTitle(R.string.app_name);
        actionBar.setSubtitle(R.string.label_location_airport);
        
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

		// The starting intent must carry extras, or getExtras returns null. A missing latitude or
		// longitude reads as 0.0.
		Bundle extras = getIntent().getExtras();
		String id = extras.getString("id");
		
		// The Location only holds the coordinates for the distance update. The GPS provider name
		// is just a label.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(extras.getDouble("latitude"));
		location.setLongitude(extras.getDouble("longitude"));
		airportAdapter = new AirportAdapter(this);
	    airportAdapter.updateDistances(location);
		
	    listView = (ListView) findViewById(R.id.list_airports);
	    listView.setAdapter(airportAdapter);

	    // The selection is set now and again 250 ms later through AirportSelectRunnable, with the
	    // same position.
	    int pos = airportAdapter.selectIndex(id);
	    listView.setSelection(pos);
	    listView.postDelayed(new AirportSelectRunnable(this, pos), 250L);
	    listView.setOnItemClickListener(new AirportItemClickListener(this));
	}

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen; closeActivity just finishes and reports the item handled.
                result = closeActivity();
                break;
                
            default:
                result = super.onMenuItemSelected(featureId, item);
                break;
        }

        return result;
    }

    private boolean closeActivity() {
        super.finish();
        return true;
    }
    
    @Override
	protected void onPause() {
		// Unregistering on pause and registering on resume limits sensor updates to the time the
		// screen is in the foreground.
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The deprecated TYPE_ORIENTATION sensor supplies the bearing at the UI delivery rate.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
    protected String getHelpUrl() {
        // The help topic key for this screen.
        return "airports";
    }
}
