/*
 * Single-choice handler that maps the tapped row index to the pressure unit at the same index of
 * the array it was given, so that array must be in the same order as the dialog rows.
 */
package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

import gr.dalridex.barometer.pressure.PressureUnit;

class BarometerTypeClickListener implements DialogInterface.OnClickListener
{
    BarometerTypeClickListener(BarometerTypeDialog dialog, PressureUnit[] types)
    {
        this.owner = dialog;
        this.types = types;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.applyBarometerType(this.types[which]);
    }

    final BarometerTypeDialog owner;
    private final PressureUnit[] types;
}
