/*
 * Feeds a ListView with rows built once in the constructor. App mode lists company and support
 * entries, the pressure sensors, the device id and the Android version. Device mode lists Build
 * fields, telephony values, screen metrics and /proc/cpuinfo entries. The add helpers wrap each
 * entry in an AboutItem, in display order. getView inflates a header or a caption/value layout,
 * reuses convertView only when its root class matches, and caches the text views in a ViewHolder
 * tag. Only the androidVersionId row is made clickable; its ItemClickListener opens
 * ActivityOsAbout.
 */
package gr.dalridex.barometer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.controls.ScreenMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AboutAdapter extends BaseAdapter {
	/**
	 * This holds AboutItem objects. Insertion order is list order, and a position indexes straight
	 * into it.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * The items are loaded once here and never change afterwards, so the adapter never notifies
	 * observers.
	 */
	public AboutAdapter(Context context, boolean appItems) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
		
		if (appItems == true)
			loadAboutItems();
		else
			loadDeviceInfo();
	}
	
	@SuppressLint("NewApi")
	private void loadDeviceInfo() {
		// Header ids run from 1001 upward and value rows use small numbers; getItemId reports
		// these ids, not positions.
		addHeaderItem(1001, "GENERAL");
		addStringItem(1, "Manufacturer", Build.MANUFACTURER);
		addStringItem(2, "Model", Build.MODEL);
		addStringItem(3, "Brand", Build.BRAND);
		addStringItem(4, "Product", Build.PRODUCT);
		addStringItem(5, "ID", Build.ID);
		addStringItem(6, "Device", Build.DEVICE);
		addStringItem(7, "CPU ABI", Build.CPU_ABI);
		// The API-level checks add rows only where the Build field exists. For example, Serial
		// needs a level above FROYO and the radio version one above ICE_CREAM_SANDWICH.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			addStringItem(8, "CPU ABI2", Build.CPU_ABI2);
		addStringItem(9, "Display", Build.DISPLAY);
		addStringItem(10, "Host", Build.HOST);
		addStringItem(11, "Finferprint", Build.FINGERPRINT);
		addStringItem(12, "Type", Build.TYPE);
		addStringItem(13, "Board", Build.BOARD);
		addStringItem(14, "User", Build.USER);
		addStringItem(15, "Tags", Build.TAGS);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			addStringItem(16, "Bootloader", Build.BOOTLOADER);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
				addStringItem(17, "Serial", Build.SERIAL);
			addStringItem(18, "Hardware", Build.HARDWARE);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				addStringItem(19, "Radio Version", Build.getRadioVersion());
		}
		addStringItem(20, "Version Codename", Build.VERSION.CODENAME);
		addStringItem(21, "Version Incremental", Build.VERSION.INCREMENTAL);
		addStringItem(22, "Version Release", Build.VERSION.RELEASE);
		addIntItem(23, "Version SDK", Build.VERSION.SDK_INT);
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		addStringItem(24, "Android ID", androidId);
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		addHeaderItem(1002, "TELEPHONY");
		addStringItem(25, "Device ID", tm.getDeviceId()); // IMEI if GSM
		addStringItem(26, "SIM Serial Number", tm.getSimSerialNumber());
		addStringItem(27, "Device Software", tm.getDeviceSoftwareVersion());
		addStringItem(28, "Telephone Number", tm.getLine1Number());
		addStringItem(29, "Country ISO", tm.getNetworkCountryIso());
		addStringItem(30, "Operator", tm.getNetworkOperator());
		addStringItem(31, "Operator Name", tm.getNetworkOperatorName());
		addStringItem(32, "SIM Operator", tm.getSimOperator());
		addStringItem(33, "SIM Operator Name", tm.getSimOperatorName());
		
		addHeaderItem(1003, "DISPLAY");
		// Float metrics are shown with two decimals through addFloatItem.
		ScreenMetrics screen = new ScreenMetrics(context);
		addFloatItem(34, "Density", screen.getDensity());
		addIntItem(35, "Density Dpi", screen.getDensityDpi());
		addFloatItem(36, "Scaled Density", screen.getScaledDensity());
		addIntItem(37, "Width", screen.getScreenWidth());
		addIntItem(38, "Height", screen.getScreenHeight());
		addFloatItem(39, "X Dpi", screen.getXdpi());
		addFloatItem(40, "Y Dpi", screen.getYdpi());
		
		// Row ids for cpuinfo entries continue after the last fixed id, 40, and rise by one per
		// entry added.
		int i = 41;
		File cpuInfo = new File("/proc/cpuinfo");
		if (cpuInfo.exists()) {
			addHeaderItem(1004, "CPU");
			
			// pendingCpu holds the processor number plus one, and zero means no label is pending. For
			// example, "processor : 0" sets it to 1, so a following "BogoMIPS" row becomes "CPU 1
			// BogoMIPS". The plus one keeps processor 0 distinct from "none pending".
			int pendingCpu = 0;
			try {
				BufferedReader in = new BufferedReader(new FileReader(cpuInfo));

				while (true) {
					String line = in.readLine();
					if (line == null)
						break;

					int ix = -1;
					String key = "";
					String value = "";
					ix = line.indexOf(":");
					// Lines with no colon, or with the colon first, are skipped, which also drops
					// blank lines. For example, "BogoMIPS : 38.40" splits into the key "BogoMIPS"
					// and the value "38.40".
					if (ix > 0) {
						key = line.substring(0, ix).trim();
						value = line.substring(ix + 1).trim();
						if (key.equals("processor") == true) {
							// A non-numeric processor value leaves pendingCpu as it was.
							try {
								pendingCpu = Integer.valueOf(value).intValue();
								++pendingCpu;
							}
							catch (Exception e) {
								
							}
						}
						else {
							// The first entry after a "processor" line carries its CPU number
							key = (pendingCpu > 0) ? ("CPU " + pendingCpu + " " + key) : key;
							addStringItem(i++, key, value);
							// Clearing the label means only the first entry after a processor line
							// gets the CPU prefix.
							pendingCpu = 0;
						}
					}
				}

				if (in != null)
					in.close();
			}
			catch (IOException e) {
				// On a read error, the rows added so far stay in the list.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The caption is a string resource id. The string caption is left null, which getView handles
	 * through captionRes.
	 */
	private void addItem(int id, int caption, String value, boolean isHtml) {
		items.add(new AboutItem(id, caption, value, isHtml, false));		
	}

	private void addHeaderItem(int id, String caption) {
		// Headers get an empty value, because the header layout has no value view.
		items.add(new AboutItem(id, caption, "", false, true));		
	}
	
	private void addFloatItem(int id, String caption, float value) {
		// "%.02f" gives two decimals, so 2.0f becomes "2.00". Formatting follows the default
		// locale, so the decimal separator may be a comma.
		String item = String.format("%.02f", value);
		items.add(new AboutItem(id, caption, item, false, false));		
	}
	
	private void addIntItem(int id, String caption, int value) {
		String item = Integer.toString(value);
		items.add(new AboutItem(id, caption, item, false, false));		
	}
	
	private void addStringItem(int id, String caption, String value) {
		items.add(new AboutItem(id, caption, value, false, false));		
	}
	
	/**
	 * Freshly inflated rows and recycled value rows are made non-interactive. Only the row with
	 * androidVersionId turns clicking back on in getView.
	 */
	private void resetClickable(View view) {
		// Non-interactive rows also let ListView-level clicks through, instead of consuming them.
		view.setClickable(false);
		view.setLongClickable(false);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		view.setOnClickListener(null);
		view.setOnLongClickListener(null);
	}
	private void loadAboutItems() {
		addHeaderItem(1001, context.getString(R.string.action_settings_application));
		addItem(1, R.string.label_about_company, context.getString(R.string.label_about_company_value), true);
		addItem(2, R.string.label_about_website, context.getString(R.string.label_about_website_value), true);
		addItem(4, R.string.label_about_support, context.getString(R.string.label_about_support_value), true);
		addItem(5, R.string.label_about_developer, context.getString(R.string.label_about_developer_value), true);
		addItem(6, R.string.label_about_copyright, context.getString(R.string.label_about_copyright_value), false);
	   
		addHeaderItem(1002, context.getString(R.string.label_device));
		String s = "";
		SensorManager mgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> list = mgr.getSensorList(Sensor.TYPE_PRESSURE);
		if (list.size() > 0) {
			// Each sensor adds a line "vendor, name (vN)" plus a newline, and the substring below
			// removes the final newline. With no pressure sensor, the caption text itself is shown
			// as the value.
			for (Sensor sensor : list)
				s += sensor.getVendor() + ", " + sensor.getName() + " (v" + sensor.getVersion() + ")\n";
		}
		addItem(7, R.string.label_about_sensor, (s.length() == 0) ? context.getString(R.string.label_about_sensor) : s.substring(0, s.length() - 1), false);
		// The application context must be a BaseApplication, or this cast throws.
		addItem(9, R.string.label_device_id, ((BaseApplication) context.getApplicationContext()).createSettings().getDeviceId(), false);
		// androidVersionId marks the Android version row; getView attaches the click handler by this id.
		addItem(androidVersionId, R.string.label_about_android_version, android.os.Build.VERSION.RELEASE, false);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The item's own id is returned, so the androidVersionId row reports 1000 wherever it
		// sits.
		return ((AboutItem) items.get(position)).getId();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		AboutItem item = (AboutItem) items.get(position);
		long id = item.getId();
		if (item.isHeader() == true) {
			// The exact class check relies on the header layout's root being a FrameLayout and the
			// value layout's root being a LinearLayout. The casts below need the same, so changing
			// a layout root breaks recycling.
			if ((convertView == null) || (convertView.getClass() != FrameLayout.class)) {
				ViewHolder holder = new ViewHolder();
				view = (FrameLayout) inflater.inflate(R.layout.list_item_header, null);
				// The header background is set only when the view is inflated; reused header views
				// keep it.
				view.setBackgroundResource(R.drawable.listview_header);
				holder.captionView = (TextView) view.findViewById(R.id.txtHeader);
				view.setTag(holder);
				resetClickable(view);
			}
			else
				view = convertView;
		}
		else {
			if ((convertView == null) || (convertView.getClass() != LinearLayout.class)) {
				ViewHolder holder = new ViewHolder();
				view = (LinearLayout) inflater.inflate(R.layout.list_item_about, null);
				holder.captionView = (TextView) view.findViewById(R.id.txtCaption);
				holder.valueView = (TextView) view.findViewById(R.id.txtValue);
				view.setTag(holder);
				resetClickable(view);
			}
			else {
				// A recycled row may have been the Android version row.
				view = convertView;
				resetClickable(view);
				// Background 0 removes the selector drawable the Android version row may have left
				// behind.
				view.setBackgroundResource(0);
			}
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();
		int res = item.getCaptionRes();
		// A captionRes of 0 means the string-caption constructor was used.
		if (res == 0)
			holder.captionView.setText(item.getCaption());
		else
			holder.captionView.setText(context.getString(res));
		
		// Header holders have no value view, so the value is skipped for them.
		if (holder.valueView != null) {
			String s = item.getValue();
			if (item.isHtml() == true) {
				holder.valueView.setText(Html.fromHtml(s));
				// LinkMovementMethod makes the links in the HTML value respond to taps.
				holder.valueView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			else
				holder.valueView.setText(s);
		}
		
		// The Android version row opens the OS about screen
		if (id == androidVersionId) {
			view.setClickable(true);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setBackgroundResource(R.drawable.listview_selector);
			// A new listener is attached on each bind. It holds the adapter's context, which is
			// used to start the activity.
			view.setOnClickListener(new ItemClickListener(this, this.context));
		}
		
		return view;
	}
	
	/**
	 * 1000 is kept apart from the header ids 1001–1004 and from the app-mode row ids 1–9.
	 */
	private final int androidVersionId = 1000;
}
