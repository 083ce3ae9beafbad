/*
 * Data node exposing a list of DictionaryItem entries; it registers no serialized members, so
 * createObject stores every input key as an attribute.
 */
package com.belvovio.metadata.internal.c.a.i.internal.datatree;

import com.belvovio.metadata.internal.ported.engine.core.system.collections.Generic.ObjectList;

/**
 * Dictionary data node class.
 */
public class DictionaryDataNode<T> extends DataNode {
    private ObjectList<DictionaryItem<T>> items;
    public final ObjectList<DictionaryItem<T>> getItems() {
        return items;
    }
}
