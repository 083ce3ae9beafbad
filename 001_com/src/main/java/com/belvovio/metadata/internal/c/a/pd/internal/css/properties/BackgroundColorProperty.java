/*
 * Computes background-color, which is not inherited and starts as transparent. A missing or
 * initial value is turned into transparent, and currentColor is turned into the element's computed
 * color; every other value is handed to the color parser base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssColorParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;

public class BackgroundColorProperty extends CssColorParser
{
	@Override
	public String getName()
	{
		return "background-color";
	}

	@Override
	public OperatorCode getType()
	{
		return OperatorCode.BACKGROUND_COLOR;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CSSValue getInitialValue()
	{
		return CssValues.CSSKeywords.TRANSPARENT;
	}

	@Override
	public CSSValue computeStyle(Element element, CascadeResolver resolver, String pseudoElement, CssProperty property, CSSValue value, int position)
	{
		// A null or initial value falls through to the superclass as transparent, so it still goes
		// through the base class's normal color computation.
		if (value == null
			|| CSSValue.op_Equality(CssValues.CSSKeywords.INITIAL, value))
		{
			value = CssValues.CSSKeywords.TRANSPARENT;
		}
		else if (CSSValue.op_Equality(CssValues.CSSKeywords.CURRENT_COLOR, value))
		{
			// Resolves to the element's computed color
			int propertyPosition = resolver.getPropertyIndex(OperatorCode.COLOR);
			// This returns early, so the computed color value for the same element and
			// pseudo-element is used as is, and the superclass never receives currentColor.
			return resolver.getComputedValue(element, pseudoElement, propertyPosition);
		}

		return super.computeStyle(element, resolver, pseudoElement, property, value, position);
	}
}
