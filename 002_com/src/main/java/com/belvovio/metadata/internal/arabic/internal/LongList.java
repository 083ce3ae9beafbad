/*
 * A growable list of primitive long values backed by an array, with index-checked access,
 * insertion and removal of single values or ranges, and value-based equality and hashing. Values
 * live in the first size slots of items. Removal and clear zero the slots they vacate. Growth goes
 * through ensureCapacity, which calls setCapacity to allocate a larger array and copy the live
 * values across.
 */
package com.belvovio.metadata.internal.arabic.internal;

public class LongList {
    /**
     * Shared zero-length array, so an empty list allocates nothing until its first add.
     */
    private static long[] EMPTY = new long[0];
    private static long defaultValue = 0L;
    private long[] items;
    private int size;

    public LongList() {
        this.items = EMPTY;
    }

    public LongList(int capacity) {
        TypeCaster.checkNotNegative(capacity, "capacity");
        this.items = new long[capacity];
    }

    public LongList(long[] array) {
        this(array, true);
    }

    /**
     * With copy false the list uses the caller's array directly, so writes through either are seen
     * by both until growth reallocates items.
     */
    public LongList(long[] array, boolean copy) {
        TypeCaster.checkNotNull(array, "array");
        this.size = array.length;
        if (copy) {
            this.items = new long[this.size];
            System.arraycopy(array, 0, this.items, 0, array.length);
            return;
        }
        this.items = array;
    }

    public LongList(LongList list) {
        TypeCaster.checkNotNull(list, "list");
        // toArray returns exactly size values, so the new list's capacity equals the source's
        // size.
        this.items = list.toArray();
        this.size = list.size;
    }

    public final void add(long value) {
        ensureCapacity(this.size + 1);
        long[] array = this.items;
        int index = this.size;
        this.size = index + 1;
        array[index] = value;
    }

    public final void addArray(long[] array) {
        insertArray(this.size, array);
    }

    public final void addList(LongList list) {
        insertList(this.size, list);
    }

    private void checkIndex(int index) {
        // Valid indices run from 0 to size - 1, so on an empty list every index fails.
        TypeCaster.checkBetween(index, 0, this.size - 1, "index");
    }

    private void checkInsertIndex(int index) {
        // Insertion may also target size itself, which appends.
        TypeCaster.checkBetween(index, 0, this.size, "index");
    }

    private void checkRange(int index, int count) {
        TypeCaster.checkNotNegative(index, "index");
        TypeCaster.checkNotNegative(count, "count");
        // For size 5, index 3 with count 3 reaches 6 and is rejected, while count 2 is accepted.
        if (index + count > this.size) {
            throw new IllegalArgumentException("The given index or/and count specify an invalid offset length.");
        }
    }

    public final int size() {
        return this.size;
    }

    public final void clear() {
        // Zeroes the used slots but keeps the array, so capacity is unchanged.
        ArrayUtils.clear(this.items, 0, this.size);
        this.size = 0;
    }

    public final void copyTo(long[] array, int index) {
        ArrayUtils.copy(this.items, 0, array, index, this.size);
    }

    private void ensureCapacity(int min) {
        if (this.items.length < min) {
            // Capacity doubles, starting at 4 when empty: adding a fifth value to capacity 4 gives
            // 8, but adding 20 values to capacity 4 jumps straight to 20.
            int length = this.items.length != 0 ? this.items.length << 1 : 4;
            if (length < min) {
                length = min;
            }
            setCapacity(length);
        }
    }

    public final LongList getRange(int index, int count) {
        checkRange(index, count);
        // The range is copied into a new list sized exactly count, independent of this one.
        LongList longList = new LongList(count);
        ArrayUtils.copy(this.items, index, longList.items, 0, count);
        longList.size = count;
        return longList;
    }

    public final long get(int index) {
        checkIndex(index);
        return this.items[index];
    }

    public final void set(int index, long value) {
        checkIndex(index);
        this.items[index] = value;
    }

    public final void insert(int index, long value) {
        checkInsertIndex(index);
        ensureCapacity(this.size + 1);
        if (index < this.size) {
            long[] array = this.items;
            // Shifts the tail right by one to open the slot at index.
            ArrayUtils.copy(array, index, array, index + 1, this.size - index);
        }
        this.items[index] = value;
        this.size++;
    }

    private void insertArray(int index, long[] array) {
        TypeCaster.checkNotNull(array, "array");
        insertRange(index, array, array.length);
    }

    public final void insertList(int index, LongList list) {
        TypeCaster.checkNotNull(list, "list");
        insertRange(index, list.items, list.size);
    }

    private void insertRange(int index, long[] array, int count) {
        checkInsertIndex(index);
        // Inserting zero values changes nothing, not even capacity.
        if (count != 0) {
            ensureCapacity(this.size + count);
            if (index < this.size) {
                long[] current = this.items;
                ArrayUtils.copy(current, index, current, index + count, this.size - index);
            }
            // This branch runs only when the list is inserted into itself without reallocation;
            // the tail was already shifted, so the source is reassembled from two pieces. For
            // [a,b,c] at index 1 with spare capacity, the shift gives [a,b,c,?,b,c]. The first
            // copy puts a at slot 1, giving [a,a,c,?,b,c]. The second moves b,c from slot 4 to
            // slot 2, giving [a,a,b,c,b,c].
            if (this.items == array) {
                // inserting the list into itself: the source was shifted by the move above
                ArrayUtils.copy(this.items, 0, this.items, index, index);
                ArrayUtils.copy(this.items, index + count, this.items, index << 1, this.size - index);
            } else {
                ArrayUtils.copy(array, 0, this.items, index, count);
            }
            this.size += count;
        }
    }

    public final void removeAt(int index) {
        checkIndex(index);
        this.size--;
        if (index < this.size) {
            ArrayUtils.copy(this.items, index + 1, this.items, index, this.size - index);
        }
        // Zeroes the slot vacated at the end so unused capacity stays zero.
        this.items[this.size] = 0;
    }

    public final void removeRange(int index, int count) {
        checkRange(index, count);
        if (count != 0) {
            this.size -= count;
            if (index < this.size) {
                ArrayUtils.copy(this.items, index + count, this.items, index, this.size - index);
            }
            // Clears the count slots freed past the new size.
            ArrayUtils.clear(this.items, this.size, count);
        }
    }

    public final void reverse() {
        reverse(0, this.size);
    }

    private void reverse(int index, int count) {
        checkRange(0, count);
        ArrayUtils.reverse(this.items, 0, count);
    }

    public final long[] toArray() {
        long[] array = new long[this.size];
        // The returned array is trimmed to size, not capacity.
        ArrayUtils.copy(this.items, 0, array, 0, this.size);
        return array;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        while (i < this.size) {
            if (i != 0) {
                // Values are separated by single spaces; an empty list gives an empty string.
                TypeCaster.appendString(stringBuilder, " ");
            }
            TypeCaster.appendObject(stringBuilder, Long.valueOf(this.items[i]));
            i++;
        }
        return stringBuilder.toString();
    }

    public final int capacity() {
        return this.items.length;
    }

    public final void setCapacity(int capacity) {
        long[] newItems;
        // Setting the current capacity is a no-op. Capacity below size throws, and 0 switches back
        // to the shared EMPTY array.
        if (capacity != this.items.length) {
            TypeCaster.checkNotNegative(capacity, "value");
            if (capacity < this.size) {
                throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
            } else if (capacity > 0) {
                newItems = new long[capacity];
                if (this.size > 0) {
                    ArrayUtils.copy(this.items, 0, newItems, 0, this.size);
                }
                this.items = newItems;
            } else {
                this.items = EMPTY;
            }
        }
    }

    private boolean contentEquals(LongList other) {
        if (TypeCaster.referenceEquals(null, other)) {
            return false;
        }
        if (TypeCaster.referenceEquals(this, other)) {
            return true;
        }
        if (this.size != other.size) {
            return false;
        }
        int i = 0;
        while (i < this.size) {
            // Elements are compared through PointPacker.areEqual rather than ==.
            if (!PointPacker.areEqual(get(i), other.get(i))) {
                return false;
            }
            i++;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (TypeCaster.referenceEquals(null, obj)) {
            return false;
        }
        if (TypeCaster.referenceEquals(this, obj)) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a LongList.
        return obj.getClass() != LongList.class ? false : contentEquals((LongList) obj);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < this.size; i++) {
            // Only the first size values count, so capacity does not affect the hash, and order
            // does: [1,2] gives h(1)*397 ^ h(2). An empty list hashes to 0.
            hash = (hash * 397) ^ LongUtils.getHashCode(this.items[i]);
        }
        return hash;
    }
}
