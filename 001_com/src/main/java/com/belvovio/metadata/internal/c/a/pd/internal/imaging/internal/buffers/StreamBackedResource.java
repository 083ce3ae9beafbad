/*
 * Base for a disposable resource whose length setLength clamps to the subclass's getMaxLength and
 * then reports to onLengthChanged. It owns a ByteFormatter of pending releases, registered with
 * the one passed in at construction. On release it hands that ByteFormatter to its MemoryScope
 * container before the base class releases.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public abstract class StreamBackedResource extends DisposableBase {
    public static final long ZERO = 0;
    private final ByteFormatter pendingReleases = new ByteFormatter();
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope container;
    private long currentLength;

    protected StreamBackedResource(ByteFormatter pendingReleases, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope container) {
        pendingReleases.register(this.pendingReleases);
        this.container = container;
    }

    public final ByteFormatter getPendingReleases() {
        return pendingReleases;
    }

    public final long getLength() {
        verifyNotDisposed();
        return currentLength;
    }

    /**
     * Zero always stores zero; otherwise the value is capped at getMaxLength, so with a maximum of
     * 1000 a value of 1500 stores 1000 and 500 stores 500. onLengthChanged runs after the field is
     * updated, even when nothing changed.
     */
    public final void setLength(long value) {
        verifyNotDisposed();
        final long oldLength = currentLength;
        // a negative maximum length means the length is not limited
        long newLength = 0;
        if (value != 0) {
            newLength = getMaxLength();
            if (newLength < 0 || value < newLength) {
                newLength = value;
            }
        }
        this.currentLength = newLength;
        onLengthChanged(oldLength, newLength);
    }

    public abstract long getMaxLength();

    public abstract Rectangle2 getBounds();

    protected final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope getContainer() {
        return container;
    }

    protected abstract void onLengthChanged(long oldLength, long newLength);

    @Override
    protected void releaseUnmanagedResources() {
        container.releaseBuffers(pendingReleases);
        super.releaseUnmanagedResources();
    }
}
