/*
 * Receives widget update broadcasts and passes the widget ids to BarometerWidgetService for
 * drawing. It then rearms the periodic refresh through WidgetUpdater, using the widget interval
 * from the settings. The service start gives the immediate draw; the alarm only covers later
 * refreshes.
 */
package gr.dalridex.barometer.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.settings.BarometerSettings;

/**
 * Provider of the barometer widget; BarometerWidgetService draws the widgets it is given.
 */
public class BarometerWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context.getApplicationContext(), BarometerWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(intent);
		// Sent on placement and after boot, so the refresh alarm is armed in both cases.
		BarometerSettings settings = (BarometerSettings) ((BarometerApp) context.getApplicationContext()).createSettings();
		new WidgetUpdater(context).update(settings.getPressureTrackingIntervalWidget());
	}
}
