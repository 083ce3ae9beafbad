/*
 * Wraps an ErrorInfo so it can serve as a hash key. Equality requires the exact same wrapper class
 * and then defers to the key's isEqual with a null second argument, while the hash comes from the
 * key's own hashCode.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.TypeCaster;

class GraphKeyWrapper {

    private ErrorInfo key;

    GraphKeyWrapper(ErrorInfo key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object obj) {
        if (TypeCaster.referenceEquals(null, obj)) {
            return false;
        }
        if (TypeCaster.referenceEquals(this, obj)) {
            return true;
        }
        // An exact class match is required, so no subclass instance ever compares equal to a plain
        // wrapper.
        if (obj.getClass() != GraphKeyWrapper.class) {
            return false;
        }
        return equalsKey((GraphKeyWrapper) obj);
    }

    private boolean equalsKey(GraphKeyWrapper other) {
        if (TypeCaster.referenceEquals(null, other)) {
            return false;
        }
        if (TypeCaster.referenceEquals(this, other)) {
            return true;
        }
        return key.isEqual(other.key, null);
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0.
        return (key != null) ? key.hashCode() : 0;
    }

    final ErrorInfo getKey() {
        return key;
    }
}
