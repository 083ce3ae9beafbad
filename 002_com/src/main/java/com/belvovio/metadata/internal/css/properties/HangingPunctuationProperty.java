/*
 * Defines hanging-punctuation on the list-value base, supplying it five keywords, inheritance, id
 * 141 and none as the default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.ListValueProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;

public class HangingPunctuationProperty extends ListValueProperty
{
	/**
	 * Filled once at class load with none, first, last, allow-end and force-end. getKeywords
	 * returns this shared object itself.
	 */
	private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	@Override
	public String getName() 
	{
		return "hanging-punctuation";
	}

	@Override
	public int getId() 
	{
		return 141;
	}

	@Override
	public boolean isInherited() 
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue() 
	{
		// None is both the default and a registered keyword, so both routes yield the same shared
		// value.
		return CssValues.CssKeywords.keywordNone;
	}

static
{
keywords.put("none", CssValues.CssKeywords.keywordNone);
keywords.put("first", CssValues.CssKeywords.keywordFirst);
keywords.put("last", CssValues.CssKeywords.keywordLast);
keywords.put("allow-end", CssValues.CssKeywords.keywordAllowEnd);
keywords.put("force-end", CssValues.CssKeywords.keywordForceEnd);
}

	@Override
	public KeywordMap<CssValue> getKeywords() 
	{
		return keywords;
	}
}
