/*
 * Describes the font-variant-caps longhand: its property name, its default of normal, and a static
 * map from CSS keywords to CssValues.Colors entries. Keyword parsing itself is left to the
 * inherited NamedTypeReader. The font-variant shorthand checks this map to send caps keywords to
 * this longhand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.propertyreaders.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class FontVariantCapsProperty extends NamedTypeReader
{
	/**
	 * Populated by the static block when the class loads and shared by all instances.
	 * getLookupTable hands out this same object, so changes made here show up in the shorthand's
	 * routing.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	@Override
	public String getTypeName()
	{
		return "font-variant-caps";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.FontVariantCaps;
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
		keywords.put("small-caps", CssValues.Colors.smallCaps);
		keywords.put("all-small-caps", CssValues.Colors.allSmallCaps);
		keywords.put("petite-caps", CssValues.Colors.petiteCaps);
		keywords.put("all-petite-caps", CssValues.Colors.allPetiteCaps);
		keywords.put("unicase", CssValues.Colors.unicase);
		keywords.put("titling-caps", CssValues.Colors.titlingCaps);
	}
}
