/*
 * Parses and computes counter-increment. parse turns the term chain into none or into a flat list
 * of counter-name identifiers and NumericValue amounts. computeValue then rebuilds that list so
 * every name is followed by an amount, inserting the default step of 1 wherever no number was
 * written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.NumericValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.StringValue;

public class CounterIncrementProperty extends LookupProperty {

    /**
     * none is the only keyword, so any other identifier is taken as a counter name.
     */
    private static CssKeywordMap<CSSValue> keywords = new CssKeywordMap<CSSValue>(CSSValue.class);
    static {
        keywords.add("none", CssValues.CSSKeywords.None);
    }

    @Override
    public String getName() {
        return "counter-increment";
    }

    @Override
    public OperatorCode getId() {
        return OperatorCode.CounterIncrement;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.CSSKeywords.None;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue parse(CSSTerm arg, CascadeResolver resolver) {
        CSSValueList result = new CSSValueList();
        for (; arg != null; arg = arg.getNext()) {
            switch (arg.getType()) {
                // A number may not be directly followed by another number, so "a 1 2" is rejected.
                // Otherwise it is stored as a NumericValue with type 1, which is what computeValue
                // looks for when deciding that an amount was given.
                case 13: // number
                    if (arg.getNext() != null) {
                        if (arg.getNext().getType() == 13) {
                            throw CSSErrorFactory.invalidValue(getName());
                        }
                    }
                    result.add(new NumericValue(arg.getNumber(), 1));
                    break;

                case 35: // identifier
                    CSSValue kw = getKeywords().get(arg.getValue());
                    // none is valid only as the sole term. With any neighbour, as in "none a" or
                    // "a none", it raises unexpectedKeyword.
                    if (kw != null) {
                        if (arg.getPrevious() != null || arg.getNext() != null) {
                            throw CSSErrorFactory.unexpectedKeyword(arg.getValue());
                        }

                        return CssValues.CSSKeywords.None;
                    }
                    // Every other identifier is a counter name, and repeated names are kept as
                    // separate entries.
                    result.add(StringValue.createIdentifier(arg.getValue()));
                    break;

                default:
                    throw CSSErrorFactory.unexpectedTerm(arg.getType());
            }
        }

        return result;
    }

    @Override
    public CSSValue computeValue(Element element, CascadeResolver resolver, String pseudoElement, CssProperty property, CSSValue value, int specificity) {
        if (CSSValue.op_Equality(value, CssValues.CSSKeywords.None)) {
            return value;
        }

        // After copying each entry, the loop looks at the next one. If its primitive type has 1 in
        // the low 16 bits, it is copied as the amount and skipped; otherwise an amount of 1 is
        // inserted. For "a b 3", a gets 1, then b takes 3 and i jumps past it, so the result is a
        // 1 b 3.
        CSSValueList valueList = (CSSValueList)value;
        CSSValueList l = new CSSValueList();
        for (int i = 0; i < valueList.getLength(); i++) {
            l.add(valueList.get_Item(i));
            if (i + 1 != valueList.getLength()) {
                if ((((CSSPrimitiveValue)valueList.get_Item(i + 1)).getPrimitiveType() & 0xffff) == 1) {
                    l.add(valueList.get_Item(i + 1));
                    i++;
                }
                else {
                    l.add(new NumericValue(1, 1));
                }
            }
            else {
                // A name in the last position has nothing after it, so it gets the default step of
                // 1.
                l.add(new NumericValue(1, 1));
            }
        }

        return l;
    }
}
