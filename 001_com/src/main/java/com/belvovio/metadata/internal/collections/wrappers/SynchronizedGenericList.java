/*
 * Wraps an IGenericList, either a new GenericList or one passed in, and forwards operations to it
 * without taking a lock around them. Writes are funnelled: addItem becomes insertItem at the end,
 * removeItem becomes indexOfItem plus removeAt, and set_Item becomes setItem. A subclass such as
 * KeyedGenericList can therefore override just those methods and still see every change.
 * getICollection and getIList expose the same list through untyped ListEntry and ItemCollector
 * adapters, and all three share one lazily resolved sync root.
 */
package com.belvovio.metadata.internal.collections.wrappers;

import com.belvovio.metadata.internal.core.ported.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.core.ported.pd.internal.collections.ItemCollector;
import com.belvovio.metadata.internal.core.ported.pd.internal.collections.ListEntry;
import com.belvovio.metadata.internal.core.ported.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.ManagedArray;

/**
 * Wrapper for generic list and collection
 */
@Experimental
public class SynchronizedGenericList<T> implements IGenericList<T> {

    private IGenericList<T> list;
    /**
     * Taken from the GenericList in the default constructor; left null when a list is supplied,
     * and then filled by resolveSyncRoot on first use.
     */
    private Object syncRoot;
    /**
     * Guards only the creation of a fallback sync root.
     */
    private Object syncLock = new Object();

    public SynchronizedGenericList() {
        final GenericList<T> genericList = new GenericList<T>();
        this.syncRoot = genericList.getSyncRoot();
        this.list = genericList;
    }

    public SynchronizedGenericList(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        this.list = list;
    }

    @Override
    public void addItem(T item) {
        // Appending is an insert at index size(), so an override of insertItem also sees every
        // add.
        insertItem(list.size(), item);
    }

    @Override
    public void clear() {
        // Goes straight to the wrapped list; a subclass that keeps extra state overrides clear
        // itself.
        list.clear();
    }

    @Override
    public boolean containsItem(T item) {
        return list.containsItem(item);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        list.copyToTArray(array, arrayIndex);
    }

    @Override
    public IEnumerator<T> iterator() {
        return list.iterator();
    }

    protected IGenericList<T> get_Items() {
        return list;
    }

    @Override
    public boolean removeItem(T item) {
        // Finds the position first and then calls removeAt rather than the list, so a subclass
        // override of removeAt runs; a value that is not present returns false.
        int index = indexOfItem(item);
        if (index == -1) {
            return false;
        }
        removeAt(index);
        return true;
    }

    @Override
    public int indexOfItem(T item) {
        return list.indexOfItem(item);
    }

    @Override
    public void insertItem(int index, T item) {
        list.insertItem(index, item);
    }

    @Override
    public void removeAt(int index) {
        list.removeAt(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public T get_Item(int index) {
        return list.get_Item(index);
    }

    @Override
    public void set_Item(int index, T value) {
        // Routes to the protected setItem hook, which subclasses override to check or track
        // replacements.
        setItem(index, value);
    }

    protected void setItem(int index, T value) {
        list.set_Item(index, value);
    }

    @Override
    public boolean isReadOnly() {
        return list.isReadOnly();
    }

    /**
     * Gets an object that can be used to synchronize access to the IList.
     */
    public Object getSyncRoot() {
        return resolveSyncRoot();
    }

    private Object resolveSyncRoot() {
        if (syncRoot == null) {
            // If the wrapped list is itself a ListEntry, its sync root is reused, so the wrapper
            // and the list lock on the same object.
            ListEntry collection = ValueConverter.castTo(list, ListEntry.class);
            if (collection != null) {
                syncRoot = collection.getSyncRoot();
            } else {
                // Otherwise a new object is created once; the second null check inside the lock
                // stops two threads that both saw null from installing different roots.
                synchronized (syncLock) {
                    if (syncRoot == null) {
                        syncRoot = new Object();
                    }
                }
            }
        }

        return syncRoot;
    }

    // region implementation of ICollection and IList

    public ListEntry getICollection() {
        // Each call returns a new adapter, but every adapter works on the same wrapped list and
        // shares the same sync root.
        return new ListEntry() {
            @Override
            public int size() {
                return list.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            @Override
            public void copyTo(ManagedArray array, int index) {
                // The ManagedArray is unwrapped and cast to T[] before the list copies into it
                // starting at index.
                list.copyToTArray((T[]) ManagedArray.unwrap(array), index);
            }

            @Override
            public EnumerableSource iterator() {
                return list.iterator();
            }
        };
    }

    @SuppressWarnings("unchecked")
    public ItemCollector getIList() {
        // Writes go through this wrapper's own methods, so overrides of addItem, insertItem,
        // removeAt and setItem in subclasses are invoked.
        return new ItemCollector() {
            @Override
            public boolean isFixedSize() {
                return false;
            }

            @Override
            public boolean isReadOnly() {
                return list.isReadOnly();
            }

            @Override
            public Object get_Item(int index) {
                // Reads such as this, contains, indexOf and iterator go straight to the wrapped
                // list, so a subclass override of get_Item is not used by this adapter.
                return list.get_Item(index);
            }

            @Override
            public void set_Item(int index, Object value) {
                SynchronizedGenericList.this.set_Item(index, (T) value);
            }

            @Override
            public int addItem(Object value) {
                // Returns the size before the add, which is where the item lands: with 3 items it
                // returns 3, because addItem inserts at index size().
                final int result = list.size();
                SynchronizedGenericList.this.addItem((T) value);
                return result;
            }

            @Override
            public void removeItem(Object value) {
                // The boolean result is dropped, so removing an absent value does nothing and
                // reports nothing.
                SynchronizedGenericList.this.removeItem((T) value);
            }

            @Override
            public void insertItem(int index, Object value) {
                SynchronizedGenericList.this.insertItem(index, (T) value);
            }

            @Override
            public void removeAt(int index) {
                SynchronizedGenericList.this.removeAt(index);
            }

            @Override
            public void clear() {
                SynchronizedGenericList.this.clear();
            }

            @Override
            public boolean contains(Object value) {
                return list.containsItem((T) value);
            }

            @Override
            public int indexOf(Object value) {
                return list.indexOfItem((T) value);
            }

            @Override
            public int size() {
                return list.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            @Override
            public void copyTo(ManagedArray array, int index) {
                SynchronizedGenericList.this.copyToTArray((T[]) ManagedArray.unwrap(array), index);
            }

            @Override
            public EnumerableSource iterator() {
                return list.iterator();
            }
        };
    }

    // endregion
}
