/*
 * Presents an ElementList as read-only: reads, lookups, copying and iteration go to the wrapped
 * list, while the mutating methods throw NotSupportedException. The list is held, not copied, so
 * changes made to it elsewhere remain visible here.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.objectmodel;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.annotations.ApiAttribute;

/**
 Provides the base class for a generic read-only collection.

 */
@ApiAttribute
public class ReadOnlyCollection2<T> implements ElementList<T> {
    private ElementList<T> items;


    /**
     * Rejects null.
     */
    public ReadOnlyCollection2(ElementList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        this.items = list;
    }


    public void addItem(T item)
    {
        throw new NotSupportedException();
    }


    public void clear()
    {
        throw new NotSupportedException();
    }


    public boolean containsItem(T value)
    {
        return this.items.containsItem(value);
    }


    public void copyToTArray(T[] array, int index) {
        items.copyToTArray(array, index);
    }


    public ResettableIterator<T> iterator() {
        return items.iterator();
    }


    public int indexOfItem(T value)
    {
        return this.items.indexOfItem(value);
    }


    public void insertItem(int index, T item)
    {
        throw new NotSupportedException();
    }


    public boolean removeItem(T item)
    {
        throw new NotSupportedException();
    }


    public void removeAt(int index)
    {
        throw new NotSupportedException();
    }


    public int size()
    {
        return this.items.size();
    }


    /**
     * Gives subclasses the wrapped list itself, bypassing the throwing mutators of this class.
     */
    protected ElementList<T> getItems() {
        return this.items;
    }


    public T get_Item(int index)
    {
        return this.items.get_Item(index);
    }


    public void set_Item(int index, T value)
    {
        throw new NotSupportedException();
    }


    /**
     * Reports true without consulting the wrapped list.
     */
    public boolean isReadOnly()
    {
        return true;
    }


    /**
     * Throws rather than searching, even though indexOfItem performs the lookup.
     */
    public int indexOf(Object value) {
        throw new NotSupportedException();
    }


    public void insert(int index, Object value) {
        throw new NotSupportedException();
    }


    public void add(Object value) {
        throw new NotSupportedException();
    }


    public boolean isFixedSize() {
        return false;
    }


    /**
     * The wrapper itself serves as the lock object, and isSynchronized reports true.
     */
    public Object getSyncRoot() {
        return this;
    }


    public boolean isSynchronized() {
        return true;
    }
}
