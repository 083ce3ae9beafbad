/*
 * Holds the fields of an extended pen record and turns them into a drawable Brush2; equality and
 * hashing are by value. The fields are a packed style word, a width, a brush style, a color, a
 * hatch value, dash entries and a pattern source. createPen reads the style word as separate bit
 * fields: the low nibble picks the dash style, 0xF00 the end cap, 0xF000 the line join, and
 * 0xF0000 the pen type, which decides how the width is applied. It returns null for style 5 or
 * brush style 1, builds a fill brush from the brush style and hatch, then sets width, dash, caps,
 * join and miter limit in that order.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.graphics.engine.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.graphics.engine.core.internal.pens.PenStyle;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.graphics.engine.core.internal.styles.BrushStyle;
import com.belvovio.metadata.internal.graphics.engine.core.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.graphics.engine.core.internal.brush.Graphics;
import com.belvovio.metadata.internal.graphics.engine.core.internal.diagnostics.Warnings;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.SystemArray;
import com.belvovio.metadata.internal.graphics.engine.core.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.drawing.brush.HatchBrush;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.Matrix;

public class ExtLogPen extends PenRecordBase implements Cloneable
{
	private long penStyle;

	public long getPenStyle()
	{
		return penStyle;
	}

	public void setPenStyle(long value)
	{
		penStyle = value;
	}

	private long width;

	public final long getWidth()
	{
		return width;
	}

	public final void setWidth(long value)
	{
		width = value;
	}

	/**
	 * Narrows the stored width to int, so a width above Integer.MAX_VALUE comes out negative.
	 */
	public int getActualWidth()
	{
		return (int) getWidth();
	}

	private int brushStyle;

	public final int getBrushStyle()
	{
		return brushStyle;
	}

	public final void setBrushStyle(int value)
	{
		brushStyle = value;
	}

	private ArgbColor color;

	public ArgbColor getColor()
	{
		return color;
	}

	public void setColor(ArgbColor value)
	{
		color = value;
	}

	private long brushHatch;

	public final long getBrushHatch()
	{
		return brushHatch;
	}

	public final void setBrushHatch(long value)
	{
		brushHatch = value;
	}

	private long numStyleEntities;

	public final long getNumStyleEntities()
	{
		return numStyleEntities;
	}

	public final void setNumStyleEntities(long value)
	{
		numStyleEntities = value;
	}

	private long[] styleEntities;

	public final long[] getStyleEntities()
	{
		return styleEntities;
	}

	public final void setStyleEntities(long[] value)
	{
		styleEntities = value;
	}

	private ShaderSource brushDibPattern;

	public final ShaderSource getBrushDibPattern()
	{
		return this.brushDibPattern;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("PenStyle: {0}, Width: {1}, ActualWidth: {2}, BrushStyle: {3}, ColorRef: {4}, BrushHatch: {5}, NumStyleEntities: {6}, BrushDibPattern: {7}", EnumHelper2.getName(PenStyle.class, getPenStyle()), getWidth(), getActualWidth(), EnumHelper2.getName(BrushStyle.class, getBrushStyle()), getColor(), getBrushHatch(), getNumStyleEntities(), getBrushDibPattern());
	}

	/**
	 * Compares every field, including the dash entries through the array helper and the pattern
	 * source; other must not be null.
	 */
	protected final boolean contentEquals(ExtLogPen other)
	{
		return this.penStyle == other.penStyle && this.width == other.width && this.brushStyle == other.brushStyle && ObjectUtil.areEqual(this.color, other.color) && this.brushHatch == other.brushHatch && this.numStyleEntities == other.numStyleEntities && MetafileHelper.equalLongArrays(this.styleEntities, other.styleEntities) && ObjectUtil.areEqual(this.getBrushDibPattern(), other.getBrushDibPattern());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
			return false;
		if (ObjectUtil.referenceEquals(this, obj))
			return true;
		// Requires the exact same runtime type, so an instance of a subclass never equals a plain
		// ExtLogPen even when all fields match.
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
			return false;
		return contentEquals((ExtLogPen) obj);
	}

	@Override
	public int hashCode()
	{
		// Mixes the fields with multiply-by-397 and XOR; long fields keep only their low 32 bits
		// and the brush style only its low 16 bits.
		return (((((((((((((((int) penStyle) * 397) ^ ((int) width)) * 397) ^ (brushStyle & 0xFFFF)) * 397) ^ (color != null ? color.hashCode() : 0)) * 397) ^ ((int) brushHatch)) * 397) ^ ((int) numStyleEntities)) * 397) ^ (styleEntities != null ? SystemArray.wrap(styleEntities).hashCode() : 0)) * 397) ^ (getBrushDibPattern() != null ? getBrushDibPattern().hashCode() : 0);
	}

	/**
	 * Creates the pen described by this record, or null when nothing is drawn.
	 */
	public Brush2 createPen(RenderOptions options)
	{
		Brush2 pen;

		// This compares only the style bits, so 5 combined with any type, cap or join bits yields
		// no pen.
		if (((int) getPenStyle() & 0xF) == 5)
		{
			return null;
		}

		// A solid brush in the record color is the default for brush styles the switch below does
		// not handle, such as 0; a null color throws NullPointerException here, before any brush
		// style is checked.
		Brush brush = new Graphics(getColor().toColor().toDrawingColor());

		switch (getBrushStyle())
		{
			case 1:
				// Brush style 1 draws nothing, so no pen is made.
				return null;
			case 2:
			{
				// hatched brush: the hatch value picks a pattern or a solid color
				switch ((int) getBrushHatch())
				{
					// Hatch values 1 to 5 are passed on unchanged as the hatch pattern.
					case 1:
					{
						brush = createHatchBrush(1, options);
						break;
					}
					case 2:
					{
						brush = createHatchBrush(2, options);
						break;
					}
					case 3:
					{
						brush = createHatchBrush(3, options);
						break;
					}
					case 4:
					{
						brush = createHatchBrush(4, options);
						break;
					}
					case 5:
					{
						brush = createHatchBrush(5, options);
						break;
					}
					case 6:
					{
						brush = new Graphics(getColor().toColor().toDrawingColor());
						break;
					}
					// Values 7, 9 and 11 log a warning and then use the same solid color as 6, 8
					// and 10 respectively: the record color, the options fill color and the
					// options stroke color.
					case 7:
					{
						Warnings.warn("EmfHatchStyle.HS_DITHEREDCLR");
						brush = new Graphics(getColor().toColor().toDrawingColor());
						break;
					}
					case 8:
					{
						brush = new Graphics(options.getFillColor().toDrawingColor());
						break;
					}
					case 9:
					{
						Warnings.warn("EmfHatchStyle.HS_DITHEREDTEXTCLR");
						brush = new Graphics(options.getFillColor().toDrawingColor());
						break;
					}
					case 10:
					{
						brush = new Graphics(options.getStrokeColor().toDrawingColor());
						break;
					}
					case 11:
					{
						Warnings.warn("EmfHatchStyle.HS_DITHEREDTEXTCLR");
						brush = new Graphics(options.getStrokeColor().toDrawingColor());
						break;
					}
					// Any other hatch value, including 0 and values above 11, gets hatch pattern
					// 0.
					default:
					{
						brush = createHatchBrush(0, options);
						break;
					}
				}
				break;
			}
			// Brush styles 3, 5 and 6 stop pen creation with NotSupportedException.
			case 3:
				throw  new NotSupportedException();
			case 5:
				throw  new NotSupportedException();
			case 6:
				throw  new NotSupportedException();
		}

		// pen type bits decide how the width is applied
		switch ((int) getPenStyle() & 0xF0000)
		{
			// Type 0 ignores the record width and divides a nominal 2 by the matrix scale: with
			// the identity matrix (elements 0 and 3 both 1) the width is 2 / 2 = 1, and with both
			// elements at 4 it is 2 / 8 = 0.25.
			case 0:
			{
				Matrix matrix = options.getCombinedMatrix();
				pen = new Brush2(brush, 2.0f / (MathHelper.abs(matrix.getElements()[0]) + MathHelper.abs(matrix.getElements()[3])));
				break;
			}
			case 65536:
				// Type 65536 uses the record width read as an unsigned 32-bit value.
				pen = new Brush2(brush, getWidth() & 0xffffffffL);
				break;

			default:
				// Other type values build the pen without passing a width.
				pen = new Brush2(brush);
				break;
		}

		// style bits select the dash style
		switch ((int) getPenStyle() & 0xF)
		{
			case 0:
				pen.setDashStyle(0);
				break;
			case 1:
				pen.setDashStyle(1);
				break;
			case 2:
				pen.setDashStyle(2);
				break;
			case 3:
				pen.setDashStyle(3);
				break;
			case 4:
				pen.setDashStyle(4);
				break;
			// Style 6 is drawn as style 0; styles not listed, such as 9 to 15, keep the dash style
			// the pen was built with.
			case 6:
				pen.setDashStyle(0);
				break;
			case 7:
			{
				// user-defined dash pattern from the style entries
				pen.setDashStyle(5);
				long[] entries = getStyleEntities();
				// Taking the smaller of the declared count and the array length keeps the loop
				// inside the array, and a null array gives an empty pattern.
				int entryCount = (int) Math.min(getNumStyleEntities() & 0xffffffffL, entries != null ? entries.length : 0);
				float[] pattern = new float[entryCount];
				float widthMod = 1;

				// For type 65536 each entry is scaled by a quarter of the sum of matrix elements 0
				// and 3. With the identity matrix widthMod is 2 / 2 / 2 = 0.5, so an entry of 6
				// becomes a dash of 3.0; other types use the entries unscaled.
				if (((int) getPenStyle() & 0xF0000) == 65536)
				{
					Matrix matrix = options.getCombinedMatrix();
					widthMod = (MathHelper.abs(matrix.getElements()[0]) + MathHelper.abs(matrix.getElements()[3])) /  2 /  2;
				}

				for (int i = 0; i < entryCount; i++)
				{
					// Masking reads each entry as unsigned 32 bits before scaling.
					pattern[i] = (entries[i] & 0xffffffffL) * widthMod;
				}

				pen.setDashPattern(pattern);
				break;
			}
			case 8:
			{
				// Style 8 becomes dash style 2 only for type 0; for other types it keeps the
				// current dash style.
				if (((int) getPenStyle() & 0xF0000) == 0)
				{
					pen.setDashStyle(2);
				}
				break;
			}
		}

		// end cap bits
		switch ((int) getPenStyle() & 0xF00)
		{
			// Cap value 0 sets the start, end and dash caps; 256 and 512 change only the end cap,
			// and other values leave every cap as built.
			case 0:
				pen.setStartCap(2);
				pen.setEndCap(2);
				pen.setDashCap(2);
				break;

			case 256:
				pen.setEndCap(1);
				break;

			case 512:
				pen.setEndCap(0);
				break;
		}

		// line join bits
		switch ((int) getPenStyle() & 0xF000)
		{
			case 0:
				pen.setLineJoin(2);
				break;

			case 4096:
				pen.setLineJoin(1);
				break;

			case 8192:
				pen.setLineJoin(0);
				break;
		}

		// The miter limit always comes from the options, whatever join was chosen.
		pen.setMiterLimit(options.getMiterLimit());

		return pen;
	}

	/**
	 * The hatch is drawn in the record color over the options stroke color.
	 */
	private HatchBrush createHatchBrush(int hst, RenderOptions options)
	{
		return new HatchBrush(hst, getColor().toColor().toDrawingColor(), options.getStrokeColor().toDrawingColor());
	}
}
