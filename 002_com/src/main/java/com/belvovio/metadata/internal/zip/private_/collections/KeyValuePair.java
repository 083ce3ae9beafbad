/*
 * A mutable key/value entry usable as a Map.Entry, with equality and hashing over both fields.
 * copy, clone and Clone each return a new pair holding the same key and value references. The pair
 * object is duplicated, but the key and value objects are shared between the two pairs.
 */
package com.belvovio.metadata.internal.zip.private_.collections;

import com.belvovio.metadata.internal.c.a.z.private_.array.ObjectComparer;
import com.belvovio.metadata.internal.zip.private_.common.Disposable;

import java.util.Map;

public class KeyValuePair extends Disposable implements Map.Entry {
    private Object key;
    private Object value;

    public KeyValuePair() {
    }

    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        // Follows the Map.Entry contract by returning the value that was replaced.
        Object oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    /**
     * Overwrites both fields of target, which must be non-null.
     */
    public void copyTo(KeyValuePair target) {
        target.key = this.key;
        target.value = this.value;
    }

    public com.belvovio.metadata.internal.zip.private_.collections.KeyValuePair copy() {
        com.belvovio.metadata.internal.zip.private_.collections.KeyValuePair target = new com.belvovio.metadata.internal.zip.private_.collections.KeyValuePair();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Both the key and the value must match under ObjectComparer.areEqual.
     */
    private boolean matches(com.belvovio.metadata.internal.zip.private_.collections.KeyValuePair other) {
        return ObjectComparer.areEqual(other.key, this.key) && ObjectComparer.areEqual(other.value, this.value);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectComparer.areSame(null, obj))
            return false;
        if (ObjectComparer.areSame(this, obj))
            return true;
        // Only another KeyValuePair, or a subclass of it, can be equal. A different Map.Entry type
        // with the same key and value is not.
        if (!(obj instanceof com.belvovio.metadata.internal.zip.private_.collections.KeyValuePair))
            return false;

        return matches((com.belvovio.metadata.internal.zip.private_.collections.KeyValuePair) obj);
    }

    @Override
    public int hashCode() {
        // Null parts hash as 0. For example, key hash 2 and value hash 5 give 31*2+5 = 67.
        return 31 * ((key != null) ? key.hashCode() : 0) + ((value != null) ? value.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
