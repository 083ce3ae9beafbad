/*
 * A 64-bit raster whose rows are stored bottom-up, mirroring row indices vertically as regions are
 * written. Only 64-bit writes are supported; the 32-bit entry point throws NotSupportedException3.
 * Pixels are taken from source in row-major order. They are stored through the buffer from
 * getLongRaster or, when that returns null, into the stream from getByteBuffer at eight bytes per
 * pixel.
 */
package com.belvovio.metadata.internal.imaging.internal.raster2;

import com.belvovio.metadata.internal.imaging.raster2.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.Conversions.ByteConverter;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster2.internal.pixels.LongPixelBuffer;

public class FlippedLongRaster extends AbstractLongRaster {

    public FlippedLongRaster(int width, int height) {
        super(new ByteRange(width, height));
    }

    @Override
    public void writeIntPixels(Rectangle2 region, int[] source, Point2 sourceOrigin, Point2 sourceSize) {
        throw new NotSupportedException3();
    }

    @Override
    public void writeLongPixels(Rectangle2 region, long[] source, Point2 sourceOrigin, Point2 sourceSize) {
        // rows are stored bottom-up
        int height = getBounds().getHeight();
        int width = getBounds().getWidth();

        int regionWidth = region.getWidth();
        int regionHeight = region.getHeight();

        int currentPixel = 0;
        int top = region.getTop();
        int left = region.getLeft();
        LongPixelBuffer pixelBuffer = getLongRaster();
        if (pixelBuffer != null) {
            for (int y = 0; y < regionHeight; y++) {
                for (int x = 0; x < regionWidth; x++) {
                    // Same vertical mirroring as FlippedIntRaster: region row y goes to stored row
                    // height - (y + top) - 1.
                    pixelBuffer.setArgb64(x + left + (height - (y + top) - 1) * width, source[currentPixel++]);
                }
            }
        } else {
            SeekableStream rawData = getByteBuffer();
            for (int y = 0; y < regionHeight; y++) {
                for (int x = 0; x < regionWidth; x++) {
                    // Byte offset at eight bytes per pixel. Example: with width 4, height 3 and
                    // the region at 0,0, the first pixel is at (0 + 2 * 4) * 8 = 64.
                    int idx = (x + left + (height - (y + top) - 1) * width) * 8;
                    // Seeks only when the position is off target. After the 8-byte write at 64 the
                    // position is 72, which is exactly the next pixel's offset, so one seek covers
                    // a whole row. Moving to the next region row jumps back to offset 32 and seeks
                    // again.
                    if (rawData.getPosition() != idx) {
                        // origin 0: seek from the beginning
                        rawData.seek(idx, 0);
                    }
                    rawData.write(ByteConverter.getInt64Bytes(source[currentPixel++]), 0, 8);
                }
            }
        }
    }
}
