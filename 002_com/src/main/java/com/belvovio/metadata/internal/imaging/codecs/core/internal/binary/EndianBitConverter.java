/*
 * Encodes 2-, 4- and 8-byte integers into a caller's byte array. Each public method fixes the
 * width, writeChecked validates the target range, and a subclass's writeValue sets the byte order.
 * getInstance hands out one shared LittleEndianBitConverter.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.binary;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.Exceptions.ArgumentNullException;

public abstract class EndianBitConverter {

    private final static LittleEndianBitConverter instance = new LittleEndianBitConverter();

    public static LittleEndianBitConverter getInstance() {
        return instance;
    }

    /**
     * Requires index + size to fit inside the buffer: with a 16-byte buffer, index 14 and size 4
     * need 18 bytes, so the call throws before anything is written.
     */
    private void writeChecked(long value, int size, byte[] buffer, int index) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer", "Byte array must not be null");
        }
        if (buffer.length < index + size) {
            throw new ArgumentException2("Buffer not big enough for value");
        }
        writeValue(value, size, buffer, index);
    }

    protected abstract void writeValue(long value, int size, byte[] buffer, int index);

    public void writeShort(short value, byte[] buffer, int index) {
        writeChecked(value, 2, buffer, index);
    }

    public void writeInt(int value, byte[] buffer, int index) {
        writeChecked(value, 4, buffer, index);
    }

    public void writeLong(long value, byte[] buffer, int index) {
        writeChecked(value, 8, buffer, index);
    }

    /**
     * The unsigned variants take a wider Java type so they can hold the full unsigned range, but
     * they write the same byte count as their signed peers.
     */
    public void writeUShort(int value, byte[] buffer, int index) {
        writeChecked(value, 2, buffer, index);
    }

    public void writeUInt(long value, byte[] buffer, int index) {
        writeChecked(value, 4, buffer, index);
    }
}
