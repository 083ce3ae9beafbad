/*
 * Builds a value key for a border so that borders with the same style and color compare and hash
 * alike. fromBorder first buckets the line width into an index of 0, 1 or 2, then maps the line
 * style together with that index to a style code, and stores that code with the border's color.
 * equals and hashCode use only those two fields, and DEFAULT_KEY pairs code 0 with the empty
 * color.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

class BorderKey
{
	private int lineWidthIndex;
	private ColorValue color;
	static BorderKey DEFAULT_KEY = new BorderKey(0, ColorValue.EMPTY);
	
	private BorderKey(int lineWidthIndex, ColorValue color)
	{
		this.lineWidthIndex = lineWidthIndex;
		this.color = color;
	}

	/**
	 * Worked example: width 1.5 with line style 1 gives width index 1, and style 1 at index 1 maps
	 * to code 2, which becomes the key's first field.
	 */
	static BorderKey fromBorder(BorderDescriptor border)
	{
		final int lineWidthIndex;
		lineWidthIndex = toWidthIndex(border.getLineWidth());
		final int borderStyle;
		borderStyle=toBorderStyle(border.getLineStyle(), lineWidthIndex);
		return new BorderKey(borderStyle, border.getColor());
	}

	@Override
	public boolean equals(final Object obj)
	{
		if ((TypeCaster.referenceEquals(null, obj)))
		{
			return false;
		}
		if ((TypeCaster.referenceEquals(this, obj)))
		{
			return true;
		}
		if ((obj.getClass() != BorderKey.class))
		{
			return false;
		}
		final BorderKey reference;
		reference = (BorderKey)obj;
		return reference.lineWidthIndex == this.lineWidthIndex && TypeCaster.objectEquals(reference.color, this.color);
	}

	@Override
	public int hashCode()
	{
		// The code is multiplied by 397 before the XOR so that code and color hash fall into
		// different bits, and a null color counts as 0.
		return this.lineWidthIndex * 397 ^ ((this.color != null) ? this.color.hashCode() : 0);
	}

	private static int toWidthIndex(double lineWidth)
	{
		if (lineWidth < 1.0)
		{
			return 0;
		}
		if (lineWidth < 2.0)
		{
			return 1;
		}
		return 2;
	}

	/**
	 * Styles that are not listed fall back to code 1, and for styles 7, 8, 9, 22 and 23 a width
	 * index of 0 picks a different code than thicker widths do.
	 */
	private static int toBorderStyle(int ptStyle, int wIndex)
	{
		switch (ptStyle)
		{
			case 0:
			{
				return 0;
			}
			case 1:
			case 20:
			case 24:
			case 25:
			case 26:
			case 27:
	{
		switch(wIndex)
		{
		case 1:
			{
				return 2;
			}
		case 2:
	{
			return 3;
		}
		default:
			{
				return 1;
			}
		}
	}
			case 2:
			{
				return 3;
			}
			case 3:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 21:
			{
				return 12;
			}
			case 5:
			{
				return 13;
			}
			case 6:
			{
				return 11;
			}
			case 7:
			case 22:
			{
				if (wIndex == 0)
				{
					return 9;
				}
				return 10;
			}
			case 8:
			case 23:
			{
				if (wIndex == 0)
				{
					return 4;
				}
				return 5;
			}
			case 9:
			{
				if (wIndex == 0)
				{
					return 7;
				}
				return 8;
			}
			default:
			{
				return 1;
			}
		}
	}

	final int getLineWidthIndex()
	{
		return this.lineWidthIndex;
	}

	final ColorValue getColor()
	{
		return this.color;
	}
}
