/*
 * Keeps one shared registry, built on the first getInstance call, that holds two flags, a pending
 * writer, a list of line layouts and text layout builders grouped by a line entry's group key.
 * addEntry, indexOf, removeEntry and getEntries find their group through LineEntry.getGroupKey.
 * Within a group, builders are matched by the identity of their value source, not by equals. reset
 * drops the instance, so the next getInstance builds an empty one.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutState;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LineLayout;
import com.belvovio.metadata.internal.layout.columns.LineEntry;
import com.belvovio.metadata.internal.c.a.s.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.values.LayoutValueSource;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

import java.util.Iterator;

public class LayoutRegistry
{
    private static LayoutRegistry instance = null;
    private boolean enabled = false;
    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean value)
    {
        enabled = value;
    }

    private LayoutRegistry()
    {
    }

    public static LayoutRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new LayoutRegistry();
        }

        return instance;
    }

    private boolean active = false;
    public final boolean isActive()
    {
        return active;
    }
    public final void setActive(boolean value)
    {
        active = value;
    }

    private LayoutState pendingWriter = null;
    public final LayoutState getPendingWriter()
    {
        return pendingWriter;
    }
    public final void setPendingWriter(LayoutState value)
    {
        pendingWriter = value;
    }

    private ItemList<LineLayout> items = new ItemList<LineLayout>();
    public final ItemList<LineLayout> getItems()
    {
        return items;
    }

    /**
     * Each group key maps to its own list. A list is created on the first addEntry for that key
     * and is not removed here, even after removeEntry empties it.
     */
    private Dictionary2<Object, ItemList<TextLayoutBuilder>> entriesByKey = new Dictionary2<Object, ItemList<TextLayoutBuilder>>();
    public final void addEntry(LineEntry source, TextLayoutBuilder entry)
    {
        if (!entriesByKey.containsKey(source.getGroupKey()))
        {
            entriesByKey.set_Item(source.getGroupKey(), new ItemList<TextLayoutBuilder>());
        }

        ItemList<TextLayoutBuilder> entries = entriesByKey.get_Item(source.getGroupKey());

        boolean exists = false;

        Iterator iterator = entries.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                TextLayoutBuilder d = (TextLayoutBuilder) iterator.next();
                // This is a reference comparison. A second builder that shares the same source
                // object is ignored, while builders with distinct but equal sources are both kept.
                if (d.getValueSource() == entry.getValueSource())
                {
                    exists = true;
                    break;
                }
            }
        }
        finally
        {
            if (TypeConverter.implementsType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        if (exists)
            return;

        // Only a newly added builder gets the pending-break mark; a duplicate returns above and
        // leaves the existing builder untouched.
        entry.setPendingBreak(true);
        entries.addItem(entry);
    }

    /**
     * Returns the list position of the builder whose value source is exactly lineEnd. It returns
     * -1 when the group is unknown or holds no such builder.
     */
    public final int indexOf(LineEntry source, LayoutValueSource lineEnd)
    {
        if (!entriesByKey.containsKey(source.getGroupKey()))
            return -1;

        ItemList<TextLayoutBuilder> entries = entriesByKey.get_Item(source.getGroupKey());

        for (int i = 0; i < entries.size(); i++)
        {
            if (entries.get_Item(i).getValueSource() == lineEnd)
                return i;
        }

        return -1;
    }

    /**
     * Expects a registered group and an in-range index, such as one from indexOf, because the key
     * is not checked here. It removes the builder and returns true only when that builder is
     * marked skipped; otherwise the list is unchanged and it returns false.
     */
    public final boolean removeEntry(LineEntry source, int index)
    {
        ItemList<TextLayoutBuilder> entries = entriesByKey.get_Item(source.getGroupKey());

        if (entries.get_Item(index).isSkipped())
        {
            entries.removeAt(index);
            return true;
        }

        return false;
    }

    public final ItemList<TextLayoutBuilder> getEntries(LineEntry source)
    {
        if (!entriesByKey.containsKey(source.getGroupKey()))
            return null;

        return entriesByKey.get_Item(source.getGroupKey());
    }

    /**
     * Empties only the line layout list; the grouped builders stay until reset drops the whole
     * instance.
     */
    public final void clearItems()
    {
        items.clear();
    }

    public final void reset()
    {
        clearItems();
        instance = null;
    }
}
