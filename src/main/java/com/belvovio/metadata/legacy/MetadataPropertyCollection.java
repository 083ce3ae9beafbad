/*
 * Holds metadata properties from an array, publicly exposing only their count and bounds-checked
 * reads by index; package code can also get them back as an array.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException;

@Deprecated
public final class MetadataPropertyCollection {
    private final ItemList<com.belvovio.metadata.legacy.MetadataProperty> items;

    public MetadataPropertyCollection() {
        this(new MetadataProperty[0]);
    }

    public MetadataPropertyCollection(com.belvovio.metadata.legacy.MetadataProperty[] array) {
        iK.g(array, "array");
        this.items = new ItemList<>(array);
    }

    public final int getCount() {
        return items.getCount();
    }

    static com.belvovio.metadata.legacy.MetadataPropertyCollection empty() {
        return new MetadataPropertyCollection();
    }

    final com.belvovio.metadata.legacy.MetadataProperty[] toArray() {
        return items.toArray(new com.belvovio.metadata.legacy.MetadataProperty[0]);
    }

    public final com.belvovio.metadata.legacy.MetadataProperty readByIndex(int index) {
        // Valid indexes run from 0 to count minus 1: with three items, index 3 throws; when empty,
        // count minus 1 is -1, so every index throws.
        if (index < 0 || index > items.getCount() - 1) {
            throw new ArgumentOutOfRangeException("index");
        }

        return items.get_Item(index);
    }
}
