/*
 * Loads the airports from the bundled airports.dat asset into a list of Station objects in file
 * order, and sorts them by distance from a given location on request. The file is read line by
 * line. Lines tagged 1: set the current country, lines tagged 2: set the current city, and lines
 * tagged 3: hold one airport whose fields are separated by semicolons.
 */
package gr.dalridex.barometer.weather;

import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class AirportList extends ArrayList {

  public AirportList(Context context) {
    AssetManager manager = context.getAssets();
    BufferedReader reader = null;
    try {
      InputStream input = manager.open("airports.dat");
      reader = new BufferedReader(new InputStreamReader(input));
      String countryName = "";
      String cityName = "";
      String airportRecord;
      String line;
      String[] fields;
      long id = 0;
      Station station;
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("1:")) {
          countryName = line.substring(2);
        }
        if (line.startsWith("2:")) {
          cityName = line.substring(2);
        }
        if (line.startsWith("3:")) {
          // The id counts every airport line, skipped ones included, so an id is the airport's
          // ordinal in the file.
          id++;
          airportRecord = line.substring(2);
          fields = airportRecord.split(";");
          // Fields are name, ICAO, IATA, latitude, longitude and weather source code; a record is
          // skipped only when both longitude and source are empty.
          if ( !(fields[4].equals("") && fields[5].equals("")) ) {
            station = new Station();
            station.setId(id);
            station.setName(fields[0]);
            station.setCity(cityName);
            station.setCountry(countryName);
            station.setIcao(fields[1]);
            station.setIata(fields[2]);
            station.setLatitude(Double.parseDouble(fields[3]));
            station.setLongitude(Double.parseDouble(fields[4]));
            station.setSource(WeatherSource.fromString(fields[5]));
            add(station);
          }
        }
      }
    } catch (IOException e) {
      // A read failure leaves the list holding whatever was parsed before it.
      e.printStackTrace();
    } finally {
      try {
        if (reader != null) reader.close();
      } catch (IOException e) {}
    }
  }

  public void sortByDistance(Location location) {
    Collections.sort(this, new DistanceComparator(location));
  }

}
