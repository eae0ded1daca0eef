/*
 * Feeds a list view with the nearest airports from the bundled airport data, showing at most 100
 * rows, or fewer if the list is smaller. The constructor reads the unit system once to choose
 * kilometers or miles and sets up a one-decimal number format. Callers pass each new position to
 * updateDistances, which re-sorts the stations and refreshes the bearings of the shown rows. They
 * pass each compass heading to setHeading, which redraws the rows so getView can rotate every
 * bearing arrow. selectIndex maps a saved comma-separated airport string back to a row.
 */
package gr.dalridex.barometer.weather;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.UnitSystem;

import java.text.NumberFormat;
import java.util.Locale;

public class AirportAdapter extends BaseAdapter {

  private final int limit = 100;

  private String unitLabel;
  private LayoutInflater inflater;
  private AirportList airports;
  /**
   * Rows shown; only the first count stations of the sorted list are reachable through the
   * adapter.
   */
  private int count = limit;
  private float heading = 0;
  private boolean metric = true;
  private NumberFormat distanceFormat;
  /**
   * Kept across calls, so selectIndex returns the previous selection when nothing matches; -1
   * means none.
   */
  private int selectedIndex = -1;

  public AirportAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    BaseApplication app = (BaseApplication)context.getApplicationContext();
    BarometerSettings settings = (BarometerSettings)app.createSettings();
    airports = new AirportList(context);
    if (airports.size() < limit) {
        count = airports.size();
    }
    distanceFormat = NumberFormat.getInstance(Locale.getDefault());
    distanceFormat.setMinimumFractionDigits(1);
    distanceFormat.setMaximumFractionDigits(1);
    int labelId;
    if (settings.getUnitSystem() == UnitSystem.Imperial) {
      labelId = R.string.label_miles;
      metric = false;
    }
    else {
      labelId = R.string.label_kilometers;
    }
    unitLabel = " " + context.getString(labelId);
  }

  /**
   * Field 1 is matched against ICAO codes and field 2 against IATA codes of the shown rows. The
   * IATA pass runs last, so its match wins: with "X,ABCD,ABC" a row matching ABC is chosen even if
   * another row matched ABCD. Null or empty input returns -1 without touching the selection.
   */
  public int selectIndex(String airportFields) {
    if (airportFields == null || airportFields.equals("")) {
      return(-1);
    }
    String[] fields = airportFields.split(",");
    if (fields.length > 1) {
      for (int i = 0; i < getCount(); i++) {
        Station station = (Station)airports.get(i);
        if (station.getIcao().equals(fields[1])) {
          selectedIndex = i;
        }
      }
    }
    if (fields.length > 2) {
      for (int i = 0; i < getCount(); i++) {
        Station station = (Station)airports.get(i);
        if (station.getIata().equals(fields[2])) {
          selectedIndex = i;
        }
      }
    }
    return(selectedIndex);
  }

  public void setHeading(float heading) {
    this.heading = heading;
    super.notifyDataSetChanged();
  }

  public void updateDistances(Location location) {
    airports.sortByDistance(location);
    // Bearings are set only for the first count stations, the ones the adapter shows.
    for (int i = 0; i < count; i++) {
      Station station = (Station)airports.get(i);
      station.setBearing(location.bearingTo(station.getLocation()));
    }
  }

  @Override
  public int getCount() {
    return(count);
  }

  @Override
  public Object getItem(int position) {
    return(airports.get(position));
  }

  @Override
  public long getItemId(int position) {
    return(((Station)airports.get(position)).getId());
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    RelativeLayout layout = (RelativeLayout)convertView;
    if (layout == null) {
      layout = (RelativeLayout)inflater.inflate(R.layout.list_item_airport, null);
    }

    Station station = (Station)airports.get(position);
    TextView txtName = (TextView)layout.findViewById(R.id.txtName);
    txtName.setText(station.getName());

    TextView txtCity = (TextView)layout.findViewById(R.id.txtCity);
    txtCity.setText(station.getCity() + ", " + station.getCountry());

    TextView txtDistance = (TextView)layout.findViewById(R.id.txtDistance);
    // Distance is in meters, so 12345 m shows as 12.3 km, or 12.345 × 0.621388 ≈ 7.7 miles in
    // imperial mode.
    float distance = station.getDistance() / 1000;
    if (!metric) {
      // kilometers to miles
      distance *= 0.621388F;
    }
    txtDistance.setText(distanceFormat.format(distance) + unitLabel);

    ImageView imgView = (ImageView)layout.findViewById(R.id.imgBearing);
    if (station.getImageView() == null) {
      station.setImageView(imgView);
    }
    // Subtracting the device heading turns the arrow relative to where the device faces: bearing
    // 90 with heading 30 rotates it 60 degrees.
    imgView.setRotation(station.getBearing() - heading);
    return(layout);
  }

}
