/*
 * Lists saved locations and opens ActivityLocation for one of them. A click passes the row id
 * through LocationsItemClickListener and dispatchOpenLocation; the add action passes id 0 for a
 * new entry. When the editor finishes with result 2, after a save or delete, the adapter is
 * rebuilt so the list shows current rows.
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.data.LocationAdapter;
import gr.dalridex.lib.controls.ListView;

public class ActivityLocations extends BaseScreenActivity {

	// request codes
	private final int requestCode = 5001;

	// controls
	private ListView listView;

	/**
	 * Id 0 makes ActivityLocation record a new location from GPS instead of loading a row.
	 */
	void openLocation(long id) {
		Intent intent = new Intent(this, ActivityLocation.class);
		Bundle bundle = new Bundle();
		bundle.putLong("id", id);
		intent.putExtras(bundle);
		startActivityForResult(intent, this.requestCode);
	}

	// called from the item click listener
	static void dispatchOpenLocation(ActivityLocations activity, long id) {
		activity.openLocation(id);
	}

	private void fillList() {
		// A new adapter is built on each call, which is how a later call reloads the list.
		listView.setAdapter(new LocationAdapter(this));
		listView.setOnItemClickListener(new LocationsItemClickListener(this));
	}

	private void addLocation() {
		openLocation(0);
	}

	private boolean finishScreen() {
		super.finish();
		return true;
	}

	@Override
	protected String getHelpUrl() {
		return "locations";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == this.requestCode) {
			// ActivityLocation sets 2 only after saving or deleting; leaving without changes gives
			// the default result and skips the reload.
			if (resultCode == 2) {
				fillList();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_locations);

		// set up action bar
		final ActionBar actionBar = super.getActionBar();
		actionBar.setIcon(R.drawable.ic_locations);
		actionBar.setTitle(R.string.app_name);
		actionBar.setSubtitle(R.string.label_locations);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// link controls
		listView = (ListView) findViewById(R.id.list_locations);

		// fill the list
		fillList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.locations, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Returning true keeps Home from also going to the superclass.
			result = finishScreen();
			break;

		case R.id.action_location_add:
			addLocation();
			result = true;
			break;

		default:
			break;
		}

		// return parent action
		if (!result) {
			result = super.onMenuItemSelected(featureId, item);
		}

		return result;
	}
}
