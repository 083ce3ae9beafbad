/*
 * Declares background-origin as a keyword property. Its accepted keywords are the three box values
 * in the static map, its initial value is padding-box, and it is not inherited, so an unset value
 * falls back to padding-box instead of the parent's value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;

public class BackgroundOriginProperty extends CssKeywordProperty
{
	@Override
	public String getName()
	{
		return "background-origin";
	}

	@Override
	public OperatorCode getType()
	{
		return OperatorCode.BACKGROUND_ORIGIN;
	}

	@Override
	public boolean isInherited()
	{
		// This reports false, so an unset value is reset to padding-box rather than taken from
		// the parent.
		return false;
	}

	@Override
	public CSSValue getInitialValue()
	{
		return CssValues.CSSKeywords.PADDING_BOX;
	}

	@Override
	public CssKeywordMap<CSSValue> getKeywords()
	{
		return keywordMap;
	}

	/**
	 * Built once when the class loads and shared by all instances; getKeywords returns this same
	 * map object.
	 */
	private static CssKeywordMap<CSSValue> keywordMap;

	static
	{
		keywordMap = new CssKeywordMap<>(CSSValue.class);

		// Each CSS keyword string is paired with its shared constant, so a match yields the same
		// object that getInitialValue returns for padding-box.
		keywordMap.put("border-box", CssValues.CSSKeywords.BORDER_BOX);
		keywordMap.put("padding-box", CssValues.CSSKeywords.PADDING_BOX);
		keywordMap.put("content-box", CssValues.CSSKeywords.CONTENT_BOX);
	}
}
