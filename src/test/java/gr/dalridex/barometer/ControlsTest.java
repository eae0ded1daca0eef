/*
 * Robolectric tests that draw the app's dial, graph and row controls inside real activities and
 * inspect the pixels. Most tests start the device with Device.start, insert rows into the app's
 * database or change chart colours, and then read bitmaps through Device.picture. The NATIVE
 * graphics mode is needed wherever a test reads pixel values. The altimeterRow and bottomBorder
 * helpers share the setup for the row tests: turn to the pager's second page, then sample a row's
 * bottom border.
 */
package gr.dalridex.barometer;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gr.dalridex.barometer.activities.ActivityAltitudeGraph;
import gr.dalridex.barometer.activities.ActivityGraphs;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.controls.BarometerGraph;
import gr.dalridex.barometer.controls.BitmapCache;
import gr.dalridex.barometer.pressure.PressureManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dial, graph and row controls, drawn as the app's screens lay them out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ControlsTest {

    @Test
    public void theMainScreenOpensOnADeviceThatReportsNoScreenSize() {
        Device.start(true);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class);
        // Resources hands out its own configuration, so the size is cleared before the views exist.
        controller.get().getResources().getConfiguration().screenLayout &= ~Configuration.SCREENLAYOUT_SIZE_MASK;
        // setup() creates, starts and resumes the activity only after the size bits are cleared.
        // The layout code therefore sees an undefined screen size, and it must still build the
        // barometer view.
        ActivityMain main = controller.setup().get();
        assertNotNull(main.findViewById(R.id.barometerBack));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTrackThatKeepsOneAltitudeIsDrawnAsALine() {
        Device.start(true);
        SQLiteDatabase db = ((BarometerApp) RuntimeEnvironment.getApplication()).createDatabaseProvider().getWritableDatabase();
        for (int i = 0; i < 3; i++) {
            // Three points of a single track at altitude 250, dated 0, 30000 and 60000 ms, give a
            // flat track whose altitude range is zero.
            db.execSQL("INSERT INTO a_tracking_d (track_id, date, altitude, pressure) VALUES (1, ?, 250, 1000)", new Object[] { i * 30000L });
        }
        db.close();
        // The "id" extra of 1 selects the track_id used in the inserted rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAltitudeGraph.class).putExtra("id", 1L);
        ActivityAltitudeGraph graph = Robolectric.buildActivity(ActivityAltitudeGraph.class, intent).setup().get();
        // The graph is read from the view's background, which must be a BitmapDrawable for the
        // cast to hold.
        Bitmap drawn = ((BitmapDrawable) graph.findViewById(R.id.imgGraph).getBackground()).getBitmap();
        int line = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            // Counts pixels in the column at a quarter of the width that match the chart's graph
            // colour exactly. A flat track drawn as a line leaves at least one such pixel.
            if (drawn.getPixel(drawn.getWidth() / 4, y) == PressureManager.getChart().getGraph()) line++;
        }
        assertTrue(line > 0);
    }

    @Test
    public void aCachedDrawingOutlivesAGarbageCollectionWhileItsViewKeepsTheKey() {
        // A random key keeps this entry apart from anything else held in the cache.
        String key = java.util.UUID.randomUUID().toString();
        Bitmap face = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BitmapCache.putBitmap(key, face);
        // The weak reference to a fresh object serves as a probe. GC is requested up to 20 times,
        // stopping once the probe is cleared, which shows that a collection has actually run.
        WeakReference<Object> collected = new WeakReference<>(new Object());
        for (int i = 0; i < 20 && collected.get() != null; i++) {
            System.gc();
        }
        // While the key is still referenced, the cache must return the very same bitmap object,
        // not a copy or null.
        assertSame(face, BitmapCache.getBitmap(key));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHistoryGraphDrawnAgainKeepsItsPlotWidth() {
        Device.start(true);
        // Eight readings one hour apart: the newest is 1020 hPa now and the oldest is 992 hPa
        // seven hours earlier.
        Device.logReadingsEvery(60, 1020, 1016, 1012, 1008, 1004, 1000, 996, 992);
        ActivityGraphs graphs = Robolectric.buildActivity(ActivityGraphs.class).setup().get();
        BarometerGraph graph = (BarometerGraph) graphs.findViewById(R.id.barometerGraph);
        Bitmap first = Device.picture(graph);
        // Running configureScale again on a graph that is already drawn must leave the rendering
        // pixel-identical, so the plot width does not shrink or grow.
        graph.configureScale();
        assertTrue(first.sameAs(Device.picture(graph)));
    }

    /** The main screen's altimeter page, turned to; its first row is returned once drawn. */
    private static View altimeterRow() {
        Device.start(true);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View row = main.findViewById(R.id.row1);
        // The result is discarded. The call only makes sure the row has been drawn once before it
        // is returned.
        bottomBorder(row);
        return row;
    }

    /** The colour at the middle of a row's bottom border. */
    private static int bottomBorder(View row) {
        // Samples the middle column two pixels above the bottom edge. Device.picture needs the row
        // to have a non-zero size.
        return Device.picture(row).getPixel(row.getWidth() / 2, row.getHeight() - 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowRefreshedByAUnitChangeIsDrawnInTheCurrentColours() {
        View row = altimeterRow();
        ActivityMain main = (ActivityMain) row.getContext();
        // The border colour is changed in the chart before the refresh. A row that kept colours
        // cached from its first drawing would still show the old one.
        PressureManager.getChart().setAltimeterBorder(Color.RED);
        shadowOf(main).clickMenuItem(R.id.barometer_change_unit);
        ShadowLooper.idleMainLooper();
        // Picking entry 3 of the unit dialog triggers the row refresh under test.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        ShadowLooper.idleMainLooper();
        int border = bottomBorder(row);
        // Anti-aliasing is tolerated by checking for nearly pure red rather than an exact value.
        // The message shows the sampled colour in hex.
        assertTrue(Integer.toHexString(border), Color.red(border) > 240 && Color.green(border) < 16);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowDrawsItsBackgroundAtANewSizeAndAfterBeingAttachedAgain() {
        View row = altimeterRow();
        // Raising the height by 40 px and idling after requestLayout gives the row a new size to
        // draw its background at.
        row.getLayoutParams().height = row.getHeight() + 40;
        row.requestLayout();
        ShadowLooper.idleMainLooper();
        // A pixel value of 0 means fully transparent, so non-zero shows that the border was
        // painted at the new size.
        assertNotEquals(0, bottomBorder(row));

        ViewGroup parent = (ViewGroup) row.getParent();
        parent.removeView(row);
        // Removing the row and adding it back at index 0 detaches it and attaches it again. The
        // background must still be drawn afterwards.
        parent.addView(row, 0);
        ShadowLooper.idleMainLooper();
        assertNotEquals(0, bottomBorder(row));
    }
}
