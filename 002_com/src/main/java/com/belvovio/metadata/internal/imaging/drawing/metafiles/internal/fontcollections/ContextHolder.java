/*
 * Base for objects that own a FontRegistry, held in the protected context field that subclasses
 * assign, and expose a snapshot of its font families. dispose runs the overridable onDispose hook
 * with true and then suppresses finalization; the base hook does nothing.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.fontcollections;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.fonts.FontRegistry;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GdiFontFamily;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.system.GarbageCollector;

public abstract class ContextHolder implements CloseableIterator
{
    protected FontRegistry context;

    /**
     * Throws ArgumentException while context is still null; otherwise it reads the registry's
     * sources while holding a lock on the registry itself, so it serializes with other code that
     * locks that object.
     */
    public GdiFontFamily[] getSnapshot() {
        if (this.context == null) {
            throw new ArgumentException("Parameter is not valid");
        }
        synchronized (this.context) {
            return this.context.getSources();
        }
    }

    public void dispose() {
        this.onDispose(true);
        GarbageCollector.suppressFinalize(this);
    }

    protected void onDispose(final boolean disposing) {
    }

    public FontRegistry getContext() {
        return this.context;
    }
}
