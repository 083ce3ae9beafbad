/*
 * Presents a KeyValuePair2 as a read-only Map.Entry, so MapWrapper can look up and remove pairs
 * through a map's entry set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.util.Map;

public class MapEntryWrapper<K, V> implements Map.Entry<K, V> {
    private KeyValuePair2<K, V> source;

    public MapEntryWrapper(KeyValuePair2<K, V> source) {
        this.source = source;
    }

    @Override
    public K getKey() {
        return source.getKey();
    }

    @Override
    public V getValue() {
        return source.getValue();
    }

    /**
     * Entries cannot be changed through this view, and every call throws NotSupportedException3.
     */
    @Override
    public V setValue(V value) {
        throw new NotSupportedException3();
    }

    /**
     * Equality and hashing are whatever KeyValuePair2 defines, since both calls go straight to the
     * wrapped pair.
     */
    @Override
    public boolean equals(Object o) {
        return source.equals(o);
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }
}
