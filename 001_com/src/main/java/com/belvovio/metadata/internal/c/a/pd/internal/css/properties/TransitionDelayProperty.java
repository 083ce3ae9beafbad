/*
 * Parses transition-delay as a comma-separated list of numbers, each tagged with a unit code
 * chosen from the term's type. parseValue walks the term chain, alternating value and comma, and
 * rejects any other shape. It wraps the items in a CSSValueList built with the flag true, the same
 * form getInitialValue uses. The property is not inherited, and its initial value is a one-item
 * list holding 0 with unit code 15.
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

public class TransitionDelayProperty extends ValueParserBase {
    @Override
    public String getName() {
        return "transition-delay";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.TransitionDelay;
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
    public CSSValue parseValue(CSSTerm value, CascadeResolver resolver) {
        GenericList<CSSValue> items = new GenericList<CSSValue>();
        // The switch always sets this before use, since every other term type throws.
        int unit = 0;
        // The first term must be non-null, because getType is called on it before any check.
        while (true) {
            // Term type 31 maps to unit code 14 and type 32 to unit code 15. The number itself
            // comes unchanged from getNumber.
            switch (value.getType()) {
                case 31:
                    unit = 14;
                    break;
                case 32:
                    unit = 15;
                    break;
                default:
                    throw unexpected(value.getType());
            }

            CSSNumericItem item = new CSSNumericItem(value.getNumber(), unit);
            items.addItem(item);
            // Example: terms 2 , 5 of type 32 give two items, 2 and 5, both with unit code 15.
            // Terms 2 5 fail at the second term, because it is not a comma.
            value = value.getNext();
            if (value == null)
                break; // no more terms

            // items must be separated by a comma term
            if (0 != value.getType()) {
                throw unexpected(value.getType());
            }

            // Steps past the comma. A list that ends in a comma is rejected as unexpected.
            if (value.getNext() == null)
                throw unexpected(value.getType());
            value = value.getNext();
        }
        return new CSSValueList(true, items);
    }
}
