/*
 * Handles the interval dialog's Cancel button by cancelling the fragment's dialog, so recording
 * never starts.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class IntervalCancelListener implements DialogInterface.OnClickListener {
    final IntervalRecordDialog fragment;

    IntervalCancelListener(IntervalRecordDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getDialog().cancel();
    }
}
