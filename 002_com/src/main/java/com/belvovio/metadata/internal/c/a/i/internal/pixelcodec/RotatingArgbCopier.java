/*
 * Copies 4-byte pixels from the source ImageData straight into the image's byte buffer, rotating
 * the byte order of each pixel on the way. When the region covers the whole image and source rows
 * carry no padding, the buffer is converted as one run. Otherwise each row is copied separately,
 * skipping rowPadding in the source and stepping by the full image stride in the destination.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.raster.engine.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.exporting.ExportParams;
import com.belvovio.metadata.internal.imaging.raster.engine.internal.imagedata.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;

import java.awt.image.DataBufferByte;

public class RotatingArgbCopier extends ScalingAwareElement {

    public RotatingArgbCopier(RasterImage raster, ExportParams exportParams, ImageData dataSource) {
        super(raster, exportParams, dataSource);
    }

    @Override
    protected void copyToRaster() {
        byte[] src = getSourceBytes();
        byte[] dst = ((DataBufferByte) getDataBuffer()).getData();

        if (left == 0 && top == 0 && width == getImage().getWidth() && height == getImage().getHeight() && rowPadding == 0) {
            reorderBytes(src, dst, 0, 0, width * height);
        } else {
            // For an image 10 pixels wide with left 2 and top 1, stride is 40 and the first
            // destination byte is 2*4 + 40 = 48; each later source row starts rowPadding + width*4
            // bytes after the previous one.
            int stride = getImage().getWidth() * 4;
            int bytesToRead = width * 4;
            int myStartIndex = left * 4 + top * stride;
            int rasterStartIndex = 0;
            for (int y = 0; y < height; y++) {
                reorderBytes(src, dst, rasterStartIndex, myStartIndex, width);

                myStartIndex += stride;
                rasterStartIndex += rowPadding + bytesToRead;
            }
        }
    }

    // moves the fourth byte of each pixel to the front
    private void reorderBytes(byte[] src, byte[] dst, int srcIndex, int dstIndex, int pixels) {
        for (int i = 0; i < pixels; i++) {
            dst[dstIndex] = src[srcIndex + 3];
            dst[dstIndex + 1] = src[srcIndex];
            dst[dstIndex + 2] = src[srcIndex + 1];
            dst[dstIndex + 3] = src[srcIndex + 2];

            srcIndex += 4;
            dstIndex += 4;
        }
    }

    /**
     * copyToRaster fills the buffer directly, so the per-pixel writer is not meant to be built and
     * throws instead.
     */
    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }
}
