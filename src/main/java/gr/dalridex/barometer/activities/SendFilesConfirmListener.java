/*
 * Confirm handler that works both as a dialog button listener and as a plain view click listener;
 * either way it calls sendSelected, which decides whether the dialog closes.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;
import android.view.View;

class SendFilesConfirmListener implements DialogInterface.OnClickListener, View.OnClickListener
{
    SendFilesConfirmListener(SendFilesDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.sendSelected();
    }

    @Override
    public void onClick(View button)
    {
        this.owner.sendSelected();
    }

    final SendFilesDialog owner;
}
