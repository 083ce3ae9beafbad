/*
 * Holds one key and one value, which can be set only at construction or copied in by CloneTo, and
 * gives the pair value semantics. Equality and hashing both combine the key and the value, and
 * clone produces a new pair that holds the same references.
 */
package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

import com.belvovio.metadata.internal.core.runtime.dotnet.impl.lang.ObjectHelper;
import com.belvovio.metadata.internal.core.runtime.dotnet.impl.lang.StringHelper;
import com.belvovio.metadata.internal.core.runtime.dotnet.impl.valuetypes.Struct;

/**
 * Defines a key/value pair that can be set or retrieved.
 *
 * @param <TKey> The type of the key.
 * @param <TValue> The type of the value.
 */
public class KeyValuePair<TKey, TValue> extends Struct<KeyValuePair> {
    public TKey getKey() {
        return key;
    }

    private void setKey(TKey value) {
        this.key = value;
    }

    private TKey key;

    public TValue getValue() {
        return value;
    }

    private void setValue(TValue value) {
        this.value = value;
    }

    private TValue value;

    public KeyValuePair() {

    }

    public KeyValuePair(TKey key, TValue value) {
        this.setKey(key);
        setValue(value);
    }

    public String toString() {
        // Null parts print as empty text, so a pair with key "a" and a null value prints as [a, ].
        return StringHelper.concat(new String[]{"[", (getKey() != null ? getKey().toString() : ""), ", ", (getValue() != null ? getValue().toString() : ""), "]"});
    }

    public void CloneTo(KeyValuePair obj2) {
        // Copies references only, so obj2 shares the same key and value objects.
        obj2.setKey(this.key);
        obj2.setValue(this.value);
    }

    public KeyValuePair Clone() {
        KeyValuePair result = new KeyValuePair();

        this.CloneTo(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        return this.Clone();
    }

    private boolean equalsKeyValue(KeyValuePair other) {
        return ObjectHelper.areEqual(other.key, this.key) && ObjectHelper.areEqual(other.value, this.value);
    }

    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here; otherwise the null check below
        // returns false.
        assert (obj != null);

        if (ObjectHelper.referenceEquals(null, (Object) obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals((Object) this, (Object) obj)) {
            return true;
        }

        if (!(obj instanceof KeyValuePair)) {
            return false;
        }

        return this.equalsKeyValue((KeyValuePair) obj);
    }

    public static boolean equals(KeyValuePair obj1, KeyValuePair obj2) {
        // obj1 must be non-null, because the call is made on it.
        return obj1.equals(obj2);
    }

    public int hashCode() {
        // For example, a key hash of 2 and a value hash of 5 give 31 * 2 + 5 = 67.
        return 31 * (key != null ? key.hashCode() : 0)
                + (value != null ? value.hashCode() : 0);
    }
}
