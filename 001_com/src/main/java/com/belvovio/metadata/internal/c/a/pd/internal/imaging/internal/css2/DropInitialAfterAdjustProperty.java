/*
 * Defines the drop-initial-after-adjust property for CollectionTypeReader by overriding its hooks:
 * name, CodeType, single-value flag, default, and a static table of seven alignment keywords. Each
 * keyword maps to a shared CssValues constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.CodeType;

public class DropInitialAfterAdjustProperty extends CollectionTypeReader
{
	/**
	 * Filled once by the static block below when the class initializes. Every instance returns
	 * this same map from getLookupTable.
	 */
	private static KeywordMap<CssValue> keywordValues;

	static
	{
		keywordValues = new KeywordMap<CssValue>();
		keywordValues.add("central", CssValues.Colors.central);
		keywordValues.add("middle", CssValues.Colors.middle);
		keywordValues.add("after-edge", CssValues.Colors.afterEdge);
		keywordValues.add("text-after-edge", CssValues.Colors.textAfterEdge);
		keywordValues.add("ideographic", CssValues.Colors.ideographic);
		keywordValues.add("alphabetic", CssValues.Colors.alphabetic);
		keywordValues.add("mathematical", CssValues.Colors.mathematical);
	}

	public DropInitialAfterAdjustProperty()
	{
	}

	@Override
	public String getTypeName()
	{
		return "drop-initial-after-adjust";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.DropInitialAfterAdjust;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// text-after-edge is one of the seven table keywords, so the default is the same constant
		// that keyword's entry holds.
		return CssValues.Colors.textAfterEdge;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywordValues;
	}
}
