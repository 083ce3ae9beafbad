/*
 * Defines the non-inherited position property with a STATIC default and four keywords: static,
 * relative, absolute and fixed. It supplies only metadata and the keyword table to
 * CssKeywordProperty.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class PositionProperty extends CssKeywordProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "position";
	}

	@Override
	public int getPropertyId()
	{
		// Returns a fixed id on every call; the ids returned by the property classes in this
		// package are all distinct.
		return 215;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.CssKeywords.STATIC;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	static
	{
		keywords.put("static", CssValues.CssKeywords.STATIC);
		keywords.put("relative", CssValues.CssKeywords.RELATIVE);
		keywords.put("absolute", CssValues.CssKeywords.ABSOLUTE);
		keywords.put("fixed", CssValues.CssKeywords.FIXED);
	}
}
