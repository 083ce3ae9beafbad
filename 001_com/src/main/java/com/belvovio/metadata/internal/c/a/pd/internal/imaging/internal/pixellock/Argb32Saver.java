/*
 * Copies a region of a 4-byte-per-pixel image into a packed buffer, rotating each pixel's bytes so
 * that the first image byte moves to the end. Only the bulk fillPacked path is supported.
 * createRowReader always throws InvalidOperationException, so the per-pixel route must not be
 * used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.DataBufferByte;

public class Argb32Saver extends PixelBufferBase{

    public Argb32Saver(Bitmap source, ImageRegion region) {
        super(source, region);
    }

    @Override
    protected void fillPacked(byte[] destinationBuffer) {
        byte[] sourceData = ((DataBufferByte)getDataBuffer2()).getData();

        // A region covering the whole image with no row padding is converted in a single call of
        // width × height pixels.
        if (this.xOffset == 0 && this.yOffset == 0 && this.width == getBitmap().getWidth() && this.height == getBitmap().getHeight() && this.alignedStride == 0) {
            this.reorderArgb(sourceData, destinationBuffer, 0, 0, this.width * this.height);
        } else {            
            // Despite its name, destinationOffset indexes the image data and is passed as the read
            // position. For a 10-pixel-wide image and a region at (2, 3), it starts at 3 × 40 + 2
            // × 4 = 128 and steps 40 bytes per row. sourceOffset indexes the packed buffer and
            // steps width × 4 plus alignedStride.
            int dstStride = getBitmap().getWidth() * 4;
            int srcStride = this.width * 4;
            int destinationOffset = yOffset * dstStride + xOffset * 4;
            int sourceOffset = 0;
            for (int i = 0; i < this.height; i++) {
                this.reorderArgb(sourceData, destinationBuffer, destinationOffset, sourceOffset, this.width);
                destinationOffset += dstStride;
                sourceOffset += this.alignedStride + srcStride;
            }
        }
    }

    /**
     * Image bytes s0, s1, s2, s3 are written as s1, s2, s3, s0, which is the inverse of the
     * rotation in Argb32SwapLoader.
     */
    private void reorderArgb(byte[] sourceData, byte[] destinationData, int sourceOffset, int destinationOffset, int length){
        for (int i = 0; i < length; i++) {
            destinationData[destinationOffset] = sourceData[sourceOffset + 1];
            destinationData[destinationOffset + 1] = sourceData[sourceOffset + 2];
            destinationData[destinationOffset + 2] = sourceData[sourceOffset + 3];
            destinationData[destinationOffset + 3] = sourceData[sourceOffset];
            sourceOffset += 4;
            destinationOffset += 4;
        }
    }

    @Override
    protected PixelProcessor.PixelAction createRowReader() {
        // Always throws, because this class converts only through fillPacked.
        throw new InvalidOperationException("This method must not be called!");
    }
}
