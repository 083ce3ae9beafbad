/*
 * Wraps a java.awt.Font together with the size, unit, char set and FontRegistry family it was
 * built from. The main constructor checks the size, the unit and the family's support for the
 * style. It then converts the size to unit 2 when needed and derives the AWT font from the
 * family's face for that style. Derived instances (new style, attribute map, or size and unit)
 * start from a clone or copy and replace the wrapped font. Bold, italic, underline and strikeout
 * are read back from the AWT font rather than stored. After dispose, anything that goes through
 * getFont throws.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.families.SymbolFontChecker;
import com.belvovio.metadata.internal.c.a.e.internal.graphics.TextNormalizer;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.typography.UnitConverter;
import com.belvovio.metadata.internal.bundled.imaging.core.system.Disposable;
import com.belvovio.metadata.internal.bundled.imaging.core.system.EnumNames;
import com.belvovio.metadata.internal.bundled.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.bundled.imaging.core.system.exceptions.ArgumentNullException;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

public final class FontFactory implements DeepCloneable, Disposable, Cloneable
{
	/**
	 * Same default unit as every public constructor passes.
	 */
	private int unit = 3;
	private final FontRegistry family;
	private String name = null;
	private float size = 0;

	public boolean isBold4()
	{
		return this.getFont().isBold();
	}

	public FontRegistry getFontFamily()
	{
		return this.family;
	}

	public byte getCharSet()
	{
		return this.charSet;
	}

	public boolean isGdiCompatible()
	{
		return this.gdiCompatible;
	}

	public boolean isItalic4()
	{
		return this.getFont().isItalic();
	}

	public String getName()
	{
		return this.name;
	}

	public float getSize()
	{
		return this.size;
	}

	public boolean isStrikeout()
	{
		try
		{
			// Compares the attribute by identity; any exception while reading attributes counts as
			// not struck out.
			if (this.getFont().getAttributes().get(TextAttribute.STRIKETHROUGH) != TextAttribute.STRIKETHROUGH_ON)
				return false;
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	public int getStyle()
	{
		// Bits 1, 2, 4 and 8 for bold, italic, underline and strikeout; bold italic gives 3.
		int style = 0;
		if (this.isBold4()) style |= 1;
		if (this.isItalic4()) style |= 2;
		if (this.isUnderline()) style |= 4;
		if (this.isStrikeout()) style |= 8;
		return style;
	}

	public boolean isUnderline()
	{
		try
		{
			if (this.getFont().getAttributes().get(TextAttribute.UNDERLINE) != TextAttribute.UNDERLINE_ON)
				return false;
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	public int getUnit()
	{
		return this.unit;
	}

	public FontFactory(FontFactory cpy, int style)
	{
		// Applies the style flags over the source font's attributes; size, name and other fields
		// are copied as they are, not recomputed.
		this.font = cpy.getFont().deriveFont(TextNormalizer
				.applyStyleFlags(cpy.getFont().getAttributes(), style, true));
		this.unit = cpy.unit;
		this.family = cpy.family;
		this.charSet = cpy.charSet;
		this.name = cpy.getName();
		this.gdiCompatible = cpy.isGdiCompatible();
		this.size = cpy.size;
	}

	private Font font;
	private byte charSet = 1;
	private boolean gdiCompatible = false;
	private boolean disposed = false;

	@Override
	public Object deepClone()
	{
		return this.cloneFont();
	}

	@Override
	public void dispose()
	{
		// getName, getSize and getUnit still work afterwards; getFont, and the methods that use
		// it, throw.
		this.font = null;
		this.disposed = true;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares only the wrapped AWT fonts; a disposed argument makes getFont throw.
		Font other = obj instanceof FontFactory ? ((FontFactory) (FontFactory) obj).getFont() : null;
		return other != null && getFont().equals(other);
	}

	@Override
	public int hashCode()
	{
		return getFont().hashCode();
	}

	@Override
	public String toString()
	{
		return "[Font: Name=" + getName() + ", Size=" + getSize() + ", Style=" + getStyle() + ", Units=" + getUnit() + "]";
	}

	protected Object cloneFont()
	{
		try
		{
			// Object.clone is shallow, so the clone shares the same Font and FontRegistry objects;
			// since this class is Cloneable, the checked exception is only rethrown unchecked.
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	public Font getFont()
	{
		// Thrown once dispose has run.
		if (disposed) throw new ArgumentException("Parameter is invalid");
		return font;
	}

	public FontFactory(FontRegistry family, float emSize)
	{
		this(family, emSize, 0, 3, (byte) 1, false);
	}

	public static FontFactory fromName(String familyName, float emSize, int style)
	{
		// The GDI flag is true exactly when the family name starts with '@'.
		return new FontFactory(familyName, emSize, style, 3, (byte) 1, isAtPrefixed(familyName));
	}

	public FontFactory(FontRegistry family, float emSize, int style, int unit, byte charSet, boolean gdiFontSmoothing)
	{
		if (family == null) throw new ArgumentNullException("family");
		this.family = family;
		initialize(this.family, emSize, style, unit, charSet, gdiFontSmoothing, false);
	}

	public FontFactory(String familyName, float emSize, int style, int unit, byte charSet, boolean gdiFontSmoothing)
	{
		// SymbolFontChecker maps the name to a FontRegistry; a null result throws
		// ArgumentNullException in the next constructor.
		this(SymbolFontChecker.getFamily(familyName), emSize, style, unit, charSet, gdiFontSmoothing);
	}

	public static FontFactory deriveFont3(FontFactory font, Map newAttributes)
	{
		Font awtFont = getAwtFont(font);
		// The copy gets the original's style, but the next line overwrites its font with the
		// original font derived by the given attributes; the size field is not updated even if the
		// map changes SIZE.
		FontFactory derivedFont = new FontFactory((FontFactory) font.deepClone(), font.getStyle());
		derivedFont.font = awtFont.deriveFont(newAttributes);
		return derivedFont;
	}

	public static FontFactory withSizeAndUnit(FontFactory font, float emSize, int unit)
	{
		FontFactory derivedFont = (FontFactory) font.deepClone();
		derivedFont.size = emSize;
		derivedFont.unit = unit;
		// Sets the AWT point size to emSize directly, without the unit-2 conversion that
		// initialize performs.
		derivedFont.font = font.font.deriveFont(emSize);
		return derivedFont;
	}

	private void initialize(final FontRegistry family, float emSize, int style, int unit, byte charSet, boolean gdiFontSmoothing, boolean gdiCompabible)
	{
		// Rejects NaN, infinities, zero and negatives.
		if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0)
			throw new ArgumentException("Parameter 'emSize' is invalid");

		if (unit == 1)
			throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");

		// Defers to FontRegistry.supportsStyle; the message names the style through EnumNames on
		// Report.
		if (!family.supportsStyle(style))
			throw new ArgumentException("Font '" + family.getName7() + "' does not support style '" +
					EnumNames.getName(Report.class, style) + "'");

		this.unit = unit;
		this.charSet = charSet;
		this.gdiCompatible = gdiFontSmoothing;

		Map<TextAttribute, Object> attrs = new HashMap<TextAttribute, Object>();
		// Starts from regular posture and weight; applyStyleFlags then receives this map together
		// with the style.
		attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

		// The size field keeps the caller's value in the caller's unit; only the AWT SIZE
		// attribute is converted.
		this.size = emSize;
		double fontSize = this.size;
		// the AWT font size is given in unit 2
		if (this.unit != 2)
		{
			fontSize = UnitConverter.convert(this.unit, 2, (double) this.size);
		}

		attrs.put(TextAttribute.SIZE, new Float(fontSize));
		attrs = TextNormalizer.applyStyleFlags(attrs, style, false);
		// resolveFont picks the face for style & 3, falling back to the first face.
		this.font = family.resolveFont(style).deriveFont(attrs);
		// The name comes from the resolved AWT font, which may differ from the requested family
		// name.
		this.name = font.getName();
	}

	private static boolean isAtPrefixed(String familyName)
	{
		// Null or empty names return false.
		return familyName != null && familyName.length() > 0 && familyName.charAt(0) == '@';
	}

	public static Font getAwtFont(FontFactory self)
	{
		if (self == null)
			return null;
		return self.getFont();
	}

}
