/*
 * Caches FontHandle lookups by font name and by a packed key of size, opacity, tracking, spread
 * method and system flag. On a miss it asks four providers in a fixed order: this cache's primary
 * and substitute providers, then the system and builtin providers that every instance shares. A
 * static version counter rises whenever shared system fonts change. Each instance compares that
 * counter with its own copy at the start of getFontInstance and drops its whole cache when they
 * differ. Metric lookups use the same providers but are not cached.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.CustomFontSource;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.SystemFontSource;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

class FontCache implements Disposable
{
	/**
	 * Version seen at the last refresh; it and globalVersion both start at 0, so a new instance
	 * begins in step.
	 */
	private int lastVersion;
	/**
	 * Outer key is the font name; inner key is the packed value computed in getFontInstance.
	 */
	private final Dictionary2<String, Dictionary2<Integer, FontHandle>> fontCacheByName;
	private final FontStore fontSource;
	private final FontProvider primaryFonts;
	private FontProvider substituteFonts;
	private static int globalVersion;
	private static final FontProvider systemFonts;
	private static final BuiltinFontSource builtinFonts;
	private final FontProvider[] fontProviders;

	public FontCache(FontResourceSet resources)
	{
		this.fontCacheByName = new Dictionary2<String, Dictionary2<Integer, FontHandle>>();
		this.fontSource = new FontStore();
		this.primaryFonts = new FontProvider(5, this.getFontSource());
		String[] includeFonts = null;
		byte[][] fontData = null;
		if (resources != null)
		{
			includeFonts = resources.getFontNames();
			fontData = resources.getFontData();
		}
		// When resources is null, the substitute source is built from null names and null data.
		CustomFontSource fontLoader = new CustomFontSource(includeFonts, fontData);
		this.substituteFonts = new FontProvider(fontLoader);
		// Array order is priority: the first provider returning non-null wins in both lookups.
		this.fontProviders = new FontProvider[]{this.primaryFonts, this.substituteFonts, FontCache.systemFonts, FontCache.builtinFonts};
	}

	public final FontStore getFontSource()
	{
		return this.fontSource;
	}

	public final FontHandle getFontInstance(String fontName, byte fontSize, int opacity, float tracking, int spreadMethod, boolean useSystemFont)
	{
		// Runs before the lookup so handles cached before a registerFontData call are not
		// returned.
		this.refreshIfStale();
		FontHandle instance = null;
		// Because + binds tighter than << and ^, the key is ((size<<8)+opacity)<<12, plus
		// tracking×10 masked to 12 bits, shifted left 4, plus spreadMethod, with all bits inverted
		// when useSystemFont is set. Size 12, opacity 255, tracking 0 and spread 0 give 218038272.
		Dictionary2<Integer, FontHandle> fontCache = null;
		// packs all font parameters into a single cache key
		int num = (((((fontSize & 0xFF) << 8) + (opacity & 0xFF) << 12) + (TypeConverter.toInt32(tracking * 10.0f, 13) & 0xFFF) << 4) + spreadMethod ^ (useSystemFont ? -1 : 0));

		Dictionary2<Integer, FontHandle>[] cacheHolder = new Dictionary2[]{fontCache};
		// Single-element arrays act as out parameters for tryGetValue.
		boolean found = this.fontCacheByName.tryGetValue(fontName, cacheHolder);
		fontCache = cacheHolder[0];
		if (found)
		{
			FontHandle[] instanceHolder = new FontHandle[]{instance};
			found = fontCache.tryGetValue(num, instanceHolder);
			instance = instanceHolder[0];
			if (found)
			{
				return instance;
			}
		}

		FontProvider[] providers = this.fontProviders;
		for (FontProvider fontProvider : providers)
		{
			instance = fontProvider.getFont(fontName, fontSize, opacity, tracking, spreadMethod, useSystemFont);
			if (instance != null)
			{
				break;
			}
		}

		// Null means the name was never seen; an existing inner table means only this key was
		// missing.
		if (fontCache == null)
		{
			fontCache = new Dictionary2<Integer, FontHandle>();
			this.fontCacheByName.addItem(fontName, fontCache);
		}

		// Stored even when every provider returned null, so a repeat request gets null from the
		// cache until it is cleared.
		fontCache.addItem(num, instance);
		return instance;
	}

	public final Font2 findFontMetrics(String fontFamily, float fontSize, int fontStyle)
	{
		FontProvider[] providers = this.fontProviders;
		for (FontProvider fontProvider : providers)
		{
			Font2 metrics = fontProvider.getFontMetrics(fontFamily, fontSize, fontStyle);
			if (metrics != null)
			{
				return metrics;
			}
		}

		return null;
	}

	/**
	 * Adds to the shared system source, then bumps the version, so every FontCache clears its
	 * handles on its next getFontInstance.
	 */
	public static void registerFontData(byte[] data)
	{
		SystemFontSource.getInstance().addFontData(data);
		invalidateGlobalCache();
	}

	public static void invalidateGlobalCache()
	{
		FontCache.systemFonts.clear();
		++FontCache.globalVersion;
	}

	public final void clearPrimaryFonts()
	{
		this.primaryFonts.clear();
		// Cached handles may have come from the primary provider, so they are dropped too.
		this.clearGlyphCache();
	}

	public final void clearBuiltinFonts()
	{
		// The builtin provider is static, so this clears it for all instances but leaves cached
		// handles in place.
		FontCache.builtinFonts.clear();
	}

	public final void clearGlyphCache()
	{
		this.fontCacheByName.clear();
	}

	@Override
	public final void dispose()
	{
		this.getFontSource().dispose();
		FontProvider[] providers = this.fontProviders;
		for (FontProvider fontProvider : providers)
		{
			// System and builtin fonts are shared by every cache and stay loaded.
			if (fontProvider == FontCache.systemFonts || fontProvider == FontCache.builtinFonts)
			{
				continue;
			}
			fontProvider.release();
		}

		this.primaryFonts.release();
		this.substituteFonts.release();
	}

	private void refreshIfStale()
	{
		if (this.lastVersion != FontCache.globalVersion)
		{
			this.clearGlyphCache();
			this.lastVersion = FontCache.globalVersion;
		}
	}

	static
	{
		FontCache.globalVersion = 0;
		systemFonts = new FontProvider(SystemFontSource.getInstance());
		builtinFonts = new BuiltinFontSource();
	}
}
