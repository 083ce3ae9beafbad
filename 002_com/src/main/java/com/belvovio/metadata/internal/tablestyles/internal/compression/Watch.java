/*
 * Inflates data from a BufferReader. Each read call takes one chunk, wraps it in a
 * TiffStreamWriter over a MemoryStream2, sets up a TableReader over it and decodes into the
 * caller's buffer, either raw or inside a zlib wrapper. For zlib data it checks the two header
 * bytes and reads the deflate data. Once the last block is reached, it compares the Adler-32 of
 * the returned bytes with the big-endian value that follows. The bit reader is disposed when the
 * call ends, whether it returns or throws.
 */
package com.belvovio.metadata.internal.tablestyles.internal.compression;

import com.belvovio.metadata.internal.tablestyles.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.tablestyles.internal.buffers.BufferReader;
import com.belvovio.metadata.internal.tablestyles.internal.checksum.ChecksumUtil;
import com.belvovio.metadata.internal.tablestyles.internal.errors.FormatException;
import com.belvovio.metadata.internal.tablestyles.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.tiling.ReadResult;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.RenderSettings;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;

public class Watch
{
    private final BufferReader bufferReader;
    /**
     * Selects readZlib instead of readRaw.
     */
    private final boolean zlibWrapped;
    private
            TiffStreamWriter bitReader;
    private
            byte[] header;
    private
            long checksum;
    private
            TableReader tableReader;
    private
            boolean hasDictionary;

    public Watch ( final BufferReader bufferReader , final boolean zlibWrapped )
    {
        header = new byte[ 4 ];
        allowPresetDictionary = true;

        this.bufferReader = bufferReader;
        this.zlibWrapped = zlibWrapped;
    }

    /**
     * Set true in the constructor, so a header with the preset-dictionary flag is accepted.
     */
    private
            boolean allowPresetDictionary;

    public final RenderSettings read ( final byte[] buffer , final int index , final int count )
    {
        ReadResult result = bufferReader.readNext( ).getResult( );
        // If the reader fails, the call returns a disabled result with its message and decodes
        // nothing.
        if( result.status != 0 )
        {
            RenderSettings returnResult = new RenderSettings( );
            returnResult.enabled = false;
            returnResult.label = result.errorMessage;
            return returnResult;
        }

        bitReader = new TiffStreamWriter( new MemoryStream2( result.data , 0 , result.length ) , true );
        try
        {
            tableReader = new TableReader( bitReader );
            tableReader.initialize( );

            if( zlibWrapped )
            {
                return readZlib( buffer , index , count );
            }
            return readRaw( buffer , index , count );
        }
        finally
        {
            if( bitReader != null )
                bitReader.dispose( );
        }
    }

    private
            RenderSettings readZlib ( final byte[] buffer , final int index , final int count )
    {
        checksum = 1L;
        int bytesRead = bitReader.readBytes( header , 0 , 2 );
        if( bytesRead != 2 )
            throw new InvalidDataException( "Can't read the header bytes." );

        // The CMF low nibble is the method and the high nibble the window info; FLG bit 5 flags a
        // preset dictionary.
        byte compressionMethod = ( byte ) ( header[ 0 ] & 15 );
        byte compressionInfo = ( byte ) ( ( header[ 0 ] & 240 ) >> 4 );
        byte fdict = ( byte ) ( ( header[ 1 ] & 32 ) >> 5 );

        int checkBits = ( ( header[ 0 ] & 255 ) << 8 ) | ( header[ 1 ] & 255 );
        // CMF * 256 + FLG must be a multiple of 31. For example, 0x78 0x9C gives 30876, which is
        // 31 * 996.
        if( checkBits % 31 != 0 )
            throw new FormatException( "Check bits for CMF and FLG error" );

        hasDictionary = ( fdict & 255 ) > 0;
        if( hasDictionary && !allowPresetDictionary )
            throw new ColorProfileException( "Preset dictionary not supported." );

        RenderSettings returnResult = new RenderSettings( );

        switch( compressionMethod & 255 )
        {
            // Method 8 is deflate, whose window info may be at most 7.
            case 8:
                if( ( compressionInfo & 255 ) > 7 )
                {
                    throw new FormatException( "Window size value must be less than or equal to 7." );
                }

                // count - index is passed as the byte count, so count acts as an end position.
                int count2 = tableReader.readBytes( buffer , index , ( count - index ) );

                if( tableReader.isLastBlock( ) )
                {
                    // The checksum starts at 1 and covers only the bytes returned in this call.
                    checksum = ChecksumUtil.updateAdler32( checksum , buffer , index , count2 );
                    returnResult.depth = count2;

                    bytesRead = bitReader.readBytes( header , 0 , 4 );
                    if( bytesRead != 4 )
                        throw new InvalidDataException( "Can't read the Adler-32 checksum bytes." );

                    // The stored Adler-32 value is big-endian
                    boolean equal =
                            ( checksum & 4294967295L & 255L & 4294967295L ) == ( header[ 3 ] & 255 ) &&
                                    ( ( checksum & 4294967295L ) >> 8 & 4294967295L & 255L & 4294967295L ) == ( header[ 2 ] & 255 ) &&
                                    ( ( checksum & 4294967295L ) >> 16 & 4294967295L & 255L & 4294967295L ) == ( header[ 1 ] & 255 ) &&
                                    ( ( checksum & 4294967295L ) >> 24 & 4294967295L & 255L & 4294967295L ) == ( header[ 0 ] & 255 );
                    if( !equal )
                        throw new FormatException( "Incorrect checksum." );

                    returnResult.enabled = true;
                }
                else
                {
                    // More blocks follow, so enabled is false and depth is left unset.
                    returnResult.enabled = false;
                }
                break;
            case 15:
                throw new ColorProfileException( "CM (Compression method) = 15 is reserved." );
            default:
                throw new FormatException( "Unknown compression method." );
        }
        return returnResult;
    }

    private
            RenderSettings readRaw ( final byte[] buffer , final int index , final int count )
    {
        RenderSettings result = new RenderSettings( );
        // Raw data has no header or checksum, so the result is always enabled.
        result.depth = tableReader.readBytes( buffer , index , ( count - index ) );
        result.enabled = true;
        return result;
    }
}
