/*
 * Holds a bitmap and a list of pattern groups for row-based decoding. It also provides helpers to
 * write one data row into an IntBitmap, to find a group by three keys, and to build reversed
 * copies of patterns with shifted indices. PatternGroup leaves measure to subclasses; the list
 * only stores groups and looks them up.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.lib.vendor.barcode.internal.imaging.IntBitmap;
import com.belvovio.metadata.internal.lib.vendor.barcode.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import java.util.Iterator;

abstract class RowBitmapDecoder extends ScanMathUtils
{
    public PatternGroupList patternGroups;

    /**
     * The bitmap.
     */
    public IntBitmap bitmap;

    /**
     * index is 1-based: index 1 writes row 0, and index 0 or any index above the height throws.
     * data must have exactly the bitmap width.
     */
    public static void addDataRow(int index, IntBitmap bitmap, int[] data)
    {
        index--;

        if (0 > index || bitmap.getHeight() <= index)
        {
            throw new ArgumentException("AddDataRowToIntBitmap incorrect index");
        }

        if (bitmap.getWidth() != data.length)
        {
            throw new ArgumentException("AddDataRowToIntBitmap incorrect data width");
        }

        int[] imageData = bitmap.getData();
        int width = bitmap.getWidth();
        for (int x = 0; x < data.length; x++)
        {
            // Rows are laid out one after another, so row r starts at offset r times the width.
            imageData[index * width + x] = data[x];
        }
    }

    abstract static class PatternGroup
    {
        public int primary;

        public int secondary;

        public int tertiary;

        public int minimum;

        public int maximum;

        protected int start;

        protected int end;

        protected int step;

        protected final int leftLimit;

        protected final int rightLimit;

        protected final int span;

        public PatternGroup(int primary, int start, int end, int step, int leftLimit, int secondary, int tertiary, int minimum, int maximum, int rightLimit, int span)
        {
            this.primary = primary;
            this.start = start;
            this.end = end;
            this.step = step;
            this.leftLimit = leftLimit;

            this.secondary = secondary;
            this.tertiary = tertiary;

            this.minimum = minimum;
            this.maximum = maximum;
            this.rightLimit = rightLimit;
            this.span = span;
        }

        /**
         * Each subclass defines how a group scores a code and shape pair.
         */
        public abstract int measure(int code, int shape);
    }

    static class PatternGroupList
    {
        protected PointList<PatternGroup> groups = new PointList<PatternGroup>();

        public void add(PatternGroup group)
        {
            groups.addItem(group);
        }

        /**
         * The search is linear and returns the first group added with all three keys matching, or
         * null when none matches.
         */
        public PatternGroup find(int primary, int secondary, int tertiary)
        {
            Iterator<PatternGroup> iterator = groups.getEnumerator();
            while (iterator.hasNext())
            {
                PatternGroup group = iterator.next();
                if (group.primary == primary &&
                        group.secondary == secondary &&
                        group.tertiary == tertiary)
                {
                    return group;
                }
            }

            return null;
        }
    }

    /**
     * Returns new PatternCode objects and leaves the input list unchanged. For example, pattern
     * {1,2,3} with index 5 and shift 10 becomes {3,2,1} with index 15.
     */
    protected PointList<PatternCode> reverseAndShift(PointList<PatternCode> items, int shift)
    {
        PointList<PatternCode> result = new PointList<PatternCode>();

        for (int i = 0; i < items.size(); i++)
        {
            PatternCode item = items.getItem(i);
            byte[] rev = new byte[item.pattern.length];

            for (int k = 0; k < rev.length; k++)
            {
                byte cv = item.pattern[item.pattern.length - 1 - k];
                rev[k] = cv;
            }

            PatternCode code2 = new PatternCode(rev, item.index + shift);
            result.addItem(code2);
        }

        return result;
    }

}
