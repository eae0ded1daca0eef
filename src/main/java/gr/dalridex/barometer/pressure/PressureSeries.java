/*
 * Collects PressureSample objects in an untyped ArrayList and keeps running extremes as samples
 * arrive. Both add and addValues go through addEntry, which drops samples whose pressure and
 * altitude are both zero and updates the extremes after storing. The extremes only widen, because
 * nothing here recomputes them. sliceByHours builds its new series through addEntry as well, so
 * the copy gets its own extremes.
 */
package gr.dalridex.barometer.pressure;

import java.util.ArrayList;

/**
 *
 * Holds samples of measured data.
 */
public class PressureSeries extends ArrayList
{
	/**
	 * Double.MIN_VALUE is the smallest positive double, so any positive pressure replaces it;
	 * altitude starts at -Double.MAX_VALUE so that negative altitudes also count.
	 */
	private double   maxPressure = Double.MIN_VALUE;
	private double   minPressure = Double.MAX_VALUE;
	private double maxAltitude = -Double.MAX_VALUE;
	private double minAltitude = Double.MAX_VALUE;

	private void updateExtremes(PressureSample aSample)
	{
		double buffer = aSample.getPressure();
		
		if (maxPressure < buffer) maxPressure = buffer;
		if (minPressure > buffer) minPressure = buffer;
		
		buffer = aSample.getAltitude();

		if (maxAltitude < buffer) maxAltitude = buffer;
		if (minAltitude > buffer) minAltitude = buffer;
		
		// A nonzero normalized value widens the same pressure range, so min and max cover raw and
		// normalized readings together.
		buffer = aSample.getNormalizedPressure();
		if (buffer != 0)
		{
			if (maxPressure < buffer) maxPressure = buffer;
			if (minPressure > buffer) minPressure = buffer;			
		}
	}
	
    public double getMaxPressure()
    {
        return maxPressure;
    }	
	
    /**
     * Copies samples from the start; stops once more than three samples
     * lie beyond the given number of hours from the first one.
     */
    public PressureSeries sliceByHours(int aHours)
	{
		int lAt = 0;
		PressureSeries s = new PressureSeries();
		if (super.size() > 0)
		{
			PressureSample first = (PressureSample) super.get(0);
			double firstMinutes = first.getElapsedMinutes();
			
			double lWindowMinutes  = aHours * 60;
			int    outsideCount = 0;
			
			while (lAt < super.size())
			{
				PressureSample ps = (PressureSample) super.get(lAt);
				// This is checked before the copy, so up to four outside samples are copied before
				// the loop stops.
				if (outsideCount > 3) break;
				
				// With aHours 6 the window is 360 minutes; if the first sample is at 1000 minutes,
				// a sample at 600 is 400 minutes older and counts as outside.
				if (firstMinutes - ps.getElapsedMinutes() > lWindowMinutes)
				{
					outsideCount++;
				}
				s.addEntry(ps);
				lAt++;
			}
		}
		
		return s;
	}

	public boolean addValues(double aTimeMillis, double aPressure, double aNormalizedPressure)
	{
		return addValues(aTimeMillis, aPressure, aNormalizedPressure, 0);
	}	
	
	public boolean addValues(double aTimeMillis, double aPressure, double aNormalizedPressure, double aAltitude)
	{
		return addEntry(new PressureSample(aTimeMillis, aPressure, aNormalizedPressure, aAltitude));
	}

	/**
	 * Adds the sample unless both its pressure and altitude are zero.
	 */
	public boolean addEntry(PressureSample aSample)
	{
		if ((aSample.getPressure() == 0) &&
		    (aSample.getAltitude() == 0))
		{
			return false;
		}
		else
		{
			boolean lResult = super.add(aSample);
			 updateExtremes(aSample);
			
			return lResult;
		}						
	}	

	@Override
	public boolean add(Object aSample)
	{
		return addEntry((PressureSample) aSample);
	}
    
	public double getMinPressure()
	{
		return minPressure;
	}
    
	/**
	 * @return First entry time
	 */
	public long getFirstMinutes()
	{
    	if (super.size() == 0)
    	{
    		return 0;
    	}
    	else
    	{
    		PressureSample sample = (PressureSample) super.get(0);
    		return sample.getElapsedMinutes();
    	}
	}

	/**
	 * @return Last entry time
	 */
	public double getLastMinutes()
	{
    	if (super.size() == 0)
    	{
    		return 0;
    	}
    	else
    	{
    		PressureSample sample = (PressureSample) super.get(super.size()-1);
    		return sample.getElapsedMinutes();
    	}
	}

	public double getMaxAltitude() 
	{
		return maxAltitude;
	}
	
	public double getMinAltitude() 
	{
		return minAltitude;
	}
}
