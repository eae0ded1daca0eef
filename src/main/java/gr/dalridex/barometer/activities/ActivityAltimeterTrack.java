/*
 * Shows one recorded altimeter track: its name, start and stop times, duration, sample count,
 * interval, altitude figures, favorite flag and a graph of its samples. onCreate runs two
 * read-only queries, one for the a_tracking summary row and one for the track's a_tracking_d
 * sample rows. The samples are loaded into altitudeSeries. Each time graphImage reports a size
 * change, drawGraph renders that series into a bitmap at the new size. The home button closes the
 * screen, and a tap on the graph frame is handed to a click listener.
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.controls.CustomImage;
import gr.dalridex.barometer.controls.GraphRenderer;
import gr.dalridex.barometer.pressure.PressureSample;
import gr.dalridex.barometer.pressure.PressureSeries;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.UnitSystem;
import gr.dalridex.lib.d.DateFormatter;
import gr.dalridex.lib.d.DateTime;
import gr.dalridex.lib.d.FormatStyle;
import gr.dalridex.lib.database.DatabaseSpec;

import java.util.Locale;

public class ActivityAltimeterTrack extends BaseScreenActivity {
    /**
     * Id of the a_tracking row shown, read from the "id" extra. A value of 0 makes openGraph do
     * nothing.
     */
    private long trackId;
    /**
     * Filled once in onCreate from the track's sample rows, then reused by every drawGraph call.
     */
    private PressureSeries altitudeSeries;
    private CustomImage graphImage;
    /**
     * Meter or feet labels, chosen in onCreate from the unit setting. showMetric picks one of
     * them, so both must be set before any showMetric call.
     */
    private String unitPlural;
    private String unitSingular;

    @Override
    protected String getHelpUrl() {
        return "altimeter_track";
    }

    /**
     * Turns a number of seconds into a value and unit. The unit label is written straight into
     * txtTime and the value is returned. Integer division truncates, so 90 gives "1" minute, 3599
     * gives "59" minutes, and 7200 gives 120 minutes, then "2" hours.
     */
    private String showTimeUnit(int value) {
        int resId;
        if (value == 1) {
            resId = R.string.label_second;
        } else {
            resId = R.string.label_seconds;
        }

        // Only past 59 does the value move to the next unit, so 59 still reads as seconds.
        if (value > 59) {
            value = value / 60;

            if (value == 1) {
                resId = R.string.label_minute;
            } else {
                resId = R.string.label_minutes;
            }
        }

        if (value > 59) {
            value = value / 60;

            if (value == 1) {
                resId = R.string.label_hour;
            } else {
                resId = R.string.label_hours;
            }
        }

        setTextView(R.id.txtTime, getString(resId));
        return String.valueOf(value);
    }

    /**
     * A timestamp of 0 means not recorded and gives an empty string rather than a date.
     */
    private String formatDate(long timestamp) {
        String result = "";
        if (timestamp != 0) {
            DateTime dt = new DateTime(timestamp);
            result = DateFormatter.formatDateTime(dt, FormatStyle.Medium, FormatStyle.Medium);
        }

        return result;
    }

    /**
     * Splits the span into hours, minutes and seconds and formats it as minutes and seconds,
     * adding an hour part only when hours is not zero. For example, 3725000 ms gives 3725 s, which
     * is 5 seconds, 62 left, 2 minutes, 1 left, 1 hour. If either end is 0, the result is empty.
     */
    private String formatDuration(long start, long stop) {
        String result = "";
        if ((start != 0) && (stop != 0)) {
            // The long division runs before the conversion to double, so milliseconds are cut off
            // and every later remainder is a whole number.
            double total = (stop - start) / 1000;
            double seconds = total % 60;
            total = (total - seconds) / 60;
            double minutes = total % 60;
            total = (total - minutes) / 60;
            double hours = total;

            if (hours == 0) {
                // Width 2 with zero padding and no decimals prints 2 minutes 5 seconds as "02'
                // 05"".
                result = String.format(Locale.ENGLISH, "%02.00f' %02.00f\"", minutes, seconds);
            } else {
                String hourLabel = getString(R.string.label_hour_short);
                result = String.format(Locale.ENGLISH, "%.00f%s %02.00f' %02.00f\"", hours, hourLabel, minutes, seconds);
            }
        }

        return result;
    }

    /**
     * Builds a fresh renderer at the given size each time and sets the bitmap as the image's
     * background. It needs altitudeSeries and graphImage, which onCreate sets.
     */
    void drawGraph(int width, int height) {
        GraphRenderer renderer = new GraphRenderer(this, altitudeSeries, width, height);
        Bitmap bm = renderer.render(false);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bm);
        graphImage.setBackgroundDrawable(bitmapDrawable);
    }

    private void setTextView(int resId, String text) {
        TextView txtView = (TextView) findViewById(resId);
        txtView.setText(text);
    }

    /**
     * Writes the singular label for exactly 1 and the plural label otherwise into the view resId,
     * and returns the number as text for the matching value field.
     */
    private String showMetric(int value, int resId) {
        String unit;
        if (value == 1) {
            unit = unitSingular;
        } else {
            unit = unitPlural;
        }
        setTextView(resId, unit);
        return String.valueOf(value);
    }

    /**
     * Opens the full graph screen for the same track by passing its id in the "id" extra.
     */
    final void openGraph() {
        if (trackId != 0) {
            Intent intent = new Intent(this, ActivityAltitudeGraph.class);
            Bundle b = new Bundle();
            b.putLong("id", trackId);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    private DatabaseSpec getDatabaseProvider() {
        BaseApplication app = (BaseApplication) getApplicationContext();
        return app.createDatabaseProvider();
    }

    /**
     * Finishes the screen and returns true, so the home menu item counts as handled.
     */
    private boolean closeActivity() {
        super.finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent;
        Bundle data;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altimeter_track);

        ActionBar ab = getActionBar();
        ab.setIcon(R.drawable.ic_altimeter);
        ab.setTitle(R.string.app_name);
        ab.setSubtitle(R.string.label_altimeter_view_track);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        data = intent.getExtras();
        // The launching intent must carry extras. getLong gives 0 when "id" is absent, and then no
        // row matches, so the fields stay empty.
        trackId = data.getLong("id");

        Boolean metric = (super.getAppSettings().getUnitSystem() == UnitSystem.Metric);
        unitSingular = getString(metric ? R.string.label_meter : R.string.label_feet);
        unitPlural = getString(metric ? R.string.label_meters : R.string.label_feets);
        // Unit labels start empty. showTimeUnit and showMetric fill them only when the track row
        // is found.
        setTextView(R.id.txtTime, "");
        setTextView(R.id.txtMetrics1, "");
        setTextView(R.id.txtMetrics2, "");
        setTextView(R.id.txtMetrics3, "");
        setTextView(R.id.txtMetrics4, "");

        String sql = "SELECT * FROM a_tracking WHERE _id = " + trackId;

        DatabaseSpec helper = getDatabaseProvider();
        SQLiteDatabase db = helper.getReadOnlyDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        String name;
        String dtStart;
        String dtStop;
        String duration;
        String altCount;
        String altInterval;
        String altMax;
        String altUp;
        String altDown;
        String altMin;
        Boolean altFavorite;

        // At most the first matching row is read. If none is found, every field falls back to an
        // empty string and the favorite icon to "no".
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
            dtStart = formatDate(cursor.getLong(cursor.getColumnIndex("date_start")));
            dtStop = formatDate(cursor.getLong(cursor.getColumnIndex("date_stop")));
            duration = formatDuration(cursor.getLong(cursor.getColumnIndex("date_start")), cursor.getLong(cursor.getColumnIndex("date_stop")));

            altCount = String.valueOf(cursor.getInt(cursor.getColumnIndex("rec_count")));
            altInterval = showTimeUnit(cursor.getInt(cursor.getColumnIndex("rec_interval")));
            // Each showMetric call writes its unit label into a separate txtMetrics view, one per
            // altitude figure.
            altMax = showMetric(cursor.getInt(cursor.getColumnIndex("altitude_max")), R.id.txtMetrics1);
            altUp = showMetric(cursor.getInt(cursor.getColumnIndex("altitude_up")), R.id.txtMetrics2);
            altDown = showMetric(cursor.getInt(cursor.getColumnIndex("altitude_down")), R.id.txtMetrics3);
            altMin = showMetric(cursor.getInt(cursor.getColumnIndex("altitude_min")), R.id.txtMetrics4);
            altFavorite = (cursor.getInt(cursor.getColumnIndex("favorite")) != 0);
        } else {
            name = "";
            dtStart = "";
            dtStop = "";
            duration = "";
            altCount = "";
            altInterval = "";
            altMax = "";
            altUp = "";
            altDown = "";
            altMin = "";
            altFavorite = false;
        }

        cursor.close();
        db.close();

        // The samples come from a second read-only connection. The first one has already been
        // closed.
        sql = "SELECT * FROM a_tracking_d WHERE track_id = " + trackId;

        DatabaseSpec helperD = getDatabaseProvider();
        SQLiteDatabase dbD = helperD.getReadOnlyDatabase();
        Cursor cursorD = dbD.rawQuery(sql, null);

        Number altitude;
        altitudeSeries = new PressureSeries();

        while (cursorD.moveToNext()) {
            altitude = cursorD.getDouble(cursorD.getColumnIndex("altitude"));

            // Each row's date and altitude go into a sample; the other values passed are fixed
            // constants.
            PressureSample s = new PressureSample(cursorD.getDouble(cursorD.getColumnIndex("date")), 0.0, 0.0, altitude.doubleValue(), true);
            altitudeSeries.addEntry(s);
        }

        cursorD.close();
        dbD.close();

        setTextView(R.id.txtName, name);
        setTextView(R.id.txtStart, dtStart);
        setTextView(R.id.txtStop, dtStop);
        setTextView(R.id.txtDuration, duration);
        setTextView(R.id.txtMax, altMax);
        setTextView(R.id.txtUp, altUp);
        setTextView(R.id.txtDown, altDown);
        setTextView(R.id.txtMin, altMin);
        setTextView(R.id.txtCount, altCount);
        setTextView(R.id.txtInterval, altInterval);

        ImageView imgFavorite = (ImageView) findViewById(R.id.imgFavorite);
        imgFavorite.setBackgroundResource(altFavorite ? R.drawable.ic_favorite_yes : R.drawable.ic_favorite_no);

        graphImage = (CustomImage) findViewById(R.id.imgGraph);
        // The listener receives this activity, so the graph can be drawn only once the image has a
        // size.
        graphImage.setOnSizeChangeListener(new AltimeterTrackListener(this));

        FrameLayout frmGraph = (FrameLayout) findViewById(R.id.frmGraph);
        frmGraph.setOnClickListener(new AltimeterTrackClickListener(this));
    }

    /**
     * Only the home item is handled here; every other item goes to the base class.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return closeActivity();

            default:
                return super.onMenuItemSelected(featureId, item);
        }
    }
}
