/*
 * Decodes LZW codes, read by the subclass through readCode, into a caller's buffer one buffer at a
 * time. Each table entry is a BitStream holding a string's last byte, first byte, length and a
 * step back to its prefix entry, so a string is written by walking back from its last byte. decode
 * is meant to be called repeatedly. Its first call expects a clear code. When a string does not
 * fit, its tail is left pending, and drainPending writes that tail at the start of the next call.
 * Each call returns success, the count of bytes written and any error message.
 */
package com.belvovio.metadata.internal.tablestyles.internal.compression;

import com.belvovio.metadata.internal.convert.InstanceFactory;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.RenderSettings;

abstract class LzwDecoderBase extends MathUtil2
{
    /**
     * True until the first decode call has read the opening code.
     */
    private boolean first = true;
    private
            int pendingCount;
    /**
     * Table index of the string whose tail is pending.
     */
    private
            int lastIndex;
    /**
     * Previous code in internal numbering: values below alphabetSize are literal bytes, and values
     * from alphabetSize on are a table index plus alphabetSize. It is -1 after a clear.
     */
    private
            int previousCode;
    private
            int tableCount;
    private
            BitStream[] table;
    private
            int alphabetSize;

    protected LzwDecoderBase ( final int maxCodeBitWidth , final int compressionMode )
    {
        super( maxCodeBitWidth , compressionMode );
    }

    public void resetDecoder ( )
    {
    }

    public final RenderSettings decode ( final byte[] destination , int destinationLength )
    {
        String errorMessage = null;
        boolean success = true;
        int count = 0;

        if( first )
        {
            RenderSettings compressionCode = readCode( ).copy( );
            if( !compressionCode.enabled )
            {
                success = false;
                errorMessage = compressionCode.label;
            }
            else if( compressionCode.depth == getClearCode( ) )
            {
                resetTable( );
                // One entry for every code from the first added code up to 4095.
                table = createTable( 4096 - getFirstCode( ) );
                tableCount = 0;
                previousCode = -1;
                alphabetSize = 1 << getCodeSize( );
            }
            else if( compressionCode.depth == getEndCode( ) )
            {
                // An end code straight away yields an empty result.
                destinationLength = 0;
            }
            else
            {
                success = false;
                errorMessage = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
            }

            first = false;
        }
        else
        {
            // Flush bytes of a string that did not fit into the previous output buffer
            int[] index = { count };
            drainPending( destination , index , destinationLength );
            count = index[ 0 ];
        }

        if( success )
        {
            while( count < destinationLength )
            {
                // The width is raised before reading once the table reaches the largest code of
                // the current width.
                if( tableCount >= getMaxCode( ) )
                {
                    increaseCodeSize( );
                }

                RenderSettings compressionCode = readCode( ).copy( );
                if( !compressionCode.enabled )
                {
                    success = false;
                    errorMessage = compressionCode.label;
                    break;
                }

                if( compressionCode.depth == getClearCode( ) )
                {
                    resetTable( );
                    previousCode = -1;
                    tableCount = 0;
                }
                else if( compressionCode.depth == getEndCode( ) )
                {
                    break;
                }
                else
                {
                    // A literal code outputs its byte, and the previous string plus that byte is
                    // added to the table.
                    if( compressionCode.depth < getClearCode( ) )
                    {
                        byte entry = ( byte ) compressionCode.depth;
                        destination[ count++ ] = entry;

                        int[] tableRef = { tableCount };
                        addEntry( entry , table , tableRef , previousCode , alphabetSize );
                        tableCount = tableRef[ 0 ];

                        previousCode = compressionCode.depth;
                        continue;
                    }

                    int tableIndex = compressionCode.depth - getFirstCode( );
                    if( tableIndex < tableCount )
                    {
                        // For a known code, the new entry is the previous string plus the first
                        // byte of the string just emitted.
                        int[] index = { count };
                        byte firstChar = emitEntry( tableIndex , destination , index , destinationLength );
                        count = index[ 0 ];

                        int[] tallRef = { tableCount };
                        addEntry( firstChar , table , tallRef , previousCode , alphabetSize );
                        tableCount = tallRef[ 0 ];
                    }
                    else
                    {
                        // A code not yet in the table must stand for the previous string plus that
                        // string's own first byte, so the entry is added first and then emitted.
                        tableIndex = tableCount;

                        if( previousCode >= alphabetSize )
                        {
                            BitStream prev = table[ previousCode - alphabetSize ].copy( );
                            int[] tallRef = { tableCount };
                            addEntry( prev.firstByte , table , tallRef , previousCode , alphabetSize );
                            tableCount = tallRef[ 0 ];
                        }
                        else if( previousCode >= 0 )
                        {
                            int[] tileRef = { tableCount };
                            addEntry( ( byte ) previousCode , table , tileRef , previousCode , alphabetSize );
                            tableCount = tileRef[ 0 ];
                        }
                        else
                        {
                            success = false;
                            errorMessage = "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        }

                        int[] index = { count };
                        emitEntry( tableCount - 1 , destination , index , destinationLength );
                        count = index[ 0 ];
                    }

                    // Converts the table index to internal numbering for the next addEntry.
                    previousCode = alphabetSize + tableIndex;
                }
            }
        }

        RenderSettings result = new RenderSettings( );
        result.enabled = success;
        result.depth = count;
        result.label = errorMessage;
        return result;
    }

    static
    {
        // Registers a factory so TypeConverter can create BitStream instances.
        TypeConverter.registerFactory( BitStream.class , new InstanceFactory( )
        {
            public BitStream createInstance ( )
            {
                return new BitStream( );
            }

            @Override
            public Object create ( )
            {
                return createInstance( );
            }
        } );
    }

    private static BitStream[] createTable ( final int capacity )
    {
        BitStream[] result = new BitStream[ capacity ];
        for( int i = 0 ; i < capacity ; i++ )
        {
            result[ i ] = new BitStream( );
        }
        return result;
    }

    protected abstract RenderSettings readCode ( );

    private static void addEntry (
            final byte lastByte ,
            final BitStream[] table ,
            final int[] tableIndex ,
            final int previousCode ,
            final int alphabetSize )
    {
        // New entries are dropped once the table is full, and nothing is added when previousCode
        // is -1.
        if( tableIndex[ 0 ] < table.length )
        {
            if( previousCode >= alphabetSize )
            {
                // Extends a table string: step points back to the prefix entry, the length grows
                // by one and the first byte is inherited.
                int startIndex = previousCode - alphabetSize;

                BitStream prevEntry = table[ startIndex ].copy( );

                BitStream entry = new BitStream( );
                entry.lastByte = lastByte;
                entry.length = prevEntry.length + 1;
                entry.step = tableIndex[ 0 ] - startIndex;
                entry.firstByte = prevEntry.firstByte;
                entry.copyTo( table[ tableIndex[ 0 ]++ ] );

            }
            else if( previousCode >= 0 )
            {
                // Extends a literal. A length of 1 means two bytes. step is chosen so that walking
                // back gives -previousCode - 1, below zero, which ends the chain; the literal is
                // kept as firstByte.
                BitStream entry = new BitStream( );
                entry.lastByte = lastByte;
                entry.step = tableIndex[ 0 ] + previousCode + 1;
                entry.length = 1;
                entry.firstByte = ( byte ) previousCode;
                entry.copyTo( table[ tableIndex[ 0 ]++ ] );
            }
        }
    }

    private void drainPending (
            final byte[] buffer ,
            final int[] count ,
            final int bufferLength )
    {
        if( pendingCount > 0 )
        {
            BitStream[] items = table;
            BitStream stream = items[ lastIndex ].copy( );
            int skipped = 0;
            int ptr = lastIndex;
            // A pending tail still longer than the buffer has its last bytes skipped, and these
            // stay pending. The rest are written backwards from index pendingCount - 1 down to 0.
            while( pendingCount > bufferLength )
            {
                pendingCount--;
                ptr -= stream.step;
                skipped++;
                if( ptr < 0 )
                {
                    break;
                }
                items[ ptr ].copyTo( stream );
            }

            count[ 0 ] = pendingCount - 1;
            while( count[ 0 ] >= 0 )
            {
                buffer[ count[ 0 ]-- ] = stream.lastByte;
                ptr -= stream.step;
                if( ptr < 0 )
                {
                    break;
                }
                items[ ptr ].copyTo( stream );
            }
            // Reports the bytes written and keeps the skipped ones pending. lastIndex still marks
            // the string's last byte, which is where the skipped bytes end.
            count[ 0 ] = pendingCount;
            pendingCount = skipped;
        }
    }

    // Writes a table string backwards from its last byte; what does not fit is left pending
    private
            byte emitEntry (
            final int index ,
            final byte[] buffer ,
            final int[] count ,
            final int bufferLength )
    {
        BitStream stream = table[ index ].copy( );
        // offset is where the last byte goes, and len is the total size, one more than length.
        // Example: for ABC at count 0, offset is 2 and len is 3. C goes to 2, the walk writes B to
        // 1 and then falls below zero, and A is written to 0 as firstByte.
        int offset = count[ 0 ] + stream.length;
        int len = stream.length + 1;
        int ptr = index;
        if( offset < bufferLength )
        {
            pendingCount = 0;
            buffer[ offset-- ] = stream.lastByte;
            ptr -= stream.step;
        }
        else
        {
            // Bytes past the buffer end are counted as pending and skipped by stepping back that
            // many entries, so count advances only to bufferLength.
            pendingCount = offset - bufferLength + 1;
            len -= pendingCount;
            lastIndex = index;
            while( offset >= bufferLength )
            {
                offset--;
                ptr -= stream.step;
                if( ptr < 0 )
                {
                    break;
                }
                table[ ptr ].copyTo( stream );
            }
        }

        while( ptr >= 0 )
        {
            table[ ptr ].copyTo( stream );
            buffer[ offset-- ] = stream.lastByte;
            ptr -= stream.step;
        }
        byte result = stream.firstByte;
        // The first byte is never a chain entry's lastByte, so it is written here directly.
        buffer[ count[ 0 ] ] = result;
        count[ 0 ] += len;
        return result;
    }
}
