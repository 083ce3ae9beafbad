/*
 * Turns the key "row" into RowFlowDirection and the key "col" into ColumnFlowDirection by looking
 * it up in a name table; any other key throws IllegalStateException.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.RectF;

/// Flow direction parsed from "row" or "col". Each implementation converts values and rectangles
/// and creates the matching layout.
abstract class FlowDirection {
    private static final NameTable DIRECTION_KEYS = new NameTable("row", "col");

    public static FlowDirection parse(String value) {
        // The case numbers follow the order of the keys in DIRECTION_KEYS: 0 is "row" and 1 is
        // "col". Every other lookup result falls to default.
        switch (DIRECTION_KEYS.indexOf(value)) {
            case 0:
                return new RowFlowDirection();
            case 1:
                return new ColumnFlowDirection();
            default:
                throw new IllegalStateException("Unexpected flow direction parameter.");
        }
    }

    public abstract long toLogical(long value);

    public abstract long toPhysical(long value);

    public abstract RectF transform(RectF areaRect);

    public abstract FlowLayout createLayout(int sign, int align);
}
