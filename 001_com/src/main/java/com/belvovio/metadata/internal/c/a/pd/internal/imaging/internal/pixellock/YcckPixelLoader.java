/*
 * Converts four-byte YCCK pixels into the image through the CmykTransform taken from the source
 * frame's colour model. Only copyToImage works: needsConversion, convertIntoRaster and readPixel
 * all throw InvalidOperationException.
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
 * Pixel loader for 32 bpp raster.
 */
public class YcckPixelLoader extends AbstractRemapLocker {
    private static final int BYTES_PER_PIXEL = 4;

    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.CmykTransform ycckColorSpace;
    
    public YcckPixelLoader(Bitmap source, ImageRegion region, ColorPalette2 palette) {
        super(source, region, palette);
        // The cast throws ClassCastException if the frame's colour space is not a CmykTransform.
        ycckColorSpace = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.CmykTransform)source.getFrameDimensions().getColorModel().getColorSpace();
    }

    @Override
    protected void copyToImage() {
        byte[] sourceData = this.getSourceBytes();
        byte[] destinationData = ((DataBufferByte)getDataBuffer2()).getData();

        BufferedImage image = getBitmap();
        if (this.xOffset == 0 && this.yOffset == 0 && this.width == image.getWidth() && this.height == image.getHeight() && this.alignedStride == 0) {
            // The last argument is a pixel count, so a whole-image conversion passes the
            // destination length divided by 4.
            ycckColorSpace.convert(sourceData, 0, destinationData, 0, destinationData.length / BYTES_PER_PIXEL);
        } else {
            // Each row converts width pixels, starting at the region's top-left byte in the image.
            // The source advances width × 4 plus alignedStride bytes per row.
            int dstStride = image.getWidth() * BYTES_PER_PIXEL;
            int srcStride = this.width * BYTES_PER_PIXEL;
            int destinationOffset = yOffset * dstStride + xOffset * BYTES_PER_PIXEL;
            int sourceOffset = 0;
            for (int i = 0; i < this.height; i++) {
                ycckColorSpace.convert(sourceData, sourceOffset, destinationData, destinationOffset, srcStride / BYTES_PER_PIXEL);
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
        protected void convertIntoRaster() {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }
    @Override
    protected int readPixel(PixelReader reader) {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }
}
