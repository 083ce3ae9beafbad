/*
 * Reads and writes 8-byte double elements at absolute stream positions, encoding them through
 * ByteArrayReader into the instance's scratch buffer. Each stream access holds the instance
 * monitor and then the object returned by lockFor for that stream, so the shared buffer and the
 * seek-then-transfer pair stay together. The held value serves as both the fallback for short
 * reads and the fill for bulk copies without a source array.
 */
package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.core.common.platform.internal.binary.ByteArrayReader;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

class DoubleAccessor extends ElementAccessor {
    /**
     * One 8-byte scratch buffer per instance; each value is encoded into it just before it is
     * written.
     */
    private final byte[] buffer = new byte[8];
    /**
     * Element returned when a read comes up short, and written to every slot when copyBetween gets
     * a null array; it is 0.0 unless set through the constructor or wrap.
     */
    private double value;

    public DoubleAccessor() {
    }

    public DoubleAccessor(double value) {
        this.value = value;
    }

    public synchronized Double readValue(Stream2 stream, long position) {
        synchronized (this.lockFor(stream)) {
            stream.setPosition(position);
            // If fewer than 8 bytes arrive, for example near the end of the stream, the held value
            // is returned instead of decoding partial bytes.
            if (stream.read(buffer, 0, 8) != 8) {
                return this.value;
            }
            return ByteArrayReader.INSTANCE.readDouble(buffer, 0);
        }
    }

    public synchronized void writeValue(Double value, Stream2 stream, long position) {
        ByteArrayReader.INSTANCE.writeDouble(value, buffer, 0);
        synchronized (this.lockFor(stream)) {
            stream.setPosition(position);
            stream.write(buffer, 0, 8);
        }
    }

    @Override
    public synchronized void copyBetween(Object array, long index, long length, Stream2 stream, long offset) {
        double[] temp = (double[]) array;
        // With no source array, the fill value is encoded once here, and the same 8 bytes are then
        // written length times below.
        if (temp == null) {
            ByteArrayReader.INSTANCE.writeDouble(this.value, buffer, 0);
        }

        synchronized (this.lockFor(stream)) {
            stream.setPosition(offset);
            for (long remaining = 0L; remaining < length; ++remaining) {
                if (temp != null) {
                    // The array index is narrowed to int, so index + length must stay within int
                    // range; successive writes follow on from each other, placing element k at
                    // offset + k * 8.
                    ByteArrayReader.INSTANCE.writeDouble(temp[(int) index], buffer, 0);
                    ++index;
                }
                stream.write(buffer, 0, 8);
            }
        }
    }

    @Override
    public int getWidth() {
        return 8;
    }

    public ElementAccessor<Double> wrap(Double value) {
        // Returns a new accessor holding the given value; this instance keeps its own.
        return new DoubleAccessor(value);
    }

    @Override
    public ElementAccessor wrap(Object value) {
        return wrap((Double) value);
    }

    @Override
    public void writeValue(Object value, Stream2 stream, long index) {
        writeValue((Double) value, stream, index);
    }

    @Override
    public Object readElement(Stream2 stream, long index) {
        return readValue(stream, index);
    }
}
