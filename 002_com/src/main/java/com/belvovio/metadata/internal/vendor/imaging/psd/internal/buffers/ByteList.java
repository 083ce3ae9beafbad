/*
 * Presents a span of a Stream2 as a fixed-count byte list in which element i is the byte at
 * baseOffset + i. Every single-byte access goes through ByteAccessor, which sets the stream
 * position and then reads or writes. When the stream is Synchronizable, it holds the stream's sync
 * root so another user cannot split that pair. Bulk copies to and from other streams run through a
 * chunked loop of up to 4096 bytes. Position is shared state on the stream, so each operation
 * repositions it first and leaves it wherever the access ended.
 */
package com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.delegates.actions.Action;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.threading.Synchronizable;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.array.AngleRange;

/**
 * Stream-based byte buffer.
 *
 */
public class ByteList implements ByteBuffer2 {

    /**
     * Backing stream, which may be shared; every access changes its position.
     */
    private final Stream2 stream;
    private final ByteAccessor accessor;
    /**
     * Stream offset of element 0.
     */
    private final long baseOffset;
    private long count;

    public ByteList(long count, Stream2 stream, long baseOffset) {
        this(stream, baseOffset);

        // The check runs after the delegating constructor has set the fields; count 0 passes and
        // writes nothing.
        if (count < 0) {
            throw new ArgumentException("count", "count value must be positive");
        }
        this.count = count;
        long offset = baseOffset;
        byte defaultValue = 0;

        // Writes one zero byte per element with a separate positioned write each, so the span has
        // defined bytes before any read; e.g. count 3 at base 10 fills offsets 10, 11 and 12.
        while (count-- > 0) {
            accessor.writeValue(defaultValue, stream, offset);
            offset += 1;
        }
    }

    public ByteList(ByteBuffer2 collection,
                    long sourceStartIndex,
                    long count,
                    Stream2 stream,
                    long baseOffset) {
        this(stream, baseOffset);
        if (collection == null) {
            throw new ArgumentNullException("collection", "source collection is null.");
        } else if (sourceStartIndex < 0) {
            throw new ArgumentException("offset", "offset is less than the lower bound of specified collection.");
        } else if (count < 0) {
            throw new ArgumentException("count", "count is less than zero.");
        }

        this.count = count;
        // Positions this stream at baseOffset, then has the source write count bytes from
        // sourceStartIndex onward into it; no upper-bound check on the source range is made here.
        accessor.copyRange(collection, sourceStartIndex, count, stream, baseOffset);
    }

    private ByteList(Stream2 stream,
                     long baseOffset) {
        this.stream = stream;
        this.accessor = new ByteAccessor();
        this.baseOffset = baseOffset;
    }

    @Override
    public final int getCount() {
        // The narrowing cast wraps counts above Integer.MAX_VALUE; getLongCount returns the full
        // value.
        return (int) count;
    }

    @Override
    public final long getLongCount() {
        return this.count;
    }

    @Override
    public final byte getByte(int index) {
        checkIndex(index);

        // The int index widens to long in the addition with baseOffset.
        return accessor.readValue(stream, baseOffset + index);
    }

    @Override
    public final byte getByteAt(long index) {
        checkIndex(index);

        return accessor.readValue(stream, baseOffset + index);
    }

    @Override
    public Object getItem(int i) {
        return getValue(i);
    }

    public Byte getValue(int i) {
        return getByte(i);
    }

    @Override
    public void setValue(int index, Byte value) {
        // Unboxing the Byte means a null value throws NullPointerException.
        setByte(index, value);
    }

    @Override
    public Object getItemAt(long i) {
        return getValueAt(i);
    }

    public Byte getValueAt(long i) {
        return getByteAt(i);
    }

    @Override
    public void setValueAt(long index, Byte value) {
        setByteAt(index, value);
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType toArray() {
        return null;
    }

    @Override
    public AngleRange getOwner() {
        return null;
    }

    @Override
    public final void setByte(int index, byte value) {
        checkIndex(index);

        accessor.writeValue(value, stream, baseOffset + index);
    }

    @Override
    public final void setByteAt(long index, byte value) {
        checkIndex(index);

        accessor.writeValue(value, stream, baseOffset + index);
    }

    @Override
    public final void copyTo(Stream2 dstStream) {
        // Copies the whole list; the count passes through int before widening back to long.
        copyTo(dstStream, 0, (int) count);
    }

    @Override
    public final void copyTo(Stream2 dstStream, long offset, long count) {
        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }

        if (offset < 0) {
            throw new ArgumentException("offset", "offset is negative.");
        }

        if (count < 0) {
            throw new ArgumentException("numItems", "count is negative.");
        }

        // Rejects ranges that run past the end; e.g. with 10 elements, offset 8 and count 3 fail
        // because 11 > 10.
        if (offset + count > this.count) {
            throw new ArgumentException("numItems", "The sum of offset and numItems is greater than the buffer length.");
        }

        if (count == 0) {
            return;
        }

        // This list's stream is the source here, and the destination is written at its own current
        // position.
        stream.setPosition(baseOffset + offset);
        ByteAccessor.copyStream(stream, dstStream, count);
    }

    @Override
    public final int copyFrom(Stream2 srcStream, long offset, long count) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }

        if (offset < 0) {
            throw new ArgumentException("offset", "offset is negative.");
        }

        if (count < 0) {
            throw new ArgumentException("numItems", "count is negative.");
        }

        if (offset + count > this.count) {
            throw new ArgumentException("numItems", "The sum of offset and numItems is greater than the buffer length.");
        }

        if (count == 0) {
            return 0;
        }

        // Here this list's stream is the destination and srcStream is read from its current
        // position; the result is the byte count actually moved, which can fall short if the
        // source ends early.
        stream.setPosition(baseOffset + offset);
        return ByteAccessor.copyStream(srcStream, stream, count);
    }

    /**
     * Only 0 <= index < count passes.
     */
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentException("index", "specified index is less than the lower bound of this collection.");
        } else if (index >= count) {
            throw new ArgumentException("index", "specified index is greater than the higher bound of this collection.");
        }
    }

    private static class ByteAccessor {

        private final byte defaultValue;

        public ByteAccessor() {
            defaultValue = (byte) 0;
        }

        public final void copyRange(final ByteBuffer2 collection,
                                    final long sourceStartIndex,
                                    final long count,
                                    final Stream2 stream,
                                    final long offset) {
            ByteAccessor.withPosition(stream, offset, new Action() {
                @Override
                public void run() {
                    collection.copyTo(stream, sourceStartIndex, count);
                }
            });
        }

        public final void writeValue(final byte value, final Stream2 stream, final long offset) {
            withPosition(stream, offset, new Action() {
                @Override
                public void run() {
                    stream.writeByte(value);
                }
            });
        }

        public final byte readValue(final Stream2 stream, final long offset) {
            // A one-element array lets the anonymous Action hand its result back to this method.
            final int[] value = new int[]{0};
            ByteAccessor.withPosition(stream, offset, new Action() {
                @Override
                public void run() {
                    value[0] = stream.readByte();
                }
            });

            // A negative readByte result falls back to 0; otherwise the int is narrowed to a byte.
            return (value[0] < 0) ? defaultValue : (byte) value[0];
        }

        public static int copyStream(Stream2 src, Stream2 dst, long count) {
            final int bufferLength = 0x1000;
            int result = 0;
            // The scratch array is min(count, 4096) long, so small copies allocate little; e.g.
            // count 10000 moves 4096, 4096 and then 1808 bytes.
            byte[] buffer = new byte[(int) MathUtil.min(count, bufferLength)];
            int read;

            while (count > 0) {
                read = src.read(buffer, 0, (int) MathUtil.min(count, bufferLength));
                // Stops when the source yields nothing, so the result can be less than count.
                if (read <= 0) {
                    break;
                }
                dst.write(buffer, 0, read);
                count -= read;
                result += read;
            }

            return result;
        }

        /**
         * The seek and the action run under the stream's sync root when it has one, such as
         * BufferStream, so no other thread's access can move the position between them.
         */
        private static void withPosition(Stream2 stream, long position, Action action) {
            if (stream instanceof Synchronizable) {
                synchronized (((Synchronizable) stream).getSyncRoot()) {
                    stream.setPosition(position);
                    action.run();
                }
            } else {
                stream.setPosition(position);
                action.run();
            }
        }
    }
}
