/*
 * Hands out streams for temporary data, placing each one in memory or in a temp file under
 * cacheDirectory according to cacheMode and the byte limits. Every stream is a CacheStream
 * registered in the static streams list, and its tracked lengths are summed on demand to give the
 * in-memory and on-disk totals that the limits are checked against. allocate chooses the storage
 * and wraps the result in an OffsetStream. After that, each write and setLength calls growStream
 * before touching the backing stream, and with spilling enabled an in-memory stream that would
 * pass the memory limit is copied into a new disk file.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Allocates cache streams in memory or on disk within the configured limits.
 */
public class StreamCache {

    // All currently allocated cache streams.
    private static final ObjectList<CacheStream> streams = new ObjectList<CacheStream>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private static final java.util.Map<DataStream, String> diskFiles = new java.util.IdentityHashMap<DataStream, String>();

    /**
     * Byte limit for all in-memory streams together; 0 means no limit.
     */
    private static int memoryLimit;

    /**
     * Byte limit for all on-disk streams together; 0 means no limit.
     */
    private static int diskLimit;

    /**
     * Holds a CacheMode constant; the int default of 0 is CacheMode.Auto.
     */
    private static int cacheMode;

    private static String cacheDirectory = DefaultStorage.getTempDirectory();

    /**
     * When false, growStream returns at once, so limits are checked only when a stream is
     * allocated.
     */
    private static boolean spillEnabled;

    /**
     * If true - stream cache will maintain actual usage limits.
     * Otherwise, memory limits will just serve as a hint. Default to false.
     * @return - The flag.
     */
    public static boolean getSpillEnabled() {
        return StreamCache.spillEnabled;
    }

    public static void setSpillEnabled(boolean value) {
        StreamCache.spillEnabled = value;
    }

    /**
     * Directory for on disk streams.
     * By default, the temp directory is used.
     * @return - The cache directory.
     */
    public static String getCacheDirectory() {
        return StreamCache.cacheDirectory;
    }

    /**
     * Only streams allocated later use the new directory; existing temp files stay where they are.
     */
    public static void setCacheDirectory(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (!DirectoryHelper.exists(value)) {
            throw new DirectoryNotFoundException(StringHelper.format("The specified directory '{0}' does not exist.", new Object[]{value}));
        }
        StreamCache.cacheDirectory = value;
    }

    /**
     * Total length of in-memory streams.
     * @return - The total length of allocated memory streams.
     */
    public static long getInMemoryUsed() {
        // Sums tracked lengths rather than live lengths and walks every registered stream on each
        // call, so each limit check costs time in proportion to the number of live streams.
        long sum = 0;
        for (CacheStream stream : StreamCache.streams) {
            if (stream.getStorageType() == StreamCache.StorageKind.InMemory) {
                sum += stream.getTrackedLength();
            }
        }
        return sum;
    }

    /**
     * Total length of on disk streams.
     * @return - The total length of allocated disk streams.
     */
    public static long getOnDiskUsed() {
        long sum = 0;
        for (CacheStream stream : StreamCache.streams) {
            if (stream.getStorageType() == StreamCache.StorageKind.OnDisk) {
                sum += stream.getTrackedLength();
            }
        }
        return sum;
    }

    public static int getMemoryLimit() {
        return StreamCache.memoryLimit;
    }

    /**
     * 0 if unbound.
     * @param value - The limit value in bytes.
     */
    public static void setMemoryLimit(int value) {
        StreamCache.memoryLimit = value;
    }

    public static int getDiskLimit() {
        return StreamCache.diskLimit;
    }

    /**
     * 0 if unbound.
     * @param value - The limit value in bytes.
     */
    public static void setDiskLimit(int value) {
        StreamCache.diskLimit = value;
    }

    public static int getCacheMode() {
        return StreamCache.cacheMode;
    }

    public static void setCacheMode(int value) {
        StreamCache.cacheMode = value;
    }

    /**
     * Resets defaults.
     */
    public static void reset() {
        // Only the settings return to their defaults; streams already allocated keep their storage
        // and files.
        StreamCache.memoryLimit = 0;
        StreamCache.diskLimit = 0;
        StreamCache.cacheMode = CacheMode.Auto;
        StreamCache.cacheDirectory = DefaultStorage.getTempDirectory();
        StreamCache.spillEnabled = false;
    }

    /**
     * offset is the initial length in bytes. With Auto, memoryLimit 1000, 900 bytes in use and
     * offset 200, the total of 1100 exceeds the limit, so the memory step is skipped and a disk
     * stream is made; CacheInMemoryOnly throws in the same case.
     */
    public static OffsetStream allocate(long offset) {
        CacheStream inMemory = null;
        if ((cacheMode == CacheMode.CacheInMemoryOnly) || (cacheMode == CacheMode.Auto)) {
            if ((memoryLimit != 0) && (getInMemoryUsed() + offset > memoryLimit)) {
                if (cacheMode == CacheMode.CacheInMemoryOnly) {
                    throw new OutOfMemoryException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{offset}));
                }
            } else {
                // A RuntimeException while sizing the memory stream makes Auto fall back to disk.
                // An OutOfMemoryError is an Error, not a RuntimeException, so it is not caught
                // here.
                try {
                    inMemory = new CacheStream(new MemoryStream2(), StorageKind.InMemory);
                    inMemory.setLength(offset);
                    // The stream is registered only after its length is set, so a failed attempt
                    // never counts toward getInMemoryUsed.
                    streams.addItem(inMemory);
                } catch (RuntimeException ex) {
                    if (inMemory != null) {
                        inMemory.dispose();
                        inMemory = null;
                    }
                    if (cacheMode == CacheMode.CacheInMemoryOnly) {
                        throw ex;
                    }
                }
            }
        }

        if ((inMemory == null) && ((cacheMode == CacheMode.CacheOnDiskOnly) || (cacheMode == CacheMode.Auto))) {
            DataStream underlying = allocateOnDisk(offset);
            try {
                inMemory = new CacheStream(underlying, StorageKind.OnDisk);
                streams.addItem(inMemory);
            } catch (RuntimeException ex) {
                if (inMemory != null) {
                    inMemory.dispose();
                }
                // disposeOnDisk closes the file stream and deletes its temp file, so a failed wrap
                // leaves no file behind.
                disposeOnDisk(underlying);
                throw ex;
            }
        }

        return new OffsetStream(inMemory, true);
    }

    private static DataStream allocateOnDisk(long offset) {
        DataStream onDisk = null;
        // Checks the tracked on-disk total plus the requested size; for example, diskLimit 5000
        // with 4500 bytes used and offset 600 throws.
        if ((diskLimit != 0) && (getOnDiskUsed() + offset > diskLimit)) {
            throw new OutOfMemoryException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{offset}));
        }

        String fileName = null;
        try {
            // New unique names are drawn until one does not already exist in cacheDirectory.
            do {
                fileName = DefaultStorage.combine(cacheDirectory, StringHelper.concatAll(new String[]{ByteFormatter.newUniqueId().toString(), ".tmp"}));
            } while (FileUtils.fileExists(fileName));

            onDisk = FileUtils.openStream(fileName);
            // The file is recorded before setLength, so if sizing fails, disposeOnDisk in the
            // catch can still find and delete it.
            diskFiles.put(onDisk, fileName);
            onDisk.setLength(offset);
            return onDisk;
        } catch (RuntimeException ex) {
            if (onDisk != null) {
                disposeOnDisk(onDisk);
            }
            throw ex;
        }
    }

    /**
     * Also used for memory streams: the identity-map lookup finds no name for them, so they are
     * only disposed. The finally block removes the map entry and deletes the file even when
     * dispose throws.
     */
    private static void disposeOnDisk(DataStream onDisk) {
        try {
            onDisk.dispose();
        } finally {
            String fileName = diskFiles.remove(onDisk);
            if (fileName != null) {
                new java.io.File(fileName).delete();
            }
        }
    }

    private static void removeStream(CacheStream stream) {
        streams.removeItem(stream);
    }

    private static void growStream(CacheStream stream, long length) {
        // length is the total the stream is about to reach, and only the increase over its tracked
        // length counts; an equal or shorter length gives diff <= 0 and returns.
        long diff = length - stream.getTrackedLength();
        if (!spillEnabled || (diff <= 0)) {
            return;
        }

        if (stream.getStorageType() == StorageKind.InMemory) {
            // Example: with a memory limit of 1000 and 800 bytes in use, a stream tracked at 300
            // growing to 500 gives 800+200=1000 and stays in memory, while growing to 501 spills
            // it to disk.
            if ((getMemoryLimit() != 0) && (getInMemoryUsed() + diff > getMemoryLimit())) {
                // The disk check uses the full new length, not diff, because the whole stream
                // moves to disk.
                if ((diskLimit != 0) && (getOnDiskUsed() + length > diskLimit)) {
                    throw new OutOfMemoryException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{diff}));
                }
                // The disk file is sized to the current content, and the caller's write or
                // setLength then grows it on the new backing stream.
                DataStream onDisk = allocateOnDisk(stream.getLength());
                try {
                    // The copy moves the position, so it is saved first and set again on the disk
                    // stream once that stream is the backing.
                    long position = stream.getPosition();
                    stream.seek(0, 0);
                    copyStream(stream, onDisk);
                    onDisk.setPosition(0);
                    // replaceBacking disposes the memory stream. trackedLength is unchanged, so
                    // from here the same bytes count toward getOnDiskUsed instead.
                    stream.replaceBacking(onDisk, StorageKind.OnDisk);
                    onDisk.setPosition(position); // Restoring position to have a known value.
                } catch (RuntimeException ex) {
                    disposeOnDisk(onDisk);
                    throw ex;
                }
            }
        } else if ((diskLimit != 0) && (getOnDiskUsed() + diff > diskLimit)) {
            throw new OutOfMemoryException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{diff}));
        }
    }

    private static void copyStream(DataStream src, DataStream dst) {
        StreamCache.copyStreamChunked(src, dst, 4096, src.getLength());
    }

    private static void copyStreamChunked(DataStream src, DataStream dst, int bufferSize, long length) {
        // The buffer holds at most bufferSize bytes and is no larger than the data. Copying 10000
        // bytes reads 4096, 4096 and then 1808. The loop ends when length reaches 0 or read
        // returns 0 or less, and with length 0 nothing is read.
        byte[] buffer = new byte[(int)Math.min(bufferSize, length)];
        int read = 0;
        while ((length > 0) && (read = src.read(buffer, 0, (int)MathUtils.min(buffer.length, length))) > 0) {
            dst.write(buffer, 0, read);
            length -= read;
        }
    }

    /**
     * Wraps a memory or file stream and keeps trackedLength, the size counted in the usage totals.
     * Reads, seeks and position calls go straight to the backing stream. Writes and setLength
     * first call growStream, which may throw or swap the backing stream, and they update
     * trackedLength only after the backing call returns.
     */
    private static final class CacheStream extends DataStream {

        private DataStream backingStream;

        private int storageType;

        /**
         * Updated after each write or resize that succeeds, whereas getLength reports the backing
         * stream's live length.
         */
        private long trackedLength;

        public CacheStream(DataStream backingStream, int storageType) {
            this.backingStream = backingStream;
            this.storageType = storageType;
            this.trackedLength = this.backingStream.getLength();
        }

        public int getStorageType() {
            return this.storageType;
        }

        public long getTrackedLength() {
            return this.trackedLength;
        }

        @Override
        public long getLength() {
            return this.backingStream.getLength();
        }

        @Override
        public boolean canRead() {
            return this.backingStream.canRead();
        }

        @Override
        public boolean canSeek() {
            return this.backingStream.canSeek();
        }

        @Override
        public boolean canWrite() {
            return this.backingStream.canWrite();
        }

        @Override
        public long getPosition() {
            return this.backingStream.getPosition();
        }

        @Override
        public void setPosition(long value) {
            this.backingStream.setPosition(value);
        }

        public void replaceBacking(DataStream stream, int storageType) {
            this.disposeBacking();
            this.backingStream = stream;
            this.storageType = storageType;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // written equals count only for a non-null buffer with offset and count inside it.
            // Otherwise it is 0, so no growth is requested and the call goes to the backing stream
            // as given.
            int written = buffer != null && (offset >= 0 && count >= 0 && offset + count <= buffer.length) ? count : 0;

            // The new length is the larger of the write's end and the current length. At length
            // 100 and position 90, a 20-byte write gives 110; at position 10 it gives 100 and
            // nothing grows.
            long pos = MathUtils.max(this.getPosition() + written, this.getLength());
            StreamCache.growStream(this, pos);
            // backingStream is read after growStream, which may have replaced it with a disk
            // stream.
            this.backingStream.write(buffer, offset, count);
            this.trackedLength = pos;
        }

        @Override
        public void writeByte(byte value) {
            long pos = MathUtils.max(this.getPosition() + 1, this.getLength());
            StreamCache.growStream(this, pos);
            this.backingStream.writeByte(value);
            this.trackedLength = pos;
        }

        @Override
        public void flush() {
            this.backingStream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return this.backingStream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return this.backingStream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // An equal length does nothing. A shorter length passes growStream, where diff is
            // negative, and then reduces trackedLength.
            if (value != this.backingStream.getLength()) {
                StreamCache.growStream(this, value);
                this.backingStream.setLength(value);
                this.trackedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            // The finally block removes the stream from the registry even if disposing its backing
            // stream throws.
            if (disposing) {
                try {
                    this.disposeBacking();
                } finally {
                    StreamCache.removeStream(this);
                }
            }
            super.dispose(disposing);
        }

        /**
         * disposeOnDisk handles both kinds: a memory stream is only disposed, while a disk stream
         * also has its temp file deleted.
         */
        private void disposeBacking() {
            StreamCache.disposeOnDisk(this.backingStream);
        }
    }

    /**
     * Storage kinds used to split the usage totals between memory and disk.
     */
    private static final class StorageKind extends EnumBase {

        public static final int InMemory = 0;
        public static final int OnDisk = 1;

        static {
            register(new EnumBase.EnumTypeBuilder(StorageKind.class, Integer.class) {
                {
                    addConstant("InMemory", 0L);
                    addConstant("OnDisk", 1L);
                }
            });
        }
    }
}
