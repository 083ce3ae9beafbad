/*
 * Hands out temporary streams held either in memory (storage type 0) or in temp files on disk
 * (storage type 1), keeping the byte total of each kind within its limit, where a limit of 0 means
 * unlimited. allocate picks the storage from mode: 2 uses only memory, 1 only disk, and 0 tries
 * memory first and falls back to disk. Streams it creates are SpillableStream wrappers registered
 * in a shared static list, and both totals are recomputed from that list on each query. With
 * swapEnabled set, growth that would push a memory stream over the limit moves its content to a
 * new temp file.
 */
package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.LimitExceededException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.Identifiers;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.fileio.AbsFunction;
import com.belvovio.metadata.internal.c.a.psd.internal.fileio.FileOperations;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.collections.Generic.ItemList;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.MemoryStream;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

public class TempStorage {

    private static int memoryLimit;
    private static int diskLimit;
    private static int mode;
    private static String tempDirectory = AbsFunction.getTempPath();
    private static boolean swapEnabled;

    /**
     * Holds every live SpillableStream created by allocate; entries leave only through unregister
     * during disposal.
     */
    private static final ItemList<TempStorage.SpillableStream> allocations = new ItemList<TempStorage.SpillableStream>();

    /**
     * Temp file names of the disk streams, so each file can be deleted once its stream is disposed.
     */
    private static final Map<Stream2, String> tempFileNames = new IdentityHashMap<Stream2, String>();

    /**
     * The finally block removes the map entry and deletes the file even when dispose throws;
     * streams with no recorded name, such as memory streams, are only disposed.
     */
    private static void releaseStream(Stream2 stream) {
        try {
            stream.dispose();
        } finally {
            String fileName = tempFileNames.remove(stream);
            if (fileName != null)
                new File(fileName).delete();
        }
    }

    // Tracks the memory allocations.

    /**
     * Gets the allocated memory size.
     */
    public static long getMemoryAllocated() {
        long result = 0;
        for (TempStorage.SpillableStream stream : allocations) {
            // Sums the tracked length, the size last reserved, rather than the backing length,
            // scanning all allocations on each call.
            if (stream.getStorageType() == 0)
                result += stream.getTrackedLength();
        }
        return result;
    }

    /**
     * Gets the allocated disk size.
     */
    public static long getDiskAllocated() {
        long result = 0;
        for (TempStorage.SpillableStream stream : allocations) {
            if (stream.getStorageType() == 1)
                result += stream.getTrackedLength();
        }
        return result;
    }

    public static int getMemoryLimitValue() {
        return memoryLimit;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Allocates the specified size.
     *
     * @param size The size.
     * @return The result of allocation.
     */
    public static ManagedStream allocate(long size) {
        TempStorage.SpillableStream result = null;
        if (mode == 2 || mode == 0) {
            // In mode 0, a request over the memory limit skips this branch and reaches the disk
            // branch below with result still null.
            if (memoryLimit == 0 || (getMemoryAllocated() + size) <= memoryLimit) {
                try {
                    result = new TempStorage.SpillableStream(new MemoryStream(), 0);
                    result.setLength(size);
                    allocations.addItem(result);
                } catch (RuntimeException ex) {
                    if (result != null) {
                        result.dispose();
                        result = null;
                    }
                    if (mode == 2)
                        throw ex;
                }
            } else if (mode == 2)
                throw new LimitExceededException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{size}));
        }
        if (result == null && (mode == 1 || mode == 0)) {
            Stream2 backingStream = allocateOnDisk(size);
            try {
                result = new TempStorage.SpillableStream(backingStream, 1);
                allocations.addItem(result);
            } catch (RuntimeException ex) {
                if (result != null)
                    result.dispose();
                // The backing temp stream is released as well, which deletes its file, before the
                // exception propagates.
                releaseStream(backingStream);
                throw ex;
            }
        }
        return new ManagedStream(result, true);
    }

    private static Stream2 allocateOnDisk(long size) {
        Stream2 tempStream = null;
        if (diskLimit == 0 || (getDiskAllocated() + size) <= diskLimit) {
            Stream2 result = null;
            try {
                String tempFileName = null;
                do {
                    // A fresh identifier is tried until no file with that name exists
                    tempFileName = AbsFunction.combinePath(tempDirectory, StringHelper.concat(new String[]{Identifiers.newIdentifier().toString(), ".tmp"}));
                } while (FileOperations.fileExists(tempFileName));
                result = FileOperations.create(tempFileName);
                // The name is recorded before setLength, so if setLength throws, releaseStream in
                // the catch can still find and delete the new file.
                tempFileNames.put(result, tempFileName);
                tempStream = result;
                result.setLength(size);
            } catch (RuntimeException ex) {
                if (result != null)
                    releaseStream(result);
                throw ex;
            }
        } else {
            throw new LimitExceededException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{size}));
        }
        return tempStream;
    }

    private static void unregister(TempStorage.SpillableStream spillableStream) {
        allocations.removeItem(spillableStream);
    }

    private static void adjustAllocation(TempStorage.SpillableStream streamToWrite, long newLength) {
        // lengthChange is measured against the tracked length, not the backing length; nothing is
        // checked when swapEnabled is false or the stream does not grow, so shrinking never
        // throws.
        long lengthChange = newLength - streamToWrite.getTrackedLength();
        if (swapEnabled && lengthChange > 0) {
            if (streamToWrite.getStorageType() == 0) {
                // Example: with a limit of 1000 and 900 bytes tracked in memory, growing a stream
                // by 100 still fits, while growing it by 101 moves it to disk.
                if (TempStorage.getMemoryLimitValue() == 0 || ((TempStorage.getMemoryAllocated() + lengthChange) <= TempStorage.getMemoryLimitValue())) {
                    // still fits into the memory limit
                } else {
                    // transfer to disk
                    if (diskLimit != 0 && TempStorage.getDiskAllocated() + newLength > diskLimit)
                        throw new LimitExceededException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{lengthChange}));
                    // The disk check above uses the full newLength because the whole stream moves,
                    // while the new file starts at the current length; the caller sets the tracked
                    // length after its own write.
                    Stream2 tempDiskStream = allocateOnDisk(streamToWrite.getLength());
                    try {
                        // The position is saved before seek(0L, 0) and copyStream, then restored
                        // on the disk stream once it becomes the backing, so the caller's write
                        // lands at the same offset.
                        long streamPos = streamToWrite.getPosition();
                        streamToWrite.seek(0L, 0);
                        TempStorage.copyStream(streamToWrite, tempDiskStream);
                        tempDiskStream.setPosition(0L);
                        // swapBacking disposes the memory stream and switches the storage type to
                        // 1, so from here on the stream counts toward the disk total.
                        streamToWrite.swapBacking(tempDiskStream, 1);
                        tempDiskStream.setPosition(streamPos);
                    } catch (RuntimeException ex) {
                        releaseStream(tempDiskStream);
                        throw ex;
                    }
                }
            } else {
                // A stream already on disk only needs its growth to fit under the disk limit.
                if (diskLimit == 0 || TempStorage.getDiskAllocated() + lengthChange <= diskLimit) {
                } else
                    throw new LimitExceededException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{lengthChange}));
            }
        }
    }

    private static void copyStream(Stream2 input, Stream2 output) {
        // copies the whole input using a 4 KB buffer
        copyStreamBuffered(input, output, 4096, input.getLength());
    }

    private static void copyStreamBuffered(Stream2 input, Stream2 output, int bufferSize, long streamLength) {
        // The buffer is never larger than the data; with full reads, 10000 bytes are copied as
        // 4096, 4096 and 1808, and a length of 0 copies nothing.
        byte[] buffer = new byte[(int) Math.min(bufferSize, streamLength)];
        long currentLength = streamLength;
        int count;
        while (currentLength > 0 && (count = input.read(buffer, 0, (int) MathHelper.min(buffer.length, currentLength))) > 0) {
            output.write(buffer, 0, count);
            currentLength -= count;
        }
    }

    private final static class SpillableStream extends Stream2 {

        /**
         * trackedLength is the size this stream has reserved in the totals, updated only after a
         * write or resize succeeds.
         */
        private long trackedLength;
        private int storageType;
        private Stream2 backingStream;

        public SpillableStream(Stream2 backingStream, int storageType) {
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

        public void swapBacking(Stream2 newBackingStream, int newStorageType) {
            disposeBacking();
            this.backingStream = newBackingStream;
            this.storageType = newStorageType;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // invalid arguments reserve nothing; the backing stream reports them
            int reservedCount = count;
            if (buffer == null || offset < 0 || count < 0 || ((offset + count) > buffer.length))
                reservedCount = 0;

            // Example: at position 90 of a 100-byte stream, writing 20 bytes reserves max(110,
            // 100) = 110; a write inside the current length reserves nothing new.
            long reservedLength = MathHelper.max(getPosition() + reservedCount, getLength());
            // Reservation runs before the write, so a memory stream over the limit is moved to
            // disk first and the bytes go to the new backing.
            adjustAllocation(this, reservedLength);
            this.backingStream.write(buffer, offset, count);
            this.trackedLength = reservedLength;
        }

        @Override
        public void writeByte(byte value) {
            long reservedLength = MathHelper.max(getPosition() + 1, getLength());
            adjustAllocation(this, reservedLength);
            this.backingStream.writeByte(value);
            this.trackedLength = reservedLength;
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
            // Setting the current length does nothing; shrinking passes through adjustAllocation
            // without checks but still lowers the tracked length.
            if (value != this.backingStream.getLength()) {
                adjustAllocation(this, value);
                this.backingStream.setLength(value);
                this.trackedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                // unregister runs in finally so the stream leaves the totals even when disposing
                // its backing stream throws.
                try {
                    disposeBacking();
                } finally {
                    TempStorage.unregister(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeBacking() {
            // Encapsulate backing stream disposing logic
            TempStorage.releaseStream(this.backingStream);
        }
    }
}
