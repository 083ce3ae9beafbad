/*
 * Parses transition-duration as a comma-separated list of numeric values. Each term's type is
 * mapped to a unit code, and the items are wrapped in a CSSValueList created with the flag true.
 * It is not inherited and starts as a one-item list of 0 with unit code 15, the same list form
 * parseValue returns. The loop accepts value, comma, value and so on, and throws on anything else,
 * including a missing item after a comma.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ValueParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TransitionDurationProperty extends ValueParserBase {
    @Override
    public String getName() {
        return "transition-duration";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.TransitionDuration;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(true, new CSSValue[] { new CSSNumericItem(0.00f, 15) });
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        GenericList<CSSValue> items = new GenericList<CSSValue>();
        // A placeholder only: the switch either assigns 14 or 15 or throws, so 0 is never stored
        // in an item.
        int unit = 0;
        while (true) {
            // Type 31 gives unit code 14 and type 32 gives unit code 15. A null starting term
            // fails here with a NullPointerException.
            switch (term.getType()) {
                case 31:
                    unit = 14;
                    break;
                case 32:
                    unit = 15;
                    break;
                default:
                    throw unexpected(term.getType());
            }

            // Example: a single term 3 of type 31 yields a list with one item, 3 with unit code
            // 14, and the loop ends when getNext returns null.
            items.addItem(new CSSNumericItem(term.getNumber(), unit));
            term = term.getNext();
            if (term == null)
                break; // no more terms

            // items must be separated by a comma term
            if (0 != term.getType()) {
                throw unexpected(term.getType());
            }

            // Steps past the comma. A trailing comma is rejected as an unexpected comma.
            if (term.getNext() == null) {
                throw unexpected(term.getType());
            }
            term = term.getNext();
        }

        return new CSSValueList(true, items);
    }
}
