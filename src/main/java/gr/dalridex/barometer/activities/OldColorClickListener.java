/*
 * Puts the color dialog back to the color it had when opened, through setColor.
 */
package gr.dalridex.barometer.activities;

import android.view.View;

class OldColorClickListener implements View.OnClickListener {
    final ColorDialog dialog;

    OldColorClickListener(ColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.setColor(dialog.oldColor);
    }
}
