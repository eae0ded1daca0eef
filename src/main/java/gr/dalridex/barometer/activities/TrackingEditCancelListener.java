/*
 * Handles the edit dialog's Cancel button by calling onCancel, which tells the host false before
 * closing.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class TrackingEditCancelListener implements DialogInterface.OnClickListener {
    final TrackingEditDialog fragment;

    TrackingEditCancelListener(TrackingEditDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onCancel();
    }
}
