/*
 * Presents a generic list whose operations are forwarded to an inner list, which the constructor
 * creates, and offers a non-generic view of that list through asIList. Several mutations pass
 * through overridable methods. addItem goes through insertItem at the end of the list. removeItem
 * goes through indexOfItem and then removeAt. set_Item goes through the protected setItem, so a
 * subclass can hook these paths. Apart from creating a fallback sync root, no method here takes a
 * lock. The sync root is only stored and handed out by the view's getSyncRoot.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.collections.objectmodel;

import com.belvovio.metadata.internal.core.runtime.elements.internal.types.TypeUtil;
import com.belvovio.metadata.internal.core.runtime.elements.system.Array2;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.ICollection2;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.IEnumerator2;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.IList2;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.generic.GenericArrayList;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.generic.IGenericEnumerator2;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.generic.IGenericList2;

import java.util.Iterator;

/**
 * List that forwards all operations to an inner list.
 * Descendant classes may customize item replacement by overriding setItem.
 * 
 * @param <T> Type of collection items.
 */
public class SynchronizedCollection<T> implements IGenericList2<T> {
    /**
     * Target of every forwarded call; it is assigned once in the constructor and exposed to
     * subclasses through getInner.
     */
    private IGenericList2<T> inner;
    /**
     * The constructor takes this from the inner list; if it is still null, resolveSyncRoot fills
     * it in lazily.
     */
    private Object syncRoot;
    /**
     * Private monitor used only so that the fallback sync root is created once.
     */
    private final Object syncLock = new Object();

    public SynchronizedCollection() {
        GenericArrayList<T> list = new GenericArrayList<>();
        // Reusing the new list's own sync root means callers that lock on this view's sync root
        // share a monitor with the inner list.
        syncRoot = list.getSyncRoot();
        inner = list;
    }

    protected IGenericList2<T> getInner() {
        return inner;
    }

    /**
     * set_Item calls this hook, so an override can validate or react to replacements; the default
     * writes straight through to the inner list.
     */
    protected void setItem(int index, T value) {
        inner.set_Item(index, value);
    }

    // Uses the inner collection's sync root if it has one, otherwise creates a lock object once.
    private Object resolveSyncRoot() {
        if (this.syncRoot == null) {
            ICollection2 col = TypeUtil.tryCast(inner, ICollection2.class);
            if (col != null)
                this.syncRoot = col.getSyncRoot();
            else {
                synchronized (this.syncLock) {
                    // Checked again inside the lock because another thread may assign the root
                    // between the unlocked check and acquiring the lock; otherwise two callers
                    // could get different objects.
                    if (this.syncRoot == null)
                        this.syncRoot = new Object();
                }
            }
        }

        return syncRoot;
    }

    @Override
    public void addItem(T item) {
        // Appends by inserting at the current size, so an override of insertItem also sees
        // appends; with three items the new item goes in at index 3.
        insertItem(inner.size(), item);
    }

    @Override
    public void clear() {
        inner.clear();
    }

    @Override
    public boolean containsItem(T item) {
        return inner.containsItem(item);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        inner.copyToTArray(array, arrayIndex);
    }

    @Override
    public IGenericEnumerator2<T> genericEnumerator() {
        return inner.genericEnumerator();
    }

    @Override
    public boolean removeItem(T item) {
        int index = indexOfItem(item);
        // An item that is not found leaves the list untouched and reports false.
        if (index == -1)
            return false;

        // Goes through removeAt rather than the inner list, so an override of removeAt also
        // applies to removal by value.
        removeAt(index);
        return true;
    }

    @Override
    public int indexOfItem(T item) {
        return inner.indexOfItem(item);
    }

    @Override
    public void insertItem(int index, T item) {
        inner.insertItem(index, item);
    }

    @Override
    public void removeAt(int index) {
        inner.removeAt(index);
    }

    @Override
    public int size() {
        return inner.size();
    }

    @Override
    public T get_Item(int index) {
        return inner.get_Item(index);
    }

    @Override
    public void set_Item(int index, T value) {
        // Routed through setItem so subclass overrides apply to indexed assignment.
        setItem(index, value);
    }

    @Override
    public boolean isReadOnly() {
        return inner.isReadOnly();
    }

    /**
     * The adapter calls the inner list directly, so overrides of setItem, insertItem or removeAt
     * are not applied through it. The casts to T are unchecked, so a value of the wrong type is
     * not rejected at this point.
     */
    public IList2 asIList() {

        return new IList2() {
            @Override
            public boolean isReadOnly() {
                return inner.isReadOnly();
            }

            public Object get_Item(int index) {
                return inner.get_Item(index);
            }

            public void set_Item(int index, Object value) {
                inner.set_Item(index, (T) value);
            }

            @Override
            public int addItem(Object value) {
                // The index is read before appending, so the returned value is the new item's
                // position; for example, with two items it returns 2.
                int index = size();
                inner.addItem((T) value);
                return index;
            }

            @Override
            public void removeItem(Object value) {
                inner.removeItem((T) value);
            }

            @Override
            public void insertItem(int index, Object value) {
                inner.insertItem(index, (T) value);
            }

            @Override
            public void removeAt(int index) {
                inner.removeAt(index);
            }

            @Override
            public void clear() {
                inner.clear();
            }

            public boolean contains(Object value) {
                return inner.containsItem((T) value);
            }

            public int indexOf(Object value) {
                return inner.indexOfItem((T) value);
            }

            public int size() {
                return inner.size();
            }

            public boolean isSynchronized() {
                return false;
            }

            public Object getSyncRoot() {
                // Shares the lazily resolved root with the outer collection rather than creating
                // its own.
                return resolveSyncRoot();
            }

            public void copyTo(Array2 array, int index) {
                // T is erased, so the cast checks only for Object[]; an Array2 that converts to a
                // primitive array fails with ClassCastException.
                copyToTArray((T[]) (Object[]) Array2.toJavaArray(array), index);
            }

            public IEnumerator2 enumerator() {
                return inner.genericEnumerator();
            }

            public Iterator iterator() {
                return enumerator();
            }
        };
    }

    @Override
    public IEnumerator2 enumerator() {
        // Both non-generic entry points go through genericEnumerator, so overriding it changes all
        // three.
        return genericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return genericEnumerator();
    }
}
