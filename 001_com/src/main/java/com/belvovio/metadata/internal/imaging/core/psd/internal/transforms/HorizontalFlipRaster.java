/*
 * Stores a block of ARGB pixels into a fixed-size destination image with every column mirrored:
 * source column x + left lands at width - (x + left) - 1, and each row keeps its position. The
 * pixels go into the base class's int raster when it exists, or else into its byte stream at four
 * bytes per pixel.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.formats.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageSize;
import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.ByteConverter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.buffers.IntBuffer;

public class HorizontalFlipRaster extends RasterLayerBase {
    public HorizontalFlipRaster(int imageWidth, int imageHeight) {
        super(new ImageSize(imageWidth, imageHeight));
    }

    @Override
    public void writePixels(ImageCanvas canvas, int[] pixels, ImageRegion selection, ImageRegion delta) {
        int width = getBounds().getWidth();
        int wCopy = canvas.getWidth();
        int hCopy = canvas.getHeight();
        // The pixels array is consumed in row-major order over the canvas, so it must hold at
        // least canvas width times height values.
        int index = 0;
        int top = canvas.getTop();
        int left = canvas.getLeft();
        IntBuffer scanLine = getRaster();
        // columns are mirrored, rows keep their order
        if (scanLine != null) {
            for (int y = 0; y < hCopy; y++) {
                for (int x = 0; x < wCopy; x++) {
                    // Example: with width 10, left 2 and x 0, the target column is 10 - 2 - 1 = 7,
                    // and that column is added to the unchanged row (y + top) times width.
                    scanLine.setInt((width - (x + left) - 1) + ((y + top) * width), pixels[index++]);
                }
            }
        } else {
            ByteStream byteBuffer = getStream();

            for (int y = 0; y < hCopy; y++) {
                for (int x = 0; x < wCopy; x++) {
                    // The pixel index is multiplied by four because each ARGB int takes four bytes
                    // in the stream.
                    byteBuffer.seek((((width - (x + left) - 1) + ((y + top) * width)) * (4)), 0);
                    byteBuffer.write(ByteConverter.toBytes(pixels[index++]), 0, 4);
                }
            }
        }
    }
}
