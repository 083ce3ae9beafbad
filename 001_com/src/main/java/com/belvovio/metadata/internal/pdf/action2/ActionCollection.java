/*
 * Keeps action entries in an in-memory list and gives 1-based positional access, turning each
 * index into the list's 0-based one. Entries come from a new empty list, from a list the caller
 * passes in, or from a source's entries together with that source's context.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.util.Iterator;

public class ActionCollection extends PointF2 {
    private GenericList<ActionEntry> items;
    private boolean backed;
    private EngineContext dictionary;

    public ActionCollection() {
        items = new GenericList<ActionEntry>();
    }

    /**
     * Uses the given list as is, so changes made through this collection or through the caller's
     * reference show in both.
     */
    ActionCollection(GenericList<ActionEntry> items) {
        this.items = items;
    }

    public ActionCollection(ActionSource actions) {
        this.items = new GenericList<ActionEntry>(ManagedArray.asGenericList(actions.getEntries().toArray(new ActionEntry[0])));
        this.dictionary = actions.getContext();
    }

    @Override
    public ActionEntry getAction(int pageNumber) {
        // Index 1 maps to element 0, so getAction(1) returns the first entry; 0 or a value above
        // size() falls outside the list.
        ActionEntry Canvas2 = items.get_Item(pageNumber - 1);
        return Canvas2;
    }

    @Override
    public Iterator<ActionEntry> iterator() {
        return this.items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    void setBacked(boolean value) {
        backed = value;
    }

    /**
     * Loading, flushing, resetting and closing have nothing to do here, since every entry is
     * already held in the list.
     */
    @Override
    public void ensureLoaded() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void insertAt(int index, ActionEntry value) {
        // insertAt(1, e) puts e at the front, so the new entry then answers to index 1.
        items.insertItem(index - 1, value);
    }

    @Override
    public void add(ActionEntry value) {
        items.addItem(value);
    }

    @Override
    public ActionEntry getItem(int index) {
        return items.get_Item(index - 1);
    }

    @Override
    public void reset() {

    }

    @Override
    public void removeAt(int index) {
        items.removeAt(index - 1);

    }

    @Override
    public void close() {

    }

    /**
     * Returns the live list rather than a copy, so callers' edits change this collection.
     */
    @Override
    public GenericList<ActionEntry> getItems() {
        return this.items;
    }

    @Override
    EngineContext getDictionary() {
        return dictionary;
    }
}
