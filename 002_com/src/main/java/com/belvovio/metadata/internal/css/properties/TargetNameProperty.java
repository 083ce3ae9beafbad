/*
 * Defines the inherited target-name property with a CURRENT default and five keywords: current,
 * root, parent, new and modal. It extends ListValueProperty, so parsing and combining values come
 * from that base class rather than from this one.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.ListValueProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class TargetNameProperty extends ListValueProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "target-name";
	}

	@Override
	public int getPropertyId()
	{
		return 296;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// CURRENT is both the default and the value of the current entry in the table below.
		return CssValues.CssKeywords.CURRENT;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	static
	{
		keywords.put("current", CssValues.CssKeywords.CURRENT);
		keywords.put("root", CssValues.CssKeywords.ROOT);
		keywords.put("parent", CssValues.CssKeywords.PARENT);
		keywords.put("new", CssValues.CssKeywords.NEW);
		keywords.put("modal", CssValues.CssKeywords.MODAL);
	}
}
