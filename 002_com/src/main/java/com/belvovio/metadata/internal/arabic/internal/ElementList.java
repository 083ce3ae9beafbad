/*
 * Keeps RectF items in a growable array with an explicit size. add grows the array through
 * ensureCapacity and setCapacity, and removeAt shifts later items left. get and removeAt check the
 * index against size first. equals and hashCode compare items in order, so spare capacity never
 * affects them.
 */
package com.belvovio.metadata.internal.arabic.internal;

public class ElementList {
    /**
     * Only the first size slots are live. The shared empty array stands in whenever capacity is
     * zero.
     */
    private RectF[] items = emptyItems;
    private int size;
    private static RectF[] emptyItems = new RectF[0];
    private static RectF nullItem;

    public final void add(RectF xyItem) {
        ensureCapacity(size + 1);
        items[size++] = xyItem;
    }

    /**
     * Valid indices run from 0 to size − 1, so every index fails on an empty list.
     */
    private void checkIndex(int index) {
        GeometryUtils.checkRange(index, 0, size - 1, "index");
    }

    public final void clear() {
        ArrayUtils.clear(items, 0, size);
        size = 0;
    }

    /**
     * Grows an empty array to 4, otherwise doubles it, but never below min. For example, a full
     * 4-slot array grows to 8 on add.
     */
    private void ensureCapacity(int min) {
        if (items.length >= min) {
            return;
        }
        int newCapacity = items.length == 0 ? 4 : items.length << 1;
        if (newCapacity < min) {
            newCapacity = min;
        }
        setCapacity(newCapacity);
    }

    public final void removeAt(int index) {
        checkIndex(index);
        // Items after index move one slot left. The vacated last slot is then overwritten with
        // nullItem, which nothing here assigns, so it stays null and the reference is dropped.
        --size;
        if (index < size) {
            ArrayUtils.copy(items, index + 1, items, index, size - index);
        }
        items[size] = nullItem;
    }

    @Override
    public String toString() {
        final StringBuilder str = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            if (i != 0) {
                GeometryUtils.append(str, " ");
            }
            GeometryUtils.appendItem(str, items[i]);
        }
        return str.toString();
    }

    /**
     * Rejects capacities below size, so no live item is lost. A capacity of zero reuses the shared
     * empty array instead of allocating one.
     */
    private void setCapacity(int value) {
        if (value == items.length) {
            return;
        }
        GeometryUtils.checkNonNegative(value, "value");
        if (value < size) {
            throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
        }
        if (value > 0) {
            final RectF[] newItems = new RectF[value];
            if (size > 0) {
                ArrayUtils.copy(items, 0, newItems, 0, size);
            }
            items = newItems;
        } else {
            items = emptyItems;
        }
    }

    public final int size() {
        return size;
    }

    public final RectF get(int index) {
        checkIndex(index);
        return items[index];
    }

    private boolean sameItems(ElementList other) {
        if (GeometryUtils.refEquals(null, other)) {
            return false;
        }
        if (GeometryUtils.refEquals(this, other)) {
            return true;
        }
        if (size != other.size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!RectF.sameValue(get(i), other.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (GeometryUtils.refEquals(null, obj)) {
            return false;
        }
        if (GeometryUtils.refEquals(this, obj)) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals an ElementList.
        if (obj.getClass() != ElementList.class) {
            return false;
        }
        return sameItems((ElementList) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = 0;

        // Mixes each item hash in order as h * 397 ^ itemHash. For example, hashes 1 then 2 give
        // 1, then 397 ^ 2 = 399.
        for (int i = 0; i < size; i++) {
            hashCode = hashCode * 397 ^ items[i].hashCode();
        }

        return hashCode;
    }
}
