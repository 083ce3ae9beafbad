/*
 * Defines the inherited ruby-overhang property, whose NONE default is also listed in its keyword
 * table alongside auto, start and end.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class RubyOverhangProperty extends CssKeywordProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "ruby-overhang";
	}

	@Override
	public int getPropertyId()
	{
		return 226;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// This is the same shared constant that the none entry maps to, so the default and the
		// value looked up for none are the identical object.
		return CssValues.CssKeywords.NONE;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	/**
	 * Filled once when the class initializes; every instance reads this one table.
	 */
	static
	{
		keywords.put("auto", CssValues.CssKeywords.AUTO);
		keywords.put("start", CssValues.CssKeywords.START);
		keywords.put("end", CssValues.CssKeywords.END);
		keywords.put("none", CssValues.CssKeywords.NONE);
	}
}
