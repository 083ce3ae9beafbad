/*
 * Orders boxes by descending top, then ascending left; each side comes from its object slot or,
 * when that slot holds the number sentinel, from the double beside it.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.BaseComparer;
import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.ObjectHelper;

public class LeftTopComparator extends BaseComparer 
{
    public LeftTopComparator() 
    {
        super(2, 1);
    }

    public static LeftTopComparator INSTANCE;

    @Override
    public double compare(double value, Object o1, double key, Object o2) 
    {
        final Box r2 = o2 == ObjectHelper.NUMBER_SENTINEL ? (Box) (Object) Double.valueOf(key) : (Box) o2;
        final Box r1 = o1 == ObjectHelper.NUMBER_SENTINEL ? (Box) (Object) Double.valueOf(value) : (Box) o1;

        // A larger top sorts first: top 10 against top 5 returns -1. With equal tops, left 3
        // against left 7 returns -1.
        if (r1.top > r2.top)
            return -1;

        else if (r1.top < r2.top)
            return 1;

        else if (r1.top == r2.top) 
        {
            if (r1.left < r2.left)
                return -1;
            else if (r1.left > r2.left)
                return 1;
        }

        // Reached when both top and left are equal, or when a top is NaN, because every comparison
        // with NaN is false.
        return 0;
    }
}
