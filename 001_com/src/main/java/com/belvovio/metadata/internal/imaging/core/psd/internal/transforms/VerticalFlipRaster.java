/*
 * Writes a canvas of ARGB pixels into a fixed-size destination with the rows mirrored: canvas row
 * y + top lands at height - (y + top) - 1, and columns keep their order. The pixels go into the
 * base class's int raster when it exists, or else into its byte stream at four bytes per pixel,
 * consumed from the pixels array in row-major canvas order.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.formats.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageSize;
import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.ByteConverter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.buffers.IntBuffer;

public class VerticalFlipRaster extends RasterLayerBase {
    public VerticalFlipRaster(int imageWidth, int imageHeight) {
        super(new ImageSize(imageWidth, imageHeight));
    }

    @Override
    public void writePixels(ImageCanvas canvas, int[] pixels, ImageRegion selection, ImageRegion delta) {
        int height = getBounds().getHeight();
        int width = getBounds().getWidth();
        int wCopy = canvas.getWidth();
        int hCopy = canvas.getHeight();
        int index = 0;
        int top = canvas.getTop();
        int left = canvas.getLeft();
        IntBuffer scanLine = getRaster();
        // rows are mirrored, columns keep their order
        if (scanLine != null) {
            for (int y = 0; y < hCopy; y++) {
                for (int x = 0; x < wCopy; x++) {
                    // Example: with height 5, width 8, top 1, left 0, y 0 and x 2, the target row
                    // is 5 - 1 - 1 = 3, which gives index 2 + 3 * 8 = 26.
                    scanLine.setInt((x + left) + ((height - (y + top) - 1) * width), pixels[index++]);

                }
            }
        } else {
            ByteStream byteBuffer = getStream();
            for (int y = 0; y < hCopy; y++) {
                for (int x = 0; x < wCopy; x++) {
                    // This is the same index as the raster branch, scaled to bytes; index 26
                    // becomes byte offset 104.
                    byteBuffer.seek((((x + left) + ((height - (y + top) - 1) * width)) * (4)), 0);
                    byteBuffer.write(ByteConverter.toBytes(pixels[index++]), 0, 4);
                }
            }
        }
    }
}
