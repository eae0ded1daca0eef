package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class TrackingEditOkListener implements DialogInterface.OnClickListener {
    final TrackingEditDialog fragment;

    TrackingEditOkListener(TrackingEditDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK hands over to onSave, which validates the name, saves and closes.
        fragment.onSave();
    }
}
