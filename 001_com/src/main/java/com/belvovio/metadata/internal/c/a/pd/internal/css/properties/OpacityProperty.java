/*
 * Defines the CSS opacity property: a single number, not inherited, with an initial value of ONE.
 * parseValue turns an integer or real term into a CSSNumericItem and rejects every other term
 * type. computeValue lets the CssListProperty base compute the value first and then clamps the
 * result into the range 0 to 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;

public class OpacityProperty extends CssListProperty
{
    @Override
    public String getName()
    {
        return "opacity";
    }

    @Override
    public OperatorCode getGroup()
    {
        return OperatorCode.OPACITY;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CSSValue getInitialValue()
    {
        return CSSKeywords.ONE;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver context)
    {
        // Type 13 is read through getIntegerValue and type 14 through getRealValue; any other term
        // type throws unsupportedType.
        switch (term.getType())
        {
            case 13:
                return new CSSNumericItem(term.getIntegerValue(), 1);
            case 14:
                return new CSSNumericItem(term.getRealValue(), 1);
            default:
                throw CSSErrorFactory.unsupportedType(term.getType());
        }
    }

    @Override
    public CSSValue computeValue(
            Element _element,
            CascadeResolver cascade,
            String pseudoElement,
            CssProperty property,
            CSSValue value,
            int propertyIndex)
    {
        // The cast expects the base result to be a CSSNumericItem; any other kind of value throws
        // a ClassCastException here.
        CSSNumericItem number = (CSSNumericItem)super.computeValue(_element, cascade, pseudoElement, property, value, propertyIndex);

        // Return 0 for negative values, return 1 for values greater than one.
        float opacity = number.getFloatValue(number.getPrimitiveType());
        // Clamping examples: -0.5 gives ZERO, 1.5 gives ONE, and 0.3 returns the same number
        // object; exactly 0 or 1 reach the last branch unchanged.
        if (opacity < 0)
        {
            return CSSKeywords.ZERO;
        }
        else if (opacity > 1)
        {
            return CSSKeywords.ONE;
        }
        else
        {
            return number;
        }
    }
}
