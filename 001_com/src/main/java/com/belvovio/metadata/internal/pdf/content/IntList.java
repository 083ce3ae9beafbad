/*
 * Growable list of primitive ints backed by an array that starts at 16 slots and doubles when
 * full; items are appended, read by index and joined with spaces by toString.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.imaging.engine.core.platform.system.StringHelper;

public class IntList {
    // Fields
    private int[] items = new int[16];
    private int count;

    // Methods
    public void setCapacity(int value) {
        // A capacity below the current count throws; a positive value copies the first count items
        // into a new array, and zero or less, reachable only while empty, resets to 16 slots.
        if (value != this.items.length) {
            if (value < this.count)
                throw new IllegalArgumentException("Parameter name: value");
            if (value > 0) {
                int[] destinationArray = new int[value];
                if (this.count > 0)
                    System.arraycopy(this.items, 0, destinationArray, 0, this.count);
                items = destinationArray;
            } else
                items = new int[16];
        }
    }

    public int getCount() {
        return count;
    }

    public int getItem(int index) {
        if (index < 0 || (index >= this.count))
            throw new IllegalArgumentException("Parameter name: index");
        return this.items[index];
    }

    public int add(int item) {
        if (count == items.length)
            grow(count + 1);
        int[] array = items;
        int index = count;
        count = index + 1;
        array[index] = item;
        return index;
    }

    private void grow(int minimum) {
        if (items.length < minimum) {
            // Doubling example: a full 16-slot list adding its 17th item calls grow(17), which
            // sets the capacity to 32.
            int newCapacity = items.length == 0 ? 16 : items.length * 2;
            if (newCapacity < minimum)
                newCapacity = minimum;
            setCapacity(newCapacity);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Items 1, 2 and 3 give "1 2 3", with no trailing space.
        for (int i = 0; i < getCount(); i++) {
            sb.append(getItem(i));
            if (i < getCount() - 1) {
                sb.append(" ");
            }
        }
        return StringHelper.fromBuilder(sb);

    }
}
