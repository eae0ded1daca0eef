/*
 * Runnable, started from BaseActivity.onResume on its own thread, that calls the activity's
 * collectGarbageIfNeeded and ignores any exception it throws.
 */
package gr.dalridex.lib;

class MemoryCheckTask implements Runnable {
  final BaseActivity activity;

  MemoryCheckTask(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      this.activity.collectGarbageIfNeeded();
    } catch (Exception ex) {
    }
  }
}
