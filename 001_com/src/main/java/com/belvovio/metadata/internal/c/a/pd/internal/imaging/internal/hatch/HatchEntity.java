/*
 * Stores the fields of a hatch entity and writes them through a DwgObjectWriter as group codes
 * under the AcDbHatch subclass marker. Setters only store values, except the four count setters,
 * which also pass the count to setCapacity on the matching list. The constructor creates each list
 * and the elevation point. writeTo reads the fields directly, so counts come from the count fields
 * and not from list sizes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hatch;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.io.TextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;

import java.util.Iterator;

public class HatchEntity extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity2 implements HatchData
{
	private int colorCount;
	private int boundaryPathCount;
	private short patternLineCount;
	private int seedPointCount;
	private SimpleList<BoundaryPath> boundaryPaths;

	@Override
	public final SimpleList<BoundaryPath> getBoundaryPaths()
	{
		return boundaryPaths;
	}

	@Override
	public final void setBoundaryPaths(SimpleList<BoundaryPath> value)
	{
		boundaryPaths = value;
	}
	private SimpleList<HatchColor> gradientColors;

	@Override
	public final SimpleList<HatchColor> getGradientColors()
	{
		return gradientColors;
	}

	@Override
	public final void setGradientColors(SimpleList<HatchColor> value)
	{
		gradientColors = value;
	}
	private short associative;

	@Override
	public final short getAssociative()
	{
		return associative;
	}

	@Override
	public final void setAssociative(short value)
	{
		associative = value;
	}
	private Point3D2 elevationPoint;

	@Override
	public final Point3D2 getElevationPoint()
	{
		return elevationPoint;
	}

	@Override
	public final void setElevationPoint(Point3D2 value)
	{
		elevationPoint = value;
	}
	private double colorTint;

	@Override
	public final double getColorTint()
	{
		return colorTint;
	}

	@Override
	public final void setColorTint(double value)
	{
		colorTint = value;
	}

	@Override
	public final int getColorCount()
	{
		return colorCount;
	}

	@Override
	public final void setColorCount(int value)
	{
		colorCount = value;
		// This acts on the list held now. If setGradientColors is called after this, the new list
		// never gets this capacity, and a null list makes this throw.
		gradientColors.setCapacity(value);
	}
	private double gradientShift;

	@Override
	public final double getGradientShift()
	{
		return gradientShift;
	}

	@Override
	public final void setGradientShift(double value)
	{
		gradientShift = value;
	}
	private double gradientAngle;

	@Override
	public final double getGradientAngle()
	{
		return gradientAngle;
	}

	@Override
	public final void setGradientAngle(double value)
	{
		gradientAngle = value;
	}
	private int colorType;

	@Override
	public final int getColorType()
	{
		return colorType;
	}

	@Override
	public final void setColorType(int value)
	{
		colorType = value;
	}
	private double patternAngle;

	@Override
	public final double getPatternAngle()
	{
		return patternAngle;
	}

	@Override
	public final void setPatternAngle(double value)
	{
		patternAngle = value;
	}
	private short patternDouble;

	@Override
	public final short getPatternDouble()
	{
		return patternDouble;
	}

	@Override
	public final void setPatternDouble(short value)
	{
		patternDouble = value;
	}
	private short patternType;

	@Override
	public final short getPatternType()
	{
		return patternType;
	}

	@Override
	public final void setPatternType(short value)
	{
		patternType = value;
	}
	private double patternScale;

	@Override
	public final double getPatternScale()
	{
		return patternScale;
	}

	@Override
	public final void setPatternScale(double value)
	{
		patternScale = value;
	}
	private short hatchStyle;

	@Override
	public final short getHatchStyle()
	{
		return hatchStyle;
	}

	@Override
	public final void setHatchStyle(short value)
	{
		hatchStyle = value;
	}

	@Override
	public final int getBoundaryPathCount()
	{
		return boundaryPathCount;
	}

	@Override
	public final void setBoundaryPathCount(int value)
	{
		boundaryPathCount = value;
		// writeTo writes this field under code 91, not the list size, so callers must keep the two
		// in step.
		boundaryPaths.setCapacity(value);
	}

	@Override
	public final short getPatternLineCount()
	{
		return patternLineCount;
	}

	@Override
	public final void setPatternLineCount(short value)
	{
		patternLineCount = value;
		// The short count widens to int here. writeTo writes it under code 78 only when solidFill
		// is 0.
		patternLines.setCapacity(value);
	}

	@Override
	public final int getSeedPointCount()
	{
		return seedPointCount;
	}

	@Override
	public final void setSeedPointCount(int value)
	{
		seedPointCount = value;
		// writeTo loops up to this count and reads points by index, so it must not exceed the
		// number of points stored in seedPoints.
		seedPoints.setCapacity(value);
	}
	private String patternName;

	@Override
	public final String getPatternName()
	{
		return patternName;
	}

	@Override
	public final void setPatternName(String value)
	{
		patternName = value;
	}
	private SimpleList<Point2d> seedPoints;

	@Override
	public final SimpleList<Point2d> getSeedPoints()
	{
		return seedPoints;
	}

	@Override
	public final void setSeedPoints(SimpleList<Point2d> value)
	{
		seedPoints = value;
	}
	private short solidFill;

	@Override
	public final short getSolidFill()
	{
		return solidFill;
	}

	@Override
	public final void setSolidFill(short value)
	{
		solidFill = value;
	}
	private int gradientFlag;

	@Override
	public final int getGradientFlag()
	{
		return gradientFlag;
	}

	@Override
	public final void setGradientFlag(int value)
	{
		gradientFlag = value;
	}
	private SimpleList<PatternLine> patternLines;

	@Override
	public final SimpleList<PatternLine> getPatternLines()
	{
		return patternLines;
	}

	@Override
	public final void setPatternLines(SimpleList<PatternLine> value)
	{
		patternLines = value;
	}
	private double pixelSize;

	@Override
	public final double getPixelSize()
	{
		return pixelSize;
	}

	@Override
	public final void setPixelSize(double value)
	{
		pixelSize = value;
	}

	/**
	 * Both names and all numeric fields keep Java defaults. Only the collections and the elevation
	 * point are created here.
	 */
	public HatchEntity()
	{
		boundaryPaths = new SimpleList<BoundaryPath>();
		gradientColors = new SimpleList<HatchColor>();
		elevationPoint = new Point3D2();
		patternLines = new SimpleList<PatternLine>();
		seedPoints = new SimpleList<Point2d>();
	}

	@Override
	public int getTypeCode()
	{
		// A fixed constant for this class; no field affects it.
		return 11;
	}
	private String gradientName;

	@Override
	public final String getGradientName()
	{
		return gradientName;
	}

	@Override
	public final void setGradientName(String value)
	{
		gradientName = value;
	}

	@Override
	public void writeTo(DwgObjectWriter writer, TextSink output)
	{
		// The base entity fields go out before the AcDbHatch marker, and every hatch group follows
		// the marker.
		writeBaseEntity(writer, output);
		writer.writeSubclass(output, "100", "AcDbHatch");
		writer.writeDouble(output, 10, elevationPoint.getX());
		writer.writeDouble(output, 20, elevationPoint.getY());
		writer.writeDouble(output, 30, elevationPoint.getZCoordinate());

		// The normal comes from the base class getter and goes out as codes 210, 220 and 230, in
		// the same X, Y, Z order as the elevation point's 10, 20 and 30.
		Point3D2 p = this.getNormal();
		writer.writeDouble(output, 210, p.getX());
		writer.writeDouble(output, 220, p.getY());
		writer.writeDouble(output, 230, p.getZCoordinate());
		writer.writeOptionalString(output, 2, patternName);
		writer.writeShort(output, 70, solidFill);
		writer.writeShort(output, 71, associative);
		writer.writeInt(output, 91, boundaryPathCount);
		writer.writeObjectGroups(boundaryPaths, output);
		writer.writeShort(output, 75, hatchStyle);
		writer.writeShort(output, 76, patternType);
		// Pattern settings are written only when solidFill is 0. For example, solidFill 1 skips
		// codes 52, 41, 77 and 78, but codes 75 and 76 and the pattern lines below are still
		// written.
		if (solidFill == 0)
		{
			writer.writeDouble(output, 52, patternAngle);
			writer.writeDouble(output, 41, patternScale);
			writer.writeShort(output, 77, patternDouble);
			writer.writeShort(output, 78, patternLineCount);
		}
		// This runs for every solidFill value, so pattern lines stored on a solid hatch still go
		// to the writer.
		writer.writeDimensionStyles(patternLines, output);
		writer.writeDouble(output, 47, pixelSize);
		writer.writeInt(output, 98, seedPointCount);
		// The loop runs to the count field, not to the size of seedPoints. A count of 3 reads
		// indexes 0, 1 and 2, so all three must exist.
		for (int i = 0; i < seedPointCount; ++i)
		{
			writer.writeDouble(output, 10, seedPoints.get_Item(i).getX());
			writer.writeDouble(output, 20, seedPoints.get_Item(i).getY());
		}
		// The gradient header block is written only when the gradient name is non-empty. Code 451
		// is always written as 0.0 and never taken from a field.
		if (!StringExtensions.isNullOrEmpty(gradientName))
		{
			writer.writeInt(output, 450, gradientFlag);
			writer.writeDouble(output, 451, 0.0);
			writer.writeDouble(output, 460, gradientAngle);
			writer.writeDouble(output, 461, gradientShift);
			writer.writeInt(output, 452, colorType);
			writer.writeDouble(output, 462, colorTint);
			writer.writeInt(output, 453, colorCount);
		}
		// Color entries are written even when the gradient header was skipped. Each stored color
		// gives one triple of codes 463, 63 and 421, in list order, and colorCount does not limit
		// the loop.
		Iterator iterator = gradientColors.iterator();
		try
		{
			while (iterator.hasNext())
			{
				HatchColor clr = (HatchColor) iterator.next();
				writer.writeOptionalDouble(output, 463, clr.getRealValue());
				writer.writeOptionalShort(output, 63, clr.getColorIndex());
				writer.writeInt(output, 421, clr.getTrueColor());
			}
		}
		finally
		{
			// The list iterator may hold resources that must be released.
			if (TypeCast.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		// Unlike the header block, code 470 is written every time, followed by the base class's
		// extended data.
		writer.writeString(output, 470, gradientName);
		writer.writeValue(output, getExtendedData());
	}
}
