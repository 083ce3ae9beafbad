/*
 * Resolves volume through the base lookup with six keywords, then range-checks a numeric or
 * function result and replaces an out-of-range one with medium. The property is inherited and
 * starts at medium.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSFunctionValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class VolumeProperty extends LookupProperty
{
	/**
	 * Built once at class load and shared by all instances. The "medium" entry is the same
	 * constant used as the initial value and as the fallback in resolveValue.
	 */
	private static CssKeywordMap<CSSValue> keywords = new CssKeywordMap<CSSValue>(CSSValue.class);

	static
	{
		keywords.put("silent", CssValues.CSSKeywords.SILENT);
		keywords.put("x-soft", CssValues.CSSKeywords.X_SOFT);
		keywords.put("soft", CssValues.CSSKeywords.SOFT);
		keywords.put("medium", CssValues.CSSKeywords.MEDIUM);
		keywords.put("loud", CssValues.CSSKeywords.LOUD);
		keywords.put("x-loud", CssValues.CSSKeywords.X_LOUD);
	}

	@Override
	public String getName()
	{
		return "volume";
	}

	@Override
	public OperatorCode getVendorPrefix()
	{
		return OperatorCode.VOLUME;
	}

	@Override
	public boolean isInheritable()
	{
		return true;
	}

	@Override
	public CSSValue getInitialValue()
	{
		return CssValues.CSSKeywords.MEDIUM;
	}

	@Override
	public CssKeywordMap<CSSValue> getKeywords()
	{
		return keywords;
	}

	// values outside 0..100 fall back to "medium"
	@Override
	public CSSValue resolveValue(Element element, CascadeResolver resolver, String pseudoElement, CssProperty property, CSSValue value, int index)
	{
		// Base resolution runs first, so the range check sees the resolved value rather than the
		// declared one.
		CSSValue baseValue = super.resolveValue(element, resolver, pseudoElement, property, value, index);

		// item is set from the function form first, and a numeric result then overwrites it. Any
		// other result, such as a keyword, leaves item null and is returned unchanged.
		CSSValueItem item = ((ValueConverter.isInstanceOf(baseValue, CSSFunctionValueItem.class)) ? ValueConverter.castTo(baseValue, CSSFunctionValueItem.class) : null);

		if (ValueConverter.isInstanceOf(baseValue, CSSNumericItem.class))
		{
			item = ValueConverter.castTo(baseValue, CSSNumericItem.class);
		}

		if (item != null)
		{
			// The value is read by passing 1 to getFloatValue. Both bounds are inclusive, so 0 and
			// 100 pass, while -1 or 100.5 become medium.
			float floatValue = item.getFloatValue(1);
			if (floatValue < 0 || floatValue > 100)
			{
				return CssValues.CSSKeywords.MEDIUM;
			}
		}

		return baseValue;
	}
}
