/*
 * Declares word-break as an inherited keyword property with four accepted keywords and normal as
 * its initial value. Parsing and resolution are left entirely to the keyword base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class WordBreakProperty extends CssKeywordProperty
{
	/**
	 * Built once at class load and shared by every instance through getKeywords.
	 */
	private static CssKeywordMap<CSSValue> keywords = new CssKeywordMap<CSSValue>(CSSValue.class);

	static
	{
		keywords.put("normal", CssValues.CSSKeywords.NORMAL);
		keywords.put("keep-all", CssValues.CSSKeywords.KEEP_ALL);
		keywords.put("break-all", CssValues.CSSKeywords.BREAK_ALL);
		keywords.put("break-word", CssValues.CSSKeywords.BREAK_WORD);
	}

	@Override
	public String getName()
	{
		return "word-break";
	}

	@Override
	public OperatorCode getVendorPrefix()
	{
		return OperatorCode.WORD_BREAK;
	}

	@Override
	public boolean isInheritable()
	{
		return true;
	}

	@Override
	public CSSValue getInitialValue()
	{
		// The same constant that the table stores under "normal".
		return CssValues.CSSKeywords.NORMAL;
	}

	@Override
	public CssKeywordMap<CSSValue> getKeywords()
	{
		return keywords;
	}
}
