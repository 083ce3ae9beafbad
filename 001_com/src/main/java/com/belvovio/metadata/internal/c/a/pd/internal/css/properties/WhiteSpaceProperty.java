/*
 * Parses white-space as one of five keywords through the keyword base class, then swaps a parsed
 * initial for the concrete normal keyword. The property is inherited and starts at normal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class WhiteSpaceProperty extends CssKeywordProperty
{
	/**
	 * Static, so every instance sees the same five entries, which are filled once when the class
	 * loads.
	 */
	private static CssKeywordMap<CSSValue> keywords = new CssKeywordMap<CSSValue>(CSSValue.class);

	static
	{
		keywords.put("normal", CssValues.CSSKeywords.NORMAL);
		keywords.put("pre", CssValues.CSSKeywords.PRE);
		keywords.put("nowrap", CssValues.CSSKeywords.NOWRAP);
		keywords.put("pre-wrap", CssValues.CSSKeywords.PRE_WRAP);
		keywords.put("pre-line", CssValues.CSSKeywords.PRE_LINE);
	}

	@Override
	public String getName()
	{
		return "white-space";
	}

	@Override
	public OperatorCode getVendorPrefix()
	{
		return OperatorCode.WHITE_SPACE;
	}

	@Override
	public boolean isInheritable()
	{
		return true;
	}

	@Override
	public CSSValue getInitialValue()
	{
		return CssValues.CSSKeywords.NORMAL;
	}

	@Override
	public CssKeywordMap<CSSValue> getKeywords()
	{
		return keywords;
	}

	@Override
	public CSSValue parse(CSSTerm term, CascadeResolver resolver)
	{
		// Errors thrown by the base parse propagate unchanged; only a successful result reaches
		// the comparison below.
		CSSValue result = super.parse(term, resolver);
		// An "initial" result is swapped for the initial "normal" at parse time; "inherit" is kept,
		// so this property takes its parent's value through the keyword.
		if (CSSValue.op_Equality(result, CssValues.CSSKeywords.INITIAL))
		{
			// getInitialValue returns the shared NORMAL constant, so every initial declaration
			// ends up as the same object.
			return getInitialValue();
		}
		return result;
	}
}
