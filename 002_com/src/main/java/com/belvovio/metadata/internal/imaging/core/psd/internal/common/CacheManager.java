/*
 * Hands out RandomAccessStream objects backed by a CacheStream whose inner stream is either an
 * in-memory ByteStream or a temporary file under tempDirectory. Every CacheStream is registered in
 * the shared streams list, so getInMemoryUsage and getOnDiskUsage can total their cached lengths
 * against memoryLimit and diskLimit. allocate uses the current storage mode, and allocateChecked
 * first asks ArrayAllocator whether the memory is there; both end in allocateWithMode, which falls
 * back from memory to disk in mode 0. Writes and setLength on a CacheStream recheck the limits and
 * may move an in-memory stream to disk. Disposing a CacheStream unregisters it and deletes its
 * temporary file.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.files.FileAccess;
import com.belvovio.metadata.internal.imaging.core.psd.internal.files.FileStream;
import com.belvovio.metadata.internal.libs.core.psd.internal.fileio.DirectoryHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.FileHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.PathHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.testing.FaultInjection;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.Descriptor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class CacheManager {
    /**
     * Registry of live cache streams. Every access to it is made under its sync root, and the
     * usage getters prune disposed entries from it.
     */
    private static final GenericList<CacheStream> streams = new GenericList<CacheStream>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private static final java.util.Map<Stream2, String> tempFiles = java.util.Collections.synchronizedMap(new java.util.IdentityHashMap<Stream2, String>());
    /**
     * Byte limits compared with the summed cached lengths; a value of 0 turns the check off.
     */
    private static int memoryLimit;
    private static int diskLimit;
    // Storage modes: 0 = memory with disk fallback, 1 = disk only, 2 = memory only
    private static int storageMode;
    private static String tempDirectory = PathHelper.getTempPath();
    /**
     * ensureCapacity does nothing unless this is true.
     */
    private static boolean checkReallocation;

    public static String getTempDirectory() {
        return tempDirectory;
    }

    /**
     * Rejects null and any path that is not an existing directory. Only files created after the
     * change go to the new directory, because each temp file's own path is stored when it is
     * created.
     */
    public static void setTempDirectory(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (!DirectoryHelper.isDirectory2(value)) {
            throw new DirectoryNotFoundException(StringFormatter.format("The specified directory '{0}' does not exist.", new Object[]{value}));
        }
        tempDirectory = value;
    }

    /**
     * Sums the cached length of every in-memory stream in the registry. Null entries are logged
     * and skipped. Disposed streams are gathered into a separate list and removed only after the
     * loop, so the registry is not changed while it is being iterated.
     */
    public static long getInMemoryUsage() {
        long memoryUsage = 0;
        synchronized (streams.getSyncRoot()) {
            GenericList<CacheStream> items = new GenericList<CacheStream>();
            Iterator iterator = streams.javaIterator();
            while (iterator.hasNext()) {
                CacheStream stream = (CacheStream) iterator.next();
                if (stream == null) {
                    Logger.getAnonymousLogger().log(Level.WARNING, "CacheStream is null");
                    continue;
                }
                if (stream.isDisposed()) {
                    items.add(stream);
                    Logger.getAnonymousLogger().log(Level.WARNING, "CacheStream is disposed");
                }
                if (stream.getStorageType() == StorageType.InMemory) {
                    memoryUsage += stream.getCachedLength();
                }
            }
            Iterator itemIterator = items.javaIterator();
            while (itemIterator.hasNext()) {
                CacheStream item = (CacheStream) itemIterator.next();
                streams.remove(item);
            }
            items.clear();
        }
        return memoryUsage;
    }

    /**
     * Same walk and pruning as getInMemoryUsage, but it totals the streams stored on disk.
     */
    public static long getOnDiskUsage() {
        long diskUsage = 0;
        synchronized (streams.getSyncRoot()) {
            GenericList<CacheStream> items = new GenericList<CacheStream>();
            Iterator iterator = streams.javaIterator();
            while (iterator.hasNext()) {
                CacheStream stream = (CacheStream) iterator.next();
                if (stream == null) {
                    Logger.getAnonymousLogger().log(Level.WARNING, "CacheStream is null");
                    continue;
                }
                if (stream.isDisposed()) {
                    items.add(stream);
                    Logger.getAnonymousLogger().log(Level.WARNING, "CacheStream is disposed");
                }
                if (stream.getStorageType() == StorageType.OnDisk) {
                    diskUsage += stream.getCachedLength();
                }
            }
            Iterator itemIterator = items.javaIterator();
            while (itemIterator.hasNext()) {
                CacheStream item = (CacheStream) itemIterator.next();
                streams.remove(item);
            }
            items.clear();
        }
        return diskUsage;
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

    public static void setDiskLimit(int value) {
        diskLimit = value;
    }

    public static int getStorageMode() {
        return storageMode;
    }

    public static void setStorageMode(int value) {
        storageMode = value;
    }

    public static RandomAccessStream allocate(long value) {
        return allocateWithMode(value, storageMode);
    }

    /**
     * In modes 0 and 2 it asks the shared ArrayAllocator whether length plus the extra
     * allocationBuffer fits in memory. If not, mode 0 goes straight to a disk stream and mode 2
     * fails with OutOfMemoryError. Otherwise it defers to allocate, which still applies
     * memoryLimit. Mode 1 skips the probe entirely.
     */
    public static RandomAccessStream allocateChecked(long length, long allocationBuffer) {
        if (storageMode == 2 || storageMode == 0) {
            boolean availableMem = ArrayAllocator.getInstance(0).canAllocate(length + allocationBuffer);
            if (!availableMem) {
                if (storageMode == 0) {
                    return allocateWithMode(length, 1);
                }
                throw new OutOfMemoryError(StringFormatter.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{length}));
            }
        }
        return allocate(length);
    }

    /**
     * Tries memory first in modes 0 and 2, then disk in modes 0 and 1 when no in-memory stream was
     * made. Example: with memoryLimit 1000, usage 800 and length 300, the total 1100 exceeds 1000,
     * so mode 2 throws and mode 0 falls through to a temp file.
     */
    private static RandomAccessStream allocateWithMode(long length, int mode) {
        CacheStream cacheStream = null;
        if (mode == 2 || mode == 0) {
            if (memoryLimit != 0 && (getInMemoryUsage() + length) > memoryLimit) {
                if (mode == 2) {
                    throw new OutOfMemoryError(StringFormatter.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{length}));
                }
            } else {
                try {
                    cacheStream = new CacheStream(new ByteStream(), StorageType.InMemory);
                    // The stream starts empty, so setLength runs through ensureCapacity and
                    // records cachedLength. The stream is registered only after its length is set.
                    cacheStream.setLength(length);
                    synchronized (streams.getSyncRoot()) {
                        streams.addItem(cacheStream);
                    }
                } catch (Throwable exception) {
                    if (null != cacheStream) {
                        cacheStream.dispose();
                        cacheStream = null;
                    }
                    if (mode == 2) {
                        if (exception instanceof RuntimeException) {
                            throw (RuntimeException) exception;
                        } else {
                            throw (Error) exception;
                        }
                    }
                }
            }
        }

        if (cacheStream == null && (mode == 1 || mode == 0)) {
            Stream2 tempStream = createTempFile(length);
            try {
                cacheStream = new CacheStream(tempStream, StorageType.OnDisk);
                synchronized (streams.getSyncRoot()) {
                    streams.addItem(cacheStream);
                }
            } catch (Throwable exception) {
                if (cacheStream != null) {
                    cacheStream.dispose();
                }
                disposeTempFile(tempStream);
                if (exception instanceof RuntimeException) {
                    throw (RuntimeException) exception;
                } else {
                    throw (Error) exception;
                }
            }
        }
        return new RandomAccessStream(cacheStream, true);
    }

    /**
     * Checks diskLimit against the requested length, then picks a fresh GUID-named .tmp file in
     * tempDirectory, drawing a new name while a file of that name already exists.
     */
    private static Stream2 createTempFile(long length) {
        Stream2 tempStream = null;
        if (diskLimit != 0 && (getOnDiskUsage() + length) > diskLimit) {
            throw new OutOfMemoryError(StringFormatter.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{length}));
        }
        try {
            String tempFile;
            do {
                tempFile = PathHelper.combine(tempDirectory, StringFormatter.concat(new String[]{Descriptor.newGuid().toString(), ".tmp"}));
            }
            while (FileHelper.exists(tempFile));
            tempStream = new FileStream(tempFile, FileAccess.ReadWrite, true);
            // The path is recorded before setLength so that, if sizing the file fails,
            // disposeTempFile can still find the file and delete it.
            tempFiles.put(tempStream, tempFile);
            tempStream.setLength(length);
        } catch (RuntimeException ex) {
            if (tempStream != null) {
                disposeTempFile(tempStream);
            }
            throw ex;
        }
        return tempStream;
    }

    /**
     * Called for every inner stream, in memory or on disk, but only streams listed in tempFiles
     * have a file to delete. The finally block removes the entry and deletes the file even if
     * dispose throws.
     */
    private static void disposeTempFile(Stream2 tempStream) {
        try {
            tempStream.dispose();
        } finally {
            String tempFile = tempFiles.remove(tempStream);
            if (tempFile != null) {
                new java.io.File(tempFile).delete();
            }
        }
    }


    private static void copyStream(Stream2 source, Stream2 destination) {
        copyBlocks(source, destination, 4 * 1024, source.getLength());
    }

    /**
     * Copies up to bytesToCopy bytes from the source's current position using buffer-sized reads,
     * and stops early if a read returns nothing. Example: 10000 bytes with 4096-byte blocks are
     * read as 4096, 4096 and 1808. With 0 bytes the buffer is empty and the loop never runs.
     */
    private static void copyBlocks(Stream2 source, Stream2 destination, int blockSize, long bytesToCopy) {
        byte[] buffer = new byte[(int) MathUtil.min(blockSize, bytesToCopy)];
        while (bytesToCopy > 0) {
            int bytesRead = source.read(buffer, 0, MathUtil.min(buffer.length, (int) bytesToCopy));
            if (bytesRead > 0) {
                destination.write(buffer, 0, bytesRead);
                bytesToCopy -= bytesRead;
            } else {
                break;
            }
        }
    }

    private enum StorageType {
        InMemory,
        OnDisk
    }

    /**
     * Wraps innerStream, passing reads, seeks and positions straight through and intercepting
     * growth. cachedLength is the size this stream counts toward the usage totals. It is updated
     * only after a write or resize succeeds, so ensureCapacity measures growth against the last
     * recorded size.
     */
    private static final class CacheStream extends Stream2 {
        private Stream2 innerStream;
        private StorageType storageType;
        private long cachedLength;
        private boolean disposed;

        CacheStream(Stream2 stream, StorageType storageType) {
            this.innerStream = stream;
            this.storageType = storageType;
            this.cachedLength = this.innerStream.getLength();
        }

        private static void removeFromCache(CacheStream cacheStream) {
            synchronized (streams.getSyncRoot()) {
                streams.removeItem(cacheStream);
            }
        }

        /**
         * Only growth is checked, and a zero or negative difference returns at once. An in-memory
         * stream that would push memory usage past memoryLimit is moved to a temp file, and a disk
         * stream is refused if its growth would pass diskLimit. Example: with memoryLimit 1000,
         * usage 900, cachedLength 200 and newLength 400, the difference is 200 and 1100 exceeds
         * 1000, so the content is swapped to disk.
         */
        private static void ensureCapacity(CacheStream stream, long newLength) {
            long reallocDiff = newLength - stream.cachedLength;
            if (CacheManager.checkReallocation && reallocDiff > 0) {
                if (stream.storageType == StorageType.InMemory) {
                    if (CacheManager.memoryLimit != 0 && (CacheManager.getInMemoryUsage() + reallocDiff) > CacheManager.memoryLimit) {
                        // Move the in-memory content to a temporary file
                        if (diskLimit != 0 && (getOnDiskUsage() + newLength) > diskLimit) {
                            throw new OutOfMemoryError(StringFormatter.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{reallocDiff}));
                        }
                        // The whole content moves, so the disk limit above is checked against
                        // newLength rather than the difference. The temp file is sized to the
                        // current length and then grows with the pending write.
                        Stream2 swapStream = CacheManager.createTempFile(stream.getLength());
                        // Stays true until the switch succeeds, so the finally block deletes the
                        // temp file on any failure, including the one raised under fault
                        // injection. After the switch the CacheStream owns the file.
                        boolean freeStream = true;
                        try {
                            // The position is saved and the stream rewound because copyStream
                            // reads from the current position. The saved position is restored on
                            // the new stream after the switch.
                            long oldPosition = stream.getPosition();
                            stream.seek(0, 0);
                            copyStream(stream, swapStream);
                            if (FaultInjection.isActive()) {
                                throw new RuntimeException("Simulating reallocation failed situation.");
                            }
                            swapStream.setPosition(0);
                            stream.switchStream(swapStream, StorageType.OnDisk);
                            swapStream.setPosition(oldPosition);
                            freeStream = false;
                        } finally {
                            if (freeStream) {
                                CacheManager.disposeTempFile(swapStream);
                            }
                        }
                    }
                } else {
                    if (diskLimit != 0 && (getOnDiskUsage() + reallocDiff) > diskLimit) {
                        throw new OutOfMemoryError(StringFormatter.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{reallocDiff}));
                    }
                }
            }
        }

        StorageType getStorageType() {
            return storageType;
        }

        long getCachedLength() {
            return cachedLength;
        }

        public long getLength() {
            return innerStream.getLength();
        }

        public boolean canRead() {
            return innerStream.canRead();
        }

        public boolean canSeek() {
            return innerStream.canSeek();
        }

        public boolean canWrite() {
            return innerStream.canWrite();
        }

        public long getPosition() {
            return innerStream.getPosition();
        }

        public void setPosition(long value) {
            innerStream.setPosition(value);
        }

        public boolean isDisposed() {
            return disposed;
        }

        /**
         * Disposes the old inner stream first, deleting its file if it had one, and then adopts
         * the new one. cachedLength is left unchanged.
         */
        void switchStream(Stream2 newStream, StorageType newStorageType) {
            disposeInner();
            this.innerStream = newStream;
            this.storageType = newStorageType;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // The count only counts towards the new length when the arguments are valid
            int countPlus = 0;
            if (buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length) {
                countPlus = count;
            }
            long reallocDiff = MathUtil.max(getPosition() + countPlus, getLength());
            ensureCapacity(this, reallocDiff);
            innerStream.write(buffer, offset, count);
            this.cachedLength = reallocDiff;
        }

        @Override
        public void writeByte(byte value) {
            long reallocDiff = MathUtil.max(getPosition() + 1, getLength());
            ensureCapacity(this, reallocDiff);
            innerStream.writeByte(value);
            this.cachedLength = reallocDiff;
        }

        @Override
        public void flush() {
            innerStream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return innerStream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return innerStream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            if (value != innerStream.getLength()) {
                ensureCapacity(this, value);
                innerStream.setLength(value);
                this.cachedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    disposeInner();
                } finally {
                    removeFromCache(this);
                    disposed = true;
                }
            }
            super.dispose(disposing);
        }

        private void disposeInner() {
            CacheManager.disposeTempFile(innerStream);
        }
    }
}
