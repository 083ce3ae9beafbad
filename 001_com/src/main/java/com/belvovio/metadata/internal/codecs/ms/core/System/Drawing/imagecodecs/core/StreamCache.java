/*
 * Hands out streams backed by memory or by temporary files, and keeps every live entry in a static
 * list so that total memory and disk use can be summed against the configured caps. createStream
 * tries memory first when the cache type allows it. It falls back to a new temp file when the
 * memory cap would be exceeded or memory setup fails. Each CacheStream reports growth to
 * reallocate before writing, and with limits enabled reallocate moves a memory stream to disk once
 * the memory cap would be passed. File paths are kept per stream identity, so disposing a disk
 * stream also deletes its file. All state is static and shared by every caller.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.System.Guid;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.OutOfMemoryException;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.StringExtensions;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.IO.File;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.IO.Path;
import com.belvovio.metadata.internal.codecs.runtime.ms.System.IO.Stream;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Provides disk and memory cache for streams.
 **/
public class StreamCache {

    /**
     * Each CacheStream stays here from creation until it is disposed. The byte-count getters walk
     * this list, so their cost grows with the number of live entries.
     */
    private static final GenericList<CacheStream> entries = new GenericList<CacheStream>();
    /**
     * IdentityHashMap matches keys by reference, so each stream maps to its own file path. Only
     * streams made by createDiskStream have an entry.
     */
    private static final Map<Stream, String> diskPaths = new IdentityHashMap<Stream, String>();
    /**
     * A value of 0 means no memory cap; maxDiskBytes uses the same rule for disk.
     */
    private static int maxMemoryBytes;

    private static int maxDiskBytes;
    /**
     * Starts at 0, which permits both memory and disk storage.
     */
    private static int cacheType;

    private static String tempDirectory = Path.getTempPath();
    /**
     * While false, reallocate returns at once, so growth through writes is not checked against the
     * caps. createStream still checks the caps.
     */
    private static boolean limitEnabled;

    /**
     * Gets the number of memory allocated bytes for cache.
     *
     * @return The number of memory allocated bytes for cache.
     */
    public static long getAllocatedMemoryBytesCount() {
        long sum = 0;
        for (CacheStream entry : entries) {
            // Sums the size each entry last recorded (allocatedBytes), which is not re-read from
            // the stream.
            if (entry.getStorageKind() == 0) {
                sum += entry.getAllocatedBytes();
            }
        }

        return sum;
    }

    /**
     * Gets the number of disk allocated bytes for cache.
     *
     * @return The number of disk allocated bytes for cache.
     */
    public static long getAllocatedDiskBytesCount() {
        long sum = 0;
        for (CacheStream entry : entries) {
            if (entry.getStorageKind() == 1) {
                sum += entry.getAllocatedBytes();
            }
        }

        return sum;
    }

    /**
     * The cache type.
     *
     * @return the cache type.
     */
    public static int getCacheType() {
        return StreamCache.cacheType;
    }

    // Storage kind 0 is memory, 1 is disk; cache type 0 allows both, 1 only disk, 2 only memory.
    public static StreamHandle createStream(long length) {
        Stream stream = null;
        CacheStream entry = null;

        // Under type 0 a breached memory cap just skips to disk, while under type 2 it throws.
        if (cacheType == 2 || cacheType == 0) {
            // Example: a cap of 1000 with 800 bytes in use and a length of 300 gives 1100 > 1000.
            // Type 0 then goes to disk and type 2 throws.
            if (maxMemoryBytes != 0 && (getAllocatedMemoryBytesCount() + length) > maxMemoryBytes) {
                if (cacheType == 2) {
                    throw new OutOfMemoryException(
                            StringExtensions.format("Cannot allocate {0} bytes in-memory as upper limit has reached.",
                                    length));
                }
            } else {
                try {
                    entry = new CacheStream(new MemoryStream(), 0);
                    // A new MemoryStream gives the entry length 0, so a nonzero length passes
                    // through reallocate and records allocatedBytes.
                    entry.setLength(length);
                    entries.addItem(entry);
                } catch (RuntimeException ex) {
                    // Disposing the entry also removes it from entries. Setting entry to null lets
                    // type 0 fall through to the disk branch.
                    if (entry != null) {
                        entry.dispose();
                        entry = null;
                    }
                    if (cacheType == 2) {
                        throw ex;
                    }
                }
            }
        }

        // Reached when memory was not allowed, was over the cap, or failed to set up.
        if (entry == null && (cacheType == 1 || cacheType == 0)) {
            stream = createDiskStream(length);
            try {
                entry = new CacheStream(stream, 1);
                entries.addItem(entry);
            } catch (RuntimeException ex) {
                if (entry != null) {
                    entry.dispose();
                }
                // Deletes the temp file that was just created, so a failed wrap leaves nothing on
                // disk.
                disposeDiskStream(stream);
                throw ex;
            }
        }

        return new StreamHandle(entry, true);
    }

    private static Stream createDiskStream(long length) {
        Stream stream = null;
        String path = null;
        // The disk cap is checked before any file is created.
        if (maxDiskBytes != 0 && (getAllocatedDiskBytesCount() + length) > maxDiskBytes) {
            throw new OutOfMemoryException(
                    StringExtensions.format("Cannot allocate {0} bytes on disk as upper limit has reached.",
                            length));
        }

        try {
            // Picks GUID-based names in the temp directory until one does not exist yet.
            do {
                path = Path.combine(
                        StreamCache.tempDirectory,
                        StringExtensions.concat(Guid.newGuid().toString(), ".tmp"));
            }
            while (File.exists(path));

            stream = File.create(path);
            // The path is registered before setLength, so if setLength fails, disposeDiskStream
            // can still find and delete the file.
            diskPaths.put(stream, path);
            stream.setLength(length);

            return stream;
        } catch (RuntimeException ex) {
            if (stream != null) {
                disposeDiskStream(stream);
            }
            throw ex;
        }
    }

    private static void disposeDiskStream(Stream stream) {
        try {
            // The finally block removes the path and deletes the file even if dispose throws.
            // Memory streams have no path, so for them only dispose runs.
            stream.dispose();
        } finally {
            String path = diskPaths.remove(stream);
            if (path != null) {
                new java.io.File(path).delete();
            }
        }
    }

    private static void removeEntry(CacheStream entry) {
        StreamCache.entries.removeItem(entry);
    }

    private static void reallocate(CacheStream target, long newCapacity) {
        // The growth over the recorded allocation. With 100 recorded and a new capacity of 150,
        // required is 50; shrinking or equal sizes return early.
        long required = newCapacity - target.getAllocatedBytes();
        long newPosition;

        if (!StreamCache.limitEnabled || required <= 0) {
            return;
        }

        if (target.getStorageKind() == 0) {
            // memory
            if (StreamCache.getMaxMemoryForCache() == 0
                    || (StreamCache.getAllocatedMemoryBytesCount() + required) <= StreamCache.getMaxMemoryForCache()) {
                return;
            }

            // Memory limit exceeded: move the data to a disk stream.
            if (StreamCache.maxDiskBytes != 0
                    && (StreamCache.getAllocatedDiskBytesCount() + newCapacity) > StreamCache.maxDiskBytes) {
                throw new OutOfMemoryException(
                        StringExtensions.format(
                                "Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.",
                                required));
            }
            // The disk stream is created at the current length. The data is copied in from the
            // start, and the old memory storage is then replaced and disposed.
            Stream stream = createDiskStream(target.getLength());

            try {
                newPosition = target.getPosition();

                target.seek(0L, 0);
                copyStream(target, stream);

                stream.setPosition(0L);
                // Storage kind becomes 1, so the disk getters count this entry from now on.
                // allocatedBytes is updated by the caller after its write.
                target.replaceStorage(stream, 1);

                // Restores the saved position, so the pending write lands at the same offset in
                // the new storage.
                stream.setPosition(newPosition);
            } catch (RuntimeException ex) {
                disposeDiskStream(stream);
                throw ex;
            }
        } else if (StreamCache.maxDiskBytes == 0
                || (StreamCache.getAllocatedDiskBytesCount() + required) <= StreamCache.maxDiskBytes) {
            return;
        } else {
            throw new OutOfMemoryException(
                    StringExtensions.format(
                            "Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.",
                            required));
        }
    }

    public static int getMaxMemoryForCache() {
        return StreamCache.maxMemoryBytes;
    }

    private static void copyStream(Stream src, Stream dst) {
        // Copies src.getLength() bytes counted from src's current position, which is why
        // reallocate rewinds first.
        copyStreamChunked(src, dst, 4096, src.getLength());
    }

    private static void copyStreamChunked(
            Stream src,
            Stream dst, int chunkSize, long bytesCount) {
        // The buffer is at most chunkSize bytes. For 10000 bytes the reads are 4096, 4096 and
        // 1808. A count of 0 gives an empty buffer and no loop.
        byte[] buffer = new byte[(int) Math.min(chunkSize, bytesCount)];
        long left = bytesCount;
        int read;

        // The loop ends once bytesCount bytes are copied or when read returns 0 at end of stream.
        while (left > 0 && (read = src.read(buffer, 0, (int) MathHelper.min(buffer.length, left))) > 0) {
            dst.write(buffer, 0, read);
            left -= read;
        }
    }

    /**
     * Passes all I/O through to the inner stream. Only write, writeByte and setLength are
     * intercepted, to account for growth before it happens.
     */
    private static final class CacheStream extends Stream {
        private Stream innerStream;
        private int storageKind;
        /**
         * The size charged to the cache. It is updated only after a write or setLength succeeds,
         * and reads and seeks do not change it.
         */
        private long allocatedBytes;

        public CacheStream(Stream stream, int storageKind) {
            this.innerStream = stream;
            this.storageKind = storageKind;
            this.allocatedBytes = this.innerStream.getLength();
        }

        public int getStorageKind() {
            return this.storageKind;
        }

        public long getAllocatedBytes() {
            return this.allocatedBytes;
        }

        @Override
        public long getLength() {
            return this.innerStream.getLength();
        }

        @Override
        public boolean canRead() {
            return this.innerStream.canRead();
        }

        @Override
        public boolean canSeek() {
            return this.innerStream.canSeek();
        }

        @Override
        public boolean canWrite() {
            return this.innerStream.canWrite();
        }

        @Override
        public long getPosition() {
            return this.innerStream.getPosition();
        }

        @Override
        public void setPosition(long value) {
            this.innerStream.setPosition(value);
        }

        public void replaceStorage(Stream stream, int newStorageKind) {
            this.disposeStream();
            this.innerStream = stream;
            this.storageKind = newStorageKind;
        }

        @Override
        public void write(byte[] src, int srcOffset, int count) {
            int allocCount = 0;
            // Arguments that would not fit src count as no growth when sizing the allocation.
            if (src != null && srcOffset >= 0 && count >= 0 && (srcOffset + count) <= src.length) {
                allocCount = count;
            }

            // The new size is the larger of the write's end and the current length. Length 100,
            // position 90, count 20 gives 110; position 10 gives 100.
            long newAlloc = MathHelper.max(this.getPosition() + allocCount, this.getLength());
            // Any move to disk happens before the write, so the bytes land in the new storage.
            StreamCache.reallocate(this, newAlloc);
            this.innerStream.write(src, srcOffset, count);
            this.allocatedBytes = newAlloc;
        }

        @Override
        public void writeByte(byte value) {
            // One byte past the position, or the current length if that is larger.
            long newAlloc = MathHelper.max(this.getPosition() + 1, this.getLength());
            StreamCache.reallocate(this, newAlloc);

            this.innerStream.writeByte(value);
            this.allocatedBytes = newAlloc;
        }

        @Override
        public void flush() {
            this.innerStream.flush();
        }

        @Override
        public int read(byte[] dst, int dstOffset, int count) {
            return this.innerStream.read(dst, dstOffset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return this.innerStream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // An unchanged length skips both the accounting and the inner call.
            if (value != this.innerStream.getLength()) {
                StreamCache.reallocate(this, value);
                this.innerStream.setLength(value);
                this.allocatedBytes = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                // The entry leaves the static list even if disposing the inner stream throws.
                try {
                    this.disposeStream();
                } finally {
                    StreamCache.removeEntry(this);
                }
            }

            super.dispose(disposing);
        }

        private void disposeStream() {
            // Uses disposeDiskStream, so a disk-backed inner stream also has its temp file
            // deleted.
            StreamCache.disposeDiskStream(this.innerStream);
        }

    }
}
