/*
 * Single-choice handler that turns the tapped row index into the hour count at the same index of
 * the span array, so that array must match the dialog's row order.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class ContextualTimeClickListener implements DialogInterface.OnClickListener
{
    ContextualTimeClickListener(ContextualTimeDialog dialog, int[] timeSpans)
    {
        this.owner = dialog;
        this.spans = timeSpans;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.applyTimeSpan(this.spans[which]);
    }

    final ContextualTimeDialog owner;
    private final int[] spans;
}
