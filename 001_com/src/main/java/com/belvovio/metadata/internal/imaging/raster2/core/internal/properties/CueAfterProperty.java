/*
 * Declares cue-after for KeywordParser by supplying the property name, its Key and a keyword
 * table, and leaves all parsing to the superclass.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.keywords.Keywords;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.parsers.KeywordParser;

public class CueAfterProperty extends KeywordParser
{
	/**
	 * Built once at class load with none as its only entry, and shared by every instance through
	 * getKeywordTable.
	 */
	private static KeyedList<CssValue> keywords = new KeyedList<CssValue>();

	static
	{
		keywords.add("none", Keywords.none);
	}

	@Override
	public String getName()
	{
		return "cue-after";
	}

	@Override
	public Key getKey()
	{
		return Key.CUE_AFTER;
	}

	@Override
	public KeyedList<CssValue> getKeywordTable() {
		return keywords;
	}
}
