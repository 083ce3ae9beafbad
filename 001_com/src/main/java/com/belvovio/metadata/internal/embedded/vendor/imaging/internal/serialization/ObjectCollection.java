/*
 * Holds a typed list of DictionaryObject wrappers built from a raw list of dictionaries. The
 * loading constructor wraps each raw item in a new instance of the given item type. setItem,
 * addItem and replaceAll change only the wrapper list and then raise a change. toDictionaries
 * rebuilds a raw list from the wrappers' entries.
 */
package com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.runtime.Instantiator;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.embedded.vendor.imaging.system.collections.Generic.List;

import java.util.Iterator;

public class ObjectCollection<T extends DictionaryObject> extends ChangeNotifier {
    /**
     * Kept as passed in and not updated by this class's methods; toDictionaries is the way to get
     * a list that matches the current items.
     */
    protected final List<Object> rawItems;
    protected final List<T> items;

    public ObjectCollection(Class<? extends DictionaryObject> itemType, List<Object> list) {
        this.rawItems = list;
        this.items = new List();
        Iterator iterator = this.rawItems.iterator();
        TypeInfo2 typeInfo = TypeConverter.getTypeInfo(itemType);
        try {
            // Wrap each raw dictionary in an instance of the item type
            while (iterator.hasNext()) {
                Object rawObject = iterator.next();
                // The item type needs a constructor that takes the raw item as its only argument,
                // and the created object must be a DictionaryObject, or this cast fails.
                DictionaryObject newObject = (DictionaryObject) Instantiator.createInstance(typeInfo, new Object[]{rawObject});
                ((List) this.items).addItem(newObject);
            }
        } finally {
            // Runs even when instantiation throws, so a disposable iterator is still released.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public ObjectCollection() {
        this.items = new List();
        this.rawItems = new List();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final T getItem(int index) {
        return (T) this.items.get_Item(index);
    }

    public final void setItem(int i, T t) {
        this.items.set_Item(i, t);
        notifyChanged();
    }

    public final void addItem(T item) {
        this.items.addItem(item);
        notifyChanged();
    }

    public final void replaceAll(ObjectCollection<T> objectCollection) {
        this.items.clear();
        // Copies the other collection's item references, so both collections then hold the same
        // item objects.
        this.items.addRange(objectCollection.items);
        notifyChanged();
    }

    public final List<Object> toDictionaries() {
        List<Object> list = new List();
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryObject object = (DictionaryObject) iterator.next();
                list.addItem(object.getEntries());
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return list;
    }
}
