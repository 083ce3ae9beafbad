/*
 * Copies 4-byte pixels from the packed buffer into the image without reordering them, unlike
 * Argb32SwapLoader. It inherits readPixel from Argb32Loader. needsConversion always throws, so the
 * bulk copy is the only conversion route.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.DataBufferByte;

public class Rgba32Loader extends Argb32Loader {

    public Rgba32Loader(Bitmap source, ImageRegion region, ColorPalette2 palette) {
        super(source, region, palette);
    }

    @Override
    protected void copyToImage() {
        byte[] sourceData = this.getSourceBytes();
        byte[] destinationData = ((DataBufferByte)getDataBuffer2()).getData();

        if (this.xOffset == 0 && this.yOffset == 0 && this.width == getBitmap().getWidth() && this.height == getBitmap().getHeight() && this.alignedStride == 0) {
            // A whole-image, unpadded copy is sized by the source array rather than the
            // destination.
            System.arraycopy(sourceData, 0, destinationData, 0, sourceData.length);
        } else {
            // Other regions copy width × 4 bytes per row, with the source skipping alignedStride
            // padding after each row.
            int dstStride = getBitmap().getWidth() * 4;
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
}
