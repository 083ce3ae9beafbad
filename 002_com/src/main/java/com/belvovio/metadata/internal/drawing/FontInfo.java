/*
 * Wraps a java.awt.Font built from a family, a size scaled by a unit-dependent factor, and a style
 * bit mask. Bits 1 and 2 become the Font's bold and italic style, and bits 4 and 8 become
 * underline and strikethrough text attributes. getStyleFlags reads the same layout back from the
 * font. getSize divides out the unit scale that the constructor applied.
 */
package com.belvovio.metadata.internal.drawing;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

public class FontInfo  implements Cloneable{
	/**
	 * Index into FontScale.getUnitScales(); the constructor overwrites it, and getSize divides by
	 * the same entry.
	 */
	private int unitIndex = 3;
	// The actual font instance
	private Font font;

	/**
	 * Returns the font instance
	 */
	public Font getFont()
	{
		return font;
	}

	public FontInfo(String family, float size, int style, int unit)
	{
		this(family, size, style, unit, (byte)0, false);
	}

	public FontInfo(String family, float size, int style, int unit, byte charSet, boolean unused)
	{
		if (family == null || family.length() == 0)
		{
			throw new IllegalArgumentException("family");
		}
		unitIndex = unit;
		flags = charSet;
		// computed and applied to the font
		float adjustedSize = size * FontScale.getUnitScales()[unitIndex] ;
		// The font is created at size 1 and then resized to the scaled float size, e.g. size 12
		// with a unit scale of 2 gives a 24-point font.
		font = new Font(family, style & (Font.BOLD | Font.ITALIC), 1).deriveFont(adjustedSize);
		Map<TextAttribute, Object> attrs = new HashMap<TextAttribute, Object>();
		// These checks use the same bit values that getStyleFlags sets again, so the style
		// round-trips.
		if ((style & 4) != 0)
		{
			attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		if ((style & 8) != 0)
		{
			attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		if (!attrs.isEmpty())
		{
			font = font.deriveFont(attrs);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		FontInfo fi = obj instanceof FontInfo ? (FontInfo)obj : null;
		if (fi == null)
		{
			return false;
		}

		// Equality and hash depend on the Font alone, so unitIndex and the stored character set do
		// not affect them.
		return getFont().equals(fi.getFont());
	}

	@Override
	public int hashCode()
	{
		return getFont().hashCode();
	}

	public boolean isBold()
	{
		 return font.isBold();
	}

	
	public boolean isItalic()
	{
		return font.isItalic();
	}


	public String getFamilyName()
	{
		 return font.getName();
	}

	public float getSize()
	{
		 // Undoes the constructor's scaling, so the 24-point example above reports 12 again.
		 return font.getSize2D() / FontScale.getUnitScales()[unitIndex];
	}
	
	@Override
	public String toString() 
	{
		return "[Font: Name=" + getFamilyName() + ", Size=" + getSize() + ", Style=" + getStyleFlags() + ", Units=" + getUnitIndex() +  "]";
	}

	public boolean isStrikethrough()
	{
		try
		{
			// A missing attribute compares unequal, and a value of another type throws
			// ClassCastException, which is caught; both give false.
			return ((Boolean)(font.getAttributes().get(java.awt.font.TextAttribute.STRIKETHROUGH))) == TextAttribute.STRIKETHROUGH_ON;
		}
		catch (Exception e)
		{
			return false;
		}
		
	}
	
	public boolean isUnderline()
	{
		try
		{
		return ((Integer)(font.getAttributes().get(java.awt.font.TextAttribute.UNDERLINE))) == TextAttribute.UNDERLINE_ON;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	public int getStyleFlags()
	{
		int retval = 0;
		if (isBold())
		{
			retval |= 1;
		}
		if (isItalic())
		{
			retval |= 2;
		}
		if (isUnderline())
		{
			retval |= 4;
		}
		if (isStrikethrough())
		{
			retval |= 8;
		}
		return retval;
	}
	
	/**
	 * @return the unitIndex
	 */
	public int getUnitIndex()
	{
		return unitIndex;
	}
	
	
	private static final float[] scaleFactors =
		{
				1f,
				1f,
				1f,
				FontScale.getScaleFactor(),
				FontScale.getScaleFactor(),
				FontScale.getScaleFactor(),
				FontScale.getScaleFactor(),
		};
	

	    /**
     * Character set 
     */
	private byte flags;
    
    private final String fallbackName = null;
    
    

	
}
