/*
 * Keeps app-wide pressure state in static fields: a reference pressure, a dial scale running from
 * that reference to 160 hPa above it in the current unit, the extremes seen so far, and display
 * flags. Unit or reference changes go through setUnit, which recomputes scale bounds, factor, step
 * and grid step together. applySettings loads the unit, reference and flags from BarometerSettings
 * and keeps that object, so persistReference can later write the reference back.
 */
package gr.dalridex.barometer.pressure;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gr.dalridex.barometer.controls.ColorTheme;
import gr.dalridex.barometer.settings.BarometerSettings;

public class PressureManager
{
	public static final int[] periodHours = {6,12,24,48,24*7,24*14};
	
	/**
	 * Kept in hPa: setUnit passes it to convert as an hPa value when it builds the scale.
	 */
	private static double referencePressure = 920d;
	
	private static ColorTheme chart = new ColorTheme();
	private static PressureUnit unit = PressureUnit.hPa;
	
	private static double scaleMax = 920d+160d;
	private static double scaleMin = referencePressure;
	private static double scaleFactor = 270d/(scaleMax-scaleMin);
	private static double stepSize = ((scaleMax-scaleMin)/8d);	
	private static double gridStep = 0;

	/**
	 * Double.MIN_NORMAL is a tiny positive number, so any positive reading replaces it.
	 */
	private static double maxRecorded = Double.MIN_NORMAL;
	private static double minRecorded = Double.MAX_VALUE;

	private static boolean showMinMax;

	private static BarometerSettings settings;
	
	public static double convert(PressureUnit aUnit, double aValue)
	{
		// Divides an hPa value by the size of the target unit in hPa, so 1013.25 hPa gives 1 atm
		// or about 29.92 inHg.
		switch (aUnit)
		{
			case hPa:
			case mBar:
			{
				break;
			}
			case mmHg:
			{
				aValue /= 1.3332238197326660d;
				break;
			}
			case inHg:
			{
				aValue /= 33.8638877868652343750d;
				break;
			}
			case atm:
			{
				aValue /= 1013.25d;
				break;
			}
			default:
			{
				aValue = 0;
			}
		}
		
		return aValue;
	}

	private static String buildQuery(String aFunction)
	{
		return "SELECT " + aFunction + "(value_o) FROM pressure";
	}

	public static void persistReference()
	{
		if (settings != null) settings.setPressureRange(referencePressure);
	}
	
	/**
	 * aOffset is in hPa, like the reference. The final setUnit(oldUnit) recomputes every scale
	 * value in the unit in use, and then the new reference is written to the settings if any were
	 * applied.
	 */
	public static void shiftReferencePressure(double aOffset)
	{
		PressureUnit oldUnit = getUnit();
		setUnit(PressureUnit.hPa);				
		referencePressure += aOffset;
		scaleMin = referencePressure;
		scaleMax = referencePressure + 160;

		setUnit(oldUnit);
		persistReference();
	}

	public static void setUnitById(int aId)
	{
		setUnit(PressureUnit.fromCode(aId));
	}

	/**
	 * Reads MAX and MIN of value_o from the pressure table. A failing query leaves that extreme
	 * unchanged, and the database passed in is closed afterwards, so callers must not use it
	 * again.
	 */
	public static void loadExtremes(SQLiteDatabase aDatabase)
		    {
		        Cursor lCursor = null;
		        if (aDatabase != null)
		        {
		            try {
		                lCursor = aDatabase.rawQuery(buildQuery("MAX"), null);
		            } catch (Exception e) {
		            }
		            if (lCursor != null) {
		                // An empty table gives one NULL row, which records no extreme.
		                if (lCursor.moveToFirst() && !lCursor.isNull(0)) {
		                    maxRecorded = lCursor.getDouble(0);
		                }
		                lCursor.close();
		            }
		            lCursor = null;
		            try {
		                lCursor = aDatabase.rawQuery(buildQuery("MIN"), null);
		            } catch (Exception e) {
		            }
		            if (lCursor != null) {
		                // An empty table gives one NULL row, which records no extreme.
		                if (lCursor.moveToFirst() && !lCursor.isNull(0)) {
		                    minRecorded = lCursor.getDouble(0);
		                }
		                lCursor.close();
		            }
		            aDatabase.close();
		        }
		    }

	public static void setUnit(PressureUnit aUnit) 
	{
		unit = aUnit;
		scaleMin = convertToCurrent(referencePressure);
		scaleMax = convertToCurrent(referencePressure + 160);
		
		// Maps the span onto 270 units. In hPa the span is 160, which gives 1.6875 per hPa and a
		// step of 20.
		scaleFactor = 270d/(scaleMax-scaleMin);
		
		stepSize = ((scaleMax-scaleMin)/8d);
		gridStep = computeGridStep();
	}
	
	public static void applySettings(BarometerSettings aSettings)
	{
		if (aSettings != null)
		{
			settings = aSettings;

			// This computes the scale from the old reference; it is redone below once the stored
			// reference is read.
			PressureManager.setUnitById(aSettings.getBarometerType());
			chart.initSettings(aSettings);
			showMinMax = aSettings.isShowMinMaxValues();
			referencePressure = aSettings.getPressureRange();
			// The scale follows the stored reference.
			setUnit(unit);
		}
	}

	public static void setShowMinMax(boolean aShowMinMax)
	{
		showMinMax = aShowMinMax;
	}

	public static double convertToCurrent(double aPressure) 
	{
		return convert(unit, aPressure);
	}

	public static ColorTheme getChart() 
	{
		return chart;
	}

	public static PressureUnit getUnit() 
	{
		return unit;
	}

	public static boolean recordValue(double aValue) 
	{
		boolean lres = false;
		// Each extreme is checked, so a first value sets both.
		if (aValue > maxRecorded) 
		{
			lres = true;
			maxRecorded = aValue;
		}
		if (aValue < minRecorded)
		{
			lres = true;
			minRecorded = aValue;
		}
		return lres;
	}

	public static double getScaleMax() 
	{
		return scaleMax;
	}

	public static double getScaleMin() 
	{
		return scaleMin;
	}

	public static void resetScale() 
	{
		PressureUnit oldUnit = getUnit();
		setUnit(PressureUnit.hPa);				
		referencePressure = 920d;
		scaleMin = referencePressure;
		scaleMax = referencePressure + 160;
		
		setUnit(oldUnit);
		persistReference();
	}

	public static double getScaleFactor() 
	{
		return scaleFactor;
	}

	public static double getMaxRecorded() 
	{
		return maxRecorded;
	}

	public static double getMinRecorded() 
	{
		return minRecorded;
	}

	public static boolean isShowMinMax() 
	{
		return showMinMax;
	}
	
	private static double computeGridStep()
	{
		final double lSpan = scaleMax-scaleMin;
		double step;
		// For example, the hPa span of 160 gives 20 and the mmHg span of about 120 gives 20, while
		// the inHg span of about 4.7 and the atm span of about 0.16 both give 0.5.
		if (lSpan >= 100)
		{
			step = 20;
		}
		else
		if (lSpan >= 50)
		{
			step = 10;
		}
		else
		if (lSpan >= 20)
		{
			step = 5;
		}
		else
		if (lSpan >= 10)
		{
			step = 2;
		}
		else
		{
			step = 0.5;
		}

		return step;
	}	
}
