/*
 * Orders text fragments by their left edge in ascending order, as a comparer built on
 * BaseComparer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.shaded.core.pd.internal.runtime.BaseComparer;
import com.belvovio.metadata.internal.shaded.core.pd.internal.runtime.ObjectHelper;

/**
 * Orders text fragments by their left edge.
 */
public class PositionComparer2 extends BaseComparer {
    public static PositionComparer2 INSTANCE;

    public PositionComparer2() {
        super(2, 1);
    }

    @Override
    public double compare(double x, Object x_ref, double y, Object y_ref) {
        // Each fragment is taken from its reference argument. The result is -1 or 1 by left edge,
        // and fragments with equal left edges compare as 0.
        TextFragment f2 = (TextFragment) (y_ref == ObjectHelper.MARKER ? y : (TextFragment) y_ref);
        TextFragment f1 = (TextFragment) (x_ref == ObjectHelper.MARKER ? x : (TextFragment) x_ref);
        if (f1.left < f2.left) {
            return -1;
        }

        if (f1.left > f2.left) {
            return 1;
        }

        return 0;
    }
}
