/*
 * Keeps a list of integers that accepts values only inside a fixed range, optionally testing a
 * normalized form of each value, and compares two such lists as multisets. Values enter through
 * addInRange, which checks the bounds and, on failure, throws with the bounds in the message. The
 * copy constructor refills from another list without rechecking. equals requires the exact same
 * class and then matches items regardless of order. hashCode is constant, so it stays consistent
 * with that order-free equality.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.internal.util.MathHelper;
import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import java.util.Iterator;

public class BoundedIntegerList extends List2<Integer> {
    private final int lowerBound;
    private final int upperBound;
    private final boolean transformValues;

    BoundedIntegerList(int lower, int upper, boolean transform) {
        lowerBound = lower;
        upperBound = upper;
        transformValues = transform;
    }

    /**
     * Copies the bounds and flag, then adds items straight to the base list, so copied items are
     * not checked against the range again.
     */
    BoundedIntegerList(BoundedIntegerList source) {
        this(source.lowerBound, source.upperBound, source.transformValues);

        Iterator it = source.iterator();
        while (it.hasNext())
        {
            int value = ((java.lang.Integer) it.next());
            super.addItem(value);
        }
    }

    public final int addInRange(int value) {
        // When transformValues is set, the range test uses MathHelper.normalize(value), but the
        // unchanged value is the one stored.
        int normalized = transformValues ? MathHelper.normalize(value) : value;
        if (normalized >= lowerBound && normalized <= upperBound) {
            super.addItem(value);
            // Returns the index of the new item, which is always the last position.
            return size() - 1;
        }
        String message;
        // With the transform on, the message gets four bounds: the negated range and the plain
        // range; otherwise only the plain pair.
        if (transformValues) {
            message = StringHelper.format(
                    StringDecoder.decode(new byte[]{}),
                    new Object[]{Integer.valueOf(-upperBound), Integer.valueOf(-lowerBound),
                    Integer.valueOf(lowerBound), Integer.valueOf(upperBound)});

        } else {
            message = StringHelper.format(
                    StringDecoder.decode(new byte[]{}),
                    new Object[]{Integer.valueOf(lowerBound), Integer.valueOf(upperBound)});
        }

        throw new ArgumentOutOfRangeException(message);
    }

    public boolean containsSameItems(BoundedIntegerList other) {
        if (ObjectEquality.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, other)) {
            return true;
        }
        if (size() != other.size()) {
            return false;
        }

        // Matches are removed from a copy, so each duplicate is counted once and other stays
        // unchanged. For example, with [1,1,2] against [1,2,2], the second 1 finds no 1 left in
        // the copy and the result is false.
        BoundedIntegerList othersCopy = new BoundedIntegerList(other);
        for (int i = 0; i < size(); i++) {
            boolean found = false;
            for (int j = 0; j < othersCopy.size(); j++) {
                if (get_Item(i).equals(othersCopy.get_Item(j))) {
                    found = true;
                    othersCopy.removeAt(j);
                    break;
                }
            }

            if (!found) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(java.lang.Object other) {
        if (ObjectEquality.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, other)) {
            return true;
        }
        // The classes must match exactly, so a subclass instance is never equal.
        if (ObjectEquality.getClassOf(other) != NumberUtil.getTypeInfo(BoundedIntegerList.class)) {
            return false;
        }

        return containsSameItems((BoundedIntegerList)other);
    }

    @Override
    public int hashCode() {
        // A constant is consistent with the order-insensitive equals, at the cost of every list
        // sharing one hash bucket.
        return 0;
    }
}
