/*
 * Base for a disposable region whose length is capped by a subclass-supplied maximum, with
 * subclasses told of each change through onLengthChanged. Construction files this region's own
 * Descriptor under the owner key. Disposal asks the MemoryScope to release everything held under
 * that Descriptor.
 */
package com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.psd.core.DisposableBase;

public abstract class BufferRegion extends DisposableBase {

    private final Descriptor disposables = new Descriptor();
    private final MemoryScope owner;
    private long length;

    protected BufferRegion(Descriptor ownerKey, MemoryScope owner) {
        ownerKey.add(disposables);
        this.owner = owner;
    }

    public final Descriptor getDisposables() {
        return disposables;
    }

    public final long getLength() {
        verifyNotDisposed();

        return length;
    }

    public final void setLength(long value) {
        verifyNotDisposed();
        long oldLength = length;
        long maxLength;
        // Length becomes min(value, max) when getMaxLength() is non-negative, while zero or a
        // negative maximum skips the cap and getMaxLength is not called for zero; e.g. with max
        // 100, 150 gives 100 and 40 gives 40.
        if (value == 0
                || (maxLength = getMaxLength()) < 0L
                || value < maxLength) {
            maxLength = value;
        }

        length = maxLength;
        onLengthChanged(oldLength, maxLength);
    }

    public abstract long getMaxLength();

    protected abstract void onLengthChanged(long oldLength, long newLength);

    @Override
    protected void releaseUnmanagedResources() {
        owner.releaseByKey(disposables);
        super.releaseUnmanagedResources();
    }

}
