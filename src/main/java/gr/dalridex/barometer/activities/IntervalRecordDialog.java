/*
 * Asks for a recording name and an interval, then starts recording through the host's
 * IntervalCallback. onCreateDialog builds a readable label for each fixed interval in the same
 * order as intervalValues, so a spinner position indexes straight into that array. It also sets a
 * timestamp as the name field's hint. The OK button calls onSave, which settles the name, looks up
 * the interval and calls startRecording.
 */
package gr.dalridex.barometer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import gr.dalridex.barometer.R;
import gr.dalridex.lib.d.DateTime;

/** Start interval recording. */
public class IntervalRecordDialog extends DialogFragment {

    // Back-end
    /** Record interval values. */
    private final int intervalValues[] = {5, 10, 15, 30, 60, 300, 600, 900, 1800, 3600};
    /** Event handler. */
    private IntervalCallback callback;

    // Controls
    /** Name value. */
    private TextView nameView;
    /** Interval selector. */
    private Spinner intervalSpinner;

    /** Start tracking, client has confirmed via dialog. Result is passed via
     * event. */
    final void onSave() {
        // Without a host callback nothing is recorded, but the dialog is still dismissed below.
        if (callback != null) {
            String name = nameView.getText().toString();
            // An empty or blank entry falls back to the timestamp hint set in onCreateDialog.
            if (name == null || name.trim().length() == 0) {
                // Use hint
                name = nameView.getHint().toString();
            }
            // Reached only if the hint is blank too; the error is shown and recording does not
            // start.
            if (name == null || name.trim().length() == 0) {
                showError(R.string.service_record_name_message);
            } else {
                // Get interval
                int pos = intervalSpinner.getSelectedItemPosition();
                // The callback gets the raw value, e.g. 300 for the label shown as 5 minutes, not
                // the shortened number in the label.
                int interval = intervalValues[pos];
                // Push
                callback.startRecording(name.trim(), interval);
            }
        }
        // Runs on every path, including after the error dialog has been shown.
        getDialog().dismiss();
    }

    /** Show generic error dialog. */
    private void showError(int messageId) {
        // A separate alert built on the activity, with one OK button that only closes it.
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.service_record)
                .setMessage(messageId)
                .setPositiveButton(R.string.label_ok, null)
                .show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement IntervalCallback leaves callback null, and onSave
            // then only dismisses.
            this.callback = (IntervalCallback) activity;
        } catch (ClassCastException ex) {
            // Eat
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Parent
        final ActivityMain main = (ActivityMain) super.getActivity();
        // Build interval spinner
        List<String> intervalLabels = new ArrayList<String>();
        // Each value is divided by 60 at most twice to pick a unit, e.g. 5 stays 5 seconds, 300
        // becomes 5 minutes, and 3600 becomes 60 and then 1 hour.
        for (int i = 0; i < intervalValues.length; i++) {
            int value = intervalValues[i];
            int label;
            // Singular or plural is chosen from the value left after any division.
            if (value == 1) {
                label = R.string.label_second;
            } else {
                label = R.string.label_seconds;
            }
            if (value > 59) {
                value = value / 60;
                if (value == 1) {
                    label = R.string.label_minute;
                } else {
                    label = R.string.label_minutes;
                }
            }
            if (value > 59) {
                value = value / 60;
                if (value == 1) {
                    label = R.string.label_hour;
                } else {
                    label = R.string.label_hours;
                }
            }
            // The label is the shortened number, a space and the unit string.
            String item = new StringBuilder()
                    .append(value)
                    .append(" ")
                    .append(getString(label))
                    .toString();
            intervalLabels.add(item);
        }
        // Setup view
        LayoutInflater inflater = main.getLayoutInflater();
        View form = inflater.inflate(R.layout.dialog_altimeter_tracking, null);
        // Get default name
        DateTime now = new DateTime();
        // Locale.ENGLISH keeps the digits ASCII on any device. The name is year, month (getMonth
        // plus one), day, hour and minute, zero padded and joined by underscores.
        String name = String.format(Locale.ENGLISH,
                "%04d_%02d_%02d_%02d_%02d",
                now.getYear(),
                now.getMonth() + 1,
                now.getDayOfMonth(),
                now.getHourOfDay(),
                now.getMinute());
        nameView = (TextView) form.findViewById(R.id.txtName);
        nameView.setHint(name);
        // Add interval options
        intervalSpinner = (Spinner) form.findViewById(R.id.cboTime);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(main,
                android.R.layout.simple_spinner_dropdown_item,
                intervalLabels);
        // The adapter must be in place before the default selection below; index 3 is 30 seconds.
        intervalSpinner.setAdapter(adapter);
        // Default
        intervalSpinner.setSelection(3);
        // Build into dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
        dialogBuilder.setView(form);
        // Cancel closes without calling back, so only OK can start recording.
        dialogBuilder.setPositiveButton(R.string.label_ok, new IntervalOkListener(this))
                .setNegativeButton(R.string.label_cancel, new IntervalCancelListener(this));
        dialogBuilder.setTitle(R.string.service_record);
        dialogBuilder.setIcon(R.drawable.ic_altimeter);
        return dialogBuilder.create();
    }

}
