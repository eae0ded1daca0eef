package gr.dalridex.barometer;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import gr.dalridex.barometer.activities.ActivityMain;

import static org.junit.Assert.assertNotNull;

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
        ActivityMain main = controller.setup().get();
        assertNotNull(main.findViewById(R.id.barometerBack));
    }
}
