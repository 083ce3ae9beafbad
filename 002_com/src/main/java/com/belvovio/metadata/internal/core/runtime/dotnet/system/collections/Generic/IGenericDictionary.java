package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

/**
 * Represents a collection of keys and values.
 *
 * @param <TKey>   The type of the keys in the dictionary.
 * @param <TValue> The type of the values in the dictionary.
 */
public interface IGenericDictionary<TKey, TValue>
        extends IGenericCollection<KeyValuePair<TKey, TValue>> {
    void addItem(TKey key, TValue value);

    boolean containsKey(TKey key);

    boolean removeItemByKey(TKey key);

    /**
     * The value array carries the found value back to the caller. The return value tells whether
     * the key was present.
     */
    boolean tryGetValue(TKey key, Object[] value);

    TValue get_Item(TKey key);

    /**
     * Indexer setter that stores value under key.
     */
    void set_Item(TKey key, TValue value);

    IGenericCollection<TKey> getKeys();

    IGenericCollection<TValue> getValues();
}
