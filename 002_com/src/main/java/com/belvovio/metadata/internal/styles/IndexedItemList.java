package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

/// The list of items which can be referenced by an index.
final class IndexedItemList extends ItemListBase implements Cloneable {

    /// The items.
    private ArrayList<IndexedItem> items = new ArrayList<IndexedItem>();

    /// Makes a copy of the list.
    ///  A copy of the list.
    final IndexedItemList copy() {
        // memberwiseClone copies every field shallowly, so position is carried over and items
        // would still be the original's list until replaced below.
        IndexedItemList copy = (IndexedItemList) memberwiseClone();
        // The copy gets its own list, so adding to or removing from it never changes the original.
        copy.items = new ArrayList<IndexedItem>();
        for (IndexedItem item : this.items) {
            // Each item is cloned as well, so editing an item in the copy leaves the original's
            // item unchanged.
            copy.items.add(item.cloneItem());
        }

        copy.setSource(this.getSource());
        return copy;
    }

    /// Finds the item by index.
    /// <param name="index">The index.</param>
    /// The found item; null otherwise.
    final IndexedItem findByIndex(int index) {
        for (IndexedItem item : this.items) {
            // Items without an index entry are skipped. When several items share an index, the
            // first one in list order is returned.
            if (item.getIndexEntry() != null && item.getIndexEntry().getIndex() == index) {
                return item;
            }

        }

        return null;
    }

    /// Gets the items.
    /// The items.
    final ArrayList<IndexedItem> getItems() {
        // This returns the live list, so callers' changes alter this instance.
        return this.items;
    }

    /// The position.
    private int position;

    /// Gets or sets the position.
    /// The position.
    final int getPosition() {
        return this.position;
    }

    final void setPosition(int value) {
        this.position = value;
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
