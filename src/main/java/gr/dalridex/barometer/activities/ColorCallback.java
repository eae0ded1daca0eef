package gr.dalridex.barometer.activities;

/**
 * Notifies the host activity when a color was selected.
 */
public interface ColorCallback {
    /**
     * OK always reports alpha 255; revert reports whatever the chart reset returns.
     */
    void onColorSelected(int color);
}
