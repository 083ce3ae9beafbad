/*
 * Releasable for an arbitrary object: release calls dispose on a Disposable and close on a
 * Closeable, swallowing IOException, and does nothing for other objects or null. Equality compares
 * targets by identity, so two wrappers around the same object are equal.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.disposal;

import com.belvovio.metadata.internal.bundled.core.pd.internal.lifecycle.Disposable;

import java.io.Closeable;
import java.io.IOException;

public class ObjectDisposer implements Releasable {
    private final Object target;

    public ObjectDisposer(Object target) {
        this.target = target;
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof ObjectDisposer)) return false;

        return ((ObjectDisposer)obj).target == target;
    }

    @Override
    public void release() {
        if (target instanceof Disposable) {
            ((Disposable)target).dispose();
        } else if (target instanceof Closeable) {
            try {
                ((Closeable)target).close();
            } catch (IOException ex) {
                // ignored
            }
        }
    }
}
