/*
 * Keeps a list of name and value attributes and looks names up by a linear scan. set and put add a
 * new entry or overwrite the value of the first match. This keeps names unique as long as entries
 * arrive only through those two methods. get throws ArgumentException for an unknown name, while
 * remove does nothing for one. The collection starts empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.AliasMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;

public class NameValueCollection implements Enumerable<Attribute2> {
    private final ObjectList<Attribute2> entries = new ObjectList<Attribute2>();

    public NameValueCollection(DrawingElement source) {
    }

    public boolean containsKey(String name) {
        return indexOf(name) != -1;
    }

    public void set(String name, String value) {
        int index = indexOf(name);
        if (index == -1) {
            Attribute2 entry = new Attribute2(name, value);
            entries.addItem(entry);
        } else {
            entries.get_Item(index).setValue(value);
        }
    }

    public String get(String name) {
        int index = indexOf(name);
        if (index == -1)
            throw new ArgumentException(name);

        return entries.get_Item(index).getValue();
    }

    public void put(String name, String value) {
        set(name, value);
    }

    public void remove(String name) {
        int index = indexOf(name);
        if (index != -1)
            entries.removeAt(index);
    }

    public int size() {
        return entries.size();
    }

    @Override
    public ResettableIterator<Attribute2> iterator() {
        return entries.iterator();
    }

    /**
     * Returns the same iterator as iterator().
     */
    @AliasMarker
    public IIterator getEnumerator() {
        return iterator();
    }

    private int indexOf(String name) {
        int num = size();
        for (int i = 0; i < num; i++) {
            // Names are compared through StringHelper with comparison mode 5. The first match
            // wins, and -1 means the name is absent.
            if (StringHelper.equalsWithComparisonNullSafe(entries.get_Item(i).getName(), name, (short) 5))
                return i;
        }
        return -1;
    }
}
