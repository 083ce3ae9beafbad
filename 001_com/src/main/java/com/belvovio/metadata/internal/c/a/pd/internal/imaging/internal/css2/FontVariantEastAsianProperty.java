/*
 * Describes the font-variant-east-asian longhand: its property name, its default of normal, and a
 * static map from CSS keywords to CssValues.Colors entries. Parsing is left to the inherited
 * NamedTypeReader. The font-variant shorthand reads this map to decide which of its keywords
 * belong to this longhand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.propertyreaders.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class FontVariantEastAsianProperty extends NamedTypeReader
{
	/**
	 * Class-wide map filled in the static block. The shorthand checks these keys only after the
	 * alternates and caps maps, so a name present in one of those would be routed there first.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	@Override
	public String getTypeName()
	{
		return "font-variant-east-asian";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.FontVariantEastAsian;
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
		keywords.put("jis78", CssValues.Colors.jis78);
		keywords.put("jis83", CssValues.Colors.jis83);
		keywords.put("jis90", CssValues.Colors.jis90);
		keywords.put("jis04", CssValues.Colors.jis04);
		keywords.put("simplified", CssValues.Colors.simplified);
		keywords.put("traditional", CssValues.Colors.traditional);
		keywords.put("full-width", CssValues.Colors.fullWidth);
		keywords.put("proportional-width", CssValues.Colors.proportionalWidth);
		keywords.put("ruby", CssValues.Colors.ruby);
	}
}
