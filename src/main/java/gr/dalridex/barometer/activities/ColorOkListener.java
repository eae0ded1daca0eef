/*
 * Handles the color dialog's OK button by passing the click on to onConfirm, which reports the
 * edited color.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class ColorOkListener implements DialogInterface.OnClickListener {
    final ColorDialog dialog;

    ColorOkListener(ColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.onConfirm();
    }
}
