/*
 * Wraps an ElementList and forwards each list operation to it, so a subclass can intercept changes
 * by overriding insertItem, removeAt, setItem and clear. addItem, removeItem and set_Item funnel
 * into those overridable methods, and the mutating calls of the non-generic view from getIList do
 * the same. A lock object for synchronization is either taken from the wrapped list or created
 * lazily on first request.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.objectmodel;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.nongeneric.IIterator;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.nongeneric.LoadContext;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.nongeneric.ObjectCollection;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.annotations.ApiAttribute;

/**
 Provides a base class for implementation of the ICollection{T}, IList{T} interfaces.

 */
@ApiAttribute
public class CollectionWrapper<T> implements ElementList<T>
{
    /**
     * Backing list that every operation delegates to.
     */
    private ElementList<T> items;

    /**
     * Guards the one-time creation of a fallback sync root in resolveSyncRoot.
     */
    private final Object lock = new Object();
    /**
     * Null until resolved when the caller supplies the list; the default constructor fills it from
     * the new ObjectList.
     */
    private Object syncRoot;

    public CollectionWrapper()
    {
        ObjectList<T> list = new ObjectList<T>();
        this.syncRoot = list.getSyncRoot();
        this.items = list;
    }


    /**
     * Holds the given list without copying it, so changes made directly to that list show through
     * this wrapper; null is rejected.
     */
    public CollectionWrapper(ElementList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        this.items = list;
    }

    /**
     * Appends by inserting at the current size, so a subclass override of insertItem also sees
     * plain additions; with 4 items the new one goes to index 4.
     */
    public void addItem(T item)  {
        insertItem(items.size(), item);
    }


    public void clear()  {
        items.clear();
    }


    public boolean containsItem(T item)  {
        return items.containsItem(item);
    }


    public void copyToTArray(T[] array, int arrayIndex)  {
        items.copyToTArray(array, arrayIndex);
    }


    public ResettableIterator<T> iterator()  {
        return items.iterator();
    }


    /**
     * Returns the raw backing list; changes made through it bypass any overrides of insertItem,
     * removeAt or setItem.
     */
    protected ElementList<T> get_Items()  {
        return items;
    }


    /**
     * Locates the item via indexOfItem and then calls removeAt, which a subclass may override to
     * keep its own state in step; returns false with no change when the item is absent.
     */
    public boolean removeItem(T item)  {
        int index = indexOfItem(item);
        if (index == -1)
            return false;
        removeAt(index);
        return true;
    }


    public int indexOfItem(T item)  {
        return items.indexOfItem(item);
    }


    public void insertItem(int index, T item)  {
        items.insertItem(index, item);
    }


    public void removeAt(int index)  {
        items.removeAt(index);
    }


    public int size()  {
        return items.size();
    }


    public T get_Item(int index)  {
        return this.items.get_Item(index);
    }


    /**
     * Routes through the protected setItem so subclasses can validate or track replacements.
     */
    public void set_Item(int index, T value)  {
        this.setItem(index, value);
    }


    protected void setItem(int index, T value)  {
        items.set_Item(index, value);
    }


    public boolean isReadOnly()  {
        return items.isReadOnly();
    }

    public Object getSyncRoot()  {
        return this.resolveSyncRoot();
    }

    /**
     * Lazily picks the sync root. If the wrapped list can be cast to ObjectCollection, its root is
     * shared. Otherwise a private object is created under the lock, with a second null check so
     * two threads racing here end up with the same object.
     */
    private Object resolveSyncRoot()  {
        if (this.syncRoot == null) {
            ObjectCollection collection = ValueConverter.tryCast(this.items, ObjectCollection.class);
            if (collection != null) {
                this.syncRoot = collection.getSyncRoot();
            } else {
                synchronized (this.lock) {
                    if (this.syncRoot == null) {
                        this.syncRoot = new Object();
                    }
                }
            }
        }
        return this.syncRoot;
    }

    /**
     * Returns a new non-generic read view on each call; it reports itself as unsynchronized and
     * shares this wrapper's sync root.
     */
    public ObjectCollection getICollection()  {
        return new ObjectCollection() {

            public int size() {
                return items.size();
            }

            public boolean isSynchronized() {
                return false;
            }

            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            public void copyTo(SystemArray systemArray, int index) {
                // Unwraps the SystemArray into a typed array and copies straight from the backing
                // list.
                items.copyToTArray((T[]) SystemArray.unwrap(systemArray), index);
            }

            public IIterator iterator() {
                return items.iterator();
            }
        };
    }

    /**
     * Non-generic list view. Its mutating calls go through this wrapper's overridable methods.
     */
    public LoadContext getIList() {
        return new LoadContext() {
            public boolean isFixedSize() {
                return false;
            }

            public boolean isReadOnly() {
                return items.isReadOnly();
            }

            public Object getItem(int index) {
                return items.get_Item(index);
            }

            public void setItem(int index, Object value) {
                CollectionWrapper.this.set_Item(index, (T) value);
            }

            // Returns the count before adding, which is the index the appended item takes: with 3
            // items it returns 3. If addItem throws, as a keyed subclass does for a duplicate key,
            // no index is returned.
            public int add(Object value) {
                int res = items.size();
                CollectionWrapper.this.addItem((T) value);
                return res;
            }

            public void remove(Object value) {
                CollectionWrapper.this.removeItem((T) value);
            }

            public void insert(int index, Object value) {
                CollectionWrapper.this.insertItem(index, (T) value);
            }

            public void removeAt(int index) {
                CollectionWrapper.this.removeAt(index);
            }

            public void clear() {
                CollectionWrapper.this.clear();
            }

            // Lookups read the backing list directly, unlike the mutating calls above.
            public boolean contains(Object value) {
                return items.containsItem((T) value);
            }

            public int indexOf(Object value) {
                return items.indexOfItem((T) value);
            }

            public int size() {
                return items.size();
            }

            public boolean isSynchronized() {
                return false;
            }

            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            public void copyTo(SystemArray systemArray, int index) {
                CollectionWrapper.this.copyToTArray((T[]) SystemArray.unwrap(systemArray), index);
            }

            public IIterator iterator() {
                return items.iterator();
            }
        };
    }
}
