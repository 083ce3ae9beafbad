/*
 * Keyword reader for drop-initial-before-adjust, built on CollectionTypeReader rather than
 * NamedTypeReader. A static table holds six alignment keywords, each mapped to a shared CssValues
 * constant. The overrides supply the property name, CodeType, a non-array flag, the default and
 * the table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class DropInitialBeforeAdjustProperty extends CollectionTypeReader
{
	/**
	 * Filled once in the static block and shared by all instances of this reader.
	 */
	private static KeywordMap<CssValue> keywordValues;

	static
	{
		keywordValues = new KeywordMap<CssValue>();
		keywordValues.put("before-edge", CssValues.Colors.beforeEdge);
		keywordValues.put("text-before-edge", CssValues.Colors.textBeforeEdge);
		keywordValues.put("central", CssValues.Colors.central);
		keywordValues.put("middle", CssValues.Colors.middle);
		keywordValues.put("hanging", CssValues.Colors.hanging);
		keywordValues.put("mathematical", CssValues.Colors.mathematical);
	}

	@Override
	public String getTypeName()
	{
		return "drop-initial-before-adjust";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.DropInitialBeforeAdjust;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// The default, text-before-edge, is one of the six keys in the table.
		return CssValues.Colors.textBeforeEdge;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		// Hands out the shared map itself, not a per-instance table.
		return keywordValues;
	}
}
