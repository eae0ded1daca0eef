/*
 * Passes each float barometer reading straight to the main activity's onPressureChanged.
 */
package gr.dalridex.barometer.activities;

import gr.dalridex.barometer.PressureCallback;

class MainFloatListener implements PressureCallback {
    final ActivityMain main;

    MainFloatListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onReading(float barometerReading) {
        main.onPressureChanged(barometerReading);
    }
}
