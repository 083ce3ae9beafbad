package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Represents objects collection
 */
public class ObjectCollection<T extends DictionaryObject> extends PdfObject {
    /**
     * Source object list
     */
    protected final ObjectList<Object> source;

    /**
     * The nested dictionary collection
     */
    protected final ObjectList<T> items;

    /**
     * Instantiates objects of the received DictionaryObject class.
     * Creates dictionaries collection from array like object
     *
     * @param classForWrapping This class represents the Dictionary object type.
     * @param source           This object contains the elements in a list format.
     */
    public ObjectCollection(Class<? extends DictionaryObject> classForWrapping, ObjectList<Object> source) {
        this.source = source;
        this.items = new ObjectList<>();

        // Each source element is wrapped by calling a constructor of classForWrapping that takes
        // the single element as its argument, so that class needs such a constructor.
        Iterator<Object> enumerator = this.source.iterator();

        TypeDescriptor type = ValueConverter.getTypeDescriptor(classForWrapping);
        try {
            while (enumerator.hasNext()) {
                Object dictionary = enumerator.next();
                DictionaryObject obj = (DictionaryObject) Instantiator.create(type, new Object[]{dictionary});
                ((ObjectList) this.items).addItem(obj);
            }
        } finally

        {
            // The enumerator is disposed even if wrapping throws, so a failing element leaves the
            // collection partly filled and the exception propagates.
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Creates new instance of the ObjectCollection class
     */
    public ObjectCollection() {
        // Both lists start empty, so getValues returns an empty list until items are added.
        this.items = new ObjectList<>();
        this.source = new ObjectList<>();
    }

    /**
     * Gets total number of items
     */
    public final int getCount() {
        return this.items.size();

    }

    /**
     * Gets element of items collection
     *
     * @param index The index.
     */
    public final T getItem(int index) {
        return this.items.get_Item(index);

    }

    /**
     * The argument named value is the position to replace, and obj is the new element.
     */
    public final void setItem(int value, T obj) {
        this.items.set_Item(value, obj);
        this.notifyChanged();
    }

    /**
     * Adds element to the item collection
     *
     * @param obj The object to add.
     */
    public final void addItem(T obj) {
        this.items.addItem(obj);
        this.notifyChanged();
    }

    /**
     * Replaces the items with those of the specified collection.
     *
     * @param objectCollection The object collection.
     */
    public final void assign(ObjectCollection<T> objectCollection) {
        // Clearing first would empty both lists if the argument were this same collection, because
        // the source items would already be gone.
        this.items.clear();
        this.items.addRange(objectCollection.items);

        // Listeners are notified once after the whole replacement, not once per item.
        this.notifyChanged();
    }

    /**
     * Method returns the dictionaries of the items in the form of list
     */
    public final ObjectList<Object> getValues() {
        // The result holds the items' own dictionaries, so changes to those dictionaries are seen
        // through both.
        ObjectList<Object> values = new ObjectList<>();

        Iterator<T> enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                DictionaryObject item = enumerator.next();
                values.addItem(item.getDictionary());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return values;
    }
}
