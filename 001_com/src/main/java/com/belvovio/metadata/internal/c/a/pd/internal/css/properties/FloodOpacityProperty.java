/*
 * Describes the non-inherited flood-opacity property, whose initial value is the keyword ONE.
 * parseValue turns a single numeric token into a CSSNumericItem, and computeValue takes the value
 * computed by the base class and clamps it into 0 to 1, swapping out-of-range numbers for the
 * shared ZERO and ONE keywords.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.constants.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSNumericItem;

public class FloodOpacityProperty extends CssListProperty {
    @Override
    public String getName() {
        return "flood-opacity";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.FLOOD_OPACITY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.ONE;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        // Token type 13 is read through getIntegerValue and type 14 through getFloatValue; both
        // become a CSSNumericItem tagged with unit 1, and any other token type fails the
        // declaration.
        switch (term.getTokenType()) {
            case 13:
                return new CSSNumericItem(term.getIntegerValue(), 1);
            case 14:
                return new CSSNumericItem(term.getFloatValue(), 1);
            default:
                throw CSSErrorFactory.unexpectedToken(term.getTokenType());
        }
    }

    @Override
    public CSSValue computeValue(Element root, CascadeResolver resolver, String pseudoElement,
                                 CssProperty property, CSSValue value, int context) {
        // The cast assumes the base computation returns a CSSNumericItem. For example, 1.5 yields
        // ONE, -0.2 yields ZERO, and 0.4 returns the computed item itself.
        CSSNumericItem c = (CSSNumericItem)super.computeValue(root, resolver, pseudoElement, property, value, context);
        // clamp the opacity to the range [0, 1]
        float alphaValue = c.getFloatValue(c.getPrimitiveType());
        if (alphaValue < 0)
            return CSSKeywords.ZERO;
        if (alphaValue > 1)
            return CSSKeywords.ONE;
        return c;
    }
}
