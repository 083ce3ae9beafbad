/*
 * Hands out streams held in memory or in temporary files according to a global storage mode. Each
 * stream is wrapped in a SpillableStream and kept in a static registry whose cached lengths give
 * the memory and disk totals. Every growing write or setLength goes through reserveSpace. When
 * swapping is enabled, reserveSpace enforces the disk limit and moves an in-memory stream into a
 * new temporary file once the memory limit would be exceeded. Temporary file paths are kept per
 * stream so disposal can delete the file. All of this state is static and shared by every caller.
 */
package com.belvovio.metadata.internal.c.a.s.internal.streams;

import com.belvovio.metadata.internal.imaging.shared.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.shared.core.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.FileStreams;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.SeekableStream;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.TempPaths;
import com.belvovio.metadata.internal.imaging.shared.core.ms.System.Guid;
import com.belvovio.metadata.internal.imaging.shared.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.shared.core.ms.System.StringHelper;

/**
 * Allocates streams backed by memory or by temporary files and keeps track of their sizes
 * against the configured memory and disk limits.
 */
public class StreamAllocator {

    /**
     * Returns the total length of the in-memory streams allocated through this class.
     *
     * @return Current memory used, by this class only.
     */
    public static long getMemoryUsed()
    {
        long res = 0;
        // Uses each registered stream's accounted cachedLength rather than asking the inner
        // stream.
        for (SpillableStream stream : streams)
        {
            // storage type 0: in memory
            if (stream.getStorageType() == 0)
                res += stream.getCachedLength();
        }
        return res;
    }

    /**
     * Returns the total length of the disk-backed streams allocated through this class.
     *
     * @return Current disk space used, by this class only.
     */
    public static long getDiskUsed()
    {
        long res = 0;
        for (SpillableStream stream : streams)
        {
            // storage type 1: on disk
            if (stream.getStorageType() == 1)
                res += stream.getCachedLength();
        }
        return res;
    }

    /**
     * Returns the limit for the in-memory streams in bytes; 0 means no limit.
     *
     * @return The current size of the in-memory stream limit.
     */
    public static int getMemoryLimit(){
        return memoryLimit;
    }

    /**
     * Returns the global storage mode for new streams.
     * 0 uses memory and switches to a disk file when the memory limit was reached.
     * 1 uses disk files only.
     * 2 uses memory only; an exception is thrown when the memory limit was reached.
     *
     * @return The global stream storage mode.
     */
    public static int getStorageMode() {
        return storageMode;
    }

    /**
     * Allocates a new stream of the given length according to the storage mode and the limits.
     *
     * @param length Length of the stream to be allocated.
     * @return The handle of the allocated stream.
     */
    public static StreamHandle createStream(long length)
    {
        SpillableStream stream = null;
        if (storageMode == 2 || storageMode == 0)
        {
            // Over the limit, mode 0 falls through to disk and mode 2 throws. A limit of 0 skips
            // the check.
            if (memoryLimit != 0 && getMemoryUsed() + length > memoryLimit)
            {
                if (storageMode == 2)
                    throw new ImageTooLargeException(
                            StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", length));
            }
            else
            {
                try
                {
                    // setLength goes through reserveSpace before the stream is registered, so the
                    // new stream's own length is not yet part of getMemoryUsed.
                    stream = new SpillableStream(new MemoryStream2(), 0);
                    stream.setLength(length);
                    streams.addItem(stream);
                }
                catch (RuntimeException ex)
                {
                    // A failed in-memory allocation is dropped; mode 0 then tries disk and mode 2
                    // rethrows. Only RuntimeException is caught, so OutOfMemoryError propagates.
                    if (stream != null)
                    {
                        stream.dispose();
                        stream = null;
                    }

                    if (storageMode == 2)
                        throw ex;
                }
            }
        }
        // Reached in mode 1, or in mode 0 when memory was over the limit or its allocation failed.
        if (stream == null && (storageMode == 1 || storageMode == 0))
        {

            SeekableStream inner = createDiskStream(length);
            try
            {
                stream = new SpillableStream(inner, 1);
                streams.addItem(stream);
            }
            catch (RuntimeException ex)
            {
                // The temporary file is released too, so a failed wrap leaves no file behind.
                if (stream != null)
                    stream.dispose();
                disposeDiskStream(inner);

                throw ex;
            }
        }
        return new StreamHandle(stream, true);
    }

    /**
     * Checks the disk limit against the full length, then draws random GUID names in tempDirectory
     * until one is not taken. The path is recorded before setLength, so a failing setLength still
     * deletes the file.
     */
    private static SeekableStream createDiskStream(long length)
    {
        SeekableStream inner = null;
        if (diskLimit != 0)
        {
            if (getDiskUsed() + length > diskLimit)
                throw new ImageTooLargeException(
                        StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", length));
        }
        try
        {
            String path;
            do
            {
                path = TempPaths.combine(tempDirectory, StringHelper.concat(Guid.newGuid().toString(), ".tmp"));
            } while (FileStreams.exists(path));

            inner = FileStreams.create(path);
            tempFiles.put(inner, path);
            inner.setLength(length);

            return inner;
        }
        catch (RuntimeException ex)
        {
            if (inner != null)
                disposeDiskStream(inner);

            throw ex;
        }
    }

    /**
     * Serves both storage types: a memory stream has no tempFiles entry, so only dispose runs. The
     * finally block deletes the file even if dispose throws.
     */
    private static void disposeDiskStream(SeekableStream inner)
    {
        try
        {
            inner.dispose();
        }
        finally
        {
            String path = tempFiles.remove(inner);
            if (path != null)
                new java.io.File(path).delete();
        }
    }

    private static void removeStream(SpillableStream stream) {
        streams.removeItem(stream);
    }

    /**
     * Accounts for growth before it happens. increase is measured against cachedLength, so equal
     * or smaller lengths do nothing; for example, cachedLength 100 and newLength 150 give 50. With
     * swapEnabled false, no limit is checked.
     */
    private static void reserveSpace(SpillableStream stream, long newLength)
    {
        long increase = newLength - stream.getCachedLength();
        if (swapEnabled && increase > 0)
        {

            if (stream.getStorageType() == 0)
            {
                // A spill moves the whole stream, so the disk check uses newLength rather than the
                // increase.
                if (getMemoryLimit() != 0 && getMemoryUsed() + increase > getMemoryLimit())
                {
                    // Move the in-memory content to a new disk file.
                    if (diskLimit != 0 && getDiskUsed() + newLength > diskLimit)
                        throw new ImageTooLargeException(
                                StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", increase));
                    // Content is copied from offset 0, and the caller's position is restored so
                    // the pending write lands at the same offset in the file. cachedLength carries
                    // over, so the moved bytes now count as disk usage.
                    SeekableStream diskStream = createDiskStream(stream.getLength());
                    try
                    {
                        long position = stream.getPosition();

                        stream.seek(0, 0);
                        copyStream(stream, diskStream);
                        diskStream.setPosition(0);
                        stream.switchStorage(diskStream, 1);
                        diskStream.setPosition(position);
                    }
                    catch (RuntimeException ex)
                    {
                        disposeDiskStream(diskStream);

                        throw ex;
                    }
                }
                else
                    return;
            }
            else
            {
                // A disk stream only needs its increase to fit under the disk limit.
                if (diskLimit != 0)
                {
                    if (getDiskUsed() + increase > diskLimit)
                        throw new ImageTooLargeException(
                                StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", increase));
                }
            }
        }
    }

    private static void copyStream(SeekableStream source, SeekableStream destination)
    {
        // Copies getLength bytes from the source's current position in 4096-byte chunks;
        // reserveSpace seeks to 0 first.
        copyBuffered(source, destination, 0x1000, source.getLength());
    }

    private static void copyBuffered(SeekableStream source, SeekableStream destination, int bufferSize, long length)
    {
        // The buffer is no larger than length; for length 0 the loop never runs. Copying also
        // stops when read returns 0 or less.
        byte[] buffer = new byte[(int)Math.min(bufferSize, length)];
        int read;
        while (length > 0 && (read = source.read(buffer, 0, (int)MathHelper.min(buffer.length, length))) > 0)
        {
            destination.write(buffer, 0, read);
            length -= read;
        }
    }

    /**
     * Delegates I/O to a swappable inner stream, with storageType 0 for memory and 1 for disk.
     * cachedLength is the length the allocator has accounted for, updated only after a growing
     * operation succeeds.
     */
    private static final class SpillableStream extends SeekableStream
    {
        public SpillableStream(SeekableStream inner, int storageType)
        {
            this.innerStream = inner;
            this.storageType = storageType;
            this.cachedLength = this.innerStream.getLength();
        }

        private int storageType;

        public int getStorageType() {
            return storageType;
        }

        private long cachedLength;

        public long getCachedLength() {
            return cachedLength;
        }

        @Override
        public long getLength() {
            return innerStream.getLength();
        }


        @Override
        public boolean canRead()
        {
            return innerStream.canRead();
        }


        @Override
        public boolean canSeek()
        {
            return innerStream.canSeek();
        }

        @Override
        public boolean canWrite()
        {
            return innerStream.canWrite();
        }


        @Override
        public long getPosition()
        {
            return innerStream.getPosition();
        }

        @Override
        public void setPosition(long value)
        {
            innerStream.setPosition(value);
        }


        private SeekableStream innerStream;
        /**
         * The old inner stream is disposed, and its file deleted if it had one; cachedLength stays
         * as it was.
         */
        public void switchStorage(SeekableStream inner, int storageType)
        {
            disposeInner();
            this.innerStream = inner;
            this.storageType = storageType;
        }


        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            // Invalid arguments are counted as zero bytes when reserving space.
            int validCount = ((buffer != null) && (offset >= 0) && (count >= 0) && ((offset + count) <= buffer.length)) ? count : 0;
            // Example: position 90, length 100 and count 20 give newLength 110. Space is reserved
            // before writing, so any spill to disk happens first.
            long increase = getPosition() + validCount;
            long newLength = MathHelper.max(increase, getLength());
            reserveSpace(this, newLength);
            innerStream.write(buffer, offset, count);
            // Set only after the inner write succeeds, so a failed write leaves the accounted
            // length unchanged.
            cachedLength = newLength;
        }


        @Override
        public void writeByte(byte value)
        {
            long increase = getPosition() + 1;
            long newLength = MathHelper.max(increase, getLength());
            reserveSpace(this, newLength);
            innerStream.writeByte(value);
            cachedLength = newLength;
        }

        @Override
        public void flush() {
            innerStream.flush();
        }


        @Override
        public int read(byte[] buffer, int offset, int count)
        {
            return innerStream.read(buffer, offset, count);
        }


        @Override
        public long seek(long offset, int origin)
        {
            return innerStream.seek(offset, origin);
        }


        @Override
        public void setLength(long value)
        {
            // A smaller value gives reserveSpace a negative increase, which it ignores.
            if (value != innerStream.getLength())
            {
                reserveSpace(this, value);

                innerStream.setLength(value);
                cachedLength = value;
            }
        }


        @Override
        protected void dispose(boolean disposing)
        {
            if (disposing)
            {
                try
                {
                    // The finally step removes the stream from the registry even if inner disposal
                    // throws, so it stops counting toward the totals.
                    disposeInner();
                }
                finally
                {
                    removeStream(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeInner()
        {
            StreamAllocator.disposeDiskStream(innerStream);
        }
    }

    /**
     * Every stream created by createStream until it is disposed; the usage totals are summed over
     * this list.
     */
    private static final ItemList<SpillableStream> streams = new ItemList<SpillableStream>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private static final java.util.Map<SeekableStream, String> tempFiles = new java.util.IdentityHashMap<SeekableStream, String>();

    /**
     * For memoryLimit and diskLimit, 0 disables the check.
     */
    private static int memoryLimit;
    private static int diskLimit;
    private static int storageMode;
    private static String tempDirectory = TempPaths.getTempPath();
    /**
     * When false, reserveSpace neither spills nor checks limits, so streams can grow past them
     * after creation.
     */
    private static boolean swapEnabled;
}
