/*
 * Converts pixel data for an area into a newly allocated byte buffer of height × width ×
 * bytesPerSample, which the PixelConverter fills either from per-channel rows or from one buffer.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.allocation.Allocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorconvert.PixelConverter;

public class RowDecoder {
    // private memeber
    private final PixelConverter converter;
    private final int channelCount;
    private final int bytesPerSample;
    private final Allocator<Byte> bufferAllocator;



    // C'tor
    RowDecoder(PixelConverter converter, int bytesPerSample, int channelCount, Allocator<Byte> bufferAllocator) {
        this.converter = converter;
        this.bytesPerSample = bytesPerSample;
        this.channelCount = channelCount;
        this.bufferAllocator = bufferAllocator;
    }

    //Public method
    public byte[] decodeRows(byte[][] rows, ImageCanvas area) {
        byte[] decoded1;
        try {
            // Int multiplication wraps without throwing, so an ArithmeticException here can come
            // only from the calls and is reported as OutOfMemoryError; a 10×20 area at 3 bytes per
            // sample asks for 600 bytes.
            decoded1 = (byte[]) bufferAllocator.allocateBuffer(area.getHeight() * area.getWidth() * bytesPerSample);
        }
        catch (ArithmeticException ex) {
            throw new OutOfMemoryError();
        }
        // Passes channelCount, which decodeBuffer does not use.
        converter.convertPlanes(area, rows, 0, decoded1, 0, channelCount);

        return decoded1;
    }

    //Public method
    public final byte[] decodeBuffer(byte[] data, ImageCanvas area) {
        byte[] decoded1;
        try {
            decoded1 = (byte[]) bufferAllocator.allocateBuffer(area.getHeight() * area.getWidth() * bytesPerSample);
        }
        catch (ArithmeticException ex) {
            throw new OutOfMemoryError();
        }
        converter.convertBuffer(area, data, 0, decoded1, 0);

        return decoded1;
    }
}
