/*
 * Copies a region of 32-bit pixels into the image's byte buffer while rotating each pixel's four
 * bytes so the last source byte comes first. copyPixels replaces ColorMapConverter's per-pixel
 * mapping with direct array writes through reorderPixels. It uses one pass for a padless
 * full-image region and works one row at a time otherwise.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelMapper;

import java.awt.image.DataBufferByte;

public class ByteReorderConverter extends Argb32Converter
{
    public ByteReorderConverter(BitmapImage2 image, ImageRegion region, RawImageData stream)
    {
        super(image, region, stream);
    }

    @Override
    protected void copyPixels()
    {
        byte[] source = getRawData();
        byte[] target = ((DataBufferByte) getDataBuffer()).getData();

        // Only a full-image region at the origin with no padding is reordered in a single pass over
        // width * height pixels.
        if (x == 0 && y == 0 && width == getImage().getWidth() && height == getImage().getHeight() && padding == 0)
        {
            reorderPixels(source, target, 0, 0, width * height);
        }
        else
        {
            int targetStride = getImage().getWidth() * 4;
            int stride = width * 4;
            // Byte offset of the region's first pixel: for an image 100 pixels wide, x = 10 and y
            // = 2 give 40 + 800 = 840.
            int targetIndex = x * 4 + y * targetStride;
            int sourceIndex = 0;
            for (int i = 0; i < height; i++)
            {
                reorderPixels(source, target, sourceIndex, targetIndex, width);
                targetIndex += targetStride;
                // Advance past the row's width * 4 bytes plus its trailing padding.
                sourceIndex += padding + stride;
            }
        }
    }

    // moves the fourth byte of each 4-byte pixel to the front
    private void reorderPixels(byte[] source, byte[] target, int sourceIndex, int targetIndex, int length)
    {
        for (int i = 0; i < length; i++)
        {
            // Source bytes B, G, R, A land as A, B, G, R; length counts pixels, and both indexes
            // move by 4 per pixel.
            target[targetIndex] = source[sourceIndex + 3];
            target[targetIndex + 1] = source[sourceIndex];
            target[targetIndex + 2] = source[sourceIndex + 1];
            target[targetIndex + 3] = source[sourceIndex + 2];
            sourceIndex += 4;
            targetIndex += 4;
        }
    }

    @Override
    protected PixelMapper.SampleWriter createWriter()
    {
        // ColorMapConverter.copyPixels is the shown caller of createWriter, and this class
        // overrides copyPixels, so the writer is not needed here.
        throw new InvalidOperationException("This method must not be called!");
    }
}
