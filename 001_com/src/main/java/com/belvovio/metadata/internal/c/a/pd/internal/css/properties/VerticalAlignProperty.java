/*
 * Maps the vertical-align keywords to shared keyword values and resolves values through the base
 * lookup. The one exception is the first-letter pseudo-element: there the value computes to the
 * initial baseline unless display computes to none. The property is not inherited and starts at
 * baseline.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class VerticalAlignProperty extends LookupProperty
{
	/**
	 * Built once by the static block and shared by every instance through getKeywords.
	 */
	private static CssKeywordMap<CSSValue> keywords = new CssKeywordMap<CSSValue>(CSSValue.class);

	static
	{
		keywords.put("baseline", CssValues.CSSKeywords.BASELINE);
		keywords.put("sub", CssValues.CSSKeywords.SUB);
		keywords.put("super", CssValues.CSSKeywords.SUPER);
		keywords.put("top", CssValues.CSSKeywords.TOP);
		keywords.put("text-top", CssValues.CSSKeywords.TEXT_TOP);
		keywords.put("middle", CssValues.CSSKeywords.MIDDLE);
		keywords.put("bottom", CssValues.CSSKeywords.BOTTOM);
		keywords.put("text-bottom", CssValues.CSSKeywords.TEXT_BOTTOM);
	}

	@Override
	public String getName()
	{
		return "vertical-align";
	}

	@Override
	public OperatorCode getVendorPrefix()
	{
		return OperatorCode.VERTICAL_ALIGN;
	}

	@Override
	public boolean isInheritable()
	{
		return false;
	}

	@Override
	public CSSValue getInitialValue()
	{
		return CssValues.CSSKeywords.BASELINE;
	}

	@Override
	public CssKeywordMap<CSSValue> getKeywords()
	{
		return keywords;
	}

	@Override
	public CSSValue resolveValue(Element element, CascadeResolver resolver, String pseudoElement, CssProperty property, CSSValue value, int index)
	{
		// Display is looked up before the pseudo-element test, so this lookup runs on every call,
		// plain elements included.
		CSSValue displayVal = resolver.getComputedValue(element, pseudoElement, resolver.getPropertyIndex(OperatorCode.DISPLAY));
		// A null or empty pseudoElement stops the test early and never reaches the string
		// comparison. If display computes to none, the declared value is resolved normally below.
		if (!StringHelper.isNullOrEmpty(pseudoElement) && StringHelper.isEqualOrdinal(pseudoElement, "first-letter") && CSSValue.op_Inequality(displayVal, CssValues.CSSKeywords.NONE))
		{
			return getInitialValue();
		}
		return super.resolveValue(element, resolver, pseudoElement, property, value, index);
	}
}
