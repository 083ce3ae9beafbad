/*
 * Wraps an IGenericList and passes reads, lookups and iteration straight to it. addItem,
 * removeItem and set_Item are built on insertItem, removeAt and setItem, which subclasses can
 * override to check or index items. The two adapter views route their mutating calls back through
 * this object so those overrides apply, and read calls go to the list. The only synchronized block
 * is in the lazy creation of the sync root.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.collections3;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.ApiMarker;
import com.belvovio.metadata.internal.c.a.cd.internal.N.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.O.IEnumerator;
import com.belvovio.metadata.internal.c.a.cd.internal.O.ListItem;
import com.belvovio.metadata.internal.c.a.cd.internal.O.ElementList;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

@ApiMarker
public class SynchronizedList<T> implements IGenericList<T> {
    /**
     * The list that holds every item; the adapter views read it directly.
     */
    private IGenericList<T> list;
    /**
     * Filled by the default constructor; otherwise it is resolved on first request.
     */
    private Object syncRoot;
    /**
     * Lock used only while creating a fallback sync root.
     */
    private final Object syncLock = new Object();

    public SynchronizedList() {
        List<T> newList = new List<T>();
        // A list made here shares its own sync root with this wrapper.
        this.syncRoot = newList.getSyncRoot();
        this.list = newList;
    }

    /**
     * Leaves syncRoot null, so resolveSyncRoot decides it on first use.
     */
    public SynchronizedList(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        this.list = list;
    }

    @Override
    public void addItem(T item) {
        // Appends by inserting at the current size, so an overridden insertItem sees every add.
        insertItem(list.size(), item);
    }

    @Override
    public void clear() {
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
    public IGenericEnumerator<T> iterator() {
        return list.iterator();
    }

    protected IGenericList<T> getList() {
        return list;
    }

    @Override
    public boolean removeItem(T item) {
        // Index lookup and removal both go through overridable methods, so a subclass's removeAt
        // also runs here.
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
        // Routed through the protected setItem so subclasses can intercept replacements.
        setItem(index, value);
    }

    protected void setItem(int index, T item) {
        list.set_Item(index, item);
    }

    @Override
    public boolean isReadOnly() {
        return list.isReadOnly();
    }

    public Object getSyncRoot3() {
        return resolveSyncRoot();
    }

    /**
     * If the wrapped list converts to a ListItem, its sync root is reused. Otherwise one new
     * Object is made under syncLock and checked again inside the lock, so concurrent callers share
     * a single root.
     */
    private Object resolveSyncRoot() {
        if (syncRoot == null) {
            ListItem listItem = TypeConverter.cast(list, ListItem.class);
            if (listItem != null) {
                syncRoot = listItem.getSyncRoot();
            } else {
                synchronized (syncLock) {
                    if (syncRoot == null) {
                        syncRoot = new Object();
                    }
                }
            }
        }
        return syncRoot;
    }

    /**
     * Each call returns a new view over the same list; it reports isSynchronized as false but
     * shares this wrapper's sync root.
     */
    public ListItem asCollection() {
        return new ListItem() {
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
            public void copyTo(SystemArray array, int index) {
                // The array's backing elements are cast to T[] and filled starting at index.
                T[] components = (T[])(Object[])SystemArray.getArray(array);
                list.copyToTArray(components, index);
            }

            @Override
            public IEnumerator iterator() {
                return list.iterator();
            }
        };
    }

    /**
     * Each call returns a new untyped view; values are cast to T unchecked before being passed on.
     */
    public ElementList asNonGenericList() {
        return new ElementList() {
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
                return list.get_Item(index);
            }

            @Override
            public void set_Item(int index, Object value) {
                // Mutations go through the outer object so subclass overrides and checks run.
                SynchronizedList.this.set_Item(index, (T)value);
            }

            @Override
            public int addItem(Object value) {
                // The index is taken before the add. Example: on a list of 3 items the new value
                // is returned as index 3.
                int index = list.size();
                SynchronizedList.this.addItem((T)value);
                return index;
            }

            @Override
            public void removeItem(Object value) {
                SynchronizedList.this.removeItem((T)value);
            }

            @Override
            public void insertItem(int index, Object value) {
                SynchronizedList.this.insertItem(index, (T)value);
            }

            @Override
            public void removeAt(int index) {
                SynchronizedList.this.removeAt(index);
            }

            @Override
            public void clear() {
                SynchronizedList.this.clear();
            }

            @Override
            public boolean contains(Object value) {
                return list.containsItem((T)value);
            }

            @Override
            public int indexOf(Object value) {
                return list.indexOfItem((T)value);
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
            public void copyTo(SystemArray array, int index) {
                T[] components = (T[])(Object[])SystemArray.getArray(array);
                // This copy goes through the outer object, while the view from asCollection copies
                // from the list directly.
                SynchronizedList.this.copyToTArray(components, index);
            }

            @Override
            public IEnumerator iterator() {
                return list.iterator();
            }
        };
    }
}
