/*
 * Keeps an ordered list of strings in a non-generic ArrayList2 and forwards indexed reads,
 * appends, membership tests, copying and enumeration to it, casting items back to String on read.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.collections.specialized;

import com.belvovio.metadata.internal.core.runtime.elements.system.Array2;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.ArrayList2;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.ICollection2;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.IEnumerator2;

import java.util.Iterator;

public class StringCollection implements ICollection2<String> {
    private ArrayList2 items = new ArrayList2();

    public String get_Item(int i) {
        // The cast holds because items is private and only addItem stores into it, always with
        // strings.
        return (String) items.get_Item(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    public int addItem(String value) {
        // Returns the position that ArrayList2 reports for the appended string.
        return items.addItem(value);
    }

    public boolean contains(String str) {
        return items.contains(str);
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        // The collection itself serves as the sync root.
        return this;
    }

    @Override
    public void copyTo(Array2 array, int index) {
        // An empty collection returns before delegating, so array and index are not passed on or
        // checked by the list.
        if (items.size() == 0)
            return;

        items.copyTo(array, index);
    }

    @Override
    public IEnumerator2 enumerator() {
        return items.enumerator();
    }

    @Override
    public Iterator iterator() {
        return enumerator();
    }
}
