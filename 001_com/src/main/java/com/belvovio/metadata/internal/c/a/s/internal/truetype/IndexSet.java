package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.platform.system.Collections.Enumerator;
import com.belvovio.metadata.internal.core.platform.system.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.platform.system.Collections.Generic.GenericEnumerable;
import com.belvovio.metadata.internal.core.platform.system.Collections.Generic.GenericEnumerator;

import java.util.Iterator;

/**
 * Set of glyph indices kept in a dictionary whose key and value are the same index.
 */
public class IndexSet implements GenericEnumerable<Integer>
{
    private final Dictionary<Integer, Integer> items;
    private boolean frozen;

    /**
     Initializes a new instance of the {@link IndexSet} class.
     */
    public IndexSet()
    {
        items = new Dictionary();
    }

    public final void add(int glyphIndex)
    {
        items.addItem(glyphIndex, glyphIndex);
    }

    public final boolean contains(int glyphIndex)
    {
        return items.containsKey(glyphIndex);
    }

    /**
     Clears this instance.
     */
    public final void clear()
    {
        items.clear();
    }

    /**
     Returns an enumerator that iterates through the collection.

     :returns: An enumerator over the stored indices.
     */
    @Override
    public final GenericEnumerator<Integer> getGenericEnumerator()
    {
        // Enumerates the dictionary keys, so each stored index appears once.
        return items.getKeys().getKeyEnumerator();
    }

    /**
     Thaw this instance.
     */
    public final void thaw()
    {
        frozen = false;
    }

    /**
     Freeze this instance.
     */
    public final void freeze()
    {
        frozen = true;
    }

    @Override
    public Enumerator getEnumerator()
    {
        // getEnumerator and iterator both delegate to getGenericEnumerator, so all three walk the
        // same keys.
        return getGenericEnumerator();
    }

    @Override
    public Iterator iterator()
    {
        return getGenericEnumerator();
    }
}
