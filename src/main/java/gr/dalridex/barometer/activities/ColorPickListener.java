/*
 * Passes each color chosen on the picker to the dialog; setHue keeps only its hue and leaves
 * saturation and brightness alone.
 */
package gr.dalridex.barometer.activities;

import gr.dalridex.lib.controls.OnColorChangeListener;

class ColorPickListener implements OnColorChangeListener {
    final ColorDialog dialog;

    ColorPickListener(ColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorChanged(int color) {
        dialog.setHue(color);
    }
}
