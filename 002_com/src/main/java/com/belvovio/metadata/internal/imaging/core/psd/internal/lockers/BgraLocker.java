package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.SampleReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.SampleWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.PixelCodec.PixelConverter;

/**
 * Represents the pixel locker on BGRA component colors.
 * 
 *
 */
public class BgraLocker extends PixelLocker {

    /**
     * Initialize new <see cref="BgraLocker"/>
     * 
     * @param image The image
     * @param region The region to apply locking
     */
    public BgraLocker(RasterImage image, Dimensions region) {
        super(image, region);
    }
    
    /** 
     Creates the writer that writes decoded samples on pixels.
    
     @return Returns writer of pixels.
    */
    @Override
    protected PixelConverter createWriter() {
        // Each call consumes one packed sample from the reader and emits four bytes, so the reader
        // must hold a whole ARGB value per sample.
        return new PixelConverter() {
            @Override 
            public void convert(SampleReader reader, SampleWriter writer) {
                int pixel = reader.readSample();
                writePixel(pixel, writer);
            }
        };
    }
    
    @Override
    protected void writePixel(int pixel, SampleWriter writer) {
        // The int is taken as 0xAARRGGBB; alpha sits in the top byte, so it is extracted last but
        // written last as well.
        byte r = (byte)((pixel >> 0x10) & 0xFF);
        byte g = (byte)((pixel >> 0x08) & 0xFF);
        byte b = (byte)((pixel >> 0x00) & 0xFF);
        byte a = (byte)((pixel >> 0x18) & 0xFF);

        // Write corresponding channels
        writer.write(b);
        writer.write(g);
        writer.write(r);
        writer.write(a);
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
