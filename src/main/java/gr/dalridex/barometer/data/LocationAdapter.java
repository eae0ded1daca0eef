/*
 * Feeds saved locations to an Android list view, showing each one's name, elevation with a unit
 * label, Wi-Fi text, home icon and Wi-Fi icon. The locations are read once, in the constructor,
 * through LocationList, sorted by name. The unit label is fixed at the same time from the current
 * settings.
 */
package gr.dalridex.barometer.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.UnitSystem;

import java.text.NumberFormat;
import java.util.Locale;

public class LocationAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private LocationList locations;
	private NumberFormat numberFormat;
	private String unitLabel;

	public LocationAdapter(Context c)
	{
		this.inflater = LayoutInflater.from(c);
		// Uses an English-locale format with grouping and no fraction digits, so an elevation of
		// 1234.6 is shown as 1,235.
		this.numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
		this.numberFormat.setMinimumFractionDigits(0);
		this.numberFormat.setMaximumFractionDigits(0);
		
		BaseApplication app = (BaseApplication)c.getApplicationContext();
		this.locations = new LocationList(app.createDatabaseProvider());
		
		UnitSystem u = app.createSettings().getUnitSystem();
		// Imperial selects the feet label, and any other unit system falls back to meters.
		this.unitLabel = c.getString(u == UnitSystem.Imperial ? R.string.label_feets : R.string.label_meters);
	}

	@Override
	public int getCount()
	{
		return this.locations.size();
	}

	@Override
	public Object getItem(int index)
	{
		return this.locations.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return this.locations.get(index).getId();
	}

	@Override
	public View getView(int index, View view, ViewGroup parent)
	{
		if(view == null)
		{
			view = this.inflater.inflate(R.layout.list_location_item, null);
		}		
		
		LocationPoint loc = this.locations.get(index);
		
		((TextView)view.findViewById(R.id.txtName)).setText(loc.getName());
		((TextView)view.findViewById(R.id.txtElevation)).setText(this.numberFormat.format(loc.getElevation()));
		((TextView)view.findViewById(R.id.txtElevationType)).setText(this.unitLabel);
		
		String wifi = loc.getWifi();		
		((TextView)view.findViewById(R.id.txtWifi)).setText(wifi);
		
		((ImageView)view.findViewById(R.id.imgHome)).setImageResource(loc.isHome() ? R.drawable.ic_home : R.drawable.ic_no_home);
		ImageView i = ((ImageView)view.findViewById(R.id.imgWifi));		
		
		// Both branches set the visibility because a recycled row may still carry another
		// location's state. INVISIBLE keeps the icon's space in the layout. getWifi turns a null
		// value into an empty string, so equals can be called on it directly.
		if(wifi.equals(""))
		{
			i.setVisibility(ImageView.INVISIBLE);
		}
		else
		{
			i.setVisibility(ImageView.VISIBLE);
			i.setImageResource(R.drawable.ic_wifi_small);
		}
		
		return view;
	}	
}
