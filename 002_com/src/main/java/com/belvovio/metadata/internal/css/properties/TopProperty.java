/*
 * Defines the non-inherited top property with an AUTO default. Its keyword table holds only auto,
 * so that is the only name this class maps to a keyword.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class TopProperty extends CompositeKeywordProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "top";
	}

	@Override
	public int getPropertyId()
	{
		return 262;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.CssKeywords.AUTO;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	/**
	 * The single entry's constant is also the one getDefaultValue returns.
	 */
	static
	{
		keywords.put("auto", CssValues.CssKeywords.AUTO);
	}
}
