/*
 * Presents a fixed-length run of bytes stored in a Stream as an indexed byte collection, with
 * element i at stream position baseOffset + i. Every single-byte read or write goes through
 * ByteAccessor, which seeks to that position and makes one stream call, holding the stream's sync
 * root when the stream is a SynchronizedStream. The constructors either zero-fill count bytes or
 * copy a range from another ArrayHolder, and both set count, which every index and range check
 * depends on. Bulk transfer between this region and another stream goes through writeTo and
 * readFrom, which seek once and then copy in chunks of up to 4096 bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.delegates.actions.StreamOperation;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.streams.SynchronizedStream;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.io.Stream;

public class ByteStreamList implements ArrayHolder {
    private final Stream stream;
    private final ByteAccessor accessor;
    private final long baseOffset;
    /**
     * Number of bytes in the region. A public constructor sets it once, and checkIndex, writeTo
     * and readFrom use it as the upper bound.
     */
    private long count;

    public ByteStreamList(long count, Stream stream, long baseOffset) {
        this(stream, baseOffset);

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        }

        this.count = count;

        long pos = baseOffset;
        // Writes a zero byte at each of the count positions from baseOffset, with one seek per
        // byte; with count 0 the body never runs and nothing is written. The loop decrements the
        // parameter, not the field, which was already set above.
        for (byte v = 0; count-- > 0; ) {
            accessor.writeByte(v, stream, pos);
            pos += 1;
        }
    }

    public ByteStreamList(ArrayHolder collection, long offset, long length, Stream stream, long baseOffset) {
        this(stream, baseOffset);

        if (collection == null) {
            throw new ArgumentNullException("collection", "source collection is null.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        this.count = length;
        // Seeks this stream to baseOffset, then has the source write length items from its own
        // offset into this stream at that position. No upper-bound check against the source's size
        // is made here; offset and length reach the source's writeTo as given.
        accessor.copyFromCollection(collection, offset, length, stream, baseOffset);
    }


    /**
     * Shared setup for both public constructors; count stays 0 until the caller sets it after its
     * argument checks.
     */
    private ByteStreamList(Stream stream, long baseOffset) {
        this.stream = stream;
        this.accessor = new ByteAccessor();
        this.baseOffset = baseOffset;
    }

    @Override
    public final int getCount() {
        // The narrowing cast keeps only the low 32 bits, so getLongCount is the one to use for
        // regions longer than Integer.MAX_VALUE bytes.
        return (int) count;
    }

    @Override
    public final long getLongCount() {
        return count;
    }

    @Override
    public final byte getByte(int i) {
        checkIndex(i);
        // Each byte takes one stream position, so no stride multiplication is needed. A read past
        // the end of the stream yields 0 rather than failing.
        return accessor.readByte(stream, baseOffset + i);
    }

    @Override
    public final byte getByte(long i) {
        checkIndex(i);
        return accessor.readByte(stream, baseOffset + i);
    }

    /**
     * Boxed form, used by getElement.
     */
    public Byte getByteAt(int i) {
        return getByte(i);
    }

    @Override
    public void setElement(int i, Byte value) {
        setByte(i, value);
    }

    public Byte getByteAt(long i) {
        return getByte(i);
    }

    @Override
    public void setElement(long i, Byte value) {
        setByte(i, value);
    }

    /**
     * False because the bytes live only in the stream; toArray and getMemoryBlock accordingly
     * return null, so callers must go through the indexed accessors.
     */
    @Override
    public boolean isAllocated() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType toArray() {
        return null;
    }

    @Override
    public PrimitiveArray getMemoryBlock() {
        return null;
    }

    @Override
    public final void setByte(int i, byte value) {
        checkIndex(i);
        accessor.writeByte(value, stream, baseOffset + i);
    }

    @Override
    public final void setByte(long i, byte value) {
        checkIndex(i);
        accessor.writeByte(value, stream, baseOffset + i);
    }

    @Override
    public final void writeTo(Stream dstStream) {
        // The full long count is passed to the long overload.
        writeTo(dstStream, 0, count);
    }

    @Override
    public final void writeTo(Stream dstStream, long offset, long numItems) {
        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is negative.");
        }

        if (numItems < 0) {
            throw new ArgumentOutOfRangeException("numItems", "count is negative.");
        }

        // Rejects ranges that extend past count: with count 10, offset 8 and numItems 3 fails,
        // while offset 7 and numItems 3 copies the last three bytes.
        if (offset + numItems > count) {
            throw new ArgumentOutOfRangeException("numItems", "The sum of offset and numItems is greater than the buffer length.");
        }

        if (numItems == 0) {
            return;
        }

        // This seek and the copy are done under the sync root, like the single-byte
        // accessors.
        final Stream dst = dstStream;
        final long n = numItems;
        // Only this stream is repositioned. The bytes go to dstStream at whatever position it
        // currently has.
        ByteAccessor.seekAndRun(stream, baseOffset + offset, new StreamOperation() {
            @Override
            public void execute() {
                accessor.copyStream(stream, dst, n);
            }
        });
    }

    @Override
    public final int readFrom(Stream srcStream, long offset, long numItems) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is negative.");
        }

        if (numItems < 0) {
            throw new ArgumentOutOfRangeException("numItems", "count is negative.");
        }

        if (offset + numItems > count) {
            throw new ArgumentOutOfRangeException("numItems", "The sum of offset and numItems is greater than the buffer length.");
        }

        if (numItems == 0) {
            return 0;
        }

        final Stream src = srcStream;
        final long n = numItems;
        // A single-element array lets the anonymous operation hand back the copied total, since it
        // cannot assign a local.
        final int[] copied = new int[]{0};
        ByteAccessor.seekAndRun(stream, baseOffset + offset, new StreamOperation() {
            @Override
            public void execute() {
                // Reads from srcStream at its current position into this stream, starting at
                // baseOffset + offset. The result can be less than numItems if srcStream runs out
                // first.
                copied[0] = accessor.copyStream(src, stream, n);
            }
        });
        return copied[0];
    }


    /**
     * Valid indices are 0 through count - 1; int indices are widened to long at the call.
     */
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        }

        if (index >= count) {
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
        }
    }

    @Override
    public Object getElement(long i) {
        return getByteAt(i);
    }

    @Override
    public Object getElement(int i) {
        return getByteAt(i);
    }

    /**
     * Holds no state apart from the zero default, so one instance per list is enough; all
     * positioning goes through seekAndRun.
     */
    private static class ByteAccessor {
        private final byte defaultValue;

        public ByteAccessor() {
            defaultValue = 0;
        }

        public final void copyFromCollection(final ArrayHolder collection, final long offset, final long count, final Stream stream, final long baseOffset) {
            seekAndRun(stream, baseOffset, new StreamOperation() {
                @Override
                public void execute() {
                    collection.writeTo(stream, offset, count);
                }
            });
        }

        public final void writeByte(final byte b, final Stream stream, final long pos) {
            seekAndRun(stream, pos, new StreamOperation() {
                @Override
                public void execute() {
                    stream.writeByte(b);
                }
            });
        }

        public final byte readByte(final Stream stream, long pos) {
            // A single-element array carries the value out of the anonymous operation.
            // stream.readByte gives a negative value at end of stream, and that is mapped to
            // defaultValue below.
            final int[] data = new int[]{0};
            seekAndRun(stream, pos, new StreamOperation() {
                @Override
                public void execute() {
                    data[0] = stream.readByte();
                }
            });

            if (data[0] < 0) {
                return defaultValue;
            }

            return (byte) data[0];
        }

        public static int copyStream(Stream from, Stream to, long count) {
            // The buffer holds at most 4096 bytes. For count 10000, the loop reads 4096, then
            // 4096, then 1808 bytes, provided each read fills its request.
            byte[] buffer = new byte[(int) MathUtils.min(count, 4096)];
            int numBytes;
            int result = 0;

            while (count > 0) {
                numBytes = from.read(buffer, 0, (int) MathUtils.min(count, 4096));
                // A read of zero or fewer bytes means the source has no more data. The loop then
                // stops early, and the returned total is the number of bytes actually moved.
                if (numBytes <= 0) {
                    break;
                }
                to.write(buffer, 0, numBytes);
                count -= numBytes;
                result += numBytes;
            }

            return result;
        }

        // Positions the stream and runs the operation, holding the stream's sync root when it has one.
        private static void seekAndRun(Stream stream, long pos, StreamOperation streamOperation) {
            if (stream instanceof SynchronizedStream) {
                synchronized (((SynchronizedStream) stream).getSyncRoot()) {
                    stream.setPosition(pos);
                    streamOperation.execute();
                }
            } else {
                stream.setPosition(pos);
                streamOperation.execute();
            }
        }
    }
}
