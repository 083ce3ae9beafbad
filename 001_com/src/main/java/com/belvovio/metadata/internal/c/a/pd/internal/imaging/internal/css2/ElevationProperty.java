/*
 * Keyword reader for the elevation property, built on TableTypeReader. A static table maps five
 * keywords to shared CssValues constants, and the default is level. Unlike the other readers in
 * this package, it reports isArrayType as true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.TableTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class ElevationProperty extends TableTypeReader
{
	/**
	 * Filled once by the static block and shared by every instance.
	 */
	private static KeywordMap<CssValue> keywordValues;

	static
	{
		keywordValues = new KeywordMap<CssValue>();
		keywordValues.put("below", CssValues.Colors.below);
		keywordValues.put("level", CssValues.Colors.level);
		keywordValues.put("above", CssValues.Colors.above);
		keywordValues.put("higher", CssValues.Colors.higher);
		keywordValues.put("lower", CssValues.Colors.lower);
	}

	@Override
	public String getTypeName()
	{
		return "elevation";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.Elevation;
	}

	@Override
	public boolean isArrayType()
	{
		// Returns true, while every other reader shown here returns false.
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// The default, level, is also a key in the table.
		return CssValues.Colors.level;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywordValues;
	}
}
