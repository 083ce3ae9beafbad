/*
 * Keeps an ordered list of name/value pairs for an element, found by a linear scan over names. put
 * either appends a new pair or overwrites the value of the first pair whose name matches.
 * Enumeration, getItems and iterator all walk the same backing list in insertion order.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.aZ;

import com.belvovio.metadata.internal.psd.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.bH.ItemCollection;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.SegmentList;

import java.util.Iterator;

/**
 * Case-insensitive name/value collection.
 */
public class AttributeCollection implements SegmentList<NameValuePair> {
    private final ItemList<NameValuePair> items = new ItemList<NameValuePair>();

    /**
     * The parent argument is not stored.
     */
    public AttributeCollection(Element2 parent) {
    }

    /**
     * A matching key keeps the existing pair's name and position and replaces only its value.
     */
    public void put(String key, String value) {
        int index = this.indexOf(key);
        if (index == -1) {
            NameValuePair item = new NameValuePair(key, value);
            this.items.addItem(item);
        } else {
            this.items.get_Item(index).setValue(value);
        }
    }

    public int count() {
        return this.items.size();
    }

    @Override
    public Enumerator<NameValuePair> getEnumerator() {
        return this.items.enumerate();
    }

    /**
     * Returns the first match, or -1 when there is none; the cost grows with the number of pairs.
     */
    private int indexOf(String name) {
        int size = this.count();
        for (int i = 0; i < size; i++) {
            NameValuePair item = this.items.get_Item(i);
            if (StringHelper.equals(item.getName(), name, (short) 5)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public ItemCollection getItems() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
