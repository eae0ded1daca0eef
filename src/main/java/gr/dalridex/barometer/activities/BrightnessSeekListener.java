/*
 * Forwards every brightness bar change, from touch or from code, to the color dialog. There
 * progress 0 to 100 becomes an HSV value of 0.0 to 1.0, so 75 gives 0.75.
 */
package gr.dalridex.barometer.activities;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ColorDialog dialog;

    BrightnessSeekListener(ColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dialog.setBrightness(progress);
    }
}
