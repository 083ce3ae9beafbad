/*
 * Compares two text fragments by position so they can be sorted. Each operand is taken from its
 * object slot, or from its numeric slot when the object slot holds ObjectHelper.NUMBER_MARKER. The
 * result is -1, 1 or 0 as a double.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.BaseComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

public class LineComparer extends BaseComparer
{
    public static LineComparer instance;

    public LineComparer()
    {
        super(2, 1);
    }

    // Orders fragments by left edge ascending, then by top edge descending.
    @Override
    public double compare(double xValue, Object xObject, double yValue, Object yObject)
    {
        TextFragment x = null;
        TextFragment y = null;
        if (yObject == ObjectHelper.NUMBER_MARKER)
        {
            y = (TextFragment) (Object) yValue;
        }
        else
        {
            y = (TextFragment) yObject;
        }

        if (xObject == ObjectHelper.NUMBER_MARKER)
        {
            x = (TextFragment) (Object) xValue;
        }
        else
        {
            x = (TextFragment) xObject;
        }


        // Left edges decide first. For example, x.left 10 against y.left 20 returns -1, so x sorts
        // before y.
        if (x.left < y.left)
        {
            return -1d;
        }
        if (x.left > y.left)
        {
            return 1d;
        }
        // With equal left edges, the larger top sorts first: top 50 against top 30 returns -1.
        if (x.left == y.left)
        {
            if (x.top > y.top)
            {
                return -1d;
            }
            if (x.top < y.top)
            {
                return 1d;
            }
        }
        // Equal left and top give 0. A NaN left edge also ends here, because every comparison
        // above is false.
        return 0d;

    }
}
