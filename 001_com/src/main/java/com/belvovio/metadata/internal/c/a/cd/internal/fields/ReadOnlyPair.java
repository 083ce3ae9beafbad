package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.shared.core.css.internal.measures.RasterImage2;
import com.belvovio.metadata.internal.shared.core.css.internal.numbers.CssNumberValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValueList;

/**
 Wraps a value of one or two operands.
*/
public class ReadOnlyPair extends NodeBase {
    private final RasterImage2 first;
    private final RasterImage2 second;

    private ReadOnlyPair(CssValue source) {
        super(source);

        // Supported forms:
        //  - "v1"            => v1 and v1
        //  - "v1 v2"         => v1 and v2
        if (source.getValueType() == 2) {
            // The list of operands
            CssValueList values = (CssValueList) source;

            // A one-item list gives both final fields one shared instance.
            if (values.getCount() == 1) {
                first = second = ValueFactory.create((CssNumberValue) values.getItem(0));
            } else {
                // Only the first two items are read; any others are ignored.
                first = ValueFactory.create((CssNumberValue) values.getItem(0));
                second = ValueFactory.create((CssNumberValue) values.getItem(1));
            }
        } else {
            // Single values are mapped for both operands
            first = second = ValueFactory.create((CssNumberValue) source);
        }
    }

    public static ReadOnlyPair create(CssValue source) {
        return new ReadOnlyPair(source);
    }

    /**
      Gets the first operand of the node.
    */
    public RasterImage2 getFirst() {
        return first;
    }

    /**
      Gets the second operand of the node.
    */
    public RasterImage2 getSecond() {
        return second;
    }
}
