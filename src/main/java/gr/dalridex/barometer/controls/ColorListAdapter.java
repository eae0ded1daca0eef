/*
 * Adapts a theme's color list to a list view, showing each item's localized name, description and
 * a color swatch. The constructor takes the list from the current chart and localizes it, which
 * also sorts it by name, so positions refer to the sorted order.
 */
package gr.dalridex.barometer.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.pressure.PressureManager;

public class ColorListAdapter extends BaseAdapter {
	/** The color list contained in this adapter */
	private ColorList colors;

	/** List inflater used to create list items */
	private LayoutInflater inflater;

	public ColorListAdapter(Context context, String themeKey) {
		this.inflater = LayoutInflater.from(context);
		this.colors = PressureManager.getChart().getColors(themeKey);
		this.colors.loadLocalizedNames(context);
	}

	@Override
	public int getCount() {
		return this.colors.size();
	}

	@Override
	public Object getItem(int position) {
		return this.colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the id the item got when it was added, not its position, so after sorting the
		// two can differ.
		return ((ColorItem) this.colors.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Check for convertView
		if (convertView == null) {
			// A recycled row is reused as it is, and only a new one is inflated, without a parent.
			convertView = (RelativeLayout) this.inflater.inflate(R.layout.list_item_color, null);
		}

		// Update color from data source
		ColorItem color = (ColorItem) colors.get(position);

		// Every field is set again on each call, so a recycled row keeps nothing from its previous
		// item.
		TextView txtColorName = (TextView) convertView.findViewById(R.id.txtColor);
		txtColorName.setText(color.getName());

		TextView txtDescription = (TextView) convertView.findViewById(R.id.txtColorDesc);
		txtDescription.setText(color.getDescription());

		ImageView imgSample = (ImageView) convertView.findViewById(R.id.imgColor);
		imgSample.setBackgroundColor(color.getColor());

		return convertView;
	}
}
