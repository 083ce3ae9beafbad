/*
 * Keyword reader for drop-initial-before-align. Its static table holds the same twelve keywords as
 * the after-align reader plus caps-height, thirteen entries in all. The overrides give the
 * property name, CodeType, a non-array flag, the default and the table. A change to the shared
 * keywords has to be made in both readers for them to stay in step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class DropInitialBeforeAlignProperty extends NamedTypeReader
{
	/**
	 * Shared by every instance and filled once when the class loads.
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
		// caps-height is the entry that the after-align table lacks, and it is also this reader's
		// default.
		keywordValues.put("caps-height", CssValues.Colors.capsHeight);
	}

	@Override
	public String getTypeName()
	{
		return "drop-initial-before-align";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.DropInitialBeforeAlign;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// Unlike the after-align reader, whose default is baseline, this default is caps-height.
		return CssValues.Colors.capsHeight;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywordValues;
	}
}
