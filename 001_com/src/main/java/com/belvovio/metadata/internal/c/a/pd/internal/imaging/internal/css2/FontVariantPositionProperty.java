/*
 * Describes the font-variant-position longhand: its property name, its default of normal, and a
 * three-entry static keyword map. Parsing is left to the inherited NamedTypeReader. The shorthand
 * checks this map last when it routes keywords.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.propertyreaders.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class FontVariantPositionProperty extends NamedTypeReader
{
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	@Override
	public String getTypeName()
	{
		return "font-variant-position";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.FontVariantPosition;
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
		keywords.put("sub", CssValues.Colors.sub);
		// The CSS keyword super is stored as CssValues.Colors.sup, so the key and the value name
		// differ.
		keywords.put("super", CssValues.Colors.sup);
	}
}
