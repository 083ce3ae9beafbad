/*
 * Provides the cue-before name, Key and keyword table to KeywordParser, which performs the actual
 * parsing.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.keywords.Keywords;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.parsers.KeywordParser;

public class CueBeforeProperty extends KeywordParser
{
	/**
	 * Static single-entry table mapping none, filled at class load and returned unchanged by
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
		return "cue-before";
	}

	@Override
	public Key getKey() {
		return Key.CUE_BEFORE;
	}

	@Override
	public KeyedList<CssValue> getKeywordTable() {
		return keywords;
	}
}
