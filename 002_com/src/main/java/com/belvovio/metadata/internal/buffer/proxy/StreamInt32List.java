/*
 * Presents count 32-bit integers stored back to back from a fixed stream offset as an indexed,
 * writable list with a caller-chosen default value. The constructor only validates count and seeks
 * to offset, writing nothing. Reads at positions past the stream's end return the default. A write
 * first grows the stream, filling any gap with repeated copies of the default, and then stores its
 * 4 bytes through ByteArrayReader. The list checks indexes and computes offset + index * 4, while
 * the nested codec owns the buffer, the locking and the stream growth, holding a WrappingStream's
 * sync root around each seek and transfer.
 */
package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.arrays.typed.ArrayBase;
import com.belvovio.metadata.internal.core.common.platform.internal.binary.ByteArrayReader;
import com.belvovio.metadata.internal.core.common.platform.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.common.platform.internal.sync.SynchronizedStream;
import com.belvovio.metadata.internal.core.common.platform.internal.wrappers.WrappingStream;
import com.belvovio.metadata.internal.core.common.platform.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class StreamInt32List implements Int32PixelWriter, Disposable {
    private final Stream2 stream;
    private final Int32Codec codec;
    private final long offset;
    /**
     * Exclusive upper bound for checkIndex; the stream may be shorter than offset + count * 4
     * until elements are written.
     */
    private long count;

    public StreamInt32List(long count, Stream2 stream, long offset, int defaultValue) {
        this(stream, offset, defaultValue);

        if (count < 0L) {
            throw new com.belvovio.metadata.internal.core.common.platform.internal.Exceptions.ArgumentException2( "count", "count value must be positive");
        }

        this.count = count;
        // Leaves the stream at element 0; codec reads and writes seek on their own, so later calls
        // do not depend on this.
        stream.setPosition(offset);
    }

    private StreamInt32List(Stream2 stream, long offset, int defaultValue) {
        this.stream = stream;
        this.codec = new Int32Codec(defaultValue);
        this.offset = offset;
    }

    @Override
    public void dispose() {
        // Only a SynchronizedStream is disposed; any other stream stays open.
        if (this.stream instanceof SynchronizedStream) {
            this.stream.dispose();
        }
    }

    @Override
    public int getCount() {
        // Narrowed to int; getLongCount returns the untruncated count.
        return (int) this.count;
    }

    @Override
    public long getLongCount() {
        return this.count;
    }

    public Integer getIntBoxed(int index) {
        return this.getInt(index);
    }

    @Override
    public void setIntBoxed(int index, Integer value) {
        this.setInt(index, value);
    }

    public Integer getIntBoxedLong(long index) {
        return this.getIntLong(index);
    }

    @Override
    public void setIntBoxedLong(long index, Integer value) {
        this.setIntLong(index, value);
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
    public final int getInt(int index) {
        this.checkIndex(index);
        // The index is widened to long before multiplying; index 3 with offset 16 reads bytes 28
        // to 31.
        return this.codec.readValue(this.stream, this.offset + (long) index * this.codec.getWidth());
    }

    @Override
    public final void setInt(int index, int value) {
        this.checkIndex(index);
        this.codec.writeValue(value, this.stream, this.offset + (long) index * this.codec.getWidth());
    }

    @Override
    public final int getIntLong(long index) {
        this.checkIndex(index);
        return this.codec.readValue(this.stream, this.offset + index * this.codec.getWidth());
    }

    @Override
    public final void setIntLong(long index, int value) {
        this.checkIndex(index);
        this.codec.writeValue(value, this.stream, this.offset + index * this.codec.getWidth());
    }

    /**
     * Accepts 0 to count - 1; for count 10, both -1 and 10 throw ArgumentException2.
     */
    private void checkIndex(long index) {
        if (index < 0L) {
            throw new com.belvovio.metadata.internal.core.common.platform.internal.Exceptions.ArgumentException2("index", "specified index is less than the lower bound of this collection.");
        }
        if (index >= this.count) {
            throw new com.belvovio.metadata.internal.core.common.platform.internal.Exceptions.ArgumentException2("index", "specified index is greater than the higher bound of this collection.");
        }
    }

    @Override
    public Object getItemLong(long index) {
        return getIntBoxedLong(index);
    }

    @Override
    public Object getItem(int index) {
        return getIntBoxed(index);
    }

    /**
     * Owns a 4-byte scratch buffer that doubles as the lock serialising this codec's encodes,
     * decodes and stream growth, plus the default used for unread slots and gap filling.
     */
    private static class Int32Codec {
        private final int width;
        private final byte[] buffer;
        /**
         * Returned for positions beyond the stream's end and for short reads, and repeated into
         * the bytes a write adds past the old end.
         */
        private final int defaultValue;

        public Int32Codec(int defaultValue) {
            this.width = 4;
            this.buffer = new byte[this.width];
            this.defaultValue = defaultValue;
        }

        public final int getWidth() {
            return this.width;
        }

        public final void writeValue(int value, Stream2 stream, long position) {
            synchronized (this.buffer) {
                ByteArrayReader.INSTANCE.writeInt(value, this.buffer, 0);
                if (ObjectConverter.isInstanceOf(stream, WrappingStream.class)) {
                    synchronized (((WrappingStream) stream).getSyncRoot()) {
                        this.writeBytes(stream, position);
                    }
                } else {
                    this.writeBytes(stream, position);
                }
            }
        }

        public final int readValue(Stream2 stream, long position) {
            // A position beyond the current length returns the default without locking or seeking;
            // when length equals position, the read below gets no bytes and also yields the
            // default.
            if (stream.getLength() < position) {
                return this.defaultValue;
            }

            synchronized (this.buffer) {
                boolean success;
                if (ObjectConverter.isInstanceOf(stream, WrappingStream.class)) {
                    synchronized (((WrappingStream) stream).getSyncRoot()) {
                        success = this.tryRead(stream, position);
                    }
                } else {
                    success = this.tryRead(stream, position);
                }

                if (!success) {
                    return this.defaultValue;
                }

                return ByteArrayReader.INSTANCE.readInt(this.buffer, 0);
            }
        }

        private void writeBytes(Stream2 stream, long position) {
            // Both flags are true; ensureLength ends by seeking to position, so the 4 bytes land
            // in the element's slot.
            this.ensureLength(stream, position, true, true);
            stream.write(this.buffer, 0, this.width);
        }

        private boolean tryRead(Stream2 stream, long position) {
            // Seeks only when needed; after one element is read, the stream already sits at the
            // next element, so sequential reads skip the seek.
            if (stream.getPosition() != position) {
                stream.setPosition(position);
            }

            return stream.read(this.buffer, 0, this.width) == this.width;
        }

        /**
         * When the stream ends before position and forceResize is set, extends it and writes the
         * default's encoding from the old end onward, then seeks to position.
         */
        private void ensureLength(Stream2 stream, long position, boolean forceResize, boolean updateStreamPosition) {
            long oldLength = stream.getLength();
            if (oldLength < position) {
                if (!forceResize) {
                    return;
                }

                // With a zero default and no position update, the stream is only extended by
                // setLength and seeked, and no fill bytes are written.
                if (this.defaultValue == 0 && !updateStreamPosition) {
                    stream.setLength(position);
                    if (stream.getPosition() != position) {
                        stream.setPosition(position);
                    }
                    return;
                }

                stream.setLength(position);
                stream.setPosition(oldLength);

                // n counts the bytes from the old end through position inclusive: oldLength 10 and
                // position 20 give n = 11, written as bytes 10 to 20, with the buffer capped at
                // 8192.
                long n = position - oldLength + 1L;
                byte[] tmp = new byte[(int) Math.min(8192L, n)];
                ByteArrayReader.INSTANCE.writeInt(this.defaultValue, tmp, 0);

                // Repeat the default value across the whole fill buffer.
                int k;
                // For an 11-byte buffer, k = 4 copies bytes 0-3 to 4-7, k = 8 copies 3 bytes to
                // 8-10, and k = 16 ends the loop.
                for (k = 4; k < tmp.length; k += k) {
                    int toCopy = Math.min(k, tmp.length - k);
                    System.arraycopy(tmp, 0, tmp, k, toCopy);
                }

                // For n = 20000, this writes 8192, 8192 and then 3616 bytes; because 8192 is a
                // multiple of 4, the pattern continues unbroken across chunks.
                while (n > 0L) {
                    int x = (int) Math.min(tmp.length, n);
                    stream.write(tmp, 0, x);
                    n -= tmp.length;
                }
            } else if (updateStreamPosition) {
                stream.setLength(position);
                stream.setPosition(oldLength);
                long n = position - oldLength + 1L;
                byte[] tmp = new byte[(int) Math.min(8192L, n)];
                ByteArrayReader.INSTANCE.writeInt(this.defaultValue, tmp, 0);

                int k;
                for (k = 4; k < tmp.length; k += k) {
                    int toCopy = Math.min(k, tmp.length - k);
                    System.arraycopy(tmp, 0, tmp, k, toCopy);
                }

                while (n > 0L) {
                    int x = (int) Math.min(tmp.length, n);
                    stream.write(tmp, 0, x);
                    n -= tmp.length;
                }
            }

            // After a fill, the stream sits one byte past position, so this seek is what puts the
            // caller's following write at the element's slot.
            if (stream.getPosition() != position) {
                stream.setPosition(position);
            }
        }
    }
}
