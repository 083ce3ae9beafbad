/*
 * Gathers raw byte blocks, each passed to loadRawData, into one buffer laid out as rows of
 * lineSize bytes for a fixed target rectangle. A block matching the target becomes the buffer by
 * reference. Otherwise the buffer is allocated on first overlap, after a size check, and the
 * overlap is copied either as whole rows or by byte ranges worked out from the pixel format's bits
 * per pixel. The five-argument overload forwards to the four-argument one.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.api.core.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.api.core.internal.Exceptions.ArgumentNullException;

public class RawDataLoader implements ByteSink
{
    private final Rectangle2 fullRect = new Rectangle2();
    private byte[] rawData;
    /**
     * Supplies the destination line size and the pixel format; it must not be null.
     */
    private final DataInfo rawDataSettings;

    public RawDataLoader(Rectangle2 rect, DataInfo rawDataSettings)
    {
        if (rawDataSettings == null)
        {
            throw new ArgumentNullException("rawDataSettings"); //NON-NLS
        }

        rect.copyTo(fullRect);
        this.rawDataSettings = rawDataSettings;
    }

    public byte[] getRawData()
    {
        return rawData;
    }

    @Override
    public void loadRawData(Rectangle2 rect, byte[] data, Point2 position, Point2 size)
    {
        if (rect.equals(this.fullRect))
        {
            // Stored by reference; partial blocks that come later write into this caller-owned
            // array.
            this.rawData = data;
            return;
        }

        Rectangle2 intersection = Rectangle2.intersect(this.fullRect, rect);
        
        int intersectionHeight = intersection.getHeight();
        int intersectionWidth = intersection.getWidth();
        if ( !(intersectionWidth > 0 && intersectionHeight > 0))
        {
            return;
        }

        if (this.rawData == null)
        {
            // The mask checks that the upper 33 bits of lineSize times height are zero, so the
            // size fits in a non-negative int. For example, 2048 * 1048576 = 2^31 is rejected.
            if ( ( (long) this.rawDataSettings.getLineSize() * this.fullRect.getHeight() & 0xFFFFFFFF80000000L) == 0)
            {
                try
                {
                    this.rawData = new byte[this.rawDataSettings.getLineSize() * this.fullRect.getHeight()];
                }
                catch (OutOfMemoryError oomEx)
                {
                    throw new AllocationException("Cannot allocate so many bytes. Use loadPartialRawData instead."); //NON-NLS
                }
            }
            else
            {
                throw new AllocationException("Cannot allocate so many bytes. Use loadPartialRawData instead."); //NON-NLS
            }
        }

        if (rect.getLeft() == this.fullRect.getLeft() && rect.getRight() == this.fullRect.getRight())
        {
            int sourceOffset = 0;
            // A block starting above the target gives a negative offset: for example, rect top 5,
            // target top 8 and lineSize 100 give -300, so 300 source bytes are skipped and writing
            // starts at 0.
            int destOffset = (rect.getTop() - this.fullRect.getTop()) * this.rawDataSettings.getLineSize();
            if (destOffset < 0)
            {
                sourceOffset = destOffset * -1;
                destOffset = 0;
            }

            // Copies whole destination lines for every overlapping row, assuming the source rows
            // use the same lineSize.
            System.arraycopy(data, sourceOffset, this.rawData, destOffset, this.rawDataSettings.getLineSize() * intersectionHeight);
        }
        else
        {
            int rawDataPixelSize = this.rawDataSettings.getPixelFormat().getBitsPerPixel();

            // Bit positions become byte positions: the start rounds down and the end rounds up.
            // For example, 4 bits per pixel with left 3 and right 9 give 12/8 = 1 and (36-1)/8+1 =
            // 5, a 4-byte source row.
            int sourceOffset = rect.getLeft() * rawDataPixelSize / 8;
            int sourceOffset2 = (rect.getRight() * rawDataPixelSize - 1) / 8 + 1;
            int sourceRawLineLength = sourceOffset2 - sourceOffset;
            int destOffset = this.fullRect.getLeft() * rawDataPixelSize / 8;
            int destOffset2 = (intersection.getRight() * rawDataPixelSize - 1) / 8 + 1;
            int destRawLineLength = destOffset2 - intersection.getLeft() * rawDataPixelSize / 8;

            int newSourceOffset = 0;
            // Counted in rows; when negative, whole source rows above the target are skipped.
            int newDestLineOffset = rect.getTop() - this.fullRect.getTop();
            if (newDestLineOffset < 0)
            {
                newSourceOffset = (this.fullRect.getTop() - rect.getTop()) * sourceRawLineLength;
                newDestLineOffset = 0;
            }

            // Byte column in each destination row where copying starts; a negative value instead
            // skips that many bytes at the start of each source row.
            int newDestOffset = sourceOffset - destOffset;
            if (newDestOffset < 0)
            {
                newSourceOffset += newDestOffset * -1;
                newDestOffset = 0;
            }

            for (int y = 0; y < intersectionHeight; y++)
            {
                int newSourceLineOffset = newSourceOffset + y * sourceRawLineLength;
                // The row index is increased after use, so successive source rows go to successive
                // destination lines.
                int newDestLineStart = newDestLineOffset++ * this.rawDataSettings.getLineSize() + newDestOffset;
                System.arraycopy(data, newSourceLineOffset, this.rawData, newDestLineStart, destRawLineLength);
            }
        }
    }

    @Override
    public void loadRawData(Rectangle2 rect, byte[] data, Point2 position, Point2 size,
            LoadOptions2 loadOptions)
    {
        // The load options are not used
        loadRawData(rect, data, position, size);
    }
}
