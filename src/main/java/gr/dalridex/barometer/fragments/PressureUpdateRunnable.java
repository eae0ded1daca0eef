/*
 * Carries a pressure captured on the fetch thread to the UI thread, where it calls
 * AltimeterFragment.updatePressure.
 */
package gr.dalridex.barometer.fragments;

class PressureUpdateRunnable
  implements Runnable
{
  final AltimeterFragment fragment;
  private final double pressure;
  
  PressureUpdateRunnable(AltimeterFragment fragment, double pressure)
  {
    this.fragment = fragment;
    this.pressure = pressure;
  }
  
  public void run()
  {
    this.fragment.updatePressure(this.pressure);
  }
}
