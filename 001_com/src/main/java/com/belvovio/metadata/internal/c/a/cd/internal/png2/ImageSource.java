/*
 * Wraps a Stream as a BlockConverter and adds big-endian 16- and 32-bit integer reads and writes,
 * the byte order PNG uses for chunk lengths and header fields.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.png2;

import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.ImagingException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.Stream;

public class ImageSource extends BlockConverter {
    public ImageSource(Stream baseStream) {
        super(baseStream);
    }

    ImageSource(Stream baseStream, boolean leaveOpen) {
        super(baseStream, leaveOpen);
    }

    /**
     * Each value comes from one call to read; if it returns fewer bytes than asked,
     * ImagingException is thrown instead of returning partial data. Bytes 0x01 0x02 give 258.
     */
    public int readUInt16() {
        byte[] buffer = new byte[2];
        if (read(buffer, 0, buffer.length) < buffer.length) {
            throw new ImagingException("Could not read data.");
        }

        return (buffer[0] & 0xFF) << 8 | (buffer[1] & 0xFF);
    }

    /**
     * The result is signed: bytes FF FF FF FE give -2.
     */
    public int readInt32() {
        byte[] buffer = new byte[4];
        if (read(buffer, 0, buffer.length) < buffer.length) {
            throw new ImagingException("Could not read data.");
        }

        return (buffer[0] & 0xFF) << 24 | (buffer[1] & 0xFF) << 16 | (buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF);
    }

    public void writeUInt16(int value) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) (value >>> 8);
        buffer[1] = (byte) (value);
        write(buffer, 0, buffer.length);
    }

    /**
     * Only the low 32 bits of the long are written, most significant first; 0x12345678 becomes 12
     * 34 56 78.
     */
    public void writeInt32(long value) {
        byte[] buffer = new byte[4];
        buffer[0] = (byte) (value >>> 24);
        buffer[1] = (byte) (value >> 16);
        buffer[2] = (byte) (value >> 8);
        buffer[3] = (byte) value;
        write(buffer, 0, buffer.length);
    }
}
