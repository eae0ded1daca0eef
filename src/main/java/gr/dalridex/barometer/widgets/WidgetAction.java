/*
 * Turns the stored tap-action text into the enum that BarometerWidgetService compares against.
 * Only Resfresh is tested for, so every other value opens the app.
 */
package gr.dalridex.barometer.widgets;

/**
 * What a tap on the barometer widget does, as stored in the "barometerWidgetAction" list value:
 * "0" refreshes the reading, "1" opens the app.
 */
public enum WidgetAction {
	Resfresh,
	OpenActivity;

	/**
	 * "0" gives Resfresh. Anything else, including null, empty or unknown text, gives OpenActivity.
	 */
	public static WidgetAction fromValue(String value) {
		if ("0".equals(value)) {
			return Resfresh;
		}
		return OpenActivity;
	}

	/**
	 * Same rule and default as fromValue.
	 */
	public static WidgetAction fromString(String value) {
		return fromValue(value);
	}
}
