/*
 * Keeps the loaded buffers in a FIFO of their indices and swaps the oldest one out when the byte
 * budget or the heap runs short. storeBuffer loads a block. It evicts one buffer if the new one
 * would push usedBytes past the context length, and insertBuffer then allocates the array, refills
 * a block that was swapped out, and queues its index. evictOldest writes the head block to swap,
 * marks it dirty and drops its array, so a later ensureBuffer call reloads it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.swapping;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.GcThrottle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryReserver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.ArrayContext;

import java.util.concurrent.ArrayBlockingQueue;

public final class QueueSwapBufferCache extends SwapBufferCache {
    private static final int CLEANUP_INTERVAL = 10;
    private ArrayBlockingQueue<Integer> indexQueue;
    /**
     * Counts only the evictions that actually wrote data, and drops back to zero each time a
     * collection request is considered.
     */
    private int operationCount;

    public QueueSwapBufferCache(Class<?> type, ArrayContext stream, ArrayBlock[] buffers, int bufferLength) {
        super(type, stream, buffers, bufferLength);
        this.indexQueue = new ArrayBlockingQueue<Integer>(Math.max(1, buffers.length));
        this.operationCount = 0;
    }

    @Override
    public void storeBuffer(ArrayBlock block, int bufferIndex) {
        // A block that already holds an array is already counted and queued, so loading it again
        // would add its bytes twice.
        if (block.getData() != null) {
            return;
        }

        // Each buffer is charged its element bytes plus getLoadedAt(). insertBuffer adds this same
        // sum and evictOldest subtracts it. Only one buffer is evicted per store.
        boolean exceedsLimit = this.getUsedBytes() + this.getBufferSizeInBytes() + block.getLoadedAt() > this.context.getLength();
        if (exceedsLimit) {
            this.evictOldest();
        }

        this.insertBuffer(block, bufferIndex);
    }

    @Override
    public synchronized void reset() {
        this.setUsedBytes(0);
        this.indexQueue.clear();
        this.operationCount = 0;
    }

    @Override
    public void setBuffers(ArrayBlock[] buffers) {
        super.setBuffers(buffers);

        // ArrayBlockingQueue rejects a capacity of zero, hence the minimum of one.
        ArrayBlockingQueue<Integer> newQueue = new ArrayBlockingQueue<Integer>(Math.max(1, buffers.length));
        int maxIndex = buffers.length;

        // keep only the queued indices that are still valid
        while (!this.indexQueue.isEmpty()) {
            int idx = this.indexQueue.poll();
            // Indices at or past the new length belong to blocks the base class has just dropped
            // and uncounted, so keeping them would index past the new array.
            if (idx < maxIndex) {
                try {
                    newQueue.put(idx);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InvalidOperationException(e.getMessage(), e);
                }
            }
        }

        this.indexQueue = newQueue;
    }

    @Override
    protected void trimTo(long length) {
        // Stops early once the queue is empty, so usedBytes may stay above length.
        while (this.getUsedBytes() > length) {
            if (!this.evictOldest()) {
                break;
            }
        }
    }

    private boolean evictOldest() {
        if (this.indexQueue.isEmpty()) {
            return false;
        }

        int victimIndex;
        try {
            victimIndex = this.indexQueue.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidOperationException(e.getMessage(), e);
        }

        ArrayBlock victimBlock = this.getBuffers()[victimIndex];
        synchronized (victimBlock.getLock()) {
            // A block whose array is already gone has nothing to write. Its index is still removed
            // and the call still counts as an eviction.
            if (victimBlock.getData() == null) {
                return true;
            }

            this.initializeSwap();
            long freedBytes = this.getBufferSizeInBytes() + victimBlock.getLoadedAt();
            // The write comes before setDirty and setData(null). The dirty flag is what makes
            // insertBuffer read the data back later.
            this.getSwapIndex().write2(victimIndex, victimBlock);
            victimBlock.setDirty(true);
            victimBlock.setData(null);
            this.setUsedBytes(this.getUsedBytes() - freedBytes);
        }

        // This is a post-increment. Starting from 0, ten writing evictions raise the count to 10.
        // The eleventh sees 10, resets the count, and asks GcThrottle for a collection if the
        // cache is not marked dirty.
        if (this.operationCount++ >= CLEANUP_INTERVAL) {
            this.operationCount = 0;
            if (!this.isDirty()) {
                GcThrottle.requestCollection();
            }
        }

        return true;
    }

    private boolean evictMany(int count) {
        boolean anyEvicted = false;
        // Tries exactly count evictions and reports whether at least one of them succeeded.
        while (count-- > 0) {
            if (this.evictOldest()) {
                anyEvicted = true;
            }
        }
        return anyEvicted;
    }

    private void insertBuffer(ArrayBlock block, int bufferIndex) {
        try {
            // Reserves twice the buffer's byte charge against the context's memory limit before
            // allocating the array.
            long requiredMemory = (this.getBufferSizeInBytes() + block.getLoadedAt()) * 2L;
            MemoryReserver.reserve(requiredMemory, this.context.getMemoryLimit());
            block.setData(this.createArray());

            // Dirty means evictOldest wrote this block's contents to swap, so they are read back
            // into the new array.
            if (block.isDirty()) {
                this.getSwapIndex().read2(bufferIndex, block);
            }

            // The index is queued only after a successful load, so the FIFO order matches load
            // order.
            this.indexQueue.put(bufferIndex);
            this.setUsedBytes(this.getUsedBytes() + (this.getBufferSizeInBytes() + block.getLoadedAt()));
        } catch (OutOfMemoryError e) {
            // free a few buffers and retry; give up if nothing could be evicted
            if (this.evictMany(3)) {
                GcThrottle.requestCollection();
                // Retries recursively. Each round frees up to three buffers, so once the queue is
                // empty the error is rethrown.
                this.insertBuffer(block, bufferIndex);
            } else {
                throw e;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidOperationException(e.getMessage(), e);
        }
    }
}
