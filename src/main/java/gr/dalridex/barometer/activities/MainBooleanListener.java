/*
 * Refreshes the main activity's altimeter on every change of the flag, whatever its new value.
 */
package gr.dalridex.barometer.activities;

import gr.dalridex.barometer.BooleanListener;

class MainBooleanListener implements BooleanListener {
    final ActivityMain main;

    MainBooleanListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onChanged(boolean running) {
        main.refreshAltimeter();
    }

}
