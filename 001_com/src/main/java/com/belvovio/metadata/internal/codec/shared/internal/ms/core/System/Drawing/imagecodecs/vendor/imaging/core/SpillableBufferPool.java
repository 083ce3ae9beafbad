/*
 * Hands out seekable byte buffers backed either by an in-memory stream or by a temporary file, and
 * keeps every live buffer in one static list so that memory and disk use can be summed against
 * optional limits. allocate picks the backing store from storageMode, trying memory before disk in
 * mode 0. Each SpillableBuffer calls reallocate before it grows, which may move a memory buffer
 * onto a new disk file when the memory limit would be passed. Disposing a buffer closes its
 * stream, deletes any temporary file recorded in diskFiles and drops it from the list.
 */
package com.belvovio.metadata.internal.codec.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.codec.shared.internal.exceptions.LimitExceededException;
import com.belvovio.metadata.internal.codec.shared.internal.system.Guid;
import com.belvovio.metadata.internal.codec.shared.internal.system.StringFormatter;

/**
 * Provides ability to alocate spillable buffers from memory or disk trackable by memory management pool 
 * (keeps track allocations and check for available free memory limits).
 */
public class SpillableBufferPool {
    /**
     * allocate adds each new buffer here and the buffer's dispose removes it; the memory and disk
     * totals are summed from this list on every call.
     */
    private static final com.belvovio.metadata.internal.codec.shared.internal.collections.BarcodeList<SpillableBuffer> allocations = new com.belvovio.metadata.internal.codec.shared.internal.collections.BarcodeList<SpillableBuffer>();
    // Temporary file behind each live disk stream, removed when that stream is released.
    private static final java.util.Map<com.belvovio.metadata.internal.codec.shared.internal.io.DataStream, String> diskFiles = new java.util.IdentityHashMap<com.belvovio.metadata.internal.codec.shared.internal.io.DataStream, String>();
    /**
     * A limit of 0 means no limit; both limits are compared in bytes against the summed tracked
     * sizes.
     */
    private static int memoryLimit;
    private static int diskLimit;
    // 0: memory first, then disk; 1: disk only; 2: memory only
    private static int storageMode;
    private static String tempDirectory = com.belvovio.metadata.internal.codec.shared.internal.io.Path.getTempPath();
    /**
     * While false, reallocate returns at once, so buffers grow with no limit checks and are never
     * moved to disk.
     */
    private static boolean growEnabled;

    /**
     * Gets amount of memory allocated.
     */
    public static long getMemoryAllocated() {
        long total = 0;
        for (SpillableBuffer buffer : allocations) {
            if (buffer.getKind() == 0) {
                total += buffer.getSize();
            }
        }
        return total;
    }

    /**
     * Gets amount of disk allocated.
     */
    public static long getDiskAllocated() {
        long total = 0;
        for (SpillableBuffer buffer : allocations) {
            if (buffer.getKind() == 1) {
                total += buffer.getSize();
            }
        }
        return total;
    }

    /**
     * Gets pool memory limits in bytes.
     */
    public static int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Gets storage priority mode
     */
    public static int getStorageMode() {
        return storageMode;
    }

    /**
     * Allocates spillable buffer.
     */
    public static DateValueFunction allocate(long size) {
        // Stays null when memory is skipped or fails, which is what sends mode 0 on to disk; for a
        // mode other than 0, 1 or 2 neither branch runs and the wrapper gets null.
        SpillableBuffer buffer = null;
        if (storageMode == 2 || storageMode == 0) {
            long allocated = getMemoryAllocated();
            // Example: memory limit 1000, 600 bytes already in memory, size 500 gives 1100, so no
            // memory buffer is made; mode 0 then goes to disk and mode 2 throws.
            if (memoryLimit == 0 || allocated + size <= memoryLimit) {
                try {
                    buffer = new SpillableBuffer(new com.belvovio.metadata.internal.codec.shared.internal.io.MemoryStream(), 0);
                    buffer.setLength(size);
                    allocations.add(buffer);
                } catch (RuntimeException ex) {
                    // A memory failure is cleaned up here and rethrown only in mode 2; in mode 0
                    // it is swallowed so the disk branch below takes the request.
                    if (buffer != null) {
                        buffer.dispose();
                        buffer = null;
                    }
                    if (storageMode == 2) {
                        throw ex; 
                    }
                } 
            } else if (storageMode == 2) {
                throw new LimitExceededException(StringFormatter.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", size));
            }
        }

        if (buffer == null && (storageMode == 1 || storageMode == 0)) {
            // Unlike the memory branch, a disk failure is never swallowed, as there is no further
            // fallback.
            com.belvovio.metadata.internal.codec.shared.internal.io.DataStream stream = allocateOnDisk(size);
            try {
                buffer = new SpillableBuffer(stream, 1);
                allocations.add(buffer);
            } catch (RuntimeException ex) {
                if (buffer != null) {
                    buffer.dispose();
                }

                // Also deletes the temporary file, since allocateOnDisk already entered the stream
                // in diskFiles.
                releaseDiskStream(stream);
                throw ex; 
            } 
        }

        return new DateValueFunction(buffer, true);
    }

    /**
     * Throws LimitExceededException before touching the file system when the disk limit would be
     * passed.
     */
    private static com.belvovio.metadata.internal.codec.shared.internal.io.DataStream allocateOnDisk(long size) {
        com.belvovio.metadata.internal.codec.shared.internal.io.DataStream stream = null;
        if (diskLimit == 0 || getDiskAllocated() + size <= diskLimit) {
            String fileName = null;
            try {
                // Draws random names until one does not exist yet, so an existing file in the temp
                // directory is not picked.
                do  {
                    fileName = com.belvovio.metadata.internal.codec.shared.internal.io.Path.combine(tempDirectory, StringFormatter.concat(new String []{ Guid.newGuid().toString(), ".tmp"}));
                } while (com.belvovio.metadata.internal.codec.shared.internal.io.File.exists(fileName));

                stream = com.belvovio.metadata.internal.codec.shared.internal.io.File.create(fileName);
                // Recorded before setLength so that, if sizing the file fails, releaseDiskStream
                // can still find and delete it.
                diskFiles.put(stream, fileName);
                stream.setLength(size);
                return stream;
            } catch (RuntimeException ex) {
                if (stream != null) {
                    releaseDiskStream(stream);
                }
                throw ex;
            }
        }

        throw new LimitExceededException(StringFormatter.format("Cannot allocate {0} bytes on disk as upper limit has reached.", size));
    } 

    private static void removeAllocation(SpillableBuffer buffer) {
        allocations.remove(buffer);
    }

    /**
     * Also called for memory streams, which have no diskFiles entry, so for them only dispose
     * runs; the finally block deletes a file even when dispose throws.
     */
    private static void releaseDiskStream(com.belvovio.metadata.internal.codec.shared.internal.io.DataStream stream) {
        try {
            stream.dispose();
        } finally {
            String fileName = diskFiles.remove(stream);
            if (fileName != null) {
                new java.io.File(fileName).delete();
            }
        }
    }

    /**
     * delta is the growth over the tracked size, for example size 100 and appendSize 150 give 50;
     * an equal or smaller appendSize gives 0 or less and nothing is checked.
     */
    private static void reallocate(SpillableBuffer buffer, long appendSize) {
        long delta = appendSize - buffer.getSize();
        if (!growEnabled || delta <= 0) {
            return;
        }

        if (buffer.getKind() == 0) {
            // Moves the in-memory buffer to disk when the memory limit would be exceeded.
            if (getMemoryLimit() != 0 && getMemoryAllocated() + delta > getMemoryLimit()) {
                // The disk check uses the full appendSize rather than delta because the whole
                // buffer is about to move onto disk.
                if (diskLimit != 0 && getDiskAllocated() + appendSize > diskLimit) {
                    throw new LimitExceededException(StringFormatter.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", delta));
                }
                // The new file is sized to the current length, not appendSize; the pending write
                // extends it afterwards.
                com.belvovio.metadata.internal.codec.shared.internal.io.DataStream stream = allocateOnDisk(buffer.getLength());
                try {
                    // Saved so the caller's write continues at the same offset after the contents
                    // are copied from the start.
                    long currentPosition = buffer.getPosition();
                    buffer.seek(0L, 0);
                    copyStream(buffer, stream);
                    stream.setPosition(0L);
                    // Closes the old memory stream; the tracked size is kept, so from here on it
                    // counts toward the disk total.
                    buffer.replaceStream(stream, 1);
                    stream.setPosition(currentPosition);
                } catch (RuntimeException ex) {
                    releaseDiskStream(stream);
                    throw ex;
                } 
            }
        } else if (diskLimit != 0 && getDiskAllocated() + delta > diskLimit) {
            // Disk buffers are only checked against the disk limit and never move back to memory.
            throw new LimitExceededException(StringFormatter.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", delta));
        }
    }

    private static void copyStream(com.belvovio.metadata.internal.codec.shared.internal.io.DataStream src, com.belvovio.metadata.internal.codec.shared.internal.io.DataStream dst) {
        copyStreamChunked(src, dst, 4096, src.getLength());
    }

    private static void copyStreamChunked(com.belvovio.metadata.internal.codec.shared.internal.io.DataStream src, com.belvovio.metadata.internal.codec.shared.internal.io.DataStream dst, int chunkSize, long totalSize) {
        // The array is capped at totalSize, and a total of 0 gives an empty array and no reads; a
        // 10000-byte copy reads 4096, 4096 and then 1808 bytes, stopping early if a read returns
        // 0.
        byte[] buffer = new byte[(int)Math.min(chunkSize, totalSize)];
        long remainingSize = totalSize;
        int bytesRead = 0;
        while (remainingSize > 0 && (bytesRead = src.read(buffer, 0, (int)com.belvovio.metadata.internal.codec.shared.internal.system.MathUtils.min(buffer.length, remainingSize))) > 0) {
            dst.write(buffer, 0, bytesRead);
            remainingSize -= bytesRead;
        }
    }

    /**
     * Forwards reads, seeks and positioning to the current inner stream, while any growth passes
     * through reallocate first so the pool can enforce limits or swap the inner stream for a disk
     * file.
     */
    private final static class SpillableBuffer extends com.belvovio.metadata.internal.codec.shared.internal.io.DataStream 
    {
        private com.belvovio.metadata.internal.codec.shared.internal.io.DataStream stream;
        // 0: memory, 1: disk
        private int kind;
        /**
         * The size the pool accounts for; it is set only after a write or resize succeeds, so a
         * failed write leaves the totals unchanged.
         */
        private long size;

        public SpillableBuffer(com.belvovio.metadata.internal.codec.shared.internal.io.DataStream stream, int kind) {
            this.stream = stream;
            this.kind = kind;
            // Taken from the wrapped stream, so a new memory buffer starts at 0 and reaches the
            // requested size through setLength.
            this.size = this.stream.getLength();
        }

        public int getKind() {
            return kind;
        }

        public long getSize() {
            return size;
        }

        @Override
        public long getLength() {
            return stream.getLength();
        }

        @Override
        public boolean canRead() {
            return stream.canRead();
        }

        @Override
        public boolean canSeek() {
            return stream.canSeek();
        }

        @Override
        public boolean canWrite() {
            return stream.canWrite();
        }

        @Override
        public long getPosition() {
            return stream.getPosition();
        }

        @Override
        public void setPosition(long value) {
            stream.setPosition(value);
        }

        public void replaceStream(com.belvovio.metadata.internal.codec.shared.internal.io.DataStream stream, int kind) {
            // The old stream is released first, which deletes its temporary file when it had one.
            closeStream();
            this.stream = stream;
            this.kind = kind;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // For invalid arguments the count is taken as 0, so no growth is reserved and handling
            // of the bad call is left to the inner write.
            int appenedBytesCount = (buffer != null && offset >= 0 && count >= 0 && (offset + count) <= buffer.length) ? count : 0;
            // Example: position 90, 20 bytes and length 100 give max(110, 100) = 110; a write
            // inside the existing length gives the current length and no growth.
            long appendSize = com.belvovio.metadata.internal.codec.shared.internal.system.MathUtils.max(getPosition() + appenedBytesCount, getLength());
            // Runs before the bytes go in, so any move to disk happens first and the write lands
            // in the new stream.
            SpillableBufferPool.reallocate(this, appendSize);
            stream.write(buffer, offset, count);
            this.size = appendSize;
        }

        @Override
        public void writeByte(byte value) {
            long appendSize = com.belvovio.metadata.internal.codec.shared.internal.system.MathUtils.max(getPosition() + 1, getLength());
            SpillableBufferPool.reallocate(this, appendSize);
            stream.writeByte(value);
            this.size = appendSize;
        }

        @Override
        public void flush() {
            stream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return stream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return stream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // Equal lengths skip all work; a shorter length passes reallocate with no check and
            // still updates size.
            if (value != stream.getLength())
            {
                SpillableBufferPool.reallocate(this, value);
                stream.setLength(value);
                this.size = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    // closeStream deletes any temporary file, and the finally makes the buffer
                    // leave the allocations list even if closing throws.
                    closeStream();
                } finally {
                    SpillableBufferPool.removeAllocation(this);
                }
            }

            super.dispose(disposing);
        }

        private void closeStream() {
            SpillableBufferPool.releaseDiskStream(stream);
        }
    }
}
