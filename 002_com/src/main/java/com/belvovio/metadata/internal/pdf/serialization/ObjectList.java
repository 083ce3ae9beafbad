package com.belvovio.metadata.internal.pdf.serialization;

import com.belvovio.metadata.internal.core.formats.graphics.internal.runtime.ReflectionCast;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.core.formats.graphics.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.formats.graphics.system.Disposable;
import com.belvovio.metadata.internal.core.formats.graphics.system.collections.Generic.ItemList;

import java.util.Iterator;

/**
 * Keeps a typed list of dictionary objects next to the raw entry list they were built from, and
 * raises a change event when the typed list is added to or replaced. The first constructor turns
 * each raw entry into the item class through ReflectionCast. getDictionaries goes the other way
 * and gathers each item's own data map.
 */
public class ObjectList<T extends DictObject> extends ChangeNotifier {

    /**
     * Read only by the constructor: add and copyFrom change items alone, and entries keeps the
     * list that was passed in.
     */
    protected final ItemList<Object> entries;
    protected final ItemList<T> items;

    public ObjectList(Class<? extends DictObject> itemClass, ItemList<Object> entries) {
        this.entries = entries;
        items = new ItemList<T>();

        Iterator<Object> iterator = this.entries.getEnumerator();
        // The type descriptor is looked up once before the loop and reused for every entry.
        TypeDescriptor cachedType = ObjectConverter.getTypeInfo(itemClass);

        try {
            T item;
            while (iterator.hasNext()) {
                Object element = iterator.next();
                // Each raw entry is cast to the requested item type
                item = (T) ReflectionCast.cast(cachedType, element);
                items.addItem(item);
            }
        } finally {

            // Disposes the iterator only when it implements Disposable; getDictionaries does the
            // same.
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public ObjectList() {
        items = new ItemList<T>();
        entries = new ItemList<Object>();
    }

    public final int getCount() {
        return items.size();
    }

    public final T getItem(int index) {
        return items.get_Item(index);
    }

    public final void add(T item) {
        items.addItem(item);
        notifyChanged();
    }

    /**
     * Replaces the contents rather than appending: with 2 items here and 3 in objectList, 3
     * remain. Passing this same list clears it first and leaves it empty.
     */
    public final void copyFrom(ObjectList<T> objectList) {
        items.clear();
        items.addCollection(objectList.items);
        notifyChanged();
    }

    /**
     * Builds a new list on each call, holding the maps that getData returns, so edits to those
     * maps act on the items' data.
     */
    public final ItemList<Object> getDictionaries() {
        ItemList<Object> result = new ItemList<Object>();

        Iterator<T> iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                T dict = iterator.next();
                result.addItem(dict.getData());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }
}
