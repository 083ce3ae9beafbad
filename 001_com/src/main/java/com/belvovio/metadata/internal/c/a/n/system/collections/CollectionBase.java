/*
 * Provides a list base whose mutating operations run through overridable hooks around a lazily
 * created inner ArrayList: validate, a pre-change hook, the change itself, then a completion hook.
 * Insert and set roll the inner list back when the completion hook throws a RuntimeException;
 * clear and both remove paths do not. Read operations and copyTo delegate straight to the inner
 * list.
 */
package com.belvovio.metadata.internal.c.a.n.system.collections;

import com.belvovio.metadata.internal.engine.core.net.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.ArgumentOutOfRangeException;

public abstract class CollectionBase implements ICollection, IEnumerable, IList {
    /**
     * Created on first use by getInnerList, getCapacity or setCapacity, unless the capacity
     * constructor already made it.
     */
    private ArrayList innerList;

    @Override
    public int size() {
        return getInnerList().size();
    }

    @Override
    public IEnumerator iterator() {
        return getInnerList().iterator();
    }


    @Override
    public void clear() {
        // No rollback here: if onClearComplete throws, the items are already gone.
        onClear();
        getInnerList().clear();
        onClearComplete();
    }

    @Override
    public void removeAt(int index) {
        // The stored value is read first so the hooks and onValidate see what is being removed; an
        // override of onValidate that rejects it blocks the removal.
        Object value = getInnerList().get_Item(index);
        onValidate(value);
        onRemove(index, value);
        getInnerList().removeAt(index);
        onRemoveComplete(index, value);
    }

    protected CollectionBase() {
    }

    protected CollectionBase(int capacity) {
        innerList = new ArrayList(capacity);
    }


    /**
     * Reading capacity creates the inner list, just like getInnerList.
     */
    public int getCapacity() {
        if (innerList == null) {
            innerList = new ArrayList();
        }
        return innerList.getCapacity();
    }

    public void setCapacity(int value) {
        if (innerList == null) {
            innerList = new ArrayList();
        }
        innerList.setCapacity(value);
    }


    protected ArrayList getInnerList() {
        if (innerList == null) {
            innerList = new ArrayList();
        }
        return innerList;
    }


    /**
     * Returns this rather than the inner list, so edits through it run the hooks; getInnerList
     * bypasses them.
     */
    protected IList getList() {
        return this;
    }



    protected void onClear() {
    }


    protected void onClearComplete() {
    }


    protected void onInsert(int index, Object value) {
    }


    protected void onInsertComplete(int index, Object value) {
    }


    protected void onRemove(int index, Object value) {
    }


    protected void onRemoveComplete(int index, Object value) {
    }


    protected void onSet(int index, Object oldValue, Object newValue) {
    }


    protected void onSetComplete(int index, Object oldValue, Object newValue) {
    }


    /**
     * Default rule rejects null. Add, insert, set and both removes call it, so overriding it
     * changes what the collection accepts.
     */
    protected void onValidate(Object value) {
        if (null == value) {
            throw new ArgumentNullException("CollectionBase.OnValidate: Invalid parameter value passed to method: null");
        }
    }



    @Override
    public void copyTo(SystemArray array, int index) {
        getInnerList().copyTo(array, index);
    }

    @Override
    public Object getSyncRoot() {
        return getInnerList().getSyncRoot();
    }

    @Override
    public boolean isSynchronized() {
        return getInnerList().isSynchronized();
    }


    @Override
    public int addItem(Object value) {
        onValidate(value);
        // The new element's index is the current size, taken before the append.
        int index = getInnerList().size();
        onInsert(index, value);
        getInnerList().addItem(value);
        try {
            onInsertComplete(index, value);
            return index;
        } catch (RuntimeException ex) {
            // Undoes the append when the completion hook fails, so the list never keeps an item
            // whose hook threw.
            getInnerList().removeAt(index);
            throw ex;
        }
    }

    @Override
    public boolean contains(Object value) {
        return getInnerList().contains(value);
    }

    @Override
    public int indexOf(Object value) {
        return getInnerList().indexOf(value);
    }

    @Override
    public void insertItem(int index, Object value) {
        onValidate(value);
        onInsert(index, value);
        getInnerList().insertItem(index, value);
        try {
            onInsertComplete(index, value);
        } catch (RuntimeException ex) {
            getInnerList().removeAt(index);
            throw ex;
        }
    }

    @Override
    public void removeItem(Object value) {
        onValidate(value);
        // The index is looked up before the hooks so onRemove and onRemoveComplete receive the
        // position; a missing value fails before any hook runs.
        int index = getInnerList().indexOf(value);
        if (index == -1) throw new ArgumentException("The element cannot be found.", "value");
        onRemove(index, value);
        getInnerList().removeItem(value);
        onRemoveComplete(index, value);
    }

    @Override
    public boolean isFixedSize() {
        return getInnerList().isFixedSize();
    }

    @Override
    public boolean isReadOnly() {
        return getInnerList().isReadOnly();
    }

    @Override
    public Object get_Item(int index) {
        return getInnerList().get_Item(index);
    }

    @Override
    public void set_Item(int index, Object value) {

        // The range check comes first, so an out-of-range index throws before validation or hooks.
        if (index >= 0 && index < getInnerList().size()) {

            onValidate(value);
            Object oldValue = getInnerList().get_Item(index);
            onSet(index, oldValue, value);
            getInnerList().set_Item(index, value);

            try {
                onSetComplete(index, oldValue, value);
            } catch (RuntimeException ex) {
                // Restores the previous value when onSetComplete throws, then rethrows.
                getInnerList().set_Item(index, oldValue);
                throw ex;
            }
        } else {
            throw new ArgumentOutOfRangeException("index");
        }
    }
}
