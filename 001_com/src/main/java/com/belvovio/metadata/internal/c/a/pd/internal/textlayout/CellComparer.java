/*
 * Sorts PageImageElement values through the runtime's BaseComparer so that elements higher on the
 * page come first and ties break left to right.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.BaseComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

public class CellComparer extends BaseComparer {

    public static CellComparer instance;

    public CellComparer() {
        super(2, 1);
    }

    // orders by top descending, then by left ascending
    @Override
    public double compare(double a, Object aObject, double b, Object bObject) {
        PageImageElement tb = bObject == ObjectHelper.UNDEFINED ? (PageImageElement)(Object)b : (PageImageElement)bObject;
        PageImageElement ta = aObject == ObjectHelper.UNDEFINED ? (PageImageElement)(Object)a : (PageImageElement)aObject;

        if (ta.top > tb.top) {
            return -1.0;
        } else if (ta.top < tb.top) {
            return 1.0;
        } else if (ta.top == tb.top) {
            if (ta.left < tb.left) {
                return -1.0;
            } else if (ta.left > tb.left) {
                return 1.0;
            }
        }

        // Reached when both positions match, or when a top is NaN, since every comparison above is
        // then false.
        return 0.0;
    }
}
