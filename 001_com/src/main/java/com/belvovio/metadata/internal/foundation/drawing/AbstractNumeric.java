/*
 * Base for CSS-style quantities that keep a single long raw value in a per-subclass base unit,
 * multiplied by a per-subclass scale so that fractional amounts survive as integers. Subclasses
 * supply the scale, the base unit, a type code, the units they accept and a convert routine.
 * setValueInUnits converts from the current unit into the base unit, rounds and scales the result;
 * getValueIn reverses that. The static add and subtract build a zero-valued result of a's type and
 * then store the combined raw values. The comparison helpers compare raw values directly. Equality
 * and hashing use type, resolution and raw value, not the unit.
 */
package com.belvovio.metadata.internal.foundation.drawing;

import static com.belvovio.metadata.internal.foundation.drawing.CssUnit.*;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;

public abstract class AbstractNumeric

{
	/**
	 * Shared formatting culture for toString and formatInUnit, so both methods format numbers the
	 * same way.
	 */
	private static final CultureInfo culture = new CultureInfo("en-US");
	/**
	 * Compared by add, subtract and equals; it stays 0 unless a subclass calls setResolution.
	 */
	private int resolution;

	protected int getResolution()
	{
		return resolution;
	}

	protected void setResolution(int value)
	{
		resolution = value;
	}

	protected static final int DEFAULT_RESOLUTION = 72;

	/**
	 * @return 1 if the raw value holds whole units, 1000 if it holds milliunits
	 */
	protected abstract int getScale();

	/**
	 * @return Basic unit, used for calculations
	 */
	protected abstract int getBaseUnit();

	/**
	 * Code from UnitType2. Comparisons and equals require both operands to share it, and add and
	 * subtract switch on it to choose the class of the result.
	 */
	protected abstract int getType();

	/**
	 * For example, with scale 1000, 12.5 in the base unit is stored as 12500. With TimeNumeric's
	 * scale of 1, 1.5 s is stored as 1500 ms.
	 */
	private long rawValue; // value in the basic unit, multiplied by the scale

	protected long getRawValue()
	{
		return rawValue;
	}

	protected void setRawValue(long value)
	{
		rawValue = value;
	}

	/**
	 * Unit the value was given in. setValueInUnits converts from it, but getValueIn, toString, the
	 * comparisons and equals ignore it.
	 */
	private int unit; //measurement unit

	protected int getUnit()
	{
		return unit;
	}

	protected void setUnit(int value)
	{
		unit = value;
	}

	/**
	 * Only the unit is set here. Subclass constructors call setValueInUnits afterwards, and that
	 * call depends on the unit already being set.
	 */
	protected AbstractNumeric(int unit)
	{
		setUnit(unit);
	}

	public abstract boolean isSupportedUnit(int unit);

	public double getValueIn(int unit)
	{
		if (!isSupportedUnit(unit))
		{
			throw new ArgumentException2(StringHelper.format("Unit {0} is not supported",
					new Object[]{ValueConverter.box(Integer.valueOf(unit))}));
		}

		// Undo the scale first, then map the base-unit value to the requested unit. For example,
		// raw 12500 with scale 1000 gives 12.5 before convert runs.
		double value = ValueConverter.toDouble(getRawValue(), 11) / getScale();
		return convert(getBaseUnit(), unit, value);
	}

	/**
	 * Method is intended to set the numeric value to the basic units. Units do not allow to
	 * directly modify qunatities. You can add or subtract only quantities with the same units
	 */
	protected void setValueInUnits(double value)
	{
		// Checks the stored unit, not the target, because the conversion below starts from it.
		if (!isSupportedUnit(getUnit()))
		{
			throw new ArgumentException2(StringHelper.format("Unit {0} is not supported",
					new Object[]{ValueConverter.box(Integer.valueOf(getUnit()))}));
		}

		// Convert from the stored unit into the base unit, round to three decimals, then multiply
		// by the scale. For example, 1 turn on AngleNumeric becomes 360 deg, so the raw value is
		// 360000.
		setRawValue(ValueConverter.toLong(Double.valueOf(MathHelper.round(convert(getUnit(), getBaseUnit(), value), 3, (short) 1) * getScale()), 14));
	}

	protected abstract double convert(int fromUnit, int toUnit, double value);

	//region Operators

	/**
	 * @return Returns AbstractNumeric (new instance) container a+b (with base unit of <paramref name="a"/>).
	 */
	public static AbstractNumeric add(AbstractNumeric a, AbstractNumeric b)
	{
		if (ObjectUtils.referenceEquals(a, null) & ObjectUtils.referenceEquals(b, null))
		{
			throw new ArgumentNullException3("Arguments are null");
		}
		// Both operands must share type and resolution, because their raw values are combined with
		// no conversion.
		if (a.getType() != b.getType())
		{
			throw new ArgumentException2("Arguments have different types");
		}
		if (a.getResolution() != b.getResolution())
		{
			throw new ArgumentException2("Arguments have different resolution");
		}

		AbstractNumeric numeric;
		// Each case creates a zero-valued instance so that only the raw value needs setting.
		// Font-relative and viewport results keep a's unit and reference lengths, so later
		// conversions on the result use a's font or viewport.
		switch (a.getType())
		{
			case UnitType2.ANGLE:
				numeric = new AngleNumeric(DEG, 0);
				break;

			case UnitType2.LENGTH:
				numeric = new LengthNumeric(PT, 0, a.getResolution());
				break;

			case UnitType2.FONT_RELATIVE:
				numeric = new FontRelativeNumeric(a.getUnit(), 0, getComponentForUnit(a));
				break;

			case UnitType2.VIEWPORT_RELATIVE:
				// The result carries a's unit and viewport; b's viewport is not consulted.
				numeric = ViewportRelativeNumeric.copy(ValueConverter.castTo(a, ViewportRelativeNumeric.class));
				break;

			case UnitType2.TIME:
				numeric = new TimeNumeric(MS, 0);
				break;

			case UnitType2.FREQUENCY:
				numeric = new FrequencyNumeric(HZ, 0);
				break;

			case UnitType2.RESOLUTION:
				numeric = new ResolutionNumeric(DPI, 0);
				break;

			default:
				throw new ArgumentException2(StringHelper.format("Operator '+' is not implemented for type {0}",
						new Object[]{ValueConverter.box(Integer.valueOf(a.getType()))}));
		}

		// Adding raw values works because both share the base unit and scale. For example, time 1
		// s (raw 1000) plus 250 ms (raw 250) gives raw 1250.
		numeric.setRawValue(a.getRawValue() + b.getRawValue());
		return numeric;
	}

	/**
	 * @return Returns AbstractNumeric (new instance) container a-b (with base unit of <paramref name="a"/>).
	 */
	public static AbstractNumeric subtract(AbstractNumeric a, AbstractNumeric b)
	{
		if (ObjectUtils.referenceEquals(a, null) & ObjectUtils.referenceEquals(b, null))
		{
			throw new ArgumentNullException3("Arguments are null");
		}

		if (a.getType() != b.getType())
		{
			throw new ArgumentException2("Arguments have different types");
		}
		if (a.getResolution() != b.getResolution())
		{
			throw new ArgumentException2("Arguments have different resolutions");
		}

		AbstractNumeric numeric;
		switch (a.getType())
		{
			case UnitType2.ANGLE:
				numeric = new AngleNumeric(DEG, 0);
				// Angles return here, so their difference keeps its sign, unlike the types handled
				// after the switch.
				numeric.setRawValue(a.getRawValue() - b.getRawValue());
				return numeric;

			case UnitType2.LENGTH:
				numeric = new LengthNumeric(PT, 0, a.getResolution());
				break;

			case UnitType2.FONT_RELATIVE:
				numeric = new FontRelativeNumeric(a.getUnit(), 0, getComponentForUnit(a));
				break;

			case UnitType2.VIEWPORT_RELATIVE:
				numeric = ViewportRelativeNumeric.copy(ValueConverter.castTo(a, ViewportRelativeNumeric.class));
				break;

			case UnitType2.TIME:
				numeric = new TimeNumeric(MS, 0);
				break;

			case UnitType2.FREQUENCY:
				numeric = new FrequencyNumeric(HZ, 0);
				break;

			case UnitType2.RESOLUTION:
				numeric = new ResolutionNumeric(DPI, 0);
				break;

			default:
				throw new ArgumentException2(StringHelper.format("Operator '-' is not implemented for type {0}",
						new Object[]{ValueConverter.box(Integer.valueOf(a.getType()))}));
		}
		// negative differences are clamped to zero
		long magnitude = a.getRawValue() - b.getRawValue();
		// For example, time 200 ms minus 500 ms gives -300, stored as 0.
		numeric.setRawValue((magnitude > 0) ? magnitude : 0);
		return numeric;
	}

	/**
	 * Expects a FontRelativeNumeric. Returns the length that one of a's unit refers to. ex, ch and
	 * rem map to their own components, and any other unit, including em, falls back to the em
	 * length.
	 */
	private static LengthNumeric getComponentForUnit(AbstractNumeric numeric)
	{
		FontRelativeNumeric fontRelative = ValueConverter.castTo(numeric, FontRelativeNumeric.class);
		switch (numeric.getUnit())
		{
			case EX:
				return fontRelative.getEx();
			case CH:
				return fontRelative.getCh();
			case REM:
				return fontRelative.getRem();
			default:
				return fontRelative.getEm();
		}
	}

	//endregion

	//region Operators

	/**
	 * @return True if a is less than b, otherwise false.
	 */
	public static boolean isLessThan(AbstractNumeric a, AbstractNumeric b)
	{
		if (a.getType() != b.getType())
		{
			throw new ArgumentException2("Arguments have different types");
		}

		if (ObjectUtils.referenceEquals(a, null) || ObjectUtils.referenceEquals(b, null))
		{
			throw new ArgumentNullException3("An argument is null");
		}

		// Only raw values are compared, so the units don't matter. For example, 1 s and 1000 ms
		// both hold raw 1000, and neither is less than the other.
		return a.getRawValue() < b.getRawValue();
	}

	/**
	 * @return True if a is greater than b, otherwise false.
	 */
	public static boolean isGreaterThan(AbstractNumeric a, AbstractNumeric b)
	{
		if (a.getType() != b.getType())
		{
			throw new ArgumentException2("Arguments have different types");
		}

		if (ObjectUtils.referenceEquals(a, null) || ObjectUtils.referenceEquals(b, null))
		{
			throw new ArgumentNullException3("An argument is null");
		}

		return a.getRawValue() > b.getRawValue();
	}

	/**
	 * @return True if a is less than or equal to b, otherwise false.
	 */
	public static boolean isLessThanOrEqual(AbstractNumeric a, AbstractNumeric b)
	{
		if (a.getType() != b.getType())
		{
			throw new ArgumentException2("Arguments have different types");
		}

		if (ObjectUtils.referenceEquals(a, null) || ObjectUtils.referenceEquals(b, null))
		{
			throw new ArgumentNullException3("An argument is null");
		}

		return a.getRawValue() <= b.getRawValue();
	}

	/**
	 * @return True if a is greater than or equal to b, otherwise false.
	 */
	public static boolean isGreaterThanOrEqual(AbstractNumeric a, AbstractNumeric b)
	{
		if (a.getType() != b.getType())
		{
			throw new ArgumentException2("Arguments have different types");
		}

		if (ObjectUtils.referenceEquals(a, null) || ObjectUtils.referenceEquals(b, null))
		{
			throw new ArgumentNullException3("An argument is null");
		}

		return a.getRawValue() >= b.getRawValue();
	}

	/**
	 * @return True if a is equal to b, otherwise false.
	 */
	public static boolean isEqual(AbstractNumeric a, AbstractNumeric b)
	{
		// Two nulls count as equal. A single null is unequal. Otherwise the decision falls to
		// equals.
		if (ObjectUtils.referenceEquals(a, null) && ObjectUtils.referenceEquals(b, null))
		{
			return true;
		}

		if (ObjectUtils.referenceEquals(a, null) || ObjectUtils.referenceEquals(b, null))
		{
			return false;
		}

		return a.equals(b);
	}

	/**
	 * @return True if a is not equal to b, otherwise false.
	 */
	public static boolean isNotEqual(AbstractNumeric a, AbstractNumeric b)
	{
		return !isEqual(a, b);
	}

	//endregion

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		AbstractNumeric numeric = ValueConverter.castTo(obj, AbstractNumeric.class);
		if (numeric == null)
		{
			return false;
		}

		// Unit is not part of equality, so 1 s and 1000 ms as TimeNumeric are equal.
		return getType() == numeric.getType()
				&& IntFormatter.isEqual(getResolution(), numeric.getResolution())
				&& getRawValue() == numeric.getRawValue();

	}

	@Override
	public int hashCode()
	{
		// Combines the same three fields that equals compares, so equal objects hash alike.
		return (IntFormatter.hash(getResolution()) * 397 ^ Int64Utils.hash(getRawValue())) * 397 ^ getType();
	}

	/**
	 * @return Returns string representation of object.
	 */
	@Override
	public String toString()
	{
		// Always reports the base-unit value, whatever unit the object was created in. For
		// example, TimeNumeric built from 1.5 s shows 1500 with the MS code.
		return StringHelper.format(culture, "{0}{1}",
				new Object[]{ValueConverter.box(Double.valueOf(ValueConverter.toDouble(Long.valueOf(getRawValue()), 11) / getScale())),
				ValueConverter.box(Integer.valueOf(getBaseUnit()))});
	}

	/**
	 * @return Returns string representation of object in defined unit.
	 */
	public String formatInUnit(int unit)
	{
		// Goes through getValueIn, so an unsupported unit throws here as well.
		return StringHelper.format(culture, "{0}{1}",
				new Object[]{ValueConverter.box(Double.valueOf(getValueIn(unit))),
				ValueConverter.box(Integer.valueOf(unit))});
	}
}
