/*
 * Defines the inherited word-wrap property with a NORMAL default and the keywords normal and
 * break-word; parsing is inherited from ListValueProperty.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.ListValueProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class WordWrapProperty extends ListValueProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "word-wrap";
	}

	@Override
	public int getPropertyId()
	{
		return 290;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.CssKeywords.NORMAL;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	/**
	 * normal maps to the same constant getDefaultValue returns, so the default and the value
	 * looked up for normal are one object.
	 */
	static
	{
		keywords.put("normal", CssValues.CssKeywords.NORMAL);
		keywords.put("break-word", CssValues.CssKeywords.BREAK_WORD);
	}
}
