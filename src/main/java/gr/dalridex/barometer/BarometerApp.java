/*
 * Holds the app-wide settings, database provider and pressure sensor, built once in initApp, and
 * relays pressure and boolean values to registered listeners. Screens and services register
 * PressureListener or BooleanListener objects. notifyPressure and notifyBoolean then call each of
 * them in list order, catching any exception a listener throws so the remaining listeners are
 * still called. createSettings and createDatabaseProvider return the instances made in initApp, so
 * they give null before it runs.
 */
package gr.dalridex.barometer;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gr.dalridex.barometer.data.BarometerDatabase;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.system.PreferenceStore;
import gr.dalridex.lib.database.DatabaseSpec;

import java.util.ArrayList;
import java.util.Iterator;

public class BarometerApp extends BaseApplication {

	private BarometerSettings settings;
	private DatabaseSpec databaseProvider;

	private ArrayList pressureListeners;
	private ArrayList booleanListeners;

    private PressureSensor pressureSensor;

	private boolean initialized = false;

	public BarometerApp() {
		super();
	}

    @Override
	protected void initApp() {
		// The flag makes any later call keep the first settings, database and sensor objects
		// instead of replacing them.
		if (!initialized) {
			this.initialized = true;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The resource ids come from getRootDirNameRes and getSubDirNameRes below.
			settings = new BarometerSettings(this, prefs, getRootDirNameRes(), getSubDirNameRes());
			databaseProvider = new BarometerDatabase(this);
            this.pressureSensor = new PressureSensor(this);

            this.pressureListeners = new ArrayList();
            this.booleanListeners = new ArrayList();
		}
	}

	@Override
	public PreferenceStore createSettings() {
		return this.settings;
	}

	@Override
	public DatabaseSpec createDatabaseProvider() {
		return this.databaseProvider;
	}

	@Override
	protected int getRootDirNameRes() {
		return R.string.app_vendor;
	}

	@Override
	protected int getSubDirNameRes() {
		return R.string.app_id;
	}

    public PressureSensor getPressureSensor() {
        return this.pressureSensor;
    }

	/**
	 * Duplicates are not checked, so a listener added twice is called twice per notification, and
	 * remove drops only its first occurrence.
	 */
	public void addPressureListener(PressureListener listener) {
        try {
            this.pressureListeners.add(listener);
        } catch (Exception ex) {
        }
	}

	public void removePressureListener(PressureListener listener) {
        try {
            this.pressureListeners.remove(listener);
        } catch (Exception ex) {
        }
	}

	public void notifyPressure(double value) {
		// The null check covers calls before initApp and after onTerminate, when the list is null.
		if (this.pressureListeners != null) {
			Iterator it = this.pressureListeners.iterator();
			while (it.hasNext()) {
				PressureListener listener = (PressureListener) it.next();
                try {
                    listener.onPressure(value);
                } catch (Exception ex) {

                }
			}
		}
	}

	public void addBooleanListener(BooleanListener listener) {
        try {
            this.booleanListeners.add(listener);
        } catch (Exception ex) {
        }
	}

	public void removeBooleanListener(BooleanListener listener) {
        try {
            this.booleanListeners.remove(listener);
        } catch (Exception ex) {
        }
	}

	public void notifyBoolean(boolean value) {
		if (this.booleanListeners != null) {
			Iterator it = this.booleanListeners.iterator();
			while (it.hasNext()) {
				BooleanListener listener = (BooleanListener) it.next();
                try {
				    listener.onChanged(value);
                } catch (Exception ex) {

                }
			}
		}
	}

	/**
	 * Once the lists are null, a later add or remove throws inside its try block and is ignored.
	 */
	@Override
	public void onTerminate() {
		this.pressureListeners.clear();
		this.pressureListeners = null;
		this.booleanListeners.clear();
		this.booleanListeners = null;
		super.onTerminate();
	}

}
