/*
 * Hands out scratch streams backed by memory or by temporary files, within optional byte limits
 * for each kind. createStream chooses the backing from the storage mode and current usage, then
 * wraps it in a ManagedStream kept in a static registry. ManagedStream forwards I/O to its base
 * stream, but on every write and setLength it calls checkReallocation first. When reallocation is
 * enabled, that check enforces the limits and can move an in-memory stream's data into a new temp
 * file mid-use. Usage is the sum of each registered stream's last recorded length for that kind.
 * Temp file names are tracked so that disposing a disk stream also deletes its file.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class TempStreamManager {
    /**
     * Registry of live streams; usage totals are summed over it, and a stream removes itself when
     * disposed.
     */
    private static final ObjectList<ManagedStream> streams = new ObjectList<>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private static final java.util.Map<DataStream, String> diskFiles = new java.util.IdentityHashMap<>();
    /**
     * Byte limits for memory and disk; 0 means unlimited, because every check tests for 0 before
     * comparing.
     */
    private static int maxMemory;
    private static int maxDisk;
    // storage mode: 0 - memory with disk fallback, 1 - disk only, 2 - memory only
    private static int storageMode;
    /**
     * Folder where createDiskStream places its .tmp files.
     */
    private static String tempDirectory = DefaultStorage.getDefaultDirectory();
    /**
     * When false, checkReallocation does nothing, so growth is never checked against limits and
     * streams never move to disk after creation.
     */
    private static boolean reallocationEnabled;

    private TempStreamManager() {
    }

    public static boolean getReallocationEnabled() {
        return reallocationEnabled;
    }

    public static void setReallocationEnabled(boolean value) {
        reallocationEnabled = value;
    }

    public static String getTempDirectory() {
        return tempDirectory;
    }

    /**
     * Rejects null and directories that do not exist, so later temp file creation starts from an
     * existing folder.
     */
    public static void setTempDirectory(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (!DirectoryHelper.exists(value)) {
            throw new DirectoryNotFoundException(StringHelper.format("The specified directory '{0}' does not exist.", new Object[]{value}));
        }

        tempDirectory = value;
    }

    /**
     * Adds up the last recorded length of every in-memory stream. A disposed stream still in the
     * registry is only logged and is counted like any other.
     */
    public static long getUsedMemory() {
        long result = 0;
        for (ManagedStream stream : streams) {
            if (stream.isDisposed()) {
                Logger.getAnonymousLogger().log(Level.WARNING, "CacheStream is disposed");
            }
            if (stream.getKind() == StorageKind.IN_MEMORY) {
                result += stream.getLastLength();
            }
        }
        return result;
    }

    /**
     * Adds up the last recorded length of every disk-backed stream.
     */
    public static long getUsedDisk() {
        long result = 0;
        for (ManagedStream stream : streams) {
            if (stream.getKind() == StorageKind.ON_DISK) {
                result += stream.getLastLength();
            }
        }
        return result;
    }

    public static int getMaxMemory() {
        return maxMemory;
    }

    public static void setMaxMemory(int value) {
        maxMemory = value;
    }

    public static int getMaxDisk() {
        return maxDisk;
    }

    public static void setMaxDisk(int value) {
        maxDisk = value;
    }

    public static int getStorageMode() {
        return storageMode;
    }

    public static void setStorageMode(int value) {
        storageMode = value;
    }

    /**
     * Restores the settings to their defaults; streams already registered are left as they are.
     */
    public static void reset() {
        maxMemory = 0;
        maxDisk = 0;
        storageMode = 0;
        tempDirectory = DefaultStorage.getDefaultDirectory();
        reallocationEnabled = false;
    }

    /**
     * storageMode is an int, so this call resolves to the private (long, int) overload, not the
     * estimating (long, long) one.
     */
    public static StreamContainer createStream(long capacity) {
        return createStream(capacity, storageMode);
    }

    /**
     * Creates the stream.
     *
     * @param capacity       the capacity.
     * @param extraCapacity  the extra capacity.
     *
     * @return the stream.
     */
    public static StreamContainer createStream(long capacity, long extraCapacity) {
        // if memory storage mode is enabled - try to estimate maximum memory required

        if ((storageMode == 0) || (storageMode == 2)) {
            // Asks allocator 0 whether the whole estimated size, capacity plus extra, fits. Only
            // capacity is then actually reserved.
            if (AllocatorFactory.get(0).canAllocate(capacity + extraCapacity)) {
                return createStream(capacity);
            }
            else {
                // in auto we have chance to fallback to disk storage
                if (storageMode == 0) {
                    // The literal 1 selects the private overload with disk-only mode, bypassing
                    // the memory attempt.
                    return createStream(capacity, 1);
                }
                else {
                    // Memory-only mode has no fallback, so an allocation that does not fit fails
                    // here.
                    throw new OutOfMemoryError(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{capacity}));
                }
            }
        }

        // create default stream
        return createStream(capacity);
    }

    /**
     * Creates the stream.
     *
     * @param capacity  the capacity.
     * @param mode      the storage mode.
     *
     * @return the stream.
     */
    private static StreamContainer createStream(long capacity, int mode) {
        // Stays null if the memory attempt is skipped or fails, which is what lets mode 0 fall
        // through to disk below.
        ManagedStream result = null;

        // With maxMemory 1000, 600 bytes in use and capacity 500, the total is 1100 > 1000. Mode 0
        // then goes to disk and mode 2 throws.
        if ((mode == 2) || (mode == 0)) {
            // if maximum memory is not defined or not exceeded
            if (maxMemory == 0 || (getUsedMemory() + capacity) <= maxMemory) {
                try {
                    // create memory stream
                    result = new ManagedStream(new MemoryStream2(), StorageKind.IN_MEMORY);
                    // Length is set before registration, so a failure here leaves nothing in the
                    // registry.
                    result.setLength(capacity);
                    streams.addItem(result);
                } catch (Throwable ex) {
                    // Disposes the half-built memory stream so it is not left open; result goes
                    // back to null so mode 0 can try disk.
                    if (result != null) {
                        result.dispose();
                        result = null;
                    }
                    // Only memory-only mode rethrows. Checked throwables are reported as
                    // OutOfMemoryError so the method needs no throws clause.
                    if (mode == 2) {
                        if (ex instanceof RuntimeException) {
                            throw (RuntimeException) ex;
                        } else if (ex instanceof Error) {
                            throw (Error) ex;
                        } else {
                            throw new OutOfMemoryError(ex.getMessage());
                        }
                    }
                }
            }
            else {
                if (mode == 2) {
                    throw new OutOfMemoryError(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{capacity}));
                }
            }
        }
        // Reached in disk-only mode, or in mode 0 when memory was over the limit or failed.
        if ((result == null) && ((mode == 1) || (mode == 0))) {
            DataStream diskStream = createDiskStream(capacity);
            try {
                // The ManagedStream records the disk stream's current length, which
                // createDiskStream already set to capacity.
                result = new ManagedStream(diskStream, StorageKind.ON_DISK);
                streams.addItem(result);
            } catch (Throwable ex) {
                if (result != null) {
                    result.dispose();
                }
                // Closes the disk stream and deletes its temp file, so a failed registration
                // leaves no file behind.
                disposeDiskStream(diskStream);
                if (ex instanceof RuntimeException) {
                    throw (RuntimeException) ex;
                } else if (ex instanceof Error) {
                    throw (Error) ex;
                } else {
                    throw new OutOfMemoryError(ex.getMessage());
                }
            }
        }

        // The wrapped stream's lastLength already counts toward the usage totals from this point
        // on.
        return new StreamContainer(result, true);
    }

    /**
     * Enforces maxDisk, then creates a uniquely named temp file sized to capacity. Throws
     * OutOfMemoryError when the disk limit would be exceeded.
     */
    private static DataStream createDiskStream(long capacity) {
        DataStream diskStream = null;
        if (maxDisk == 0 || (getUsedDisk() + capacity) <= maxDisk) {
            try {
                String fileName;

                // Draws new ids until the combined path names no existing file, so an existing
                // file is never reused.
                do {
                    fileName = DefaultStorage.combine(tempDirectory, StringHelper.concatObjects(new String[]{ByteFormatter.nextId().toString(), ".tmp"}));
                } while (FileUtils.fileExists(fileName));

                diskStream = FileUtils.openStream(fileName);
                // Recorded before setLength so that if sizing fails, disposeDiskStream can still
                // find and delete the file.
                diskFiles.put(diskStream, fileName);
                diskStream.setLength(capacity);
            } catch (RuntimeException ex) {
                // Only RuntimeException is caught; the partially created file is removed before
                // rethrowing.
                if (diskStream != null) {
                    disposeDiskStream(diskStream);
                }
                throw ex;
            }
        }
        else {
            throw new OutOfMemoryError(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{capacity}));
        }
        return diskStream;
    }

    /**
     * Used for memory streams too; they have no map entry, so they are only disposed.
     */
    private static void disposeDiskStream(DataStream diskStream) {
        try {
            diskStream.dispose();
        } finally {
            // Runs in finally, so the temp file is deleted even when dispose throws. The identity
            // map matches only this exact stream object.
            String fileName = diskFiles.remove(diskStream);
            if (fileName != null) {
                new java.io.File(fileName).delete();
            }
        }
    }

    /**
     * Called from ManagedStream.dispose so disposed streams stop counting toward usage.
     */
    private static void unregister(ManagedStream stream) {
        streams.removeItem(stream);
    }

    /**
     * Compares the requested length with the last recorded one. Only growth is checked, and only
     * when reallocation is enabled; shrinking never triggers a move.
     */
    private static void checkReallocation(ManagedStream stream, long newLength) {
        long allocationDelta = newLength - stream.getLastLength();

        if (reallocationEnabled && (allocationDelta > 0)) {
            if (stream.getKind() == StorageKind.IN_MEMORY) {
                // Example: maxMemory 1000, 900 in use, growing a stream from 100 to 250 gives a
                // delta of 150, and 1050 > 1000, so the stream must move to disk.
                if ((maxMemory != 0) && ((getUsedMemory() + allocationDelta) > maxMemory)) {
                    // need to move the stream's data to disk
                    if ((maxDisk != 0) && ((getUsedDisk() + newLength) > maxDisk)) {
                        throw new OutOfMemoryError(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{allocationDelta}));
                    }
                    // Sized to the current length; the growth itself happens afterwards through
                    // the caller's write or setLength.
                    DataStream diskStream = createDiskStream(stream.getLength());
                    boolean error = true;
                    try {
                        // Saves the caller's position, then rewinds so the copy starts at byte 0.
                        long streamPosition = stream.getPosition();
                        stream.seek(0, 0);
                        copyStream(stream, diskStream);
                        diskStream.setPosition(0L);
                        // Disposes the old memory base and switches kind to ON_DISK, so future
                        // usage sums count this stream as disk.
                        stream.replaceBase(diskStream, StorageKind.ON_DISK);
                        // Puts the position back where the caller left it, so the pending write
                        // lands at the same offset.
                        diskStream.setPosition(streamPosition);
                        error = false;
                    }
                    finally {
                        // Deletes the new temp file if any step failed, leaving the memory base in
                        // place.
                        if (error) {
                            disposeDiskStream(diskStream);
                        }
                    }
                }
            }
            else {
                // A disk stream can only grow within maxDisk; here the delta is compared, since
                // its current size is already counted.
                if ((maxDisk != 0) && ((getUsedDisk() + allocationDelta) > maxDisk)) {
                    throw new OutOfMemoryError(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{allocationDelta}));
                }
            }
        }
    }

    /**
     * Copies the stream.
     *
     * @param source       the source.
     * @param destination  the destination.
     */
    private static void copyStream(DataStream source, DataStream destination) {
        // Copies the whole source in chunks of at most 8192 bytes.
        copyStream(source, destination, 8192, source.getLength());
    }

    /**
     * Copies the stream.
     *
     * @param source       the source.
     * @param destination  the destination.
     * @param bufferSize   the buffer size.
     * @param length       the length.
     */
    private static void copyStream(DataStream source, DataStream destination, int bufferSize, long length) {
        int read;
        // The buffer is no larger than what is left to copy, so 20000 bytes are moved as 8192,
        // 8192, then 3616.
        byte[] buffer = new byte[(int) MathUtils.min(bufferSize, length)];
        // Stops once length reaches 0, or when a read returns 0 or less.
        while ((length > 0) && (read = source.read(buffer, 0, MathUtils.min(buffer.length, (int) length))) > 0) {
            destination.write(buffer, 0, read);
            length -= read;
        }
    }

    /**
     * Integer kinds that tell the usage sums which limit a stream counts against.
     */
    private static final class StorageKind extends EnumBase {
        static final int IN_MEMORY = 0;
        static final int ON_DISK = 1;

        static {
            EnumBase.register(new StorageKind.StorageKindType());
        }

        private static final class StorageKindType extends TypeDescriptor {
            private StorageKindType() {
                super(StorageKind.class, Integer.class);
                addConstant("InMemory", IN_MEMORY);
                addConstant("OnDisk", ON_DISK);
            }
        }
    }

    /**
     * Internal class for storage stream management.
     */
    private static final class ManagedStream extends DataStream {
        /**
         * kind and baseStream both change when replaceBase moves the data to disk.
         */
        private int kind;
        /**
         * The length last accounted for in the usage totals; it is updated only after a write or
         * setLength succeeds.
         */
        private long lastLength;
        private DataStream baseStream;
        private boolean disposed;

        ManagedStream(DataStream baseStream, int kind) {

            this.baseStream = baseStream;
            this.kind = kind;
            this.lastLength = this.baseStream.getLength();
        }

        int getKind() {
            return kind;
        }

        long getLastLength() {
            return lastLength;
        }

        /**
         * Returns the length.
         */
        @Override
        public long getLength() {
            return baseStream.getLength();
        }

        /**
         * Returns a value indicating whether the stream can be read.
         */
        @Override
        public boolean canRead() {
            return baseStream.canRead();
        }

        /**
         * Returns a value indicating whether the stream can seek.
         */
        @Override
        public boolean canSeek() {
            return baseStream.canSeek();
        }

        /**
         * Returns a value indicating whether the stream can be written.
         */
        @Override
        public boolean canWrite() {
            return baseStream.canWrite();
        }

        /**
         * Returns the position of the base stream.
         */
        @Override
        public long getPosition() {
            return baseStream.getPosition();
        }

        /**
         * Sets the position of the base stream.
         */
        @Override
        public void setPosition(long value) {
            baseStream.setPosition(value);
        }

        /**
         * Returns a value indicating whether this instance is disposed.
         */
        public final boolean isDisposed() {
            return disposed;
        }

        /**
         * The old base is disposed before being replaced, so the caller must already have copied
         * its data out.
         */
        void replaceBase(DataStream newBase, int newKind) {
            disposeBaseStream();
            this.baseStream = newBase;
            this.kind = newKind;
        }

        /**
         * Writes the specified array.
         *
         * @param buffer  the buffer.
         * @param offset  the offset.
         * @param count   the count.
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
            int increment;

            // Invalid arguments count as no growth; the base stream's write then deals with them.
            if ((buffer == null) || (offset < 0) || (count < 0) || ((offset + count) > buffer.length)) {
                increment = 0;
            }
            else {
                increment = count;
            }

            // The stream only grows if the write extends past the end. At position 90, length 100
            // and 30 bytes, newLength is 120.
            long newLength = MathUtils.max(this.getPosition() + increment, this.getLength());
            // The check runs before the write, so a move to disk happens first and the data goes
            // to the new base.
            checkReallocation(this, newLength);
            baseStream.write(buffer, offset, count);
            // Recorded only after the base write returns, so a failed write leaves the totals
            // unchanged.
            lastLength = newLength;
        }

        /**
         * Writes the byte.
         *
         * @param value  the value.
         */
        @Override
        public void writeByte(byte value) {
            // Same accounting as write, with one byte.
            long newLength = MathUtils.max(this.getPosition() + 1, this.getLength());
            checkReallocation(this, newLength);
            baseStream.writeByte(value);
            lastLength = newLength;
        }

        /**
         * Flushes data.
         */
        @Override
        public void flush() {
            baseStream.flush();
        }

        @Override
        public int read(byte[] target, int offset, int count) {
            return baseStream.read(target, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return baseStream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // An unchanged length skips both the limit check and the accounting update.
            if (value != baseStream.getLength()) {
                checkReallocation(this, value);
                baseStream.setLength(value);
                lastLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            // Unregistering in finally keeps a failed base dispose from leaving the stream counted
            // in the usage totals.
            if (disposing) {
                try {
                    disposeBaseStream();
                } finally {
                    unregister(this);
                }
            }
            super.dispose(disposing);
        }

        /**
         * Goes through disposeDiskStream so that a disk base's temp file is deleted along with the
         * stream.
         */
        private void disposeBaseStream() {
            TempStreamManager.disposeDiskStream(baseStream);
            disposed = true;
        }
    }
}
