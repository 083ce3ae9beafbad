package com.belvovio.metadata.internal.imaging.core.metafiles.internal.enhancedmetafile;

import com.belvovio.metadata.internal.imaging.core.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.io.ByteReader;

/**
 * Parses the fixed 34-byte header of an embedded enhanced-metafile escape record; every byte after
 * the header becomes the payload.
 */
public class EnhancedMetafileEscape
{
    /**
     * Record signature (0x43464D57)
     */
    private static final long SPOOL_SIGNATURE = 0x43464D57;

    private final long signature;
    private final long version;
    private final long scale;
    private final long reserved;

    /**
     * Gets the left bound.
     */
    public final long boundsLeft;

    /**
     * Gets the top bound.
     */
    public final long boundsTop;

    /**
     * Gets the size of the data.
     */
    public final long dataSize;

    /**
     * Gets the right bound.
     */
    public final long boundsRight;

    /**
     * Gets the escape code.
     */
    public final int escapeCode;

    /**
     * Gets the payload.
     */
    public final byte[] payload;

    /**
     * Initializes a new instance of the EnhancedMetafileEscape class.
     */
    public EnhancedMetafileEscape(byte[] metadata)
    {
        // The header is 4+4+4+2+4+4+4+4+4 = 34 bytes, so anything shorter cannot hold all fields.
        if (metadata.length < 34)
        {
            throw new MetafileException("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        }

        int idx = 0;

        // Fields are read in the order stored, so the member order differs from the read order:
        // the escape code sits between scale and reserved.
        signature = ByteReader.readUInt32(metadata, idx);
        idx += 4;
        version = ByteReader.readUInt32(metadata, idx);
        idx += 4;
        scale = ByteReader.readUInt32(metadata, idx);
        idx += 4;
        escapeCode = ByteReader.readUInt16(metadata, idx);
        idx += 2;
        reserved = ByteReader.readUInt32(metadata, idx);
        idx += 4;
        boundsLeft = ByteReader.readUInt32(metadata, idx);
        idx += 4;
        dataSize = ByteReader.readUInt32(metadata, idx);
        idx += 4;
        boundsTop = ByteReader.readUInt32(metadata, idx);
        idx += 4;
        boundsRight = ByteReader.readUInt32(metadata, idx);
        idx += 4;

        // Only checked when assertions are enabled; it guards the header length if fields are
        // added or resized.
        assert idx == 34;

        // A 34-byte input yields an empty payload; a 40-byte input yields 6 bytes.
        int payloadSize = (int) (metadata.length - idx);
        payload = new byte[payloadSize];
        System.arraycopy(metadata, idx, payload, 0, payloadSize);
    }

    /**
     * Determines whether specified metadata starts with the record signature.
     *
     * @param metadata The metadata.
     * @return <c>true</c> if specified metadata starts with the record signature; otherwise, <c>false</c>.
     */
    public static boolean hasSignature(byte[] metadata)
    {
        // Inputs of four bytes or fewer return false, so a bare signature with nothing after it
        // does not match.
        if (metadata.length > 4)
        {
            long signature = ByteReader.readUInt32(metadata, 0);
            return signature == SPOOL_SIGNATURE;
        }
        else
        {
            return false;
        }
    }

    /**
     * Checks the data of this instance if it is a valid metafile escape.
     */
    public boolean isValid()
    {
        // The constructor accepts any header; callers rely on this check to reject unexpected
        // values.
        if (signature != SPOOL_SIGNATURE)
        {
            return false;
        }

        if (version != 1)
        {
            return false;
        }

        if (scale != 0x10000)
        {
            return false;
        }

        if (reserved != 0)
        {
            return false;
        }

        if (dataSize > 8192)
        {
            return false;
        }

        // The declared size must equal the bytes actually left after the header, so trailing or
        // truncated data fails.
        if (dataSize != payload.length)
        {
            return false;
        }

        return true;
    }
}
