/*
 * Weak reference that keeps its referent's hash from construction, so its hash stays the same
 * after collection.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import java.lang.ref.WeakReference;

public class WeakHashReference<T> extends WeakReference<T> {
    private int hash;

    public WeakHashReference() {
        super(null);
    }

    public WeakHashReference(T target) {
        super(target);
        this.hash = target == null ? 0 : target.hashCode();
    }

    public final T getReferent() {
        return super.get();
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that instanceof WeakHashReference) {
            return get() == ((WeakHashReference) that).get();
        }
        return get() == that;
    }
}
