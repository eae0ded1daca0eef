package gr.dalridex.barometer.activities;

/** Read result back to parent. */
public interface TrackingEditHost {
    /**
     * True after a save with a non-blank name, false after cancel.
     */
    void onNameResult(boolean result);
}
