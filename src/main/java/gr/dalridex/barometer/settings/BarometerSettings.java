/*
 * Typed getters and setters over the app's preference store, each tied to a fixed key and a
 * default value. Some values, such as barometerType, barometerKeepData and the tracking intervals,
 * are stored as strings and converted to int through the parent's parse helpers, so any code that
 * writes them must write strings. The other values use the parent's typed double, long, int and
 * boolean accessors directly.
 */
package gr.dalridex.barometer.settings;

import android.content.Context;
import android.content.SharedPreferences;

import gr.dalridex.barometer.widgets.WidgetAction;
import gr.dalridex.lib.system.PreferenceStore;

public class BarometerSettings extends PreferenceStore {

	/*
	 * Constants
	 */
	private final int defaultTrackingInterval = 60;
	/**
	 * Default for the widget tracking interval; it is used both as the default string and as the
	 * fallback given to parseIntOrDefault.
	 */
	private final int defaultWidgetTrackingInterval = 30;

	public BarometerSettings(Context context, SharedPreferences sharedPreferences, int locationResource,
			int defaultsResource) {
		super(context, sharedPreferences, locationResource, defaultsResource);
	}

	public int getBarometerType() {
		// Stored as a string, which is why setBarometerType writes String.valueOf(type): that
		// keeps this read working.
		String barometerType = this.getString("barometerType", "0");
		return super.parseInt(barometerType);
	}

	public void setLastQnh(double lastQnh) {
		this.putDouble("lastQnh", lastQnh);
	}

	public void setQnh(String qnh) {
		this.putString("qnh", qnh);
	}

	public void setBarometerType(int barometerType) {
		this.putString("barometerType", String.valueOf(barometerType));
	}

	public void setLastQnhDate(long date) {
		this.putLong("lastQnhDate", date);
	}

	public void setIntPreference(String key, int value) {
		super.putInt(key, value);
	}

	public int getIntPreference(String key, int defaultValue) {
		return super.getInt(key, defaultValue);
	}

	public void setShowMinMaxValues(boolean showMinMax) {
		this.putBoolean("showMinMaxValues", showMinMax);

	}

	public void setPressureRange(double range) {
		super.putDouble("pressureRange", range);
	}

	public void setFrontGraphTimeRange(int timeRange) {
		this.putInt("frontGraphTimeRange", timeRange);
	}

	public WidgetAction getBarometerWidgetAction() {
		String actionIndex = this.getString("barometerWidgetAction", "1");
		WidgetAction value;
		// A null string selects OpenActivity; otherwise WidgetAction.fromValue maps the stored
		// value, whose default is "1".
		if (actionIndex != null) {
			value = WidgetAction.fromValue(actionIndex);
		} else {
			value = WidgetAction.OpenActivity;
		}

		return value;
	}

	public boolean isPressureTracking() {
		return this.getBoolean("pressureTracking", true);
	}

	public String getQnh() {
		return this.getString("qnh", "");
	}

	public double getLastQnh() {
		// Double.MIN_VALUE is the smallest positive double, not a negative number, so a missing
		// value reads as a tiny positive QNH.
		return this.getDouble("lastQnh", Double.MIN_VALUE);
	}

	public long getLastQnhDate() {
		// Returns 0 when no date has been stored.
		return this.getLong("lastQnhDate", 0l);
	}

	public double getPressureRange() {
		return super.getDouble("pressureRange", 920.0);
	}

	public int getFrontGraphTimeRange() {
		return super.getInt("frontGraphTimeRange", 24);
	}

	public boolean isShowMinMaxValues() {
		return this.getBoolean("showMinMaxValues", true);
	}

	public boolean isUpdateAltimeterStartup() {
		return this.getBoolean("updateAltimeterStartup", false);
	}

	public double getAltimeterCalibration() {
		return super.getDouble("altimeterCalibration", 0.0);
	}

	public void setAltimeterCalibration(double calibration) {
		super.putDouble("altimeterCalibration", calibration);
	}

	public boolean isAltimeterBatteryMonitor() {
		return super.getBoolean("altimeterBatteryMonitor", false);
	}

	public int getAltimeterBatteryLevel() {
		return super.getInt("altimeterBatteryLevel", 10);
	}

	public void setAltimeterBatteryLevel(int batteryLevel) {
		super.putInt("altimeterBatteryLevel", batteryLevel);
	}

	public boolean isNormalizePressure() {
		return super.getBoolean("normalizePressure", false);
	}

	public boolean isUseAirports() {
		return super.getBoolean("useAirports", false);
	}

	public int getBarometerKeepData() {
		String value = super.getString("barometerKeepData", "14");
		return super.parseInt(value);
	}

	public int getPressureTrackingInterval() {
		// The default is turned into a string so that missing and stored values go through the
		// same parse path.
		String value = super.getString("pressureTrackingInterval", String.valueOf(this.defaultTrackingInterval));
		return super.parseIntOrDefault(value, this.defaultTrackingInterval);

	}

	public int getPressureTrackingIntervalWidget() {
		String value = super.getString("pressureTrackingIntervalWidget", String.valueOf(this.defaultWidgetTrackingInterval));
		return super.parseIntOrDefault(value, this.defaultWidgetTrackingInterval);
	}

}
