/*
 * Handles four-byte CMYK pixels. copyToImage moves the raw bytes into the image unchanged.
 * readPixel converts a single pixel to an opaque ARGB int through a CMYK ColorSpace created once
 * in the constructor. needsConversion always throws, so only these two paths are usable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.ColorSpaceHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Pixel loader for 32 bpp raster.
 */
public class CmykPixelLoader extends AbstractRemapLocker {

    private static final int BYTES_PER_PIXEL = 4;

    /**
     * Held for the loader's lifetime so that every readPixel call reuses one colour space.
     */
    private ColorSpace colorSpace;
    
    public CmykPixelLoader(Bitmap source, ImageRegion region, ColorPalette2 palette) {
        super(source, region, palette);
        colorSpace = ColorSpaceHelper.getCmykSpace();
    }    
    
    @Override
    protected void copyToImage() {
        byte[] sourceData = this.getSourceBytes();
        byte[] destinationData = ((DataBufferByte)getDataBuffer2()).getData();

        BufferedImage image = getBitmap();
        // A full-image, unpadded region is copied with one arraycopy sized to the destination
        // array.
        if (this.xOffset == 0 && this.yOffset == 0 && this.width == image.getWidth() && this.height == image.getHeight() && this.alignedStride == 0) {
            System.arraycopy(sourceData, 0, destinationData, 0, destinationData.length);
        } else {
            // Otherwise each of the height rows copies width × 4 bytes. The image offset advances
            // a full image row while the source skips alignedStride padding. For example, a region
            // at (1, 2) of an 8-wide image starts at 2 × 32 + 4 = 68.
            int dstStride = image.getWidth() * 4;
            int srcStride = this.width * 4;
            int destinationOffset = yOffset * dstStride + xOffset * 4;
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
        int c = reader.readByte() & 0xFF;
        int m = reader.readByte() & 0xFF;
        int y = reader.readByte() & 0xFF;
        int k = reader.readByte() & 0xFF;

        // Channels are scaled from 0–255 to 0–1 floats, the range ColorSpace.toRGB expects.
        float[] colorNums = new float[4];
        colorNums[0] = (float)c / 255;
        colorNums[1] = (float)m / 255;
        colorNums[2] = (float)y / 255;
        colorNums[3] = (float)k / 255;

        float[] rgb = colorSpace.toRGB(colorNums);
        // The RGB floats are scaled back by 255 and truncated, so 0.999 becomes 254. Alpha is
        // always 255.
        return 255 << 24 | (int)(rgb[0] * 255) << 16 | (int)(rgb[1] * 255) << 8 | (int)(rgb[2] * 255);
    }
}
