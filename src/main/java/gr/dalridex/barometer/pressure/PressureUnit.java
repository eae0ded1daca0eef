/*
 * Lists the five pressure units, each with a code that fromCode matches, string resources for its
 * name and description, and a precision, step and axis group read through getters;
 * PressureManager.convert does the conversion from hPa for each unit.
 */
package gr.dalridex.barometer.pressure;

import gr.dalridex.barometer.R;

public enum PressureUnit 
{
	hPa(0, R.string.pressure_value_hpa, R.string.pressure_value_hpa_desc, 1, 20d, 0),
	mBar(1, R.string.pressure_value_mbar, R.string.pressure_value_mbar_desc, 1, 20d, 0), 
	mmHg(2, R.string.pressure_value_mmhg, R.string.pressure_value_mmhg_desc, 2, 20d, 0),
	inHg(3, R.string.pressure_value_inhg, R.string.pressure_value_inhg_desc, 2, 0.5d, 1),
	atm(4, R.string.pressure_value_atm, R.string.pressure_value_atm_desc, 3, 0.05d, 2);
	
	private int nameRes;
	private int code;
	private int descRes;
	private int precision;
	private double step;
	private int axisGroup;

	PressureUnit(int aCode, int aNameRes, int aDescRes, int aPrecision, double aStep, int aAxisGroup)
	{
		code = aCode;
		nameRes = aNameRes;
		descRes = aDescRes;
		precision = aPrecision;
		step = aStep;
		axisGroup = aAxisGroup;
	}
	
	/**
	 * Returns the unit with the given code, or hPa if none matches.
	 */
	public static PressureUnit fromCode(int aCode) 
	{ 
		// The codes 0 to 4 are distinct, so at most one unit matches; hPa and mBar share every
		// value except their code and resources.
		for (PressureUnit lUnit: PressureUnit.values())
		{
			if (lUnit.getCode() == aCode) return lUnit;
		}
		
		return hPa;
	}	
	
	public int getCode() 
	{
		return code;
	}
	
	public int getNameRes()
	{
		return nameRes;
	}
	
	public int getDescRes()
	{
		return descRes;
	}

	public int getPrecision()
	{
		return precision;
	}
	
	public double getStep()
	{
		return step;
	}
	
	public int getAxisGroup()
	{
		return axisGroup;
	}
}
