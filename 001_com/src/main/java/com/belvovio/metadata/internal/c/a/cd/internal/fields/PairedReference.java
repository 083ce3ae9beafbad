/*
 * Parses one or two operands into FourWayChoice values through the formatter registered for that
 * type, giving a first and a second choice. A single operand, whether bare or in a one-item list,
 * fills both choices with the same parsed instance.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.constants.FourWayChoice;
import com.belvovio.metadata.internal.shared.core.css.internal.css.Formatter;
import com.belvovio.metadata.internal.c.a.cd.internal.css.FormatterRegistry;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValueList;

/**
 Wraps one or two values parsed into choices.
*/
public class PairedReference extends NodeBase {
    /**
     * These initial instances are replaced in every branch of the constructor.
     */
    private FourWayChoice first = new FourWayChoice();
    private FourWayChoice second = new FourWayChoice();

    private PairedReference(CssValue source) {
        super(source);
        Formatter formatter = FormatterRegistry.getFormatter(FourWayChoice.class);
        if (source.getValueType() == 2) { // The list of one or two operands
            CssValueList list = (CssValueList) source;
            // A one-item list is treated like a bare value, so both fields share one parsed
            // instance.
            if (list.getCount() == 1) {
                // Each operand is cast to CssNumericValue, and its getValue result is what the
                // formatter parses.
                second = first = (FourWayChoice) formatter.parse(((CssNumericValue) list
                        .getItem(0)).getValue());
            } else {
                // With two or more items only the first two are read; any later items are ignored.
                first = (FourWayChoice) formatter.parse(((CssNumericValue) list
                        .getItem(0)).getValue());
                second = (FourWayChoice) formatter.parse(((CssNumericValue) list
                        .getItem(1)).getValue());
            }
        } else {
            second = first = (FourWayChoice) formatter.parse(((CssNumericValue) source)
                    .getValue());
        }
    }

    public static PairedReference create(CssValue source) {
        return new PairedReference(source);
    }

    /**
      Gets the first operand of the node.
    */
    public FourWayChoice getFirst() {
        return first;
    }

    /**
      Gets the second operand of the node.
    */
    public FourWayChoice getSecond() {
        return second;
    }
}
