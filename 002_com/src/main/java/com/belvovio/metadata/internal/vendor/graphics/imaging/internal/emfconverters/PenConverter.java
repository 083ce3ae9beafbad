/*
 * Converts an imaging pen into an EMF pen record. createPen starts its style word from a base flag
 * and ORs in end cap, line join and dash bits. It builds a PenObject for solid brushes, or a
 * GeometricPenObject carrying a mapped hatch for hatch brushes. createGeometricPen builds only
 * PenObjects, with a style that sets cap and join bits for solid dashes alone. Both return null
 * when the pen has no brush and throw ArgumentException2 for unsupported brush types.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.emfconverters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.Pen;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.brushes.HatchBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.brushes.SolidBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.EmfObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.GeometricPenObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.PenObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;

/**
 * Helper class for conversion pen format.
 * 
 */
public final class PenConverter
{
	/**
	 * Create Emf pen from gdi pen.
	 */
	public static EmfObject createPen(Pen pen)
	{
		// A pen without a brush yields no record, so callers must handle null.
		if (pen.getBrush() == null) { return null; }

		int penStyle = buildPenStyle(pen);

		if (ObjectConverter.isInstanceOf(pen.getBrush(), SolidBrush.class))
		{
			// The width is stored as the x of a point whose y is 0.
			Point2 width = new Point2(ObjectConverter.floatToInt(pen.getWidth()), 0);
			int color = (ObjectConverter.castTo(pen.getBrush(), SolidBrush.class)).getColor().toArgb();
			PenObject rec = new PenObject();
			rec.setPenStyle(penStyle);
			// A copy of the point is passed here, while createGeometricPen hands its point over
			// directly.
			rec.setWidth(width.copy());
			rec.setColor(color);
			return rec;
		}
		else if (ObjectConverter.isInstanceOf(pen.getBrush(), HatchBrush.class))
		{
			HatchBrush hatchBrush = ObjectConverter.castTo(pen.getBrush(), HatchBrush.class);
			// The hatch pattern reuses BrushConverter's mapping, and as with hatch brushes only
			// the background color is kept.
			int hatchStyle = BrushConverter.mapHatchStyle(hatchBrush.getHatchStyle());
			int color = hatchBrush.getBackColor().toArgb();
			GeometricPenObject rec = new GeometricPenObject();
			rec.setPenStyle(penStyle);
			rec.setWidth(ObjectConverter.floatToInt(pen.getWidth()));
			rec.setColor(color);
			rec.setBrushStyle(2);
			rec.setHatchStyle(hatchStyle);
			return rec;
		}
		else
		{
			throw new ArgumentException2("pen", "Support only SolidBrush and HatchBrush pen brushes.");
		}
	}

	/**
	 * Create Geometric Emf pen from gdi pen.
	 */
	public static EmfObject createGeometricPen(Pen pen)
	{
		if (pen.getBrush() == null) { return null; }

		int penStyle = buildGeometricPenStyle(pen);

		if (ObjectConverter.isInstanceOf(pen.getBrush(), SolidBrush.class))
		{
			Point2 width = new Point2(ObjectConverter.floatToInt(pen.getWidth()), 0);
			int color = (ObjectConverter.castTo(pen.getBrush(), SolidBrush.class)).getColor().toArgb();
			PenObject rec = new PenObject();
			rec.setPenStyle(penStyle);
			rec.setWidth(width);
			rec.setColor(color);
			return rec;
		}
		else
		{
			throw new ArgumentException2("pen", "Support only SolidBrush pen brushes.");
		}
	}

	/**
	 * Prepare pen style.
	 */
	private static int buildPenStyle(Pen pen)
	{
		// The switches below only OR bits into this base, so values they do not match leave it as
		// it is.
		int penStyle = 0x10000;

		// End caps 0 and 1 set different bits; cap 2 and any other value add nothing.
		switch (pen.getEndCap())
		{
			case 0:
				penStyle |= 0x200;
				break;

			case 1:
				penStyle |= 0x100;
				break;

			case 2:
				penStyle |= 0x0;
				break;

			default:
				break;
		}

		// Joins 0 and 3 share a bit. For example, join 3 with cap 1 and dash 2 gives 0x10000 |
		// 0x100 | 0x2000 | 0x2 = 0x12102.
		switch (pen.getLineJoin())
		{
			case 0:
			case 3:
				penStyle |= 0x2000;
				break;

			case 1:
				penStyle |= 0x1000;
				break;

			case 2:
				penStyle |= 0x0;
				break;

			default:
				break;
		}

		// Dash values 1 to 4 are copied into the low bits unchanged; 0 and any other value leave
		// those bits clear.
		switch (pen.getDashStyle())
		{
			case 1:
				penStyle |= 0x1;
				break;

			case 2:
				penStyle |= 0x2;
				break;

			case 3:
				penStyle |= 0x3;
				break;

			case 4:
				penStyle |= 0x4;
				break;

			default:
				break;
		}

		return penStyle;
	}

	// End cap and line join only apply to solid pens.
	private static int buildGeometricPenStyle(Pen pen)
	{
		// There is no base flag here, so dash 0, cap 2 and join 2 give 0x1000, whereas
		// buildPenStyle gives 0x10000 for the same pen.
		int penStyle = 0x000000;

		switch (pen.getDashStyle())
		{
			case 1:
				penStyle |= 0x1;
				break;

			case 2:
				penStyle |= 0x2;
				break;

			case 3:
				penStyle |= 0x3;
				break;

			case 4:
				penStyle |= 0x4;
				break;

			case 0:

				switch (pen.getEndCap())
				{
					case 0:
						penStyle |= 0x200;
						break;

					case 1:
						penStyle |= 0x100;
						break;

					case 2:
						penStyle |= 0x0;
						break;

					default:
						break;
				}

				// Here join 2 sets the same bit as join 1, unlike buildPenStyle, where join 2 adds
				// nothing.
				switch (pen.getLineJoin())
				{
					case 0:
					case 3:
						penStyle |= 0x2000;
						break;

					case 1:
					case 2:
						penStyle |= 0x1000;
						break;

					default:
						break;
				}

				break;

			default:
				break;
		}

		return penStyle;
	}
}
