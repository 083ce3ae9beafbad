/*
 * Describes border-collapse as an inherited keyword property that reports id 39 and a default, and
 * gives its keyword base class a map from its two accepted words to shared keyword values.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;

public class BorderCollapseProperty extends CssKeywordProperty
{
	/**
	 * Filled once by the static block below. Java runs static initializers in textual order, so
	 * this declaration must stay above that block.
	 */
	private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	@Override
	public String getName() 
	{
		return "border-collapse";
	}

	@Override
	public int getId() 
	{
		return 39;
	}

	@Override
	public boolean isInherited() 
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue() 
	{
		return CssValues.CssKeywords.keywordSeparate;
	}

static
{
keywords.put("collapse", CssValues.CssKeywords.keywordCollapse);
keywords.put("separate", CssValues.CssKeywords.keywordSeparate);
}

	@Override
	public KeywordMap<CssValue> getKeywords() 
	{
		return keywords;
	}
}
