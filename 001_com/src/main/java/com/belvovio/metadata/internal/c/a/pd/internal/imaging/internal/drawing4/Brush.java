/*
 * Base of the brush family: each subclass passes a BrushType code to the constructor, and toString
 * switches on that code to choose which subclass getters to format. Codes 0 to 4 lead to
 * SolidBrush, GradientBrush, BitmapBrush, ColorMatrixFilter and RadialBrush, and any other code
 * makes toString throw.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.HatchStyle;

public class Brush
{
	/**
	 * Fixed at construction; it is the only thing toString uses to decide which cast to try.
	 */
	private final int type;

	protected Brush(int type)
	{
		this.type = type;
	}

	/**
	 * Returns a SolidBrush with TypeCast.ARGB_00000000 rather than null, so callers always get a
	 * brush object.
	 */
	public static Brush createDefault()
	{
		return new SolidBrush(TypeCast.ARGB_00000000);
	}

	public int getType()
	{
		return this.type;
	}

	@Override
	public String toString()
	{
		// Stays StringHelper.empty when the type code matches a case but the cast for that case
		// returns null.
		String str = StringHelper.empty;

		switch (type)
		{
			case BrushType.SOLID:
			{
				SolidBrush brush = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter.tryCast(this, SolidBrush.class);
				if (brush != null)
				{
					str = StringHelper.format("DrSolidBrush Color = \"{0}\"", brush.getColor());
				}
			}
			break;
			// The hatch branch reads a GradientBrush: its start and end colors print as background
			// and foreground, and its angle is turned into a HatchStyle name.
			case BrushType.HATCH:
			{
				GradientBrush brush2 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter.tryCast(this, GradientBrush.class);
				if (brush2 != null)
				{
					str = StringHelper.format(
							"DrHatchBrush BackgroundColor = \"{0}\", ForegroundColor = \"{1}\" HatchStyle \"{2}\"",
							brush2.getStartColor(),
							brush2.getEndColor(),
							HatchStyle.toString(HatchStyle.class, brush2.getAngle()));
				}
			}
			break;
			case BrushType.TEXTURE:
			{
				BitmapBrush brush3 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter.tryCast(this, BitmapBrush.class);
				if (brush3 != null)
				{
					str = StringHelper.format("DrTextureBrush");
				}
			}
			break;
			case BrushType.LINEAR_GRADIENT:
			{
				ColorMatrixFilter brush4 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter.tryCast(this, ColorMatrixFilter.class);
				if (brush4 != null)
				{
					str = StringHelper.format(
							"DrLinearGradientBrush StartColor = \"{0}\", StartPoint = \"{1}\", EndColor = \"{2}\", EndPoint = \"{3}\"",
							brush4.getStartColor(),
							brush4.getStartPoint(),
							brush4.getEndColor(),
							brush4.getEndPoint());
				}
			}
			break;
			case BrushType.PATH_GRADIENT:
			{
				RadialBrush brush5 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter.tryCast(this, RadialBrush.class);
				if (brush5 != null)
				{
					str = StringHelper.format("DrPathGradientBrush CenterColor = \"{0}\", CenterPoint = \"{1}\"",
							brush5.getCenterColor(),
							brush5.getCenterPoint());
				}
			}
			break;
			// Any code outside 0 to 4 throws ArgumentOutOfRangeException instead of producing
			// text.
			default:
				throw new ArgumentOutOfRangeException();
		}

		return str;
	}
}
