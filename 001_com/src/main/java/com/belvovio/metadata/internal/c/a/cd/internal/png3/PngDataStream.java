/*
 * Adds big-endian (most significant byte first) unsigned 16- and 32-bit reads and writes on top of
 * StreamContainer's byte-array read and write. A read that returns fewer bytes than needed throws
 * PngImageException instead of returning a partial value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.png3;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.engine.cad.cadexceptions.imageformats.PngImageException;
import com.belvovio.metadata.internal.imaging.engine.cad.system.io.Stream;

public class PngDataStream extends StreamContainer {
    public PngDataStream(Stream source) {
        super(source.toInputStream());
    }

    public PngDataStream(Stream source, boolean ownsStream) {
        super(source, ownsStream);
    }

    public int readUInt16() {
        byte[] bytes = new byte[2];
        // A short read is not retried. Any count below 2 fails at once.
        if (this.read(bytes, 0, bytes.length) < bytes.length) {
            throw new PngImageException("Could not read data.");
        } else {
            // Masking with 255 undoes Java's sign extension of bytes. For example, bytes 0x01 0xF4
            // give 256 + 244 = 500.
            return (bytes[0] & 255) << 8 | bytes[1] & 255;
        }
    }

    public int readUInt32() {
        byte[] bytes = new byte[4];
        if (this.read(bytes, 0, bytes.length) < bytes.length) {
            throw new PngImageException("Could not read data.");
        } else {
            // The result is an int, so values with the top bit set come back negative; for
            // example, bytes FF FF FF FF give -1.
            return (bytes[0] & 255) << 24 | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8 | bytes[3] & 255;
        }
    }

    public void writeUInt16(int UInt16) {
        byte[] bytes = new byte[2];
        // Only the low 16 bits are written; higher bits of the argument are dropped.
        bytes[0] = (byte) (UInt16 >> 8 & 255);
        bytes[1] = (byte) (UInt16 & 255);
        this.write(bytes, 0, bytes.length);
    }

    public void writeUInt32(long UInt32) {
        byte[] bytes = new byte[4];
        // The value is taken as a long, so the full 0 to 4294967295 range fits; bits above 32 are
        // dropped.
        bytes[0] = (byte) ((int) (UInt32 >> 24 & 255L));
        bytes[1] = (byte) ((int) (UInt32 >> 16 & 255L));
        bytes[2] = (byte) ((int) (UInt32 >> 8 & 255L));
        bytes[3] = (byte) ((int) (UInt32 & 255L));
        this.write(bytes, 0, bytes.length);
    }
}
