package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public class IntList {
    private int[] items;
    private int size;
    private final Object syncRoot = new Object();

    private static final int DEFAULT_CAPACITY = 16;

    public IntList() {
        this.items = new int[DEFAULT_CAPACITY];
    }

    /**
     * Initializes a new instance of the <see cref="IntList"/> class.
     *
     * @param capacity The capacity.
     */
    public IntList(int capacity) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException("capacity");

        this.items = new int[capacity];
    }

    /**
     * Gets or sets the number of elements that the IntList can contain.
     */

    public int getCapacity() {
        return items.length;
    }

    /**
     * Capacity may not drop below size. Zero or less resets to DEFAULT_CAPACITY and does not make
     * an empty array, so trimToSize on an empty list leaves 16 slots.
     */
    public void setCapacity(int value) {
        if (value != items.length) {
            if (value < size) {
                throw new ArgumentOutOfRangeException("value");
            } else if (value > 0) {
                int[] items1 = new int[value];

                if (size > 0) {
                    System.arraycopy(items, 0, items1, 0, size);
                }

                items = items1;
            } else {
                items = new int[DEFAULT_CAPACITY];
            }
        }
    }

    /**
     * Gets the number of elements contained in the <strong>IntList</strong>.
     */

    public int getCount() {
        return size;
    }

    /**
     * Gets a value indicating whether the <strong>IntList</strong> has a fixed size.
     */
    public boolean isFixedSize() {
        return false;
    }

    /**
     * Gets a value indicating whether the <strong>IntList</strong> is read-only.
     */

    public boolean isReadOnly() {
        return false;
    }

    /**
     * Gets a value indicating whether access to the <strong>IntList</strong> is synchronized (thread safe).
     */
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Gets an object that can be used to synchronize access to the <strong>IntList</strong>.
     */

    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Gets the element at the specified index.
     *
     * @param i The index.
     * @return The element. @exception ArgumentOutOfRangeException "index"
     */
    public int getItem(int i) {
        if ((i < 0) || (i >= size))
            throw new ArgumentOutOfRangeException("index");

        return items[i];
    }

    /**
     * Sets the element at the specified index.
     *
     * @param i     The index.
     * @param value The new value. @exception ArgumentOutOfRangeException "index"
     */
    public void setItem(int i, int value) {
        if ((i < 0) || (i >= size))
            throw new ArgumentOutOfRangeException("index");

        items[i] = value;
    }

    /**
     * Adds an element to the end of the <strong>IntList</strong>.
     *
     * @param i The value to add.
     * @return The index of the added element.
     */

    public int add(int i) {
        if (size == this.items.length) {
            ensureCapacity(size + 1);
        }

        items[size] = i;

        // Returns the index the value was written to, and only then increases size.
        return size++;
    }

    /**
     * Searches the given range for the specified value and returns its zero-based index.
     *
     * @param index
     * @param count
     * @param searchWhat @exception ArgumentOutOfRangeException "index" or "count"
     */
    public int indexOfRange(int index, int count, int searchWhat) {
        if ((index < 0) || (count < 0)) {
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "count");
        }


        // The range index..index+count must lie within size; only the used slots are searched, not
        // the spare capacity.
        if ((size - index) < count)
            throw new ArgumentException("index and count");

        return IntArrayHelper.indexOf(this.items, index, count, searchWhat);
    }

    /**
     * Searches the whole list for the specified value and returns its zero-based index.
     *
     * @param number
     */

    public int indexOf(int number) {
        return indexOfRange(0, getCount(), number);
    }

    /**
     * Removes all elements from the <strong>IntList</strong>.
     */
    public void clear() {
        // Only the used slots are zeroed and the capacity stays the same.
        SystemArray.clear(SystemArray.wrap(this.items), 0, size);
        this.size = 0;
    }

    /**
     * Copies the elements of this <see cref="IntList"/> to a new <see cref="IntList"/>.
     */

    public IntList copy() {
        // The copy's capacity equals the current size, so its first add grows the array.
        IntList lst = new IntList(this.size);
        lst.size = this.size;

        System.arraycopy(this.items, 0, lst.items, 0, this.size);

        return lst;
    }

    public boolean contains(int number) {
        for (int i = 0; i < size; i++) {
            if (number == items[i])
                return true;
        }
        return false;
    }

    private void ensureCapacity(int min) {
        if (this.items.length < min) {
            // Capacity doubles, with 16 used for an empty array, so add is amortised constant
            // time.
            int num = (this.items.length == 0) ? DEFAULT_CAPACITY : (this.items.length * 2);


            if (num < min)
                num = min;

            setCapacity(num);
        }
    }

    /**
     * Searches for the specified value and returns the zero-based index of the first occurrence within the entire
     * <strong>IntList</strong>.
     *
     * @param number
     */
    public int lastIndexOf(int number) {
        // Despite its name, this returns the first occurrence, as remove relies on.
        return SystemArray.indexOfRange(SystemArray.wrap(this.items), number, 0, size);
    }

    /**
     * Searches for the specified value and returns the zero-based index of the first occurrence within the range of
     * elements in the <strong>IntList</strong> that extends from the specified index to the last element.
     *
     * @param number
     * @param index  @exception  ArgumentOutOfRangeException  "startIndex"
     */
    public int lastIndexOfFrom(int number, int index) {
        if (index > size)
            throw new ArgumentOutOfRangeException("startIndex");

        return SystemArray.indexOfRange(SystemArray.wrap(this.items), number, index, size - index);
    }

    /**
     * Searches for the specified value and returns the zero-based index of the first occurrence within the range of
     * elements in the <strong>IntList</strong> that starts at the specified index and contains count elements.
     *
     * @param number
     * @param index
     * @param count  @exception  ArgumentOutOfRangeException  "count"
     */

    public int lastIndexOfRange(int number, int index, int count) {
        if (index + count > size)
            throw new ArgumentOutOfRangeException("count");

        return SystemArray.indexOfRange(SystemArray.wrap(this.items), number, index, count);
    }

    /**
     * Inserts a value at the specified index of the <strong>IntList</strong>.
     *
     * @param index
     * @param value @exception ArgumentOutOfRangeException "index"
     */

    public void insert(int index, int value) {
        if ((index < 0) || (index > size))
            throw new ArgumentOutOfRangeException("index");

        if (size == this.items.length)
            ensureCapacity(size + 1);

        if (index < size)
            System.arraycopy(this.items, index, this.items, index + 1, size - index);

        this.items[index] = value;
        size++;
    }

    /**
     * Searches for the specified value and returns the zero-based index of the last occurrence within the entire
     * <strong>IntList</strong>.
     *
     * @param number
     */

    public int lastIndexOfItem(int number) {
        // Searches backward from the last element over the whole list.
        return indexOfRange2(number, size - 1, size);
    }

    /**
     * Searches for the specified value and returns the zero-based index of the last occurrence within the range of
     * elements in the <strong>IntList</strong> that extends from the first element to the specified index.
     *
     * @param number
     * @param index  @exception  ArgumentOutOfRangeException  "startIndex"
     */
    public int indexOfFrom(int number, int index) {
        if (index >= size)
            throw new ArgumentOutOfRangeException("startIndex");

        return this.indexOfRange2(number, index, index + 1);
    }

    /**
     * Searches for the specified value and returns the zero-based index of the last occurrence within the range of
     * count elements in the <strong>IntList</strong> that ends at the specified index.
     *
     * @param number
     * @param index
     * @param count  @exception  ArgumentOutOfRangeException  "startIndex" or "count"
     */

    public int indexOfRange2(int number, int index, int count) {
        if (size == 0)
            return -1;


        if (index < 0 || count < 0)
            throw new ArgumentOutOfRangeException((index < 0) ? "startIndex" : "count");

        // A backward search from index can cover at most index+1 elements.
        if (index >= size || count > index + 1)
            throw new ArgumentOutOfRangeException((index >= size) ? "startIndex" : "count");

        return SystemArray.lastIndexOfRange(SystemArray.wrap(this.items), number, index, count);
    }

    /**
     * Removes the first occurrence of the value from the Int List.
     *
     * @param number
     */

    public void remove(int number) {
        int index = this.lastIndexOf(number);

        if (index >= 0) {
            this.removeAt(index);
        }
    }

    /**
     * Removes the elements at the specified index of the <strong>IntList</strong>.
     *
     * @param index The zero-based index of the element to remove. @exception ArgumentOutOfRangeException "index"
     */
    public void removeAt(int index) {
        if (index < 0 || index >= size) {
            throw new ArgumentOutOfRangeException("index");
        }

        // Elements after index shift down by one, and the freed last slot is zeroed.
        size--;

        if (index < size)
            System.arraycopy(this.items, index + 1, this.items, index, size - index);

        this.items[size] = 0;
    }

    /**
     * Removes a range of elements from the <strong>IntList</strong>.
     *
     * @param index The zero-based starting index of the range of elements to remove.
     * @param count The number of elements to remove. @exception ArgumentOutOfRangeException "index" ArgumentException
     */

    public void removeRange(int index, int count) {
        if ((index < 0) || (count < 0)) {
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "count");
        }

        if (this.size - index < count) {
            throw new ArgumentException("index and count");
        }

        if (count > 0) {
            int num = this.size;

            this.size -= count;

            if (index < this.size) {
                System.arraycopy(this.items, index + count, this.items, index, this.size - index);
            }

            // Zeroes the slots vacated at the tail.
            while (num > this.size) {
                this.items[--num] = 0;
            }
        }
    }

    /**
     * Reverses the order of all elements in the <strong>IntList</strong>.
     */

    public void clearAll() {
        // Reverses the list despite its name; clearItems sorts it. Neither one removes elements.
        clearRange(0, getCount());
    }

    /**
     * Reverses the order of a range of elements in the <strong>IntList</strong>.
     *
     * @param index The zero-based starting index of the range of elements to reverse.
     * @param count The number of elements to reverse. @exception ArgumentOutOfRangeException "index" ArgumentException
     */

    public void clearRange(int index, int count) {
        if ((index < 0) || (count < 0)) {
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "count");
        }

        if (size - index < count)
            throw new ArgumentException("index and count");

        SystemArray.reverseRange(SystemArray.wrap(this.items), index, count);
    }

    /**
     * Sorts all elements in the <strong>IntList</strong>.
     */

    public void clearItems() {
        resetRange(0, getCount());
    }

    /**
     * Sorts a range of elements in the <strong>IntList</strong>.
     *
     * @param index The zero-based starting index of the range of elements to sort.
     * @param count The number of elements to sort. @exception ArgumentOutOfRangeException "index" ArgumentException
     */

    public void resetRange(int index, int count) {
        if ((index < 0) || (count < 0))
            throw new ArgumentOutOfRangeException((index < 0) ? "index" : "count");

        if (size - index < count)
            throw new ArgumentException("index and count");

        SystemArray.sort(SystemArray.wrap(this.items), index, count);
    }

    /**
     * Copies the elements to a new array.
     */

    public int[] toArray() {
        int[] item = new int[size];

        System.arraycopy(this.items, 0, item, 0, size);

        return item;
    }

    /**
     * Sets the capacity to the actual number of elements in the IntList.
     */

    public void trimToSize() {
        setCapacity(size);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();

        int count = this.getCount();

        for (int i = 0; i < count; i++) {
            sb.appendInt(this.getItem(i));

            if (i < (count - 1))
                sb.append(" ");
        }

        return sb.toString();
    }
}
