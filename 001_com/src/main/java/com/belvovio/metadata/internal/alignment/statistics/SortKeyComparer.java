/*
 * Supplies a BaseComparer for TextFragment objects. compare takes each operand as an object, or
 * from its paired double parameter when the object slot holds ObjectHelper.NUMBER_SENTINEL.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.BaseComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

public class SortKeyComparer extends BaseComparer
{
    public SortKeyComparer()
    {
        super(2 , 1 );
    }

    // Orders fragments by descending top, then by ascending left.
    @Override
    public double compare(double name, Object instance, double value, Object right)
    {
        TextFragment fr1 = right == ObjectHelper.NUMBER_SENTINEL
            ? (TextFragment) (Object) Double.valueOf(value) : (TextFragment) right;
        TextFragment fr2 = instance == ObjectHelper.NUMBER_SENTINEL
            ? (TextFragment) (Object) Double.valueOf(name) : (TextFragment) instance;
        // instance is fr2 and right is fr1: an instance top of 10 against a right top of 5 gives
        // -1, so instance sorts first; equal top and left give 0.
        if (fr2.top > fr1.top) return -1; else if (fr2.top < fr1.top) return 1; else if (fr2.top == fr1.top)
        {
            if (fr2.left < fr1.left) return -1;
            else if (fr2.left > fr1.left) return 1;
        }

        return 0;
    }

    public static SortKeyComparer INSTANCE;
}
