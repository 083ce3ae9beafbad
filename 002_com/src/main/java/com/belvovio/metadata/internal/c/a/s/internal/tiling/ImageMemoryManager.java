package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.Operators;
import com.belvovio.metadata.internal.c.a.s.internal.io.FileStreams;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.PathUtil;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.testing.FaultInjection;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Provides control over image reallocation by changing the way how image data is stored.
 * Storage kinds: 0 - memory, 1 - disk. Allocation priorities: 0 - memory with disk fallback,
 * 1 - disk only, 2 - memory only.
 */
public class ImageMemoryManager
{
    private static final ItemList<SwitchableStream> allocations = new ItemList<SwitchableStream>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private static final java.util.Map<SeekableStream, String> tempFiles = new java.util.IdentityHashMap<SeekableStream, String>();
    private static String tempDirectory = PathUtil.getTempPath();
    private static int memoryLimit;
    private static int diskLimit;
    private static boolean swapEnabled;

    /**
     * Gets how much memory (in bytes) is currently used by image allocations.
     */
    public static long getMemoryUsage()
    {
        // This sums the tracked lengths of memory-backed allocations by scanning the whole list,
        // so every limit check costs one pass over all allocations.
        long memoryUsage = 0;
        Iterator iterator = ImageMemoryManager.allocations.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                SwitchableStream allocation = (SwitchableStream) iterator.next();
                if (allocation.getStorageKind() == 0)
                {
                    memoryUsage += allocation.getKnownLength();
                }
            }
        }
        finally
        {
            if (Operators.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        return memoryUsage;
    }

    /**
     * Gets how much disk is currently used by image allocations.
     */
    public static long getDiskUsage()
    {
        long diskUsage = 0;
        Iterator iterator = ImageMemoryManager.allocations.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                SwitchableStream allocation = (SwitchableStream) iterator.next();
                if (allocation.getStorageKind() == 1)
                {
                    diskUsage += allocation.getKnownLength();
                }
            }
        }
        finally
        {
            if (Operators.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        return diskUsage;
    }

    /**
     * Gets the maximal memory limit (in bytes) that can be used for storing images.
     * Zero means unlimited memory usage.
     */
    public static int getMemoryLimit()
    {
        return memoryLimit;
    }

    /**
     * Allocates a stream for writing to the underlying memory or disk file storage
     * according to the supported settings.
     *
     * @param length The size of storage in bytes.
     * @return A new instance of writeable stream with backing storage to write data.
     */
    public static TiffStreamWriter allocate(final long length)
    {
        // defaultStorage is never assigned, so it stays 0, which means memory first with disk
        // fallback.
        return ImageMemoryManager.allocate(length, ImageMemoryManager.defaultStorage);
    }

    private static int defaultStorage;

    private static TiffStreamWriter allocate(final long length, final int priority)
    {
        SwitchableStream allocation = null;
        SeekableStream backingStream = null;

        // Try to allocate in memory
        if (priority == 2 || priority == 0)
        {
            // A zero limit means unlimited. For example, with limit 1000, usage 800 and length
            // 300, the total of 1100 exceeds the limit, so priority 0 goes to disk and priority 2
            // throws.
            if (ImageMemoryManager.memoryLimit == 0 || ImageMemoryManager.getMemoryUsage() + length <= ImageMemoryManager.memoryLimit)
            {
                try
                {
                    allocation = new SwitchableStream(new MemoryStream2(), 0);
                    allocation.setLength(length);
                    // The allocation is registered only after setLength succeeds. It is therefore
                    // not counted while its own size is being set, and a failed setLength never
                    // leaves it in the list.
                    ImageMemoryManager.allocations.addItem(allocation);
                }
                catch (RuntimeException e)
                {
                    if (allocation != null)
                    {
                        allocation.dispose();
                        allocation = null;
                    }

                    // Memory-only requests rethrow; priority 0 swallows the failure and falls
                    // through to disk.
                    if (priority == 2)
                    {
                        throw e;
                    }
                }
            }
            else if (priority == 2)
            {
                throw new ImageTooLargeException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", length));
            }
        }

        // Fall back to the disk if the memory allocation did not happen and it is allowed
        if (allocation == null && (priority == 1 || priority == 0))
        {
            backingStream = ImageMemoryManager.allocateDisk(length);

            try
            {
                allocation = new SwitchableStream(backingStream, 1);
                ImageMemoryManager.allocations.addItem(allocation);
            }
            catch (RuntimeException e)
            {
                if (allocation != null)
                {
                    allocation.dispose();
                }

                ImageMemoryManager.disposeDisk(backingStream);

                throw e;
            }
        }

        return new TiffStreamWriter(allocation, true);
    }

    private static SeekableStream allocateDisk(final long length)
    {
        if (ImageMemoryManager.diskLimit != 0 && ImageMemoryManager.getDiskUsage() + length > ImageMemoryManager.diskLimit)
        {
            throw new ImageTooLargeException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", length));
        }

        SeekableStream backingStream = null;

        String path = null;
        try
        {
            do
            {
                // Random names are drawn until one is not already on disk, so an existing file is
                // not reused.
                path = PathUtil.combine(ImageMemoryManager.tempDirectory, StringHelper.concatAll(Guid.newGuid().toString(), ".tmp"));
            }
            while (FileStreams.exists(path));

            backingStream = FileStreams.openFile(path);
            ImageMemoryManager.tempFiles.put(backingStream, path);
            backingStream.setLength(length);
            return backingStream;
        }
        catch (RuntimeException e)
        {
            if (backingStream != null)
            {
                ImageMemoryManager.disposeDisk(backingStream);
            }

            throw e;
        }
    }

    private static void disposeDisk(final SeekableStream backingStream)
    {
        try
        {
            backingStream.dispose();
        }
        finally
        {
            String path = ImageMemoryManager.tempFiles.remove(backingStream);
            if (path != null)
            {
                new java.io.File(path).delete();
            }
        }
    }

    private static void removeAllocation(final SwitchableStream allocation)
    {
        ImageMemoryManager.allocations.removeItem(allocation);
    }

    private static void resizeAllocation(final SwitchableStream allocation, final long newSize)
    {
        // The delta is measured from the tracked length, not the backing length. For example, with
        // a known length of 100 and a new size of 110, the delta is 10, and usage plus 10 is what
        // gets checked.
        final long delta = newSize - allocation.getKnownLength();
        // With swapping off, growth is never checked against either limit; only the allocate paths
        // enforce them.
        if (ImageMemoryManager.swapEnabled)
        {
            if (delta > 0)
            {
                if (allocation.getStorageKind() == 0)
                {
                    // Attempt to reallocate to disk if increasing memory stream
                    if (ImageMemoryManager.getMemoryLimit() != 0 && ImageMemoryManager.getMemoryUsage() + delta > ImageMemoryManager.getMemoryLimit())
                    {
                        if (ImageMemoryManager.diskLimit != 0 && ImageMemoryManager.getDiskUsage() + newSize > ImageMemoryManager.diskLimit)
                        {
                            throw new ImageTooLargeException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", delta));
                        }
                        final SeekableStream diskStream = ImageMemoryManager.allocateDisk(allocation.getLength());

                        try
                        {
                            // Step 1. Remember current position and write all data from the memory to the disk
                            final long currentPosition = allocation.getPosition();
                            // Seek to the beginning
                            allocation.seek(0, 0);
                            // The position was saved before copying from offset 0. switchBacking
                            // disposes the memory stream, so the copy must be complete before the
                            // switch.
                            ImageMemoryManager.copyStream(allocation, diskStream);

                            // Step 2. Move position back and switch backing engine.
                            if (FaultInjection.isFailureSimulated())
                            {
                                // A simulated failure here comes after the copy but before the
                                // switch, so the allocation stays memory-backed and the disk
                                // stream is discarded below.
                                throw new DuplicateElementException("Simulating rellocation failed situation.");
                            }

                            diskStream.setPosition(0);
                            allocation.switchBacking(diskStream, 1);
                            // This restores the saved offset, so the pending write continues where
                            // it would have in memory.
                            diskStream.setPosition(currentPosition);
                        }
                        catch (RuntimeException e)
                        {
                            // Only the new disk stream is released. The allocation keeps its
                            // memory backing, and the exception reaches the caller before any
                            // bytes are written.
                            ImageMemoryManager.disposeDisk(diskStream);
                            throw e;
                        }
                    }
                }
                else
                {
                    // Disk-backed allocation: enforce the disk limit
                    if (ImageMemoryManager.diskLimit != 0 && ImageMemoryManager.getDiskUsage() + delta > ImageMemoryManager.diskLimit)
                    {
                        throw new ImageTooLargeException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", delta));
                    }
                }
            }
        }
    }

    private static void copyStream(final SeekableStream source, final SeekableStream dest)
    {
        ImageMemoryManager.copyData(source, dest, 4096, source.getLength());
    }

    private static void copyData(final SeekableStream source, final SeekableStream dest, final int bufferSize, long count)
    {
        // The buffer is no larger than count, so small copies allocate little, and a count of 0
        // gives an empty buffer with no reads. For example, 10000 bytes copy as 4096, 4096 and
        // 1808.
        final byte[] buffer = new byte[(int) MathHelper.minValue(bufferSize, count)];
        while (count > 0)
        {
            final int read = source.read(buffer, 0, (int) MathHelper.minValue(buffer.length, count));
            // The loop stops early if the source ends before count bytes. The destination then
            // holds fewer bytes, and no error is raised.
            if (read <= 0)
            {
                break;
            }

            dest.write(buffer, 0, read);
            count -= read;
        }
    }

    private static final class SwitchableStream
            extends SeekableStream
    {
        private SeekableStream backingStream;

        public final int getStorageKind()
        {
            return storageKind;
        }

        private int storageKind;

        public final long getKnownLength()
        {
            return knownLength;
        }

        private long knownLength;

        public SwitchableStream(final SeekableStream backingStream, final int storageKind)
        {
            this.backingStream = backingStream;
            this.storageKind = storageKind;
            knownLength = this.backingStream.getLength();
        }

        /**
         * Gets the length in bytes of the stream.
         */
        @Override
        public long getLength()
        {
            return this.backingStream.getLength();
        }

        /**
         * Gets a value indicating whether the current stream supports reading.
         */
        @Override
        public boolean canRead()
        {
            return this.backingStream.canRead();
        }

        /**
         * Gets a value indicating whether the current stream supports seeking.
         */
        @Override
        public boolean canSeek()
        {
            return this.backingStream.canSeek();
        }

        /**
         * Gets a value indicating whether the current stream supports writing.
         */
        @Override
        public boolean canWrite()
        {
            return this.backingStream.canWrite();
        }

        /**
         * Gets the position within the current stream.
         */
        @Override
        public long getPosition()
        {
            return this.backingStream.getPosition();
        }

        @Override
        public void setPosition(final long value)
        {
            this.backingStream.setPosition(value);
        }

        public final void switchBacking(final SeekableStream stream, final int kind)
        {
            // The old backing is disposed before the new one is installed, so its data must
            // already be copied.
            this.disposeBacking();
            this.backingStream = stream;
            this.storageKind = kind;
        }

        /**
         * Writes a sequence of bytes to the current stream and advances the current position
         * within this stream by the number of bytes written.
         */
        @Override
        public void write(final byte[] buffer, final int offset, final int count)
        {
            int countToWrite = count;
            // Invalid arguments count as a zero-byte write for accounting only; the backing write
            // below still receives the original arguments.
            if (buffer == null || offset < 0 || countToWrite < 0 || offset + countToWrite > buffer.length)
            {
                countToWrite = 0;
            }

            final long newLength = MathHelper.maxValue(this.getPosition() + countToWrite, this.getLength());
            // Accounting runs before the bytes land. A limit failure therefore leaves the data and
            // knownLength untouched, and any swap to disk happens before the write. For example,
            // position 90, count 20 and length 100 give a newLength of 110.
            ImageMemoryManager.resizeAllocation(this, newLength);

            this.backingStream.write(buffer, offset, count);

            // knownLength changes only after the backing write returns, so the usage totals never
            // include bytes whose write threw.
            this.knownLength = newLength;
        }

        /**
         * Writes the specified byte value to the data stream.
         */
        @Override
        public void writeByte(final byte value)
        {
            final long newLength = MathHelper.maxValue(this.getPosition() + 1, this.getLength());
            ImageMemoryManager.resizeAllocation(this, newLength);

            this.backingStream.writeByte(value);

            this.knownLength = newLength;
        }

        /**
         * Clears all stream buffers and writes any buffered data to the underlying memory device.
         */
        @Override
        public void flush()
        {
            this.backingStream.flush();
        }

        /**
         * Reads a sequence of bytes from the current stream and advances the position of the
         * current stream by the number of bytes read.
         *
         * @return Count of bytes actually readed.
         */
        @Override
        public int read(final byte[] buffer, final int offset, final int count)
        {
            return this.backingStream.read(buffer, offset, count);
        }

        /**
         * Sets the position within the current stream to a specified value relative to the origin.
         *
         * @return Current position.
         */
        @Override
        public long seek(final long offset, final int origin)
        {
            return this.backingStream.seek(offset, origin);
        }

        /**
         * Sets the length in bytes of the stream.
         */
        @Override
        public void setLength(final long value)
        {
            // Equal lengths skip accounting entirely. Otherwise the limit check or swap runs
            // before the backing length changes.
            if (value != this.backingStream.getLength())
            {
                ImageMemoryManager.resizeAllocation(this, value);
                this.backingStream.setLength(value);
                this.knownLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing)
        {
            if (disposing)
            {
                try
                {
                    this.disposeBacking();
                }
                finally
                {
                    // Unregistering sits in finally, so the allocation leaves the usage totals
                    // even if disposing the backing stream throws.
                    ImageMemoryManager.removeAllocation(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeBacking()
        {
            ImageMemoryManager.disposeDisk(this.backingStream);
        }

    }
}
