/*
 * Maps integer keys to values in the inherited entries list, which every call searches linearly.
 * setValue updates an existing key or appends a new one, so keys stay unique as long as they are
 * added only through it. putAll and contentEquals build on setValue and findEntry.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.collections.ListUtil;

class ValueMap extends FaceCollectionBase {
    void setValue(int key, Object value) {
        if (this.entries.size() > 0) {
            for (IndexEntry entry : this.entries) {
                if (entry.key == key) {
                    entry.value = value;
                    return;
                }
            }
        }

        IndexEntry entry = new IndexEntry();
        entry.key = key;
        entry.value = value;
        ListUtil.add(this.entries, entry);
    }

    /**
     * Returns null both for a missing key and for a key stored with null; findEntry tells the two
     * apart.
     */
    Object getValue(int key) {
        if (this.entries.size() > 0) {
            for (IndexEntry entry : this.entries) {
                if (entry.key == key)
                    return entry.value;
            }
        }

        return null;
    }

    IndexEntry findEntry(int key) {
        if (this.entries.size() > 0) {
            for (IndexEntry entry : this.entries) {
                if (entry.key == key)
                    return entry;
            }
        }

        return null;
    }

    /**
     * Copies every entry of target into this map, overwriting values for keys that both share and
     * keeping entries found only here.
     */
    void putAll(ValueMap target) {
        for (IndexEntry entry : (Iterable<IndexEntry>) target)
            this.setValue(entry.key, entry.value);
    }

    /**
     * Counts must match, then each key here must exist in target with the identical value
     * reference, because != compares references, so two distinct but equal objects make the maps
     * differ.
     */
    boolean contentEquals(ValueMap target) {
        if (this.getCount() != target.getCount()) {
            return false;
        } else {
            for (IndexEntry entry : this.entries) {
                IndexEntry targetEntry = target.findEntry(entry.key);
                if (targetEntry == null || entry.value != targetEntry.value) {
                    return false;
                }
            }

            return true;
        }
    }
}
