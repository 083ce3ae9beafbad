/*
 * Orders table cells by left edge ascending and, for equal left edges, by top edge descending. The
 * result is -1, 1 or 0 as a double.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.common.BaseComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;

public class PositionComparer extends BaseComparer {
    public static PositionComparer instance;

    public PositionComparer() {
        super(2, 1);
    }

    @Override
    public double compare(double x, Object xCell, double xt, Object xCellt) {
        TableCell cellt = ((xCellt == ObjectHelper.NONE) ? (TableCell) (Object) Double.valueOf(xt) : (TableCell) xCellt);
        TableCell cell = ((xCell == ObjectHelper.NONE) ? (TableCell) (Object) Double.valueOf(x) : (TableCell) xCell);
        if (cell.left < cellt.left)
            return -1.0f;
        else if (cell.left > cellt.left)
            return 1.0f;
        else if (cell.left == cellt.left) {
            // Example: two cells at left 10 with tops 50 and 20 compare as -1, so the cell with
            // the larger top sorts first.
            if (cell.top > cellt.top)
                return -1.0f;
            else
                return (cell.top < cellt.top) ? 1.0f : 0.0f;
        }
        // Reached only when a left edge is NaN, since every comparison above is then false; such
        // pairs compare as equal.
        return 0.0f;
    }
}
