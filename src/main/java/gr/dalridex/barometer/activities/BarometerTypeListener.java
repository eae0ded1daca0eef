/*
 * Callback a host activity implements to receive the pressure unit picked in the barometer type
 * dialog.
 */
package gr.dalridex.barometer.activities;

import gr.dalridex.barometer.pressure.PressureUnit;

public interface BarometerTypeListener
{
    void onBarometerTypeSelected(PressureUnit type);
}
