/*
 * A growable list of primitive longs backed by an array that is enlarged as values are added or
 * inserted. Removal only lowers the size count or shifts the remaining values down.
 */
package com.belvovio.metadata.internal.colors;

class LongList {

    /**
     * Backing array. Only the first size slots are live; later slots may hold stale values.
     */
    private long[] data;
    private int size;

    LongList(int capacity) {
        data = new long[capacity];
    }

    int getSize() {
        return size;
    }

    void add(long value) {
        if (size == data.length) {
            // Doubles the capacity. Math.max covers a zero capacity, which grows to 1.
            long[] tempArray = new long[Math.max(1, size << 1)];
            System.arraycopy(data, 0, tempArray, 0, size);
            data = tempArray;
        }
        data[size++] = value;
    }

    void addRange(long[] array, int offset, int count) {
        if (size + count > data.length) {
            long[] tempArray;
            // If count is at least the current length, the array grows by count; otherwise it
            // doubles. When count is smaller than the length, size + count is less than twice the
            // length, so doubling is enough. Example: length 4, size 3, count 5 gives 9 slots.
            if (data.length <= count) {
                tempArray = new long[(data.length + count)];
            }
            else {
                tempArray = new long[(data.length << 1)];
            }
            System.arraycopy(data, 0, tempArray, 0, size);
            data = tempArray;
        }
        System.arraycopy(array, offset, data, size, count);
        size += count;
    }

    void insert(long value, int index) {
        if (size == data.length) {
            long[] tempArray = new long[Math.max(1, size << 1)];
            // When the array grows, the values are copied and the gap at index is opened in a
            // single pass.
            System.arraycopy(data, 0, tempArray, 0, index);
            System.arraycopy(data, index, tempArray, index + 1, size - index);
            data = tempArray;
        }
        else {
            System.arraycopy(data, index, data, index + 1, size - index);
        }
        data[index] = value;
        size++;
    }

    long get(int index) {
        return data[index];
    }

    void set(int index, long value) {
        data[index] = value;
    }

    long removeLast() {
        // The list must not be empty. The returned slot keeps its value but now lies outside the
        // list.
        --size;
        return data[size];
    }

    void removeRange(int startIndex, int endIndex) {
        // Removes the half-open range [startIndex, endIndex). When endIndex equals size, there is
        // no tail to shift.
        if (size > endIndex) {
            System.arraycopy(data, endIndex, data, startIndex, size - endIndex);
        }
        size -= endIndex - startIndex;
    }

    long[] toArray(boolean copy) {
        // The backing array is returned without copying only when it is exactly full.
        if (!copy && data.length == size) {
            return data;
        }
        long[] tempArray = new long[size];
        System.arraycopy(data, 0, tempArray, 0, size);
        return tempArray;
    }

    long[] copyRange(int offset, int count) {
        long[] tempArray = new long[count];
        System.arraycopy(data, offset, tempArray, 0, count);
        return tempArray;
    }

    long[] getData() {
        return data;
    }

    /**
     * Only values from start onward are compared. Fewer than two such values means nothing to do.
     */
    void removeDuplicates(int start, boolean inner) {
        if (size < start + 2) {
            return;
        }
        if (inner) {
            // The start index is lowered so that the loops, which stop above start, still include
            // the original start. Each later duplicate is removed and the rest shift down, so the
            // first occurrence and the order are kept.
            start--;
            for (int i = size - 1; i > start; i--) {
                long value = data[i];
                for (int j = i - 1; j > start; j--) {
                    if (value == data[j]) {
                        size--;
                        if (i < size) {
                            System.arraycopy(data, i + 1, data, i, size - i);
                        }
                        break;
                    }
                }
            }
        }
        else {
            for (int i = start; i < size; i++) {
                long value = data[i];
                for (int j = i + 1; j < size; j++) {
                    if (value == data[j]) {
                        size--;
                        // The last value fills the duplicate's slot, so order is not kept. j--
                        // rechecks the moved value.
                        data[j] = data[size];
                        j--;
                    }
                }
            }
        }
    }
}
