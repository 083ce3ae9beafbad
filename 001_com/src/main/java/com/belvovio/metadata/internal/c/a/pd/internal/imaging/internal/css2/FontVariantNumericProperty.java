/*
 * Describes the font-variant-numeric longhand: its property name, its default of normal, and a
 * static map from CSS keywords to CssValues.Colors entries. Parsing is left to the inherited
 * NamedTypeReader. The font-variant shorthand checks this map after the alternates, caps,
 * east-asian and ligatures maps when it routes a keyword.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.propertyreaders.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class FontVariantNumericProperty extends NamedTypeReader
{
	/**
	 * Filled by the static block at class load and shared by every instance; getLookupTable
	 * returns this same map.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	@Override
	public String getTypeName()
	{
		return "font-variant-numeric";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.FontVariantNumeric;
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
		keywords.put("lining-nums", CssValues.Colors.liningNums);
		keywords.put("oldstyle-nums", CssValues.Colors.oldstyleNums);
		keywords.put("proportional-nums", CssValues.Colors.proportionalNums);
		keywords.put("tabular-nums", CssValues.Colors.tabularNums);
		keywords.put("diagonal-fractions", CssValues.Colors.diagonalFractions);
		keywords.put("stacked-fractions", CssValues.Colors.stackedFractions);
		keywords.put("ordinal", CssValues.Colors.ordinal);
		keywords.put("slashed-zero", CssValues.Colors.slashedZero);
	}
}
