/*
 * Callback that receives the chosen log and dump paths; an empty string marks a file that was not
 * chosen.
 */
package gr.dalridex.barometer.activities;

public interface SendFilesListener
{
    public void onSendFilesConfirmed(String log, String dump);
}
