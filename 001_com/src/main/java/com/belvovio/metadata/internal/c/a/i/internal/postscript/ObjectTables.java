package com.belvovio.metadata.internal.c.a.i.internal.postscript;

import com.belvovio.metadata.internal.imaging.common.lib.internal.operands.ArrayOperand;
import com.belvovio.metadata.internal.imaging.common.lib.internal.operands.DictionaryOperand;
import com.belvovio.metadata.internal.imaging.common.lib.system.collections.Generic.ItemMap;

/**
 * <p>
 * Implements PostScript object table which holds all internally defined objects in current VM session.
 */
public class ObjectTables
{

    /**
     * Both tables start empty and are handed out by reference. Callers change them directly
     * through the getters.
     */
    private final ItemMap<ArrayOperand, ArraySegment<Object>> keyedCache;
    private final ItemMap<DictionaryOperand, DictionaryOperand> mappings;

    /**
     * Constructs new PostScript object table.
     */
    public ObjectTables()
    {
        this.keyedCache = new ItemMap<ArrayOperand, ArraySegment<Object>>();
        this.mappings = new ItemMap<DictionaryOperand, DictionaryOperand>();
    }

    /**
     * Gets a collection of keyed custom arrays with {@link ArrayOperand}
     * as dictionary keys.
     * 
     * @return Collection of array operands to values.
     */
    public final ItemMap<ArrayOperand, ArraySegment<Object>> getKeyedCache()
    {
        // Returns the live map, not a copy.
        return this.keyedCache;
    }

    /**
     * Gets a collection of dictionary mappings. 
     * 
     * @return Collection of dictionary mappings.
     */
    public final ItemMap<DictionaryOperand, DictionaryOperand> getMappings()
    {
        return this.mappings;
    }

}
