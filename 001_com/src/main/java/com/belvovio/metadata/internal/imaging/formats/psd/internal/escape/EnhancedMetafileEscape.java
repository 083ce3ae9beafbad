/*
 * Parses a fixed 34-byte big-endian header and keeps every byte after it as the payload. A few
 * header fields are public; the rest are kept only for the checks in isValid. The static
 * hasSignature can test raw bytes before construction, and isValid checks the parsed fields
 * afterwards. The constructor throws PsdException on input shorter than the header, so a caller
 * that wants to reject data without an exception runs hasSignature first.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.escape;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;

/**
 * Description header for the META_ESCAPE_ENHANCED_METAFILE
 */
public class EnhancedMetafileEscape {
    private final long signature;
    private final long version;
    private final long graphicsMode;
    /**
     * Read from a 2-byte unsigned field, so an int holds its full range of 0 to 65535.
     */
    public final int size;
    private final long reserved;
    public final long width;
    public final long dataSize;
    public final long height;
    public final long checksum;
    public final byte[] payload;

    /**
     * Creates new instance of EnhancedMetafileEscape object.
     * @param data byte[] array.
     */
    public EnhancedMetafileEscape(byte[] data) {
        // 34 is the sum of the field widths: eight 4-byte fields plus one 2-byte field. Shorter
        // input throws before any read.
        if (data.length < 34)
            throw new PsdException("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        int pos = 0;

        // Each 4-byte field is read unsigned into a long, so values above Integer.MAX_VALUE stay
        // positive.
        this.signature = BigEndianCodec.readUnsignedInt(data, pos);
        pos += 4;
        this.version = BigEndianCodec.readUnsignedInt(data, pos);
        pos += 4;
        this.graphicsMode = BigEndianCodec.readUnsignedInt(data, pos);
        pos += 4;
        this.size = BigEndianCodec.readUnsignedShort(data, pos);
        pos += 2;
        this.reserved = BigEndianCodec.readUnsignedInt(data, pos);
        pos += 4;
        this.width = BigEndianCodec.readUnsignedInt(data, pos);
        pos += 4;
        this.dataSize = BigEndianCodec.readUnsignedInt(data, pos);
        pos += 4;
        this.height = BigEndianCodec.readUnsignedInt(data, pos);
        pos += 4;
        this.checksum = BigEndianCodec.readUnsignedInt(data, pos);
        pos += 4;
        // Only checked when assertions are enabled with -ea.
        assert pos == 34;

        // Input of exactly 34 bytes gives an empty payload.
        int length = data.length - pos;
        this.payload = new byte[length];
        System.arraycopy(data, pos, this.payload, 0, length);
    }

    /**
     * Checks for signature.
     * @param data byte[] array to check.
     * @return True if the data is longer than 4 bytes and starts with the signature.
     */
    public static boolean hasSignature(byte[] data) {
        // The length test is strictly greater than 4, so an array of exactly 4 bytes returns false
        // without being read.
        if (data.length > 4)
            return BigEndianCodec.readUnsignedInt(data, 0) == 0x43464d57;
        return false;
    }

    /**
     * Checks validity.
     * @return True if all header fields hold the expected values.
     */
    public boolean isValid() {

        if (this.signature != 0x43464d57)
            return false;
        if (this.version != 1)
            return false;
        if (this.graphicsMode != 0x10000)
            return false;
        if (this.reserved != 0)
            return false;
        // A payload longer than 8192 bytes makes the record invalid even when dataSize matches it.
        if (this.dataSize > 8192)
            return false;
        // Ties the header to what the constructor copied, so any extra trailing bytes make the
        // record invalid.
        if (this.dataSize != this.payload.length)
            return false;
        return true;
    }
}
