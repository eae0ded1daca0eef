/*
 * Button handler that cancels the dialog it is attached to; the send-files dialog uses it to close
 * its nothing-selected alert.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class AlertCancelListener implements DialogInterface.OnClickListener
{
    AlertCancelListener(SendFilesDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    final SendFilesDialog owner;
}
