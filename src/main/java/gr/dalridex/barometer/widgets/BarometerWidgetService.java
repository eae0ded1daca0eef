/*
 * Takes one pressure reading and draws it on the barometer widgets. onStartCommand works out which
 * widgets to draw and registers for pressure, and onSensorChanged takes the first reading it
 * accepts. It then converts the reading to the saved unit, formats it, draws every waiting widget
 * and stops the service. The listening flag and widgetIds are shared by onStartCommand,
 * onSensorChanged and onDestroy. While listening is true, further starts add their widgets to
 * widgetIds instead of registering again.
 */
package gr.dalridex.barometer.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.LinkedHashSet;
import java.util.Locale;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.pressure.PressureUnit;
import gr.dalridex.barometer.settings.BarometerSettings;

/**
 * One-shot service that takes a single pressure reading, draws it on the given barometer widgets
 * (AppWidgetManager.EXTRA_APPWIDGET_IDS) in the current unit and stops itself.
 */
public class BarometerWidgetService extends Service implements SensorEventListener {

	private SensorManager sensorManager = null;
	private Sensor pressureSensor = null;
	/**
	 * True from registration until a reading is accepted or the service is destroyed.
	 */
	private boolean listening = false;
	/**
	 * Counts the zero readings this instance has seen; onSensorChanged compares it against 10.
	 */
	private int zeroCount = 0;
	/**
	 * The widgets to draw when the reading arrives. Each start replaces this array, or merges into
	 * it while a reading is awaited.
	 */
	private int[] widgetIds;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Without ids in the intent (the refresh alarm sends none) all placed widgets are drawn.
	 */
	private int[] findWidgetIds(Intent intent) {
		int[] ids = null;
		if (intent != null) {
			ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		}
		// An empty array counts the same as a missing extra, so an explicit empty id list also
		// falls back to all placed widgets.
		if (ids == null || ids.length == 0) {
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			ids = manager.getAppWidgetIds(new ComponentName(this, BarometerWidgetProvider.class));
		}
		return ids;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int[] ids = this.findWidgetIds(intent);
		// A start while the reading is awaited adds its widgets to those already waiting.
		if (this.listening) {
			ids = this.addWidgetIds(ids);
		}
		this.widgetIds = ids;
		// Reached only when no reading is pending, because a merge keeps the earlier ids and so is
		// never empty.
		if (this.widgetIds == null || this.widgetIds.length == 0) {
			this.stopSelf();
			return START_NOT_STICKY;
		}

		this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		// No barometer on this device, so the widgets show a dash.
		if (this.pressureSensor == null) {
			this.drawWidgets("-");
			this.stopSelf();
			return START_NOT_STICKY;
		}

		// Registration happens once for each pending reading; later starts only widen widgetIds.
		if (!this.listening) {
			this.sensorManager.registerListener(this, this.pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
			this.listening = true;
		}
		return START_NOT_STICKY;
	}

	/**
	 * Merges the waiting ids with the new ones in first-seen order and drops duplicates; for
	 * example {4, 7} plus {7, 9} gives {4, 7, 9}. widgetIds is non-null here because listening is
	 * only set after widgetIds has been assigned.
	 */
	private int[] addWidgetIds(int[] ids) {
		LinkedHashSet<Integer> all = new LinkedHashSet<Integer>();
		for (int id : this.widgetIds) {
			all.add(id);
		}
		for (int id : ids) {
			all.add(id);
		}
		int[] result = new int[all.size()];
		int i = 0;
		for (int id : all) {
			result[i++] = id;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		// Unregisters only while a reading is still awaited, for example when the service is
		// destroyed before any event arrives.
		if (this.listening) {
			this.sensorManager.unregisterListener(this);
			this.listening = false;
		}
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if ((event != null) && (event.values != null)) {
			float pressure = event.values[0];
			// skip up to 10 zero readings before accepting one
			if (pressure == 0f) {
				this.zeroCount++;
				// Zero readings one to nine return here; the tenth brings the count to 10, passes
				// this test and is drawn as 0.
				if (this.zeroCount < 10) return;
			}
			// Clearing the flag first stops onDestroy from unregistering a second time, and a
			// start that arrives after this registers again instead of merging.
			this.sensorManager.unregisterListener(this);
			this.listening = false;

			PressureUnit unit = this.getUnit();
			double value = PressureManager.convert(unit, pressure);
			// Same format as the barometer view, e.g. precision 1 gives "%.01f".
			String valueFormat = "%.0" + unit.getPrecision() + "f";
			// Locale.ENGLISH keeps a dot as the decimal separator whatever the device language.
			this.drawWidgets(String.format(Locale.ENGLISH, valueFormat, value));
			this.stopSelf();
		}
	}

	private BarometerSettings getSettings() {
		return (BarometerSettings) ((BarometerApp) getApplication()).createSettings();
	}

	/**
	 * The saved unit, read from the settings because this service may run without the activity.
	 */
	private PressureUnit getUnit() {
		return PressureUnit.fromCode(this.getSettings().getBarometerType());
	}

	private PendingIntent createClickIntent() {
		Context context = getApplicationContext();
		if (this.getSettings().getBarometerWidgetAction() == WidgetAction.Resfresh) {
			// The tap action is read from the settings at draw time. With FLAG_UPDATE_CURRENT, the
			// stored intent carries the latest widgetIds, so a refresh tap redraws these same
			// widgets.
			Intent intent = new Intent(context, BarometerWidgetService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, this.widgetIds);
			// Request code 1 keeps this apart from the PendingIntent of WidgetUpdater's alarm.
			return PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		Intent intent = new Intent(context, ActivityMain.class);
		// Request code 0 and no flags, so a matching PendingIntent that already exists is reused
		// as it is.
		return PendingIntent.getActivity(context, 0, intent, 0);
	}

	/**
	 * Each widget gets a new RemoteViews with the same value, unit name and click intent; the unit
	 * is read from the settings again here.
	 */
	private void drawWidgets(String valueText) {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		String unitText = getString(this.getUnit().getNameRes());
		PendingIntent clickIntent = this.createClickIntent();

		for (int widgetId : this.widgetIds) {
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_barometer);
			views.setTextViewText(R.id.widgetValue, valueText);
			views.setTextViewText(R.id.widgetUnit, unitText);
			views.setOnClickPendingIntent(R.id.widgetLayout, clickIntent);
			manager.updateAppWidget(widgetId, views);
		}
	}
}
