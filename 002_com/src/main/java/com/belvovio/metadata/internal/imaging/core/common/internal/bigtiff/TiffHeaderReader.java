/*
 * Checks and reads a 16-byte BigTIFF-style header. Both methods rewind the stream to 0 and read 16
 * bytes. They take the byte-order marker from the first two bytes. The check needs version 43,
 * then 8, then 0, and readHeader returns the marker with the 64-bit value at byte 8.
 */
package com.belvovio.metadata.internal.imaging.core.common.internal.bigtiff;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.bytes.ByteArrayReader;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.cursor.Cursor;

/// Reads TIFF header
public class TiffHeaderReader extends Cursor {
    /// Verifies header validity
    /// 
    /// @param stream Stream
    /// @return Whether header is valid
    public static boolean isValidTiffHeader(OffsetStream stream) {
        if (stream.getPosition() != 0)
            stream.setPosition(0);
        byte[] buffer = new byte[16];
        stream.read(buffer, 0, 16);
        int endianness = (ByteArrayReader.LITTLE_ENDIAN.readInt16(buffer, 0));
        // Only 18761 selects little-endian; any other marker reads big-endian, and the return
        // rejects markers other than 18761 and 19789.
        boolean little = (endianness == 18761);
        ByteArrayReader reader = little ? ByteArrayReader.LITTLE_ENDIAN : ByteArrayReader.BIG_ENDIAN;
        // The words are masked with 0xffff below so they compare as unsigned 16-bit values.
        int word2 = reader.readInt16(buffer, 2);
        int word3 = reader.readInt16(buffer, 4);
        int word4 = reader.readInt16(buffer, 6);
        return (endianness == 18761 || endianness == 19789) // II || MM
                && (word2 & 0xffff) == 43 // Version=43
                && (word3 & 0xffff) == 8
                && (word4 & 0xffff) == 0;
    }

    /// Reads header
    /// 
    /// @param stream Stream
    /// @return Header cursor
    public static Cursor readHeader(OffsetStream stream) {
        if (stream.getPosition() != 0)
            stream.setPosition(0);
        byte[] buffer = new byte[16];
        stream.read(buffer);
        int endianness = (ByteArrayReader.LITTLE_ENDIAN.readInt16(buffer, 0));
        Cursor cursor = new Cursor();
        // Stores the raw marker as the index; the marker is not validated here, so anything but
        // 18761 is read big-endian.
        cursor.setIndex(endianness);
        cursor.setSize(endianness == 18761 ? ByteArrayReader.LITTLE_ENDIAN.readInt64(buffer, 8) : ByteArrayReader.BIG_ENDIAN.readInt64(buffer, 8));
        return cursor;
    }
}
