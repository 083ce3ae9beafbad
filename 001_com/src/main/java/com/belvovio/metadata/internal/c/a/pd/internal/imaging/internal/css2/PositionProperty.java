/*
 * Maps the position keywords static, relative, absolute and fixed to shared values through a
 * lookup table that the base reader queries. The property reports itself as a single value, not an
 * array, and falls back to Static. No parsing logic is added here; reading the value is left to
 * the base reader, which works from the lookup table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// The 'position' property determines how an element is positioned. Possible values are:
/// 
/// static, relative, absolute and fixed
/// 
public class PositionProperty extends NamedTypeReader
{
	/**
	 * A static table shared by every instance; it is filled once when the class loads, before any
	 * lookup can run.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	
	static
	{
		keywords.put("static", CssValues.Colors.Static);
		keywords.put("relative", CssValues.Colors.Relative);
		keywords.put("absolute", CssValues.Colors.Absolute);
		keywords.put("fixed", CssValues.Colors.Fixed);
	}

	@Override
	public String getTypeName()
	{
		return "position";
	}
	
	@Override
	public CodeType getValueKind()
	{
		return CodeType.Position;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// The default is the same shared Static instance that the table returns for "static".
		return CssValues.Colors.Static;
	}
	
	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywords;
	}
}
