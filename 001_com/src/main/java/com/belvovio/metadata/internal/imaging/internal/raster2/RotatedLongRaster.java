/*
 * A 64-bit raster stored rotated by 180 degrees, so each written region cell is mirrored both
 * horizontally and vertically before it is stored. 32-bit writes are not supported and throw
 * NotSupportedException3. Source pixels are read in row-major order. They go into the long pixel
 * buffer or, when that was not allocated, into the stream from getByteBuffer at eight bytes per
 * pixel.
 */
package com.belvovio.metadata.internal.imaging.internal.raster2;

import com.belvovio.metadata.internal.imaging.raster2.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.Conversions.ByteConverter;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster2.internal.pixels.LongPixelAccess;

public class RotatedLongRaster extends AbstractLongRaster {

    public RotatedLongRaster(int width, int height) {
        super(new ByteRange(width, height));
    }

    @Override
    public void writeIntPixels(Rectangle2 region, int[] source, Point2 sourceOrigin, Point2 sourceSize) {
        throw new NotSupportedException3();
    }

    @Override
    public void writeLongPixels(Rectangle2 region, long[] source, Point2 sourceOrigin, Point2 sourceSize) {
        // pixels are stored rotated by 180 degrees: both axes are mirrored
        int height = getBounds().getHeight();
        int width = getBounds().getWidth();

        int regionWidth = region.getWidth();
        int regionHeight = region.getHeight();

        int currentPixel = 0;
        int top = region.getTop();
        int left = region.getLeft();
        LongPixelAccess pixelAccess = getLongRaster();
        if (pixelAccess != null) {
            for (int y = 0; y < regionHeight; y++) {
                for (int x = 0; x < regionWidth; x++) {
                    // Column x + left maps to stored column width - (x + left) - 1, and the row is
                    // mirrored as in the flipped rasters. Example: with width 4, height 3 and the
                    // region at 0,0, the first source pixel goes to index 3 + 2 * 4 = 11 and the
                    // fourth to 8.
                    pixelAccess.setArgb64(width - (x + left) - 1 + (height - (y + top) - 1) * width, source[currentPixel++]);
                }
            }
        } else {
            SeekableStream rawData = getByteBuffer();
            for (int y = 0; y < regionHeight; y++) {
                for (int x = 0; x < regionWidth; x++) {
                    int idx = (width - (x + left) - 1 + (height - (y + top) - 1) * width) * 8;
                    // Columns run backwards in storage, so after an 8-byte write the position sits
                    // 16 bytes past the next target (written at 88, position 96, next offset 80).
                    // Within a row the seek is therefore taken for every pixel.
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
