/*
 * Describes the font-variant-ligatures longhand: its property name, its default of normal, and a
 * static map from CSS keywords to CssValues.Colors entries. Parsing is left to the inherited
 * NamedTypeReader. The font-variant shorthand reads this map to route ligature keywords to this
 * longhand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.propertyreaders.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class FontVariantLigaturesProperty extends NamedTypeReader
{
	/**
	 * Filled by the static block at class load and shared by all instances; getLookupTable returns
	 * it unchanged.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	@Override
	public String getTypeName()
	{
		return "font-variant-ligatures";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.FontVariantLigatures;
	}

	@Override
	public boolean isArrayType()
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.Colors.normal;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywords;
	}

	static {
		keywords.put("normal", CssValues.Colors.normal);
		// Among the shown font-variant maps, only this one contains none. The shorthand therefore
		// routes a bare none to the ligatures longhand alone.
		keywords.put("none", CssValues.Colors.none);
		keywords.put("common-ligatures", CssValues.Colors.commonLigatures);
		keywords.put("no-common-ligatures", CssValues.Colors.noCommonLigatures);
		keywords.put("discretionary-ligatures", CssValues.Colors.discretionaryLigatures);
		keywords.put("no-discretionary-ligatures", CssValues.Colors.noDiscretionaryLigatures);
		keywords.put("historical-ligatures", CssValues.Colors.historicalLigatures);
		keywords.put("no-historical-ligatures", CssValues.Colors.noHistoricalLigatures);
		keywords.put("contextual", CssValues.Colors.contextual);
		keywords.put("no-contextual", CssValues.Colors.noContextual);
	}
}
