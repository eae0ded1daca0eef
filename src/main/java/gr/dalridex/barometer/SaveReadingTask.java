/*
 * Writes one pressure reading to the pressure table on a background thread, then deletes rows
 * older than the retention period. When normalization is on, it can also store values adjusted
 * between the reading station and the home station. The reading station is the service's Wi-Fi
 * match or, failing that, the first stored station whose distanceTo the fix is under 200. Adjusted
 * values are written only when both stations are known and their ids differ. Sea-level pressure
 * comes from the station's QNH source when airport use is allowed and a permitted connection is
 * up; otherwise it comes from an elevation formula.
 */
package gr.dalridex.barometer;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEvent;
import android.os.AsyncTask;

import gr.dalridex.barometer.data.LocationPoint;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.barometer.weather.Station;
import gr.dalridex.lib.ConnectionScope;
import gr.dalridex.lib.system.EnvironmentInfo;
import gr.dalridex.lib.database.DatabaseHelper;
import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.d.DateTime;

class SaveReadingTask extends AsyncTask<SensorEvent, Integer, Void> {

    final BarometerService service;
    private BarometerService service2;
    private GeoPoint location;

    public SaveReadingTask(BarometerService service, BarometerService service2, GeoPoint location) {
        super();
        this.service = service;
        this.service2 = service2;
        this.location = location;
    }

    protected Void saveReading(SensorEvent ... events) {
        SensorEvent event = events[0];
        DatabaseHelper helper = this.service.app.getDataStore().getDatabaseHelper();
        SQLiteDatabase db = helper.openReadWrite();
        if (db != null) {
            ContentValues cv = new ContentValues();
            DateTime date = new DateTime();
            float pressure = event.values[0];
            cv.put("date", date.getTimeInMillis());
            // value_o is the raw reading; value_p and value_q are added only when normalization
            // runs, so other rows leave them unset.
            cv.put("value_o", pressure);
            BarometerSettings settings = (BarometerSettings)
                    this.service2.getApp().createSettings();
            if (settings.isNormalizePressure()) {
                if (this.service2.readingStation == null && this.location != null) {
                    for (LocationPoint station : this.service.stations) {
                        if (station.distanceTo(this.location) < 200f) {
                            // The station found is written back to the service, so later code and
                            // the service see it as the reading station.
                            this.service2.readingStation = station;
                            break;
                        }
                    }
                }
                if (this.service2.readingStation != null &&
                        this.service2.homeStation != null &&
                        this.service2.readingStation.getId() != this.service2.homeStation.getId()) {
                    double seaLevelPressure = 0;
                    double pressureAt = pressure;
                    if (settings.isUseAirports()) {
                        boolean internetUse = false;
                        EnvironmentInfo environment = this.service2.getApp().getDataStore();
                        ConnectionScope scope = settings.getAppConnection();
                        // Wi-Fi allows internet use for any scope other than None; mobile data
                        // counts only with scope All.
                        if (scope != ConnectionScope.None) {
                            environment.refreshState();
                            if (environment.isWifiConnected()) {
                                internetUse = true;
                            } else if (scope == ConnectionScope.All) {
                                internetUse = environment.isMobileConnected();
                            }
                        }
                        if (internetUse) {
                            Station station = this.service2.readingStation.getQnhStation();
                            station.refresh();
                            // If this returns 0, the elevation formula below is used instead.
                            seaLevelPressure = station.getPressure();
                        }
                    }
                    // reduce the reading to sea level from the station elevation (km)
                    if (seaLevelPressure == 0 && this.service2.readingStation != null) {
                        double km = this.service2.readingStation.getElevation() / 1000d;
                        // Example: elevation 500 gives km 0.5 and exponent -0.0595 - 0.000325 =
                        // -0.059825, so exp is about 0.94193, and 950 becomes about 1008.6.
                        seaLevelPressure = pressureAt / Math.exp(-0.119 * km - km * (0.0013 * km));
                    }
                    double kmAt = this.service2.homeStation.getElevation() / 1000d;
                    // This applies the same factor at the home elevation. For example, with home
                    // at 200 the factor is exp(-0.023852), about 0.97643, so 1008.6 becomes about
                    // 984.8.
                    cv.put("value_p", seaLevelPressure * Math.exp(-0.119 * kmAt - kmAt * (0.0013 * kmAt)));
                    cv.put("value_q", seaLevelPressure);
                }
            }
            
            db.insert("pressure", null, cv);
            // A keepDays of 0 or less keeps all rows. With keepDays 30, rows dated before this
            // same moment 30 days ago are deleted. A failed delete is ignored, and the inserted
            // row remains.
            if (this.service.keepDays > 0) {
                date.addDays(-this.service.keepDays);
                try {
                    db.execSQL("DELETE FROM pressure WHERE date < " + date.getTimeInMillis());
                } catch (Exception ex) {
                }
            }
            // If openReadWrite gave null, nothing is inserted or deleted.
            db.close();
        }
        return null;
    }

    @Override
    protected Void doInBackground(SensorEvent... events) {
        return this.saveReading(events);
    }
}
