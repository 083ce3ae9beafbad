/*
 * Decodes palette indices packed several to a byte and stored as horizontal differences. A running
 * index in runningSample is summed modulo 2^bitsPerPixel. convertRun unpacks each field, adds it
 * and writes the palette color. onPixelsReady does the same arithmetic without writing, and
 * onRowStart sets the sum back to zero. Calls within a row must come in pixel order for the sum to
 * be right.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class PackedPredictiveDecoder extends PixelRowConverter {
    private byte runningSample;
    private final byte sampleMask;
    private final int[] palette;
    public PackedPredictiveDecoder(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 bounds) {
        super(bitsPerPixel, width, height, bounds.Clone());
        // Low-bit mask for one field; for example, 4 bits per pixel gives 0x0F.
        sampleMask = (byte)((1 << bitsPerPixel) - 1);
        this.palette = palette;
    }

    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset, int width)
    {
        int[] dstArray = ValueConverter.toTypedObject(dst,int[].class);
        int bitDepth = this.getBitsPerPixel();
        byte mask = sampleMask;
        int[] localPalette = palette;
        byte currentValue = runningSample;
        while (width > 0)
        {
            // Number of pixels left in the current byte, capped by the pixels still wanted.
            int pixelsCount = MathUtils.min(width, (8 - bitOffset) / bitDepth);
            byte packedValue = rawData.readByte(srcOffset);
            for (int i = 1; i <= pixelsCount; ++i)
            {
                // Fields are taken most significant first. With 2 bits per pixel and bitOffset 0,
                // pixel i=1 is shifted right by 6 and i=2 by 4.
                byte unpackedValue = (byte)((packedValue & 255) >> 8 - bitOffset - i * bitDepth & (mask & 255));
                // The sum wraps within the field width: at 4 bits, running 12 plus delta 7 is 19 &
                // 15 = 3.
                currentValue = (byte)((currentValue & 255) + (unpackedValue & 255) & 255 & (mask & 255));
                dstArray[dstOffset[0]++] = localPalette[currentValue & 255];
            }

            width -= pixelsCount;
            bitOffset += pixelsCount * bitDepth;
            // A byte is finished when the offset reaches 8, and the source then advances by one
            // byte.
            if (bitOffset == 8)
            {
                bitOffset = 0;
                ++srcOffset;
            }
        }
        runningSample = currentValue;
    }

    @Override
    protected void onRowStart()
    {
        runningSample = 0;
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection rawData, int srcOffset, int bitOffset, int width)
    {
        int bitDepth = this.getBitsPerPixel();
        byte mask = sampleMask;
        byte currentValue = runningSample;
        while (width > 0)
        {
            int pixelsCount = MathUtils.min(width, (8 - bitOffset) / bitDepth);
            byte packedValue = rawData.readByte(srcOffset);
            for (int i = 1; i <= pixelsCount; ++i)
            {
            	byte unpackedValue = (byte)((packedValue & 255) >> 8 - bitOffset - i * bitDepth & (mask & 255));
            	currentValue = (byte)((currentValue & 255) + (unpackedValue & 255) & 255 & (mask & 255));
            }

            width -= pixelsCount;
            bitOffset += pixelsCount * bitDepth;
            if (bitOffset == 8)
            {
                bitOffset = 0;
                ++srcOffset;
            }
        }
        runningSample = currentValue;
    }    
}
