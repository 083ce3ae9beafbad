/*
 * Gives a read-only view of another list. Reads, lookups, copying and iteration pass straight to
 * the wrapped list. Every mutating method throws NotSupportedException, so the view reflects later
 * changes to that list but cannot make any itself.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.collections3;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.ApiMarker;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;

@ApiMarker
public class ReadOnlyList<T> implements IGenericList<T> {
    private IGenericList<T> list;

    /**
     * The wrapped list is required and stays fixed for the life of the view.
     */
    public ReadOnlyList(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        this.list = list;
    }

    /**
     * Each mutator here throws NotSupportedException before touching the wrapped list.
     */
    @Override
    public void addItem(T item) {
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
    public IGenericEnumerator<T> iterator() {
        return list.iterator();
    }

    @Override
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
        throw new NotSupportedException();
    }

    /**
     * Always true, whatever the wrapped list reports.
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    public int addValue(Object value) {
        throw new NotSupportedException();
    }

    public void insertValue(int index, Object value) {
        throw new NotSupportedException();
    }

    public void removeValue(Object value) {
        throw new NotSupportedException();
    }

    /**
     * Reports false even though inserts and removals are refused.
     */
    public boolean isFixedSize() {
        return false;
    }

    /**
     * The view itself serves as the lock object, not the wrapped list's sync root.
     */
    public Object getSyncRoot() {
        return this;
    }

    public boolean isSynchronized() {
        return true;
    }
}
