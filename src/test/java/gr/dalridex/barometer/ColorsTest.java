/*
 * Robolectric tests of the colour editor. Each test calls Device.start before building
 * ActivityColorsBarometer, so the lazily created application sees a phone-like device. A test
 * opens a row's colour dialog through openColor, moves the brightness bar and presses a dialog
 * button or the revert menu item. It then compares PressureManager's chart with what the list
 * items report.
 */
package gr.dalridex.barometer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gr.dalridex.barometer.activities.ActivityColorsBarometer;
import gr.dalridex.barometer.controls.ColorItem;
import gr.dalridex.barometer.pressure.PressureManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The colour editor: a group's colours, the colour dialog, keep and revert. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ColorsTest {

    /**
     * Idles the main looper after the click so any work the click posted has run before the newest
     * dialog is fetched. The cast assumes that a row always opens an AlertDialog.
     */
    private static AlertDialog openColor(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickKeepAndRevertAColour() {
        // This must come before buildActivity, because the application is created lazily and has
        // to find the clock, storage and sensor already in place.
        Device.start(true);
        ActivityColorsBarometer colors = Robolectric.buildActivity(ActivityColorsBarometer.class).setup().get();
        ListView list = (ListView) colors.findViewById(R.id.list_colors);
        ColorItem item = (ColorItem) list.getAdapter().getItem(0);
        int original = PressureManager.getChart().getColor(item.getKey());

        AlertDialog dialog = openColor(list, 0);
        assertEquals(item.getName(), shadowOf(dialog).getTitle().toString());
        ((SeekBar) dialog.findViewById(R.id.seekBarBrightness)).setProgress(30);
        // The positive button keeps the edited colour. Idling lets the save reach the chart before
        // it is read back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        int kept = PressureManager.getChart().getColor(item.getKey());
        // Setting brightness to 30 must change the stored colour, and the list item must then
        // report the same colour as the chart.
        assertNotEquals(original, kept);
        assertEquals(kept, item.getColor());

        dialog = openColor(list, 0);
        // The neutral button on a freshly opened dialog takes the key back to the colour it had
        // before the first keep.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(original, PressureManager.getChart().getColor(item.getKey()));
    }

    @Test
    public void revertingTheGroupRestoresEveryColourInTheList() {
        Device.start(true);
        ActivityColorsBarometer colors = Robolectric.buildActivity(ActivityColorsBarometer.class).setup().get();
        ListView list = (ListView) colors.findViewById(R.id.list_colors);
        String key = ((ColorItem) list.getAdapter().getItem(1)).getKey();
        int original = PressureManager.getChart().getColor(key);
        AlertDialog dialog = openColor(list, 1);
        ((SeekBar) dialog.findViewById(R.id.seekBarBrightness)).setProgress(10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(original, PressureManager.getChart().getColor(key));

        // There is no looper idle after the menu click, so the group revert must reach the chart
        // synchronously.
        shadowOf(colors).clickMenuItem(R.id.action_color_revert);
        assertEquals(original, PressureManager.getChart().getColor(key));
        // The list is looked up again and every row is checked. Both the chart and the items the
        // adapter hands out must show the reverted colours, not only the one edited row.
        list = (ListView) colors.findViewById(R.id.list_colors);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ColorItem shown = (ColorItem) list.getAdapter().getItem(i);
            // The key is the assertion message, so a failure names the row whose colour disagrees.
            assertEquals(shown.getKey(), PressureManager.getChart().getColor(shown.getKey()), shown.getColor());
        }
    }
}
