package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.SampleReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.SampleWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.samples.PixelCodec.PixelConverter;

/**
 * Represents pixel locker for channel scheme.
 * 
 *
 */
public class Rgb16Locker extends ChannelLocker {

    /**
     * Initialize new <see cref="Rgb16Locker"/>
     * 
     * @param image The image
     * @param region The region to apply locking
     */
    public Rgb16Locker(RasterImage image, Dimensions region) {
        super(image, region);
    }

    /**
     Creates the writer that writes decoded samples on pixels.
    
     @return Returns writer of pixels.
    */
    @Override
    protected PixelConverter createWriter() {
        // Each converted pixel reads three samples in R, G, B order and writes six bytes, low byte
        // first, in B, G, R order.
        return new PixelConverter() {
            @Override
            public void convert(SampleReader reader, SampleWriter writer) {
                // Read next rgb-pixel
                int r = reader.readSample();
                int g = reader.readSample();
                int b = reader.readSample();

                // Write each channel of pixel in format of image
                writer.write((byte)(b & 0xFF));
                writer.write((byte)((b >> 0x08) & 0xFF));

                writer.write((byte)(g & 0xFF));
                writer.write((byte)((g >> 0x08) & 0xFF));

                writer.write((byte)(r & 0xFF));
                writer.write((byte)((r >> 0x08) & 0xFF));
            }
        };

    }
    
    /**
     * The 8-bit channels are widened with expandSample and written in B, G, R order; alpha in the
     * top byte is discarded.
     */
    @Override
    protected void writePixel(int pixel, SampleWriter writer) {
        byte r = (byte) (pixel >> 0x10 & 0xFF);
        byte g = (byte) (pixel >> 0x08 & 0xFF);
        byte b = (byte) (pixel >> 0x00 & 0xFF);

        // Write expanded samples of corresponding channels
        byte[] bb = expandSample(b);
        for (byte tb : bb) {
            writer.write(tb);
        }
        bb = expandSample(g);
        for (byte tb : bb) {
            writer.write(tb);
        }
        bb = expandSample(r);
        for (byte tb : bb) {
            writer.write(tb);
        }
    }
}
