/*
 * Lists the coordinate formats that LocationTracker.formatCoordinate switches on; DD reaches its
 * final else branch and prints six decimals.
 */
package gr.dalridex.lib.gps;

import gr.dalridex.lib.StringIds;

public enum CoordinateFormat {

	DD(StringIds.label_settings_position_dd, StringIds.label_settings_position_info_dd, 0),
	DMM(StringIds.label_settings_position_dmm, StringIds.label_settings_position_info_dmm, 1),
	DMS(StringIds.label_settings_position_dms, StringIds.label_settings_position_info_dms, 2),
	EGSA(StringIds.label_settings_position_egsa, StringIds.label_settings_position_info_egsa, 3);

	private int labelResId;
	private int formatIndex;
	private int infoResId;

	/**
	 * Arguments come as label id, info id, then index, so each constant's last number is its
	 * index.
	 */
	private CoordinateFormat(int labelResId, int infoResId, int formatIndex) {
		this.labelResId = labelResId;
		this.formatIndex = formatIndex;
		this.infoResId = infoResId;
	}

}
