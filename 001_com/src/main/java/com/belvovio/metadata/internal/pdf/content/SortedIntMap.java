/*
 * Maps int keys to objects using two parallel arrays sorted by key, with only the first size slots
 * in use. Lookups binary-search the keys; inserts shift later slots to the right and grow both
 * arrays when they are full. Entries can be read by key or by position.
 */
package com.belvovio.metadata.internal.pdf.content;

public class SortedIntMap implements Cloneable
{
    private int[] keys = new int[16];

    private Object[] values = new Object[16];

    private int size;

    public void add(int key, Object value)
    {
        // A negative search result is the complement of the insertion point, so ~i gives the slot
        // where the key belongs.
        int i = ArraySearch.binarySearch(keys, 0, size, key);

        if (i >= 0)
        {
            throw new IllegalArgumentException("duplicate");
        }
        insertAt(~i, key, value);
    }

    public void setCapacity(int value)
    {
        if (value != keys.length)
        {
            // Shrinking below the number of entries is refused; a value of zero or less, which can
            // only be reached on an empty map, resets both arrays to 16 slots.
            if (value < size)
            {
                throw new IllegalArgumentException("Parameter name: value");
            }
            if (value > 0)
            {
                int[] array = new int[value];

                Object[] objArray = new Object[value];

                if (size > 0)
                {
                    System.arraycopy(keys, 0, array, 0, size);
                    System.arraycopy(values, 0, objArray, 0, size);
                }
                keys = array;
                values = objArray;
            }
            else
            {
                keys = new int[16];
                values = new Object[16];
            }
        }
    }

    public int getSize()
    {
        return size;
    }

    private void grow(int required)
    {
        // Doubles the capacity, for example from 16 to 32, but never to less than required.
        int capacity = keys.length == 0 ? 16 : keys.length * 2;

        if (capacity < required)
        {
            capacity = required;
        }
        setCapacity(capacity);
    }

    public Object getValue(int index)
    {
        if (index >= 0 && index < size)
        {
            return values[index];
        }
        else
        {
            throw new IllegalArgumentException("Parameter name: index");
        }
    }

    public int getKey(int index)
    {
        if (index >= 0 && index < size)
        {
            return this.keys[index];
        }
        else
        {
            throw new IllegalArgumentException("Parameter name: index");
        }
    }

    /**
     * The parameter is a key, not a position; a missing key gives null, as does a key stored with
     * a null value.
     */
    public Object get(int index)
    {

        int i = indexOf(index);

        if (i >= 0)
        {
            return values[i];
        }

        return null;
    }

    public void put(int key, Object value)
    {
        // Unlike add, an existing key has its value replaced.
        int i = ArraySearch.binarySearch(keys, 0, size, key);

        if (i >= 0)
        {
            values[i] = value;
        }
        else
        {
            insertAt(~i, key, value);
        }
    }

    public int indexOf(int value)
    {
        int i = ArraySearch.binarySearch(keys, 0, size, value);

        if (i >= 0)
        {
            return i;
        }

        return -1;
    }

    private void insertAt(int i, int key, Object value)
    {
        if (size == keys.length)
        {
            grow(size + 1);
        }

        // Example: keys [2, 5, 9] and key 7 give i = 2, so 9 moves to slot 3 and 7 goes into slot
        // 2. Inserting at the end skips the shift.
        if (i < size)
        {
            System.arraycopy(keys, i, keys, i + 1, size - i);
            System.arraycopy(values, i, values, i + 1, size - i);
        }

        keys[i] = key;
        values[i] = value;

        size++;
    }
}
