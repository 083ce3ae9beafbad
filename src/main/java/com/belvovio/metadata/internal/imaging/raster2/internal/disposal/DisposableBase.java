/*
 * Abstract base for disposable types; its finalizer only calls Object's finalize.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.disposal;

/**
 * Base class for disposable types
 */
public abstract class DisposableBase {
    protected DisposableBase() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
