/*
 * Reads variable-width LZW codes, most significant bit first, from chunks supplied by a
 * BufferReader. It fetches the next chunk whenever the current one runs out, and LzwDecoderBase
 * consumes the codes.
 */
package com.belvovio.metadata.internal.tablestyles.internal.compression;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.buffers.BufferReader;
import com.belvovio.metadata.internal.tablestyles.internal.tiling.ReadResult;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.RenderSettings;

public class LzwStreamDecoder extends LzwDecoderBase
{
    private
            int dataLength;
    private
            int dataPos;
    private
            byte[] data;
    private final BufferReader bufferReader;
    private
            int bitBuffer;
    /**
     * 8 minus the number of unread bits left in bitBuffer; 8 means none are left.
     */
    private
            int bitsNeeded = 8;

    public LzwStreamDecoder ( final BufferReader bufferReader , final int minimumCodeSizeBits )
    {
        super( minimumCodeSizeBits , 2 );

        if( bufferReader == null )
            throw new ArgumentNullException( "bufferReader" );

        this.bufferReader = bufferReader;
    }

    @Override
    protected int indexOf ( final int code )
    {
        return code - 1;
    }

    @Override
    protected RenderSettings readCode ( )
    {
        bitsNeeded += getBitWidth( );

        RenderSettings result = new RenderSettings( );
        result.enabled = true;

        // Example at width 9 from an empty buffer: bitsNeeded goes 17, 9, 1 as two bytes load. The
        // code is the top 9 of those 16 bits, and 7 bits stay unread.
        while( bitsNeeded > 8 )
        {
            if( dataPos < dataLength )
            {
                bitBuffer = ( bitBuffer << 8 ) | ( data[ dataPos++ ] & 255 );
                bitsNeeded -= 8;
            }
            else
            {
                ReadResult readResult = bufferReader.readNext( ).getResult( );
                // A failed read marks the result as not enabled and carries the reader's message
                // instead of a usable code.
                if( readResult.status != 0 )
                {
                    result.enabled = false;
                    result.label = readResult.errorMessage;
                    break;
                }
                data = readResult.data;
                dataLength = readResult.length;
                dataPos = 0;
            }
        }
        result.depth = ( bitBuffer >> ( 8 - bitsNeeded ) ) & getCodeMask( );
        return result;
    }
}
