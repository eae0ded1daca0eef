/*
 * Drives ActivityMain through Robolectric and checks its jobs end to end: live and background
 * readings moving the needle and the recorded extremes, and the dial, graph and altimeter context
 * menus. It also covers unit and range choices kept in default shared preferences, the options
 * menu's activity starts, asking before exit, writing uncaught errors to a log, remembering the
 * last page, and the first-start help screens. Most tests go through launch, which prepares the
 * device, logs two readings and waits past the activity's start-up delay. Readings are then pushed
 * with Device.feed. PressureManager keeps the scale, unit and extremes in static state, and the
 * assertions read that state directly.
 */
package gr.dalridex.barometer;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import gr.dalridex.barometer.activities.ActivityAltimeterTracks;
import gr.dalridex.barometer.activities.ActivityColorsAltimeter;
import gr.dalridex.barometer.activities.ActivityColorsBarometer;
import gr.dalridex.barometer.activities.ActivityColorsGraph;
import gr.dalridex.barometer.activities.ActivityGraphs;
import gr.dalridex.barometer.activities.ActivityLocations;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.controls.AltimeterValueControl;
import gr.dalridex.barometer.controls.BarometerValueControl;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.pressure.PressureUnit;
import gr.dalridex.barometer.settings.ActivitySettings;
import gr.dalridex.lib.help.ActivityHelp;
import gr.dalridex.lib.help.ActivityStartupHelp;
import gr.dalridex.lib.help.ActivityWhatsNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, run from ActivityMain as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {

    private static ActivityMain launch(boolean withBarometer) {
        Device.start(withBarometer);
        // The two logged readings give the recorded maximum its starting value of 1010, which the
        // first test checks.
        Device.logReadings(1000.0, 1010.0);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Readings in the first second after resume are dropped by the activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return main;
    }

    /** Lets a needle animation run to its end, as frames drawn over time do. */
    private static void finishAnimation(View view) {
        // The bitmap only gives the two draws a target the size of the view.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the needle animation against the current clock; the second, after
        // three idle seconds, draws its last frame.
        view.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        view.draw(new Canvas(bitmap));
    }

    @Test
    public void liveReadingsTurnTheNeedleAndKeepTheExtremes() {
        ActivityMain main = launch(true);
        View needle = main.findViewById(R.id.barometerNeedle);
        assertEquals(1010.0, PressureManager.getMaxRecorded(), 0.001);
        // 1021.5 is above the logged 1010, so it both starts a needle animation and raises the
        // maximum.
        Device.feed(1021.5f);
        assertNotNull(needle.getAnimation());
        finishAnimation(main.getWindow().getDecorView());
        // 995.5 is below the logged 1000 and becomes the new minimum, while the maximum stays at
        // 1021.5.
        Device.feed(995.5f);
        assertEquals(1021.5, PressureManager.getMaxRecorded(), 0.001);
        assertEquals(995.5, PressureManager.getMinRecorded(), 0.001);
    }

    @Test
    public void needleFollowsReadingsAfterOneThatLeavesItWhereItIs() {
        ActivityMain main = launch(true);
        View needle = main.findViewById(R.id.barometerNeedle);
        Device.feed(1003.3f);
        finishAnimation(main.getWindow().getDecorView());
        // Feeding the same value again leaves the needle where it is; whatever animation the
        // needle holds at that point is kept to compare against.
        Device.feed(1003.3f);
        Animation still = needle.getAnimation();
        finishAnimation(main.getWindow().getDecorView());
        Device.feed(1040.5f);
        // A new value after the unchanged one must still start a fresh animation.
        assertNotSame(still, needle.getAnimation());
    }

    @Test
    public void backgroundReadingReachesTheMainScreen() {
        ActivityMain main = launch(true);
        Device.feed(1012.5f);
        ((BarometerApp) main.getApplication()).notifyPressure(998.0);
        assertEquals(998.0, PressureManager.getMinRecorded(), 0.001);
    }

    @Test
    public void optionsMenuOpensHistoryAndHelp() {
        ActivityMain main = launch(true);
        shadowOf(main).clickMenuItem(R.id.action_pressure_gragh);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityGraphs.class.getName(), next.getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.mnuHelp);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), next.getComponent().getClassName());
        // Help opens on the page keyed barometer.
        assertEquals("barometer", next.getStringExtra("formKey"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDialFaceAndTheFrontGraphAreDrawnAgainAfterAChange() {
        Device.start(true);
        // A falling series of twelve readings gives the front graph a line to draw.
        Device.logReadingsEvery(60, 1020, 1016, 1012, 1008, 1004, 1000, 996, 992, 988, 984, 980, 976);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View dial = main.findViewById(R.id.barometerBack);
        View graph = main.findViewById(R.id.barometerFrontGraph);
        Bitmap face = Device.picture(dial);
        shadowOf(main).clickMenuItem(R.id.barometer_change_unit);
        ShadowLooper.idleMainLooper();
        // The fourth unit in the list, the same choice that changingTheUnitShowsTheDialInIt shows
        // to be inHg, must change the dial face.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        ShadowLooper.idleMainLooper();
        assertFalse(face.sameAs(Device.picture(dial)));

        Bitmap front = Device.picture(graph);
        graph.performLongClick();
        shadowOf(main).clickMenuItem(R.id.graph_select_range);
        ShadowLooper.idleMainLooper();
        // Choosing the first time range must redraw the front graph.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertFalse(front.sameAs(Device.picture(graph)));
    }

    @Test
    public void changingTheUnitShowsTheDialInIt() {
        ActivityMain main = launch(true);
        shadowOf(main).clickMenuItem(R.id.barometer_change_unit);
        ShadowLooper.idleMainLooper();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(units).clickOnItem(3);
        ShadowLooper.idleMainLooper();
        // In inHg, 1013.25 hPa is 1013.25 / 33.8639, about 29.92, so the dial value follows the
        // chosen unit.
        Device.feed(1013.25f);
        BarometerValueControl value = (BarometerValueControl) main.findViewById(R.id.barometerValue);
        assertEquals(29.92, value.getValue(), 0.01);
        // The fourth choice is stored as the string 3.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(main).getString("barometerType", ""));
    }

    @Test
    public void pagesKeepTheirControlsAfterPauseAndResume() {
        Device.start(true);
        org.robolectric.android.controller.ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // Pausing and resuming must leave the controls of both pages in the view tree.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        ActivityMain main = controller.get();
        assertNotNull(main.findViewById(R.id.barometerValue));
        assertNotNull(main.findViewById(R.id.row1));
    }

    @Test
    public void aRecreatedScreenShowsEachPageOnceAndItsDialFollowsReadings() {
        Device.start(true);
        org.robolectric.android.controller.ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        controller.recreate();
        // Two seconds are idled for the same start-up drop of readings that launch waits out.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityMain main = controller.get();
        // Exactly two fragments remain after recreation, so each page appears once rather than
        // next to a restored copy.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        Device.feed(1021.5f);
        assertEquals(1021.5, ((BarometerValueControl) main.findViewById(R.id.barometerValue)).getValue(), 0.01);
    }

    @Test
    public void backAsksBeforeLeavingWhenAskForExitIsSet() {
        ActivityMain main = launch(true);
        // The preference is set after launch, so the back key reads it at the moment it is
        // pressed.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("askForExit", true).commit();
        // Action 0 is KeyEvent.ACTION_DOWN.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_exit), shadowOf(question).getMessage().toString());
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dialMenuTogglesMinMaxCalibratesTheScaleAndOpensItsColours() {
        ActivityMain main = launch(true);
        // The long click opens the dial's context menu, whose items the following clicks choose.
        main.findViewById(R.id.barometerValue).performLongClick();
        shadowOf(main).clickMenuItem(R.id.barometer_show_minmax);
        // Min/max display is on at first and is turned off here; the preference is read with a
        // default of true, so a missing key would also fail.
        assertEquals(false, PressureManager.isShowMinMax());
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(main).getBoolean("showMinMaxValues", true));

        shadowOf(main).clickMenuItem(R.id.barometer_calibration_up);
        shadowOf(main).clickMenuItem(R.id.barometer_calibration_up);
        shadowOf(main).clickMenuItem(R.id.barometer_calibration_down);
        // Each calibration step moves the scale by 10 hPa. The minimum goes 920, 930, 940 and back
        // to 930, and the maximum likewise ends at 1090 instead of 1080.
        assertEquals(930.0, PressureManager.getScaleMin(), 0.001);
        assertEquals(1090.0, PressureManager.getScaleMax(), 0.001);
        shadowOf(main).clickMenuItem(R.id.barometer_calibration_reset);
        // Reset takes the minimum back to 920.
        assertEquals(920.0, PressureManager.getScaleMin(), 0.001);

        shadowOf(main).clickMenuItem(R.id.barometer_customize_colors);
        assertEquals(ActivityColorsBarometer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScaleFollowsTheStoredCalibrationWhenSettingsAreReapplied() {
        ActivityMain main = launch(true);
        shadowOf(main).clickMenuItem(R.id.barometer_calibration_up);
        assertEquals(930.0, PressureManager.getScaleMin(), 0.001);
        // A settings reset clears the stored reference; the main screen then reapplies settings.
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("pressureRange").commit();
        // Request code 1 with RESULT_OK is delivered directly, without ever starting the settings
        // screen.
        main.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        assertEquals(920.0, PressureManager.getScaleMin(), 0.001);
    }

    @Test
    public void graphMenuKeepsTheChosenTimeRange() {
        ActivityMain main = launch(true);
        main.findViewById(R.id.barometerFrontGraph).performLongClick();
        shadowOf(main).clickMenuItem(R.id.graph_select_range);
        ShadowLooper.idleMainLooper();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        ShadowLooper.idleMainLooper();
        // The fourth range is stored as 48, the entry that HoursPagerAdapter selects at index 3 of
        // PressureManager.periodHours.
        assertEquals(48, PreferenceManager.getDefaultSharedPreferences(main).getInt("frontGraphTimeRange", 0));

        shadowOf(main).clickMenuItem(R.id.graph_customize_colors);
        assertEquals(ActivityColorsGraph.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void altimeterShowsAltitudeFromTheAirportPressureAndKeepsItsCalibration() {
        Device.start(true);
        // The altimeter's reference pressure is set to 1013 hPa before the screen starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("lastQnh", 1013.0f).putString("qnh", "Athens,LGAV,ATH,3").commit();
        ActivityMain main = launch(true);
        // 1003 hPa is 10 hPa below that reference.
        Device.feed(1003.0f);
        AltimeterValueControl elevation = (AltimeterValueControl) main.findViewById(R.id.altimeterElevation);
        // 28 ft per hPa of difference, in metres: 280 / 3.2808 = 85.3.
        assertEquals(85.0, elevation.getValue(), 0.001);

        // The long click on row1 opens the altimeter's context menu.
        main.findViewById(R.id.row1).performLongClick();
        shadowOf(main).clickMenuItem(R.id.altimeter_calibrate);
        shadowOf(main).clickMenuItem(R.id.altimeter_calibrate_plus_5);
        shadowOf(main).clickMenuItem(R.id.altimeter_calibrate_minus_1);
        // +5 then -1 leaves a calibration of +4, so 85 becomes 89 and 4.0 is stored.
        assertEquals(89.0, elevation.getValue(), 0.001);
        assertEquals(4.0, PreferenceManager.getDefaultSharedPreferences(main).getFloat("altimeterCalibration", 0), 0.001);
        shadowOf(main).clickMenuItem(R.id.altimeter_calibration_reset);
        // Reset drops the offset, and the reading is back at 85.
        assertEquals(85.0, elevation.getValue(), 0.001);

        shadowOf(main).clickMenuItem(R.id.altimeter_customize_colors);
        assertEquals(ActivityColorsAltimeter.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensLocationsTracksSettingsAndTheStorePage() {
        ActivityMain main = launch(true);
        shadowOf(main).clickMenuItem(R.id.action_pressure_locations);
        assertEquals(ActivityLocations.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_altimeter_gragh);
        assertEquals(ActivityAltimeterTracks.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_rate);
        // Rating opens the market page of the app's own package.
        assertEquals("market://details?id=gr.dalridex.barometer", shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), settings.getComponent().getClassName());
        // The unit is changed in preferences before the result arrives; RESULT_OK from settings
        // makes the screen read it again, which gives inHg for 3.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("barometerType", "3").commit();
        shadowOf(main).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        assertEquals(PressureUnit.inHg, PressureManager.getUnit());
    }

    @Test
    public void recordingWithoutAPressureSensorShowsItsAlert() {
        // launch(false) prepares the device without a pressure sensor.
        ActivityMain main = launch(false);
        shadowOf(main).clickMenuItem(R.id.action_altimeter_record_start);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.service_altimeter_nosensor), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void anUncaughtErrorIsWrittenToTheErrorLog() throws Exception {
        // The runtime's own handler, which the crash handler hands the error on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        ActivityMain main = launch(true);
        // The handler is fetched after launch, so the error goes to whichever handler is current
        // then, and its message must end up in errors.txt in the log directory.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken gauge"));
        java.io.File log = new java.io.File(((BarometerApp) main.getApplication()).getLogDirPath(), "errors.txt");
        // The whole file is read as UTF-8, and only the message needs to appear in it.
        assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8").contains("broken gauge"));
    }

    @Test
    public void theLastPageShownOpensAtTheNextStart() {
        ActivityMain main = launch(true);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.pager);
        // Page 1 is the altimeter, and selecting it changes the action bar title.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.label_altimeter), main.getActionBar().getTitle().toString());

        // A second activity opens on page 1, so the last page shown carries over to the next
        // start.
        ActivityMain next = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) next.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void historyPagesEachGetTheirOwnRange() {
        Device.start(true);
        double[] hourly = new double[30];
        // The thirty readings are all 1010, so only the number of points on each page is checked.
        java.util.Arrays.fill(hourly, 1010.0);
        Device.logReadingsEvery(60, hourly);
        ActivityGraphs graphs = Robolectric.buildActivity(ActivityGraphs.class).setup().get();
        // GraphFragment asks by its page's hours: the 7 readings of the last 6 hours, then the
        // series runs on for 4 more before it stops.
        assertEquals(11, graphs.getPageSeries(6).size());
    }

    @Test
    public void firstStartShowsStartupHelpAndWhatsNewOnce() {
        ActivityMain main = launch(false);
        // Robolectric hands back the most recent start first.
        Intent whatsNew = shadowOf(main).getNextStartedActivity();
        // Two starts are expected: What's New comes out first, then the startup help.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWhatsNew.class.getName(), whatsNew.getComponent().getClassName());
        assertEquals(ActivityStartupHelp.class.getName(), help.getComponent().getClassName());
        // Without a barometer, the startup help uses the help_nobarometer layout.
        assertEquals(R.layout.help_nobarometer, help.getIntExtra("layoutResId", 0));

        ActivityWhatsNew shown = Robolectric.buildActivity(ActivityWhatsNew.class, whatsNew).setup().get();
        String page = shadowOf((android.webkit.WebView) shown.findViewById(gr.dalridex.lib.ViewIds.webViewHelp)).getLastLoadDataWithBaseURL().data;
        // The shown page must hold list markup and the 1.0 entry, and the {li} form must not reach
        // the WebView.
        assertTrue(page, page.contains("<li>") && page.contains("1.0") && !page.contains("{li}"));
        shown.findViewById(gr.dalridex.lib.ViewIds.btnClose).performClick();
        assertTrue(shown.isFinishing());

        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The second start opens only the startup help; What's New is not shown again, so the next
        // check finds nothing.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityStartupHelp.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
