/*
 * Holds a string-to-string attribute map that XMP elements share, and gives them property access,
 * map equality and an order-independent hash. Subclasses read and write the protected map
 * directly. Their own equals and hashCode build on equalsProperties and on this hashCode. The
 * map's comparer decides when two keys count as the same, and the hash folds case so that it stays
 * in step with that comparer.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.core.api.base.internal.array.Disposable;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringComparer;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.base.internal.generic.IntKeyMap;
import com.belvovio.metadata.internal.core.api.base.internal.generic.MapEntry;

import java.util.Iterator;

public abstract class XmpElementBase {

    /**
     * Keys are matched through StringComparer.getCaseInsensitive(), so setting "Foo" after "foo"
     * replaces the existing entry rather than adding a second one.
     */
    protected final IntKeyMap<String,String> properties = new IntKeyMap<String,String>(StringComparer.getCaseInsensitive());

    protected XmpElementBase() {
    }

    /**
     * Adds a new key or overwrites the value of an existing one, so the map never holds the same
     * key twice.
     */
    public void setProperty(String key, String value) {
        if (!properties.containsKey(key)) {
            properties.add(key, value);
        } else {
            properties.set(key, value);
        }
    }

    public String getProperty(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        if (!properties.containsKey(key)) return null;

        return properties.get(key);
    }

    public final boolean equalsProperties(XmpElementBase other) {
        if (other == null) return false;

        if (ObjectUtils.referenceEquals(properties, other.properties)) return true;
        // With equal sizes and unique keys, finding each of this map's entries in the other is
        // enough to prove that both maps hold the same pairs.
        if (properties.size() != other.properties.size()) return false;

        if (properties.size() == 0) return true;

        Iterator<MapEntry<String,String>> enumerator = properties.getEntryIterator();
        try {
            while (enumerator.hasNext()) {
                MapEntry<String,String> keyValuePair = enumerator.next();

                if (!((IntKeyMap)other.properties).containsKey(keyValuePair.getKey())) return false;

                if (!StringUtils.equals(keyValuePair.getValue(), (String)((IntKeyMap)other.properties).get(keyValuePair.getKey()), (short) 5)) return false;
            }
        } finally {
            // The iterator is disposed in finally even when an early return leaves the loop.
            if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;

        // A null result goes on to equalsProperties, which returns false for it.
        XmpElementBase sourceElement = ObjectConverter.coerce(other, XmpElementBase.class);

        return equalsProperties(sourceElement);
    }

    @Override
    public int hashCode() {
        // Entry hashes are summed, so iteration order does not change the result. For an empty map
        // the hash is 13 plus the hash of "XmpElementBase". Sums may overflow and wrap, which is
        // harmless for a hash.
        int hash = 13;
        Iterator<MapEntry<String, String>> enumerator = properties.getEntryIterator();
        try {
            while (enumerator.hasNext()) {
                MapEntry<String, String> entry = enumerator.next();
                hash += StringUtils.foldCase(entry.getKey()).hashCode();
                hash += StringUtils.foldCase(entry.getValue()).hashCode();
            }
        } finally {
            if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        hash += "XmpElementBase".hashCode();

        return hash;
    }

}
