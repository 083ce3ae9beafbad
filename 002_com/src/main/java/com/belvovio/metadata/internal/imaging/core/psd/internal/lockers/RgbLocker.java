package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.SampleWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.PixelCodec.PixelConverter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Represents the pixel locker on RGB component colors.
 * 
 *
 */
public class RgbLocker extends PixelLocker {

    /**
     * Initialize new <see cref="RgbLocker"/>
     * 
     * @param image The image
     * @param region The region to apply locking
     */
    public RgbLocker(RasterImage image, Dimensions region) {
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
        BufferedImage image = this.getImage();
        int lineStride = rowPadding;
        
        // The single bulk copy is valid only when the region is the whole image and rows carry no
        // padding, because then source and destination layouts coincide byte for byte.
        if (regionLeft == 0 && regionTop == 0 && regionWidth == image.getWidth() && regionHeight == image.getHeight() && lineStride == 0)
        {
            System.arraycopy(src, 0, dst, 0, src.length);
        }
        else 
        {
            int width = image.getWidth() * 3; 
            int adjustedWidth = regionWidth * 3; 

            // Three bytes per pixel: for an image 100 wide and region left 5, top 2, the start is
            // 5*3 + 2*300 = 615.
            int srcOffset = regionLeft * 3 + regionTop * width;
            int dstOffset = 0;
            for (int i = 0; i < regionHeight; i++)
            {
                System.arraycopy(src, srcOffset, dst, dstOffset, adjustedWidth);
                srcOffset += width;
                // Destination rows advance by the region width plus rowPadding, while source rows
                // advance by the full image width, so dst must hold regionHeight rows of that
                // padded size.
                dstOffset += lineStride + adjustedWidth;
            }
        }
    }

    /** 
     Creates the writer that writes decoded samples on pixels.
    
     @return Returns writer of pixels.
    */
    @Override
    protected PixelConverter createWriter() {
        // This locker copies raw rows through readRows, so the sample-writer path is not meant to
        // be reached.
        throw new ArgumentException3("This method must not be called!");
    }
    
    /**
     * Only the low 24 bits are used; any alpha in the top byte is dropped and three bytes are
     * written in B, G, R order.
     */
    @Override
    protected void writePixel(int pixel, SampleWriter writer) {
        byte r = (byte)((pixel >> 0x10) & 0xFF);
        byte g = (byte)((pixel >> 0x08) & 0xFF);
        byte b = (byte)((pixel >> 0x00) & 0xFF);

        // Write corresponding channels
        writer.write(b);
        writer.write(g);
        writer.write(r);
    }

    /** 
     Adjusts color sample.
    
     @param c Input sample
     @return Returns corrected sample value.
    */
    @Override
    protected int adjustSample(int c) {
        return c;
    }
}
