/*
 * Wraps a java.util.Map in the HelperMap contract, passing lookups and changes straight to the
 * wrapped map while keeping a modification counter. The writing methods put, add, setItem, putAll,
 * remove(Object) and clear raise that counter. The entry enumerator records the counter when it is
 * created, and its hasNext throws once the counter differs. KeysView and ValuesView read the
 * wrapped map through the package-private field, and copyTo writes entries out as MapEntry clones.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.collections;

import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.EntryEnumerator;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.HelperMap;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.ListItem;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.MapEntry;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.serialization.SerializationInfo;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.serialization.StreamingContext;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.system.collections.Generic.IGenericEqualityComparer;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Wraps a map and counts modifications so that enumerations can detect changes.
 */
public class TrackedMap extends HelperMap {
    /**
     * Package-private so KeysView and ValuesView can walk the wrapped map directly; all storage
     * lives here, this object keeps no entries of its own.
     */
    final Map map;
    /**
     * getModCount reads this counter only when the wrapped map is not a HelperMap; otherwise it
     * reports the wrapped map's count.
     */
    private int modCount;

    public TrackedMap(Map map) {
        this.map = map;
        // Seeding from a wrapped HelperMap starts this counter level with that map's count.
        if (map instanceof HelperMap) {
            modCount = ((HelperMap) map).getModCount();
        }
    }

    /**
     * Gets mod count.
     *
     * @return the mod count
     */
    @Override
    public int getModCount() {
        // Example: wrapping a plain HashMap, two puts through this object make this return 2;
        // wrapping a HelperMap, the result is whatever that map reports.
        return (map instanceof HelperMap) ? ((HelperMap) map).getModCount() : modCount;
    }

    @Override
    public void add(Object key, Object value) {
        // The counter is raised after the wrapped put returns, so a put that throws leaves it
        // unchanged; setItem, putAll and clear follow the same order.
        map.put(key, value);
        modCount++;
    }

    @Override
    protected int getHash(Object obj) {
        return map.hashCode();
    }

    @Override
    public void getObjectData(SerializationInfo info, StreamingContext context) {
    }

    @Override
    protected boolean keyEquals(Object leftValue, Object rightValue) {
        // A null left value never counts as equal, not even to another null.
        return leftValue != null && leftValue.equals(rightValue);
    }

    @Override
    public void onDeserialization(Object key) {
    }

    @Override
    public void removeItem(Object key) {
        map.remove(key);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    protected IGenericEqualityComparer getComparer() {
        return null;
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getItem(Object key) {
        return map.get(key);
    }

    @Override
    public void setItem(Object key, Object value) {
        map.put(key, value);
        modCount++;
    }

    @Override
    public ListItem getKeys() {
        // Each call builds a new view holding this object rather than a copy, so the view reflects
        // later changes to the map.
        return new KeysView(this);
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    @Override
    public ListItem getValues() {
        return new ValuesView(this);
    }

    @Override
    public EntryEnumerator iterator() {
        return new EntryEnumerator() {
            // Captured once, and reset does not refresh it, so after any counted change every
            // later hasNext throws, even after reset.
            private final int expectedModCount = TrackedMap.this.getModCount();
            private Iterator iterator = TrackedMap.this.entrySet().iterator();
            private Map.Entry entry = null;

            @Override
            public MapEntry getEntry() {
                // entry is null before the first next and again after reset; these three getters
                // throw only in that state.
                if (entry == null) {
                    throw new InvalidOperationException("Enumeration has either not started or has already finished");
                } else {
                    return new MapEntry(entry.getKey(), entry.getValue());
                }
            }

            @Override
            public Object getKey() {
                if (entry == null) {
                    throw new InvalidOperationException("Enumeration has either not started or has already finished");
                } else {
                    return entry.getKey();
                }
            }

            @Override
            public Object getValue() {
                if (entry == null) {
                    throw new InvalidOperationException("Enumeration has either not started or has already finished");
                } else {
                    return entry.getValue();
                }
            }

            @Override
            public Object next() {
                // next does not compare the counter; only hasNext does, so a caller that skips
                // hasNext is not stopped by it.
                Object item = iterator.next();
                entry = (Map.Entry) item;
                return item;
            }

            @Override
            public boolean hasNext() {
                if (expectedModCount != TrackedMap.this.getModCount()) {
                    throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
                }
                return iterator.hasNext();
            }

            @Override
            public void reset() {
                iterator = TrackedMap.this.entrySet().iterator();
                entry = null;
            }

            @Override
            public void remove() {
                // Removal goes through the wrapped iterator and leaves this object's counter
                // alone, so hasNext keeps working afterwards.
                iterator.remove();
            }

        };
    }

    @Override
    public boolean isEmpty() {
        return map.size() == 0;
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // Raised before the wrapped call, so the count grows even if the put throws;
        // remove(Object) below does the same.
        modCount++;
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        modCount++;
        return map.remove(key);
    }

    @Override
    public void putAll(Map m) {
        // One increment per call whatever the size of m: putAll with three entries raises the
        // count by 1.
        map.putAll(m);
        modCount++;
    }

    @Override
    public void clear() {
        map.clear();
        modCount++;
    }

    /**
     * These are the wrapped map's own views; changes made through them bypass the counter.
     */
    @Override
    public Set keySet() {
        return map.keySet();
    }

    @Override
    public Collection values() {
        return map.values();
    }

    @Override
    public Set entrySet() {
        return map.entrySet();
    }

    @Override
    public Object deepClone() {
        // Returns a plain Hashtable, not a TrackedMap, holding the same key and value objects; a
        // Hashtable rejects null keys and values, so a wrapped map holding either makes this throw
        // NullPointerException.
        Map clonedMap = new Hashtable(map.size());
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            clonedMap.put(key, map.get(key));
        }
        return clonedMap;
    }

    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    @Override
    public void copyTo(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array", "Array cannot be null");
        }
        if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        }
        if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
        }
        // Example: a length-10 array with arrayIndex 7 has room for 3, so a map of 4 entries
        // throws here before any slot is written.
        if (array.getLength() - arrayIndex < size()) {
            throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
        }

        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            MapEntry item = new MapEntry(key, map.get(key));
            // Slots are filled in the wrapped map's key order starting at arrayIndex, each with a
            // clone of a fresh MapEntry.
            array.setValue(item.clone(), arrayIndex++);
        }
    }
}
