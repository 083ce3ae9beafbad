/*
 * Length relative to a viewport, stored in points with scale 1000 and converted among vw, vh,
 * vmin, vmax and pt using the viewport's width and height. The constructor requires both
 * dimensions, derives the width-to-height aspect ratio and decides whether vw or vh stands for
 * vmin and vmax. Only then does it call setValueInUnits, because convert reads those fields. copy
 * produces the zero-valued seed that AbstractNumeric.add and subtract fill in.
 */
package com.belvovio.metadata.internal.foundation.drawing;

import static com.belvovio.metadata.internal.foundation.drawing.CssUnit.*;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class ViewportRelativeNumeric extends AbstractNumeric
{
	/**
	 * Width divided by height, both in pt. For example, an 800pt × 600pt viewport gives about
	 * 1.333.
	 */
	private double aspectRatio = 1;

	private LengthNumeric viewportWidth; // 100vw
	LengthNumeric getViewportWidth()
	{
		return viewportWidth;
	}

	void setViewportWidth(LengthNumeric value)
	{
		viewportWidth = value;
	}

	private LengthNumeric viewportHeight; // 100vh
	LengthNumeric getViewportHeight()
	{
		return viewportHeight;
	}

	void setViewportHeight(LengthNumeric value)
	{
		viewportHeight = value;
	}

	/**
	 * Unit of the smaller viewport dimension (vw or vh), which vmin equals
	 */
	private int primaryUnit;

	/**
	 * Unit of the larger viewport dimension (vw or vh), which vmax equals
	 */

	private int secondaryUnit;

	private int getPrimaryUnit()
	{
		return primaryUnit;
	}

	private void setPrimaryUnit(int value)
	{
		primaryUnit = value;
	}

	private int getSecondaryUnit()
	{
		return secondaryUnit;
	}

	private void setSecondaryUnit(int value)
	{
		secondaryUnit = value;
	}

	/*ctor*/
	public ViewportRelativeNumeric(int unit, double innerValue, LengthNumeric width, LengthNumeric height)
	{
		super(unit);

		if (!isSupportedUnit(unit))
		{
			throw new ArgumentException2(StringHelper.format("Unit {0} is not supported by ViewportRelativeNumeric",
					new Object[]{ValueConverter.box(Integer.valueOf(unit))}));
		}

		if (width == null)
		{
			throw new DecodeException("ViewPortWidth is required");
		}

		if (height == null)
		{
			throw new DecodeException("ViewPortHeight is required");
		}

		setViewportWidth(width);
		setViewportHeight(height);

		// Must be computed before setValueInUnits, which calls convert and uses this ratio.
		aspectRatio = width.getValueIn(PT) / height.getValueIn(PT);

		// A viewport wider than it is tall makes vh the smaller unit, so vmin follows vh and vmax
		// follows vw. Equal dimensions fall to the else branch, where vw serves vmin.
		if (width.getValueIn(PT) > height.getValueIn(PT))
		{
			setPrimaryUnit(VH);
			setSecondaryUnit(VW);
		}
		else
		{
			setPrimaryUnit(VW);
			setSecondaryUnit(VH);
		}
		// Runs last because the conversion into pt needs the viewport fields set above.
		setValueInUnits(innerValue);
	}

	/**
	 * @param input ViewportRelative numeric
	 * @return Returns instance of ViewportRelativeNumeric with the same unit and viewport and a zero value
	 */
	public static ViewportRelativeNumeric copy(ViewportRelativeNumeric input)
	{
		// The new instance shares the same width and height objects, so it recomputes the same
		// ratio and the same vmin and vmax choice.
		return new ViewportRelativeNumeric(input.getUnit(), 0, input.getViewportWidth(), input.getViewportHeight());
	}

	@Override
	protected int getScale()
	{
		return 1000;
	}

	@Override
	protected int getBaseUnit()
	{
		return PT;
	}

	@Override
	protected int getType()
	{
		return UnitType2.VIEWPORT_RELATIVE;
	}

	/**
	 * Returns true if unit is supported.
	 *
	 * @param unit Unit to check
	 * @return True if unit is supported, otherwise - false
	 */
	@Override
	public boolean isSupportedUnit(int unit)
	{
		// PT is included because it is the base unit, which setValueInUnits and getValueIn convert
		// to and from.
		return unit == VH
				|| unit == VW
				|| unit == VMAX
				|| unit == VMIN
				|| unit == PT;
	}

	/**
	 * Converts value from one units to another.
	 *
	 * @param from  From unit
	 * @param to    To unit
	 * @param value Value to convert
	 * @return Double converted value
	 */
	@Override
	protected double convert(int from, int to, double value)
	{
		if (!isSupportedUnit(from) || !isSupportedUnit(to))
		{
			throw new ArgumentException2("Upported units");
		}

		// trivial
		if (from == to)
		{
			return value;
		}

		switch (from)
		{
			case VW:
				switch (to)
				{
					case VH:
						// For example, in 800×600pt, 10vw is 80pt, which equals 13.33vh (10 ×
						// 1.333).
						return value * aspectRatio;
					case VMIN:
						return (getPrimaryUnit() == VW) ? value : value * getViewportWidth().getValueIn(PT) / getViewportHeight().getValueIn(PT);
					case VMAX:
						return (getSecondaryUnit() == VW) ? value : value * aspectRatio;
					default:
						// Target is pt. For example, 10vw of an 800pt width gives 80pt.
						return value * getViewportWidth().getValueIn(to) / 100;
				}
			case VH:
				switch (to)
				{
					case VW:
						return value / aspectRatio;
					case VMIN:
						return (getPrimaryUnit() == VH) ? value : value / aspectRatio;
					case VMAX:
						return (getSecondaryUnit() == VH) ? value : value / aspectRatio;
					default:
						return value * getViewportHeight().getValueIn(to) / 100;
				}
			case VMIN:
				switch (to)
				{
					case VW:
						return (getPrimaryUnit() == VW) ? value : (value / aspectRatio);
					case VH:
						return (getPrimaryUnit() == VH) ? value : (value * aspectRatio);
					case VMAX:
						// When width is the smaller dimension (secondary VH), vmin is vw, so
						// multiplying by the ratio gives vmax. For example, in 600×800pt, 10vmin
						// becomes 7.5vmax.
						return (getSecondaryUnit() == VH) ? (value * aspectRatio) : (value / aspectRatio);
					default: // pt
						// Scales by the dimension that vmin was assigned in the constructor.
						if (getPrimaryUnit() == VH)
						{
							// primary is height
							return value * getViewportHeight().getValueIn(to) / 100;
						}
						else
						{
							// primary is width
							return value * getViewportWidth().getValueIn(to) / 100;
						}
				}
			case VMAX:
				switch (to)
				{
					case VW:
						return (getSecondaryUnit() == VW) ? value : value / aspectRatio;
					case VH:
						return (getSecondaryUnit() == VH) ? value : value * aspectRatio;
					case VMIN:
						return (getPrimaryUnit() == VH) ? value * aspectRatio : value / aspectRatio;
					default: // pt
						// Scales by the dimension that vmax was assigned in the constructor.
						if (getSecondaryUnit() == VH)
						{
							// secondary is height
							return value * getViewportHeight().getValueIn(to) / 100;
						}
						else
						{
							// secondary is width
							return value * getViewportWidth().getValueIn(to) / 100;
						}
				}
			case PT:
				switch (to)
				{
					case VW:
						// Inverse of the vw-to-pt case. For example, 80pt over an 800pt width
						// gives 10vw.
						return value * 100 / getViewportWidth().getValueIn(PT);
					case VH:
						return value * 100 / getViewportHeight().getValueIn(PT);
					case VMIN:
						// Divides by whichever dimension was chosen as vmin, so the result is a
						// percentage of the smaller side.
						return (getPrimaryUnit() == VH)
								? value * 100 / getViewportHeight().getValueIn(PT)
								: value * 100 / getViewportWidth().getValueIn(PT);
					case VMAX:
						return (getSecondaryUnit() == VH) ? value * 100 / getViewportHeight().getValueIn(PT) : value * 100 / getViewportWidth().getValueIn(PT);
					default:
						// Only the four viewport units are valid targets from pt, because the
						// equal-unit case has already returned.
						throw new NotSupportedException3();
				}
			default:
				// Not reached for supported units, because every supported source has a case
				// above.
				throw new ArgumentOutOfRangeException2("from", ValueConverter.box(Integer.valueOf(getUnit())), null);
		}
	}
}
