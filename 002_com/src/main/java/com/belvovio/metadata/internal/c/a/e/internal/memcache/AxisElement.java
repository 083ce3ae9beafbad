/*
 * Tracks every cache buffer it hands out and keeps the total size held in memory and on disk
 * within configured limits. allocate picks a backing by mode, either an in-memory stream or a
 * uniquely named temporary file, and wraps it in a CacheStream registered in liveStreams. Each
 * write or setLength on a CacheStream calls checkReallocate before touching the backing. That
 * check may reject growth or move the bytes from memory to a new temp file. Disposing a
 * CacheStream disposes its backing, deletes any temp file and removes the stream from liveStreams,
 * so the usage totals shrink.
 */
package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.shaded.lib.core.internal.common.Guid;
import com.belvovio.metadata.internal.shaded.lib.core.internal.common.MathHelper;
import com.belvovio.metadata.internal.shaded.lib.core.internal.common.StringHelper;
import com.belvovio.metadata.internal.shaded.lib.core.internal.files.PathHelper;
import com.belvovio.metadata.internal.shaded.lib.core.internal.files.PathUtil;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.shaded.lib.core.system.exceptions.LimitExceededException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.shaded.lib.core.system.io.MemoryStream;

public class AxisElement
{
    /**
     * Every CacheStream allocated and not yet disposed; the usage getters sum over this list, so
     * an entry left here keeps counting against the limits.
     */
    private final static List2<CacheStream> liveStreams = new List2<>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private final static java.util.Map<ByteStream, String> tempFiles = new java.util.IdentityHashMap<>();

    /**
     * Byte limits for the memory and disk totals; 0 means no limit, since every check tests for
     * nonzero first.
     */
    private static int memoryLimit;
    private static int diskLimit;
    // 0 = memory, falling back to disk; 1 = disk only; 2 = memory only
    private static int mode;
    private static String tempDir = PathUtil.getTempPath();
    /**
     * When false, checkReallocate lets streams grow with no limit check or migration; allocate
     * still checks limits regardless.
     */
    private static boolean enforceLimits;

    /**
     * Sums lastLength rather than the live length of memory streams, so growth counts only after
     * it has passed checkReallocate and been written.
     */
    public static long getMemoryUsage()
    {
        long result = 0;
        for (CacheStream stream : liveStreams)
        {
            if (stream.getKind() == 0)
                result += stream.getLastLength();
        }
        return result;
    }

    public static long getDiskUsage()
    {
        long result = 0;
        for (CacheStream stream : liveStreams)
        {
            if (stream.getKind() == 1)
                result += stream.getLastLength();
        }
        return result;
    }

    public static int getMemoryLimit()
    {
        return memoryLimit;
    }

    public static int getMode()
    {
        return mode;
    }


    /**
     * Returns a new registered stream of the given length. With memoryLimit 1000, 800 bytes in use
     * and size 300, the total 1100 exceeds the limit: mode 2 throws, while mode 0 skips memory and
     * takes the disk path below.
     */
    public static StreamSource allocate(long size)
    {
        CacheStream stream = null;
        if (mode == 2 || mode == 0)
        {
            if (memoryLimit != 0 && (getMemoryUsage() + size) > memoryLimit)
            {
                if (mode == 2)
                    throw new LimitExceededException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[] {size}));
            }
            else
            {
                try
                {
                    stream = new CacheStream(new MemoryStream(), 0);
                    stream.setLength(size);
                    liveStreams.addItem(stream);
                }
                catch (RuntimeException ex)
                {
                    // A failed memory stream is disposed here so it does not stay listed; in mode
                    // 0 the failure is swallowed and the disk path runs instead.
                    if (stream != null)
                    {
                        stream.dispose();
                        stream = null;
                    }

                    if (mode == 2)
                        throw ex;
                }
            }
        }

        // Reached with stream null in mode 1, or in mode 0 when memory was over its limit or
        // failed.
        if (stream == null && (mode == 1 || mode == 0))
        {
            ByteStream handle = allocateOnDisk(size);
            try
            {
                stream = new CacheStream(handle, 1);
                liveStreams.addItem(stream);
            }
            catch (RuntimeException ex)
            {
                // Disposing the wrapper already releases the handle; the following disposeOnDisk
                // covers the case where the wrapper was never built, and finds no map entry the
                // second time.
                if (stream != null)
                    stream.dispose();
                disposeOnDisk(handle);
                throw ex;
            }
        }

        return new StreamSource(stream, true);
    }


    /**
     * Checks the disk limit, then creates a temp file under tempDir with a random GUID name,
     * retrying while a file of that name exists.
     */
    private static ByteStream allocateOnDisk(long size)
    {
        ByteStream result = null;
        if (diskLimit != 0 && (getDiskUsage() + size) > diskLimit)
            throw new LimitExceededException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[] {size}));

        String tempFile = null;
        try
        {
            do
            {
                tempFile = PathUtil.combine(tempDir, StringHelper.concatStrings(new String[] {Guid.newGuid().toString(), ".tmp"}));
            }
            while (PathHelper.exists(tempFile));
            result = PathHelper.create(tempFile);
            // The path is recorded before setLength so that if sizing fails, disposeOnDisk below
            // can still find and delete the file.
            tempFiles.put(result, tempFile);
            result.setLength(size);
            return result;
        }
        catch (RuntimeException ex)
        {
            if (result != null)
                disposeOnDisk(result);
            throw ex;
        }
    }

    /**
     * Used for memory backings too: they have no tempFiles entry, so only dispose runs. The
     * finally removes the entry and deletes the file even if dispose throws; a failed delete is
     * ignored.
     */
    private static void disposeOnDisk(ByteStream handle)
    {
        try
        {
            handle.dispose();
        }
        finally
        {
            String tempFile = tempFiles.remove(handle);
            if (tempFile != null)
                new java.io.File(tempFile).delete();
        }
    }


    private static void unregister(CacheStream stream)
    {
        liveStreams.removeItem(stream);
    }

    /**
     * Runs before the backing grows to size bytes. deltaSize is measured from lastLength, so
     * shrinking or rewriting inside the current length never checks limits.
     */
    private static void checkReallocate(CacheStream stream, long size)
    {
        long deltaSize = size - stream.getLastLength();
        if (enforceLimits && deltaSize > 0)
        {
            if (stream.getKind() == 0)
            {
                // Example: memoryLimit 1000, usage 900 including this stream's 400; growing to 500
                // gives 900 + 100, not over, so it stays in memory, while growing to 501 moves it
                // to disk.
                if (getMemoryLimit() != 0 && (getMemoryUsage() + deltaSize) > getMemoryLimit())
                {
                    // move the in-memory content to a disk-backed stream
                    if (diskLimit != 0 && (getDiskUsage() + size) > diskLimit)
                        throw new LimitExceededException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[] {deltaSize}));
                    // The new file takes the current length; the caller's write or setLength then
                    // grows it on the disk backing.
                    ByteStream handle = allocateOnDisk(stream.getLength());
                    try
                    {
                        // Content is copied from offset 0 and the caller's position is restored on
                        // the new backing, so the pending write lands where it would have in
                        // memory.
                        long position = stream.getPosition();
                        stream.seek(0, 0);
                        copyStream(stream, handle);
                        handle.setPosition(0);
                        // rebind disposes the memory backing and switches kind to 1; lastLength is
                        // unchanged, so the same byte count moves from the memory total to the
                        // disk total.
                        stream.rebind(handle, 1);
                        handle.setPosition(position);
                    }
                    catch (RuntimeException ex)
                    {
                        disposeOnDisk(handle);
                        throw ex;
                    }
                }
            }
            else
            {
                if (diskLimit != 0 && (getDiskUsage() + deltaSize) > diskLimit)
                    throw new LimitExceededException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[] {deltaSize}));
            }
        }
    }


    /**
     * Copies from the input's current position, in 4096-byte chunks, up to its full length; the
     * caller seeks to 0 first.
     */
    private static void copyStream(ByteStream input, ByteStream output)
    {
        copyStreamChunked(input, output, 4096, input.getLength());
    }


    private static void copyStreamChunked(ByteStream input, ByteStream output, int chunkSize, long amount)
    {
        int bytesRead;
        // The buffer is no larger than amount; with amount 0 it is empty and the loop never runs.
        // Copying 10000 bytes reads 4096, 4096, then 1808.
        byte[] buffer = new byte[(int) Math.min(chunkSize, amount)];
        // Stops early if read returns 0 or less, so a shorter input ends the copy without error.
        while (amount > 0 && (bytesRead = input.read(buffer, 0, (int) MathHelper.min(buffer.length, amount))) > 0)
        {
            output.write(buffer, 0, bytesRead);
            amount -= bytesRead;
        }
    }


    /**
     * Wraps a swappable backing so callers keep one stream object while checkReallocate moves its
     * data between memory and disk; kind and lastLength feed the usage totals.
     */
    private static final class CacheStream extends ByteStream
    {
        private ByteStream backing;
        // 0 = memory, 1 = disk
        private int kind;
        /**
         * Length as of the last successful write or setLength, which is what the usage getters
         * count.
         */
        private long lastLength;

        public CacheStream(ByteStream backing, int kind)
        {
            this.backing = backing;
            this.kind = kind;

            lastLength = this.backing.getLength();
        }


        public final int getKind()
        {
            return kind;
        }


        public final long getLastLength()
        {
            return lastLength;
        }


        @Override
        public final long getLength()
        {
            return backing.getLength();
        }


        @Override
        public final boolean canRead()
        {
            return backing.canRead();
        }


        @Override
        public final boolean canSeek()
        {
            return backing.canSeek();
        }


        @Override
        public final boolean canWrite()
        {
            return backing.canWrite();
        }


        @Override
        public final long getPosition()
        {
            return backing.getPosition();
        }

        @Override
        public final void setPosition(long value)
        {
            backing.setPosition(value);
        }


        public final void rebind(ByteStream newStream, int newKind)
        {
            disposeBacking();
            backing = newStream;
            kind = newKind;
        }


        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            // Invalid arguments count as zero bytes so they cannot inflate the length estimate;
            // the original arguments still go to the backing write.
            int validCount = count;
            if (buffer == null || offset < 0 || count < 0 || (offset + count) > buffer.length)
                validCount = 0;

            // Writing 20 bytes at position 90 of a 100-byte stream gives max(110, 100) = 110;
            // writing inside the existing length leaves it at 100.
            long newLength = MathHelper.max(getPosition() + validCount, getLength());
            // Checked before the write so a limit failure leaves the data unchanged, and any move
            // to disk happens before the bytes land.
            checkReallocate(this, newLength);
            backing.write(buffer, offset, count);
            // Updated only after the backing write returns, so a throwing write leaves the
            // recorded size as it was.
            lastLength = newLength;
        }


        @Override
        public void writeByte(byte value)
        {
            long newLength = MathHelper.max(getPosition() + 1, getLength());
            checkReallocate(this, newLength);
            backing.writeByte(value);
            lastLength = newLength;
        }


        @Override
        public void flush()
        {
            backing.flush();
        }


        @Override
        public int read(byte[] buffer, int offset, int count)
        {
            return backing.read(buffer, offset, count);
        }


        @Override
        public long seek(long offset, int origin)
        {
            return backing.seek(offset, origin);
        }


        @Override
        public void setLength(long value)
        {
            // An unchanged length is a no-op, so no limit check runs.
            if (value != backing.getLength())
            {
                checkReallocate(this, value);
                backing.setLength(value);
                lastLength = value;
            }
        }


        @Override
        protected void dispose(boolean disposing)
        {
            if (disposing)
            {
                // The finally makes the stream leave liveStreams even if disposing the backing
                // throws, so it no longer counts toward usage.
                try
                {
                    disposeBacking();
                }
                finally
                {
                    unregister(this);
                }
            }
            super.dispose(disposing);
        }


        private void disposeBacking()
        {
            AxisElement.disposeOnDisk(backing);
        }
    }
}
