package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.NonGenericEnumerator;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

import java.util.Iterator;

/**
 * Holds the reference objects built while loading; items are untyped, so callers must check their
 * type.
 */
public class VbaModuleCollection implements IVbaModuleCollection {
    private final ItemList<Object> items = new ItemList<>();
    private final VbaProject owner;

    VbaModuleCollection(VbaProject vbaProject) {
        owner = vbaProject;
    }

    /**
     * @return Returns the size of collection.
     */
    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final Enumerator<Object> getEnumerator() {
        return items.getEnumerator();
    }

    /**
     * Copies the elements of the VbaModuleCollection to an SystemArray, starting at a particular SystemArray index.
     *
     * @param array the destination array
     * @param index the index in the destination array at which copying starts
     */
    @Override
    public final void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    /**
     * @return This collection, used as the synchronization root.
     */
    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * @return Returns the items.
     */
    final ItemList<Object> getItems() {
        return items;
    }

    @Override public NonGenericEnumerator getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override public Iterator iterator() {
        return getEnumerator();
    }
}
