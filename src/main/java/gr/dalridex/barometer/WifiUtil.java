/*
 * Returns the connected Wi-Fi network name without quote marks, or an empty string when Wi-Fi is
 * off, unavailable or reports no name.
 */
package gr.dalridex.barometer;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {

	public static String getCurrentSsid(Context context) {

		String ssid = "";
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if ((wifiMan != null) && wifiMan.isWifiEnabled()) {
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			ssid = wifiInf.getSSID();
			if ((ssid == null) || ssid.equals("")) {
				return "";
			} else {
				// getSSID wraps UTF-8 names in double quotes. Removing every quote, including any
				// inside the name, lets the result be compared with stored names.
				ssid = ssid.replace("\"", "");
			}
		}
		return ssid;
	}

}
