/*
 * Handles 24-bit pixels of three bytes each. copyToImage copies the packed bytes into the image's
 * byte data unchanged. readPixel turns one blue, green, red triple into an opaque ARGB int.
 * needsConversion always throws, so only these two routes remain.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Pixel loader for 24 bpp raster.
 */
public class RgbPixelLoader extends AbstractRemapLocker {
    
    private static final int BYTES_PER_PIXEL = 3;
    
    public RgbPixelLoader(Bitmap source, ImageRegion region, ColorPalette2 palette) {
        super(source, region, palette);
    }

    @Override
    protected void copyToImage() {
        byte[] sourceData = this.getSourceBytes();
        byte[] destinationData = ((DataBufferByte)getDataBuffer2()).getData();

        BufferedImage image = getBitmap();
        // A full-image region with no padding maps byte for byte onto the image and is copied in
        // one call.
        if (this.xOffset == 0 && this.yOffset == 0 && this.width == image.getWidth() && this.height == image.getHeight() && this.alignedStride == 0) {
            System.arraycopy(sourceData, 0, destinationData, 0, destinationData.length);
        } else {
            // Example: a region of width 4 at (2, 1) in a 10-pixel image. The image row is 30
            // bytes, the region row is 12, and the first target byte is 30 + 6 = 36. The source
            // then advances 12 + alignedStride bytes per row.
            int dstStride = image.getWidth() * 3;
            int srcStride = this.width * 3;
            int destinationOffset = yOffset * dstStride + xOffset * 3;
            int sourceOffset = 0;
            for (int i = 0; i < this.height; i++) {
                System.arraycopy(sourceData, sourceOffset, destinationData, destinationOffset, srcStride);
                destinationOffset += dstStride;
                sourceOffset += this.alignedStride + srcStride;
            }
        }
    }

    @Override
    protected PixelProcessor.PixelAction needsConversion() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected int readPixel(PixelReader reader) {
        // Bytes 0x10, 0x20, 0x30 give 0xFF302010.
        int blue = reader.readByte() & 0xFF;
        int green = reader.readByte() & 0xFF;
        int red = reader.readByte() & 0xFF;
        int alpha = 0xFF;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
