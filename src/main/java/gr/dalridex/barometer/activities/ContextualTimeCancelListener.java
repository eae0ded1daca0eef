/*
 * Cancel button handler that cancels the time span fragment's dialog, reached through getDialog on
 * the owning fragment.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class ContextualTimeCancelListener implements DialogInterface.OnClickListener
{
    ContextualTimeCancelListener(ContextualTimeDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.getDialog().cancel();
    }

    final ContextualTimeDialog owner;
}
