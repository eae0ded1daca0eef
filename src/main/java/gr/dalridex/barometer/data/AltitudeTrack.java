/*
 * Holds one recorded altitude track as read from a row of the a_tracking table. The cursor
 * constructor copies each column, and the getters return the values unchanged. The no-argument
 * constructor leaves every field at its Java default, so the name and both dates are null.
 */
package gr.dalridex.barometer.data;

import android.database.Cursor;

import gr.dalridex.lib.UnitSystem;
import gr.dalridex.lib.d.DateTime;

public class AltitudeTrack
{
	private long id;
	private String name;
	private DateTime dateStart;
	private DateTime dateStop;
	private int altitudeMax;
	private int altitudeMin;
	private int altitudeUp;
	private int altitudeDown;
	private boolean favorite;
	
	public AltitudeTrack()
	{
		
	}
	
	/**
	 * Reads the row the cursor is on without moving the cursor. Each column is looked up by name,
	 * so the query must return all nine columns read here.
	 */
	public AltitudeTrack(Cursor c, UnitSystem unit)
	{
		this.id = c.getLong(c.getColumnIndex("_id"));
		this.name = c.getString(c.getColumnIndex("name"));
		this.dateStart = new DateTime(c.getLong(c.getColumnIndex("date_start")));
		this.dateStop = new DateTime(c.getLong(c.getColumnIndex("date_stop")));
		this.altitudeMax = c.getInt(c.getColumnIndex("altitude_max"));
		this.altitudeMin = c.getInt(c.getColumnIndex("altitude_min"));
		this.altitudeUp = c.getInt(c.getColumnIndex("altitude_up"));
		this.altitudeDown = c.getInt(c.getColumnIndex("altitude_down"));
		// Any nonzero stored value, not just 1, marks the track as a favorite.
		this.favorite = c.getInt(c.getColumnIndex("favorite")) == 0 ? false : true;
	}	

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public DateTime getDateStart()
	{
		return dateStart;
	}

	public DateTime getDateStop()
	{
		return dateStop;
	}

	public int getAltitudeMax()
	{
		return altitudeMax;
	}

	public int getAltitudeMin()
	{
		return altitudeMin;
	}

	public int getAltitudeUp()
	{
		return altitudeUp;
	}

	public int getAltitudeDown()
	{
		return altitudeDown;
	}

	public boolean isFavorite()
	{
		return favorite;
	}	
}
