/*
 * A list of FieldElement items exposed through the ElementCollection interface, where each member
 * forwards to a GenericList the instance creates and keeps. The generic, non-generic and Iterator
 * views all return the enumerator of that same list.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.tablestyles.Collections.ObjectEnumerator;

import java.util.Iterator;

class ItemList implements ElementCollection {

    private final GenericList<FieldElement> items;

    public final FieldElement getItem(int index) {
        return items.get_Item(index);
    }

    public final int getCount() {
        return items.size();
    }

    public final void add(FieldElement item) {
        items.addItem(item);
    }

    public final void clear() {
        items.clear();
    }

    public final void copyTo(FieldElement[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    public final Enumerator<FieldElement> enumerator() {
        return items.getEnumerator();
    }

    /**
     * Both this and iterator return enumerator(), so all three views walk the items in the same
     * way.
     */
    public ObjectEnumerator getNonGenericEnumerator() {
        return enumerator();
    }

    public Iterator iterator() {
        return enumerator();
    }

    public ItemList() {
        items = new GenericList();
    }

    public ItemList(int capacity) {
        items = new GenericList(capacity);
    }

    /**
     * The list is filled from the given collection when it is built.
     */
    public ItemList(Enumerable<FieldElement> collection) {
        items = new GenericList(collection);
    }


}
