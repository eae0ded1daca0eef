/*
 * Orders stations by straight-line distance from a fixed origin; a station's distance is computed
 * only while its stored value is negative, then stored on the station for later comparisons.
 */
package gr.dalridex.barometer.weather;

import android.location.Location;

import java.util.Comparator;

public class DistanceComparator implements Comparator {

  private Location origin;

  public DistanceComparator(Location origin) {
    this.origin = origin;
  }

  private void ensureDistance(Station a) {
    if (a.getDistance() < 0) {
      a.setDistance(a.getLocation().distanceTo(origin));
    }
  }

  public int compareByDistance(Station a, Station b) {
    ensureDistance(a);
    ensureDistance(b);
    return(Double.compare(a.getDistance(), b.getDistance()));
  }

  @Override
  public int compare(Object o1, Object o2) {
    return(compareByDistance((Station)o1, (Station)o2));
  }

}
