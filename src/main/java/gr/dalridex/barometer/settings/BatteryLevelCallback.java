package gr.dalridex.barometer.settings;

/**
 * Callback interface that is called when the battery threshold warning is picked for the altimeter.
 */
public interface BatteryLevelCallback {
	
	/**
	 * Receives the level the user confirmed, within the min and max given to setLevels.
	 */
	public void onLevelSelected(int level);
	
}
