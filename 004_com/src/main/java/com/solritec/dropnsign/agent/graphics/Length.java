/*
 * Stores a length in points: each constructor unit is converted in, and getValue converts back
 * with the inverse factor. For example, new Length(160, pixel) stores about 213.33, and
 * getValue(pixel) returns 160.
 */
package com.solritec.dropnsign.agent.graphics;

public class Length
{
	public static enum Unit
	{
		millimeter, inch, pixel, point;
	}
	
	protected double value;
	
	public Length (final double value)
	{
		this.value = value;
	}
	
	public Length(final double value, final Unit unit)
	{
		switch (unit)
		{
			case millimeter: this.value = value / 0.3528; break;
			case inch: this.value = value * 72. ; break;
			case pixel: this.value = value / 0.75 ; break;
			default: this.value = value; break;
		}
	}
	
	public double getValue()
	{
		return value;
	}
	
	public double getValue(final Unit unit)
	{
		switch (unit)
		{
			case millimeter: return value * 0.3528;
			case inch: return value / 72.;
			case pixel: return value * 0.75;
		}
		return value;
	}
}
