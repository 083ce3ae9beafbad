/*
 * Releasable wrapper around a Disposable. release and hashCode tolerate a null resource, and
 * equality compares wrapped objects by identity, so DisposeList.remove can find an entry through a
 * fresh holder.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.disposal;

import com.belvovio.metadata.internal.bundled.core.pd.internal.lifecycle.Disposable;

public class ResourceHolder implements Releasable {
    private final Disposable resource;

    public ResourceHolder(Disposable resource) {
        this.resource = resource;
    }

    @Override
    public void release() {
        if (resource != null) {
            resource.dispose();
        }
    }

    @Override
    public int hashCode() {
        return (resource != null ? resource.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == resource) return true;
        if (!(obj instanceof ResourceHolder)) return false;

        return ((ResourceHolder)obj).resource == resource;
    }

    @Override
    public String toString() {
        return resource.toString();
    }
}
