/*
 * Holds a basic pen record and builds a Brush2 from it, with value equality and hashing. The
 * record has a packed style word, a width point of which only X is used, and a color. createPen
 * decodes the same bit fields as the extended pen, but has no separate brush: the pen is always
 * solid in the record color. It returns null for style 5, then applies width, dash, caps, join and
 * miter limit in that order.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.graphics.engine.core.internal.pens.PenStyle;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.graphics.engine.core.internal.diagnostics.Warnings;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.Matrix;

public class LogPen extends PenRecordBase implements Cloneable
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

	private IntPoint width;

	public final IntPoint getWidth()
	{
		return width;
	}

	public final void setWidth(IntPoint value)
	{
		width = value;
	}

	/**
	 * Only X is read; Y is ignored, and a null width point throws NullPointerException.
	 */
	public int getActualWidth()
	{
		return width.getX();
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

	@Override
	public String toString()
	{
		return StringHelper.format("PenStyle: {0}, Width: {1}, ActualWidth: {2}, ColorRef: {3}", EnumHelper2.getName(PenStyle.class, getPenStyle()), getWidth(), getActualWidth(), getColor());
	}

	protected final boolean contentEquals(LogPen other)
	{
		return this.penStyle == other.penStyle && ObjectUtil.areEqual(this.width, other.width) && ObjectUtil.areEqual(this.color, other.color);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
			return false;
		if (ObjectUtil.referenceEquals(this, obj))
			return true;
		// Requires the exact same runtime type, so subclass instances never compare equal to a
		// LogPen.
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
			return false;
		return contentEquals((LogPen) obj);
	}

	@Override
	public int hashCode()
	{
		return ((((((int) penStyle) * 397) ^ (width != null ? width.hashCode() : 0)) * 397) ^ (color != null ? color.hashCode() : 0));
	}

	/**
	 * Creates the pen described by this record, or null when the pen style is 5.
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

		pen = new Brush2(getColor().toColor().toDrawingColor());

		// pen type bits decide how the width is applied
		switch ((int) getPenStyle() & 0xF0000)
		{
			case 0:
			{
				// For type 0, a width of 1 is replaced by 2 / (|element 0| + |element 3|) of the
				// combined matrix, for example 1.0 for the identity matrix and 0.5 when both
				// elements are 2; any other width is used as given.
				if (getWidth().getX() == 1)
				{
					Matrix matrix = options.getCombinedMatrix();
					float penWidth = 2.0f / (MathHelper.abs(matrix.getElements()[0]) + MathHelper.abs(matrix.getElements()[3]));
					pen = new Brush2(getColor().toColor().toDrawingColor(), penWidth);
				}
				else
				{
					pen.setWidth(getWidth().getX());
				}

				break;
			}
			// Type 65536 uses X directly; other type values keep the width the pen was built with.
			case 65536:
			{
				pen.setWidth(getWidth().getX());
				break;
			}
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

			case 6:
				pen.setDashStyle(0);
				break;

			case 7:
			{
				// This record carries no dash entries, so a user style logs a warning and is drawn
				// as solid style 0.
				Warnings.warn("Warning: " + "EmfPenStyle.PS_USERSTYLE" + " for EmfLogPen");
				pen.setDashStyle(0);
				break;
			}
			case 8:
			{
				// Style 8 becomes dash style 2 only for type 0.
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
			// Unlike the extended pen, cap value 0 sets only the start and end caps and leaves the
			// dash cap unchanged.
			case 0:
				pen.setEndCap(2);
				pen.setStartCap(2);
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

		pen.setMiterLimit(options.getMiterLimit());

		return pen;
	}
}
