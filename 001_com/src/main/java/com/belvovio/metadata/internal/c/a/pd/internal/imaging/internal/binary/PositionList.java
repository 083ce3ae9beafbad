/*
 * A growable list of int values kept in a backing array, where only the first count slots are
 * meaningful and slots freed by removal or clear are reset to 0. Growth goes through
 * ensureCapacity and setCapacity, doubling the array when it is full. binarySearch,
 * binarySearchFrom, binarySearchRange and remove rely on Arrays.binarySearch, so they give defined
 * results only when the searched range is sorted ascending, for example after sort(). contains and
 * the lastIndexOf methods scan linearly and need no ordering.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;

import java.util.Arrays;

public class PositionList
{
    /**
     * Backing array; its length is the capacity and may exceed count.
     */
    private int[] items;
    private int count;
    private static final int DEFAULT_CAPACITY = 16;

    private static final String indexName = "index";
    private static final String countName = "count";
    private static final String indexAndCountName = "index and count";
    private static final String startIndexName = "startIndex";

    public PositionList()
    {
        items = new int[DEFAULT_CAPACITY];
    }

    /**
     * A capacity of 0 is allowed; the first add then grows the array to DEFAULT_CAPACITY through
     * ensureCapacity.
     */
    public PositionList(int capacity)
    {
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        }

        items = new int[capacity];
    }

    public int getCapacity()
    {
        return items.length;
    }

    /**
     * Rejects any value below count, so a negative value always throws. A value of 0, which is
     * reachable only when the list is empty, allocates a fresh DEFAULT_CAPACITY array rather than
     * an empty one.
     */
    public void setCapacity(int value)
    {
        if (value != items.length)
        {
            if (value < count)
            {
                throw new ArgumentOutOfRangeException("value");
            }

            if (value > 0)
            {
                int[] newItems = new int[value];
                if (count > 0)
                {
                    System.arraycopy(items, 0, newItems, 0, count);
                }

                items = newItems;
            }
            else
            {
                items = new int[DEFAULT_CAPACITY];
            }
        }
    }

    public int getCount()
    {
        return count;
    }

    public int get(int index)
    {
        if (index >= 0 && index < count)
        {
            return items[index];
        }

        throw new ArgumentOutOfRangeException(indexName);
    }

    public void set(int index, int value)
    {
        if (index >= 0 && index < count)
        {
            items[index] = value;
            return;
        }

        throw new ArgumentOutOfRangeException(indexName);
    }

    /**
     * Returns the index the value was stored at, which is the count before the call.
     */
    public int add(int value)
    {
        if (count == items.length)
        {
            ensureCapacity(count + 1);
        }

        items[count] = value;
        return count++;
    }

    /**
     * Validates that index and n fall inside the filled part before delegating to
     * ArrayUtils.binarySearch over those n elements.
     */
    public int indexOfRange(int index, int n, int value)
    {
        if (index < 0 || n < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? indexName : countName);
        }

        if (count - index < n)
        {
            throw new ArgumentException(indexAndCountName);
        }

        return ArrayUtils.binarySearch(items, index, n, value);
    }

    public int indexOf(int value)
    {
        return indexOfRange(0, count, value);
    }

    /**
     * Zeroes the whole array and keeps its capacity.
     */
    public void clear()
    {
        Arrays.fill(items, 0);
        count = 0;
    }

    /**
     * The copy's capacity equals count, so a clone of an empty list has capacity 0 and grows on
     * its first add.
     */
    public PositionList clone()
    {
        PositionList copy = new PositionList(count);
        copy.count = this.count;

        System.arraycopy(items, 0, copy.items, 0, count);
        return copy;
    }

    public boolean contains(int value)
    {
        for (int i = 0; i < count; i++)
        {
            if (value == items[i])
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Doubles the capacity, or starts at DEFAULT_CAPACITY from 0, and uses min when that is still
     * too small: a full list of 16 grows to 32.
     */
    private void ensureCapacity(int min)
    {
        if (items.length < min)
        {
            int newCapacity = items.length == 0 ? DEFAULT_CAPACITY : items.length * 2;
            if (newCapacity < min)
            {
                newCapacity = min;
            }

            setCapacity(newCapacity);
        }
    }

    /**
     * Follows Arrays.binarySearch: for {2, 5, 9}, searching 6 gives -(2) - 1 = -3, meaning the
     * insertion point is 2.
     */
    public int binarySearch(int value)
    {
        return Arrays.binarySearch(items, 0, count, value);
    }

    /**
     * Searches from startIndex up to count; startIndex equal to count is allowed and searches an
     * empty range.
     */
    public int binarySearchFrom(int value, int startIndex)
    {
        if (startIndex > count)
        {
            throw new ArgumentOutOfRangeException(startIndexName);
        }

        return Arrays.binarySearch(items, startIndex, count, value);
    }

    /**
     * Searches the n elements starting at startIndex; only the upper end is checked here.
     */
    public int binarySearchRange(int value, int startIndex, int n)
    {
        if (startIndex + n > count)
        {
            throw new ArgumentOutOfRangeException(countName);
        }

        return Arrays.binarySearch(items, startIndex, startIndex + n, value);
    }

    /**
     * Shifts elements at index and after one slot right; index equal to count appends.
     */
    public void insert(int index, int value)
    {
        if (index < 0 || index > count)
        {
            throw new ArgumentOutOfRangeException(indexName);
        }

        if (count == items.length)
        {
            ensureCapacity(count + 1);
        }

        if (index < count)
        {
            System.arraycopy(items, index, items, index + 1, count - index);
        }

        items[index] = value;
        count++;
    }

    /**
     * The empty case must return before validation, because startIndex would be -1 here.
     */
    public int lastIndexOf(int value)
    {
        return lastIndexOfRange(value, count - 1, count);
    }

    /**
     * Searches from startIndex back down to index 0.
     */
    public int lastIndexOfFrom(int value, int startIndex)
    {
        if (startIndex >= count)
        {
            throw new ArgumentOutOfRangeException(startIndexName);
        }

        return lastIndexOfRange(value, startIndex, startIndex + 1);
    }

    /**
     * Scans n elements backward, from startIndex down to startIndex - n + 1; startIndex 5 with n 3
     * checks indices 5, 4 and 3. An n greater than startIndex + 1 is rejected because it would run
     * below index 0.
     */
    public int lastIndexOfRange(int value, int startIndex, int n)
    {
        if (count == 0)
        {
            return -1;
        }

        if (startIndex < 0 || n < 0)
        {
            throw new ArgumentOutOfRangeException(startIndex < 0 ? startIndexName : countName);
        }

        if (startIndex >= count || n > startIndex + 1)
        {
            throw new ArgumentOutOfRangeException(startIndex >= count ? startIndexName : countName);
        }


        for (int j = startIndex; j >= startIndex - n + 1; j--)
        {
            if (items[j] == value)
            {
                return j;
            }
        }

        return -1;
    }

    /**
     * Locates value by binary search, so the list must be sorted; an absent value gives a negative
     * position and nothing is removed. With duplicates, whichever matching index the search hits
     * is removed.
     */
    public void remove(int value)
    {
        int pos = binarySearch(value);
        if (pos >= 0)
        {
            removeAt(pos);
        }
    }

    /**
     * Shifts later elements one slot left and zeroes the slot freed at the end.
     */
    public void removeAt(int index)
    {
        if (index < 0 || index >= count)
        {
            throw new ArgumentOutOfRangeException(indexName);
        }

        count--;
        if (index < count)
        {
            System.arraycopy(items, index + 1, items, index, count - index);
        }

        items[count] = 0;
    }

    /**
     * With count 6, index 1 and n 2, elements 3..5 move to slots 1..3, slots 4 and 5 are zeroed,
     * and count becomes 4.
     */
    public void removeRange(int index, int n)
    {
        if (index < 0 || n < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? indexName : countName);
        }

        if (this.count - index < n)
        {
            throw new ArgumentException(indexAndCountName);
        }


        if (n > 0)
        {
            int oldCount = this.count;
            this.count -= n;
            if (index < this.count)
            {
                System.arraycopy(this.items, index + n, this.items, index, this.count - index);
            }

            while (oldCount > this.count)
            {
                this.items[--oldCount] = 0;
            }
        }
    }

    public void reverse()
    {
        reverseRange(0, count);
    }

    /**
     * Validates that the range lies inside the filled part before reversing it in place.
     */
    public void reverseRange(int index, int n)
    {
        if (index < 0 || n < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? indexName : countName);
        }

        if (count - index < n)
        {
            throw new ArgumentException(indexAndCountName);
        }


        SystemArray.reverseRange(SystemArray.wrap(items), index, n);
    }

    public void sort()
    {
        sortRange(0, count);
    }

    /**
     * Sorts the n elements starting at index in ascending order, which makes that range usable by
     * the binary searches.
     */
    public void sortRange(int index, int n)
    {
        if (index < 0 || n < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? indexName : countName);
        }

        if (count - index < n)
        {
            throw new ArgumentException(indexAndCountName);
        }


        Arrays.sort(items, index, index + n);
    }

    /**
     * Copies only the filled part, so the result length is count rather than the capacity.
     */
    public int[] toArray()
    {
        int[] result = new int[this.count];
        System.arraycopy(items, 0, result, 0, this.count);
        return result;
    }

    /**
     * On an empty list the capacity becomes DEFAULT_CAPACITY rather than 0, through setCapacity's
     * handling of 0.
     */
    public void trimToSize()
    {
        setCapacity(this.count);
    }

    /**
     * Values separated by single spaces, such as "1 2 3"; an empty list gives an empty string.
     */
    @Override
    public String toString()
    {
        TextBuilder sb = new TextBuilder();
        final int n = count;
        for (int i = 0; i < n; i++)
        {
            sb.append(get(i));
            if (i < n - 1)
            {
                sb.append(" ");
            }
        }

        return sb.toString();
    }

}
