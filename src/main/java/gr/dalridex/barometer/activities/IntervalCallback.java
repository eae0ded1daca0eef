/*
 * Receives the trimmed name and interval value chosen in IntervalRecordDialog.
 */
package gr.dalridex.barometer.activities;

public interface IntervalCallback {
    void startRecording(String recordName, int recordInterval);
}
