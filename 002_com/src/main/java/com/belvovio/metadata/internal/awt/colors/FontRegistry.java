/*
 * Represents a font family resolved through a font source. The constructor tries
 * FamilyNameFallback names until the source's table returns a face array. It takes the family name
 * from the first face and flags the five Java logical families as generic. Metric getters prefer a
 * FontRecord from the table, cached per style. Without one, they measure with AWT FontMetrics at
 * twice the em height and halve the result. FontFactory calls supportsStyle before building a
 * font, and it decides from those records or from the face array. Three generic families are built
 * once at class load; getSansSerif hands out a clone.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.common.StringHelper;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.families.FamilyNameFallback;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.families.GenericFamilies;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.families.SymbolFontChecker;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.metrics.FontRecord;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.metrics.FontRecordMap;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.sources.AngleRange;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.sources.TableReader;
import com.belvovio.metadata.internal.c.a.e.internal.graphics.TextNormalizer;
import com.belvovio.metadata.internal.bundled.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.bundled.imaging.core.system.exceptions.ArgumentNullException;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

public final class FontRegistry implements Cloneable
{

	private static final FontRegistry serif;
	private static final FontRegistry sansSerif;
	private static final FontRegistry monospace;
	/**
	 * Shared source used when neither a source argument nor the checker's default source is
	 * supplied.
	 */
	private static final TableReader defaultFontSource = new TableReader();
	/**
	 * A bare AWT Container used only to obtain FontMetrics.
	 */
	private static final Container metricsContainer = new Container();

	private AngleRange fontSource;
	private String name;
	/**
	 * Both caches are per instance and keyed by style; a shallow clone shares them with its
	 * original.
	 */
	private Map<Integer, FontMetrics> metricsCache = new HashMap<Integer, FontMetrics>();
	private Map<Integer, FontRecord> metricsInfoCache = new HashMap<Integer, FontRecord>();
	/**
	 * Indexed by style & 3, so it needs at least four slots; slot 0 is the fallback face and must
	 * be non-null.
	 */
	private Font[] fonts;
	private boolean generic;

	static
	{
		FontRegistry tempSerif = null;
		FontRegistry tempSansSerif = null;
		FontRegistry tempMonospace = null;
		tempSerif = GenericFamilies.fromKind(2);
		tempSansSerif = GenericFamilies.fromKind(1);
		tempMonospace = GenericFamilies.fromKind(0);
		serif = tempSerif;
		sansSerif = tempSansSerif;
		monospace = tempMonospace;
	}

	public FontRegistry(String name)
	{
		this(name, null);
	}

	public FontRegistry(String name, AngleRange fontSource)
	{
		initialize(name, fontSource);
	}

	public static FontRegistry getSansSerif()
	{
		// Object.clone is shallow, so each returned copy shares the face array and caches with the
		// static instance.
		return (FontRegistry) sansSerif.cloneFamily();
	}

	public String getName7()
	{
		return this.name;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (!(obj instanceof FontRegistry))
			return false;
		FontRegistry f = (FontRegistry) obj;
		return StringHelper
				.compareIgnoreCase(this.getName7(), f.getName7(), true) == 0;
	}

	@Override
	public int hashCode()
	{
		return getName7().toLowerCase().hashCode();
	}

	@Override
	public String toString()
	{
		return StringHelper.format("[{0}: Name={1}]", new Object[]{this.getClass()
				.getName(),
				this.getName7()});
	}

	private void initialize(String name, AngleRange source)
	{
		if (name == null) throw new ArgumentNullException("name");

		// A null source is replaced by NumberUtil.coalesce of the checker's default source and the
		// shared defaultFontSource.
		if (source == null)
			this.fontSource = NumberUtil.coalesce(SymbolFontChecker.getDefaultSource(), defaultFontSource);
		else
			this.fontSource = source;

		String f = name;

		// try fallback names until one resolves or no other fallback is left
		while (true)
		{
			// The loop ends only when a lookup succeeds or FamilyNameFallback.next returns its
			// input unchanged.
			this.fonts = this.fontSource.getFontTable().getFonts(f);

			if (this.fonts != null) break;

			String p = FamilyNameFallback.next(f);

			if (f.equals(p)) break;

			f = p;
		}
		// f holds the last name tried, so the message names the final fallback, not the requested
		// name.
		if (this.fonts == null)
			throw new ArgumentException(StringHelper.format("FontFamily '{0}' not found", new Object[]{f}), f);

		if (this.fonts[0] == null)
			throw new ArgumentException(StringHelper.format("FontFamily '{0}' not supported", new Object[]{f}), f);

		// equals and hashCode compare this face-derived name case-insensitively, so two requests
		// that resolve to one family are equal.
		this.name = this.fonts[0].getFamily();
		String checkTypeName = this.name.toLowerCase();

		// Generic families later answer supportsStyle from the face array alone.
		this.generic =
				"sansserif".equals(checkTypeName)
						|| "serif".equals(checkTypeName)
						|| "monospaced".equals(checkTypeName)
						|| "dialog".equals(checkTypeName)
						|| "dialoginput".equals(checkTypeName);
	}

	private FontMetrics getMetrics(int style)
	{
		FontMetrics metrics = metricsCache.get(style);

		if (metrics == null)
		{
			Font font = this.resolveFont(style);
			Map attributes = TextNormalizer.applyStyleFlags(font.getAttributes(), style, true);
			// Measured at twice the em height and halved by the callers; an em height of 2048
			// measures at 4096, so an AWT ascent of 3700 is reported as 1850.
			attributes.put(TextAttribute.SIZE, (float) (getEmHeight(style) << 1));
			metrics = metricsContainer.getFontMetrics(font.deriveFont(attributes));
			metricsCache.put(style, metrics);
		}

		return metrics;
	}

	public FontRecord getMetricsInfo(int style)
	{
		FontRecord metrics = metricsInfoCache.get(style);

		if (metrics == null)
		{
			// A null record is stored, but get then returns null again, so the table lookup
			// repeats on each call.
			metrics = fontSource.getFontTable().getMetrics(this.getName7(), style);
			metricsInfoCache.put(style, metrics);
		}

		return metrics;
	}

	private FontRecordMap getFamilyInfo()
	{
		return fontSource.getFontTable().getFamilyInfo(getName7());
	}

	/**
	 * Each public metric getter uses the table record for the style when one exists, and otherwise
	 * the halved AWT measurement.
	 */
	public int getAscent3(int style)
	{
		FontRecord fontInfo = this.getMetricsInfo(style);
		return fontInfo == null ? this.getAscentFromFont(style) : fontInfo.getDescender();
	}

	public int getAscentFromFont(int style)
	{
		return this.getMetrics(style).getAscent() >> 1;
	}

	public int getDescent4(int style)
	{
		FontRecord fontInfo = this.getMetricsInfo(style);
		return fontInfo == null ? this.getDescentFromFont(style) : fontInfo.getLineGap();
	}

	private int getDescentFromFont(int style)
	{
		return this.getMetrics(style).getDescent() >> 1;
	}

	public int getEmHeight(int style)
	{
		FontRecord fontInfo = this.getMetricsInfo(style);
		return fontInfo == null ? this.getEmHeightDefault(style) : fontInfo.getAscender();
	}

	private int getEmHeightDefault(int style)
	{
		// Fixed em height used when the table has no record for the style.
		return 2048;
	}

	public int getLineSpacing(int style)
	{
		FontRecord fontInfo = this.getMetricsInfo(style);
		return fontInfo == null ? this.getLineSpacingFromFont(style) : fontInfo.getXMin();
	}

	private int getLineSpacingFromFont(int style)
	{
		return this.getMetrics(style).getHeight() >> 1;
	}

	public boolean supportsStyle(int style)
	{
		// For other families: a record makes the answer true; with no family info or no records,
		// the face array decides; an index mask of zero means true; otherwise false.
		if (this.generic) return this.hasFont(style);

		boolean supports = this.getMetricsInfo(style) != null;

		if (!supports)
		{
			FontRecordMap familyInfo = this.getFamilyInfo();
			if (familyInfo == null || familyInfo.getRecordCount() == 0) return this.hasFont(style);

			if (familyInfo.getIndexMask() == 0) return true;
		}

		return supports;
	}

	public boolean hasFont(int style)
	{
		// Because resolveFont falls back to slot 0, which initialize requires to be non-null, this
		// returns true for every style.
		return this.resolveFont(style) != null;
	}

	Font resolveFont(int style)
	{
		// a missing face falls back to the first one
		Font fontAdv = this.fonts[style & 3];
		Font font = fontAdv == null ? this.fonts[0] : fontAdv;
		return font;
	}

	protected Object cloneFamily()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

}
