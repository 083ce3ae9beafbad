package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.PixelCodec.PixelConverter;

import java.awt.image.DataBufferByte;

/**
 * Represents RGBA pixel locker on component colors. 
 * 
 *
 */
public class RgbaLocker extends BgraLocker {
        
    /**
     * Initialize new <see cref="RgbaLocker"/>
     * 
     * @param image The image
     * @param region The region to apply locking
     */
    public RgbaLocker (RasterImage image, Dimensions region) {
        super(image, region);
    }
    
    /**
     Reads image rows from the memory saved in format of the current 
     pixel locker scheme. 
    
     @param dst Destrination buffer for copying rows.
    */
    @Override
    protected void readRows(byte[] dst) {
        byte[] src = ((DataBufferByte) this.getDataBuffer()).getData();
        // Unlike the other lockers this path does not check rowPadding, because rotateCopy is
        // given a pixel count and writes densely from offset 0.
        if (regionLeft == 0 && regionTop == 0 && regionWidth == this.getImage().getWidth() && regionHeight == this.getImage().getHeight() && rowPadding == 0) {
            // The count here is pixels, not bytes; rotateCopy steps four bytes per pixel.
            rotateCopy(src, dst, 0, 0, regionWidth * regionHeight);
        }
        else {
            int width = this.getImage().getWidth() * 4;
            int adjustedWidth = regionWidth * 4;

            int srcOffset = regionLeft * 4 + regionTop * width;
            int dstOffset = 0;
            for (int i = 0; i < regionHeight; i++) {
                rotateCopy(src, dst, srcOffset, dstOffset, regionWidth);
                srcOffset += width;
                // Destination rows are spaced by the region width in bytes plus rowPadding.
                dstOffset += rowPadding + adjustedWidth;
            }
        }
    }
    
    /**
     * Reorders each four-byte pixel from A, R, G, B to R, G, B, A; count is in pixels and both
     * arrays need 4*count bytes from their start offsets.
     */
    private void rotateCopy(byte[] src, byte[] dst, int src_start, int dst_start, int count)
    {

        for (int i = 0, si = src_start, di = dst_start; i < count; i++, si += 4, di += 4)
        {
            byte a = src[si + 0];
            byte r = src[si + 1];
            byte g = src[si + 2];
            byte b = src[si + 3];

            dst[di + 0] = r;
            dst[di + 1] = g;
            dst[di + 2] = b;
            dst[di + 3] = a;
        }
    }

    /** 
     Creates the writer that writes decoded samples on pixels.
    
     @return Returns writer of pixels.
    */
    @Override
    protected PixelConverter createWriter() {
        throw new ArgumentException3("This method must not be called!");
    }    
}
