/*
 * Holds one airport's identity, position and latest weather, and fetches that weather on refresh.
 * refresh first queries the CSV service, counts errors, warnings and results from its lines, and
 * copies the first result row into fields annotated with ColumnName by reflection. If that yields
 * no result and the source allows it, refresh falls back to the JSON service for METAR and TAF
 * text. Both paths then derive pressure through parsePressure, which reads the report's Q group or
 * uses the sea-level value and converts inch values to millibars. Distance, bearing and image view
 * are set from outside for list display.
 */
package gr.dalridex.barometer.weather;

import android.location.Location;
import android.widget.ImageView;

import gr.dalridex.barometer.download.Downloader;
import gr.dalridex.barometer.download.HttpStatus;
import gr.dalridex.barometer.download.Response;
import gr.dalridex.lib.d.DateTime;
import gr.dalridex.lib.gps.GeoPoint;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class Station {

  private final String avDataUrlTemplate = "http://avdata.geekpilot.net/%s/%s.json";
  private final String aviationWeatherUrlTemplate = "http://www.aviationweather.gov/adds/dataserver_current/httpparam?dataSource=%s&requestType=retrieve&format=csv&stationString=%s";
  private final String hoursBeforeNowTemplate = "&hoursBeforeNow=%s";
  private long id;
  private String city;
  private String country;
  private String name;
  private String icao;
  private String iata;
  @ColumnName(column="latitude")
  private double latitude;
  @ColumnName(column="longitude")
  private double longitude;
  private double pressure;
  private float bearing;
  /**
   * Negative means the distance from the current origin has not been computed yet;
   * DistanceComparator fills it in.
   */
  private float distance = -1;
  private Location location;
  private ImageView imageView;
  private WeatherSource source;
  private int resultCount;
  private int errorCount;
  private int warningCount;
  private String dataSource;
  @ColumnName(column="raw_text")
  private String rawText;
  @ColumnName(column="sea_level_pressure_mb")
  private double seaLevelPressure;
  @ColumnName(column="observation_time")
  private DateTime observationTime;
  private String metar = "";
  private String taf = "";
  private String error = "";
  private boolean loaded = false;

  public Station() {
    source = WeatherSource.AviationWeather;
  }

  /**
   * A 3-character id is taken as IATA and a 4-character id as ICAO; any other length, or null,
   * leaves both codes unset.
   */
  public Station(String stationId) {
    source = WeatherSource.AviationWeather;
    if (stationId != null) {
      switch (stationId.length()) {
        case 3: iata = stationId;
                break;

        case 4: icao = stationId;
                break;

        default:
      }
    }
  }


  /**
   * Returns the first exact match, or -1 when the header lacks the column.
   */
  private int indexOfColumn(String[] columns, String col) {
    int result = -1;
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].equals(col)) {
        result = i;
        break;
      }
    }
    return(result);
  }

  private String fetchUrl(String url) {
    Response response = Downloader.download(url);
    // Any non-OK status yields an empty string, which callers test by its length.
    return(response.getStatus() == HttpStatus.OK ? response.getMessage() : "");
  }

  /**
   * For "data source=metars" this returns "metars"; text with no '=', or with '=' as its first
   * character, is returned unchanged.
   */
  private String parseValue(String src) {
    if (src == null) {
      return("");
    }
    String result = src;
    int pos = src.indexOf("=");
    if (pos > 0) {
      result = src.substring(pos + 1).trim();
    }
    return(result);
  }

  /**
   * Parses the text before the first space, so "3 results" gives 3; null or unparsable text gives
   * 0.
   */
  private int parseLeadingInt(String src) {
    int result = 0;
    if (src != null) {
      int pos = src.indexOf(" ");
      String valueText = (pos > 0) ? src.substring(0, pos) : src;
      try {
        result = Integer.valueOf(valueText);
      }
      catch (Exception e) {}
    }
    return(result);
  }

  private void parsePressure() {
    // Runs only while pressure is still zero, so a value found by the CSV path is not replaced by
    // the JSON path.
    if (pressure == 0) {
      String text = metar;
      if (text == null || text.equals("")) {
        text = rawText;
        if (text == null || text.equals("")) {
          return;
        }
      }
      if (text != null) {
        final String keyPhrase = " Q";
        // Reads the token after " Q" up to the next space or newline, so "... Q1013 NOSIG" gives
        // 1013.
        int pos = text.indexOf(keyPhrase);
        if (pos > 0) {
          String val = text.substring(pos + keyPhrase.length());
          pos = val.indexOf(" ");
          if (pos < 0) {
            pos = val.indexOf("\n");
          }
          if (pos > 0) {
            val = val.substring(0, pos);
          }
          if (val.length() > 0) {
            try {
              pressure = Double.parseDouble(val);
            }
            catch (Exception e) {}
          }
        }
      }
      // With no Q group, the sea-level pressure from the CSV is used instead.
      if (pressure == 0) {
        pressure = seaLevelPressure;
      }
      convertToMillibars();
    }
  }

  // values below 50 are taken as inches of mercury
  private void convertToMillibars() {
    // For example 29.92 becomes about 1013.2, while zero stays zero.
    if (pressure < 50) {
      pressure *= 33.863887786865234;
    }
    if (seaLevelPressure < 50) {
      seaLevelPressure *= 33.863887786865234;
    }
  }

  private String getStationCode() {
    // ICAO is preferred when present and non-empty; otherwise IATA is used.
    return(icao != null && icao.length() > 0 ? icao : iata);
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setDistance(float distance) {
    this.distance = distance;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setImageView(ImageView imageView) {
    this.imageView = imageView;
  }

  public void setSource(WeatherSource source) {
    this.source = source;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public boolean isOk() {
    // True only when the JSON error text is empty and the CSV reported zero errors.
    return(error.length() == 0 && errorCount == 0);
  }

  public void refresh() {
    // This local flag decides whether the JSON fallback runs; it becomes true only when the CSV
    // reply reports results.
    boolean loaded = false;
    pressure = 0;
    error = "";
    metar = "";
    taf = "";

    if (source == WeatherSource.Both || source == WeatherSource.AviationWeather) {
      // Requests the reports from the last hour for the station code.
      String csvData = fetchUrl(String.format(aviationWeatherUrlTemplate, "metars", getStationCode()) + String.format(hoursBeforeNowTemplate, "1"));
      if (csvData.length() > 0) {
        String[] lines = csvData.split("\n");
        if (lines.length > 0) {
          for (String line: lines) {
            line = line.trim();
            if (line.endsWith("errors")) {
              errorCount = parseLeadingInt(line);
            }
            if (line.endsWith("warnings")) {
              warningCount = parseLeadingInt(line);
            }
            if (line.endsWith("results")) {
              resultCount = parseLeadingInt(line);
            }
            if (line.startsWith("data source")) {
              dataSource = parseValue(line);
            }
          }
          // The data rows are the last resultCount lines, with the column header just above them.
          // With 10 lines and 2 results, the header is at index 7 and values are read from index
          // 8, the first of the result rows.
          if (resultCount > 0) {
            int dataStart = lines.length - resultCount;
            String[] colNames = lines[dataStart - 1].split(",");
            String[] items = lines[dataStart].split(",");
            // fill annotated fields from the matching CSV columns
            for (Field f: Station.class.getDeclaredFields()) {
              try {
                ColumnName column = f.getAnnotation(ColumnName.class);
                if (column != null) {
                  int colIndex = indexOfColumn(colNames, column.column());
                  if (colIndex > -1) {
                    String value = items[colIndex];
                    if (value.length() > 0) {
                      Object objValue = null;
                      if (f.getType() == String.class) {
                        objValue = value;
                      }
                      if (f.getType() == Integer.class) {
                        try {
                          objValue = Integer.valueOf(value);
                        }
                        catch (Exception e) {}
                      }
                      if (f.getType() == Double.class || f.getType() == double.class) {
                        try {
                          objValue = Double.valueOf(value);
                        }
                        catch (Exception e) {}
                      }
                      if (f.getType() == DateTime.class) {
                        try {
                          objValue = new DateTime(value);
                        }
                        catch (Exception e) {}
                      }
                      if (objValue != null) {
                        f.set(this, objValue);
                      }
                    }
                  }
                }
              }
              catch (Exception ee) {}
            }
            loaded = true;
          }
        }
      }
      parsePressure();
    }
    if (!loaded && (source == WeatherSource.Both || source == WeatherSource.AvData)) {
      String jsonData = fetchUrl(String.format(avDataUrlTemplate, "weather", getStationCode()));
      if (jsonData.length() > 0) {
        try {
          JSONObject json = new JSONObject(jsonData);
          // A missing key throws, which keeps the keys already read and leaves the later ones
          // empty.
          error = json.getString("error");
          metar = json.getString("metar");
          taf = json.getString("taf");
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
        parsePressure();
      }
    }
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setBearing(float bearing) {
    this.bearing = bearing;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public double getPressure() {
    // Falls back to the sea-level pressure when no pressure was derived.
    return(pressure == 0 ? seaLevelPressure : pressure);
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getId() {
    return id;
  }

  public void setIata(String iata) {
    this.iata = iata;
  }

  public String getCity() {
    return city;
  }

  public void setIcao(String icao) {
    this.icao = icao;
  }

  public String getCountry() {
    return country;
  }

  public String getName() {
    return name;
  }

  public String getIata() {
    return iata;
  }

  public String getIcao() {
    return icao;
  }

  public float getDistance() {
    return distance;
  }

  public float getBearing() {
    return bearing;
  }

  public Location getLocation() {
    // Built once from the coordinates present on the first call, then reused afterwards.
    if (location == null) {
      this.location = GeoPoint.toLocation(latitude, longitude);
    }
    return location;
  }

  public ImageView getImageView() {
    return imageView;
  }

  public WeatherSource getSource() {
    return source;
  }

  public DateTime getObservationTime() {
    return observationTime;
  }

}
