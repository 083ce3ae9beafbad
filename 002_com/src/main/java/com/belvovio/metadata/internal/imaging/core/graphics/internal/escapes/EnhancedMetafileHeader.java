/*
 * Parses and validates a fixed 34-byte header that precedes embedded data in an escape record. The
 * constructor reads eight 32-bit values and one 16-bit flags field in sequence, then copies every
 * remaining byte into data. isValid checks the fixed constants, the reserved word and that the
 * declared size equals the copied tail. hasSignature lets callers test raw bytes for the same
 * signature before constructing.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.escapes;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.binary.ByteUtils;

public class EnhancedMetafileHeader
{
    public EnhancedMetafileHeader(final byte[] data)
    {
        // Shorter input would make the fixed reads run past the end, so it is rejected up front.
        if( data.length < 34 )
            throw new MetafileException( "META_ESCAPE_ENHANCED_METAFILE record is too short." );
        int offset = 0;
        this.signature = ByteUtils.readUInt32( data, offset );
        offset += 4;
        this.version = ByteUtils.readUInt32( data, offset );
        offset += 4;
        this.revision = ByteUtils.readUInt32( data, offset );
        offset += 4;
        this.flags = ByteUtils.readUInt16( data, offset );
        offset += 2;
        this.reserved = ByteUtils.readUInt32( data, offset );
        offset += 4;
        this.width = ByteUtils.readUInt32( data, offset );
        offset += 4;
        this.dataSize = ByteUtils.readUInt32( data, offset );
        offset += 4;
        this.height =ByteUtils.readUInt32(  data, offset );
        offset += 4;
        this.recordCount = ByteUtils.readUInt32( data, offset );
        offset += 4;

        // Eight 4-byte fields plus the 2-byte flags make 34, the same bound checked above.
        assert offset == 34;

        // For example, a 100-byte input leaves a 66-byte tail, so isValid then needs dataSize to
        // be 66.
        int size = data.length - offset;
        this.data = new byte[size];
        System.arraycopy( data, offset, this.data, 0, size );
    }

    public static boolean hasSignature( byte[] data )
    {
        // The buffer must hold more than four bytes, so one holding only the signature returns
        // false.
        if( data.length <= 4 )
            return false;
        long signature =ByteUtils.readUInt32(  data, 0 );
        return signature == 0x43464D57l;
    }

    public boolean isValid()
    {
        if( this.signature != 0x43464D57l )
            return false;
        if( this.version != 0x00000001l )
            return false;
        if( this.revision != 0x00010000l )
            return false;
        if( this.reserved != 0 )
            return false;
        // Declared sizes above 8192 are refused before they are compared with the actual tail
        // length.
        if( this.dataSize > 8_192 )
            return false;
        if( this.dataSize != this.data.length )
            return false;
        return true;
    }

    private final long signature;
    private final long version;
    private final long revision;
    public final int flags;
    private final long reserved;
    public final long width;
    public final long dataSize;
    public final long height;
    public final long recordCount;

    /**
     * This is a separate copy of the bytes after the header, allocated by the constructor.
     */
    public final byte[] data;
}
