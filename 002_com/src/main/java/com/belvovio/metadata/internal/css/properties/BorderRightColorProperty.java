/*
 * Defines border-right-color as a non-inherited color property built on the color parser base,
 * with current-color as its default. When resolving, an absent value, current-color or initial is
 * not parsed here but is handed to the context, which resolves the default looked up by key.
 * Anything else goes to the base color logic.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CssColorParser;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssExpression;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;
import com.belvovio.metadata.internal.ported.rendering.html.internal.valuetypes.CssValidityCheck;

public class BorderRightColorProperty extends CssColorParser
{
	@Override
	public String getName() 
	{
		return "border-right-color";
	}

	@Override
	public int getId() 
	{
		return 53;
	}

	@Override
	public boolean isInherited() 
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue() 
	{
		return CssValues.CssKeywords.keywordCurrentColor;
	}

	@Override
	public CssValue resolveColor(CssExpression left, CssContext context, String name, CssValidityCheck validity, CssValue value, int index)
	{
		// Missing, current-color and initial values resolve through property 72
		if (value == null || CssValues.CssKeywords.keywordCurrentColor == value || CssValues.CssKeywords.keywordInitial == value)
		{
			// Null counts as missing here, so the base class is never called with a null value.
			return context.resolveDefault(left, name, context.getIndexByKey(72));
		}

		return super.resolveColor(left, context, name, validity, value, index);
	}
}
