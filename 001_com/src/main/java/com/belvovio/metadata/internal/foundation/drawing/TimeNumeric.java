/*
 * Time quantity stored as milliseconds with scale 1, accepting only s and ms. Conversion is a
 * single factor of 1000 in one direction or the other.
 */
package com.belvovio.metadata.internal.foundation.drawing;

import static com.belvovio.metadata.internal.foundation.drawing.CssUnit.*;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;

public final class TimeNumeric extends AbstractNumeric
{
	private static final int MILLIS_PER_SECOND = 1000;

	public TimeNumeric(int unit, double value)
	{
		super(unit);
		setValueInUnits(value);
	}

	@Override
	protected int getType()
	{
		return UnitType2.TIME;
	}

	@Override
	protected int getScale()
	{
		return 1;
	}

	@Override
	protected int getBaseUnit()
	{
		return MS;
	}

	@Override
	public boolean isSupportedUnit(int unit)
	{
		return (unit == MS) || (unit == S);
	}

	@Override
	protected double convert(int fromUnit, int toUnit, double value)
	{
		// Only the target is checked. The source comes from setValueInUnits, which has already
		// checked the stored unit, or from getValueIn, where it is the base unit MS.
		if (isSupportedUnit(toUnit) == false)
		{
			throw new ArgumentException2("Only time units are supported");
		}

		if (fromUnit == toUnit)
		{
			return value;
		}

		// from s to ms
		if (fromUnit == S)
		{
			// For example, 1.5 s gives 1500 ms.
			return value * MILLIS_PER_SECOND;
		}

		// Any source other than S is treated as ms. For example, 2500 ms gives 2.5 s.
		return value / MILLIS_PER_SECOND; // from ms to s
	}
}
