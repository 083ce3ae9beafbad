/*
 * Copies pixel bytes unchanged between buffers of one pixel format, since the destination format
 * is also passed to the superclass as the source format. One bulk copy covers all rows when the
 * layouts line up, otherwise each row's covered bytes are copied separately.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public final class DirectCopyConverter extends PixelConverter
{

    /**
     * Set once in the constructor, true when source and destination rows have the same byte
     * length, which is the first condition for the single bulk copy.
     */
    private final boolean directCopy;

    public DirectCopyConverter( int width, int height, int bitsPerPixel, Rectangle2 area, int destinationBytesPerPixel,
            PixelFormat destinationPixelFormat )
    {
        super( width, height, bitsPerPixel, destinationPixelFormat, area.copy(), destinationPixelFormat,
                destinationBytesPerPixel );
        directCopy = (( this.destinationLineSize == this.sourceLineSize ));
    }

    @Override
    protected void convertLine( byte[] src, int srcOffset, int srcX, int count, int lineCount, byte[] dst, int dstOffset,
            int dstLineOffset )
    {
        // The bulk path also needs more than one row, srcX inside the first byte, and the last bit
        // of the run falling in byte maxDestinationByteIndex, so that the requested bytes run
        // straight on from one row to the next.
        boolean directCopyPossible = directCopy && ( lineCount > 1 ) &&
                ( srcX / 8 == 0 && ( ( srcX + count * sourceBitsPerPixel - 1 ) / 8 == maxDestinationByteIndex ) );

        if ( directCopyPossible )
        {
            System.arraycopy( src, srcOffset, dst, dstOffset, dstLineOffset * lineCount );
        }
        else
        {
            int srcLineOffset = sourceLineSize;
            // Counts the bytes from the one holding the first bit to the one holding the last;
            // srcX 0 with 10 pixels of 24 bits gives 239 / 8 - 0 + 1 = 30.
            int srcByteCount = ( srcX + count * sourceBitsPerPixel - 1 ) / 8 - srcX / 8 + 1;

            for ( int i = 0; i < lineCount; i++, srcOffset += srcLineOffset, dstOffset += dstLineOffset )
            {
                System.arraycopy( src, srcOffset, dst, dstOffset, srcByteCount );
            }
        }
    }
}
