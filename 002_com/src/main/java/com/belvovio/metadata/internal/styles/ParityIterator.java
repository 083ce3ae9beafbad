/*
 * Walks every integer in a sequence of ranges, in array order, and filters them by parity: type 0
 * yields all values, type 1 only odd ones and type 2 only even ones. hasNext does the stepping
 * through advance, and next just returns the value the cursor now rests on. So each call to next
 * must follow exactly one call to hasNext that returned true. Any other parity type throws
 * IllegalStateException when hasNext is called.
 */
package com.belvovio.metadata.internal.styles;

import java.util.Iterator;

final class ParityIterator extends IntCursor implements Iterator {
    private int parityType;
    private IntRange[] ranges;
    /**
     * A value of -1 in both fields marks a cursor that has not started; the first advance moves it
     * to offset 0 of range 0.
     */
    private int rangeIndex = -1;
    private int valueOffset = -1;

    ParityIterator(final int parityType, final IntRange[] ranges, final int grid) {
        this.parityType = parityType;
        this.ranges = new IntRange[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            // Each range is stored as returned by adjust(grid), in a new array of the same length.
            this.ranges[i] = ranges[i].adjust(grid);
        }
    }

    // Moves the cursor forward until a value of the requested parity is reached.
    @Override
    public final boolean hasNext() {
        boolean hasNext = this.advance();
        switch (this.parityType) {
            case 0: {
                return hasNext;
            }
            case 1: {
                while (hasNext && !this.isOddValue()) {
                    hasNext = this.advance();
                }
                return hasNext;
            }
            case 2: {
                while (hasNext && this.isOddValue()) {
                    hasNext = this.advance();
                }
                return hasNext;
            }
            default: {
                throw new IllegalStateException("Unknown parity type encountered.");
            }
        }
    }

    private boolean isOddValue() {
        // A negative odd value gives remainder -1, which is still nonzero, so it also counts as
        // odd.
        final boolean isOdd = this.currentValue() % 2 != 0;
        return isOdd;
    }

    private boolean advance() {
        if (this.rangeIndex < 0) {
            if (this.ranges.length == 0) {
                return false;
            }
            this.rangeIndex = 0;
            this.valueOffset = 0;
            return true;
        } else {
            // The end is inclusive: for a range 3..5 the offsets 0, 1 and 2 yield 3, 4 and 5, and
            // then the cursor moves to offset 0 of the next range.
            if (this.ranges[this.rangeIndex].getStart() + this.valueOffset < this.ranges[this.rangeIndex].getEnd()) {
                ++this.valueOffset;
                return true;
            }
            if (this.rangeIndex < this.ranges.length - 1) {
                ++this.rangeIndex;
                this.valueOffset = 0;
                return true;
            }
            return false;
        }
    }

    @Override
    public final Integer currentValue() {
        return this.ranges[this.rangeIndex].getStart() + this.valueOffset;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next() {
        return this.currentValue();
    }
}
