/*
 * Holds one reading, with its raw pressure, normalized pressure and altitude, and its time both as
 * a DateTime and as a whole-unit count; there are no setters.
 */
package gr.dalridex.barometer.pressure;

import android.text.format.DateUtils;

import gr.dalridex.lib.d.DateTime;

public class PressureSample
{
	private double pressure;
	private double normalizedPressure;
	private double altitude = 0;
	private   long elapsedMinutes;
	private DateTime timestamp;
	
	public PressureSample(double aTimeMillis, double aPres, double aNormalized, double aAlt)
	{
		this(aTimeMillis, aPres, aNormalized, aAlt, false);
	}
	
	public PressureSample(double aTimeMillis, double aPres, double aNormalized, double aAlt, boolean inSeconds)
	{
		super();
		timestamp = new DateTime((long) (aTimeMillis));
		// The cast truncates: 90000 ms gives 1 minute, or 90 when inSeconds is true, in which case
		// the field holds seconds.
		elapsedMinutes = (long) ((aTimeMillis)/(inSeconds ? DateUtils.SECOND_IN_MILLIS:DateUtils.MINUTE_IN_MILLIS));
		pressure = aPres;
		normalizedPressure = aNormalized;
		altitude = aAlt;
	}
	
	public double getPressure()
	{
		return pressure;
	}
	
	public double getNormalizedPressure()
	{
		return normalizedPressure;
	}
	
	public long getElapsedMinutes()
	{
		return elapsedMinutes;
	}
	
	public double getAltitude()
	{
		return altitude;
	}
}
