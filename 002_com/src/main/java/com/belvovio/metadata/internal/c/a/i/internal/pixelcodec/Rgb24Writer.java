/*
 * Copies three-byte-per-pixel RGB data for a region into the image's byte buffer, or converts
 * single pixels to ARGB. When the region covers the whole image with no row gap, copyRows copies
 * the buffer in one call. Otherwise it copies each region row into place. readPixel reads three
 * bytes as blue, green, red and packs them into an opaque ARGB value.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.core.image.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.image.internal.data.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.core.image.internal.options.ExportParams;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Writer extends BaseDecoder
{
    public Rgb24Writer(RasterImage raster, ExportParams params, ImageData imageData)
    {
        super(raster, params, imageData);
    }

    @Override
    protected void copyRows()
    {
        byte[] inputData = getSourceBytes();
        byte[] bytes = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();
        if (offsetX == 0 && offsetY == 0 && regionWidth == image.getWidth() && regionHeight == image.getHeight() && rowGap == 0)
        {
            // inputData must hold at least bytes.length bytes for this whole-image copy.
            System.arraycopy(inputData, 0, bytes, 0, bytes.length);
        } else
        {
            int stride = image.getWidth() * 3;
            int copyStride = regionWidth * 3;
            // Each pixel is 3 bytes, so a region at (2, 1) in a 10-pixel-wide image starts at byte
            // 2*3 + 1*30 = 36. Source rows advance by copyStride plus rowGap padding.
            int dstOffset = offsetX * 3 + offsetY * stride;
            int srcOffset = 0;
            for (int y = 0; y < regionHeight; y++)
            {
                System.arraycopy(inputData, srcOffset, bytes, dstOffset, copyStride);
                dstOffset += stride;
                srcOffset += rowGap + copyStride;
            }
        }
    }

    @Override
    protected PixelWalker.PixelVisitor createDecoder()
    {
        throw new ArgumentException3("This method must not be called!");
    }

    @Override
    protected int readPixel(ByteReader source)
    {
        int b = source.readByte() & 255;
        int g = source.readByte() & 255;
        int r = source.readByte() & 255;
        // Bytes 0x10, 0x20, 0x30 read as b, g, r give 0xFF302010. Alpha is always 255.
        return 255 << 24 | r << 16 | g << 8 | b;
    }
}
