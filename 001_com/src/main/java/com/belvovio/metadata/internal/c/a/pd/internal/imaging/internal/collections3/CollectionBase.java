/*
 * Keeps an ordered list of non-null objects in an ItemList and wraps each change in a pair of
 * overridable hooks, so subclasses can watch or veto edits. Each mutating method calls validate,
 * then the before-hook, then changes the inner list, then the after-hook. add, insert and setItem
 * undo the list change and rethrow if the after-hook throws a RuntimeException. Reads such as
 * size, contains and getItem go straight to the inner list. Members reach the list through
 * getInnerList, which creates a default ItemList on first use when the no-argument constructor was
 * used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

@ApiAttribute
public abstract class CollectionBase implements ObjectCollection, IIterable, LoadContext {

    /**
     * Stays null until first use unless the capacity constructor ran; getCapacity, setCapacity and
     * getInnerList each create a default ItemList while it is still null.
     */
    private ItemList innerList;

    protected CollectionBase() {
    }

    protected CollectionBase(int initialCapacity) {
        innerList = new ItemList(initialCapacity);
    }

    public int getCapacity() {
        if (innerList == null) {
            innerList = new ItemList();
        }
        return innerList.getCapacity();
    }

    public void setCapacity(int value) {
        if (innerList == null) {
            innerList = new ItemList();
        }
        innerList.setCapacity(value);
    }

    @Override
    public int size() {
        return getInnerList().size();
    }

    @Override
    public IIterator iterator() {
        return getInnerList().iterator();
    }

    @Override
    public void clear() {
        // onClearing runs while the list is still full, so a subclass sees every item; no per-item
        // onRemove hooks fire for a clear.
        onClearing();
        getInnerList().clear();
        onClearComplete();
    }

    @Override
    public void removeAt(int index) {
        // The item is read before the hooks run, so onRemove and onRemoveComplete receive the
        // removed value; validate rejects a null slot with ArgumentNullException before anything
        // changes.
        Object currentValue = getInnerList().getItem(index);
        validate(currentValue);
        onRemove(index, currentValue);
        getInnerList().removeAt(index);
        onRemoveComplete(index, currentValue);
    }

    protected ItemList getInnerList() {
        if (innerList == null) {
            innerList = new ItemList();
        }
        return innerList;
    }

    protected LoadContext asInterface() {
        return this;
    }

    protected void onClearing() {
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
     * Shared check used by add, insert, remove, setItem and removeAt; a subclass may override it
     * to add rules, and a throw here leaves the list untouched.
     */
    protected void validate(Object value) {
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
    public boolean isReadOnly() {
        return getInnerList().isReadOnly();
    }

    @Override
    public int add(Object value) {
        validate(value);
        // The new item lands at the current end, so for a list of 3 items both the hooks and the
        // caller get index 3.
        int index = getInnerList().size();
        onInsert(index, value);
        getInnerList().add(value);
        // If the after-hook fails, the item just appended at index is removed again, so the list
        // is back to its state before the call.
        try {
            onInsertComplete(index, value);
        } catch (RuntimeException e) {
            getInnerList().removeAt(index);
            throw e;
        }
        return index;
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
    public void insert(int index, Object value) {
        validate(value);
        this.onInsert(index, value);
        getInnerList().insert(index, value);
        try {
            this.onInsertComplete(index, value);
        } catch (RuntimeException e) {
            // Removing at the same index undoes the insert and shifts later items back to their
            // old positions.
            getInnerList().removeAt(index);
            throw e;
        }
    }

    @Override
    public void remove(Object value) {
        validate(value);
        int index = getInnerList().indexOf(value);
        // A value not found in the list throws ArgumentException before any hook runs.
        if (index == -1) {
            throw new ArgumentException("The element cannot be found.", "value");
        } else {
            onRemove(index, value);
            getInnerList().remove(value);
            onRemoveComplete(index, value);
        }
    }

    @Override
    public boolean isFixedSize() {
        return getInnerList().isFixedSize();
    }

    @Override
    public boolean isSynchronized() {
        return getInnerList().isSynchronized();
    }

    @Override
    public Object getItem(int index) {
        return getInnerList().getItem(index);
    }

    @Override
    public void setItem(int index, Object value) {
        // Unlike getItem, which leaves range checks to the inner list, setItem checks bounds
        // itself: for a list of 3 items only indexes 0 to 2 pass.
        if (index < 0 || index >= getInnerList().size()) {
            throw new ArgumentOutOfRangeException("index");
        } else {
            validate(value);
            Object tempItem = getInnerList().getItem(index);
            onSet(index, tempItem, value);
            getInnerList().setItem(index, value);
            try {
                onSetComplete(index, tempItem, value);
            } catch (RuntimeException e) {
                // The old item, saved before the change, is written back if onSetComplete fails.
                getInnerList().setItem(index, tempItem);
                throw e;
            }
        }
    }
}
