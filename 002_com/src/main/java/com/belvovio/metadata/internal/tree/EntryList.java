/*
 * Ordered list of selector values, kept alongside a second list holding each value's text as it
 * was when added. getCount reads the text list, describe joins the values' current texts with ",
 * ", and enumeration, getIterable and iterator all walk the values in insertion order.
 */
package com.belvovio.metadata.internal.tree;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.EntrySource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.values.SelectorValue;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.iterators.EnumeratorSource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * A list of entries.
 */
public class EntryList implements EntrySource, Enumerable<SelectorValue> {

    private final ObjectList<String> names;
    private final ObjectList<SelectorValue> entries;

    public EntryList() {
        names = new ObjectList<String>();
        entries = new ObjectList<SelectorValue>();
    }

    ///#region Methods

    public String describe() {
        // An empty list returns StringHelper.empty rather than null.
        if (getCount() == 0)
            return StringHelper.empty;

        NumberStringBuilder sb = new NumberStringBuilder();

        // getText is called on each value again, so a value whose text changed after add shows its
        // new text while names keeps the old one.
        sb.append(entries.get_Item(0).getText());
        long len = getCount();
        for (int i = 1; i < len; i++) {
            sb.append(", ");
            sb.append(entries.get_Item(i).getText());
        }

        return sb.toString();
    }

    ///#endregion

    ///#region Properties (internal)

    public long getCount() {
        return names.size();
    }

    public void add(SelectorValue entry) {
        // The two lists grow together, so index i in names is the text of entry i at the time it
        // was added.
        entries.addItem(entry);
        names.addItem(entry.getText());
    }

    @Override
    public Enumerator<SelectorValue> getEnumerator() {
        return entries.getEnumerator();
    }

    ///#endregion
    @Override
    public EnumeratorSource getIterable() {
        return getEnumerator();
    }

    ///#region IEnumerable Members


    @Override
    public Iterator iterator() {
        return getEnumerator();
    }


    ///#endregion

}
