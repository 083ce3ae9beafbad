/*
 * Parses transition-timing-function as a comma-separated list of keyword terms. Each single term
 * goes to the inherited CssKeywordProperty parsing, and the results are collected in a
 * CSSValueList built with the flag true. The keyword table holds only "ease", which is also the
 * single entry of the initial list. The property is not inherited.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TransitionTimingFunctionProperty extends CssKeywordProperty {
    /**
     * Final and filled once at class load, and getKeywords returns this same table to every
     * caller.
     */
    private static final CssKeywordMap<CSSValue> propertyValues;

    static {
        propertyValues = new CssKeywordMap<CSSValue>(CSSValue.class);
        propertyValues.put("ease", CSSKeywords.EASE);
    }

    @Override
    public String getName() {
        return "transition-timing-function";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.TransitionTimingFunction;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(true, new CSSValue[] { CSSKeywords.EASE });
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return propertyValues;
    }

    @Override
    public CSSValue parseValue(CSSTerm value, CascadeResolver resolver) {
        GenericList<CSSValue> items = new GenericList<CSSValue>();
        while (true) {
            // Only type-35 terms reach the keyword parser, so any other term type, including a
            // leading comma, is rejected before super.parseValue sees it.
            switch (value.getType()) {
                case 35:
                    // Each call passes one item term, and the loop itself, not the base parser,
                    // steps over the separators.
                    CSSValue item = super.parseValue(value, resolver);
                    items.addItem(item);
                    value = value.getNext();
                    if (value == null)
                        break; // no more terms; leaves the switch, then the loop

                    // The term after each item must be the type-0 separator, so "ease ease" throws
                    // at the second term.
                    if (0 != value.getType()) {
                        throw unexpected(value.getType());
                    }

                    // A separator with nothing after it is rejected instead of ending the list.
                    if (value.getNext() == null)
                        throw unexpected(value.getType());
                    value = value.getNext();
                    continue; // to next iteration
                default:
                    throw unexpected(value.getType());
            }

            break;
        }
        return new CSSValueList(true, items);
    }
}
