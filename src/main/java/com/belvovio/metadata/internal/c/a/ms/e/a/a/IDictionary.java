package com.belvovio.metadata.internal.c.a.ms.e.a.a;

/**
 * A collection of keys and their values (System.Collections.Generic.IDictionary).
 */
public interface IDictionary<TKey, TValue> extends Iterable<KeyValuePair<TKey, TValue>> {
    int size();

    void addItem(TKey key, TValue value);

    TValue get_Item(TKey key);

    void set_Item(TKey key, TValue value);

    boolean containsKey(TKey key);

    boolean removeItemByKey(TKey key);

    boolean tryGetValue(TKey key, TValue[] value);

    void clear();
}
