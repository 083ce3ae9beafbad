/*
 * Finds fonts in two tiers. Each lookup first asks a FontManager built from the caller's font
 * sources, and only if that returns null does it ask the global finder from FontFactory. Fonts
 * from the supplied sources therefore take precedence, and findFont in the base class runs this
 * two-tier search for every fallback step it tries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

/**
 * Represents a composite font finder.
 * 
 */
public class CompositeFontFinder extends AbstractFontFinder
{
	/**
	 * Gets the underlying font finder.
	 * 
	 */
	final private FontManager finder;

	/**
	 * Constructs a new instance of the composite font finder.
	 * 
	 * @param fontSources An array of favorite font sources.
	 */
	public CompositeFontFinder(FontSource[] fontSources)
	{
		// Every source is loaded once, here, so lookups later only search data already in memory.
		this.finder = new FontManager(fontSources);
	}

	/**
	 * Finds font by family name.
	 * 
	 * @param fontName The name of the font family.
	 * @param fontStyle Style of a font.
	 * @return Specified font.
	 */
	@Override
	public TrueTypeFont findFontByName(String fontName, int fontStyle)
	{
		TrueTypeFont font = finder.findFont(fontName, fontStyle);
		if (font == null)
		{
			// This runs only on a miss, so a name present in the supplied sources never reaches
			// the global finder.
			font = FontFactory.getFontFinder().findFontByName(fontName, fontStyle);
		}

		return font;
	}

	/**
	 * Finds any installed font on the system.
	 * 
	 * @param fontStyle Style of a font.
	 * @return Any font on the system.
	 */
	@Override
	public TrueTypeFont findDefaultFont(int fontStyle)
	{
		TrueTypeFont font = finder.findDefaultFont(fontStyle);
		if (font == null)
		{
			font = FontFactory.getFontFinder().findDefaultFont(fontStyle);
		}

		return font;
	}

	/**
	 * Finds any installed font on the system.
	 * 
	 * @return Any font on the system.
	 */
	@Override
	public TrueTypeFont findAnyFont()
	{
		TrueTypeFont font = finder.findAnyFont();
		if (font == null)
		{
			font = FontFactory.getFontFinder().findAnyFont();
		}

		return font;
	}
}
