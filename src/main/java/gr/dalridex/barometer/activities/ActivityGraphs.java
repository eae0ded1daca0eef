/*
 * Loads every stored pressure row, newest first, into one series, then pages graphs of it through
 * a ViewPager. Each page asks getPageSeries for the series cut to its own hour range, so all pages
 * share the same loaded data. The pager starts on the index the adapter reports as selected.
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.fragments.HoursPagerAdapter;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.pressure.PressureSeries;

/**
 * Pages of pressure graphs. Data, pager and help load only when the device has a pressure sensor,
 * otherwise the layout stays empty.
 */
public class ActivityGraphs extends BaseScreenActivity {
    /**
     * Stays null when there is no pressure sensor, so getPageSeries may only be used after a load.
     */
    private PressureSeries pressureSeries;
    private ViewPager pager;
    private HoursPagerAdapter pagerAdapter;

    public PressureSeries getPageSeries(int hours) {
        // GraphFragment passes its page's range in hours.
        return pressureSeries.sliceByHours(hours);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphs);

        ActionBar ab = this.getActionBar();
        ab.hide();

        if (super.hasPressureSensor()) {
            pressureSeries = new PressureSeries();

            SQLiteDatabase db = ((BarometerApp) getApplicationContext()).createDatabaseProvider()
                    .getReadOnlyDatabase();

            // Sorted by date DESC, so each row's date and two values are added newest first.
            Cursor cursor = db.query("pressure", null, null, null, null, null, "date DESC");

            while (cursor.moveToNext()) {
                pressureSeries.addValues(cursor.getDouble(cursor.getColumnIndex("date")),
                        cursor.getDouble(cursor.getColumnIndex("value_o")),
                        cursor.getDouble(cursor.getColumnIndex("value_p")));
            }

            cursor.close();
            db.close();

            // The adapter gets this activity to ask for page series, along with the period hours
            // list and a fixed 24.
            pagerAdapter = new HoursPagerAdapter(getSupportFragmentManager(),
                    this,
                    PressureManager.periodHours,
                    24);

            pager = (ViewPager)findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(pagerAdapter.getSelectedIndex());

            // The help page opens only with a sensor, after the pager is set up.
            super.openHelpPage(R.layout.help_graphs);
        }
    }
}
