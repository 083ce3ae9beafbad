package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.YcckColorSpace;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.SampleWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.PixelCodec.PixelConverter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Represents YCCK pixel locker on component colors. 
 * 
 *
 */
public class YcckLocker  extends PixelLocker {

    private YcckColorSpace ycckSpace;

    /**
     * Initialize new <see cref="YcckLocker"/>
     * 
     * @param image The image
     * @param region The region to apply locking
     */
    public YcckLocker(RasterImage image, Dimensions region) {
        super(image, region);

        // The image's color model must already use YcckColorSpace, otherwise this cast throws
        // ClassCastException during construction.
        ycckSpace = (YcckColorSpace) image.getImage().getColorModel().getColorSpace();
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

        // Whole-image fast path: one conversion call over every pixel, valid only when there is no
        // row padding.
        if (regionLeft == 0 && regionTop == 0 && regionWidth == image.getWidth() && regionHeight == image.getHeight() && lineStride == 0)
        {
            // src.length / 4 is the pixel count, since each YCCK pixel occupies four bytes.
            ycckSpace.convertPixels(src, 0, dst, 0, src.length / 4);
        }
        else
        {
            int width = image.getWidth() * 4;
            int adjustedWidth = regionWidth * 4;

            // Region left 5, top 2 in an image 100 wide starts at byte 5*4 + 2*400 = 820.
            int srcOffset = regionLeft * 4 + regionTop * width;
            int dstOffset = 0;
            for (int i = 0; i < regionHeight; i++)
            {
                // adjustedWidth / 4 equals regionWidth, the number of pixels converted in this
                // row.
                ycckSpace.convertPixels(src, srcOffset, dst, dstOffset, adjustedWidth / 4);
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
     * This locker only reads; packing, per-pixel writing and sample adjustment all throw.
     */
    @Override
    protected void packYcck(byte[] data) {
        throw new ArgumentException3("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int pixel, SampleWriter writer) {
        throw new ArgumentException3("Ycck locker can process only YCCK image");
    }

    @Override
    protected int adjustSample(int c) {
        throw new ArgumentException3("Ycck locker can process only YCCK image");
    }
}
