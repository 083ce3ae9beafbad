/*
 * Base for caches that hold one fixed-length array per ArrayBlock and move these arrays to and
 * from swap storage. It tracks usedBytes for loaded buffers, allocates buffer arrays through an
 * ArrayAllocator filled with the attached object, and creates the PagedArray-backed swap index
 * lazily through initializeSwap. Subclasses decide loading and eviction through storeBuffer and
 * trimTo. setLength, setBuffers and dispose keep the byte accounting and swap storage in step with
 * them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.swapping;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocators.ArrayAllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paging.MappedFileStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paging.PageStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paging.PagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.TypeSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public abstract class SwapBufferCache implements Disposable {
    protected final ArrayContext context;
    private final Object lock;
    private final int bufferLength;
    private final Class<?> elementType;
    /**
     * Bytes per element, from TypeSizes. A buffer's charge is bufferLength times this value, so
     * 1024 elements of 4 bytes give 4096.
     */
    private final int elementSize;
    private MappedFileStorage swapStore;
    /**
     * Set once the swap index exists, so initializeSwap can return without taking the lock.
     */
    private boolean isReady;
    private final ArrayAllocatorFactory.ArrayAllocator accessor;
    /**
     * Fill value passed to the allocator for each new buffer array. Changing it affects only
     * arrays created afterwards.
     */
    private Object attachedObject;
    private boolean isDirty;
    private ArrayBlock[] buffers;
    private PageStorage swapIndex;
    /**
     * Sum of the byte charges of loaded buffers. The subclass keeps it on load and eviction, and
     * setBuffers reduces it when blocks are dropped.
     */
    private long usedBytes;

    protected SwapBufferCache(Class<?> type, ArrayContext stream, ArrayBlock[] buffers, int bufferLength) {
        if (buffers == null) {
            throw new ArgumentNullException("buffers", "buffers array is null.");
        }
        this.elementType = type;
        this.elementSize = TypeSizes.sizeOf(this.elementType);
        this.context = stream;
        this.buffers = buffers;
        this.bufferLength = bufferLength;
        this.lock = new Object();
        this.isReady = false;
        this.usedBytes = 0;
        this.accessor = ArrayAllocatorFactory.createAllocator(type);
    }

    public final Object getAttachedObject() { return this.attachedObject; }

    public final void setAttachedObject(Object value) {
        this.attachedObject = value;
    }

    public final long getStreamLength() {
        return context.getLength();
    }

    public final void setLength(long value) {
        if (value == this.getStreamLength()) {
            return;
        }

        long currentLength = this.getStreamLength();
        // Trimming happens only when shrinking to a positive length below usedBytes. With 10000
        // bytes used and the length cut from 20000 to 6000, trimTo(6000) evicts until at most 6000
        // bytes remain, and then the new length is stored. A length of zero or less skips
        // trimming.
        if (value > 0 && value < currentLength && value < this.usedBytes) {
            this.trimTo(value);
        }

        context.setLength(value);
    }

    public final boolean isDirty() {
        return this.isDirty;
    }

    public final void setDirty(boolean value) {
        this.isDirty = value;
    }

    protected final int getBufferSizeInBytes() {
        return this.bufferLength * this.elementSize;
    }

    protected final ArrayBlock[] getBuffers() {
        return this.buffers;
    }

    protected final PageStorage getSwapIndex() {
        return this.swapIndex;
    }

    protected final long getUsedBytes() {
        return this.usedBytes;
    }

    protected final void setUsedBytes(long usedBytes) {
        this.usedBytes = usedBytes;
    }

    public final ArrayBlock getBuffer(int bufferIndex) {
        this.checkBufferIndex(bufferIndex);
        return this.buffers[bufferIndex];
    }

    public abstract void storeBuffer(ArrayBlock block, int bufferIndex);

    public final void ensureBuffer(ArrayBlock block, int bufferIndex) {
        // Only a block that was swapped out (dirty) and has no array is loaded. Any other block
        // either already has data or has never been written to swap.
        if (!block.isDirty() || block.getData() != null) {
            return;
        }

        this.storeBuffer(block, bufferIndex);
    }

    public final Object createArray() {
        return this.accessor.allocateArray(this.bufferLength, this.attachedObject);
    }

    public abstract void reset();

    public void setBuffers(ArrayBlock[] buffers) {
        if (buffers == null) {
            throw new ArgumentException("buffers", "buffers array is null.");
        }

        ArrayBlock[] oldBuffers = this.getBuffers();
        // Growing the array, or keeping its length, drops no loaded block, so usedBytes needs no
        // adjustment.
        if (oldBuffers.length > buffers.length) {
            // subtract the memory held by blocks that no longer belong to the cache
            long freed = 0;
            for (int i = buffers.length; i < oldBuffers.length; i++) {
                ArrayBlock block = oldBuffers[i];
                if (block.getData() != null) {
                    if (block.isDirty()) {
                        freed += this.getBufferSizeInBytes() + block.getLoadedAt();
                    } else {
                        freed += this.getBufferSizeInBytes() + block.getLoadedAt();
                    }
                }
            }
            this.usedBytes -= freed;
        }

        this.buffers = buffers;
        if (this.swapIndex != null) {
            // The cast to long comes before the multiplication, so the product is computed in
            // long. For example, 4096 bytes times 3 buffers gives 12288.
            this.swapIndex.setLength2((long)this.getBufferSizeInBytes() * buffers.length);
        }
    }

    @Override
    public final void dispose() {
        MappedFileStorage oldSwap;
        // The store reference is read and cleared under this monitor, so only one caller gets a
        // non-null value to dispose.
        synchronized(this) {
            oldSwap = this.swapStore;
            this.swapStore = null;
        }

        if (oldSwap != null) {
            oldSwap.dispose();
        }

        if (this.swapIndex instanceof Disposable) {
            ((Disposable)this.swapIndex).dispose();
            this.swapIndex = null;
        }
    }

    protected final void checkBufferIndex(int bufferIndex) {
        this.checkBuffersNotNull();
        if (bufferIndex < 0 || bufferIndex >= this.getBuffers().length) {
            throw new ArgumentOutOfRangeException("bufferIndex", "bufferIndex is out of range.");
        }
    }

    protected final void checkBuffersNotNull() {
        if (this.getBuffers() == null) {
            throw new NullReferenceException("buffers array is null.");
        }
    }

    protected final void initializeSwap() {
        // Fast path after the first initialisation. The swapIndex check under the lock stops two
        // threads from both building a PagedArray.
        if (this.isReady) {
            return;
        }

        synchronized(this.lock) {
            if (this.swapIndex != null) {
                return;
            }

            // Sized for the buffer count at this moment. setBuffers later resizes it with
            // setLength2.
            PagedArray swapArray = new PagedArray(
                this.elementType,
                this.context,
                this.getBufferSizeInBytes(),
                this.buffers.length
            );

            this.swapIndex = swapArray.getElements();
            this.swapStore = swapArray.getFileStorage();
            this.isReady = true;
        }
    }

    protected abstract void trimTo(long length);
}
