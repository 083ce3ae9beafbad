package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

/**
 * Represents a collection of key/value pairs with int keys, kept sorted by key.
 */
public class SortedIntList implements Cloneable {
    /**
     * Only the first count entries are meaningful. They are kept strictly ascending and unique,
     * and values is parallel to keys.
     */
    private int[] keys;

    private Object[] values;

    private int count;

    private static final int DEFAULT_CAPACITY = 16;

    /**
     * Initializes a new instance of the {@see SortedIntList} class
     */
    public SortedIntList() {
        keys = new int[DEFAULT_CAPACITY];
        values = new Object[DEFAULT_CAPACITY];
    }

    /**
     * Initializes a new instance of the {@see SortedIntList} class
     */
    public SortedIntList(int initialCapacity) {
        // A capacity of zero is allowed. The first insert then grows the arrays to
        // DEFAULT_CAPACITY.
        if (initialCapacity < 0)
            throw new ArgumentOutOfRangeException("initialCapacity");
        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
    }

    /**
     * Adds an element with the specified key and value into the {@see SortedIntList}
     *
     * @param key   The key.
     * @param value The value.
     */
    public final void add(int key, Object value) {
        // a negative search result is the complement of the insertion point
        int index = IntArrays.binarySearch(keys, 0, count, key);
        if (index >= 0)
            throw new ArgumentException("duplicate");
        // The insertion point comes back as a complement, so ~index restores it. For example, -3
        // gives position 2.
        this.insertAt(~index, key, value);
    }

    /**
     * Gets the capacity of the underlying array.
     */
    public final int getCapacity() {
        return keys.length;
    }

    /**
     * Sets the capacity of the underlying array.
     * <p>
     * If the given capacity is less than the element count, it throws an {@see ArgumentOutOfRangeException}.
     * If the capacity value is zero, the associated arrays are recreated with the default capacity.
     *
     * @param value The capacity.
     */
    public final void setCapacity(int value) {
        if (value != keys.length) {
            if (value < count) {
                throw new ArgumentOutOfRangeException("value");
            } else {
                // A requested capacity of zero allocates DEFAULT_CAPACITY instead of empty arrays.
                // This means trimToSize on an empty list leaves room for 16 entries.
                if (value > 0) {
                    int[] newKeys = new int[value];
                    Object[] newValues = new Object[value];
                    if (count > 0) {
                        System.arraycopy(keys, 0, newKeys, 0, count);
                        SystemArray.copyRange(values, 0, newValues, 0, count);
                    }
                    keys = newKeys;
                    values = newValues;
                } else {
                    keys = new int[DEFAULT_CAPACITY];
                    values = new Object[DEFAULT_CAPACITY];
                }
            }
        }
    }

    /**
     * Gets the actual size of the {@see SortedIntList} object
     */
    public final int size() {
        return count;
    }

    /**
     * Empties the collection of all elements.
     */
    public final void clear() {
        count = 0;
        // Clearing also shrinks the arrays back to DEFAULT_CAPACITY, dropping any larger
        // allocation.
        keys = new int[DEFAULT_CAPACITY];
        values = new Object[DEFAULT_CAPACITY];
    }

    /**
     * Creates an empty copy of this {@see SortedIntList} object with the same capacity.
     */
    public final SortedIntList cloneEmpty() {
        // clone() copies the array references, so fresh arrays are assigned to keep the copy
        // independent of this list.
        SortedIntList clone = (SortedIntList) this.cloneObject();
        clone.count = 0;
        clone.keys = new int[keys.length];
        clone.values = new Object[values.length];
        return clone;
    }

    /**
     * Determines whether the object contains an element with a specific key.
     *
     * @param key The key.
     * @return <c>true</c> if the <see cref="SortedIntList"/> contains an element; otherwise, <c>false</c>.
     */
    public final boolean containsKey(int key) {
        return this.indexOfKey(key) >= 0;
    }

    /**
     * Determines whether the object contains an element with a specific key.
     *
     * @param key The key.
     * @return <c>true</c> if the <see cref="SortedIntList"/> contains an element; otherwise, <c>false</c>.
     */
    public final boolean hasKey(int key) {
        return this.indexOfKey(key) >= 0;
    }

    /**
     * Determines whether the object contains an element with a specific value
     *
     * @param value The value.
     * @return <c>true</c> if the <see cref="SortedIntList"/> contains an element; otherwise, <c>false</c>.
     */
    public final boolean containsValue(Object value) {
        return this.indexOfValue(value) >= 0;
    }

    /**
     * Ensures the capacity of the underlying array to be at least the specified minimum.
     */
    private void ensureCapacity(int minimum) {
        // Capacity doubles, so 16 becomes 32, unless the caller needs more.
        int capacity = ((keys.length == 0) ? DEFAULT_CAPACITY : keys.length * 2);
        if (capacity < minimum) {
            capacity = minimum;
        }
        this.setCapacity(capacity);
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return The value
     */
    public final Object getValueAt(int index) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");
        return values[index];
    }

    /**
     * Gets the key at the specified index.
     *
     * @param index The index.
     * @return The key
     */
    public final int getKeyAt(int index) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");
        return keys[index];
    }

    /**
     * Gets the value associated with the specified key.
     *
     * @param key The key.
     * @return The value, or {@code null} if the key is absent.
     */
    public final Object get(int key) {
        int it = this.indexOfKey(key);
        return it >= 0 ? values[it] : null;
    }

    /**
     * Sets the value associated with the specified key, adding the key if it is absent.
     *
     * @param key   The key.
     * @param value The value.
     */
    public final void set(int key, Object value) {
        // An existing key is overwritten. A missing key is inserted at its sorted position, so
        // unlike add, set never throws on duplicates.
        int index = IntArrays.binarySearch(keys, 0, count, key);
        if (index >= 0)
            values[index] = value;
        else {
            this.insertAt(~index, key, value);
        }
    }

    /**
     * Returns the index of the specified key.
     *
     * @param key The key.
     * @return The index of the specified key, or -1 if it is absent
     */
    public final int indexOfKey(int key) {
        int index = IntArrays.binarySearch(keys, 0, count, key);
        if (index >= 0)
            return index;
        else
            return -1;
    }

    /**
     * Returns the index of the specified value.
     *
     * @param value The value.
     * @return The index of the specified value
     */
    public final int indexOfValue(Object value) {
        // This is a linear scan over the live entries only, returning the first match.
        return SystemArray.indexOfRange(SystemArray.wrap((Object) values), value, 0, count);
    }

    /**
     * Inserts an element into the {@see SortedIntList}
     */
    private void insertAt(int index, int key, Object value) {
        // Capacity grows before the shift, so the arraycopy below always has one free slot.
        if (count == keys.length)
            this.ensureCapacity(count + 1);
        if (index < count) {
            // Entries from index onward shift right by one to keep the keys sorted.
            System.arraycopy(this.keys, index, this.keys, index + 1, this.count - index);
            System.arraycopy(this.values, index, this.values, index + 1, this.count - index);
        }

        this.keys[index] = key;
        this.values[index] = value;
        count++;
    }

    /**
     * Removes the element with the specified index from the {@see SortedIntList} object
     *
     * @param index The index.
     */
    public final void removeAt(int index) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");
        // count is decremented first, so count - index is the number of entries after the removed
        // one.
        count--;
        if (index < count) {
            System.arraycopy(this.keys, index + 1, this.keys, index, this.count - index);
            System.arraycopy(this.values, index + 1, this.values, index, this.count - index);
        }

        // The vacated tail slot is cleared so the list no longer holds the removed value.
        this.keys[count] = 0;
        this.values[count] = null;
    }

    /**
     * Removes the element with the specified key from the {@see SortedIntList} object
     *
     * @param key The key.
     */
    public final void remove(int key) {
        int index = this.indexOfKey(key);
        if (index >= 0)
            this.removeAt(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    public final void setValueAt(int index, Object value) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");
        this.values[index] = value;
    }

    /**
     * Sets the capacity to the actual number of elements.
     */
    public final void trimToSize() {
        this.setCapacity(count);
    }

    /**
     * Creates new instance of the {@link Object} which is a copy of the current instance.
     *
     * @return An object copy of the current object.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
