/*
 * Holds one saved location read from a row of the location table: position, elevation, accuracy,
 * home flag, date, Wi-Fi text and the station used for QNH. getLocation and distanceTo rebuild an
 * Android Location from latitude and longitude only, so elevation and accuracy play no part there.
 */
package gr.dalridex.barometer.data;

import android.database.Cursor;
import android.location.Location;

import gr.dalridex.barometer.weather.Station;
import gr.dalridex.lib.d.DateTime;
import gr.dalridex.lib.gps.GeoPoint;

public class LocationPoint
{	
	private long id;
	private String name;
	private double latitude;
	private double longitude;
	private float accuracy;
	private double elevation;
	private float dop;
	private boolean home;
	private DateTime date;	
	private Station qnhStation;
	/**
	 * Starts as empty text, so an object made with the no-argument constructor also reports no
	 * Wi-Fi.
	 */
	private String wifi = "";
	
	public LocationPoint()
	{

	}
	
	public LocationPoint(Cursor c)
	{
		this.id = c.getLong(c.getColumnIndex("_id"));
		this.name = c.getString(c.getColumnIndex("name"));
		this.accuracy = c.getFloat(c.getColumnIndex("acc"));
		this.elevation = c.getDouble(c.getColumnIndex("ele"));
		this.home = c.getInt(c.getColumnIndex("is_home")) > 0;
		this.latitude = c.getDouble(c.getColumnIndex("lat"));
		this.longitude = c.getDouble(c.getColumnIndex("lon"));
		this.dop = c.getFloat(c.getColumnIndex("dop"));
		this.date = new DateTime(c.getLong(c.getColumnIndex("date")));
		
		String stationCode = c.getString(c.getColumnIndex("qnh_icao"));
		
		// Fall back to the IATA code when no ICAO code is stored
		if(stationCode == null || stationCode.equals(""))
		{
			stationCode = c.getString(c.getColumnIndex("qnh_iata"));
		}
		
		// Cursor.getString returns null for a NULL column, and getWifi later turns that into an
		// empty string.
		this.wifi = c.getString(c.getColumnIndex("wifi"));
		
		this.qnhStation = new Station(stationCode);
	}
	
	/**
	 * Returns the distance in meters between this location and the given point, as computed by
	 * Location.distanceTo.
	 */
	public float distanceTo(GeoPoint location)
	{
		Location l1 = getLocation();
		Location l2 = location.getLocation();			
		
		return l1.distanceTo(l2);
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public double getElevation()
	{
		return elevation;
	}

	public boolean isHome()
	{
		return home;
	}

	public Station getQnhStation()
	{
		return qnhStation;
	}
	
	public String getWifi()
	{
		if(this.wifi == null)
		{
			this.wifi = "";
		}
		
		return this.wifi;
	}

	public Location getLocation()
	{
		return GeoPoint.toLocation(latitude, longitude);
	}
}
