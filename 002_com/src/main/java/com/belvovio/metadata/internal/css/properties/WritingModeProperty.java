/*
 * Defines the inherited writing-mode property with a HORIZONTAL_TB default and three keywords:
 * horizontal-tb, vertical-rl and vertical-lr. Parsing is left to CssKeywordProperty.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class WritingModeProperty extends CssKeywordProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "writing-mode";
	}

	@Override
	public int getPropertyId()
	{
		return 288;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.CssKeywords.HORIZONTAL_TB;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	/**
	 * Filled at class initialization. Keys use the hyphenated CSS spelling, and each maps to the
	 * upper-case constant of the same name; for example, vertical-rl maps to VERTICAL_RL.
	 */
	static
	{
		keywords.put("horizontal-tb", CssValues.CssKeywords.HORIZONTAL_TB);
		keywords.put("vertical-rl", CssValues.CssKeywords.VERTICAL_RL);
		keywords.put("vertical-lr", CssValues.CssKeywords.VERTICAL_LR);
	}
}
