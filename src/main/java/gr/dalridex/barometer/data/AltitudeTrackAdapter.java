/*
 * Feeds stored altitude tracks to an Android list view, one row per track, showing the name, start
 * time, duration, altitude figures and a favorite icon. The constructor loads the tracks through
 * reloadTracks, which replaces the whole list with a fresh read of the database. getCount,
 * getItem, getItemId and getView all index into that list.
 */
package gr.dalridex.barometer.data;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.d.DateFormatter;
import gr.dalridex.lib.d.DateTime;
import gr.dalridex.lib.d.FormatStyle;

import java.text.NumberFormat;
import java.util.Locale;

public class AltitudeTrackAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private AltitudeTrackList tracks;
	private NumberFormat numberFormat;
	private String hourLabel;
	
	public AltitudeTrackAdapter(Context c)
	{
		this.context = c;
		this.inflater = LayoutInflater.from(c);
		this.numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
		this.numberFormat.setMinimumFractionDigits(0);
		this.numberFormat.setMaximumFractionDigits(0);
		
		this.hourLabel = c.getString(R.string.label_hour_short);
		
		reloadTracks();
	}
	
	/**
	 * Splits the elapsed time into hours, minutes and seconds. The division by SECOND_IN_MILLIS is
	 * done on longs, so partial seconds are dropped before the double arithmetic. Example: 3725500
	 * ms gives 3725 s, so s = 5; the remainder gives 62 minutes, so m = 2 and h = 1. The result is
	 * 1, the hour label, then 02' 05". With no hours it is just 02' 05". If either time is 0, the
	 * result is an empty string.
	 */
	private String formatDuration(long dateStart, long dateStop)
	{
		String r = "";
		
		if(dateStart != 0 && dateStop != 0)
		{
			long msec = (dateStop - dateStart);
			double sec = msec / DateUtils.SECOND_IN_MILLIS;
		
			double s = sec % 60;
			sec = (sec - s) / 60;
			double m = sec % 60;
			sec = (sec - m) / 60;	
			double h = sec;			
			
			if(h == 0)
			{
				r = String.format(Locale.ENGLISH, "%02.00f' %02.00f\"", m, s);
			}
			else
			{
				r = String.format(Locale.ENGLISH, "%.00f%s %02.00f' %02.00f\"", h, this.hourLabel, m, s);
			}			
		}
		
		return r;
	}
	
	/**
	 * A time of 0 ms is treated as unset and shown as empty text.
	 */
	private String formatDate(DateTime date)
	{
		return (date.getTimeInMillis() == 0) ? "" : DateFormatter.formatDateTime(date, FormatStyle.Medium, FormatStyle.Short);
	}

	public void reloadTracks()
	{
		BaseApplication app = (BaseApplication)this.context.getApplicationContext();
		// AltitudeTrackList closes the database it is given once it has read the rows.
		this.tracks = new AltitudeTrackList(app.createDatabaseProvider().getReadOnlyDatabase(), app.createSettings().getUnitSystem());
	}

	@Override
	public int getCount()
	{
		return this.tracks.size();
	}

	@Override
	public Object getItem(int index)
	{
		return this.tracks.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return this.tracks.get(index).getId();
	}

	@Override
	public View getView(int index, View view, ViewGroup parent)
	{
		// A recycled row is reused as it is, so every field below is set again and nothing from
		// the previous track shows through.
		if(view == null)
		{
			view = this.inflater.inflate(R.layout.list_item_altimeter_track, null);			
		}		
		
		AltitudeTrack track = this.tracks.get(index);
		
		((TextView)view.findViewById(R.id.txtName)).setText(track.getName());
		((TextView)view.findViewById(R.id.txtStart)).setText(formatDate(track.getDateStart()));	
		((TextView)view.findViewById(R.id.txtDuration)).setText(formatDuration(track.getDateStart().getTimeInMillis(), track.getDateStop().getTimeInMillis()));
		((TextView)view.findViewById(R.id.txtMin)).setText(String.valueOf(track.getAltitudeMin()));
		((TextView)view.findViewById(R.id.txtDown)).setText(String.valueOf(track.getAltitudeDown()));
		((TextView)view.findViewById(R.id.txtUp)).setText(String.valueOf(track.getAltitudeUp()));
		((TextView)view.findViewById(R.id.txtMax)).setText(String.valueOf(track.getAltitudeMax()));
		((ImageView)view.findViewById(R.id.imgFavorite)).setBackgroundResource(track.isFavorite() ? R.drawable.ic_favorite_yes : R.drawable.ic_favorite_no);
		
		return view;
	}	
}
