/*
 * Exposes a Java Map through the GlyphEntryList interface and serves two kinds of call:
 * key-and-value calls and calls that treat the map as a collection of KeyValuePair2 items.
 * Key-based calls go straight to the map. Pair-based calls wrap the pair in MapEntryWrapper and
 * act on the entry set. Enumeration yields fresh KeyValuePair2 snapshots. The map is held by
 * reference, and every change goes to it directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ICollection2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.util.Map;

public class MapWrapper<TKey, TValue> implements GlyphEntryList {
    private Map<TKey, TValue> map;

    public MapWrapper(Map<TKey, TValue> map) {
        this.map = map;
    }

    /**
     * The casts to TKey and TValue are unchecked under erasure, so a key or value of the wrong
     * type is stored without error.
     */
    @Override
    public void addItem(Object key, Object value) {
        map.put((TKey)key, (TValue)value);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * Success is judged by whether the removed value was non-null, so removing a key mapped to
     * null returns false even though the key is gone.
     */
    @Override
    public boolean removeItemByKey(Object key) {
        return map.remove(key) != null;
    }

    /**
     * Uses out-parameter style: value must have at least one slot, and index 0 receives the found
     * value or null. A key mapped to null is reported as absent, the same as a missing key.
     */
    @Override
    public boolean tryGetValue(Object key, Object[] value) {
        TValue v = map.get((TKey)key);

        value[0] = v == null ?  null :  v;
        return v != null;
    }

    @Override
    public Object get_Item(Object key) {
        return map.get((TKey)key);
    }

    @Override
    public void set_Item(Object key, Object value) {
        map.put((TKey)key, (TValue)value);
    }

    /**
     * Keys and values come back as CollectionWrapper views over keySet and values, so changes made
     * through them act on this map.
     */
    @Override
    public ICollection2<TKey> getKeys() {
        return new CollectionWrapper<TKey>(map.keySet());
    }

    @Override
    public ICollection2<TValue> getValues() {
        return new CollectionWrapper<TValue>(map.values());
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    public void addEntry(KeyValuePair2<TKey, TValue> item) {
        // The pair is wrapped as a Map.Entry and its key and value are put into the map.
        Map.Entry<TKey, TValue> entry = new MapEntryWrapper<TKey, TValue>(item);
        map.put(entry.getKey(), entry.getValue());
    }

    @Override
    public void clear() {
        map.clear();
    }

    public boolean containsEntry(KeyValuePair2<TKey, TValue> item) {
        // Lookup passes the KeyValuePair2 to the entry set as a wrapped entry.
        return map.entrySet().contains(new MapEntryWrapper<TKey, TValue>(item));
    }

    public void copyToArray(KeyValuePair2<TKey, TValue>[] array, int arrayIndex) {
        // Copies the map's entries as KeyValuePair2 items, size() of them, into array from arrayIndex.
        Object[] pairs = new Object[size()];
        IEnumerator2<KeyValuePair2<TKey, TValue>> it = iterator();
        // The loop takes exactly size() items from the iterator, so the map must not change while
        // the copy runs.
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = it.next();
        }
        ManagedArray.copyChecked(
                ManagedArray.wrap((Object) pairs),
                0,
                ManagedArray.wrap((Object) array),
                arrayIndex,
                size());
    }

    public boolean removeEntry(KeyValuePair2<TKey, TValue> item) {
        return map.entrySet().remove(new MapEntryWrapper<TKey, TValue>(item));
    }

    @Override
    public IEnumerator2<KeyValuePair2<TKey, TValue>> iterator() {
        return new IteratorWrapper<KeyValuePair2<TKey, TValue>>(new KeyValuePairIterator<TKey, TValue>(map.entrySet().iterator()));
    }

    /**
     * Each object-typed overload casts its argument and forwards to the typed pair method. A
     * non-pair item raises ClassCastException, and so does, for copyToTArray, an array whose
     * runtime type is not a KeyValuePair2 array.
     */
    @Override
    public boolean removeItem(Object item) {
        return removeEntry((KeyValuePair2<TKey, TValue>)item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyToArray((KeyValuePair2<TKey, TValue>[])array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((KeyValuePair2<TKey, TValue>)item);
    }

    @Override
    public void addItem(Object item) {
        addEntry((KeyValuePair2<TKey, TValue>)item);
    }
}
