/*
 * Walks the array chunks that cover a region of a lock source and holds each chunk's sync monitor
 * while that chunk is the current item. moveNext first releases the previous chunk through
 * releaseItem and leaves its monitor, then enters the next chunk's monitor and builds the current
 * item with createItem; subclasses supply both hooks.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster.scan;

import com.belvovio.metadata.internal.arrays.typed.ArrayBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.chunks.ArrayChunk;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.runtime.MemoryCleaner;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.Threading.Monitor;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.IGenericEnumerator;

public abstract class LockedScanIterator<T> extends RegionScanner<T> {
    private final IGenericEnumerator<ArrayChunk> sourceEnumerator;
    private final ArrayBase lockSource;
    private boolean hasCurrent;
    /**
     * Monitor now held; null when none is, so leaving twice does nothing.
     */
    private Object lockedObject;

    protected LockedScanIterator(ArrayBase lockSource, RegionEnumerator<T> region) {
        super(region);
        this.lockSource = lockSource;
        sourceEnumerator = lockSource.getChunks(region.startOffset, region.length, region.readOnly).getGenericEnumerator();
    }

    @Override
    public final boolean moveNext() {
        if (hasCurrent) {
            // The old chunk is released while its monitor is still held, then the monitor is left.
            releaseItem(sourceEnumerator.next());
            exitLock();
            // Memory is cleaned up after each chunk only when the source's capacity is not fixed.
            if (!lockSource.isCapacityFixed()) {
                MemoryCleaner.cleanUp();
            }
        }

        // The chunk locked, the one wrapped and, on the next move, the one released are each read
        // through next() after a single hasNext call.
        hasCurrent = sourceEnumerator.hasNext();
        if (hasCurrent) {
            // The chunk stays locked until the next move or release
            enterLock(sourceEnumerator.next().getSyncRoot());
            current.set(createItem(sourceEnumerator.next()));
        }
        return hasCurrent;
    }

    @Override
    protected void releaseManagedResources() {
        sourceEnumerator.dispose();
        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        // Leaves any monitor still held, so disposal mid-walk does not keep a chunk locked.
        exitLock();
        super.releaseUnmanagedResources();
    }

    protected abstract BufferSegment<T> createItem(ArrayChunk item);

    protected abstract void releaseItem(ArrayChunk item);

    private void enterLock(Object lockedObject) {
        Monitor.enter(lockedObject);
        this.lockedObject = lockedObject;
    }

    private void exitLock() {
        Object lockedObject = this.lockedObject;
        if (lockedObject != null) {
            Monitor.exit(lockedObject);
            this.lockedObject = null;
        }
    }
}
