/*
 * Maps positions to int values and back. entries holds one BucketEntry per position, while 1024
 * chains of BucketNode list the positions whose value hashes to each bucket. insert grows entries
 * and records the position in its bucket chain, and tryGetValue reads a value by position. tryFind
 * scans one chain to turn a value back into a position. setRange looks up a position by value and
 * writes point coordinates on that entry.
 */
package com.belvovio.metadata.internal.hoops.reader;

import com.belvovio.metadata.internal.c.a.cd.internal.buckets.BucketEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.buckets.BucketNode;
import com.belvovio.metadata.internal.c.a.cd.internal.buckets.Points;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class BucketIndex {
    private BucketNode[] buckets;

    final int bucketCount() {
        return 1024;
    }

    final BucketNode[] getBuckets() {
        return buckets;
    }

    private void setBuckets(BucketNode[] value) {
        buckets = value;
    }

    private List<BucketEntry> entries;

    public final List<BucketEntry> getEntries() {
        return entries;
    }

    private void setEntries(List<BucketEntry> value) {
        entries = value;
    }

    BucketIndex() {
        setEntries(new List<BucketEntry>());
        // Every bucket starts as an empty (null) chain, and insert creates nodes on demand.
        setBuckets(new BucketNode[bucketCount()]);
    }

    final boolean insert(int index, int value) {
        try {
            // Pads with blank entries until index is a valid slot; inserting at 5 into an empty
            // list adds six entries.
            while (getEntries().size() <= index) {
                getEntries().addItem(new BucketEntry());
            }

            getEntries().get_Item(index).setIndex(index);
            getEntries().get_Item(index).setValue(value);

            int bucketIndex = hash(value);

            BucketNode node = getBuckets()[bucketIndex];
            // A missing or full head gets a new node pushed in front, so the older nodes in a
            // chain are full and tryFind scans the newest node first.
            if (node == null || node.getCount() == node.getCapacity()) {
                node = new BucketNode();
                node.setNext(getBuckets()[bucketIndex]);
                getBuckets()[bucketIndex] = node;
                node.setCount(0);
            }

            int count = node.getCount();

            node.setCount(count + 1);
            node.getIndexes()[count] = index;

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    final boolean tryGetValue(int index, int[] value) {
        value[0] = -1;
        if (getEntries() == null)
            return false;

        if (index < 0 || index >= getEntries().size()) {
            return false;
        }

        if (getEntries().get_Item(index).getIndex() != index)
            return false;

        value[0] = getEntries().get_Item(index).getValue();
        return true;
    }

    final boolean tryFind(int value, int[] index) {
        index[0] = -1;

        BucketNode node = getBuckets()[hash(value)];
        while (node != null) {
            for (int i = 0; i < node.getCount(); i++) {
                int idx = node.getIndexes()[i];
                // Re-checking the entry's value skips stale positions left in this bucket when a
                // later insert gave that position a different value.
                if (getEntries().get_Item(idx).getValue() == value && getEntries().get_Item(idx).getIndex() == idx) {
                    index[0] = idx;
                    return true;
                }
            }

            node = node.getNext();
        }

        return false;
    }

    final boolean setRange(int value, int pointIndex, int px, int py) {
        int idx = 0;
        int[] tempVar = new int[]{idx};
        boolean result = !tryFind(value, tempVar);
        idx = tempVar[0];
        if (result)
            return false;

        // A negative px or py leaves that coordinate unchanged; if both are negative, no Points
        // object is created.
        if (px >= 0 || py >= 0) {
            if (getEntries().get_Item(idx).getPoints() == null) {
                getEntries().get_Item(idx).setPoints(new Points());
            }

            // A negative point index is clamped to the first point.
            if (pointIndex < 0)
                pointIndex = 0;

            if (px >= 0)
                getEntries().get_Item(idx).getPoints().getValues()[pointIndex][0] = px;

            if (py >= 0)
                getEntries().get_Item(idx).getPoints().getValues()[pointIndex][1] = py;
        }

        return true;
    }

    // Folds the high bits into the low ten to pick one of the 1024 buckets.
    private int hash(int value) {
        // For 0x12345 the result is 0x12345 ^ 0x1 = 0x12344, which is masked to 0x344, bucket 836;
        // the mask also keeps negative values within 0..1023.
        return (value ^ (value >> 16)) & 0x3FF;
    }
}
