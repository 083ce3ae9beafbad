/*
 * Encodes bytes with LZW and keeps the string table in a flat int array. Each node takes stride
 * slots: slot 0 holds the node's code, and slot 1 + s holds the offset from that slot to the child
 * for symbol s, or 0 if there is none. initEncoding must run before encode. encode may be called
 * many times and keeps the current node between calls, and flush then emits the code of the string
 * matched so far. In lossy mode, search picks the longest table string whose palette colours are
 * within lossThreshold of the input, carrying a per-channel colour error along the path through
 * colorDistance and adjustError. All codes reach the subclass through emitCode.
 */
package com.belvovio.metadata.internal.tablestyles.internal.compression;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.buffers.ColorPalette;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.errors.InvalidStateException;
import com.belvovio.metadata.internal.tablestyles.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

abstract class Dimensions extends MathUtil2
{
    /**
     * Symbol treated as having no colour in the lossy distance; -1 matches no byte value.
     */
    private int lastSymbol = -1;
    /**
     * Number of codes added since the table was last rebuilt; it stays -1 until initEncoding runs,
     * and encode checks for that.
     */
    private int entryCount = -1;
    /**
     * Start index of the node for the string matched so far; it is kept between encode calls.
     */
    private int node;
    private int[] table;
    private boolean started;
    /**
     * Slots per node: one for the code plus one for each possible symbol.
     */
    private int stride;
    /**
     * Start index of the node that the next added entry will occupy.
     */
    private int nextOffset;
    private int clearCode;
    private
            ColorPalette palette;
    private
            int lossThreshold;

    protected Dimensions ( final int maxCodeBitWidth , final int compressionMode )
    {
        super( maxCodeBitWidth , compressionMode );
    }

    public final void initEncoding ( )
    {
        // The code size is raised by one before the clear code is derived. If the raised size is
        // 8, clearCode is 256 and stride is 257.
        setCodeSize( getCodeSize( ) + 1 );
        clearCode = 1 << getCodeSize( );
        stride = clearCode + 1;
        initTable( );
        resetTable( );
        started = false;
    }

    public void flush ( final int symbol )
    {
        // Slot 0 of the current node holds the code of the unfinished string.
        emitCode( table[ node ] );
    }

    public final void encode ( final byte[] values , final int length )
    {
        if( values == null )
            throw new ArgumentNullException( "values" );

        if( entryCount == -1 )
            throw new InvalidStateException( "StartEncoding method was not called first." );

        if( length > 0 )
        {
            int idx = 0;
            int node = this.node;
            if( !started )
            {
                // The first byte of the first call becomes the root node directly, after the clear
                // code; no code is emitted for it yet.
                emitCode( getClearCode( ) );
                node = ( values[ idx++ ] & 255 ) * stride;
                started = true;
            }

            final int[] table = this.table;

            // Lossy mode: each step takes the longest match whose colours stay within the loss threshold
            if( getMode( ) == 3 && lossThreshold > 0 )
            {
                compositingMode bestMapping;
                AngleRange state = new AngleRange( );
                state.errorR = 0;
                state.errorG = 0;
                state.errorB = 0;

                // i is the last consumed position. On a first call idx is 1, so search starts at
                // position 1; on later calls it starts at 0 from the node kept by the previous
                // call.
                for( int i = idx - 1; idx < length; idx = i )
                {
                    bestMapping = search( values , length , i + 1 , node ,
                            TypeConverter.castToLong( Integer.valueOf( 0 ) , 9 ) , state.copy( ) ).copy( );
                    i = bestMapping.position;
                    // All remaining input matched, so the node is kept for the next call or for
                    // flush.
                    if( i >= length )
                    {
                        node = bestMapping.node;
                        break;
                    }

                    int symbol = values[ i ] & 255;
                    int idx2 = bestMapping.node + symbol + 1;
                    // An exact child has distance 0, which is within a positive threshold, so
                    // search would have gone on through it. The best node therefore cannot already
                    // have a child for this symbol.
                    ArgumentValidator.require( table[ idx2 ] == 0 , "The best lossy node has a descendant." );
                    // Links the new child by relative offset and gives it the next code. With
                    // clearCode 256 and entryCount 0, the node starts at 256 * stride, and
                    // nextOffset then moves to 257 * stride.
                    table[ idx2 ] = nextOffset - idx2;
                    table[ nextOffset ] = getFirstCode( ) + entryCount++;
                    nextOffset = ( clearCode + entryCount ) * stride;
                    emitCode( table[ bestMapping.node ] );
                    if( entryCount > getMaxCode( ) )
                        increaseCodeSize( );
                    // At width 12 the table is full once entryCount reaches the maximum code. A
                    // clear code is then sent and the table rebuilt, with resetTable running
                    // before initTable.
                    if( getBitWidth( ) == 12 && entryCount == getMaxCode( ) )
                    {
                        emitCode( getClearCode( ) );
                        resetTable( );
                        initTable( );
                    }
                    // The unmatched symbol starts the next string, and the next search begins just
                    // after it.
                    node = symbol * stride;
                }
            }
            else
            {
                while( idx < length )
                {
                    int symbol = values[ idx++ ] & 255;
                    int i = node + symbol + 1;
                    // A non-zero slot means the string plus this symbol is already in the table,
                    // so the encoder descends without emitting.
                    if( table[ i ] != 0 )
                    {
                        node = i + table[ i ];
                    }
                    else
                    {
                        table[ i ] = nextOffset - i;
                        table[ nextOffset ] = getFirstCode( ) + entryCount++;
                        nextOffset = ( clearCode + entryCount ) * stride;
                        // Otherwise the string plus symbol is added as a new entry, and the code
                        // for the string alone is output.
                        emitCode( table[ node ] );
                        if( entryCount > getMaxCode( ) )
                            increaseCodeSize( );
                        if( getBitWidth( ) == 12 && entryCount == getMaxCode( ) )
                        {
                            emitCode( getClearCode( ) );
                            resetTable( );
                            initTable( );
                        }
                        node = symbol * stride;
                    }
                }
            }

            this.node = node;
        }
    }

    protected abstract void emitCode ( final int code );

    // Smaller of the squared RGB distances with the full and with half the carried error
    private
            static long colorDistance (
            final int color1 ,
            final int color2 ,
            final boolean isEmpty1 ,
            final boolean isEmpty2 ,
            final AngleRange state )
    {
        // A pair where only one side is empty costs 0x2000000; two empty sides cost 0.
        if( isEmpty1 != isEmpty2 )
            return 0x2000000L;

        if( isEmpty1 )
            return 0L;

        // Colours are read as 0xRRGGBB.
        int r1 = ( color1 >> 16 ) & 255;
        int g1 = ( color1 >> 8 ) & 255;
        int b1 = color1 & 255;
        int r2 = ( color2 >> 16 ) & 255;
        int g2 = ( color2 >> 8 ) & 255;
        int b2 = color2 & 255;

        int r = ( r1 - r2 ) + state.errorR;
        int g = ( g1 - g2 ) + state.errorG;
        int b = ( b1 - b2 ) + state.errorB;

        int ppR = ( r1 - r2 ) + ( state.errorR / 2 );
        int ppG = ( g1 - g2 ) + ( state.errorG / 2 );
        int ppB = ( b1 - b2 ) + ( state.errorB / 2 );
        // Comparisons use the unsigned low 32 bits. Example: a red difference of 10 with errorR -8
        // gives 2 with the full error and 6 with half. With green and blue equal, the result is 4
        // rather than 36.
        long dist1 = ( r * r + g * g + b * b ) & 0xFFFFFFFFL;
        long dist2 = ( ppR * ppR + ppG * ppG + ppB * ppB ) & 0xFFFFFFFFL;

        return ( ( dist1 & 0xFFFFFFFFL ) < ( dist2 & 0xFFFFFFFFL ) ) ? dist1 : dist2;
    }

    private static AngleRange adjustError (
            final int imageColor ,
            final int encodedColor ,
            final boolean imageColorIsEmpty ,
            final boolean encodedColorIsEmpty ,
            final AngleRange state )
    {
        // The new error is this step's channel difference plus three quarters of the old error,
        // cut to a short. A difference of 10 with errorR 8 gives 16, and an errorR of -5 adds -3
        // because division truncates toward zero. An empty side on either colour clears the error.
        if( !imageColorIsEmpty && !encodedColorIsEmpty )
        {
            int r1 = ( imageColor >> 16 ) & 255;
            int g1 = ( imageColor >> 8 ) & 255;
            int b1 = imageColor & 255;
            int r2 = ( encodedColor >> 16 ) & 255;
            int g2 = ( encodedColor >> 8 ) & 255;
            int b2 = encodedColor & 255;

            AngleRange newState = new AngleRange( );

            newState.errorR = ( short ) ( ( r1 - r2 ) + ( ( state.errorR * 3 ) / 4 ) );
            newState.errorG = ( short ) ( ( g1 - g2 ) + ( ( state.errorG * 3 ) / 4 ) );
            newState.errorB = ( short ) ( ( b1 - b2 ) + ( ( state.errorB * 3 ) / 4 ) );
            return newState;
        }
        AngleRange newState = new AngleRange( );
        newState.errorR = 0;
        newState.errorG = 0;
        newState.errorB = 0;
        return newState;
    }

    /**
     * Per-channel colour error carried along a lossy match. search passes copies, so every sibling
     * branch starts from the same error.
     */
    static class AngleRange extends ChartRendererBase
    {

    	public short errorR;

        public
                short errorG;

        public
                short errorB;

        public
                AngleRange ( )
        {
        }

        public
                AngleRange copy ( )
        {
            AngleRange result = new AngleRange( );
            this.copyTo( result );
            return result;
        }

        @Override
        public Object clone ( )
        {
            return copy( );
        }

        public void copyTo ( AngleRange obj )
        {
            if( obj == null )
            {
                obj = new AngleRange( );
            }

            obj.errorR = this.errorR;
            obj.errorG = this.errorG;
            obj.errorB = this.errorB;

        }

        private boolean valuesEqual(final AngleRange obj) {
          if (obj.errorR != this.errorR)
            return false; 
          if (obj.errorG != this.errorG)
            return false; 
          if (obj.errorB != this.errorB)
            return false; 
          return true;
        }

        @Override
        public boolean equals ( final Object obj )
        {
            if( ObjectUtil.referenceEquals( null , obj ) )
            {
                return false;
            }
            if( ObjectUtil.referenceEquals( this , obj ) )
            {
                return true;
            }
            if( !( obj instanceof Dimensions.AngleRange ) )
            {
                return false;
            }
            return valuesEqual( ( Dimensions.AngleRange ) obj );
        }

        @Override
        public Object Clone ( )
        {
            return copy( );
        }
    }

    /**
     * Result of a search: the node reached, the first input position left unmatched, and the
     * summed distance along the path.
     */
    static class compositingMode extends ChartRendererBase
    {
        public
                int node;

        public
                int position;

        public
                long cost;

        public
                compositingMode ( )
        {
        }

        public
                compositingMode copy ( )
        {
            compositingMode result = new compositingMode( );
            this.copyTo( result );
            return result;
        }

        @Override
        public Object clone ( )
        {
            return copy( );
        }

        public void copyTo ( compositingMode obj )
        {
            if( obj == null )
            {
                obj = new compositingMode( );
            }
            obj.node = node;
            obj.position = position;
            obj.cost = cost;
        }

        private boolean valuesEqual ( final compositingMode item )
        {
            if( item.node != node )
                return false;

            if( item.position != position )
                return false;

            if( item.cost != cost )
                return false;

            return true;
        }

        @Override
        public boolean equals ( final Object obj )
        {
            if( ObjectUtil.referenceEquals( null , obj ) )
            {
                return false;
            }
            if( ObjectUtil.referenceEquals( this , obj ) )
            {
                return true;
            }
            if( !( obj instanceof Dimensions.compositingMode ) )
            {
                return false;
            }
            return valuesEqual( ( Dimensions.compositingMode ) obj );
        }

        @Override
        public Object Clone ( )
        {
            return copy( );
        }
    }

    /**
     * Allocates room for 4095 nodes the first time and zeroes the array on later rebuilds. Each of
     * the clearCode root nodes then gets its own symbol as its code.
     */
    private void initTable ( )
    {
        if( table == null )
            table = new int[ 4095 * stride ];
        else
            SystemArray.clearInts( table , 0 , table.length );

        for( int i = 0 ; i < clearCode ; i++ )
        {
            table[ i * stride ] = i;
        }

        entryCount = 0;
        // The first added entry goes into the node right after the roots.
        nextOffset = clearCode * stride;
    }

    // Depth-first search for the longest (then cheapest) chain of table children close enough in colour
    private
            compositingMode search (
            final byte[] values ,
            final int length ,
            final int position ,
            final int node ,
            final long cost ,
            final AngleRange state )
    {
        // If nothing beyond position can be matched, the result is the given node and cost at this
        // position.
        compositingMode result = new compositingMode( );
        result.node = node;
        result.position = position;
        result.cost = cost;

        if( position > length - 1 )
        {
            return result;
        }

        final int symbol = values[ position ] & 255;
        final int color = palette.colorAt( symbol );
        // Tries each child that exists; slot i belongs to symbol i - 1, and every branch is
        // explored depth first.
        for( int i = 1 ; i < stride ; i++ )
        {
            if( table[ node + i ] == 0 )
                continue;

            int newChildIndex = node + i + table[ node + i ];

            int encodedSymbol = i - 1;
            int encodedColor = palette.colorAt( encodedSymbol );

            // The same symbol costs nothing; otherwise the colour distance decides, and a child
            // farther than lossThreshold is skipped.
            long dist = ( symbol == encodedSymbol ) ? 0L : colorDistance( color , encodedColor , symbol == lastSymbol ,
                    encodedSymbol == lastSymbol , state.copy( ) );
            if( ( dist & 0xFFFFFFFFL ) > lossThreshold )
                continue;

            AngleRange newState = adjustError( color , encodedColor , symbol == lastSymbol , encodedSymbol == lastSymbol ,
                    state.copy( ) ).copy( );

            compositingMode subResult =
                    search( values , length , position + 1 , newChildIndex ,
                            cost + TypeConverter.castToLong( Long.valueOf( dist ) , 10 ) , newState.copy( ) ).copy( );

            // A longer match wins, and at equal length the lower summed distance wins. On a full
            // tie the earlier child is kept.
            if( subResult.position > result.position || ( subResult.position == result.position &&
                    subResult.cost < result.cost ) )
            {
                subResult.copyTo( result );
            }
        }

        return result;
    }
}
