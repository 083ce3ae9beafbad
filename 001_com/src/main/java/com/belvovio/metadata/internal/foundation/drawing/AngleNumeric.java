package com.belvovio.metadata.internal.foundation.drawing;

import static com.belvovio.metadata.internal.foundation.drawing.CssUnit.*;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Angle inner type.
 * Stores inner value in degrees.
 */
public final class AngleNumeric extends AbstractNumeric
{
	/**
	 * Gradian in degrees
	 */
	private static final double DEGREES_PER_GRAD = 0.9;

	/**
	 * Full turn in degrees
	 */
	private static final double DEGREES_PER_TURN = 360;

	/**
	 * One radian in degrees
	 */
	private static final double DEGREES_PER_RADIAN = 57.295779;

	/**
	 * Gradian in radians
	 */
	private static final double RADIANS_PER_GRAD = 0.015707;

	/**
	 * Full turn in radians
	 */
	private static final double RADIANS_PER_TURN = 6.283185;

	/**
	 * Full turn in grads
	 */
	private static final double GRAD_PER_TURN = 400;

	public AngleNumeric(int unit, double value)
	{
		super(unit);
		setValueInUnits(value);
	}

	@Override
	protected int getScale()
	{
		return 1000;
	}

	@Override
	protected int getBaseUnit()
	{
		return DEG;
	}

	@Override
	protected int getType()
	{
		return UnitType2.ANGLE;
	}

	@Override
	public boolean isSupportedUnit(int unit)
	{
		return (unit == DEG)
				|| (unit == RAD)
				|| (unit == GRAD)
				|| (unit == TURN);
	}

	@Override
	protected double convert(int fromUnit, int toUnit, double value)
	{
		if (isSupportedUnit(fromUnit) == false || isSupportedUnit(toUnit) == false)
		{
			throw new ArgumentException2("Only angle units are supported");
		}

		if (fromUnit == toUnit)
		{
			return value;
		}

		switch (fromUnit)
		{
			case TURN:
			{
				// Only the fractional part of the turn is kept: 1.25turn gives 0.25, i.e. 90deg,
				// and a negative fraction stays negative.
				double fraction = value % 1;
				// a whole number of turns is taken as one full turn
				if (MathHelper.abs(fraction) < 0.00001)
				{
					// 2turn gives 360deg, not 720deg, and 0turn also gives 360deg.
					fraction = 1;
				}
				switch (toUnit)
				{
					case GRAD:
						return fraction * GRAD_PER_TURN;
					case DEG:
						return fraction * DEGREES_PER_TURN;
					case RAD:
						return fraction * RADIANS_PER_TURN;
				}
				break;
			}

			case GRAD:
				switch (toUnit)
				{
					case TURN:
						return value / GRAD_PER_TURN;
					case DEG:
						return value * DEGREES_PER_GRAD;
					case RAD:
						return value * RADIANS_PER_GRAD;
				}
				break;

			case DEG:
				switch (toUnit)
				{
					case TURN:
						return value / DEGREES_PER_TURN;
					case GRAD:
						return value / DEGREES_PER_GRAD;
					case RAD:
						return value / DEGREES_PER_RADIAN;
				}
				break;

			case RAD:
				switch (toUnit)
				{
					case TURN:
						return value / RADIANS_PER_TURN;
					case GRAD:
						return value / RADIANS_PER_GRAD;
					case DEG:
						return value * DEGREES_PER_RADIAN;
				}
				break;
		}

		// pair not found
		throw new DecodeException("Conversion pair is not supported");
	}

}
