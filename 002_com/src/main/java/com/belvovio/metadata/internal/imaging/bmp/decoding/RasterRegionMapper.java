/*
 * Turns a pixel rectangle into the byte range to read from a BMP-style raster, using the header's
 * bits per pixel, stride, width, height and data offset. getByteRange finds the first byte and bit
 * within it, the bytes that hold the pixels, and the bytes actually read. It also finds the signed
 * step from one row to the next. The mapper keeps the stream container and an optional colour map;
 * when a map is given it is also wrapped in a BufferedStream.
 */
package com.belvovio.metadata.internal.imaging.bmp.decoding;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.imaging.core.common.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.common.internal.pixels.BufferedStream;

public class RasterRegionMapper extends TextFormatBase {

    private final OffsetStream streamContainer;
    private final ColorMap baseStream;
    private final BmpInfoHeader format;
    private BufferedStream bufferedStream;

    protected ColorMap getBaseStream() {
        return baseStream;
    }

    protected ColorMap getBufferedStream() {
        return bufferedStream;
    }

    protected BmpInfoHeader getFormat() {
        return format;
    }

    protected OffsetStream getStreamContainer() {
        return streamContainer;
    }

    /**
     * streamContainer is required, while baseStream may be null, which leaves bufferedStream null.
     */
    protected RasterRegionMapper(BmpInfoHeader format, OffsetStream streamContainer, ColorMap baseStream) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.format = format;
        this.streamContainer = streamContainer;
        this.baseStream = baseStream;

        if (baseStream != null) {
            bufferedStream = new BufferedStream(baseStream);
        }
    }


    public ScanLineInfo getByteRange(Rectangle2 imageRectangle) {
        ScanLineInfo result = new ScanLineInfo();

        // With left 3 and 4 bits per pixel, bit 12 gives startOffset 1 and bitOffset 4.
        int leftBitIndex = imageRectangle.getLeft() * this.getFormat().getBitsPerPixel();
        result.startOffset = (leftBitIndex / 8);
        result.bitOffset = (leftBitIndex % 8);

        int rightBitIndex = imageRectangle.getRight() * this.getFormat().getBitsPerPixel();
        // Shifting an int by 32 in Java shifts by 0, so this is (rightBitIndex - 1) / 8 + 1, the
        // byte after the last pixel bit; right 5 at 4 bpp gives 19 / 8 + 1 = 3.
        long endAddr = ((rightBitIndex - 1) << 32 >> 32) / 8 + 1;
        int rasterSpan = this.getFormat().getStride();
        // Worked out before endAddr may grow to the stride: the example gives 3 - 1 = 2 bytes.
        result.dataLength = (int) (endAddr - result.startOffset);

        // a region reaching the right edge is read up to the end of the row
        if (imageRectangle.getRight() == this.getFormat().getWidth()) {
            result.endsAtByteBoundary = true;
            endAddr = rasterSpan;
        } else {
            result.endsAtByteBoundary = rightBitIndex % 8 == 0;
        }

        // For a region that reaches the right edge, with stride 4 and startOffset 1, this is 4 - 1
        // = 3, so row padding is read too.
        result.readLength = (int) (endAddr - result.startOffset);

        // Adds the pixel data offset so the row start becomes an absolute stream position.
        result.startOffset += getFormat().getDataOffset();
        // a non-negative height means rows are stored bottom-up
        if (this.getFormat().getHeight() >= 0) {
            // Image row y sits at stored row height-1-y, so with height 10 and top 2 it is row 7,
            // and the negative stride steps back one row at a time.
            result.startOffset += (long) (this.getFormat().getHeight() - 1 - imageRectangle.getTop()) * rasterSpan;
            result.stride = -rasterSpan;
        } else {
            // A negative height stores rows top-down, so the rows are taken in order with a
            // positive stride.
            result.startOffset += (long) imageRectangle.getTop() * rasterSpan;
            result.stride = rasterSpan;
        }
        return result;
    }

    public final boolean isSinglePage() {
        return getFormat().isSinglePage();
    }
}
