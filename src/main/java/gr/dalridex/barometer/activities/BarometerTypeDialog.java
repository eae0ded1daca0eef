/*
 * Dialog fragment that lists every pressure unit as a single-choice list and preselects the unit
 * PressureManager currently reports. It passes the tapped unit to the host activity if the host
 * implements BarometerTypeListener. onAttach captures the listener before the dialog is built, and
 * a row tap goes through BarometerTypeClickListener to applyBarometerType.
 */
package gr.dalridex.barometer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.pressure.PressureUnit;

public class BarometerTypeDialog extends DialogFragment
{
    private BarometerTypeListener listener;

    void applyBarometerType(PressureUnit type)
    {
        if (this.listener != null)
            this.listener.onBarometerTypeSelected(type);

        // The dialog is dismissed whether or not a listener exists, so with a host that does not
        // listen a tap only closes it.
        getDialog().dismiss();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            this.listener = (BarometerTypeListener)activity;
        }
        catch (ClassCastException ex)
        {
            // the host activity does not listen for the choice
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        FragmentActivity activity = super.getActivity();
        int selected = 0;
        PressureUnit[] types = PressureUnit.values();
        String[] items = new String[types.length];

        for (int i = 0; i < types.length; i++)
        {
            PressureUnit type = types[i];

            // If no unit matches, selected stays 0 and the first row is checked.
            if (type == PressureManager.getUnit())
                selected = i;

            // Each row reads as the unit's name followed by its description in parentheses, both
            // taken from the unit's string resources.
            items[i] = getString(type.getNameRes()) + " (" + getString(type.getDescRes()) + ")";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.action_settings_barometer_type);
        builder.setIcon(R.drawable.ic_menu_pressure);
        builder.setSingleChoiceItems(items, selected, new BarometerTypeClickListener(this, types)).
                setNegativeButton(R.string.label_cancel, new BarometerTypeCancelListener(this));

        return builder.create();
    }
}
