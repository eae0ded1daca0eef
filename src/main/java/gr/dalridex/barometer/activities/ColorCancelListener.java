/*
 * Handles the color dialog's Cancel button by cancelling the fragment's dialog; the host gets no
 * color.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class ColorCancelListener implements DialogInterface.OnClickListener {
    final ColorDialog dialog;

    ColorCancelListener(ColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.getDialog().cancel();
    }
}
