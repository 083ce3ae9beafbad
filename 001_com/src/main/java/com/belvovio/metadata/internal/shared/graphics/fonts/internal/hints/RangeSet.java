/*
 * Groups hint ranges into rows of horizontal LayoutBase entries and rows of VerticalRange entries,
 * both built from (start, size) pairs, and answers range tests for the whole group. contains and
 * adjust search every horizontal row first and then every vertical row, testing the one given
 * value against both kinds. adjust hands the value to the first range that contains it.
 */
package com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints;

import com.belvovio.metadata.internal.shared.graphics.fonts.internal.ranges.RangeList;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.ranges.RangeTest;

import java.util.Iterator;

public class RangeSet implements RangeTest {
    private RangeList[] first;
    private RangeList[] second;

    public RangeSet(final double[][] xVectors, final double[][] yVectors) {
        this.first = new RangeList[xVectors.length];
        this.second = new RangeList[yVectors.length];
        // Each row holds (start, size) pairs.
        for (int i = 0; i < xVectors.length; ++i) {
            this.first[i] = new RangeList();
            // The extra ++j reads two values per step, and the j + 1 bound drops a trailing
            // unpaired entry; row {10, 5, 30} yields only the range with start 10 and size 5.
            for (int j = 0; j + 1 < xVectors[i].length; ++j) {
                this.first[i].add(new LayoutBase(xVectors[i][j], xVectors[i][++j]));
            }
        }
        for (int i = 0; i < yVectors.length; ++i) {
            this.second[i] = new RangeList();
            for (int j = 0; j + 1 < yVectors[i].length; ++j) {
                this.second[i].add(new VerticalRange(yVectors[i][j], yVectors[i][++j]));
            }
        }
    }

    public final RangeList[] getFirst() {
        return this.first;
    }

    public final RangeList[] getSecond() {
        return this.second;
    }

    @Override
    public final boolean contains(final double x) {
        final RangeList[] first = this.first;
        for (int length = first.length, i = 0; i < length; ++i) {
            for (final Iterator iterator = first[i].iterator(); iterator.hasNext();) {
                // The cast holds because the constructor fills first only with LayoutBase and
                // second only with VerticalRange.
                final LayoutBase layoutBase = (LayoutBase) iterator.next();
                if (layoutBase.contains(x)) {
                    return true;
                }
            }
        }
        final RangeList[] second = this.second;
        for (int length2 = second.length, j = 0; j < length2; ++j) {
            for (final Iterator iterator = second[j].iterator(); iterator.hasNext();) {
                final VerticalRange verticalRange = (VerticalRange) iterator.next();
                if (verticalRange.contains(x)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final double adjust(final double x) {
        // Where ranges overlap, the earlier one in search order decides the result; a horizontal
        // range always wins over a vertical one.
        final RangeList[] first = this.first;
        for (int length = first.length, i = 0; i < length; ++i) {
            for (final Iterator iterator = first[i].iterator(); iterator.hasNext();) {
                final LayoutBase layoutBase = (LayoutBase) iterator.next();
                if (layoutBase.contains(x)) {
                    return layoutBase.adjust(x);
                }
            }
        }
        final RangeList[] second = this.second;
        for (int length2 = second.length, j = 0; j < length2; ++j) {
            for (final Iterator iterator = second[j].iterator(); iterator.hasNext();) {
                final VerticalRange verticalRange = (VerticalRange) iterator.next();
                if (verticalRange.contains(x)) {
                    return verticalRange.adjust(x);
                }
            }
        }
        // No range contains x, so it comes back unchanged.
        return x;
    }
}
