/*
 * Walks the storage chunks a primitive array provider returns for an area, holding each chunk's
 * monitor while that chunk is the current region. moveNext first hands the previous chunk to the
 * subclass's releaseSegment and drops its lock, then advances, locks the new chunk's sync root and
 * stores the subclass's createSegment result as the current region in the shared params.
 * Subclasses only turn a chunk into a region and back; lock handling and chunk order stay here.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelregion;

import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;
import com.belvovio.metadata.internal.imaging.lib.core.internal.storage.SourceChunk;
import com.belvovio.metadata.internal.imaging.lib.core.internal.concurrency.ThreadHelper;
import com.belvovio.metadata.internal.imaging.lib.core.system.Threading.Monitor;
import com.belvovio.metadata.internal.imaging.lib.core.system.collections.Generic.IGenericEnumerator;

public abstract class LockingRegionEnumerator<T> extends RegionEnumeratorBase<T> {
    private final IGenericEnumerator<SourceChunk> chunks;
    private final PrimitiveArray provider;
    /**
     * Monitor currently held, or null; nulling it lets releaseLock run more than once without
     * error.
     */
    private Object lockedTarget;
    /**
     * True while a chunk is current and locked, so the next moveNext must release it first.
     */
    private boolean hasCurrent;

    protected LockingRegionEnumerator(PrimitiveArray provider, RegionParams<T> baseParams) {
        super(baseParams);
        this.provider = provider;
        chunks = this.provider.getSegments(baseParams.area, baseParams.layout, baseParams.readOnly).iterator();
    }

    @Override
    public final boolean moveNext() {
        if (hasCurrent) {
            // Relies on next() returning the chunk that hasNext last moved to, since it is read
            // here and twice below without advancing.
            releaseSegment(chunks.next());
            releaseLock();

            if (!provider.isDirty()) {
                ThreadHelper.pause();
            }

        }

        hasCurrent = chunks.hasNext();

        // The chunk's monitor stays held until the segment is released
        if (hasCurrent) {
            acquireLock(chunks.next().getSyncRoot());
            this.params.setCurrent(createSegment(chunks.next()));
        }

        return hasCurrent;
    }

    protected abstract ArrayRegion<T> createSegment(SourceChunk segment);

    protected abstract void releaseSegment(SourceChunk segment);

    @Override
    public void reset() {
        // Drops any held lock without passing the current chunk to releaseSegment, then clears the
        // region and restarts the chunk sequence.
        releaseLock();

        hasCurrent = false;

        this.params.setCurrent(null);

        chunks.reset();
    }

    @Override
    protected void releaseManagedResources() {
        chunks.dispose();

        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        // Releasing the monitor here as well keeps disposal from leaving a chunk locked.
        releaseLock();

        super.releaseUnmanagedResources();
    }

    private void acquireLock(Object target) {
        Monitor.enter(target);
        lockedTarget = target;
    }

    private void releaseLock() {
        if (lockedTarget != null) {
            Monitor.exit(lockedTarget);
            lockedTarget = null;
        }
    }
}
