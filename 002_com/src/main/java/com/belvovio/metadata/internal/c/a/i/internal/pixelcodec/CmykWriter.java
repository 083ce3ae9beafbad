/*
 * Copies four-byte-per-pixel CMYK data for a region into the image's byte buffer, or converts
 * single pixels to ARGB. When the region covers the whole image with no row gap, copyRows copies
 * the buffer in one call. Otherwise it copies each region row into place. readPixel reads four
 * bytes, normalizes them and converts them through the shared CMYK color space.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.core.image.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.streams2.internal.colorspaces.GammaCmykColorSpace;
import com.belvovio.metadata.internal.imaging.core.image.internal.data.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.core.image.internal.options.ExportParams;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.PixelWalker;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykWriter extends BaseDecoder
{
    private ColorSpace colorSpace = GammaCmykColorSpace.getInstance();

    public CmykWriter(RasterImage raster, ExportParams params, ImageData imageData)
    {
        super(raster, params, imageData);
    }

    @Override
    protected void copyRows()
    {
        byte[] inputData = getSourceBytes();
        byte[] bytes = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();
        // The fast path copies bytes.length bytes, so inputData must hold at least the whole image
        // buffer.
        if (offsetX == 0 && offsetY == 0 && regionWidth == image.getWidth() && regionHeight == image.getHeight() && rowGap == 0)
        {
            System.arraycopy(inputData, 0, bytes, 0, bytes.length);
        } else
        {
            int stride = image.getWidth() * 4;
            int copyStride = regionWidth * 4;
            // Each pixel is 4 bytes, so a region at (2, 1) in a 10-pixel-wide image starts at byte
            // 2*4 + 1*40 = 48. Source rows advance by copyStride plus rowGap padding.
            int dstOffset = offsetX * 4 + offsetY * stride;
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
        // Each byte is scaled to 0..1 (0x80 becomes about 0.502), and the four values are passed
        // to toRGB in read order.
        float k = (source.readByte() & 255) / 255.0F;
        float y = (source.readByte() & 255) / 255.0F;
        float m = (source.readByte() & 255) / 255.0F;
        float c = (source.readByte() & 255) / 255.0F;
        float[] rgb = colorSpace.toRGB(new float[]{k, y, m, c});
        // The results are scaled back by 255 and truncated by the cast, so 0.999 becomes 254.
        // Alpha is always 255.
        return 255 << 24 | (int) (rgb[0] * 255.0F) << 16 | (int) (rgb[1] * 255.0F) << 8 | (int) (rgb[2] * 255.0F);
    }
}
