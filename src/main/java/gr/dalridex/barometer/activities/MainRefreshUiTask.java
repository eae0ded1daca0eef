/*
 * Runs on the UI thread after MainRefreshTask has fetched the airport pressure, and hides the main
 * activity's progress indicator.
 */
package gr.dalridex.barometer.activities;

class MainRefreshUiTask implements Runnable {
    final MainRefreshTask task;

    MainRefreshUiTask(MainRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // Any exception while hiding the indicator is swallowed, so the refresh ends quietly.
            task.main.setProgressVisible(false);
        } catch (Exception ex) {
            // Eat
        }
    }
}
