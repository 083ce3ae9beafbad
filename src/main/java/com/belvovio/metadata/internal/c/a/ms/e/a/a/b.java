/*
 * Stores key-value pairs in insertion order, each as a pair under a map key produced by slot,
 * which is either the key itself or a wrapper that makes the optional comparer decide equality and
 * hashing. Every add, lookup, set and remove goes through slot first, so a null key is rejected
 * before the map is touched. The key and value views read the same live map through the
 * dictionary's iterator.
 */
package com.belvovio.metadata.internal.c.a.ms.e.a.a;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

/**
 * A map of keys to values (System.Collections.Generic.Dictionary). Entries are kept in a
 * java.util.LinkedHashMap, so they are enumerated in the order they were added; an optional
 * comparer decides when two keys are the same.
 */
public class b<TKey, TValue> implements IDictionary<TKey, TValue> {
    /**
     * Each stored pair keeps the caller's key, so enumeration yields that key even when the map
     * key is a Slot wrapper.
     */
    private final LinkedHashMap<Object, KeyValuePair<TKey, TValue>> entries = new LinkedHashMap<Object, KeyValuePair<TKey, TValue>>();
    /**
     * When null, keys are compared by their own equals and hashCode.
     */
    private final IEqualityComparer<TKey> comparer;

    public b() {
        this(null);
    }

    public b(IEqualityComparer<TKey> comparer) {
        this.comparer = comparer;
    }

    /** The map key of a dictionary key: the key itself, or the key matched through the comparer. */
    private Object slot(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        return comparer == null ? key : new Slot(key);
    }

    /**
     * Lets LinkedHashMap hash and compare keys through the comparer; with a case-insensitive
     * comparer, for example, "A" and "a" fall into one slot.
     */
    private final class Slot {
        private final TKey key;

        Slot(TKey key) {
            this.key = key;
        }

        public boolean equals(Object obj) {
            // With a comparer set, the map holds only Slot keys, so matches are always compared
            // Slot to Slot.
            return obj instanceof b.Slot && comparer.equals(key, ((Slot) obj).key);
        }

        public int hashCode() {
            return comparer.hashCode(key);
        }
    }

    public int size() {
        return entries.size();
    }

    public void addItem(TKey key, TValue value) {
        Object slot = slot(key);
        // The check comes before put because put would silently replace the existing pair.
        if (entries.containsKey(slot)) {
            throw new ArgumentException("An item with the same key has already been added.");
        }
        entries.put(slot, new KeyValuePair<TKey, TValue>(key, value));
    }

    public TValue get_Item(TKey key) {
        KeyValuePair<TKey, TValue> entry = entries.get(slot(key));
        // The stored pair is never null, so a null result means the key is missing even when a
        // stored value is null.
        if (entry == null) {
            throw new NoSuchElementException("The given key was not present in the dictionary.");
        }
        return entry.getValue();
    }

    /** Adds the key, or replaces the value of a matching key, which keeps its original key. */
    public void set_Item(TKey key, TValue value) {
        Object slot = slot(key);
        KeyValuePair<TKey, TValue> entry = entries.get(slot);
        // Replacing an existing key keeps its place in the order: after adding A and then B,
        // setting A still enumerates A before B.
        entries.put(slot, new KeyValuePair<TKey, TValue>(entry == null ? key : entry.getKey(), value));
    }

    public boolean containsKey(TKey key) {
        return entries.containsKey(slot(key));
    }

    public boolean removeItemByKey(TKey key) {
        // The removed pair is non-null whenever the key was present, even if its value is null.
        return entries.remove(slot(key)) != null;
    }

    public boolean tryGetValue(TKey key, TValue[] value) {
        KeyValuePair<TKey, TValue> entry = entries.get(slot(key));
        // The one-element array acts as an out parameter; it is set to null on a miss.
        value[0] = entry == null ? null : entry.getValue();
        return entry != null;
    }

    public void clear() {
        entries.clear();
    }

    public Iterator<KeyValuePair<TKey, TValue>> iterator() {
        return entries.values().iterator();
    }

    public Iterator<KeyValuePair<TKey, TValue>> cFP() {
        return iterator();
    }

    public KeyCollection cFN() {
        return new KeyCollection();
    }

    public ValueCollection cFO() {
        return new ValueCollection();
    }

    /** The keys, in enumeration order (Dictionary.KeyCollection). */
    public final class KeyCollection implements ICollection<TKey> {
        public int size() {
            return entries.size();
        }

        public Iterator<TKey> iterator() {
            // Each key comes from the pair at the same point in the dictionary's enumeration.
            final Iterator<KeyValuePair<TKey, TValue>> inner = b.this.iterator();
            return new Iterator<TKey>() {
                public boolean hasNext() {
                    return inner.hasNext();
                }

                public TKey next() {
                    return inner.next().getKey();
                }
            };
        }

        public Iterator<TKey> cFV() {
            return iterator();
        }

        public void copyToTArray(TKey[] array, int index) {
            // Writes size() keys starting at index; three keys from index 2 fill slots 2 to 4, so
            // a shorter array throws after a partial write.
            for (TKey key : this) {
                array[index++] = key;
            }
        }
    }

    /** The values, in enumeration order (Dictionary.ValueCollection). */
    public final class ValueCollection implements ICollection<TValue> {
        public int size() {
            return entries.size();
        }

        public Iterator<TValue> iterator() {
            final Iterator<KeyValuePair<TKey, TValue>> inner = b.this.iterator();
            return new Iterator<TValue>() {
                public boolean hasNext() {
                    return inner.hasNext();
                }

                public TValue next() {
                    return inner.next().getValue();
                }
            };
        }

        public Iterator<TValue> cFY() {
            return iterator();
        }

        public void copyToTArray(TValue[] array, int index) {
            // Follows the same enumeration order and bounds rule as the key copy.
            for (TValue value : this) {
                array[index++] = value;
            }
        }
    }
}
