/*
 * Reads and writes single-byte elements at absolute stream positions, and uses the held byte to
 * fill ranges when no source array is given. Writes and bulk copies hold the instance monitor and
 * then the object from lockFor for the stream, so setPosition and the following transfer happen
 * together.
 */
package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import java.util.Arrays;

class ObjectAccessor<T> extends ElementAccessor {
    private final byte[] buffer = new byte[1];
    /**
     * Fill byte for copyBetween with a null array; it is 0 unless set by the constructor or wrap.
     */
    private byte value;

    public ObjectAccessor() {
    }

    public ObjectAccessor(byte value) {
        this.value = value;
    }

    public Byte readValue(Stream2 stream, long index) {
        synchronized (this.lockFor(stream)) {
            stream.setPosition(index);
            return (byte) stream.readByte();
        }
    }

    public synchronized void writeValue(Byte value, Stream2 stream, long index) {
        buffer[0] = value;
        synchronized (this.lockFor(stream)) {
            stream.setPosition(index);
            stream.write(this.buffer, 0, 1);
        }
    }

    @Override
    public synchronized void copyBetween(Object array, long startIndex, long count, Stream2 stream, long position) {
        byte[] temp = (byte[]) array;
        synchronized (this.lockFor(stream)) {
            stream.setPosition(position);
            if (temp != null) {
                // startIndex and count are narrowed to int and passed to a single write call.
                stream.write(temp, (int) startIndex, (int) count);
            } else {
                // Fill writes go out in chunks of at most 8096 bytes; for count 10000, that is one
                // write of 8096 bytes and one of 1904.
                byte[] block = new byte[(int) Math.min(8096L, count)];
                // A new array already holds zeros, so filling is only needed for a nonzero value.
                if (this.value != 0) {
                    Arrays.fill(block, this.value);
                }

                for (long i = 0L; i < count; i += block.length) {
                    stream.write(block, 0, (int) Math.min(block.length, count - i));
                }
            }
        }
    }

    @Override
    public int getWidth() {
        return 1;
    }

    public ElementAccessor<Byte> wrap(Byte value) {
        return new ObjectAccessor<Byte>((byte) value);
    }

    @Override
    public ElementAccessor wrap(Object value) {
        return wrap((Byte) value);
    }

    @Override
    public void writeValue(Object value, Stream2 stream, long index) {
        writeValue((Byte) value, stream, index);
    }

    @Override
    public Object readElement(Stream2 stream, long index) {
        return readValue(stream, index);
    }
}
