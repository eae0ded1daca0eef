/*
 * Maps the connection scopes None, WiFi and All to 0, 1 and 2 for storage, and maps numbers back.
 * Unknown numbers and unparsable strings fall back to None; for example, fromString("5") and
 * fromString("x") both give None.
 */
package gr.dalridex.lib;

public enum ConnectionScope {

  None(0),
  WiFi(1),
  All(2);

  private int value;

  private ConnectionScope(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static ConnectionScope fromValue(int value) {
    for (ConnectionScope scope : values()) {
      if (scope.getValue() == value) {
        return scope;
      }
    }
    return None;
  }
  

  public static ConnectionScope fromString(String value) {
    int val;
    try {
      val = Integer.parseInt(value);
    } catch(Exception ex) {
     val = 0; 
    }
    return fromValue(val);
  }
  
  
}
