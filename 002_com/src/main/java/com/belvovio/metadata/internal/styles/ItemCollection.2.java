/*
 * Presents a DataLabelPlacer's items as an indexed, iterable collection. The count always comes
 * live from the source. Each access asks the source for a fresh item and keeps it in a list slot
 * that grows on demand. The value type passed to the source is copied from the first item already
 * stored, so later items follow whatever type the first stored one has.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Iterator;

public class ItemCollection implements Iterable<Item> {
    private ArrayList<Item> items;
    private DataLabelPlacer source;

    @Override
    public Iterator<Item> iterator() {
        return new ItemIterator(this);
    }

    /**
     * The list is padded with nulls up to idx, so requesting index 5 on an empty list adds six
     * slots. An empty slot takes the new item directly. A filled slot keeps its existing object
     * and passes it to TypeCaster.assign together with the new one.
     */
    private Item getOrCreateItem(int idx) {
        getCount();
        while (items.size() <= idx) {
            CollectionUtil.addAndGetIndex(items, null);
        }
        if (items.get(idx) == null) {
            items.set(idx, source.createItem(idx, getValueType()));
        } else {
            TypeCaster.assign(items.get(idx), source.createItem(idx, getValueType()));
        }
        return items.get(idx);
    }

    private Item findFirstNonNull() {
        for (Item item : items) {
            Item tmp = item;
            if (tmp != null) {
                return tmp;
            }
        }
        return null;
    }

    public int getCount() {
        // A source without items reports 0 even if it holds a count.
        return source.hasItems() ? source.getItemCount() : 0;
    }

    public Item getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IllegalArgumentException(
                    "Specified argument was out of the range of valid values.\r\nParameter name: index");
        }
        return getOrCreateItem(index);
    }

    private int getValueType() {
        Item item = findFirstNonNull();
        // Falls back to the source's default type only while no slot holds an item.
        return (item != null) ? item.getValueType() : source.getDefaultValueType();
    }

    final static class ItemIterator implements Iterator {
        private ItemCollection owner;
        private int index = -1;

        ItemIterator(ItemCollection owner) {
            this.owner = owner;
        }

        /**
         * hasNext advances the cursor, so each call moves one position. Calling it twice skips an
         * item. Calling next first reads index -1, which getItem rejects with
         * IllegalArgumentException.
         */
        @Override
        public final boolean hasNext() {
            ++index;
            return index < owner.getCount();
        }

        private Item currentItem() {
            return owner.getItem(index);
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return currentItem();
        }
    }
}
