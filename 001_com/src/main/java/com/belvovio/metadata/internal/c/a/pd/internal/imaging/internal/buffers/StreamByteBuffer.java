/*
 * Reads and writes single bytes or byte arrays at absolute offsets of a DataStream, with one byte
 * per element. Every access locks the object that syncRootOf returns for the stream before it sets
 * the position and transfers data. Callers locking the same root therefore cannot move the
 * position between the seek and the transfer. Single-byte writes share one scratch array, and
 * those writes are also synchronized on this instance. readValue and writeValue convert between
 * Object and Byte and forward to the byte methods.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

class StreamByteBuffer<T> extends ValueAccessor {
    /**
     * Scratch array reused by the single-byte writes and by the zero fill. Every method that
     * touches it is synchronized on this instance.
     */
    private final byte[] oneByte = new byte[1];

    public Byte readByteAt(DataStream stream, long index) {
        synchronized (syncRootOf((DataStream) stream)) {
            stream.setPosition(index);
            return (byte) stream.readByte();
        }
    }

    /**
     * Static form of readByteAt that returns a primitive byte and uses no instance state.
     */
    public static byte fetchByte(DataStream stream, long index) {
        synchronized (syncRootOf((DataStream) stream)) {
            stream.setPosition(index);
            return (byte) stream.readByte();
        }
    }

    @Override
    public void readArray(DataStream stream, long index, Object obj, int i2, int length) {
        byte[] buffer = (byte[]) obj;
        synchronized (syncRootOf((DataStream) stream)) {
            stream.setPosition(index);
            stream.read(buffer, i2, length);
        }
    }

    public synchronized void writeByteAt(Byte item, DataStream stream, long index) {
        this.oneByte[0] = item.byteValue();
        synchronized (syncRootOf((DataStream) stream)) {
            stream.setPosition(index);
            stream.write(this.oneByte, 0, 1);
        }
    }

    public synchronized void writePrimitiveByteAt(byte item, DataStream stream, long index) {
        this.oneByte[0] = item;
        synchronized (syncRootOf((DataStream) stream)) {
            stream.setPosition(index);
            stream.write(this.oneByte, 0, 1);
        }
    }

    @Override
    public synchronized void writeArray(Object obj, long j, long length, DataStream stream, long j2) {
        byte[] sourceData = (byte[]) obj;
        synchronized (syncRootOf((DataStream) stream)) {
            stream.setPosition(j2);
            // With no source array, length zero bytes are written one at a time through the
            // scratch array, and j is not used.
            if (sourceData != null) {
                stream.write(sourceData, (int) j, (int) length);
            } else {
                // no source data: fill the range with zero bytes
                this.oneByte[0] = 0;
                for (long i = 0; i < length; i++) {
                    stream.write(this.oneByte, 0, 1);
                }
            }
        }
    }

    @Override
    public int elementSize() {
        return 1;
    }

    @Override
    public void writeValue(Object obj, DataStream stream, long index) {
        writeValueAt(obj, stream, index);
    }

    public void writeValueAt(Object obj, DataStream stream, long index) {
        // Casts to Byte, so a value of any other type throws ClassCastException.
        writeByteAt((Byte) obj, (DataStream) stream, index);
    }

    @Override
    public Object readValue(DataStream stream, long index) {
        return readByteAt((DataStream) stream, index);
    }
}
