/*
 * Hands out cache streams and keeps a static registry of live ones, so that their sizes can be
 * summed against the memory and disk limits, where 0 means no limit. allocateStream picks memory
 * or a temporary file by cache type, and falls back to disk when memory is full or fails. Each
 * CachedStream calls reallocate before it grows, which can move a memory stream onto a new file.
 * Disposal deletes any file and removes the stream from the registry.
 */
package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.thirdparty.platform.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.Guid;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.MarkerRegistry;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.MathHelper;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.StringHelper;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.IO.Path;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.IO.Stream2;

/*
    Cache type: 0 = memory first with disk fallback, 1 = disk only, 2 = memory only.
    Storage type of a cached stream: 0 = memory, 1 = disk.
 */
public class StreamCache {

    /**
     * Read by the byte-count sums; a stream joins only after its initial sizing succeeds and
     * leaves on disposal.
     */
    private static final List2<StreamCache.CachedStream> allocatedStreams = new List2<StreamCache.CachedStream>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private static final java.util.Map<Stream2, String> diskPaths = new java.util.IdentityHashMap<Stream2, String>();
    private static int maxMemory;
    private static int maxDisk;
    private static int cacheType;
    private static String tempPath = Path.getTempDirectory();
    private static boolean reallocationAllowed;

    /*
        Gets currently allocated memory cached streams bytes count.
     */
    public static long getAllocatedMemoryBytesCount() {
        long result = 0;
        for (StreamCache.CachedStream cachedStream : allocatedStreams) {
            if (cachedStream.getStorageType() == 0) {
                result += cachedStream.getCachedLength();
            }
        }
        return result;
    }

    /*
        Gets currently allocated disk cached streams bytes count.
     */
    public static long getAllocatedDiskBytesCount() {
        long result = 0;
        for (StreamCache.CachedStream cachedStream : allocatedStreams) {
            if (cachedStream.getStorageType() == 1) {
                result += cachedStream.getCachedLength();
            }
        }
        return result;
    }

    /*
        Gets maximum size of memory, which can be used for streams caching.
     */
    public static int getMaxMemoryForCache() {
        return maxMemory;
    }

    /*
        Gets cache storage type.
     */
    public static int getCacheType() {
        return cacheType;
    }

    /**
     * <p>
     * Allocates the stream with specified length.</p>
     * 
     * @param length Stream length to allocate.
     * @return Wrapper over the allocated cached stream.
     */
    public static IccProfileSource allocateStream(long length) {
        StreamCache.CachedStream cachedStream = null;
        if ((cacheType == 2) || (cacheType == 0)) {
            // Example: with a limit of 1000, 800 bytes held and 300 requested, the total of 1100
            // exceeds the limit, so type 2 throws here while type 0 moves on to the disk branch.
            if ((maxMemory != 0) && (StreamCache.getAllocatedMemoryBytesCount() + length) > maxMemory) {
                if (cacheType == 2) {
                    throw new MarkerRegistry(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", length));
                }
            } else {
                try {
                    cachedStream = new StreamCache.CachedStream(new MemoryStream(), 0);
                    cachedStream.setLength(length);
                    allocatedStreams.addItem(cachedStream);
                } catch (RuntimeException e) {
                    if (cachedStream != null) {
                        cachedStream.dispose();
                        cachedStream = null;
                    }
                    if (cacheType == 2) {
                        throw e;
                    }
                }
            }
        }
        if ((cachedStream == null) && ((cacheType == 1) || (cacheType == 0))) {
            Stream2 diskStream = allocateDiskStream(length);
            try {
                cachedStream = new StreamCache.CachedStream(diskStream, 1);
                allocatedStreams.addItem(cachedStream);
            } catch (RuntimeException e) {
                if (cachedStream != null) {
                    cachedStream.dispose();
                }
                disposeDiskStream(diskStream);
                throw e;
            }
        }
        return new IccProfileSource(cachedStream, true);
    }

    /**
     * <p>
     * Allocates the disk stream with specified length.</p>
     */
    private static Stream2 allocateDiskStream(long length) {
        Stream2 diskStream = null;
        // The full new length counts against the disk limit, on top of what all disk-backed cached
        // streams report.
        if ((maxDisk != 0) && (StreamCache.getAllocatedDiskBytesCount() + length) > maxDisk) {
            throw new MarkerRegistry(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", length));
        }
        String fileName = null;
        try {
            // Draws GUID-based names in the temp directory until one that does not yet exist is
            // found.
            do {
                fileName = Path.combine(tempPath, StringHelper.concatStrings(Guid.newGuid().toString(), ".tmp"));
            } while (FileHelper.exists(fileName));
            diskStream = FileHelper.create(fileName);
            // Registered before resizing so that, if setLength throws, disposeDiskStream can still
            // find and delete the file.
            diskPaths.put(diskStream, fileName);
            diskStream.setLength(length);
            return diskStream;
        } catch (RuntimeException e) {
            if (diskStream != null) {
                disposeDiskStream(diskStream);
            }
            throw e;
        }
    }

    /**
     * Serves memory and disk streams alike; a file is deleted only for streams registered in
     * diskPaths, and the finally block deletes it even when dispose throws.
     */
    private static void disposeDiskStream(Stream2 diskStream) {
        try {
            diskStream.dispose();
        } finally {
            String fileName = diskPaths.remove(diskStream);
            if (fileName != null) {
                new java.io.File(fileName).delete();
            }
        }
    }

    private static void removeStream(StreamCache.CachedStream cachedStream) {
        allocatedStreams.removeItem(cachedStream);
    }

    /**
     * CachedStream calls this before each size change. It acts only when reallocation is enabled
     * and the stream grows; the delta is measured from cachedLength, which is the size the sums
     * already include.
     */
    private static void reallocate(StreamCache.CachedStream cachedStream, long newLength) {
        long lengthDelta = newLength - cachedStream.getCachedLength();
        if (reallocationAllowed && (lengthDelta > 0)) {
            if (cachedStream.getStorageType() == 0) {
                // Example: a limit of 1000, with 900 bytes in memory including this stream at 200;
                // a write taking it to 350 gives a delta of 150 and a total of 1050, so the stream
                // moves to disk.
                if ((getMaxMemoryForCache() != 0) && (StreamCache.getAllocatedMemoryBytesCount() + lengthDelta) > getMaxMemoryForCache()) {
                    // The full new length is checked because the whole stream, not only the delta,
                    // moves to disk.
                    if ((maxDisk != 0) && (StreamCache.getAllocatedDiskBytesCount() + newLength) > maxDisk) {
                        throw new MarkerRegistry(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", lengthDelta));
                    }
                    Stream2 disk = allocateDiskStream(cachedStream.getLength());
                    try {
                        // The caller's position is saved so the pending write can continue at the
                        // same offset on the disk stream.
                        long position = cachedStream.getPosition();
                        cachedStream.seek(0, 0);
                        copyAll(cachedStream, disk);
                        disk.setPosition(0);
                        // Disposes the old memory stream and switches accounting to disk;
                        // cachedLength keeps the old size until the caller updates it.
                        cachedStream.replaceStream(disk, 1);
                        disk.setPosition(position);
                    } catch (RuntimeException e) {
                        // On failure the new file is disposed and deleted while the memory stream
                        // stays in use.
                        disposeDiskStream(disk);
                        throw e;
                    }
                }
            } else if ((maxDisk != 0) && (StreamCache.getAllocatedDiskBytesCount() + lengthDelta) > maxDisk) {
                throw new MarkerRegistry(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", lengthDelta));
            }
        }
    }

    /**
     * <p>
     * Copies entire source stream to target stream.</p>
     * 
     * @param source Stream to copy from.
     * @param target Stream to copy to.
     */
    private static void copyAll(Stream2 source, Stream2 target) {
        copyBlocks(source, target, 1024 * 4, source.getLength());
    }

    /**
     * <p>
     * Copies the given number of bytes from source to target stream using blocks of the specified size.</p>
     * 
     * @param source Stream to copy from.
     * @param target Stream to copy to.
     * @param blockSize Data block size.
     * @param blocksCount Number of bytes to copy.
     */
    private static void copyBlocks(Stream2 source, Stream2 target, int blockSize, long blocksCount) {
        // blocksCount is a byte count, and the buffer is at most one block; 10000 bytes with
        // 4096-byte blocks copies 4096, 4096 and 1808. The loop also ends when a read returns 0.
        long countRemain = blocksCount;
        byte[] buffer = new byte[(int) Math.min(blockSize, countRemain)];
        int bytesRead;
        while ((countRemain > 0) && ((bytesRead = source.read(buffer, 0, (int) MathHelper.min(buffer.length, countRemain))) > 0)) {
            target.write(buffer, 0, bytesRead);
            countRemain -= bytesRead;
        }
    }

    /**
     * Forwards reads, seeks and positions to an inner stream, routing each size change through
     * reallocate, which may swap that inner stream. cachedLength is the size the registry sums
     * use, and it is updated only after an operation succeeds.
     */
    private static final class CachedStream extends Stream2 {

        private int storageType;
        private long cachedLength;
        private Stream2 innerStream;

        public CachedStream(Stream2 innerStream, int storageType) {
            this.innerStream = innerStream;
            this.storageType = storageType;
            this.cachedLength = this.innerStream.getLength();
        }

        public int getStorageType() {
            return storageType;
        }

        public long getCachedLength() {
            return cachedLength;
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

        public void replaceStream(Stream2 newStream, int newStorageType) {
            disposeStream();
            this.innerStream = newStream;
            this.storageType = newStorageType;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            int validCount = 0;
            // With out-of-range arguments the projected growth is 0, so reallocate sees no
            // increase and the inner write handles the arguments.
            if ((buffer != null) && (offset >= 0) && (count >= 0) && ((offset + count) <= buffer.length)) {
                validCount = count;
            }
            // Example: writing 30 bytes at position 90 of a 100-byte stream gives a new length of
            // 120.
            long newLength = MathHelper.max(this.getPosition() + validCount, this.getLength());
            StreamCache.reallocate(this, newLength);
            this.innerStream.write(buffer, offset, count);
            // Updated only after the inner write returns, so a failed reallocate or write leaves
            // the accounted size unchanged.
            this.cachedLength = newLength;
        }

        @Override
        public void writeByte(byte value) {
            long newLength = MathHelper.max(this.getPosition() + 1, this.getLength());
            StreamCache.reallocate(this, newLength);
            this.innerStream.writeByte(value);
            this.cachedLength = newLength;
        }

        @Override
        public void flush() {
            this.innerStream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return this.innerStream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return this.innerStream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // Setting the current length does nothing; shrinking gives reallocate a negative
            // delta, so only cachedLength drops.
            if (value != this.innerStream.getLength()) {
                StreamCache.reallocate(this, value);
                this.innerStream.setLength(value);
                this.cachedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            // Removal sits in finally, so the stream leaves the registry even if disposing the
            // inner stream throws.
            if (disposing) {
                try {
                    disposeStream();
                } finally {
                    StreamCache.removeStream(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeStream() {
            StreamCache.disposeDiskStream(this.innerStream);
        }
    }
}
