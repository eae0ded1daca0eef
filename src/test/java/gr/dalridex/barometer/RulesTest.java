/*
 * Checks, apart from the main screen, the rules its jobs rely on: PressureManager's unit
 * conversion, scale bounds and recorded extremes, a track's highest altitude, HoursPagerAdapter's
 * titles and selection, and ColorTheme's stored colours. PressureManager keeps its state in static
 * members, so the test that changes unit and scale restores both in a finally block.
 */
package gr.dalridex.barometer;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gr.dalridex.barometer.controls.ColorTheme;
import gr.dalridex.barometer.fragments.HoursPagerAdapter;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.pressure.PressureSample;
import gr.dalridex.barometer.pressure.PressureSeries;
import gr.dalridex.barometer.pressure.PressureUnit;
import gr.dalridex.barometer.settings.BarometerSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the main screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void unitsConvertFromHectopascalsAndTheScaleFollowsTheUnit() {
        // One standard atmosphere, 1013.25 hPa, is 760 mmHg, 29.92 inHg and 1 atm, and mBar equals
        // hPa.
        assertEquals(760.0, PressureManager.convert(PressureUnit.mmHg, 1013.25), 0.01);
        assertEquals(29.92, PressureManager.convert(PressureUnit.inHg, 1013.25), 0.01);
        assertEquals(1.0, PressureManager.convert(PressureUnit.atm, 1013.25), 0.0001);
        assertEquals(1013.25, PressureManager.convert(PressureUnit.mBar, 1013.25), 0.0001);
        // Code 9 maps to hPa.
        assertEquals(PressureUnit.hPa, PressureUnit.fromCode(9));

        PressureManager.resetScale();
        PressureManager.setUnit(PressureUnit.inHg);
        try {
            // The reset scale spans 920 to 1080 hPa; in inHg both ends are divided by 33.8639,
            // giving about 27.17 to 31.89.
            assertEquals(920.0 / 33.8639, PressureManager.getScaleMin(), 0.001);
            assertEquals(1080.0 / 33.8639, PressureManager.getScaleMax(), 0.001);
            // The reference moves in hPa whatever the unit shown.
            PressureManager.shiftReferencePressure(10);
            // A shift of 10 moves the minimum to 930 hPa, about 27.46 inHg.
            assertEquals(930.0 / 33.8639, PressureManager.getScaleMin(), 0.001);
        } finally {
            // The finally block puts back the default scale and hPa so other tests start from
            // them.
            PressureManager.resetScale();
            PressureManager.setUnit(PressureUnit.hPa);
        }
    }

    @Test
    public void aReadingMovesEachExtremeItPasses() {
        // recordValue returns true when a value sets a new extreme; 5000 sets the maximum, and the
        // minimum ends at or below it.
        assertTrue(PressureManager.recordValue(5000));
        assertTrue(PressureManager.getMinRecorded() <= 5000);
        assertTrue(PressureManager.recordValue(-5));
        // 5000 again only equals the maximum, and 1000 lies between -5 and 5000, so neither call
        // moves an extreme.
        assertFalse(PressureManager.recordValue(5000));
        assertFalse(PressureManager.recordValue(1000));
        assertEquals(5000, PressureManager.getMaxRecorded(), 0);
        assertEquals(-5, PressureManager.getMinRecorded(), 0);
    }

    @Test
    public void aTrackBelowSeaLevelKeepsItsHighestPoint() {
        // A track's graph loads each point's altitude as the sample's fourth value.
        PressureSeries track = new PressureSeries();
        // Both points lie below zero, so the highest, -400, has to come from the samples
        // themselves.
        track.addEntry(new PressureSample(0, 0, 0, -420, true));
        track.addEntry(new PressureSample(30000, 0, 0, -400, true));
        assertEquals(-400, track.getMaxAltitude(), 0);
    }

    @Test
    public void timeRangesAreTitledInHoursOrDaysAndTheChosenOneIsSelected() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] ranges = PressureManager.periodHours;
        HoursPagerAdapter adapter = new HoursPagerAdapter(activity.getSupportFragmentManager(), activity, ranges, 48);
        // 48 sits at index 3 of periodHours, so that page is the selected one.
        assertEquals(3, adapter.getSelectedIndex());
        assertEquals("24 " + activity.getString(R.string.label_hours), adapter.getPageTitle(2));
        // Page 2 is titled in hours and page 4 in days.
        assertEquals("7 " + activity.getString(R.string.label_days), adapter.getPageTitle(4));
        // A value not in the array gives -1, while -1 selects page 0.
        assertEquals(-1, new HoursPagerAdapter(activity.getSupportFragmentManager(), activity, ranges, 5).getSelectedIndex());
        assertEquals(0, new HoursPagerAdapter(activity.getSupportFragmentManager(), activity, ranges, -1).getSelectedIndex());
    }

    @Test
    public void coloursAreStoredUnderTheirFieldNameAndResetByGroup() {
        BarometerSettings settings = (BarometerSettings) ((BarometerApp) RuntimeEnvironment.getApplication()).createSettings();
        ColorTheme theme = new ColorTheme();
        theme.initSettings(settings);
        int graphDefault = theme.getColor("graphColor");
        int needleDefault = theme.getColor("needleColor");
        // Each colour is stored in the settings under its field name.
        theme.setColor("graphColor", 0xff123456);
        theme.setColor("needleColor", 0xff654321);

        ColorTheme reloaded = new ColorTheme();
        // A fresh theme loaded from the same settings sees the stored graph colour.
        reloaded.initSettings(settings);
        assertEquals(0xff123456, reloaded.getColor("graphColor"));

        // Resetting the barometer group restores needleColor but leaves graphColor as it was set.
        reloaded.resetSettings(settings, ColorTheme.COLOR_TYPE_BAROMETER);
        assertEquals(needleDefault, reloaded.getColor("needleColor"));
        assertEquals(0xff123456, reloaded.getColor("graphColor"));
        // resetColor returns the default and writes it back to the settings.
        assertEquals(graphDefault, reloaded.resetColor("graphColor"));
        assertEquals(graphDefault, settings.getIntPreference("graphColor", 0));
    }
}
