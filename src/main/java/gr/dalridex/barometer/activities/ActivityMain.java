/*
 * Runs the main screen: a pager with a barometer page and an altimeter page, plus the menus,
 * dialogs and calibration actions around them. onPressureChanged takes each raw reading, converts
 * it to the current unit, records it, updates both pages and, unless an animation is running,
 * animates the needle through NeedleRange and AngleSmoother. The fields displayedPressure,
 * lastAngle and animating are shared by that path and by the reset, calibration and unit-change
 * actions, which zero them so the next reading redraws everything. Menu and action-mode items go
 * through handleMenuItem to dialogs, calibration steps or other activities. onCreate builds the
 * pages and settings; onResume starts the sensor, registers the listeners and binds the tracker
 * service; onPause undoes each of these.
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.appwidget.AppWidgetManager;
import gr.dalridex.barometer.widgets.BarometerWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.BooleanListener;
import gr.dalridex.barometer.PressureListener;
import gr.dalridex.barometer.PressureSensor;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.ServiceScheduler;
import gr.dalridex.barometer.controls.AngleSmoother;
import gr.dalridex.barometer.controls.NeedleRange;
import gr.dalridex.barometer.fragments.AltimeterFragment;
import gr.dalridex.barometer.fragments.BarometerFragment;
import gr.dalridex.barometer.fragments.BarometerPagerAdapter;
import gr.dalridex.barometer.fragments.BaseFragment;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.pressure.PressureUnit;
import gr.dalridex.barometer.settings.ActivitySettings;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.barometer.tracking.IAltimeterTracker;
import gr.dalridex.barometer.widgets.BarometerWidgetService;
import gr.dalridex.lib.BaseActivity;
import gr.dalridex.lib.CrashHandler;
import gr.dalridex.lib.LayoutInfo;
import gr.dalridex.lib.gps.LocationSource;
import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.gps.GeoPointListener;
import gr.dalridex.lib.gps.LocationTracker;
import gr.dalridex.lib.help.HelpLauncher;
import gr.dalridex.lib.ui.ActionModeManager;
import gr.dalridex.lib.d.DateTime;
import gr.dalridex.lib.d.MathUtils;

import java.lang.reflect.Field;
import java.util.List;

public class ActivityMain extends BaseActivity implements IntervalCallback,
        BarometerTypeListener,
        ContextualTimeListener {
    /**
     * First pager page, taken from the adapter in onCreate. Most methods use it without a null
     * check, so they must not run before onCreate.
     */
    private BarometerFragment barometerView;
    /**
     * Second pager page, also set in onCreate. Only refreshAltimeter and startRefresh check it for
     * null.
     */
    AltimeterFragment altimeterView;
    private BarometerPagerAdapter pagerAdapter;
    private ViewPager pager;
    private ActionBar actionBar;
    /**
     * Page chosen last by selectPage. It sets the action bar title and icon, adjusts menu items
     * and gives the help type.
     */
    private BaseFragment currentPage;
    /**
     * Bound by bindMinMaxItem. toggleMinMax treats the item's check mark as the current min/max
     * state.
     */
    MenuItem showMinMaxItem;

    private BarometerApp app;

    /**
     * Time of the last onResume. It is null once a reading has passed the one-second gate in
     * onPressureChanged.
     */
    private DateTime resumeTime;
    private ActionModeManager contextMenu;
    /**
     * Null until onCreateOptionsMenu runs. selectPage passes it to the page's updateMenuItems.
     */
    private Menu optionsMenu;
    /**
     * Holds the refresh item only while its progress view shows. setProgressVisible(false) clears
     * it.
     */
    private MenuItem progressMenuItem;
    private DrawerLayout drawer;
    private FrameLayout drawerContainer;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Created in onCreate. Several methods instead fetch a fresh settings object through
     * getSettings or createSettings.
     */
    private BarometerSettings settings;
    private PressureSensor pressureSensor;
    /**
     * Non-null only during an airport search, from requestLocation until openNearestAirport gets a
     * point. Meanwhile onPause stops it and onResume restarts it.
     */
    private LocationTracker locationTracker;

    /**
     * Request code for the airport list. onActivityResult acts on it only with result code 2.
     */
    private final int requestAirport = 5002;
    /**
     * Request code for the colour editors. Any result code for it redraws the barometer.
     */
    private final int requestColors = 5003;

    boolean animating;
    /**
     * Start and end angles of the latest needle move, built in onPressureChanged and read by
     * animateNeedle.
     */
    private NeedleRange needleRange;
    private AngleSmoother needleMapper;

    /**
     * Angle the needle last moved to, without the display rotation. The next move starts from
     * here.
     */
    private double lastAngle;
    /**
     * Last pressure shown, in the current unit. Zero means nothing is shown yet, so any real
     * reading differs from it.
     */
    private double displayedPressure;

    /**
     * Stops requestLocation from starting a second search while one is running. onResume clears
     * it.
     */
    private boolean locating;

    private GeoPointListener locationListener;

    private PressureListener pressureListener;

    /**
     * Remote interface to the altimeter tracking service. It stays null until something assigns
     * it, and every use in this class checks for null first.
     */
    IAltimeterTracker tracker;

    /**
     * Bound in onResume and unbound in onPause. The same instance must be used for both calls.
     */
    private final ServiceConnection trackerConnection;

    private BooleanListener booleanListener;

    /**
     * Each listener is built once per activity. registerListeners and unregisterListeners can then
     * add and remove the same objects.
     */
    public ActivityMain() {
        locationListener = new NearestAirportListener(this);
        this.tracker = null;
        pressureListener = new MainDoubleListener(this);
        this.trackerConnection = new MainServiceConnection(this);
        this.booleanListener = new MainBooleanListener(this);
    }

    @Override
    protected LayoutInfo getLayoutInfo() {
        return new LayoutInfo(R.layout.activity_main);
    }

    /**
     * Delegates to confirmExit. While the tracker is running, this returns false and nothing is
     * done.
     */
    @Override
    protected boolean shouldHandleBack() {
        return confirmExit();
    }

    @Override
    protected void setupViews() {
        applySettings();
    }

    /**
     * Runs on every resume. displayedPressure is zeroed so the first reading always counts as a
     * change, and lastAngle is zeroed so the needle animates from the zero angle.
     */
    private void resetReadings() {
        animating = false;
        displayedPressure = 0;
        barometerView.setValue(0.0);
        lastAngle = 0;
    }

    /**
     * Called from onResume. unregisterListeners removes the same pair in onPause, so the two calls
     * must stay balanced.
     */
    private void registerListeners() {
        ((BarometerApp) getBaseApp()).addPressureListener(pressureListener);
        ((BarometerApp) getBaseApp()).addBooleanListener(booleanListener);
    }

    private void unregisterListeners() {
        ((BarometerApp) getBaseApp()).removePressureListener(pressureListener);
        ((BarometerApp) getBaseApp()).removeBooleanListener(booleanListener);
    }

    /**
     * animating is set when an animation starts, and onPressureChanged skips needle moves while
     * it is true.
     */
    private void animateNeedle() {
        if (needleRange != null) {
            float from = (float) needleRange.getStart();
            float to = (float) needleRange.getEnd();

            float diff = from - to;
            // A zero swing starts no animation and leaves animating unchanged.
            if (diff != 0) {
                animating = true;
                if (diff < 0) {
                    diff = -diff;
                }

                // The swing takes 8 ms per degree, with at least 500 ms. A 30° swing gives 240 ms,
                // which is raised to 500 ms; a 90° swing gives 720 ms.
                long duration = (long) (8 * diff);

                if (duration < 500) {
                    duration = 500;
                }

                // Pivots around the centre of the needle view, from the old angle to the new one.
                RotateAnimation rotate = new RotateAnimation(from, to,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(duration);
                rotate.setRepeatCount(0);
                // With fill-after enabled, the needle stays at the end angle when the animation
                // ends instead of jumping back to the start.
                rotate.setFillAfter(true);
                rotate.setFillEnabled(true);
                rotate.setInterpolator(new AccelerateDecelerateInterpolator());
                barometerView.animateNeedle(rotate);
                rotate.setAnimationListener(new MainAnimationListener(this));
            }
        }
    }

    /**
     * Zeros both the stored calibration and the offset the altimeter page shows, so they match.
     */
    private void resetAltimeter() {
        settings.setAltimeterCalibration(0);
        altimeterView.setOffset(0);
    }

    /**
     * displayedPressure is zeroed before updatePressure, so the view is redrawn with 0. Clearing
     * animating lets the next reading move the needle. Returns true so the menu handler reports
     * the item as consumed.
     */
    private boolean resetBarometer() {
        animating = false;
        displayedPressure = 0;
        // The scale is reset before the redraw, so the view is drawn against the reset scale.
        PressureManager.resetScale();
        barometerView.updatePressure(displayedPressure);
        hideContextMenu();
        return true;
    }

    private void showHelp() {
        // Help is keyed by the current page's type name. A missing page or a null or empty type
        // shows nothing.
        if (currentPage != null) {
            String type = currentPage.getTypeName();
            if (type != null && !type.equals("")) {
                HelpLauncher.showHelp(this, type);
            }
        }
    }

    /**
     * Inverts the item's current check mark and stores it. The item's mark is set from settings
     * only in bindMinMaxItem. The same flag is passed to PressureManager.setShowMinMax.
     */
    private void toggleMinMax() {
        hideContextMenu();
        if (showMinMaxItem != null) {
            boolean checked = !showMinMaxItem.isChecked();
            settings.setShowMinMaxValues(checked);
            PressureManager.setShowMinMax(checked);
            barometerView.updatePressure(displayedPressure);
        }
    }

    private void openLocations() {
        startActivity(new Intent(this, ActivityLocations.class));
    }

    private void openPressureGraph() {
        startActivity(new Intent(this, ActivityGraphs.class));
    }

    private void openAltimeterTracks() {
        startActivity(new Intent(this, ActivityAltimeterTracks.class));
    }

    /**
     * Request code 1 is not matched in onActivityResult, so the result only reaches the
     * superclass.
     */
    private void openSettings() {
        startActivityForResult(new Intent(this, ActivitySettings.class), 1);
    }

    private void applySettings() {
        // Reads the preferences from the data store rather than the settings field, and passes the
        // current displayedPressure so the page can redraw with it.
        barometerView.applySettings((BarometerSettings) getDataStore().getPreferences(), displayedPressure);
    }

    private void refreshBarometer() {
        barometerView.updatePressure(displayedPressure);
    }

    private void showPressureTypeDialog() {
        // Closes any open action mode before the dialog appears.
        contextMenu.finishActionMode();
        BarometerTypeDialog dlg = new BarometerTypeDialog();
        dlg.show(getSupportFragmentManager(), "PressureType");
    }

    // asks the widget service to refresh all placed widgets
    private void startWidgetService() {
        Context ctx = getApplicationContext();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
        // Ids of every placed widget of this provider. They travel as the standard widget-ids
        // extra, so the service knows which widgets to redraw.
        int ids[] = widgetManager.getAppWidgetIds(new ComponentName(ctx,
                BarometerWidgetProvider.class));

        Intent intent = new Intent(super.getApplicationContext(),
                BarometerWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        this.startService(intent);
    }

    /**
     * This local settings object shadows the field. Zeroing lastAngle makes the next needle move
     * start from the zero angle in the new unit.
     */
    @Override
    public void onBarometerTypeSelected(PressureUnit unit) {
        BarometerSettings settings;

        settings = (BarometerSettings) getBaseApp().createSettings();
        settings.setBarometerType(unit.getCode());
        // The unit is set globally on PressureManager before the redraw, so updatePressure and
        // refreshValues both use the new unit.
        PressureManager.setUnit(unit);

        animating = false;
        lastAngle = 0;
        barometerView.updatePressure(displayedPressure);
        altimeterView.refreshValues();

        startWidgetService();
    }

    private void showTimeRangeDialog() {
        contextMenu.finishActionMode();
        ContextualTimeDialog dlg = new ContextualTimeDialog();
        dlg.show(getSupportFragmentManager(), "TimeRange");
    }

    private void showAltimeterRecordDialog() {
        // Recording needs a hardware pressure sensor. With none, an alert explains this and no
        // recording dialog opens.
        SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_PRESSURE);

        if (sensors.size() == 0) {
            AlertDialog.Builder dlg = new Builder(this);
            dlg.setIcon(android.R.drawable.ic_dialog_alert);
            dlg.setTitle(R.string.service_record);
            dlg.setMessage(R.string.service_altimeter_nosensor);

            dlg.setPositiveButton(R.string.label_ok, null);
            dlg.show();
        } else {
            IntervalRecordDialog dlg = new IntervalRecordDialog();
            dlg.show(getSupportFragmentManager(), "AltimeterTracking");
        }
    }

    @Override
    public void startRecording(String name, int interval) {
        // Track names must be unique. A name that matches any existing row gets an error dialog
        // and no row is inserted.
        SQLiteDatabase database = app.createDatabaseProvider().getReadOnlyDatabase();
        Cursor cursor = database.query("a_tracking",
                new String[] {"_id"},
                "name=?",
                new String[] {name}, null, null,
                "date_start DESC");

        boolean exists = cursor.getCount() > 0;
        // The read-only database and its cursor are closed before the writable one is opened.
        cursor.close();

        database.close();

        if (exists) {
            AlertDialog.Builder dlg = new Builder(this);
            dlg.setIcon(android.R.drawable.ic_dialog_alert);
            dlg.setTitle(R.string.service_record);
            dlg.setMessage(String.format(getString(R.string.service_record_name_double),
                    name));

            dlg.setPositiveButton(R.string.label_ok, null);
            dlg.show();
        } else {
            database = app.createDatabaseProvider().getWritableDatabase();

            ContentValues values = new ContentValues();
            // A new track row holds only the start time in milliseconds and the name. The service
            // is given the row id to find it.
            values.put("date_start", (new DateTime()).getTimeInMillis());
            values.put("name", name);
            long id = database.insert("a_tracking", null, values);

            database.close();

            Intent intent = new Intent("gr.dalridex.barometer.tracking.ALTIMETER_DOWNLOAD_SERVICE");
            // Limiting the intent to this package means only this app's service can receive the
            // action.
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            // The service receives the track id and the recording interval through the bundle.
            bundle.putLong("id", id);
            bundle.putInt("interval", interval);

            intent.putExtras(bundle);

            super.startService(intent);
        }

    }

    final void refreshAltimeter() {
        if (altimeterView != null) {
            altimeterView.updateMenuVisibility();
        }
    }

    @Override
    public void onTimeSpanSelected(int hours) {
        // The hours are stored first and then applied to the barometer page's graph.
        BarometerSettings settings = (BarometerSettings) getSettings();
        settings.setFrontGraphTimeRange(hours);
        barometerView.setTimeRange(hours);
    }

    private void adjustCalibration(double step) {
        // Steps add up on the stored value. From 10, a +5 gives 15 and then a −1 gives 14;
        // resetAltimeter returns it to 0.
        double calibration = settings.getAltimeterCalibration();
        calibration += step;

        settings.setAltimeterCalibration(calibration);

        altimeterView.setOffset(calibration);
    }

    /**
     * resumeTime is set on resume and cleared on the first reading that passes, so the one-second
     * gate applies only to readings right after resume.
     */
    void onPressureChanged(float value) {
        boolean proceed;

        if (resumeTime != null) {
            DateTime now = new DateTime();

            // Whole seconds are compared, not milliseconds. A resume at 12.9 s and a reading at
            // 13.1 s give 13 − 12 = 1, so the reading passes after 0.2 s; a reading at 12.95 s
            // gives 0 and is dropped, not queued.
            long ticks = now.getTimeInMillis() / 1000;
            long lastTicks = resumeTime.getTimeInMillis() / 1000;
            long deltaSec = ticks - lastTicks;

            proceed = (deltaSec >= 1);
        } else {
            proceed = true;
        }

        if (proceed) {
            resumeTime = null;

            double rawPressure = MathUtils.round(value, 1, 0);
            // rawPressure stays in the unit it arrived in and goes to recordValue and the
            // altimeter. pressure is converted to the current unit for display.
            double pressure = PressureManager.convertToCurrent(rawPressure);

            // Here displayedPressure holds the last displayed pressure, so the graph and views are
            // touched only when the converted value changes.
            if (displayedPressure != pressure) {
                displayedPressure = pressure;

                // When recordValue reports true the graph is refreshed; otherwise only the value
                // is set.
                if (PressureManager.recordValue(rawPressure)) {
                    barometerView.refreshGraph(true);
                } else {
                    barometerView.setValue(pressure);
                }

                barometerView.setValue(pressure);
                altimeterView.updatePressure(rawPressure);
            }

            if (!animating) {
                // The pressure is clamped to the scale range before scaling. With min 950 and max
                // 1050, a reading of 940 gives 0, 1060 gives 100 and 1000 gives 50, and the result
                // is then multiplied by the scale factor.
                double val = pressure - PressureManager.getScaleMin();
                double magnitude = PressureManager.getScaleMax()
                        - PressureManager.getScaleMin();

                if (val < 0) {
                    val = 0;
                }
                if (val > magnitude) {
                    val = magnitude;
                }

                val *= PressureManager.getScaleFactor();

                double mapped = needleMapper.filter(val);
                // -5000 is the smoother's no-value result
                if (mapped != -5000.0 && mapped != (int) lastAngle) {
                    int rotation = getBaseApp().getDisplayRotation();

                    // The display rotation is added to both ends so the animation runs in screen
                    // terms, while lastAngle keeps the angle without it.
                    double start = lastAngle + rotation;
                    double end = rotation + mapped;

                    needleRange = new NeedleRange(start, end);

                    animateNeedle();
                    lastAngle = mapped;
                }
            }
        }
    }

    private void showInfo(int menuID, int modeID) {
        showInfoWithFlags(menuID, modeID, 0);
    }

    /**
     * Opens a contextual action mode with the given menu, title resource and flags. showInfo
     * always passes flags 0.
     */
    private void showInfoWithFlags(int menuID, int modeResID, int flags) {
        contextMenu.startActionMode(menuID, modeResID, flags);
    }

    private void handleAirportResult(Intent data) {
        // The wait indicator is hidden even when no data came back.
        altimeterView.setWaitVisible(false);

        if (data != null) {
            String name = data.getStringExtra("name");
            String icao = data.getStringExtra("icao");
            String iata = data.getStringExtra("iata");
            int type = data.getIntExtra("type", 3);

            // The extras are joined into "name,icao,iata,type" and stored as the QNH setting. A
            // missing type becomes 3, and a missing string becomes the text null, so a result with
            // no iata gives "N,I,null,3".
            String id = new StringBuilder(String.valueOf(name)).append(",").append(icao)
                    .append(",").append(iata).append(",").append(type)
                    .toString();
            BarometerSettings settings = (BarometerSettings) getSettings();
            settings.setQnh(id);

            altimeterView.loadAirport(true);
        }
    }

    void bindMinMaxItem(Menu menu) {
        // Looks up the item in the menu that was passed in and sets its check mark from the stored
        // setting. If the menu lacks the item, the field becomes null and toggleMinMax does
        // nothing.
        showMinMaxItem = menu.findItem(R.id.barometer_show_minmax);
        if (showMinMaxItem != null) {
            showMinMaxItem.setChecked(settings.isShowMinMaxValues());
        }
    }

    /**
     * A null point is ignored, which leaves the search running and locating still true. A real
     * point stops the tracker and clears locating so a new search can start.
     */
    void openNearestAirport(GeoPoint point) {
        if (point != null) {
            // Stopping the tracker and dropping it means onPause and onResume no longer stop or
            // restart it.
            locationTracker.stop();
            locationTracker = null;

            locating = false;

            Intent intent = new Intent(ActivityMain.this, ActivityAirports.class);

            Bundle bundle = new Bundle();
            bundle.putString("id", settings.getQnh());
            bundle.putDouble("latitude", point.latitude);
            bundle.putDouble("longitude", point.longitude);
            intent.putExtras(bundle);

            startActivityForResult(intent, requestAirport);
        }
    }

    private boolean applyCalibration(double val) {
        // Shifts the reference pressure by val; the menu passes −10 or +10. displayedPressure is
        // zeroed so the next reading counts as a change. Returns true so the item is reported as
        // consumed.
        animating = false;
        displayedPressure = 0;

        PressureManager.shiftReferencePressure(val);
        barometerView.updatePressure(displayedPressure);
        return true;
    }

    boolean handleMenuItem(MenuItem item) {
        // Returns true for every id it knows, even action_convert, which does nothing. Unknown ids
        // give false, so onMenuItemSelected passes them to the superclass. The home item returns
        // the result of confirmExit.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                result = shouldHandleBack();
                break;
            case R.id.action_pressure_gragh:
                openPressureGraph();
                break;
            case R.id.action_pressure_locations:
                openLocations();
                break;
            case R.id.action_altimeter_gragh:
                openAltimeterTracks();
                break;
            case R.id.action_altimeter_refresh:
                startRefresh(item);
                break;
            case R.id.action_altimeter_airport:
                requestLocation();
                break;
            case R.id.action_altimeter_record_start:
                setRecording(true);
                break;
            case R.id.action_altimeter_record_stop:
                setRecording(false);
                break;
            case R.id.action_settings:
                openSettings();
                break;
            case R.id.action_convert:
                break;
            case R.id.action_rate:
                rateApp();
                break;
            case R.id.altimeter_calibrate:
                // Swaps the current action mode for the calibration menu, whose ±1 and ±5 items
                // come back here as adjustCalibration steps.
                hideContextMenu();
                inflateContextMenu(R.menu.contextual_altimeter_calibrate);
                break;
            case R.id.altimeter_customize_colors:
                // openColorsEditor codes: 1 is the barometer, 2 the graph and 3 the altimeter.
                openColorsEditor(3);
                break;
            case R.id.altimeter_calibrate_minus_5:
                adjustCalibration(-5);
                break;
            case R.id.altimeter_calibrate_minus_1:
                adjustCalibration(-1);
                break;
            case R.id.altimeter_calibrate_plus_1:
                adjustCalibration(1);
                break;
            case R.id.altimeter_calibrate_plus_5:
                adjustCalibration(5);
                break;
            case R.id.altimeter_calibration_reset:
                hideContextMenu();
                resetAltimeter();
                break;
            case R.id.barometer_calibration_down:
                result = applyCalibration(-10.0);
                break;
            case R.id.barometer_calibration_up:
                result = applyCalibration(+10.0);
                break;
            case R.id.barometer_calibration_reset:
                result = resetBarometer();
                break;
            case R.id.barometer_customize_colors:
                openColorsEditor(1);
                break;
            case R.id.barometer_change_unit:
                showPressureTypeDialog();
                break;
            case R.id.barometer_show_minmax:
                toggleMinMax();
                break;
            case R.id.graph_select_range:
                showTimeRangeDialog();
                break;
            case R.id.graph_customize_colors:
                openColorsEditor(2);
                break;
            case R.id.mnuHelp:
                showHelp();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    void recordPressure(double pressure) {
        // The result of recordValue decides what refreshGraph is passed.
        barometerView.refreshGraph(PressureManager.recordValue(pressure));
    }

    private void setRecording(boolean value) {
        // true opens the recording dialog. false stops tracking and the service, but only when a
        // tracker is connected; with none it returns before the altimeter menu is updated.
        if (value == true) {
            showAltimeterRecordDialog();
        } else {
            if (tracker == null) {
                return;
            }
            try {
                // Any failure from the remote call is ignored, so the tracking service is still
                // stopped.
                tracker.stopTracking();
            } catch (Exception ex) {

            }
            Intent intent = new Intent("gr.dalridex.barometer.tracking.ALTIMETER_DOWNLOAD_SERVICE");
            intent.setPackage(getPackageName());
            stopService(intent);

            refreshAltimeter();
        }

        altimeterView.updateMenuVisibility();
    }

    final void inflateContextMenu(int menuID) {
        // Title resource 0 and flags 0: only the menu resource changes.
        showInfo(menuID, 0);
    }

    final void selectPage(int position) {
        hideContextMenu();

        // The adapter's page at the given position becomes the page that drives the title, icon
        // and menu items.
        currentPage = (BaseFragment) pagerAdapter
                .getItem(position);

        actionBar.setTitle(currentPage.getLabelResId());
        actionBar.setIcon(currentPage.getIconResId());

        currentPage.updateMenuItems(this.optionsMenu);

        BarometerSettings settings = (BarometerSettings) getSettings();
        // The page is saved as the startup form, and onCreate opens the pager on it next time.
        settings.setStartupForm(position);
        settings.saveStartupForm();
    }

    // forces the overflow menu button even on devices with a hardware menu key
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");

            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }
    }

    private void hideContextMenu() {
        contextMenu.finishActionMode();
    }

    private void rateApp() {
        // The store's app URI is tried first. If no app can open it, startActivity throws and a
        // web page on the store is opened instead. A failure there is not caught.
        String packageName = getPackageName();

        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        rateIntent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            startActivity(rateIntent);
        } catch (Exception ex) {
            rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            rateIntent.setData(Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + packageName));
            startActivity(rateIntent);
        }
    }

    public void openColorsEditor(int view) {
        // The action mode is closed even for an unknown code, which then returns without starting
        // anything.
        contextMenu.finishActionMode();

        Class<?> activity;

        switch (view) {
            case 1:
                activity = ActivityColorsBarometer.class;
                break;
            case 2:
                activity = ActivityColorsGraph.class;
                break;
            case 3:
                activity = ActivityColorsAltimeter.class;
                break;
            default:
                return;
        }

        startActivityForResult(new Intent(this, activity),
                requestColors);
    }

    public void startRefresh(MenuItem item) {
        // Does nothing before the altimeter page exists. The refresh runs on a new background
        // thread, and the item is kept so a later setProgressVisible(false) can restore it.
        if (altimeterView != null) {
            progressMenuItem = item;
            setProgressVisible(true);
            (new Thread(new MainRefreshTask(this))).start();
        }
    }

    public void setProgressVisible(boolean value) {
        // Hiding also forgets the item, so a second hide does nothing.
        if (progressMenuItem != null) {
            if (value) {
                progressMenuItem.setActionView(R.layout.actionbar_progress);
            } else {
                progressMenuItem.setActionView(null);
                progressMenuItem = null;
            }
        }
    }

    protected boolean confirmExit() {
        // Cases: tracker running gives false and does nothing. Otherwise, exit on with ask off
        // calls exitApp at once and returns true; ask on shows the confirm dialog and returns true
        // whatever the exit flag is; both off returns false.
        boolean result;

        result = false;

        if (!isTrackerRunning()) {
            if (getSettings().isExitApp()) {
                result = true;
            } else if (getSettings().isAskForExit()) {
                result = true;
            }

            if (result) {
                if (!getSettings().isAskForExit()) {
                    exitApp();
                } else {
                    AlertDialog.Builder dlg = new Builder(this);
                    dlg.setIcon(android.R.drawable.ic_dialog_info);
                    dlg.setTitle(R.string.app_name);
                    dlg.setMessage(R.string.msg_exit);

                    dlg.setPositiveButton(R.string.label_yes,
                            new MainDialogListener(this));
                    dlg.setNegativeButton(R.string.label_no, null);
                    dlg.show();
                }
            }

        }

        return result;
    }

    protected void exitApp() {
        // The sensor is stopped first. The exit flag then decides whether the whole process ends
        // or only this activity finishes.
        pressureSensor.stop();

        if (getSettings().isExitApp()) {
            super.onDestroy();
            System.exit(0);
        } else {
            super.finish();
        }
    }

    @Override
    protected boolean canRestart() {
        boolean result;

        if (pressureSensor != null && pressureSensor.isListening()) {
            AlertDialog.Builder dlg = new Builder(this);
            dlg.setIcon(android.R.drawable.ic_dialog_info);
            dlg.setTitle(R.string.app_name);
            dlg.setMessage(R.string.service_running_no_restart);

            dlg.setPositiveButton(R.string.label_ok, null);
            dlg.show();

            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public void requestLocation() {
        // The wait indicator stays up until handleAirportResult hides it. Both location sources
        // are used.
        if (!locating) {
            locating = true;

            altimeterView.setWaitVisible(true);

            locationTracker = new LocationTracker(this);
            locationTracker.setGeoPointListener(locationListener);
            locationTracker.start(60L, LocationSource.Both);
        }
    }

    public boolean isTrackerRunning() {
        // A RemoteException counts as not running, the same as having no tracker.
        if (tracker != null) {
            try {
                return tracker.isRunning();
            } catch (RemoteException ex) {
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The airport result is handled only with result code 2. Any colour-editor result redraws.
        // The superclass is always called.
        if (requestCode == requestAirport && resultCode == 2) {
            handleAirportResult(data);
        }
        if (requestCode == requestColors) {
            refreshBarometer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = (BarometerApp) getBaseApp();
        this.settings = (BarometerSettings) getBaseApp().createSettings();
        // The crash handler is installed before super.onCreate, so failures during the rest of
        // creation are also handled.
        if (settings.isDebugWriteLog()) {
            Thread
                    .setDefaultUncaughtExceptionHandler(new CrashHandler(this, app.getLogDirPath(), settings.isDebugWriteDump()));
        }

        super.onCreate(savedInstanceState);
        super.setMemoryLimitMb(40);

        actionBar = super.getActionBar();
        actionBar.setIcon(R.drawable.ic_barometer);
        actionBar.setTitle(R.string.app_name);

        contextMenu = new ActionModeManager(this);
        contextMenu.setListener(new MainMenuCallback(this));

        PressureManager.applySettings(settings);

        // Extremes are loaded from the database before the pages are built.
        PressureManager.loadExtremes(app.createDatabaseProvider().getReadOnlyDatabase());

        pagerAdapter = new BarometerPagerAdapter(getSupportFragmentManager());

        pager = (ViewPager) this.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Opens on the page that selectPage saved last time.
        pager.setCurrentItem(settings.getStartupForm());
        pager.setOnPageChangeListener(new MainPageListener(this));

        barometerView = pagerAdapter.getFirstPage();
        barometerView.setLongClickListener(new MainBarometerLongClick(this));
        barometerView.setGraphLongClickListener(new MainGraphLongClick(this));

        altimeterView = pagerAdapter.getSecondPage();
        altimeterView.setLongClickListener(new MainAltimeterLongClick(this));

        applySettings();
        // Arms the logging alarm from the first start on.
        new ServiceScheduler(this, settings).reschedule();

        // Needle state is prepared here. onResume then zeros the readings before the sensor
        // starts.
        needleMapper = new AngleSmoother();
        animating = false;
        pressureSensor = app.getPressureSensor();

        disablePermanentMenuKey();

        int helpResID;

        // The startup help layout depends on whether a pressure sensor exists.
        if (pressureSensor.isAvailable()) {
            helpResID = R.layout.help_main;
        } else {
            helpResID = R.layout.help_nobarometer;
        }

        super.showStartupHelp(helpResID);
        HelpLauncher.showWhatsNewIfNeeded(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // The help item is added in code with order 120, and handleMenuItem routes it to showHelp.
        MenuItem mnuHelp = menu.add(Menu.NONE, R.id.mnuHelp, 120, getString(R.string.help_label));
        mnuHelp.setIcon(R.drawable.ic_menu_help);

        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureID, MenuItem item) {
        boolean result;
        // The drawer toggle is asked first, then handleMenuItem, then the superclass.
        if ((this.drawerToggle != null) && this.drawerToggle.onOptionsItemSelected(item)) {
            result = true;
        } else {
            if (handleMenuItem(item)) {
                result = true;
            } else {
                result = super.onMenuItemSelected(featureID, item);
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes onResume: the listeners, the sensor, any location search, the page controls and
        // the service binding.
        unregisterListeners();

        if (pressureSensor != null) {

            pressureSensor.clearListener();
            pressureSensor.stop();
        }

        if (locationTracker != null) {
            locationTracker.stop();
        }

        barometerView.releaseControls();
        altimeterView.releaseControls();

        // Bound in every onResume, connected or not.
        unbindService(trackerConnection);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // While the drawer is open, every item is hidden before the page adjusts the items it
        // controls.
        if (drawer != null) {
            boolean drawerOpen = drawer.isDrawerOpen(drawerContainer);
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(!drawerOpen);
            }
        }

        if (currentPage != null) {
            currentPage.updateMenuItems(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the search guard, so a search can be requested again after resume.
        this.locating = false;

        this.pagerAdapter.notifyDataSetChanged();

        applyKeepScreenOn();
        applyFullscreen();

        // Readings are zeroed before the sensor starts, so the first value is always treated as a
        // change.
        resetReadings();

        if (pressureSensor != null) {
            pressureSensor.start();
            pressureSensor.setListener(new MainFloatListener(this));
        }

        registerListeners();

        selectPage(pager.getCurrentItem());

        // Starts the one-second gate that onPressureChanged applies after each resume.
        resumeTime = new DateTime();

        if (locationTracker != null) {
            locationTracker.start(LocationSource.Both);
        }

        // The service is bound by an action named after the interface class and limited to this
        // package.
        Intent intentService = new Intent(IAltimeterTracker.class.getName());
        intentService.setPackage(getPackageName());
        bindService(intentService, this.trackerConnection, Context.BIND_AUTO_CREATE);
    }

}
