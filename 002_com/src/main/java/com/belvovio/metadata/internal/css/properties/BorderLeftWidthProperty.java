/*
 * Defines the non-inherited border-left-width property: its name, numeric id, a MEDIUM default and
 * the thin/medium/thick table used by the composite keyword base. Resolution first asks the
 * context to evaluate the expression under keyword code 49. It forces ZERO when that evaluation
 * yields NONE or HIDDEN. It then maps INITIAL to MEDIUM and passes every other result to the
 * superclass.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.html.css.internal.helpers.CssValidityCheck;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class BorderLeftWidthProperty extends CompositeKeywordProperty
{
	/**
	 * Static, so every instance shares one table, which the static block below fills once;
	 * getKeywords returns this same map object.
	 */
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "border-left-width";
	}

	@Override
	public int getPropertyId()
	{
		return 50;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.CssKeywords.MEDIUM;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	static
	{
		keywords.put("thin", CssValues.CssKeywords.THIN);
		keywords.put("medium", CssValues.CssKeywords.MEDIUM);
		keywords.put("thick", CssValues.CssKeywords.THICK);
	}

	@Override
	public CssValue resolveValue(CssExpression expression, CssContext context, String propertyName, CssValidityCheck validator, CssValue result, int count)
	{
		CssValue borderStyle = context.evaluate(expression, propertyName, context.getKeywordCode(49));
		// A border without a visible style has no width.
		if ((CssValues.CssKeywords.NONE == borderStyle) || (CssValues.CssKeywords.HIDDEN == borderStyle))
		{
			// This return comes before the INITIAL check, so INITIAL with a NONE or HIDDEN
			// borderStyle still yields ZERO rather than MEDIUM. Both checks compare by reference
			// against the shared keyword constants.
			return CssValues.CssKeywords.ZERO;
		}
		if (result == CssValues.CssKeywords.INITIAL)
		{
			return CssValues.CssKeywords.MEDIUM;
		}
		return super.resolveValue(expression, context, propertyName, validator, result, count);
	}
}
