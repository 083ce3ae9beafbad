/*
 * Keeps long values in a plain long[] in which only the first size slots belong to the list and
 * the slots after them are spare room. Single adds go through ensureCapacity and single inserts
 * through reserve. Both widen the growth step as the list gets larger, while bulk adds and inserts
 * resize to exactly the length they need. Removals by index also pass through ensureCapacity,
 * which can cut the array back when far more room is held than the contents use. Conversions to
 * arrays and boxed lists, and the cursor-style LongIterator, read only the first size slots.
 */
package com.belvovio.metadata.internal.primitives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Growable list of primitive long values.
 **/
public class LongArrayList implements Cloneable {

    private static final String TOO_LARGE_MESSAGE = "Too large length!";

    /**
     * Serves both as the smallest growth step and as the step a new list starts with, so the first
     * add to an empty list allocates 1 + 100 = 101 slots.
     */
    private static final int DEFAULT_CAPACITY = 100;

    /**
     * Shared zero-length array used by the default constructor, clear, takeArray and empty
     * results, so those cases allocate nothing.
     */
    private static final long[] EMPTY_ARRAY = {};

    /**
     * Only indexes below size hold list values; after removals the spare slots can still hold old
     * values that are no longer part of the list.
     */
    private long[] elements;

    private int size = 0;

    /**
     * Number of extra slots added beyond the needed length on growth; ensureCapacity also shrinks
     * once more than twice this many slots sit unused. No code path sets it below
     * DEFAULT_CAPACITY.
     */
    private int growth = DEFAULT_CAPACITY;

    public LongArrayList() {
        elements = EMPTY_ARRAY;
    }

    /**
     * Adopts arr itself as storage without copying, so the list starts full and writes through
     * either reference are shared until the list reallocates.
     */
    public LongArrayList(long[] arr) {
        this.elements = arr;
        this.size = arr.length;
    }

    public LongArrayList(int capacity) {
        super();
        if (capacity > 0) {
            elements = new long[this.growth];
        } else if (capacity == 0) {
            elements = EMPTY_ARRAY;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
        // Keeps the larger of capacity and DEFAULT_CAPACITY only until storage next grows, when
        // ensureCapacity or reserve recomputes it from the needed size.
        this.growth = Math.max(capacity, DEFAULT_CAPACITY);
    }

    public LongArrayList(Collection<Long> c) {
        super();
        Iterator<Long> it = c.iterator();
        // Sized from c.size() so the loop fills it exactly; each Long is unboxed, so a null
        // element throws NullPointerException.
        this.elements = new long[c.size()];
        while (it.hasNext()) {
            this.elements[this.size] = it.next();
            this.size++;
        }
    }

    /**
     * Reallocates the underlying array storage to store the exact number of
     * items held by this list.
     *
     * Cost: O(n)
     */
    public void trimToSize() {
        // Leaves an exactly sized array alone; an empty list goes back to the shared EMPTY_ARRAY
        // rather than a new zero-length copy.
        if (size < elements.length) {
            if (size > 0)
                elements = Arrays.copyOf(elements, size);
            else
                elements = EMPTY_ARRAY;
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Linear scan over live slots only, so leftover values in spare storage never produce a match.
     */
    public boolean contains(long item) {
        for (int i = 0; i < size; i++) {
            if (elements[i] == item)
                return true;
        }
        return false;
    }

    public int indexOf(long item) {
        for (int i = 0; i < size; i++) {
            if (elements[i] == item)
                return i;
        }
        return -1;
    }

    public int lastIndexOf(long item) {
        // Walks back from the last live slot; on an empty list the loop starts at -1 and falls
        // straight through to -1.
        for (int i = size - 1; i >= 0; i--) {
            if (elements[i] == item)
                return i;
        }
        return -1;
    }

    /**
     * Copies this list, including its storage array and growth setting.
     *
     * @return the copy
     */
    public LongArrayList copy() {
        LongArrayList l = new LongArrayList();
        // The whole storage is cloned, spare slots included, so the copy has the same capacity and
        // shares no array with this list.
        l.elements = elements.clone();
        l.size = this.size;
        l.growth = this.growth;
        return l;
    }

    /**
     * @return A copy of LongArrayList
     */
    public LongArrayList duplicate() {
        return this.copy();
    }

    public long[] toArray() {
        // Apart from the shared empty array, every branch returns a new array of exactly size
        // elements that callers may modify freely.
        if (size == 0) {
            return EMPTY_ARRAY;
        } else if (size == elements.length) {
            return elements.clone();
        } else {
            return Arrays.copyOf(elements, size);
        }
    }


    /**
     * Hands the contents over and leaves this list empty. When storage is exactly full, the caller
     * receives that very array without a copy; otherwise it receives a trimmed copy. The list is
     * reset before returning, so it keeps no reference to the array it gave away.
     */
    public long[] takeArray() {
        long[] a = elements;
        int len = size;
        elements = EMPTY_ARRAY;
        size = 0;
        if (len == a.length) {
            return a;
        } else {
            return Arrays.copyOf(a, len);
        }
    }

    public List<Long> toList() {
        // Presized to size so the ArrayList never regrows while each value is boxed into a Long.
        List<Long> list = new ArrayList<Long>(size);
        for ( int i = 0; i < size; ++i ) {
            list.add(elements[i]);
        }
        return list;
    }

    public void copyInto(Collection<Long> c) {
        for ( int i = 0; i < size; ++i ) {
            c.add(elements[i]);
        }
    }

    /**
     * Returns the underlying array storage for this list.
     */
    public long[] getElements() {
        // Returns the live array, whose length can exceed size. The list replaces it whenever it
        // reallocates, so a held reference can stop reflecting the list.
        return elements;
    }

    public int add(long item) {
        // Grows as soon as size + 1 is no longer below the array length; with 101 slots, the add
        // made at size 100 reallocates to 101 + 100 = 201 slots.
        this.ensureCapacity(this.size + 1);
        elements[this.size] = item;
        // Returns the index the item went to, which is the size before the increment.
        return (this.size++);
    }

    public int append(long item) {
        this.ensureCapacity(this.size + 1);
        elements[this.size] = item;
        return (this.size++);
    }

    public int insert(int index, long item) {
        // An insert at the end is a plain add and so uses ensureCapacity's growth instead of
        // reserve.
        if (index == this.size) {
            return this.add(item);
        } else if (index <= this.size) {
            // If reserve returns the current array, the prefix is already in place and only the
            // tail shift below is needed, because System.arraycopy copes with overlapping ranges.
            // If it returns a new array, the prefix is copied over first.
            long[] a = reserve(this.size + 1);
            if (a != elements) System.arraycopy(elements, 0, a, 0, index);
            // Moves index..size-1 up one slot; for size 4 and index 1, positions 1..3 go to 2..4
            // and free position 1 for the item.
            System.arraycopy(elements, index, a, index + 1, this.size - index);
            a[index] = item;
            size++;
            elements = a;
            return index;
        }
        throw new IndexOutOfBoundsException();
    }

    public int insertAt(int atIndex, long item) {
        if (atIndex == this.size) {
            return this.add(item);
        } else if (atIndex <= this.size) {
            long[] a = reserve(this.size + 1);
            if (a != elements) System.arraycopy(elements, 0, a, 0, atIndex);
            System.arraycopy(elements, atIndex, a, atIndex + 1, this.size - atIndex);
            a[atIndex] = item;
            size++;
            elements = a;
            return atIndex;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Returns the new size, not the removed value. The following ensureCapacity(size) call can
     * only shrink or do nothing, since size is now below the array length.
     */
    public int removeAt(int index) {
        if (index < size) {
            size--;
            if (size > index) {
                // Closes the gap by shifting later elements down one; it is skipped when the last
                // element goes, and the vacated final slot keeps its old value outside size.
                System.arraycopy(elements, index + 1, elements, index, size - index);
            }
            // For example, with 1200 slots and growth 200, dropping below 800 elements reallocates
            // to size + 200 slots.
            this.ensureCapacity(size);
            return size;
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    public boolean remove(long item) {
        // Only the first match is removed; later duplicates stay.
        int i = this.indexOf(item);
        if (i != -1) {
            this.removeAt(i);
            return true;
        }
        return false;
    }

    public int removeIndex(int index) {
        if (index < size) {
            size--;
            if (size > index) {
                System.arraycopy(elements, index + 1, elements, index, size - index);
            }
            this.ensureCapacity(size);
            return size;
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    /**
     * The second argument is used as an exclusive end position rather than a length. With size 10,
     * index 2 and count 5, positions 2..4 are removed, 5..9 move down to 2..6, and size becomes 7.
     */
    public void removeRange(int index, int count) {
        if (index >= size || count > size) {
            throw new IndexOutOfBoundsException(indexMessage(count));
        }
        int len = count - index; // # of elements to remove
        if (size > count) {
            System.arraycopy(elements, count, elements, index, size - count);
        }
        size -= len;
        this.ensureCapacity(size);
    }

    /**
     * Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException from
     * the array access instead.
     */
    public long get(int index) {
        if (index < size) {
            return elements[index];
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    public long getAt(int index) {
        if (index < size) {
            return elements[index];
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    public long fetch(int index) {
        if (index < size) {
            return elements[index];
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    public void set(int index, long item) {
        if (index < size) {
            // Overwrites in place; because index must be below size, set never extends the list.
            elements[index] = item;
        } else {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
    }

    public void setAt(int index, long item) {
        if (index < size) {
            elements[index] = item;
        } else {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
    }

    public void setValue(int index, long item) {
        if (index < size) {
            elements[index] = item;
        } else {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
    }

    /**
     * Drops the storage as well as the contents, so the next add allocates again: for size 1 the
     * growth step recomputes to 100, giving 101 slots.
     */
    public void clear() {
        this.size = 0;
        this.elements = EMPTY_ARRAY;
    }

    public void sort() {
        // Sorts the live range only, in ascending numeric order, leaving spare slots untouched.
        Arrays.sort(elements, 0, size);
    }

    /**
     * Opens a gap of obj.length slots at index and copies obj into it. When the array is too
     * small, exactly newLen slots are allocated with no growth slack, so the next single add
     * reallocates.
     */
    public void insertAll(int index, long[] obj) {
        int newLen = this.size + obj.length;
        // Two non-negative int lengths that together pass Integer.MAX_VALUE wrap to a negative
        // sum, which this check catches.
        if (newLen < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        long[] temp;
        if (newLen > elements.length) {
            temp = elements;
            elements = null;
            elements = new long[newLen];
            System.arraycopy(temp, 0, elements, 0, index);
            System.arraycopy(obj, 0, elements, index, obj.length);
            System.arraycopy(temp, index, elements, index + obj.length, size - index);
            temp = null;
        } else {
            // The tail is moved first so that copying obj does not overwrite elements that have
            // not been shifted yet.
            System.arraycopy(elements, index, elements, index + obj.length, size - index);
            System.arraycopy(obj, 0, elements, index, obj.length);
        }
        size = newLen;
    }

    public void insertArray(int index, long[] obj) {
        int newLen = this.size + obj.length;
        if (newLen < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        long[] temp;
        if (newLen > elements.length) {
            temp = elements;
            elements = null;
            elements = new long[newLen];
            System.arraycopy(temp, 0, elements, 0, index);
            System.arraycopy(obj, 0, elements, index, obj.length);
            System.arraycopy(temp, index, elements, index + obj.length, size - index);
            temp = null;
        } else {
            System.arraycopy(elements, index, elements, index + obj.length, size - index);
            System.arraycopy(obj, 0, elements, index, obj.length);
        }
        size = newLen;
    }

    /**
     * Opens a gap of c.size() slots at index, then fills it from the iterator, unboxing each Long
     * in iteration order.
     */
    public void insertAllFrom(int index, Collection<Long> c) {
        long[] temp;
        Iterator<Long> iter = c.iterator();
        int sizeNew = c.size();
        int newLen = this.size + sizeNew;
        if (newLen < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newLen > elements.length) {
            temp = elements;
            elements = null;
            elements = new long[newLen];
            System.arraycopy(temp, 0, elements, 0, index);
            System.arraycopy(temp, index, elements, index + sizeNew, size - index);
            temp = null;
        } else {
            System.arraycopy(elements, index, elements, index + sizeNew, size - index);
        }
        for (int i = index; iter.hasNext(); i++) {
            elements[i] = iter.next();
        }
        size = newLen;
    }


    /**
     * Appends the whole array; Arrays.copyOf grows storage to exactly the new total, without the
     * slack that add leaves.
     */
    public void addAll(long[] arr) {
        int total = this.size + arr.length;
        if (total < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (total > elements.length) {
            elements = Arrays.copyOf(elements, total);
        }
        System.arraycopy(arr, 0, elements, this.size, arr.length);
        this.size = total;
    }

    public void appendArray(long[] arr) {
        int total = this.size + arr.length;
        if (total < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (total > elements.length) {
            elements = Arrays.copyOf(elements, total);
        }
        System.arraycopy(arr, 0, elements, this.size, arr.length);
        this.size = total;
    }

    /**
     * Appends arr[offset] through arr[offset + count - 1]; for example, offset 2 and count 3 copy
     * arr[2..4].
     */
    public void addRange( long[] arr, int offset, int count ) {
        int total = this.size + count;
        if (total < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (total > elements.length) {
            elements = Arrays.copyOf(elements, total);
        }
        System.arraycopy(arr, offset, elements, this.size, count);
        this.size = total;
    }

    /**
     * Grows storage once to exactly size + c.size(), then unboxes and appends the values in
     * iteration order, increasing size after each one.
     */
    public void appendAll(Collection<Long> c) {
        Iterator<Long> iter = c.iterator();
        int sizeNew = c.size();
        int total = this.size + sizeNew;
        if (total < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (total > elements.length) {
            elements = Arrays.copyOf(elements, total);
        }
        while (iter.hasNext()) {
            elements[this.size] = iter.next();
            this.size++;
        }
    }

    /**
     * Returns a new LongArrayList that holds the elements of this list from
     * startIndex (inclusive) to endIndex (exclusive). The original list will
     * be unaltered.
     *
     * @param startIndex The starting index.
     * @param endIndex   The terminating index
     * @return LongArrayList containing the elements in the sublist.
     */
    public LongArrayList subList(int startIndex, int endIndex) {
        // endIndex is exclusive, so (1, 4) copies three values and equal indexes give an empty
        // list; endIndex below startIndex makes len negative and throws
        // NegativeArraySizeException.
        int len = endIndex - startIndex;
        long[] l = new long[len];
        System.arraycopy(this.elements, startIndex, l, 0, len);
        return new LongArrayList(l);
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     * The iterator sees the storage array and size as they are at this call.
     */
    public final LongIterator iterator() {
        return new LongIterator(elements, size);
    }

    /**
     * Makes room for minCap elements, growing the storage by a step of about
     * a fifth of minCap (at least DEFAULT_CAPACITY), or shrinks it when far
     * more space is held than needed.
     */
    private void ensureCapacity(int minCap) {
        int oldCap = elements.length;
        // The shrink branch reuses the current growth without recomputing it.
        if (minCap < oldCap - growth * 2) {
            // shrink the internal array
            int len = minCap + growth;
            elements = Arrays.copyOf(elements, len);
        } else if (minCap < oldCap) {
            return;
        } else {
            // After this step growth always equals max(minCap / 5, DEFAULT_CAPACITY); minCap 1000
            // gives growth 200 and 1200 slots, and minCap 101 keeps 100 and gives 201.
            int newGrowth = minCap / 5;
            if (growth < newGrowth) {
                growth = newGrowth;
            } else if (growth > newGrowth && growth > DEFAULT_CAPACITY) {
                growth = Math.max(newGrowth, DEFAULT_CAPACITY);
            }
            int len = minCap + growth;
            elements = Arrays.copyOf(elements, len);
        }
    }

    /**
     * Unlike ensureCapacity, this neither copies nor shrinks. When need is not below the array
     * length, it returns a new zeroed array of need + growth slots and leaves the caller to move
     * the elements, so the tail is copied only once.
     */
    private long[] reserve(int need) {
        if (need < elements.length) {
            return elements;
        } else {
            int newGrowth = need / 5;
            if (growth < newGrowth) {
                growth = newGrowth;
            } else if (growth > newGrowth && growth > DEFAULT_CAPACITY) {
                growth = Math.max(newGrowth, DEFAULT_CAPACITY);
            }
            return new long[need + growth];
        }
    }

    private String indexMessage(int index) {
        return "Index: " + index + ", Size: " + size;
    }

    /**
     * Iterator over primitive long values; hasNext() also advances the cursor.
     */
    public static class LongIterator {

        /**
         * Holds the array reference taken at creation: set calls on the list show through, but
         * after the list reallocates the iterator keeps reading the old array.
         */
        private long[] values;

        /**
         * Starts before the first element, so next() throws until hasNext() has returned true
         * once.
         */
        private int cursor = -1;  // current index

        private final int limit;

        LongIterator(long[] values, int size) {
            this.values = values;
            this.limit = size;
        }

        /**
         * Each true result moves the cursor on, so hasNext() must be called exactly once per
         * next(); calling it twice in a row skips a value.
         */
        public boolean hasNext() {
            if (cursor + 1 < limit) {
                cursor++;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Reads the element at the cursor without moving it, so repeated calls return the same
         * value.
         */
        public long next() {
            if (cursor >= 0 && cursor < limit) {
                return values[cursor];
            }
            throw new NoSuchElementException();
        }
    }

    /**
     * Goes through duplicate rather than Object.clone, so the clone gets its own storage array;
     * nothing on this path throws CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }
}
