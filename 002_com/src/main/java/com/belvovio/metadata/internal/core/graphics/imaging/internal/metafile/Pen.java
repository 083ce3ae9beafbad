/*
 * Holds a metafile pen as style, color and width, and turns it into a brush for filling. It reads
 * and writes a 16-bit layout of 8 bytes and a 32-bit layout of 12 bytes. The read methods return
 * the number of bytes consumed, while the write methods return the offset just past their output,
 * so callers advance differently after each. equals and hashCode use the same three fields, which
 * keeps them consistent for hashed collections.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.SolidBrush;

import java.awt.Color;

public class Pen
{
	int style;
	Color color;
	int width;

	/**
	 * Shared default with style 1, black and width 0; createBrush on it yields a solid brush with
	 * a null color.
	 */
	public static final Pen defaultPen;

	static
	{
		defaultPen = new Pen();
		defaultPen.style = 1;
		defaultPen.color = Color.black;
		defaultPen.width = 0;
	}

	/**
	 * Creates new default instance of pen.
	 */
	public Pen()
	{
	}

	/**
	 * Creates new instance of solid pen.
	 */
	public Pen(Color color)
	{
		// Style 0 marks the pen as solid, so createBrush fills with this color.
		this.width = 0;
		this.color = color;
		this.style = 0;
	}

	/**
	 * Creates new instance of pen with given width, color and style.
	 */
	public Pen(int width, Color color, int style)
	{
		this.width = width;
		this.color = color;
		this.style = style;
	}

	/**
	 * Style 0 gives a solid brush in the pen's color, and style 1 gives a solid brush with a null
	 * color. Every other style gives a pattern brush built from width and color.
	 */
	public com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.Brush createBrush()
	{
		if (style == 0)
		{
			return new SolidBrush(color);
		}
		else if (style == 1)
		{
			return new SolidBrush((Color) null);
		}
		else
		{
			return new  com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.PatternBrush(width, color);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equal only to another Pen with the same style, color and width; two null colors count as
		// equal.
		if (obj != null && obj instanceof Pen)
		{
			Pen other = (Pen) obj;

			if (this.style != other.style)
			{
				return false;
			}
			else if (this.color == null ? other.color != null : this.color.equals(other.color) == false)
			{
				return false;
			}
			else
			{
				return this.width == other.width;
			}
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		// Combines the fields that equals compares. For example, style 1, a null color and width 2
		// give (31 + 0) * 13 + 2 = 405.
		return (style * 31 + ((color != null) ? color.hashCode() : 0)) * 13 + width;
	}

	/**
	 * 16-bit layout: int16 style, a four-byte color, then int16 width; returns 8, matching size16.
	 */
	public int read16(byte[] data, int offset)
	{
		int size = 0;

		this.style = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt16(data, offset);
		offset += 2;
		size += 2;

		this.color = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readColor(data, offset);
		offset += 4;
		size += 4;

		this.width = (int) com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt16(data, offset);
		offset += 2;
		size += 2;

		return size;
	}

	public int size16()
	{
		return 8;
	}

	public int write16(byte[] data, int offset)
	{
		// Style and width are cast to short, so values outside the 16-bit range lose their high
		// bits.
		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(data, offset, (short) this.style);
		offset += 2;

		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeColor(data, offset, this.color);
		offset += 4;

		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt16(data, offset, (short) this.width);
		offset += 2;

		return offset;
	}

	/**
	 * 32-bit layout with full int style and width around the four-byte color; returns 12, matching
	 * size32.
	 */
	public int read32(byte[] data, int offset)
	{
		int size = 0;

		this.style = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, offset);
		offset += 4;
		size += 4;

		this.color = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readColor(data, offset);
		offset += 4;
		size += 4;

		this.width = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, offset);
		offset += 4;
		size += 4;

		return size;
	}

	public int size32()
	{
		return 12;
	}

	public int write32(byte[] data, int offset)
	{
		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(data, offset, this.style);
		offset += 4;

		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeColor(data, offset, this.color);
		offset += 4;

		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(data, offset, this.width);
		offset += 4;

		return offset;
	}

	public Color getColor()
	{
		return this.color;
	}

	public int getStyle()
	{
		return this.style;
	}
}
