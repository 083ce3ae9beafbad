/*
 * Copies item entries between an ItemCollection and a ShapeItemList in both directions, one
 * ItemNode per entry, through ItemRecords.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.items.ItemCollection;
import com.belvovio.metadata.internal.tablestyles.internal.items.ItemEntry;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

import java.util.Iterator;

class ItemCollectionCopier {

    /**
     * A null collection adds nothing; otherwise each entry becomes a new node appended after any
     * nodes the list already holds.
     */
    public static void addAllItems(ShapeItemList list, ItemCollection collection) {
        if (collection == null) {
            return;
        }

        for (ItemEntry entry : collection.getItems()) {
            ItemNode node = new ItemNode();
            ItemRecords.copyItem(node, entry);
            list.add(node);
        }
    }

    public static void copyItemsFrom(ShapeItemList list, ItemCollection collection) {
        if (list == null) {
            return;
        }

        // Writes the list into the collection; a null list leaves it untouched. The count is set
        // first, with the int widened as unsigned, so -1 would become 4294967295.
        collection.setCount(list.getCount() & 0xFFFFFFFFL);
        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                ItemNode node = (ItemNode) iterator.next();
                ItemRecords.writeItem(node, collection.getItemsForWrite());
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
