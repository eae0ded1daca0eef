/*
 * Handles the color dialog's neutral button by calling onRevert, which resets the chart color and
 * reports it.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class ColorRevertListener implements DialogInterface.OnClickListener {
    final ColorDialog dialog;

    ColorRevertListener(ColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.onRevert();
    }
}
