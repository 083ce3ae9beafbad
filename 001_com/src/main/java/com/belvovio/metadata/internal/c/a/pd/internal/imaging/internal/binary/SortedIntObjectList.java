/*
 * Maps int keys to objects using two parallel arrays whose first count slots hold the entries,
 * with keys kept strictly ascending so lookups can binary-search. add and set both search for the
 * key, treat a negative result as the complement of the insertion point, and call insertAt, which
 * grows the arrays through ensureCapacity and shifts the tail right. removeAt shifts the tail
 * left, and setCapacity reallocates both arrays together, so keys and values always have the same
 * capacity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class SortedIntObjectList {
    private int[] keys;
    private Object[] values;
    private int count;
    private static final int DEFAULT_CAPACITY = 16;

    public SortedIntObjectList() {
        keys = new int[DEFAULT_CAPACITY];
        values = new Object[DEFAULT_CAPACITY];
    }

    public SortedIntObjectList( int initialCapacity ) {
        // A capacity of 0 is allowed here; the first insert then grows to DEFAULT_CAPACITY.
        if (initialCapacity < 0)
            throw new ArgumentOutOfRangeException("initialCapacity");

        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
    }

    public void add( int key, Object value ) {
        int index = ArrayUtils.binarySearch(keys, 0, count, key);
        if (index >= 0)
            throw new ArgumentException("duplicate");

        insertAt(~index, key, value);
    }

    public int getCapacity() {
        return keys.length;
    }

    public void setCapacity( int value ) {
        if (value == keys.length) { return; }
        // Any negative value fails this check too, since count is never below zero.
        if (value < count)
            throw new ArgumentOutOfRangeException("value");

        if (value > 0) {

            int[] dest = new int[value];
            Object[] destValues = new Object[value];
            if (count > 0) {
                System.arraycopy(keys, 0, dest, 0, count);
                SystemArray.copyRange(values, 0, destValues, 0, count);
            }

            keys = dest;
            values = destValues;
        }
        else {

            // A value of 0 is reached only when count is 0 and restores DEFAULT_CAPACITY arrays
            // rather than empty ones, so trimToSize on an empty list leaves capacity 16.
            keys = new int[DEFAULT_CAPACITY];
            values = new Object[DEFAULT_CAPACITY];
        }
    }

    public int getCount() {
        return count;
    }


    public void clear() {
        // Replacing the arrays, not just zeroing count, drops references to old values and resets
        // capacity to DEFAULT_CAPACITY.
        count = 0;
        keys = new int[DEFAULT_CAPACITY];
        values = new Object[DEFAULT_CAPACITY];
    }

    /**
     * Gives a new empty list with this list's capacity; no entries are copied.
     */
    public SortedIntObjectList cloneEmpty() { return new SortedIntObjectList(keys.length); }

    public boolean containsKey( int key ) {
        return indexOfKey(key) >= 0;
    }

    public boolean hasKey( int key ) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue( Object value ) {
        return indexOfValue(value) >= 0;
    }

    private void ensureCapacity( int min ) {
        // Doubles the capacity, or starts at DEFAULT_CAPACITY from zero, but never below min: a
        // full list of 16 grows to 32.
        int i = (keys.length == 0) ? DEFAULT_CAPACITY : (keys.length * 2);
        if (i < min) { i = min; }
        this.setCapacity(i);
    }


    public Object getValueAt( int index ) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");

        return values[index];
    }

    public int getKeyAt( int index ) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");

        return keys[index];
    }

    public Object get( int key ) {
        int index = indexOfKey(key);

        // A missing key and a stored null both give null; use containsKey to tell them apart.
        return index >= 0 ? values[index] : null;
    }

    public void set( int key, Object value ) {
        int index = ArrayUtils.binarySearch(keys, 0, count, key);
        if (index >= 0) {
            values[index] = value;
            return;
        }

        insertAt(~index, key, value);
    }

    public int indexOfKey( int key ) {
        int index = ArrayUtils.binarySearch(keys, 0, count, key);
        // Every miss is normalized to -1, discarding the insertion point.
        return index >= 0 ? index : -1;
    }

    public int indexOfValue( Object value ) {
        return SystemArray.indexOfRange(values, value, 0, count);
    }

    private void insertAt( int index, int key, Object value ) {
        // Growth happens before the shift so the arrays have room for count + 1 entries. Inserting
        // 7 into keys [2, 5, 9] arrives with index 2, moves 9 to slot 3 and writes 7 at slot 2.
        if (count == keys.length)
            ensureCapacity(count + 1);

        if (index < count) {
            System.arraycopy(keys, index, keys, index + 1, count - index);
            System.arraycopy(values, index, values, index + 1, count - index);
        }

        keys[index] = key;
        values[index] = value;
        count++;
    }

    public void removeAt( int index ) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");

        count--;
        if (index < count) {
            System.arraycopy(keys, index + 1, keys, index, count - index);
            System.arraycopy(values, index + 1, values, index, count - index);
        }

        // Clearing the vacated last slot drops the reference to the value that moved away.
        keys[count] = 0;
        values[count] = null;
    }

    public void removeKey( int key ) {
        int index = indexOfKey(key);
        if (index >= 0) { removeAt(index); }
    }


    public void setValueAt( int index, Object value ) {
        if (index < 0 || index >= count)
            throw new ArgumentOutOfRangeException("index");

        values[index] = value;
    }

    public void trimToSize() {
        setCapacity(count);
    }

    // Shallow copy: the clone gets its own key and value arrays but shares the value objects.
    protected Object clone() {
        SortedIntObjectList clone = new SortedIntObjectList();
        clone.count = count;
        clone.keys = keys.clone();
        clone.values = values.clone();
        return clone;
    }
}
