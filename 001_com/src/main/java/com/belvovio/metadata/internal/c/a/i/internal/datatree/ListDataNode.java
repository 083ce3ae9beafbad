/*
 * Data node exposing a list of RunDataBlock entries; it registers no serialized members, so every
 * input key becomes an attribute.
 */
package com.belvovio.metadata.internal.c.a.i.internal.datatree;

import com.belvovio.metadata.internal.ported.engine.core.system.collections.Generic.ObjectList;

/**
 * List data node class.
 */
public class ListDataNode<T> extends DataNode {
    private ObjectList<RunDataBlock<T>> items;

    public final ObjectList<RunDataBlock<T>> getItems() {
        return items;
    }
}
