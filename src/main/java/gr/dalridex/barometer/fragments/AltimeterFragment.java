/*
 * Shows an altimeter built from two pressures: the local reading passed to updatePressure and an
 * airport QNH, and estimates elevation from their difference. The airport name, codes and weather
 * source come from a comma-separated setting. onResume calls loadAirport, which may start
 * AirportRefreshRunnable on a new thread; fetchAirportPressure then posts PressureUpdateRunnable
 * to the UI thread, and that calls updatePressure. localPressure, airportPressure, airportDate and
 * elevationOffset are shared by these paths, and the fetch thread writes airportPressure and
 * airportDate. Controls are bound in onCreateView; after releaseControls they are null and most
 * updates skip them.
 */
package gr.dalridex.barometer.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.controls.AltimeterValueControl;
import gr.dalridex.barometer.controls.DigitMode;
import gr.dalridex.barometer.controls.GaugeType;
import gr.dalridex.barometer.controls.RowLayout;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.barometer.weather.Station;
import gr.dalridex.barometer.weather.WeatherSource;
import gr.dalridex.lib.UnitSystem;
import gr.dalridex.lib.d.DateFormatter;
import gr.dalridex.lib.d.DateTime;
import gr.dalridex.lib.d.FormatStyle;

public class AltimeterFragment
        extends BaseFragment {
    
    /**
     * Root of the inflated layout; setWaitVisible, refreshValues, releaseControls and
     * loadAirport's button lookup search inside it.
     */
    private View view;
    private AltimeterValueControl airportPressureControl;
    private AltimeterValueControl localPressureControl;
    private AltimeterValueControl elevationControl;
    private TextView airportNameView;
    private TextView elevationUnitView;
    private TextView dateView;
    /**
     * Kept apart from BaseFragment's listener because setLongClickListener and handleLongClick are
     * both overridden here.
     */
    private View.OnLongClickListener rowLongClickListener;
    private View noLocationFrame;
    /**
     * Captured in onFragmentItemSelected so updateMenuVisibility can switch between start and stop
     * later; both stay null until the menu has been processed once.
     */
    private MenuItem recordStartItem;
    private MenuItem recordStopItem;
    /**
     * Bundle key that onSaveInstanceState() writes airportPressure under and onActivityCreated() reads it back from.
     */
    private final String airportValueKey = "AirportValue";
    /**
     * Last raw value given to updatePressure, before conversion to display units; setOffset,
     * onResume and the fetch reuse it to redraw.
     */
    private double localPressure;
    /**
     * Added after the unit conversion, so it is read in meters under metric and in feet otherwise.
     */
    private double elevationOffset;
    private String airportName = "";
    private String airportIcao = "";
    private String airportIata = "";
    private DateTime airportDate;
    private WeatherSource pressureSource = WeatherSource.Both;
    /**
     * Double.MIN_VALUE marks "no airport value yet"; updatePressure treats 0 the same way.
     */
    private double airportPressure = Double.MIN_VALUE;
    /**
     * Shared by refreshValues and releaseControls, so adding a row means adding its id here.
     */
    private int[] rowIds = new int[]{R.id.row1, R.id.row2, R.id.row3 };
    
    private void updateElevationLabel() {
        BarometerSettings settings = super.getSettings();
        if (settings == null || elevationUnitView == null)
            return;
        // Metric selects the meters label; every other unit system gets the feet label.
        elevationUnitView.setText(settings.getUnitSystem() == UnitSystem.Metric ? R.string.label_meters : R.string.label_feets);
    }
    
    private void clearRow(RowLayout row) {
        if (row == null)
            return;
        row.release();
    }
    
    void setNoLocationVisible(boolean visible) {
        if (noLocationFrame == null)
            return;
        noLocationFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    private void showDate(DateTime dt) {
        if (dateView == null)
            return;
        dateView.setText(DateFormatter.formatDateTime(dt, FormatStyle.Long, FormatStyle.Short));
    }
    
    /**
     * The setting is comma-separated: airport name, ICAO code, IATA code, then an optional weather
     * source. Missing trailing fields keep their previous values, except pressureSource, which
     * resets to Both. For example "A,B,C" sets the first three fields and leaves the source at
     * Both. Null or empty input changes nothing.
     */
    private void parseAirportSetting(String input) {
        if (input == null || input.equals(""))
            return;
        pressureSource = WeatherSource.Both;
        // String.split drops trailing empty fields, so "A,B,," gives two parts and keeps the old
        // IATA code. An empty middle field is kept, so "A,,C" sets the ICAO code to "".
        String[] parts = input.split(",");
        if (parts.length > 0)
            airportName = parts[0];
        if (parts.length > 1)
            airportIcao = parts[1];
        if (parts.length > 2)
            airportIata = parts[2];
        if (parts.length > 3)
            pressureSource = WeatherSource.fromString(parts[3]);
    }
    
    /**
     * Returns true only when an airport name is set. airportNameView and dateView must already be
     * bound. With fetchPressure set and a connected data store, it clears the date and starts a
     * background thread that fetches the airport pressure.
     */
    private boolean updateAirportDisplay(boolean fetchPressure) {
        // airportNameView is set in both branches; an empty name shows the select-QNH description
        // instead.
        boolean hasAirport = false;
        if (airportName == null || airportName.equals("")) {
            airportNameView.setText(R.string.action_settings_altimeter_qnh_desc);
        } else {
            airportNameView.setText(airportName);
            // Shows the stored observation time until a fetch replaces it.
            if (airportDate != null)
                showDate(airportDate);
            // Needs the host activity to be an ActivityMain; with no connected data store, only
            // the cached values are shown.
            if (fetchPressure && ((ActivityMain) super.getActivity()).getDataStore().isConnected()) {
                airportNameView.setText(airportName);
                // Clears the old timestamp so it stays blank while the fetch thread runs.
                dateView.setText("");
                new Thread(new AirportRefreshRunnable(this)).start();
            }
            hasAirport = true;
        }
        return hasAirport;
    }
    
    public void setOffset(double offset) {
        // Redraws right away with the last local reading, so the new offset shows without waiting
        // for a sensor update.
        elevationOffset = offset;
        updatePressure(localPressure);
    }
    
    public void updateMenuVisibility() {
        ActivityMain activity = (ActivityMain) getActivity();
        if (activity == null)
            return;
        boolean showStop = activity.isTrackerRunning();
        if (recordStartItem != null)
            recordStartItem.setVisible(!showStop);
        if (recordStopItem != null)
            recordStopItem.setVisible(showStop);
    }
    
    public void refreshValues() {
        // Resubmits every control's current value, elevation included, then refreshes each row. It
        // dereferences the view and controls without checks, so it needs onCreateView to have run
        // and releaseControls not to have.
        elevationControl.setValueLater(elevationControl.getValue());
        localPressureControl.setValueLater(localPressure);
        airportPressureControl.setValueLater(airportPressure);
        for (int id : rowIds) {
            ((RowLayout) view.findViewById(id)).refresh();
        }
    }
    
    @Override
    public int getLabelResId() {
        return R.string.label_altimeter;
    }
    
    @Override
    public int getIconResId() {
        return R.drawable.ic_altimeter;
    }
    
    @Override
    public String getTypeName() {
        return "altimeter";
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because several later methods look up child views through it.
        view = inflater.inflate(R.layout.fragment_altimeter, container, false);
        if (view == null)
            return view;
        
        noLocationFrame = view.findViewById(R.id.frameNoLocation);
        airportNameView = (TextView) view.findViewById(R.id.txtAirport);
        dateView = (TextView) view.findViewById(R.id.txtDate);
        elevationUnitView = (TextView) view.findViewById(R.id.txtEvevationType);
        
        elevationControl = (AltimeterValueControl) view.findViewById(R.id.altimeterElevation);
        // Elevation is configured as an integer altimeter gauge, which matches the int cast in
        // updatePressure.
        elevationControl.setNumberType(DigitMode.Integer);
        elevationControl.setDigitType(GaugeType.Altimeter);
        elevationControl.setValue(0.0);
        
        localPressureControl = (AltimeterValueControl) view.findViewById(R.id.localPressure);
        localPressureControl.setValue(0.0);
        
        airportPressureControl = (AltimeterValueControl) view.findViewById(R.id.airporrtPressure);
        airportPressureControl.setValue(0.0);
        
        ((RowLayout) view.findViewById(R.id.row1)).setOnLongClickListener(new AltimeterRow1LongClickListener(this));
        ((RowLayout) view.findViewById(R.id.row2)).setOnLongClickListener(new AltimeterRow2LongClickListener(this));
        ((RowLayout) view.findViewById(R.id.row3)).setOnLongClickListener(new AltimeterRow3LongClickListener(this));
        // Must run after elevationUnitView is bound above.
        updateElevationLabel();
        
        return view;
    }
    
    /**
     * Releases the controls and drops their references, so later updates skip these
     * controls. Any exception stops the release silently.
     */
    public void releaseControls() {
        try {
            if (elevationControl != null) {
                elevationControl.release();
                elevationControl = null;
            }
            if (localPressureControl != null) {
                localPressureControl.release();
                localPressureControl = null;
            }
            if (airportPressureControl != null) {
                airportPressureControl.release();
                airportPressureControl = null;
            }
            if (view != null) {
                for (int id : rowIds) {
                    clearRow((RowLayout) view.findViewById(id));
                }
            }
        } catch (Exception ex) {
        }
    }
    
    public void updatePressure(double pressureInhPa) {
        // Before onCreateView binds dateView, the call returns without storing the pressure.
        if (dateView == null)
            return;
        localPressure = pressureInhPa;
        // The date is shown again further down only when an airport value is known and airportDate
        // is set.
        dateView.setText("");
        if (localPressureControl != null)
            localPressureControl.setValue(PressureManager.convertToCurrent(pressureInhPa));
        BarometerSettings settings = super.getSettings();
        if (settings == null)
            return;
        // Falls back to the persisted QNH. If that is also 0 or MIN_VALUE, the airport and
        // elevation displays keep their previous values.
        if (airportPressure == Double.MIN_VALUE || airportPressure == 0)
            airportPressure = settings.getLastQnh();
        if (airportPressure != Double.MIN_VALUE && airportPressure != 0) {
            if (airportPressureControl != null)
                airportPressureControl.setValue(PressureManager.convertToCurrent(airportPressure));
            if (airportDate != null)
                showDate(airportDate);
            // A zero local reading produces no elevation, which avoids showing the full airport
            // pressure scaled as a height.
            if (pressureInhPa != 0 && elevationControl != null) {
                // about 28 feet of altitude per unit of pressure difference
                double elevationValue = 28.0 * (airportPressure - pressureInhPa);
                if (settings.getUnitSystem() == UnitSystem.Metric) {
                    elevationValue /= 3.2808001041412354;
                    elevationValue += elevationOffset;
                } else
                    elevationValue += elevationOffset;
                // The int cast truncates toward zero, so 85.9 shows as 85 and -85.9 shows as -85.
                elevationControl.setValue((int) elevationValue);
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Menu items are shown or hidden through onFragmentItemSelected and
        // BaseFragment.updateMenuItems, not through this fragment's own options menu.
        super.setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.rowLongClickListener = longClickListener;
    }
    
    @Override
    protected boolean handleLongClick(View v) {
        if (rowLongClickListener != null)
            rowLongClickListener.onLongClick(v);
        // Always consumes the long click, even when no listener is set.
        return true;
    }
    
    /**
     * Loads the calibration, last QNH, airport setting and saved date, then refreshes the airport
     * display. When no airport is configured, it wires the select button and returns false, which
     * makes onResume() show the no-location frame.
     */
    public boolean loadAirport(boolean fetchPressure) {
        ActivityMain activity = (ActivityMain) super.getActivity();
        if (activity == null)
            return false;
        BarometerSettings settings = super.getSettings();
        if (settings == null)
            return false;
        elevationOffset = settings.getAltimeterCalibration();
        // Catches the 0 that onActivityCreated restores. The initial MIN_VALUE is left for
        // updatePressure to replace.
        if (airportPressure == 0)
            airportPressure = settings.getLastQnh();
        parseAirportSetting(settings.getQnh());
        long lastQnhDate = settings.getLastQnhDate();
        // A value of 0 means no observation time; fetchAirportPressure stores 0 when the station
        // gives none.
        if (lastQnhDate > 0)
            airportDate = new DateTime(lastQnhDate);
        // Without fetchPressure, the startup-update setting decides whether to fetch. If that
        // call finds no airport, the second call finds none either.
        if (!fetchPressure && updateAirportDisplay(settings.isUpdateAltimeterStartup()))
            return true;
        // Reached with fetchPressure true, or when the first call found no airport. If it also
        // returns false, no airport is configured.
        if (updateAirportDisplay(fetchPressure))
            return true;
        ((Button) view.findViewById(R.id.btnSelectQnh)).setOnClickListener(new QnhButtonClickListener(this, activity));
        return false;
    }
    
    public void fetchAirportPressure() {
        // Runs on the AirportRefreshRunnable thread. A station that is not OK after refresh leaves
        // every field and setting unchanged.
        Station station = new Station();
        station.setIcao(airportIcao);
        station.setIata(airportIata);
        station.setSource(pressureSource);
        station.refresh();
        if (!station.isOk())
            return;
        // Captured so the UI-thread update redraws with the local reading from the time of the
        // fetch.
        double capturedPressure = localPressure;
        airportPressure = station.getPressure();
        airportDate = station.getObservationTime();
        Activity activity = null;
        try {
            // getActivity can be null once the fragment is detached; then no redraw is posted, but
            // the settings below are still written.
            activity = getActivity();
        } catch (Exception ex) {
        }
        if (activity != null)
            try {
                activity.runOnUiThread(new PressureUpdateRunnable(this, capturedPressure));
            } catch (Exception ex) {
            }
        BarometerSettings settings = super.getSettings();
        if (settings == null)
            return;
        // Persisting the value lets later loadAirport and updatePressure calls fall back to this
        // QNH without fetching again.
        settings.setLastQnh(airportPressure);
        settings.setLastQnhDate(airportDate != null ? airportDate.getTimeInMillis() : 0L);
    }
    
    /**
     * onActivityCreated() restores this value with a default of 0, which loadAirport and updatePressure then
     * replace with the saved last QNH.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
            try {
                outState.putDouble(airportValueKey, airportPressure);
            } catch (Exception ex) {
            }
    }
    
    @Override
    protected boolean onFragmentItemSelected(MenuItem item) {
        // Needs the host activity to be an ActivityMain. The recording state decides which of the
        // start and stop items shows.
        boolean recording = ((ActivityMain) getActivity()).isTrackerRunning();
        switch (item.getItemId()) {
            case R.id.action_altimeter_refresh:
                // Refresh is offered only when an airport name is configured.
                if (airportName == null || airportName.equals(""))
                    item.setVisible(false);
                else
                    item.setVisible(true);
                return true;
            case R.id.action_altimeter_airport:
            // Airport selection and graph items are always shown on this page.
            case R.id.action_altimeter_gragh:
                item.setVisible(true);
                return true;
            case R.id.action_altimeter_record_start:
                // The item is stored so updateMenuVisibility can toggle it later without a menu
                // pass.
                recordStartItem = item;
                item.setVisible(!recording);
                return true;
            case R.id.action_altimeter_record_stop:
                recordStopItem = item;
                item.setVisible(recording);
                return true;
        }
        return false;
    }
    
    public void setWaitVisible(boolean visible) {
        // Dereferences view without a check, so it needs onCreateView to have run.
        FrameLayout frameWait = (FrameLayout) view.findViewById(R.id.frameWait);
        if (frameWait != null) {
            frameWait.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            try {
                // Read before super.onActivityCreated, so the restored value is in place before
                // onResume calls loadAirport.
                airportPressure = savedInstanceState.getDouble(airportValueKey, 0);
            } catch (Exception ex) {
            }
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Loads the airport without forcing a pressure fetch, so elevationOffset and airportPressure are
     * set before updatePressure uses them.
     */
    @Override
    public void onResume() {
        super.onResume();
        setNoLocationVisible(!loadAirport(false));
        // Re-applied on each resume so a unit-system change made elsewhere takes effect.
        updateElevationLabel();
        updatePressure(localPressure);
        super.setMenuVisibility(true);
    }
}
