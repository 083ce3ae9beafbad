/*
 * A 32-bit raster whose rows are stored bottom-up, so writing a region mirrors each row index
 * vertically. Source pixels are consumed in row-major order from index 0, one per region cell.
 * They go into the int pixel buffer or, if that was not allocated, into the byte-stream fallback
 * at four bytes per pixel.
 */
package com.belvovio.metadata.internal.imaging.internal.raster2;

import com.belvovio.metadata.internal.imaging.raster2.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.Conversions.ByteConverter;
import com.belvovio.metadata.internal.imaging.raster2.internal.pixels.RenderOptions;

public class FlippedIntRaster extends AbstractIntRaster {

    public FlippedIntRaster(int width, int height) {
        super(new ByteRange(width, height));
    }

    @Override
    public void writeIntPixels(Rectangle2 region, int[] source, Point2 sourceOrigin, Point2 sourceSize) {
        // rows are stored bottom-up
        int height = getBounds().getHeight();
        int width = getBounds().getWidth();

        int regionWidth = region.getWidth();
        int regionHeight = region.getHeight();

        // Walks source sequentially, so source must hold at least regionWidth * regionHeight
        // values.
        int currentPixel = 0;
        int top = region.getTop();
        int left = region.getLeft();
        RenderOptions pixelAccess = getIntRaster();
        if (pixelAccess != null) {
            for (int y = 0; y < regionHeight; y++) {
                for (int x = 0; x < regionWidth; x++) {
                    // Region row y lands on stored row height - (y + top) - 1. Example: with width
                    // 4, height 3, top 0 and left 1, the first pixel goes to index 1 + 2 * 4 = 9,
                    // on the last stored row.
                    pixelAccess.setArgb(x + left + (height - (y + top) - 1) * width, source[currentPixel++]);
                }
            }
        } else {
            SeekableStream rawData = getByteBuffer();
            for (int y = 0; y < regionHeight; y++) {
                for (int x = 0; x < regionWidth; x++) {
                    // origin 0: seek from the beginning
                    rawData.seek((x + left + (height - (y + top) - 1) * width) * 4, 0);
                    rawData.write(ByteConverter.getInt32Bytes(source[currentPixel++]), 0, 4);
                }
            }
        }
    }
}
