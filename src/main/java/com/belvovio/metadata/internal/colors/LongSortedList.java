/*
 * Keeps longs in a growable array in ascending order without duplicates. Each insert finds its
 * slot by binary search and shifts the later values right.
 */
package com.belvovio.metadata.internal.colors;

import java.util.Arrays;

class LongSortedList
{
    private long[] values;
    private int size;
    
    public LongSortedList() {
        this.values = new long[8];
    }
    
    public LongSortedList(final int capacity) {
        this.values = new long[capacity];
    }
    
    public int getSize() {
        return this.size;
    }
    
    public long valueAt(final int index) {
        return this.values[index];
    }
    
    /**
     * The array and its capacity are kept. Old values stay in it but lie beyond size.
     */
    void clear() {
        this.size = 0;
    }
    
    public int add(final long value) {
        return this.insert(value, 0, this.size);
    }
    
    public int insert(final long value, final int startIndex, final int count) {
        // With count 0, the value goes at startIndex without any search. With startIndex at or
        // past size, it goes at the end. Otherwise a binary search runs over the given span, or up
        // to size when count is negative. For a missing value, -result - 1 gives the slot: adding
        // 25 to [10, 20, 30] searches to -3, which becomes slot 2.
        final int index = (count == 0) ? startIndex : ((startIndex >= this.size) ? this.size : (-Arrays.binarySearch(this.values, startIndex, startIndex + ((count < 0) ? (this.size - startIndex) : count), value) - 1));
        // A negative index means the value is already present, and the list is unchanged. Adding
        // 20 to [10, 20, 30] returns -2.
        if (index < 0) {
            return index;
        }
        if (index == this.size) {
            if (this.values.length == this.size) {
                // Math.max lets a list created with capacity 0 grow to 1.
                final long[] grown = new long[Math.max(1, this.size << 1)];
                System.arraycopy(this.values, 0, grown, 0, this.size);
                this.values = grown;
            }
        }
        else if (this.values.length == this.size) {
            // When the array is full, it is reallocated at double the size and the values are
            // copied around the gap in one pass.
            final long[] grown = new long[this.size << 1];
            if (index > 0) {
                System.arraycopy(this.values, 0, grown, 0, index);
            }
            System.arraycopy(this.values, index, grown, index + 1, this.size - index);
            this.values = grown;
        }
        else {
            System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
        }
        this.values[index] = value;
        ++this.size;
        return index;
    }
}
