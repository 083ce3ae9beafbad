/*
 * Handles word-spacing. parse keeps the base result but rejects one primitive type. resolveValue
 * turns normal into a numeric zero and passes every other value to the base resolver. The property
 * is inherited and starts at normal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class WordSpacingProperty extends LookupProperty
{
	/**
	 * Holds only normal, the property's single keyword; it is shared by all instances.
	 */
	private static CssKeywordMap<CSSValue> keywords = new CssKeywordMap<CSSValue>(CSSValue.class);

	static
	{
		keywords.put("normal", CssValues.CSSKeywords.NORMAL);
	}

	@Override
	public String getName()
	{
		return "word-spacing";
	}

	@Override
	public OperatorCode getVendorPrefix()
	{
		return OperatorCode.WORD_SPACING;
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
	public CSSValue resolveValue(Element element, CascadeResolver resolver, String pseudoElement, CssProperty property, CSSValue value, int index)
	{
		// normal becomes a new numeric item of 0, built with type code 5, so later code gets a
		// number instead of the keyword. A fresh item is created on each call.
		if (CSSValue.op_Equality(value, CssValues.CSSKeywords.NORMAL))
		{
			return new CSSNumericItem((float) 0, 5);
		}

		return super.resolveValue(element, resolver, pseudoElement, property, value, index);
	}

	// percentages are rejected for this property
	@Override
	public CSSValue parse(CSSTerm term, CascadeResolver resolver)
	{
	    // The base parse runs first, so its own errors are raised before the check below.
	    CSSValue value = super.parse(term, resolver);
        // The cast to CSSPrimitiveValue happens only after this value-type check, so values of
        // other types skip the primitive-type test.
        if (value.getCSSValueType() == 1)
        {
            if (((CSSPrimitiveValue) value).getPrimitiveType() == 2)
            {
                // The error is built from the value's CSS text, so it shows the value as written.
                throw ofText(value.getCSSText());
            }
        }
        return value;
	}
}
