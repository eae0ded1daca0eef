/*
 * Starts the app, finds the launcher activity that the manifest declares, opens it, feeds three
 * pressure readings through Device, and checks that the dial's value control shows the last one.
 * The screen is then drawn twice, with time passed between, into a bitmap written to
 * target/screen.png. The two looper idles on either side of the readings are needed: the first
 * moves past the activity's start window, the second lets the readings reach the screen.
 */
package gr.dalridex.barometer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import gr.dalridex.barometer.controls.BarometerValueControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: BarometerApp, then the launcher activity from the manifest, fed a few readings; the
 * screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherShowsTheDialAtTheReading() throws Exception {
        BarometerApp app = Device.start(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the package manager, so the test follows whichever
        // activity the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        // Readings in the first second after resume are dropped by the activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (float reading : new float[] { 1008.0f, 1010.25f, 1012.5f }) {
            Device.feed(reading);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        BarometerValueControl value = (BarometerValueControl) activity.findViewById(R.id.barometerValue);
        // After 1008, 1010.25 and 1012.5 the control holds the last reading.
        assertEquals(1012.5, value.getValue(), 0.001);

        // The needle turns by a view animation, which advances as frames are drawn.
        View screen = activity.getWindow().getDecorView();
        // The decor view has been laid out by setup(), so its width and height are known.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the needle's animation; after three seconds of looper time the
        // second draw records where it has moved.
        screen.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the folder the tests run in.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }
}
