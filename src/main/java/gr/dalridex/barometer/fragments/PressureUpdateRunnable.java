package gr.dalridex.barometer.fragments;

/**
 * Posted to the UI thread to redraw with the local pressure captured before the fetch.
 */
class PressureUpdateRunnable
  implements Runnable
{
  final AltimeterFragment fragment;
  private final double pressure;
  
  PressureUpdateRunnable(AltimeterFragment paramAltimeterFragment, double paramDouble)
  {
    this.fragment = paramAltimeterFragment;
    this.pressure = paramDouble;
  }
  
  public void run()
  {
    this.fragment.updatePressure(this.pressure);
  }
}
