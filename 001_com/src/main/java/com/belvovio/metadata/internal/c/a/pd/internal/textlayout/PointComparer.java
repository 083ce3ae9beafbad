/*
 * Sorts TextFragment values through BaseComparer, putting higher fragments first and breaking
 * equal tops left to right, the same rule CellComparer applies to page image elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.BaseComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

public class PointComparer extends BaseComparer {

    public static PointComparer instance;

    public PointComparer() {
        super(2, 1);
    }

    // orders by top descending, then by left ascending
    @Override
    public double compare(double a, Object aObject, double b, Object bObject) {
        TextFragment tb = bObject == ObjectHelper.UNDEFINED ? (TextFragment)(Object)b : (TextFragment)bObject;
        TextFragment ta = aObject == ObjectHelper.UNDEFINED ? (TextFragment)(Object)a : (TextFragment)aObject;

        // Example: tops 120 and 90 return -1, so the fragment at 120 comes first; the int results
        // widen to double.
        if (ta.top > tb.top) {
            return -1;
        } else if (ta.top < tb.top) {
            return 1;
        } else if (ta.top == tb.top) {
            if (ta.left < tb.left) {
                return -1;
            } else if (ta.left > tb.left) {
                return 1;
            }
        }

        // Reached for equal positions or a NaN top, because every comparison above is then false.
        return 0;
    }
}
