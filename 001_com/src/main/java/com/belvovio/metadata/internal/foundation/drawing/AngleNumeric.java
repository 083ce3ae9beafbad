package com.belvovio.metadata.internal.foundation.drawing;

import static com.belvovio.metadata.internal.foundation.drawing.CssUnit.*;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;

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
				// The whole value in turns is kept: 1.25turn gives 450deg, 2turn gives 720deg,
				// 0turn gives 0deg, and a negative value stays negative.
				double fraction = value;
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
