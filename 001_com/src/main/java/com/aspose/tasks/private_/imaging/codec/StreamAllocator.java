/*
 * Hands out ImageStreams backed either by an in-memory ByteStream or by a new temp file, recording
 * every live allocation in one static list. Memory and disk usage are totals over that list, and
 * limits of 0 mean no limit. Each AllocatedStream reports sizes from write and setLength to
 * reallocate before growing. When growth is enabled and a memory stream would pass the memory
 * limit, reallocate copies it to a temp file and swaps its backing. Disposing an AllocatedStream
 * closes its backing, deletes any temp file recorded for it and removes it from the list.
 */
package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.exceptions.AllocationException;
import com.aspose.tasks.exceptions.OperationException;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.io.ByteStream;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.io.FileHelper;
import com.aspose.tasks.private_.io.PathHelper;
import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.EncoderKey;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.system.StringHelper;
import com.aspose.tasks.private_.testing.FailureSimulation;

import java.util.Iterator;

public class StreamAllocator {
    /**
     * Live allocations. Usage totals are recomputed by scanning this list on each call.
     */
    private static final ItemList<AllocatedStream> allocations = new ItemList<AllocatedStream>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private static final java.util.Map<ColorProfile, String> tempFiles = new java.util.IdentityHashMap<ColorProfile, String>();
    /**
     * Byte limits for memory and disk. A value of 0 disables the matching check.
     */
    private static int memoryLimit;
    private static int diskLimit;
    /**
     * Mode used by allocate. The meanings are listed at allocateWithMode.
     */
    private static int defaultAllocationMode;
    private static String tempDirectory = PathHelper.getTempPath();

    /**
     * Reallocation checks and memory-to-disk migration happen only while this is true.
     */
    private static boolean
    growthEnabled;

    /**
     * Sums the accounted sizes of mode-0 (memory) allocations.
     */
    public static long getMemoryUsage() {
        long result = 0;

        Iterator iterator = allocations.getEnumerator();

        try {
            while (iterator.hasNext()) {
                AllocatedStream alloc = (AllocatedStream) iterator.next();
                if (alloc.getMode() == 0) {
                    result += alloc.getSize();
                }
            }
        } finally {
            // Disposes the iterator when it supports it, even if summing throws.
            if (Operators.is(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }

        }

        return result;
    }

    /**
     * Sums the accounted sizes of mode-1 (disk) allocations.
     */
    public static long getDiskUsage() {
        long result = 0;

        Iterator iterator = allocations.getEnumerator();

        try {
            while (iterator.hasNext()) {
                AllocatedStream alloc = (AllocatedStream) iterator.next();
                if (alloc.getMode() == 1) {
                    result += alloc.getSize();
                }
            }
        } finally {
            if (Operators.is(iterator, Copyable.class)) {
                ((Copyable) iterator).dispose();
            }

        }

        return result;
    }

    public static int getMemoryLimit() {
        return memoryLimit;
    }

    public static ImageStream allocate(long requiredSize) {
        return allocateWithMode(requiredSize, defaultAllocationMode);
    }

    // modeHint: 0 - memory with disk fallback, 1 - disk only, 2 - memory only
    private static ImageStream allocateWithMode(long requiredSize, int modeHint) {
        // Modes 0 and 2 try memory first. Mode 1, or a mode-0 memory attempt that fails or doesn't
        // fit, goes to disk.
        AllocatedStream result = null;
        if (modeHint == 2 || modeHint == 0) {
            // For example, with limit 1000, usage 800 and a request of 300, 1100 > 1000, so memory
            // is skipped. Mode 0 then falls to disk and mode 2 throws.
            if (memoryLimit == 0 || getMemoryUsage() + requiredSize <= memoryLimit) {
                try {
                    result = new AllocatedStream(new ByteStream(), 0);
                    result.setLength(requiredSize);
                    // Registered only after setLength succeeds, so a failed sizing is never
                    // counted.
                    allocations.addItem(result);
                } catch (RuntimeException ex) {
                    // A failed memory attempt is discarded. Mode 2 rethrows, while mode 0
                    // continues to the disk path.
                    if (result != null) {
                        result.dispose();
                        result = null;
                    }

                    if (modeHint == 2) {
                        throw ex;
                    }
                }
            } else if (modeHint == 2) {
                throw new AllocationException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{requiredSize}));
            }
        }

        if (result == null && (modeHint == 1 || modeHint == 0)) {
            ColorProfile backing = allocateDiskStream(requiredSize);

            try {
                result = new AllocatedStream(backing, 1);
                allocations.addItem(result);
            } catch (RuntimeException ex) {
                if (result != null) {
                    result.dispose();
                }

                // The temp file is disposed and deleted if wrapping or registering fails.
                disposeDiskStream(backing);
                throw ex;
            }
        }

        return new ImageStream(result, true);
    }

    private static ColorProfile allocateDiskStream(long requiredSize) {
        ColorProfile result = null;
        // The disk limit counts current disk usage plus the full requested size.
        if (diskLimit != 0 && getDiskUsage() + requiredSize > diskLimit) {
            throw new AllocationException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{requiredSize}));
        } else {
            String tmpPath = null;

            try {
                // Generates random names until one doesn't exist in the temp directory.
                do {
                    tmpPath = PathHelper.combine(tempDirectory, StringHelper.concatAll(new String[]{EncoderKey.newKey().toString(), ".tmp"}));
                } while (FileHelper.fileExists(tmpPath));

                result = FileHelper.createFile(tmpPath);
                // The path is recorded before setLength, so a sizing failure still lets
                // disposeDiskStream delete the file.
                tempFiles.put(result, tmpPath);
                result.setLength(requiredSize);
                return result;
            } catch (RuntimeException ex) {
                if (result != null) {
                    disposeDiskStream(result);
                }

                throw ex;
            }
        }
    }

    /**
     * Disposes the stream, then deletes its temp file if one was recorded. Memory streams have no
     * entry, so only the dispose applies.
     */
    private static void disposeDiskStream(ColorProfile stream) {
        try {
            stream.dispose();
        } finally {
            String tmpPath = tempFiles.remove(stream);
            if (tmpPath != null) {
                new java.io.File(tmpPath).delete();
            }
        }
    }

    private static void removeAllocation(AllocatedStream allocation) {
        allocations.removeItem(allocation);
    }

    private static void reallocate(AllocatedStream allocation, long newStreamLen) {
        // Only growth is checked: a new length at or below the accounted size does nothing here.
        long additionalSpace = newStreamLen - allocation.getSize();
        if (growthEnabled && additionalSpace > 0) {
            if (allocation.getMode() == 0) {
                // A memory stream whose growth would pass the memory limit is moved to disk. The
                // disk check uses the full new length because the whole stream moves.
                if (getMemoryLimit() != 0 && getMemoryUsage() + additionalSpace > getMemoryLimit()) {
                    if (diskLimit != 0 && getDiskUsage() + newStreamLen > diskLimit) {
                        throw new AllocationException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{additionalSpace}));
                    }
                    // The disk file starts at the current length, and the caller grows it
                    // afterwards through the new backing.
                    ColorProfile backingDisk = allocateDiskStream(allocation.getLength());

                    try {
                        // Saves the position, rewinds and copies the full contents, then restores
                        // the position on the disk backing.
                        long prevPosition = allocation.getPosition();
                        allocation.seek(0L, 0);
                        copyStream(allocation, backingDisk);
                        // Test hook that forces the failure path, which discards the new disk file
                        // and leaves the memory backing in place.
                        if (FailureSimulation.isEnabled()) {
                            throw new OperationException("Simulating rellocation failed situation.");
                        }

                        backingDisk.setPosition(0L);
                        // Closes the memory backing and marks the allocation as disk. From then on
                        // it counts toward disk usage.
                        allocation.switchBacking(backingDisk, 1);
                        backingDisk.setPosition(prevPosition);
                    } catch (RuntimeException ex) {
                        disposeDiskStream(backingDisk);
                        throw ex;
                    }
                }
            } else if (diskLimit != 0 && getDiskUsage() + additionalSpace > diskLimit) {
                throw new AllocationException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{additionalSpace}));
            }

        }
    }

    private static void copyStream(ColorProfile src, ColorProfile dst) {
        copyStreamData(src, dst, 4096, src.getLength());
    }

    private static void copyStreamData(ColorProfile src, ColorProfile dst, int chunkSize, long byteCount) {
        // The buffer is at most one chunk. For example, 10000 bytes in 4096-byte chunks copy as
        // 4096, 4096 and 1808, and copying stops early if read returns 0 or less.
        byte[] buf = new byte[(int) MathUtil.min(chunkSize, byteCount)];

        int cnt;
        for (; byteCount > 0L && (cnt = src.read(buf, 0, (int) MathUtil.min(buf.length, byteCount))) > 0; byteCount -= (long) cnt) {
            dst.write(buf, 0, cnt);
        }

    }

    private static final class AllocatedStream extends ColorProfile {
        /**
         * 0 for memory, 1 for disk. Changed only by switchBacking.
         */
        private int mode;
        /**
         * Accounted size used by the usage totals. It is updated only after a backing write or
         * resize succeeds.
         */
        private long size;
        private ColorProfile backing;

        public AllocatedStream(ColorProfile backing, int mode) {
            this.backing = backing;
            this.mode = mode;
            // Starts from the backing's current length, which is 0 for a new ByteStream.
            this.size = backing.getLength();
        }

        public final int getMode() {
            return this.mode;
        }

        public final long getSize() {
            return this.size;
        }

        @Override
        public long getLength() {
            return this.backing.getLength();
        }

        @Override
        public boolean canRead() {
            return this.backing.canRead();
        }

        @Override
        public boolean canSeek() {
            return this.backing.canSeek();
        }

        @Override
        public boolean canWrite() {
            return this.backing.canWrite();
        }

        @Override
        public long getPosition() {
            return this.backing.getPosition();
        }

        @Override
        public void setPosition(long value) {
            this.backing.setPosition(value);
        }

        public final void switchBacking(ColorProfile newBacking, int newMode) {
            this.closeBacking();
            this.backing = newBacking;
            this.mode = newMode;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // Invalid arguments count as zero growth, leaving the backing write to report the
            // error.
            int reservedData = 0;
            if (buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length) {
                reservedData = count;
            }

            // For example, at position 90 of a 100-byte stream, writing 20 bytes gives max(110,
            // 100) = 110.
            long newSize = MathUtil.max(this.getPosition() + reservedData, this.getLength());
            StreamAllocator.reallocate(this, newSize);
            this.backing.write(buffer, offset, count);
            this.size = newSize;
        }

        @Override
        public void writeByte(byte value) {
            long newSize = MathUtil.max(this.getPosition() + 1L, this.getLength());
            StreamAllocator.reallocate(this, newSize);
            this.backing.writeByte(value);
            this.size = newSize;
        }

        @Override
        public void flush() {
            this.backing.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return this.backing.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return this.backing.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // Resizing to the current length skips reallocation and accounting.
            if (value != this.backing.getLength()) {
                StreamAllocator.reallocate(this, value);
                this.backing.setLength(value);
                this.size = value;
            }

        }

        @Override
        protected void dispose(boolean toFree) {
            // Removal from the allocation list runs even if closing the backing throws, so usage
            // totals drop either way.
            if (toFree) {
                try {
                    this.closeBacking();
                } finally {
                    StreamAllocator.removeAllocation(this);
                }
            }

            super.dispose(toFree);
        }

        private void closeBacking() {
            // Goes through disposeDiskStream for every backing, so a temp file behind it is also
            // deleted.
            StreamAllocator.disposeDiskStream(this.backing);
        }
    }
}
