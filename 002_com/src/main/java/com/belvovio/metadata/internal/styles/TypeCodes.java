/*
 * Wraps a raw byte payload that is either read from a stream record or supplied directly, and
 * writes it back with fixed header values, a length-prefixed name and a size field that counts the
 * payload plus 8 bytes.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

/**
 * Represents a Metafile Picture Stream.
 */
final class TypeCodes extends PictureBase {
    private byte[] payload;

    /**
     * Reads the stream from the given reader.
     *
     * @throws Exception
     */
    TypeCodes(ByteReader reader) throws Exception {
        reader.readInt();
        reader.readInt();
        // The size field counts 8 bytes ahead of the payload, so a size of 108 gives a 100-byte
        // payload.
        int size = reader.readInt();
        TypeCaster.skipBytes(reader, 8);
        payload = reader.readBytes(size - 8);
    }

    /**
     * Initializes with Byte Array
     */
    TypeCodes(byte[] bytes) {
        // The array is stored as given, not copied.
        payload = bytes;
    }

    /**
     * Writes the stream to the given writer.
     *
     * @throws Exception
     */
    @Override
    final void writeTo(BinaryReader writer) throws Exception {
        writer.writeInt(1281);
        writer.writeInt(5);
        LengthPrefixed.write(writer, "METAFILEPICT");
        writer.writeInt(0);
        writer.writeInt(0);
        // The size written is the payload length plus 8, covering the two zero ints that follow.
        // The reading constructor skips those 8 bytes.
        writer.writeInt(payload.length + 8);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeBytes(payload);
    }
}
