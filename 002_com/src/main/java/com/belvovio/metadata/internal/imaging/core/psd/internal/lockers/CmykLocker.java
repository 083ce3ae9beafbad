package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.compositingMode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.SampleWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.PixelCodec.PixelConverter;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Represents CMYK pixel locker on component colors.
 * 
 *
 */
public class CmykLocker extends PixelLocker {

    /**
     * Color space used to turn RGB into four CMYK components when writing pixels.
     */
    private ColorSpace colorSpace = compositingMode.getCmykColorSpace();
    
    /**
     * Initialize new <see cref="CmykLocker"/>
     * 
     * @param image The image
     * @param region The region to apply locking
     */
    public CmykLocker(RasterImage image, Dimensions region) {
        super(image, region);
    }
    
    /** 
     Reads image rows from the memory saved in format of the current 
     pixel locker scheme. 
    
     @param dst Destrination buffer for copying rows.
    */
    @Override
    protected void readRows(byte[] dst)
    {
        byte[] src = ((DataBufferByte) this.getDataBuffer()).getData();
        BufferedImage image = this.getImage();
        int lineStride = rowPadding;

        // Bulk copy only when the region covers the whole image with no row padding; otherwise
        // rows are copied one at a time.
        if (regionLeft == 0 && regionTop == 0 && regionWidth == image.getWidth() && regionHeight == image.getHeight() && lineStride == 0)
        {
            System.arraycopy(src, 0, dst, 0, src.length);
        }
        else
        {
            int width = image.getWidth() * 4;
            int adjustedWidth = regionWidth * 4;

            // Four bytes per CMYK pixel: region left 5, top 2 in an image 100 wide starts at 5*4 +
            // 2*400 = 820.
            int srcOffset = regionLeft * 4 + regionTop * width;
            int dstOffset = 0;
            for (int i = 0; i < regionHeight; i++)
            {
                System.arraycopy(src, srcOffset, dst, dstOffset, adjustedWidth);
                srcOffset += width;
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
        throw new ArgumentException3("This method must not be called!");
    }

    /**
     * Writes a single pixel
     * 
     * @param pixel The pixel value
     * @param writer The writer
     */
    @Override
    protected void writePixel(int pixel, SampleWriter writer) {
        // Alpha in the top byte is ignored; only R, G and B feed the conversion.
        int r = (pixel >> 0x10) & 0xFF;
        int g = (pixel >> 0x08) & 0xFF;
        int b = (pixel >> 0x00) & 0xFF;

        // Components are scaled to the 0..1 range the ColorSpace API expects; the results are
        // scaled back by 255 below.
        float[] cmyk = colorSpace.fromRGB(new float[] {
            r / 255.f,
            g / 255.f,
            b / 255.f
        });

        // Write corresponding channels
        writer.write((byte)(cmyk[0] * 255));
        writer.write((byte)(cmyk[1] * 255));
        writer.write((byte)(cmyk[2] * 255));
        writer.write((byte)(cmyk[3] * 255));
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
