/*
 * Copies one-byte-per-pixel palette indices for a region into the image's byte buffer row by row,
 * and maps an index to a color through the 256-entry palette.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.imaging.codec.Palette;

import java.awt.image.DataBufferByte;

public class IndexedConverter extends ConverterBase
{
    public IndexedConverter(BitmapImage2 image, ImageRegion region, RawImageData stream)
    {
        super(image, region, stream);
    }

    @Override
    protected void copyPixels()
    {
        byte[] source = getRawData();
        byte[] target = ((DataBufferByte) getDataBuffer()).getData();

        int stride = getImage().getWidth();
        int length = this.width;
        // There is no fast path: each row copies width bytes to x + y * imageWidth and skips
        // padding in the source.
        int targetIndex = x + y * stride;
        int sourceIndex = 0;
        for (int i = 0; i < height; i++)
        {
            System.arraycopy(source, sourceIndex, target, targetIndex, length);
            targetIndex += stride;
            sourceIndex += padding + length;
        }
    }

    @Override
    protected int mapSample(int sample)
    {
        // Masking turns a signed byte such as -1 into index 255.
        return Palette.palette256[sample & 0xff];
    }
}
