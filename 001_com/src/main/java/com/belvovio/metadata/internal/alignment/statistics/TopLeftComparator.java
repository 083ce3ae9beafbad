/*
 * Orders boxes by ascending left, then descending top, reading each side from its object slot or,
 * when that holds the number sentinel, from its double.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.BaseComparer;
import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.ObjectHelper;

public class TopLeftComparator extends BaseComparer
{
    public TopLeftComparator()
    {
        super(2, 1);

    }

    public static TopLeftComparator INSTANCE;
    @Override
    public double compare(double key, Object obj1, double val, Object obj2)
    {
        final Box r2 = obj2 == ObjectHelper.NUMBER_SENTINEL ? (Box) (Object) Double.valueOf(val) : (Box) obj2;
        final Box r1 = obj1 == ObjectHelper.NUMBER_SENTINEL ? (Box) (Object) Double.valueOf(key) : (Box) obj1;

        // Left 2 against left 5 returns -1. With equal lefts, top 8 against top 3 returns -1, so
        // the higher top comes first.
        if (r1.left < r2.left)
            return -1;
        else if (r1.left > r2.left)
            return 1;

        else if (r1.left == r2.left)
        {
            if (r1.top > r2.top)
                return -1;
            else if (r1.top < r2.top)
                return 1;
            else
                return 0;
        }

        // Reached only when a left is NaN, since every comparison with NaN is false.
        return 0;
    }
}
