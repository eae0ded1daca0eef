/*
 * Handles the interval dialog's OK button by calling onSave, which checks the name and starts
 * recording.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class IntervalOkListener implements DialogInterface.OnClickListener {
    final IntervalRecordDialog fragment;

    IntervalOkListener(IntervalRecordDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onSave();
    }
}
