/*
 * Maps Metric and Imperial to 0 and 1 for storage, and maps numbers back. Any other number, or a
 * string that does not parse as an integer, gives Metric; for example, fromString("2") and
 * fromString(null) both give Metric.
 */
package gr.dalridex.lib;

/*
 * Metric==0
 * Imperial==1
 * 
 */
public enum UnitSystem {

  Metric(0),
  Imperial(1);

  private int value;

  private UnitSystem(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static UnitSystem fromValue(int value) {
    for (UnitSystem system : values()) {
      if (system.getValue() == value) {
        return system;
      }
    }
    return Metric;
  }

  public static UnitSystem fromString(String value) {
    int val;
    try {
      val = Integer.parseInt(value);
    } catch (Exception ex) {
      val = 0;
    }
    return fromValue(val);
  }

}
