/*
 * Adapts a Java Collection to the ICollection2 interface by forwarding each operation to the
 * wrapped collection, so a change made through either side shows in the other. Only classes in
 * this package can construct it; MapWrapper uses it to expose its key and value views.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ICollection2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.util.Collection;

public class CollectionWrapper<E> implements ICollection2<E> {
    private Collection<E> items;

    /**
     * The collection is kept by reference, not copied, so the wrapper always reflects its current
     * contents.
     */
    CollectionWrapper(Collection<E> items) {
        this.items = items;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void addItem(E item) {
        items.add(item);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean containsItem(E item) {
        return items.contains(item);
    }

    /**
     * Takes a toArray snapshot and copies all size() elements from its index 0 into array starting
     * at arrayIndex, so array needs room for arrayIndex plus size() slots.
     */
    @Override
    public void copyToTArray(E[] array, int arrayIndex) {
        ManagedArray.copyChecked(
                ManagedArray.wrap((Object) items.toArray()),
                0,
                ManagedArray.wrap((Object) array),
                arrayIndex,
                size());
    }

    @Override
    public boolean removeItem(E item) {
        return items.remove(item);
    }

    @Override
    public IEnumerator2<E> iterator() {
        return (IEnumerator2<E>) items.iterator();
    }
}
