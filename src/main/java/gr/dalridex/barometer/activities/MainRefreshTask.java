package gr.dalridex.barometer.activities;

/**
 * Refreshes the altimeter, then hides the progress indicator on the UI thread.
 */
class MainRefreshTask implements Runnable {
    final ActivityMain main;

    MainRefreshTask(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        try {
            // A failed refresh is swallowed so the progress indicator is still hidden afterwards.
            main.altimeterView.fetchAirportPressure();
        } catch (Exception ex) {
            // Eat
        }
        main.runOnUiThread(new MainRefreshUiTask(this));
    }
}
