/*
 * Converts one-channel floating-point samples into opaque gray ARGB ints. The constructor picks a
 * little- or big-endian reader from the byte order and sizes a scratch buffer to one sample.
 * convertRun copies each sample into that buffer and reads it as a 32-bit float when a pixel is 4
 * bytes, or as a double otherwise. It then clamps the value to 0..1 and scales it to 0..255. No
 * state is kept between pixels, so no row hooks are needed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;

public class GrayscaleFloatDecoder extends PixelRowConverter {
    private final int pixelStride;
    /**
     * Scratch space, one pixel wide, reused for every sample read.
     */
    private final byte[] sampleBuffer;
    private final ByteOrderSupport.Converter sampleReader;
    private final boolean invertSamples;
    
    public GrayscaleFloatDecoder(int bitsPerPixel, int width, int height, Rectangle2 bounds, int byteOrder, boolean invertSamples) {
        super(bitsPerPixel, width, height, bounds);
        pixelStride = bitsPerPixel / 8;
        sampleBuffer = new byte[pixelStride];
        // 18761 is the "II" (little-endian) byte order mark
        if (byteOrder == 18761) {
            sampleReader = ByteOrderSupport.DEFAULT_CONVERTER;
        } else {
            sampleReader = ByteOrderSupport.BIG_ENDIAN_CONVERTER;
        }        
        this.invertSamples = invertSamples;
    }
    
    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset, int width) {
        int[] dstArray = (int[])dst;        
        if (pixelStride == 4) {
            for (int i = 0; i < width; ++i) {
                float sample = readFloatSample(rawData, srcOffset + i * pixelStride);
                // Rounds to nearest: sample 0.5 gives (int)(127.5 + 0.5) = 128. A NaN sample
                // passes clamp unchanged, and the cast turns it into 0.
                int grayScale = (int)(255.0F * clamp(sample) + 0.5F);
                // Without inversion the scale is reversed, so 0.0 maps to 255 and 1.0 to 0, and
                // the 0.5 example becomes 127.
                if (!invertSamples) {
                    grayScale = 255 - grayScale;
                }
                // Alpha is always 255, and the same gray fills red, green and blue.
                dstArray[dstOffset[0]++] = 255 << 24 | grayScale << 16 | grayScale << 8 | grayScale;
            }            
        } else {
            for (int i = 0; i < width; ++i) {
                double sample = readDoubleSample(rawData, srcOffset + i * pixelStride);
                int grayScale = (int)(255.0 * clamp(sample) + 0.5);
                if (!invertSamples) {
                    grayScale = 255 - grayScale;
                }
                dstArray[dstOffset[0]++] = 255 << 24 | grayScale << 16 | grayScale << 8 | grayScale;
            }
        }
    }
                
    /**
     * Limits the sample to 0..1: values above 1 become 1 and values below 0 become 0.
     */
    private static float clamp(float sample) {
        if (sample > 1.0F) {
            return 1.0F;
        } else {
            return sample < 0.0F ? 0.0F : sample;
        }
    }
    
    private static double clamp(double sample) {
        if (sample > 1.0) {
            return 1.0;
        } else {
            return sample < 0.0 ? 0.0 : sample;
        }
    }
    
    private float readFloatSample(ByteStreamCollection rawData, int offset) {
        ByteMemoryBuffer.copy(rawData, offset, sampleBuffer, 0L, sampleBuffer.length);
        return sampleReader.readFloat(sampleBuffer, 0);
    }
    
    private double readDoubleSample(ByteStreamCollection rawData, int offset) {
        ByteMemoryBuffer.copy(rawData, offset, sampleBuffer, 0L, sampleBuffer.length);
        return sampleReader.readDouble(sampleBuffer, 0);
    }
}
