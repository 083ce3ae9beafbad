/*
 * Defines the inherited direction property with its numeric id, an LTR default and a two-entry
 * table mapping ltr and rtl to their shared constants. Everything else comes from
 * CssKeywordProperty.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class DirectionProperty extends CssKeywordProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "direction";
	}

	@Override
	public int getPropertyId()
	{
		return 91;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.CssKeywords.LTR;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	/**
	 * Runs once at class initialization, so the static map is filled before any getKeywords call
	 * can return it.
	 */
	static
	{
		keywords.put("ltr", CssValues.CssKeywords.LTR);
		keywords.put("rtl", CssValues.CssKeywords.RTL);
	}
}
