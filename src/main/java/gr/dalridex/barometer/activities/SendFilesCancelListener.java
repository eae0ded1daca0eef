/*
 * Cancel button handler that cancels the send-files fragment's dialog, reached through getDialog
 * on the owning fragment.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class SendFilesCancelListener implements DialogInterface.OnClickListener
{
    SendFilesCancelListener(SendFilesDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.getDialog().cancel();
    }

    final SendFilesDialog owner;
}
