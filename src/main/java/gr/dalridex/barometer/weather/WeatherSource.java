/*
 * Names which weather services a station uses, stored in the airport data as numeric codes.
 * fromCode returns the constant with that code, and fromString parses the text first; an unknown
 * code or unparsable text gives None.
 */
package gr.dalridex.barometer.weather;

public enum WeatherSource {

  None(0),
  AviationWeather(1),
  AvData(2),
  Both(3);

  private int code;

  private WeatherSource(int code) {
    this.code = code;
  }

  public static WeatherSource fromCode(int code) {
    WeatherSource result = None;
    for (WeatherSource s : WeatherSource.values()) {
      if (s.getCode() == code) {
        result = s;
        break;
      }
    }
    return(result);
  }

  public static WeatherSource fromString(String code) {
    WeatherSource result = None;
    try {
      result = fromCode(Integer.valueOf(code));
    }
    catch (Exception e) {}
    return(result);
  }

  public int getCode() {
    return(code);
  }
}
