/*
 * Converts packed palette-index pixels through a 256-row lookup table in which each source byte
 * value selects a row already holding the converted bytes of every pixel packed in that byte.
 * Subclasses build the rows in createLookupTable. This class derives the packing sizes from the
 * bit depths, builds the table on the first convertLine call, and copies slices of rows byte by
 * byte, trimming the first and last source byte to the pixels actually requested.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.math.MathUtils;
import com.belvovio.metadata.internal.imaging.core.engine.internal.palettes.Palette;
import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.ArgumentNullException;

public abstract class PaletteConverterBase extends PixelConverter
{
    /**
     * Destination bytes per index pixel, destinationBitsPerPixel / 8, for example 3 at 24 bits;
     * table slices are measured in these units.
     */
    protected final int bytesPerLutEntry;
    protected final int pixelsPerLutEntry;
    protected final int pixelsPerByte;
    /**
     * Mask of the low sourceBitsPerPixel bits, for example 2^4 - 1 = 15 at 4 bits, used to cut one
     * index out of a byte.
     */
    protected final int indexMask;
    protected final Palette sourcePalette;

    /**
     * Built on the first convertLine call and kept for later calls; row k holds the converted
     * pixels of source byte value k.
     */
    private byte[][] lookupTable;

    protected PaletteConverterBase( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
            PixelFormat destinationPixelFormat, int destinationBytesPerPixel, Palette sourcePalette )
    {
        super( width, height, bitsPerPixel, pixelFormat, area.copy(), destinationPixelFormat, destinationBytesPerPixel );

        if ( sourcePalette == null )
        {
            throw new ArgumentNullException( "sourcePalette" );
        }
        this.sourcePalette = sourcePalette;
        this.indexMask = (int) MathUtils.pow( 2.0, sourceBitsPerPixel ) - 1;
        this.pixelsPerByte = 8 / sourceBitsPerPixel;
        this.pixelsPerLutEntry = destinationBitsPerPixel / sourceBitsPerPixel;
        this.bytesPerLutEntry = destinationBitsPerPixel / 8;
    }

    @Override
    protected void convertLine( byte[] src, int srcOffset, int srcX, int count, int lineCount, byte[] dst,
            int dstOffset, int dstLineOffset )
    {
        if ( lookupTable == null )
        {
            lookupTable = createLookupTable( preparePalette( sourcePalette, sourceBitsPerPixel ).getArgb32Entries() );
        }
        for ( int y = 0; y < lineCount; y++, dstOffset += dstLineOffset )
        {
            // srcX is a bit position here, and srcBitsLeft is the bit just past the run; srcX 4
            // with 3 pixels of 4 bits gives end 16 and 15 / 8 - 0 + 1 = 2 bytes.
            int srcBitsLeft = srcX + count * sourceBitsPerPixel;
            int srcByteCount = ( srcBitsLeft - 1 ) / 8 - srcX / 8 + 1;
            int srcCount = 0;
            int curSrcBitPos = srcX;
            int curSrcByteOffset = ( srcOffset + y * sourceLineSize );
            // Which packed pixel of the first byte comes first: 4 % 8 / 4 = 1, so the first slice
            // starts one table entry into its row.
            int curSrcBitOffset = ( srcX % 8 ) / sourceBitsPerPixel;
            int curDstByteOffset = 0;
            for ( int i = 0; i < srcByteCount; i++ )
            {
                // each source byte selects a table row holding the converted pixels of that byte
                int pixelIndex = src[ curSrcByteOffset + srcCount++ ] & 0xff;
                byte[] arr = lookupTable[ pixelIndex ];

                // Bits used from this byte, up to the byte end or the run end: in the example the
                // first byte gives 8 - 4 = 4 bits, copying 3 bytes from row offset 3, and the
                // second gives 16 - 8 = 8 bits, copying 6 bytes from offset 0.
                int numberOfBitsRead = MathUtils.min( ( curSrcBitPos + 8 ) / 8 * 8, srcBitsLeft ) - curSrcBitPos;

                int dstNumberOfBytesWritten = numberOfBitsRead / sourceBitsPerPixel * bytesPerLutEntry;

                System.arraycopy( arr, ( curSrcBitOffset * bytesPerLutEntry ), dst,
                        dstOffset + ( curDstByteOffset ), dstNumberOfBytesWritten );

                curSrcBitPos += ( numberOfBitsRead / sourceBitsPerPixel ) * sourceBitsPerPixel;
                curDstByteOffset += dstNumberOfBytesWritten;
                // Only the first byte can start mid-byte, so later bytes copy from the start of
                // their row.
                curSrcBitOffset = 0;
            }
        }
    }

    protected abstract byte[][] createLookupTable( int[] palette );
}
