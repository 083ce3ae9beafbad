/*
 * Wraps a pixel converter for output buffers taken from a pool. Each call sizes the buffer from
 * the region and the bytes per sample, fetches it from the pool, and lets the converter fill it
 * from offset 0. The planar path passes the channel count to the converter and the packed path
 * does not.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies.ValueProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class ComponentTransformer {

    private final PixelConverter transformer;
    private final int bytesPerSample;
    private final int channelCount;
    private final ValueProvider<Byte> bufferPool;

    ComponentTransformer(PixelConverter transformer, int bytesPerSample, int channelCount,
                         ValueProvider<Byte> bufferPool) {
        this.transformer = transformer;
        this.bytesPerSample = bytesPerSample;
        this.channelCount = channelCount;
        this.bufferPool = bufferPool;
    }

    public byte[] convertPlanes(byte[][] input, final Rectangle2 bounds) {
        byte[] output;
        try {
            // Example: a 10x4 region at 3 bytes per sample asks the pool for 120 bytes. An
            // ArithmeticException raised while sizing or fetching the buffer is reported as
            // OutOfMemoryError instead.
            int minBufferLength = bounds.getHeight() * bounds.getWidth() * this.bytesPerSample;
            output = (byte[]) bufferPool.getArray(minBufferLength);
        } catch (ArithmeticException ex) {
            throw new OutOfMemoryError();
        }
        // The input is an array of byte arrays; channelCount is passed along so the converter
        // knows how many of them to use.
        this.transformer.convertPlanes(bounds, input, 0, output, 0, this.channelCount);
        return output;
    }

    public final byte[] convertPacked(byte[] input, final Rectangle2 bounds) {
        byte[] output;
        try {
            // Same sizing as convertPlanes: height times width times bytesPerSample.
            int minBufferLength = bounds.getHeight() * bounds.getWidth() * this.bytesPerSample;
            output = (byte[]) bufferPool.getArray(minBufferLength);
        } catch (ArithmeticException ex) {
            throw new OutOfMemoryError();
        }
        this.transformer.convert(bounds, input, 0, output, 0);
        return output;
    }

}
