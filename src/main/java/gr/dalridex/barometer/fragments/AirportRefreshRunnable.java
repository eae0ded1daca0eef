/*
 * Runs the altimeter fragment's airport pressure fetch on a background thread and drops any
 * exception it throws.
 */
package gr.dalridex.barometer.fragments;

class AirportRefreshRunnable
  implements Runnable
{
  final AltimeterFragment fragment;
  
  AirportRefreshRunnable(AltimeterFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void run()
  {
    try
    {
      this.fragment.fetchAirportPressure();
      return;
    }
    catch (Exception ex) {}
  }
}
