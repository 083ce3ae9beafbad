/*
 * Handles the non-inherited border-top-left-radius property as a list of at most two values.
 * parseValue keeps every term in the chain and rejects longer lists. resolveValue pads a one-item
 * list to two before handing it to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;

public class BorderTopLeftRadiusProperty extends CssListProperty {
    @Override
    public String getName() {
        return "border-top-left-radius";
    }

    @Override
    public OperatorCode getKind() {
        return OperatorCode.BorderTopLeftRadius;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(new CSSValue[]{CSSKeywords.ZERO});
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver cascadeResolver) {
        // A null term yields an empty list, which passes the length check and is returned as is.
        CSSValueList valueList = new CSSValueList();
        while (term != null) {
            valueList.add(super.parseValue(term, cascadeResolver));
            term = term.getNext();
        }
        if (valueList.getLength() > 2) {
            throw CSSErrorFactory.invalidValue(valueList.getCSSText());
        }
        return valueList;
    }

    @Override
    public CSSValue resolveValue(Element element, CascadeResolver cascadeResolver, String name, CssProperty cssProperty, CSSValue value, int flags) {
        // value must be a CSSValueList; anything else raises ClassCastException.
        CSSValueList valueList = (CSSValueList) value;
        // The list is changed in place. A one-item list such as [4px], including the initial
        // [ZERO], becomes [4px, 4px] and keeps that length on later calls. An empty list is passed
        // on untouched.
        if (valueList.getLength() == 1) {
            valueList.add(valueList.get_Item(0));
        }
        return super.resolveValue(element, cascadeResolver, name, cssProperty, valueList, flags);
    }
}
