/*
 * Cancel button handler that cancels the barometer type fragment's dialog, reached through
 * getDialog on the owning fragment.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class BarometerTypeCancelListener implements DialogInterface.OnClickListener
{
    BarometerTypeCancelListener(BarometerTypeDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.getDialog().cancel();
    }

    final BarometerTypeDialog owner;
}
