/*
 * Turns a pen description into a pen record, choosing the record type from the pen's brush.
 * createPen accepts solid and hatch brushes and takes its style from getPenFlags. createSolidPen
 * accepts only solid brushes and takes its style from getDashPenFlags. Both return null when the
 * pen has no brush and throw for other brush types. The hatch branch reuses
 * BrushConverter.mapHatchStyle, so hatched pens and hatched fills share one mapping.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.BrushObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.EmfPlusPenRecord;

public final class PenConverter
{
	public static BrushObject createPen(ListRecord pen)
	{
		if (pen.getBrush() == null)
		{
			return null;
		}
		// The flags are computed before the brush type check, so they are built even when the
		// brush type is then rejected.
		int penFlags = getPenFlags(pen);
		if (TypeCast.isInstanceOf(pen.getBrush(), SolidBrush.class))
		{
			// The width goes into the x part of a point whose y is 0, and a clone of that point is
			// stored.
			Point2 width = new Point2(TypeCast.floatToInt(pen.getWidth()), 0);
			int argb = TypeCast.tryCast(pen.getBrush(), SolidBrush.class).getColor().toArgb();
			ColorSource colorSource = new ColorSource();
			colorSource.setStyle(penFlags);
			colorSource.setWidth(width.Clone());
			colorSource.setColor(argb);
			return colorSource;
		}
		if (TypeCast.isInstanceOf(pen.getBrush(), HatchBrush.class))
		{
			HatchBrush hatchBrush = TypeCast.tryCast(pen.getBrush(), HatchBrush.class);
			int hatchStyle = BrushConverter.mapHatchStyle(hatchBrush.getHatchStyle());
			int argb = hatchBrush.getForegroundColor().toArgb();
			EmfPlusPenRecord hatchStyledPen = new EmfPlusPenRecord();
			hatchStyledPen.setStyle(penFlags);
			hatchStyledPen.setWidth(TypeCast.floatToInt(pen.getWidth()));
			hatchStyledPen.setColor(argb);
			// Brush style 2 with a mapped hatch matches the hatch fill that
			// BrushConverter.convertBrush builds.
			hatchStyledPen.setBrushStyle(2);
			hatchStyledPen.setHatch(hatchStyle);
			return hatchStyledPen;
		}
		throw new ArgumentOutOfRangeException("pen", "Support only SolidBrush and HatchBrush pen brushes.");
	}

	public static BrushObject createSolidPen(ListRecord pen)
	{
		if (pen.getBrush() == null)
		{
			return null;
		}
		int dashPenFlags = getDashPenFlags(pen);
		if (TypeCast.isInstanceOf(pen.getBrush(), SolidBrush.class))
		{
			Point2 width = new Point2(TypeCast.floatToInt(pen.getWidth()), 0);
			int argb = TypeCast.tryCast(pen.getBrush(), SolidBrush.class).getColor().toArgb();
			ColorSource colorSource = new ColorSource();
			colorSource.setStyle(dashPenFlags);
			colorSource.setWidth(width.Clone());
			colorSource.setColor(argb);
			return colorSource;
		}
		throw new ArgumentOutOfRangeException("pen", "Support only SolidBrush pen brushes.");
	}

	// Combines end cap, line join and dash style into one set of pen style bits.
	private static int getPenFlags(ListRecord pen)
	{
		// Bit 65536 is always set, and the cap, join and dash bits are ORed on top of it. Example:
		// end cap 1, join 1 and dash 2 give 65536 | 256 | 4096 | 2 = 69890. Unlisted cap, join or
		// dash values add nothing.
		int flags = 65536;
		switch (pen.getEndCap())
		{
			case 0:
				flags |= 512;
				break;
			case 1:
				flags |= 256;
				break;
		}
		switch (pen.getLineJoin())
		{
			case 0:
			case 3:
				flags |= 8192;
				break;
			case 1:
				flags |= 4096;
				break;
		}
		switch (pen.getDashStyle())
		{
			case 1:
				flags |= 1;
				break;
			case 2:
				flags |= 2;
				break;
			case 3:
				flags |= 3;
				break;
			case 4:
				flags |= 4;
				break;
		}
		return flags;
	}

	// End cap and line join only count for solid lines.
	private static int getDashPenFlags(ListRecord pen)
	{
		// There is no base bit here, and join 2 also sets 4096, unlike in getPenFlags. Example:
		// dash 0, cap 0 and join 2 give 512 | 4096 = 4608, while dash 3 gives just 3 whatever the
		// cap and join.
		int flags = 0;
		switch (pen.getDashStyle())
		{
			case 0:
				switch (pen.getEndCap())
				{
					case 0:
						flags |= 512;
						break;
					case 1:
						flags |= 256;
						break;
				}
				switch (pen.getLineJoin())
				{
					case 0:
					case 3:
						flags |= 8192;
						break;
					case 1:
					case 2:
						flags |= 4096;
						break;
				}
				break;
			case 1:
				flags |= 1;
				break;
			case 2:
				flags |= 2;
				break;
			case 3:
				flags |= 3;
				break;
			case 4:
				flags |= 4;
				break;
		}
		return flags;
	}

	/**
	 * The private constructor keeps this static-only class from being instantiated.
	 */
	private PenConverter()
	{
	}
}
