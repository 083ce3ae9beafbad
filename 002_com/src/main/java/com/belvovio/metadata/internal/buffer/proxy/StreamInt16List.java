/*
 * Exposes count 16-bit elements stored back to back from a fixed stream offset as an indexed,
 * writable list. The public constructor rejects a negative count and writes a zero into every slot
 * up front. Each get or set then checks the index against count and turns it into the byte
 * position offset + index * 2. The nested codec then encodes or decodes the value through
 * BitConverter. The codec serialises its work on its own two-byte buffer; for a WrappingStream, it
 * also holds that stream's sync root during each seek and transfer.
 */
package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.arrays.typed.ArrayBase;
import com.belvovio.metadata.internal.core.common.platform.internal.bits.BitConverter;
import com.belvovio.metadata.internal.core.common.platform.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.common.platform.internal.sync.SynchronizedStream;
import com.belvovio.metadata.internal.core.common.platform.internal.wrappers.WrappingStream;
import com.belvovio.metadata.internal.core.common.platform.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class StreamInt16List implements ShortBufferAccess, Disposable {
    private final Stream2 stream;
    private final Int16Codec codec;
    /**
     * Byte position of element 0; element i starts at offset + i * 2.
     */
    private final long offset;
    /**
     * Number of elements, used as the exclusive upper bound in checkIndex.
     */
    private long count;

    public StreamInt16List(long count, Stream2 stream, long offset) {
        this(stream, offset);

        if (count < 0L) {
            throw new com.belvovio.metadata.internal.core.common.platform.internal.Exceptions.ArgumentException2("count", "count value must be positive");
        }

        // The field is assigned before the loop below, which counts the parameter itself down to
        // zero.
        this.count = count;
        // Zero-initialize every element in the stream.
        long writeOffset = offset;
        // For count 3 and offset 100, this writes zeros at 100, 102 and 104.
        for (short value = 0; count-- > 0L; writeOffset += this.codec.getWidth()) {
            this.codec.writeValue(value, stream, writeOffset);
        }
    }

    /**
     * Leaves count at 0, so every index would fail checkIndex until the public constructor assigns
     * it.
     */
    private StreamInt16List(Stream2 stream, long offset) {
        this.stream = stream;
        this.codec = new Int16Codec();
        this.offset = offset;
    }

    @Override
    public void dispose() {
        // Only a SynchronizedStream is disposed here; any other stream is left open.
        if (this.stream instanceof SynchronizedStream) {
            this.stream.dispose();
        }
    }

    @Override
    public final int getCount() {
        // Narrowed to int, so counts above Integer.MAX_VALUE do not survive; getLongCount returns
        // the full value.
        return (int) this.count;
    }

    @Override
    public final long getLongCount() {
        return this.count;
    }

    public Short getShortBoxed(int index) {
        return this.getShort(index);
    }

    @Override
    public void setShortBoxed(int index, Short value) {
        this.setShort(index, value);
    }

    public Short getShortBoxedLong(long index) {
        return this.getShortLong(index);
    }

    @Override
    public void setShortBoxedLong(long index, Short value) {
        this.setShortLong(index, value);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType asArray() {
        return null;
    }
    @Override
    public ArrayBase getSyncRoot3() {
        return null;
    }

    @Override
    public final short getShort(int index) {
        this.checkIndex(index);
        // The index is widened to long before multiplying, so large positions do not overflow int;
        // index 5 with offset 100 reads bytes 110 and 111.
        return this.codec.readValue(this.stream, this.offset + (long) index * this.codec.getWidth());
    }

    @Override
    public final void setShort(int index, short value) {
        this.checkIndex(index);
        this.codec.writeValue(value, this.stream, this.offset + (long) index * this.codec.getWidth());
    }

    @Override
    public final short getShortLong(long index) {
        this.checkIndex(index);
        return this.codec.readValue(this.stream, this.offset + index * this.codec.getWidth());
    }

    @Override
    public final void setShortLong(long index, short value) {
        this.checkIndex(index);
        this.codec.writeValue(value, this.stream, this.offset + index * this.codec.getWidth());
    }

    /**
     * Valid indexes run from 0 to count - 1; for count 4, index -1 fails the first test and index
     * 4 fails the second, each throwing ArgumentException2.
     */
    private void checkIndex(long index) {
        if (index < 0L) {
            throw new com.belvovio.metadata.internal.core.common.platform.internal.Exceptions.ArgumentException2( "index", "specified index is less than the lower bound of this collection.");
        }
        if (index >= this.count) {
            throw new com.belvovio.metadata.internal.core.common.platform.internal.Exceptions.ArgumentException2( "index", "specified index is greater than the higher bound of this collection.");
        }
    }

    @Override
    public Object getItemLong(long index) {
        return getShortBoxedLong(index);
    }

    @Override
    public Object getItem(int index) {
        return getShortBoxed(index);
    }

    /**
     * Encodes and decodes one short through a private two-byte buffer that also serves as the
     * codec's lock, so concurrent reads and writes on one list take turns using it.
     */
    private static class Int16Codec {
        private final int width;
        private final byte[] buffer;
        private final short defaultValue;

        public Int16Codec() {
            this.width = 2;
            this.buffer = new byte[this.width];
            // Returned by readValue when the stream yields fewer than two bytes at the position.
            this.defaultValue = 0;
        }

        public final int getWidth() {
            return this.width;
        }

        public final void writeValue(short value, Stream2 stream, long position) {
            synchronized (this.buffer) {
                BitConverter.writeShort(value, this.buffer, 0);
                // For a WrappingStream, the seek and write also run under its sync root, taken
                // inside the buffer lock, so other code locking that root cannot move the position
                // in between.
                if (ObjectConverter.isInstanceOf(stream, WrappingStream.class)) {
                    synchronized (((WrappingStream) stream).getSyncRoot()) {
                        this.writeBytes(stream, position);
                    }
                } else {
                    this.writeBytes(stream, position);
                }
            }
        }

        public final short readValue(Stream2 stream, long position) {
            synchronized (this.buffer) {
                boolean success;
                if (ObjectConverter.isInstanceOf(stream, WrappingStream.class)) {
                    synchronized (((WrappingStream) stream).getSyncRoot()) {
                        success = this.tryRead(stream, position);
                    }
                } else {
                    success = this.tryRead(stream, position);
                }

                // A short read, such as one starting at or one byte before the end of the stream,
                // yields 0 rather than a partly filled value.
                if (!success) {
                    return this.defaultValue;
                }

                return BitConverter.readShort(this.buffer, 0);
            }
        }

        private void writeBytes(Stream2 stream, long position) {
            stream.setPosition(position);
            stream.write(this.buffer, 0, this.width);
        }

        private boolean tryRead(Stream2 stream, long position) {
            stream.setPosition(position);
            // Success means exactly two bytes arrived in this single read call; any fewer count as
            // failure.
            return stream.read(this.buffer, 0, this.width) == this.width;
        }
    }
}
