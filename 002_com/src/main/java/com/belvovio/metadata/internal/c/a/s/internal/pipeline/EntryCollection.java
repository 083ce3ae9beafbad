/*
 * Holds a growing collection of entries and answers simple questions about it: a comma-separated
 * list of their names, a count, and whether any entry matches a filter. Each add appends the entry
 * to one list and its name to a second list, so the two lists grow in step. The count is read from
 * the names list, while joining and matching walk the entries list. All three iteration methods
 * hand out an enumerator over that same entries list.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssRuleCollection;
import com.belvovio.metadata.internal.c.a.s.internal.entries.Entry;
import com.belvovio.metadata.internal.c.a.s.internal.filters.EntryFilter;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class EntryCollection implements Enumerable<Entry> , CssRuleCollection {

    /**
     * Names captured at add time, one per entry; only its size is read here, as the count.
     */
    private ItemList<String> names = new ItemList<String>();
    /**
     * The entries themselves, kept in step with names by add.
     */
    private ItemList<Entry> entries = new ItemList<Entry>();

    /**
     * Joins the names read from the entries list at call time, not the names stored at add time,
     * with ", " between them; for entries named a, b and c the result is "a, b, c", a single entry
     * gives just its name, and an empty collection gives StringHelper.EMPTY.
     */
    public final String joinNames() {
        if (getCount() == 0) {
            return StringHelper.EMPTY;
        }

        // The first name goes in before the loop and the loop starts at 1, so the separator only
        // ever falls between two names and never leads or trails.
        ByteStringBuilder sb = new ByteStringBuilder();
        sb.append(entries.get_Item(0).getName());

        for (int i = 1; i < getCount(); i++) {
            sb.append(", ");
            sb.append(entries.get_Item(i).getName());
        }
        return sb.toString();
    }


    /**
     * Reported as a long, although it comes from the size of the names list.
     */
    public final long getCount() {
        return names.size();
    }

    /**
     * Appending to both lists on every add is what keeps names and entries the same length;
     * getCount relies on names while joinNames indexes entries up to that count.
     */
    public final void add(Entry entry) {
        entries.addItem(entry);
        names.addItem(entry.getName());
    }

    /**
     * Stops at the first entry whose matches call accepts the filter and returns true; an empty
     * collection, or one where no entry matches, returns false.
     */
    public final boolean matchesAny(EntryFilter filter) {
        {
            Iterator<Entry> tempVarEntry = entries.getListEnumerator();
            // Both variables refer to one iterator object, so next on entry advances the same
            // iterator that hasNext checks.
            Iterator<Entry> entry = tempVarEntry;
            try {
                while (tempVarEntry.hasNext()) {
                    if (entry.next().matches(filter)) {
                        return true;
                    }
                }
            } finally {
                // Runs on every exit, including the early return on a match and any exception from
                // matches, and disposes the iterator only when the check reports it as Disposable.
                if (TypeConverter.isIterator(tempVarEntry, Disposable.class)) {
                    ((Disposable) tempVarEntry).dispose();
                }
            }
        }
        return false;
    }


    /**
     * Backs both getEnumerator and iterator, so every way of iterating walks the entries list
     * rather than the names list.
     */
    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator<Entry> getEntryIterator() {
        return entries.getListEnumerator();
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.Enumerator getEnumerator() {
        return getEntryIterator();
    }

    @Override
    public Iterator iterator() {
        return getEntryIterator();
    }

}
