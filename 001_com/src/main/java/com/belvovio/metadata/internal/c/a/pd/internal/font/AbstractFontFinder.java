/*
 * Resolves a font by trying more and more general lookups, and wraps the result in a
 * FontDescriptor. Subclasses supply three lookups: by family name, a style-dependent default, and
 * any font at all. findFont chains them in that order and stops at the first non-null face. The
 * createFont overloads all pass through findFont, so they either get a real face or fail with an
 * exception.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.xml.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;

/**
 * Base class for all font finders.
 * 
 */
public abstract class AbstractFontFinder
{
	/**
	 * Constructs a new instance of the font finder.
	 * 
	 */
	public AbstractFontFinder()
	{
	}

	/**
	 * Finds font by family name.
	 * 
	 * @param fontName The name of the font family.
	 * @param fontStyle Style of a font.
	 * @return Specified font.
	 */
	public abstract TrueTypeFont findFontByName(String fontName, int fontStyle);

	/**
	 * Finds any installed font on the system.
	 * 
	 * @param fontStyle Style of a font.
	 * @return Any font on the system.
	 */
	public abstract TrueTypeFont findDefaultFont(int fontStyle);

	/**
	 * Finds any installed font on the system.
	 * 
	 * @return Any font on the system.
	 */
	public abstract TrueTypeFont findAnyFont();

	/**
	 * Finds a font corresponding to the specification.
	 * 
	 * @param description The description of a font.
	 * @param fontStyle Style of a font.
	 * @param fontName The name of the font family.
	 * @return Suitable font or any other font on the system.
	 */
	public TrueTypeFont findFont(String description, int fontStyle, String fontName)
	{
		// The description is tried as a family name first. fontName is only a second choice, and
		// only when it has text, so a null or blank fontName goes straight to the defaults.
		TrueTypeFont result = findFontByName(description, fontStyle);

		if (result == null && MathUtil.hasText(fontName))
		{
			result = findFontByName(fontName, fontStyle);
		}

		if (result == null)
		{
			// The style-specific default comes before the style-less findAnyFont, so a matching
			// style is preferred whenever a default family exists.
			result = findDefaultFont(fontStyle);
		}

		if (result == null)
		{
			result = findAnyFont();
		}

		if (result == null)
		{
			// The method throws here instead of returning null. Callers such as createFont can
			// therefore pass the result straight into a FontDescriptor without a null check.
			throw new InvalidOperationException("Cannot find any fonts installed on the system.");
		}

		return result;
	}

	/**
	 * Finds the font in the installed font collection.
	 * 
	 * @param description The description of a font.
	 * @param emSize Size of the font.
	 * @param fontStyle Style of the font.
	 * @return Specified font.
	 */
	public FontDescriptor createFont(String description, float emSize, int fontStyle)
	{
		// The null fontName selects the String overload, so only the description and the fallbacks
		// take part in the lookup.
		return createFont(description, emSize, fontStyle, null);
	}

	/**
	 * Finds the font in the installed font collection.
	 * 
	 * @param description The description of a font.
	 * @param emSize Size of the font.
	 * @param fontStyle Style of the font.
	 * @param unit Unit of the font
	 * @return Specified font.
	 */
	public FontDescriptor createFont(String description, float emSize, int fontStyle, int unit)
	{
		// Same as the four-argument overload with a null fontName, but the unit is kept in the
		// descriptor.
		return createFont(description, emSize, fontStyle, null, unit);
	}

	/**
	 * Finds the font in the installed font collection.
	 * 
	 * @param description The description of a font.
	 * @param emSize Size of the font.
	 * @param fontStyle Style of the font.
	 * @param fontName The name of the font family.
	 * @return Specified font.
	 */
	public FontDescriptor createFont(String description, float emSize, int fontStyle, String fontName)
	{
		return new FontDescriptor(emSize, fontStyle, findFont(description, fontStyle, fontName));
	}

	/**
	 * Finds the font in the installed font collection.
	 * 
	 * @param description The description of a font.
	 * @param emSize Size of the font.
	 * @param fontStyle Style of the font.
	 * @param fontName The name of the font family.
	 * @param unit Unit of the font
	 * @return Specified font.
	 */
	public FontDescriptor createFont(String description, float emSize, int fontStyle, String fontName, int unit)
	{
		// The font is resolved before the descriptor is built, so a failed lookup throws before
		// any descriptor exists.
		return new FontDescriptor(emSize, fontStyle, findFont(description, fontStyle, fontName), unit);
	}

}
