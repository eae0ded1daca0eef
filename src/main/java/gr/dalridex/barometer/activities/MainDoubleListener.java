package gr.dalridex.barometer.activities;

import gr.dalridex.barometer.PressureListener;

/** Forwards a pressure value to the main activity. */
class MainDoubleListener implements PressureListener {
    final ActivityMain main;

    MainDoubleListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onPressure(final double pressure) {
        // Each background reading is recorded and the graph refreshed.
        main.recordPressure(pressure);
    }
}
