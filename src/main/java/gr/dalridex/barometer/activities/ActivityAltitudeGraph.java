/*
 * Full-screen altitude graph of one track, with the action bar hidden. onCreate reads every
 * a_tracking_d row for the "id" extra into altitudeSeries. The image's size-change listener then
 * lets drawGraph render that series at the reported size with render(true).
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.controls.CustomImage;
import gr.dalridex.barometer.controls.GraphRenderer;
import gr.dalridex.barometer.pressure.PressureSample;
import gr.dalridex.barometer.pressure.PressureSeries;

public class ActivityAltitudeGraph extends BaseScreenActivity {
    private long trackId;
    private PressureSeries altitudeSeries;
    private CustomImage graphImage;

    /**
     * Renders a new bitmap on each call. It needs altitudeSeries and graphImage, both set in
     * onCreate.
     */
    void drawGraph(int width, int height) {
        GraphRenderer renderer = new GraphRenderer(this, altitudeSeries, width, height);
        Bitmap bm = renderer.render(true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bm);

        graphImage.setBackgroundDrawable(bitmapDrawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altimeter_graph);

        ActionBar ab = this.getActionBar();
        ab.hide();

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        // If the "id" extra is absent, getLong returns 0 and the series is left empty.
        trackId = data.getLong("id");

        altitudeSeries = new PressureSeries();

        String sql = "SELECT * FROM a_tracking_d WHERE track_id = " + trackId;

        SQLiteDatabase db = ((BarometerApp)getApplicationContext()).createDatabaseProvider().getReadOnlyDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        Number altitude;

        while (cursor.moveToNext()) {
            altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));

            PressureSample s = new PressureSample(cursor.getDouble(cursor.getColumnIndex("date")), 0.0, 0.0, altitude.doubleValue(), true);
            altitudeSeries.addEntry(s);
        }

        cursor.close();
        db.close();

        graphImage = (CustomImage) findViewById(R.id.imgGraph);
        graphImage.setOnSizeChangeListener(new AltitudeGraphListener(this));
    }
}
