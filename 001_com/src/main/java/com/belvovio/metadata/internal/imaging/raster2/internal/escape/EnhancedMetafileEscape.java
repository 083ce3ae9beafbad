/*
 * Parses the body of an escape record that carries embedded enhanced-metafile data. The body is a
 * fixed 34-byte header of eight 4-byte LONG fields and one 2-byte WORD, followed by a payload made
 * of whatever bytes remain. hasSignature checks only the first four bytes, so it can be used
 * before construction. The constructor throws CodecException on input shorter than the header, and
 * isValid then compares the parsed header with the expected constants and the real payload length.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.escape;

import com.belvovio.metadata.internal.imaging.raster2.internal.codec.ByteCodec;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;

public class EnhancedMetafileEscape
{
    /**
     * Expected header values that isValid compares against; any mismatch makes the record invalid.
     */
    private final static long Signature = 0x43464D57;
    private final static long Version = 0x00000001;
    private final static long Revision = 0x00010000;
    private final static long ReservedZeroValue = 0x00000000;

    private static final int sizeof_LONG = 4;
    private static final int sizeof_WORD = 2;

    private final long signature;
    private final long version;
    private final long revision;
    public final int planes;
    private final long reserved; // should be ZERO
    public final long width;
    public final long dataSize;
    public final long height;
    public final long bufferSize;
    public final byte[] payload;

    public EnhancedMetafileEscape(byte[] data)
    {
        // 34 is eight LONG fields of 4 bytes plus one WORD of 2 bytes; shorter input would make
        // the fixed reads below run past the end.
        if (data.length < 34)
            throw new CodecException("META_ESCAPE_ENHANCED_METAFILE record is too short.");

        int position = 0;
        this.signature = ByteCodec.readLong(data, position); position += sizeof_LONG;
        this.version = ByteCodec.readLong(data, position); position += sizeof_LONG;
        this.revision = ByteCodec.readLong(data, position); position += sizeof_LONG;
        this.planes = ByteCodec.readUShort(data, position); position += sizeof_WORD;
        this.reserved = ByteCodec.readLong(data, position); position += sizeof_LONG;
        this.width = ByteCodec.readLong(data, position); position += sizeof_LONG;
        this.dataSize = ByteCodec.readLong(data, position); position += sizeof_LONG;
        this.height = ByteCodec.readLong(data, position); position += sizeof_LONG;
        this.bufferSize = ByteCodec.readLong(data, position); position += sizeof_LONG;
        assert position == 34;

        // read rest of the data
        int rawEmfLength = data.length - position;
        // Everything after the header is payload: 34 bytes of input give an empty payload, and 40
        // bytes give a 6-byte payload.
        this.payload = new byte[rawEmfLength];
        System.arraycopy(data, position, payload, 0, rawEmfLength);
    }

    public static boolean hasSignature(byte[] data)
    {
        // Needs more than four bytes; the first four are read as a LONG and compared with
        // Signature.
        if (data.length > sizeof_LONG)
        {
            long possibleSignature = ByteCodec.readLong(data, 0);
            return possibleSignature == Signature;
        }

        return false;
    }

    public boolean isValid()
    {
        if (this.signature != Signature)
            return false;
        if (this.version != Version)
            return false;
        if (this.revision != Revision)
            return false;
        if (this.reserved != ReservedZeroValue)
            return false;
        // Payloads declared larger than 8192 bytes are rejected, and dataSize must equal the bytes
        // actually copied: with 40-byte input only a dataSize of 6 passes.
        if (dataSize > 8192)
            return false; // large data
        if (dataSize != payload.length)
            return false;
        return true;
    }
}
