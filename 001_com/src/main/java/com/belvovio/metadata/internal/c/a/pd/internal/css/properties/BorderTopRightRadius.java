/*
 * Holds the top-right corner radius as a list of one or two values. parseValue parses each linked
 * term with the parent list parser and refuses more than two. resolveValue duplicates a lone
 * value, so a one-value list resolves as a horizontal and a vertical radius.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;

/**
 * Implementation of the `border-top-right-radius` property.
 */
public class BorderTopRightRadius extends CssListProperty {
    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.BORDER_TOP_RIGHT_RADIUS;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // A new list is built on each call, holding one zero that resolveValue later doubles.
        return new CSSValueList(new CSSValue[]{CssValues.CSSKeywords.zeroValue});
    }

    @Override
    public CSSValue parseValue(CSSTerm item, CascadeResolver evaluator) {
        CSSValueList ret = new CSSValueList();

        // Terms are chained through getNext, and the loop parses each in turn until the chain
        // ends; a null item yields an empty list.
        while (item != null) {
            CSSValue prop = super.parseValue(item, evaluator);
            ret.add(prop);
            item = item.getNext();
        }

        // Example: 4px 8px parses to two values, while 4px 8px 2px fails, reporting the list's CSS
        // text.
        if (ret.getLength() > 2)
            throw CSSErrorFactory.invalidValue(ret.getCSSText());

        return ret;
    }

    @Override
    public CSSValue resolveValue(Element element, CascadeResolver evaluator, String pseudoElement, CssProperty decl, CSSValue computed, int priority) {
        // The cast expects the computed value to be a CSSValueList, as parseValue and
        // getInitialValue produce. A single value is appended to that same list in place, so 4px
        // becomes 4px 4px before the parent resolves it.
        CSSValueList vals = (CSSValueList) computed;

        if (vals.getLength() == 1)
            vals.add(vals.get_Item(0));

        return super.resolveValue(element, evaluator, pseudoElement, decl, vals, priority);
    }
}
