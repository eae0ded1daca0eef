/*
 * Dialog fragment that offers the PressureManager time spans as a single-choice list and
 * preselects the span stored as the front graph time range. It passes the tapped hour count to the
 * host activity if the host implements ContextualTimeListener. The host must be an ActivityMain
 * whose settings are BarometerSettings, because onCreateDialog casts both.
 */
package gr.dalridex.barometer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.settings.BarometerSettings;

public class ContextualTimeDialog extends DialogFragment
{
    private ContextualTimeListener listener;

    void applyTimeSpan(int hours)
    {
        if (this.listener != null)
            this.listener.onTimeSpanSelected(hours);

        // The dialog is dismissed even when no listener exists.
        getDialog().dismiss();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            this.listener = (ContextualTimeListener)activity;
        }
        catch (ClassCastException ex)
        {
            // the host activity does not listen for the choice
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ActivityMain activity = (ActivityMain)super.getActivity();
        int selected = 0;
        int[] timeSpans = PressureManager.periodHours;
        String[] items = new String[timeSpans.length];
        BarometerSettings settings = (BarometerSettings)activity.getSettings();
        int current = settings.getFrontGraphTimeRange();

        for (int i = 0; i < timeSpans.length; i++)
        {
            int period = timeSpans[i];

            // Matching uses the raw hour count, before any conversion to days; with no match the
            // first row is checked.
            if (period == current)
                selected = i;

            int unit = R.string.label_hours;

            // Spans longer than a day are shown in whole days by integer division, so 48 becomes
            // "2" with the days label while 24 stays "24" with the hours label.
            if (period > 24)
            {
                period /= 24;
                unit = R.string.label_days;
            }

            items[i] = "" + period + " " + getString(unit);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.barometer_contextual_time);
        builder.setIcon(R.drawable.ic_menu_time);
        builder.setSingleChoiceItems(items, selected, new ContextualTimeClickListener(this, timeSpans)).
                setNegativeButton(R.string.label_cancel, new ContextualTimeCancelListener(this));

        return builder.create();
    }
}
