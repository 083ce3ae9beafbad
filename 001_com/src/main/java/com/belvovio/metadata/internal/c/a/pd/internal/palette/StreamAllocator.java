/*
 * Hands out byte streams and keeps them within configurable memory and disk budgets, tracking
 * every live stream in one static list. allocate chooses in-memory or temp-file storage from the
 * allocation mode and the limits, wraps that storage in a SwappableStream and registers it. Each
 * later write, writeByte or setLength on that stream calls back into resizeStream, which checks
 * the limits and may move an in-memory stream onto a new temp file. Disposing a stream releases
 * its storage, deletes its temp file if it has one and unregisters it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;

public class StreamAllocator {

    /**
     * Every live SwappableStream, added by allocate and removed when that stream is disposed; the
     * usage totals below are sums over this list.
     */
    private static final GenericList<SwappableStream> streams = new GenericList<SwappableStream>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private static final java.util.Map<Stream, String> tempFiles = new java.util.IdentityHashMap<Stream, String>();
    /**
     * Byte budgets for in-memory and on-disk streams; 0 means no limit in both allocate and
     * resizeStream.
     */
    private static int memoryLimit;
    private static int diskLimit;
    /**
     * 0 tries memory and then falls back to disk, 1 (ON_DISK) uses disk only and 2 uses memory
     * only; these are not the AllocationMode storage-kind constants, although 1 happens to match
     * ON_DISK.
     */
    private static int allocationMode;
    private static String tempDirectory = PathHelper.getTempPath();
    /**
     * Gates only the limit checks and the rollover in resizeStream; allocate checks the limits
     * whatever this flag holds.
     */
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static String getTempDirectory() {
        return tempDirectory;
    }

    /**
     * Affects only temp files created afterwards; streams already on disk keep their paths.
     */
    public static void setTempDirectory(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (!DirectoryHelper.exists(value))
            throw new DirectoryNotFoundException(StringHelper.format("The specified directory '{0}' does not exist.", new Object[]{value}));
        tempDirectory = value;
    }

    /**
     * Sums cachedLength rather than the live backing length, so a stream counts at its new size
     * only once its write or setLength has finished.
     */
    public static long getInMemoryUsed() {
        long total = 0;

        for (SwappableStream stream : streams) {
            if (stream.getStorageKind() == StreamAllocator.AllocationMode.IN_MEMORY)
                total += stream.getCachedLength();
        }

        return total;
    }

    public static long getOnDiskUsed() {
        long total = 0;

        for (SwappableStream stream : streams) {
            if (stream.getStorageKind() == StreamAllocator.AllocationMode.ON_DISK)
                total += stream.getCachedLength();
        }

        return total;
    }

    public static int getMemoryLimit() {
        return memoryLimit;
    }

    public static void setMemoryLimit(int value) {
        memoryLimit = value;
    }

    public static int getDiskLimit() {
        return diskLimit;
    }

    public static void setDiskLimit(int limit) {
        diskLimit = limit;
    }

    public static int getAllocationMode() {
        return allocationMode;
    }

    public static void setAllocationMode(int mode) {
        allocationMode = mode;
    }

    /**
     * Restores the default settings only; streams already allocated stay registered and keep their
     * storage.
     */
    public static void reset() {
        memoryLimit = 0;
        diskLimit = 0;
        allocationMode = 0;
        tempDirectory = PathHelper.getTempPath();
        enabled = false;
    }

    /**
     * Disposing a stream also calls removeStream, which mutates this list during iteration. The
     * loop walks backwards, so removals never shift entries still to be visited; clear() then
     * drops whatever was left.
     */
    protected static void disposeStreams() {
        for (int i = streams.size() - 1; i >= 0; i--) {
            streams.get(i).dispose();
        }
        streams.clear();
    }

    /**
     * Example: mode 0, memoryLimit 1000, 700 bytes already in memory and length 400 give 1100,
     * which is over the limit, so the memory branch is skipped and the stream goes to a temp file.
     */
    public static DataStreamReader allocate(long length) {
        SwappableStream swappable = null;
        // first try memory (mode 2: memory only, mode 0: memory with disk fallback)
        if (((allocationMode == 2) || (allocationMode == 0))) {
            if ((memoryLimit != 0) && ((getInMemoryUsed() + length) > memoryLimit)) {
                if ((allocationMode == 2)) {
                    // no fallback allowed
                    throw new ImageSizeException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{length}));
                }
            } else {
                try {
                    swappable = new SwappableStream(new MemoryStream(), StreamAllocator.AllocationMode.IN_MEMORY);
                    // The stream is not in the list yet, so a resize check during this call does
                    // not count its own bytes.
                    swappable.setLength(length);
                    streams.addItem(swappable);
                } catch (RuntimeException e) {
                    // A failed memory allocation is discarded; in mode 0 the error is swallowed,
                    // and because swappable is null again the disk branch below runs instead.
                    if (swappable != null) {
                        swappable.dispose();
                        swappable = null;
                    }
                    if ((allocationMode == 2))
                        throw e;
                }
            }
        }
        // allocate to disk if nothing else honoured
        if ((swappable == null) && (((allocationMode == StreamAllocator.AllocationMode.ON_DISK) || (allocationMode == 0)))) {
            // Reached only when memory was not used: mode 1, or mode 0 after the memory limit was
            // hit or the memory allocation failed.
            Stream stream = createTempStream(length);
            try {
                swappable = new SwappableStream(stream, StreamAllocator.AllocationMode.ON_DISK);
                streams.addItem(swappable);
            } catch (RuntimeException e) {
                if (swappable != null) {
                    swappable.dispose();
                }
                // This also deletes the temp file, since createTempStream recorded the stream in
                // tempFiles.
                disposeTempStream(stream);
                throw e;
            }
        }

        return new DataStreamReader(swappable, true);
    }

    /**
     * Checks the disk budget before touching the file system, so an over-limit request creates no
     * file.
     */
    private static Stream createTempStream(long length) {
        Stream stream = null;
        if ((diskLimit != 0) && ((getOnDiskUsed() + length) > diskLimit)) {
            throw new ImageSizeException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{length}));
        }
        String path = null;
        try {
            // Draws new GUID-based names until one is not already taken in tempDirectory, so an
            // existing file is never opened.
            do {
                path = PathHelper.combine(tempDirectory, StringHelper.concat(new String[]{GuidFactory.newGuid().toString(), ".tmp"}));
            }
            while (FileHelper.fileExists(path));
            stream = FileHelper.createFileStream(path);
            // Recorded before setLength so that if sizing fails, disposeTempStream in the catch
            // block still finds and deletes the file.
            tempFiles.put(stream, path);
            stream.setLength(length);
            return stream;
        } catch (RuntimeException e) {
            if (stream != null) {
                disposeTempStream(stream);
            }
            throw e;
        }
    }

    /**
     * Serves both memory and disk backings: the lookup is by identity and finds no path for a
     * memory stream, so only temp files are deleted, and the finally block deletes the file even
     * when dispose throws.
     */
    private static void disposeTempStream(Stream stream) {
        try {
            stream.dispose();
        } finally {
            String path = tempFiles.remove(stream);
            if (path != null) {
                new java.io.File(path).delete();
            }
        }
    }

    private static void removeStream(SwappableStream swappable) {
        streams.removeItem(swappable);
    }

    /**
     * Called by SwappableStream before it grows its backing, so an over-limit change throws before
     * any data is written. Example: memoryLimit 1000 and 800 bytes in memory, 300 of them in this
     * stream; growing it to 600 adds 300, and 1100 exceeds the limit, so the whole stream is
     * copied to a temp file if disk usage plus 600 fits the disk limit.
     */
    private static void resizeStream(SwappableStream swappable, long newLength) {
        // Measured against cachedLength; a shrink or an unchanged length gives 0 or less and skips
        // every check.
        long additional = newLength - (long) (swappable.getCachedLength());
        if (enabled && (additional > 0)) {
            if (swappable.getStorageKind() == StreamAllocator.AllocationMode.IN_MEMORY) {
                // check whether the memory limit would be exceeded
                if ((getMemoryLimit() != 0) && ((getInMemoryUsed() + additional) > getMemoryLimit())) {
                    // rollover to disk
                    if ((diskLimit != 0) && ((getOnDiskUsed() + newLength) > diskLimit)) {
                        // The disk check adds the full newLength, not just the added bytes,
                        // because the whole stream moves to disk.
                        throw new ImageSizeException(
                                StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{additional}));
                    }
                    // The temp file is sized to the current length; the pending write or setLength
                    // grows it afterwards.
                    Stream stream = createTempStream(swappable.getLength());
                    try {
                        // The caller's position is saved because the copy moves it, and restoring
                        // it lets the pending write land where it was aimed.
                        long position = swappable.getPosition();
                        // seek to the beginning
                        swappable.seek(0, 0);
                        copyStream(swappable, stream);
                        stream.setPosition(0);
                        // replace backing store
                        swappable.replaceBacking(stream, StreamAllocator.AllocationMode.ON_DISK);
                        stream.setPosition(position);
                    } catch (RuntimeException e) {
                        // rollback
                        disposeTempStream(stream);
                        throw e;
                    }
                }
            } else {
                // A stream already on disk is checked only against the disk limit for the added
                // bytes, and it never moves back to memory.
                if ((diskLimit != 0) && ((getOnDiskUsed() + additional) > diskLimit)) {
                    throw new ImageSizeException(
                            StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{additional}));
                }
            }
        }
    }

    private static void copyStream(Stream source, Stream destination) {
        // copies up to the full source length in 4096-byte chunks
        copyStreamBuffered(source, destination, 4096, source.getLength());
    }

    private static void copyStreamBuffered(Stream source, Stream destination, int bufferSize,
                                           long length) {
        // A zero length gives an empty buffer, and the loop never runs.
        byte[] buffer = new byte[(int) Math.min(bufferSize, length)];
        int read;
        // Stops once the requested length is copied or when read returns 0 at the end of the
        // source. Example: a length of 10000 copies 4096, then 4096, then 1808 bytes.
        while (length > 0 && (read = source.read(buffer, 0,
                (int) MathHelper.min(buffer.length, length))) > 0) {
            destination.write(buffer, 0, read);
            length -= read;
        }
    }

    /**
     * Forwards reads, seeks and position calls to its backing stream but routes every growth
     * through resizeStream, so the allocator can enforce the limits or swap the backing from
     * memory to a temp file while callers keep the same reference.
     */
    private static final class SwappableStream extends Stream {
        private int storageKind;
        /**
         * Length last approved by resizeStream; it feeds the usage totals and changes only after
         * the backing write or resize succeeds.
         */
        private long cachedLength;
        private Stream backingStream;

        public SwappableStream(Stream stream, int storageKind) {
            this.backingStream = stream;
            this.storageKind = storageKind;
            this.cachedLength = backingStream.getLength();
        }

        public int getStorageKind() {
            return storageKind;
        }

        public long getCachedLength() {
            return cachedLength;
        }

        @Override
        public long getLength() {
            return backingStream.getLength();
        }

        @Override
        public boolean canRead() {
            return backingStream.canRead();
        }

        @Override
        public boolean canSeek() {
            return backingStream.canSeek();
        }

        @Override
        public boolean canWrite() {
            return backingStream.canWrite();
        }

        @Override
        public long getPosition() {
            return backingStream.getPosition();
        }

        @Override
        public void setPosition(long value) {
            backingStream.setPosition(value);
        }

        public void replaceBacking(Stream stream, int storageKind) {
            disposeBacking();
            this.backingStream = stream;
            this.storageKind = storageKind;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            int validCount = count;
            if (buffer == null || offset < 0 || count < 0 || (offset + count) > buffer.length) {
                // let the stream handle the proper exception publication
                validCount = 0;
            }

            // The new length is the end of the write or the current length, whichever is larger.
            // Example: position 90, length 100 and 20 bytes give 110, while position 10 gives 100,
            // so resizeStream sees no growth.
            long newLength = MathHelper.max(getPosition() + validCount, getLength());
            StreamAllocator.resizeStream(this, newLength);
            backingStream.write(buffer, offset, count);
            // Not reached if the backing write throws, so a failed write leaves the tracked length
            // unchanged.
            cachedLength = newLength;
        }

        @Override
        public void writeByte(byte value) {
            // Uses the same length rule as write, with a count of one.
            long newLength = MathHelper.max(getPosition() + 1, getLength());
            StreamAllocator.resizeStream(this, newLength);
            backingStream.writeByte(value);
            cachedLength = newLength;
        }

        @Override
        public void flush() {
            backingStream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return backingStream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return backingStream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // Setting the current length again does nothing; a shrink skips the limit checks but
            // still lowers cachedLength.
            if (value != backingStream.getLength()) {
                StreamAllocator.resizeStream(this, value);
                backingStream.setLength(value);
                cachedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            // The finally block unregisters the stream even if releasing its backing throws, so a
            // failed dispose does not leave it counted in the usage totals.
            if (disposing) {
                try {
                    disposeBacking();
                } finally {
                    StreamAllocator.removeStream(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeBacking() {
            StreamAllocator.disposeTempStream(backingStream);
        }
    }

    /**
     * Storage kinds held by SwappableStream, registered by name with EnumUtils; allocate also
     * compares allocationMode against ON_DISK.
     */
    private static final class AllocationMode extends EnumUtils {
        /**
         * In memory
         */
        public static final int IN_MEMORY = 0;
        /**
         * On temporary disk location
         */
        public static final int ON_DISK = 1;

        static {
            EnumUtils.register(new EnumUtils.Entry(AllocationMode.class, Integer.class) {
                {
                    add("InMemory", 0L);
                    add("OnDisk", 1L);
                }
            });
        }
    }
}
