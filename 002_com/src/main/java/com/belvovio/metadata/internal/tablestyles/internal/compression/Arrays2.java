/*
 * Packs variable-width LZW codes into bytes, most significant bit first. The bytes are collected
 * in blocks of up to 255 and each full block goes to the BufferProcessor. The base class
 * Dimensions calls emitCode during encoding. flush emits the final code and the end code, hands
 * over the remaining bytes with the last partial byte zero-padded on the right, calls finish and
 * clears the bit state so the object can encode again.
 */
package com.belvovio.metadata.internal.tablestyles.internal.compression;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.buffers.BufferProcessor;

public class Arrays2 extends Dimensions
{
    private
            byte[] buffer = new byte[ 255 ];
    private
            int bitBuffer;
    private
            byte pending;
    private
            int bitCount;
    private final BufferProcessor bufferProcessor;

    public Arrays2 ( final BufferProcessor bufferProcessor , final int maxCodeBitWidth )
    {
        super( maxCodeBitWidth , 2 );

        if( bufferProcessor == null )
            throw new ArgumentNullException( "bufferProcessor" );

        this.bufferProcessor = bufferProcessor;
    }

    @Override
    public void flush ( final int symbol )
    {
        super.flush( symbol );
        emitCode( getEndCode( ) );
        // The pending count is kept in a byte, so it is masked with 255 to read it as a value from
        // 0 to 255.
        if( ( pending & 255 ) > 0 )
        {
            writeBlock( pending );
        }
        pending = 0;
        if( bitCount > 0 )
        {
            // Slot 0 can be reused because the earlier bytes were already handed over. The
            // leftover bits are left-aligned: with bitCount 3 and low bits 101, the byte becomes
            // 10100000.
            buffer[ ( pending++ & 255 ) ] = ( byte ) ( bitBuffer << ( 8 - bitCount ) );
        }

        bufferProcessor.write( buffer , pending & 255 );
        bufferProcessor.finish( symbol );

        bitCount = 0;
        pending = 0;
        bitBuffer = 0;
    }

    @Override
    protected int indexOf ( final int symbol )
    {
        return symbol - 1;
    }

    @Override
    protected void emitCode ( final int code )
    {
        bitBuffer = ( bitBuffer << getBitWidth( ) ) | code;
        bitCount += getBitWidth( );

        // Output is written in blocks of at most 255 bytes
        while( bitCount >= 8 )
        {
            // Takes the top 8 bits not yet written. Older bits remain above them in bitBuffer, but
            // the byte cast cuts them off.
            buffer[ ( pending++ & 255 ) ] = ( byte ) ( bitBuffer >> ( bitCount - 8 ) );
            if( ( pending & 255 ) == buffer.length )
            {
                writeBlock( pending );
                buffer = new byte[ 255 ];
                pending = 0;
            }

            bitCount -= 8;
        }
    }

    private void writeBlock ( final byte count )
    {
        bufferProcessor.write( buffer , count & 255 );
    }
}
