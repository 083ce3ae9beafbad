/*
 * Keyword reader for the drop-initial-after-align property. A static table maps twelve keyword
 * strings to shared CssValues constants. The overrides report the property name, its CodeType, a
 * non-array flag, the default value and that table. Callers such as a shorthand writer can fetch
 * the table through getLookupTable to test whether a lowercased keyword belongs to this property.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class DropInitialAfterAlignProperty extends NamedTypeReader
{
	/**
	 * Static, so it is filled once when the class loads and every instance shares the same map.
	 */
	private static KeywordMap<CssValue> keywordValues;

	static
	{
		keywordValues = new KeywordMap<CssValue>();
		keywordValues.put("baseline", CssValues.Colors.baseline);
		keywordValues.put("use-script", CssValues.Colors.useScript);
		keywordValues.put("before-edge", CssValues.Colors.beforeEdge);
		keywordValues.put("text-before-edge", CssValues.Colors.textBeforeEdge);
		keywordValues.put("after-edge", CssValues.Colors.afterEdge);
		keywordValues.put("text-after-edge", CssValues.Colors.textAfterEdge);
		keywordValues.put("central", CssValues.Colors.central);
		keywordValues.put("middle", CssValues.Colors.middle);
		keywordValues.put("ideographic", CssValues.Colors.ideographic);
		keywordValues.put("alphabetic", CssValues.Colors.alphabetic);
		keywordValues.put("hanging", CssValues.Colors.hanging);
		keywordValues.put("mathematical", CssValues.Colors.mathematical);
	}

	@Override
	public String getTypeName()
	{
		return "drop-initial-after-align";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.DropInitialAfterAlign;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// The default, baseline, is also a key in the table, so it can be written explicitly as
		// well.
		return CssValues.Colors.baseline;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		// Returns the shared static map itself, so a caller that changes it changes it for every
		// instance.
		return keywordValues;
	}
}
