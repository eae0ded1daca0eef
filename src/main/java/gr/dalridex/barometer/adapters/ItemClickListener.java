/*
 * Handles clicks on AboutAdapter's Android version row. Each click starts ActivityOsAbout from the
 * stored context.
 */
package gr.dalridex.barometer.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import gr.dalridex.barometer.activities.ActivityOsAbout;

class ItemClickListener implements View.OnClickListener {
	private final Context context;
	final AboutAdapter adapter;

	ItemClickListener(AboutAdapter adapter, final Context context) {
		super();
		this.adapter = adapter;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(context, ActivityOsAbout.class);
		context.startActivity(i);
	}
};
