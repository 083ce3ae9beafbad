/*
 * Maps each font-stretch width word to its shared keyword value and reports id 118 and normal as
 * the fallback value. The keyword base class takes the map from getKeywords. The words run from
 * ultra-condensed to ultra-expanded with normal in the middle, and normal doubles as the default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;

/**
 * Keyword property for font-stretch with nine width keywords. It is inherited, so an element
 * without its own value takes its parent's value.
 */
public class FontStretchProperty extends CssKeywordProperty
{
	/**
	 * Populated by the static block after this declaration. Swapping the two would make the puts
	 * hit a null field at class load.
	 */
	private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	@Override
	public String getName() 
	{
		return "font-stretch";
	}

	@Override
	public int getId() 
	{
		return 118;
	}

	@Override
	public boolean isInherited() 
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue() 
	{
		// This is the same constant the word normal maps to, so a default and an explicit normal
		// compare equal by reference.
		return CssValues.CssKeywords.keywordNormal;
	}

static
{
keywords.put("ultra-condensed", CssValues.CssKeywords.keywordUltraCondensed);
keywords.put("extra-condensed", CssValues.CssKeywords.keywordExtraCondensed);
keywords.put("condensed", CssValues.CssKeywords.keywordCondensed);
keywords.put("semi-condensed", CssValues.CssKeywords.keywordSemiCondensed);
keywords.put("normal", CssValues.CssKeywords.keywordNormal);
keywords.put("semi-expanded", CssValues.CssKeywords.keywordSemiExpanded);
keywords.put("expanded", CssValues.CssKeywords.keywordExpanded);
keywords.put("extra-expanded", CssValues.CssKeywords.keywordExtraExpanded);
keywords.put("ultra-expanded", CssValues.CssKeywords.keywordUltraExpanded);
}

	@Override
	public KeywordMap<CssValue> getKeywords() 
	{
		return keywords;
	}
}
