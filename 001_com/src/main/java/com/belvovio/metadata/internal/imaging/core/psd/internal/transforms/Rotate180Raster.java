/*
 * Writes a canvas of ARGB pixels into a fixed-size destination turned by half a turn, mirroring
 * both the column (width - x - 1) and the row (height - y - 1). The pixels go into the base
 * class's int raster when it exists, or else into its byte stream at four bytes per pixel, read
 * from the pixels array in row-major canvas order.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.formats.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageSize;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.ByteConverter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.buffers.IntBuffer;

public class Rotate180Raster extends RasterLayerBase {
    public Rotate180Raster(int imageWidth, int imageHeight) {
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
        // both columns and rows are mirrored
        if (scanLine != null) {
            for (int y = 0; y < hCopy; y++) {
                for (int x = 0; x < wCopy; x++) {
                    // Example: for a 4 by 3 image with the canvas at top 0 and left 0, source
                    // pixel (0,0) lands at index 3 + 2 * 4 = 11, the last pixel of the
                    // destination.
                    scanLine.setInt((width - (x + left) - 1) + ((height - (y + top) - 1) * width), pixels[index++]);
                }
            }
        } else {
            for (int y = 0; y < hCopy; y++) {
                for (int x = 0; x < wCopy; x++) {
                    // getStream is called for each pixel, and once the base has initialized it
                    // returns the same stream each time.
                    getStream().seek((((width - (x + left) - 1) + ((height - (y + top) - 1) * width)) * (4)), 0);
                    getStream().write(ByteConverter.toBytes(pixels[index++]), 0, 4);
                }
            }
        }
    }
}
