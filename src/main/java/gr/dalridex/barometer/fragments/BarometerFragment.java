/*
 * Shows a barometer page made of four layered controls: background scale, needle, value readout
 * and front graph. Long clicks on the three dial controls go through BaseFragment's listener, and
 * long clicks on the graph go through a separate listener set with setGraphLongClickListener. The
 * host activity drives the page through applySettings, updatePressure, setValue, animateNeedle and
 * refreshGraph. After releaseControls, the methods that check for null skip the released controls.
 */
package gr.dalridex.barometer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.controls.BarometerBackControl;
import gr.dalridex.barometer.controls.BarometerGraphFront;
import gr.dalridex.barometer.controls.BarometerNeedleControl;
import gr.dalridex.barometer.controls.BarometerValueControl;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.settings.BarometerSettings;

public class BarometerFragment
        extends BaseFragment {
    
    private BarometerNeedleControl needleView;
    private BarometerValueControl valueView;
    private BarometerBackControl backView;
    private BarometerGraphFront graphView;
    /**
     * Separate from BaseFragment's listener so the graph and the dial can trigger different
     * actions.
     */
    private View.OnLongClickListener graphLongClickListener;
    
    private void setDialLongClick(View view) {
        // BarometerFragment does not override handleLongClick, so these clicks reach
        // BaseFragment's listener.
        view.setOnLongClickListener(new BarometerLongClickListener(this));
    }
    
    private void setGraphLongClick(View view) {
        view.setOnLongClickListener(new GraphLongClickListener(this));
    }
    
    @Override
    public int getLabelResId() {
        return R.string.label_barometer;
    }
    
    @Override
    public int getIconResId() {
        return R.drawable.ic_barometer;
    }
    
    @Override
    public String getTypeName() {
        return "barometer";
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment creates no view, and every control field stays null.
        return container == null ? null : createView(inflater, container);
    }
    
    private View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_barometer, container, false);
        needleView = (BarometerNeedleControl) view.findViewById(R.id.barometerNeedle);
        valueView = (BarometerValueControl) view.findViewById(R.id.barometerValue);
        backView = (BarometerBackControl) view.findViewById(R.id.barometerBack);
        graphView = (BarometerGraphFront) view.findViewById(R.id.barometerFrontGraph);
        // The host must be an ActivityMain; the graph's initial time range comes from its
        // settings.
        graphView.setTimeRange(((BarometerSettings) ((ActivityMain) super.getActivity()).getSettings()).getFrontGraphTimeRange());
        setDialLongClick(needleView);
        setDialLongClick(valueView);
        setDialLongClick(backView);
        setGraphLongClick(graphView);
        return view;
    }
    
    /**
     * Each control is released once and then nulled, so a second call does nothing.
     */
    public void releaseControls() {
        if (backView != null) {
            backView.release();
            backView = null;
        }
        if (valueView != null) {
            valueView.release();
            valueView = null;
        }
        if (needleView != null) {
            needleView.release();
            needleView = null;
        }
        if (graphView != null) {
            graphView.release();
            graphView = null;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setHasOptionsMenu(false);
        super.onCreate(savedInstanceState);
    }
    
    public void animateNeedle(RotateAnimation animation) {
        // A null needle means the view was never created or was released; the animation is then
        // dropped.
        if (needleView == null)
            return;
        needleView.startAnimation(animation);
    }
    
    public void applySettings(BarometerSettings settings, double pressure) {
        // PressureManager receives the settings first, so the controls below reconfigure after it
        // has them.
        PressureManager.applySettings(settings);
        if (backView != null)
            backView.configureScale();
        if (valueView != null)
            valueView.updateValue(pressure);
        if (needleView != null)
            needleView.configureScale();
        if (graphView != null)
            graphView.configureScale();
    }
    
    /**
     * When recalculate is set, the background rereads the recorded range before the graph rescales.
     */
    public void refreshGraph(boolean recalculate) {
        // Unlike the other updaters, this method and setTimeRange do not check for null, so they
        // need the controls to exist.
        if (recalculate)
            backView.readRecordedRange();
        graphView.configureScale();
    }
    
    public void updatePressure(double pressure) {
        // The background scale is reconfigured before the value is shown, on each pressure update.
        if (backView != null)
            backView.configureScale();
        if (valueView != null)
            valueView.updateValue(pressure);
    }
    
    /**
     * Unlike updatePressure, this only touches the value readout and leaves the scale alone.
     */
    public void setValue(double pressure) {
        if (valueView != null)
            valueView.setValue(pressure);
    }
    
    public void setTimeRange(int hours) {
        graphView.setTimeRange(hours);
    }
    
    public void setGraphLongClickListener(View.OnLongClickListener listener) {
        graphLongClickListener = listener;
    }
    
    protected boolean handleGraphLongClick(View v) {
        if (graphLongClickListener != null)
            graphLongClickListener.onLongClick(v);
        // Always reports the click as consumed, even when no listener is set.
        return true;
    }
    
    @Override
    protected boolean onFragmentItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the locations and graph items are page-specific; BaseFragment handles the
            // shared items.
            case R.id.action_pressure_locations:
            case R.id.action_pressure_gragh:
                item.setVisible(true);
                return true;
        }
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        super.setMenuVisibility(true);
    }
}
