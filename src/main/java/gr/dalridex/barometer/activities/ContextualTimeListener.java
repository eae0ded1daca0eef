/*
 * Callback a host activity implements to receive the hour count picked in the time span dialog.
 */
package gr.dalridex.barometer.activities;

public interface ContextualTimeListener
{
    void onTimeSpanSelected(int time);
}
