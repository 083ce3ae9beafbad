/*
 * Presents an existing list as read-only: reads delegate to the wrapped list, and the typed and
 * object-typed mutators throw NotSupportedException. The wrapper keeps a reference, not a copy, so
 * changes made through the wrapped list itself show through here.
 */
package com.belvovio.metadata.internal.collections.wrappers;

import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.ArgumentNullException;

/**
 * Read-only wrapper for generic list and collection
 */
@Experimental
public class ReadOnlyGenericList<T> implements IGenericList<T> {

    private IGenericList<T> list;

    public ReadOnlyGenericList(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        this.list = list;
    }


    @Override
    public void addItem(T value) {
        throw new NotSupportedException();
    }

    @Override
    public void clear() {
        throw new NotSupportedException();
    }

    @Override
    public boolean containsItem(T value) {
        return list.containsItem(value);
    }

    @Override
    public void copyToTArray(T[] array, int index) {
        list.copyToTArray(array, index);
    }

    @Override
    public IEnumerator<T> iterator() {
        return list.iterator();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int indexOfItem(T value) {
        return list.indexOfItem(value);
    }

    @Override
    public void insertItem(int index, T item) {
        throw new NotSupportedException();
    }

    @Override
    public boolean removeItem(T item) {
        throw new NotSupportedException();
    }

    @Override
    public void removeAt(int index) {
        throw new NotSupportedException();
    }

    @Override
    public int size() {
        return list.size();
    }

    protected IGenericList<T> getList() {
        return list;
    }

    @Override
    public T get_Item(int index) {
        return list.get_Item(index);
    }

    @Override
    public void set_Item(int index, T value) {
        // Replacing an element is blocked as well, so indexed access is read-only.
        throw new NotSupportedException();
    }

    @Override
    public boolean isReadOnly() {
        // Reports true whatever the wrapped list reports.
        return true;
    }


    // region implementation of ICollection and IList

    @SuppressWarnings("unchecked")
    public int addItemObject(Object value) {
        // The object-typed adders and removers reject every call, just like the typed mutators
        // above.
        throw new NotSupportedException();
    }

    public void insertItemObject(int index, Object value) {
        throw new NotSupportedException();
    }

    public void removeItemObject(Object value) {
        throw new NotSupportedException();
    }

    public boolean isSynchronized() {
        // No locking is done here; getSyncRoot returns this wrapper rather than the wrapped list's
        // root, so code locking on the wrapped list's root does not share a lock with code locking
        // on this object.
        return false;
    }

    public Object getSyncRoot() {
        return this;
    }

    public boolean isFixedSize() {
        // Fixed size because no call through this wrapper can add or remove items.
        return true;
    }

    // endregion
}
