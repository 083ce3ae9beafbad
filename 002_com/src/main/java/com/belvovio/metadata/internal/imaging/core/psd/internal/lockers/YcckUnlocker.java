/*
 * Converts a region of 4-byte pixels in bulk into the destination image's byte buffer, using the
 * ColorSpaceConverter taken from the bitmap's color model. decodeRow does all the work, and
 * readPixel, createPixelWriter and validateSource end in ArgumentException on every call.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colormodel.ColorModelInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorspace.ColorSpaceConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.locking.EncodeOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.ByteSource;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.PixelRegion.PixelWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckUnlocker extends ComponentRowBase {

    private ColorSpaceConverter colorSpace;

    public YcckUnlocker(RasterImage image, EncodeOptions options, ColorModelInfo colorInfo) {
        super(image, options, colorInfo);
        // The cast requires the bitmap's color space to be a ColorSpaceConverter; any other kind
        // fails here with ClassCastException.
        colorSpace = (ColorSpaceConverter) image.getBitmap().getColorModel().getColorSpace();
    }

    @Override
    protected void validateSource() {
        throw new ArgumentException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected void decodeRow() {
        byte[] source = getPixelBytes(); // Source pixel data in YCCK format.
        byte[] dest = ((DataBufferByte) getDataBuffer()).getData(); // Dest BufferedImage data.

        BufferedImage img = getImage();

        // optimized case: the region covers the whole image without row padding
        if (regionX == 0 && regionY == 0 && regionWidth == img.getWidth() && regionHeight == img.getHeight() && rowPadding == 0) {
            // The pixel count comes from the destination buffer: a 100 by 50 image has 20000
            // bytes, so 5000 pixels are converted.
            colorSpace.convert(source, 0, dest, 0, dest.length / 4);
            return;
        }

        final int destWidth = img.getWidth();
        final int width = regionWidth;
        final int height = regionHeight;
        final int destRowBytes = destWidth * 4;
        final int rowBytes = width * 4;

        // Offsets are in bytes at four per pixel; a region at (2, 3) in an image 10 pixels wide
        // starts at byte 128.
        int destPos = (regionY * destRowBytes) + (regionX * 4);
        int srcPos = 0;

        for (int y = 0; y < height; y++) { // for each row
            // rowBytes / 4 is simply the region width in pixels.
            colorSpace.convert(source, srcPos, dest, destPos, rowBytes / 4);
            // Padding is skipped only on the source side; the destination moves one full image
            // row.
            srcPos += rowBytes + rowPadding;
            destPos += destRowBytes;
        }
    }

    @Override
    protected int readPixel(ByteSource byteSource) {
        throw new ArgumentException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected PixelWriter createPixelWriter() {
        throw new ArgumentException("This method must not be called!");
    }
}
