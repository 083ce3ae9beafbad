/*
 * Handles 3-byte pixels. copyPixels copies a region of the image's raw bytes, either in one call
 * for an unpadded whole-image region or row by row. writePixel emits one ARGB value as three
 * bytes. createReader always throws InvalidOperationException, and passThrough returns its input
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.RegionWalker;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24PixelPacker extends StridedPixelPacker
{
    private static final int BYTES_PER_PIXEL = 3;

    public Rgb24PixelPacker(Bitmap bitmap, ImageRegion region)
    {
        super(bitmap, region);
    }

    @Override
    protected void copyPixels(byte[] buffer)
    {
        byte[] data = ((DataBufferByte) this.getDataBuffer()).getData();
        BufferedImage image = this.getImage();
        if (this.originX == 0 && this.originY == 0
                && this.regionWidth == image.getWidth() && this.regionHeight == image.getHeight()
                && this.padding == 0)
        {
            // The whole-image shortcut applies only with zero padding, where the destination
            // layout equals the source layout.
            System.arraycopy(data, 0, buffer, 0, data.length);
        }
        else
        {
            // Rows are taken as exactly width*3 bytes. For example, an image width of 5 gives a
            // stride of 15, and a region at (1, 2) starts at byte 3 + 30 = 33.
            int strideBytes = image.getWidth() * 3;
            int rowBytes = this.regionWidth * 3;
            int srcOffset = this.originX * 3 + this.originY * strideBytes;
            int dstOffset = 0;
            for (int y = 0; y < this.regionHeight; y++)
            {
                System.arraycopy(data, srcOffset, buffer, dstOffset, rowBytes);
                srcOffset += strideBytes;
                dstOffset += (this.padding + rowBytes);
            }
        }
    }

    @Override
    protected RegionWalker.PixelAction createReader()
    {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void writePixel(int argb, PixelReader buffer)
    {
        byte red = (byte) ((argb >> 16) & 0xFF);
        byte green = (byte) ((argb >> 8) & 0xFF);
        byte blue = (byte) (argb & 0xFF);
        // Bytes go out in blue, green, red order and alpha is discarded.
        buffer.writeBits(blue);
        buffer.writeBits(green);
        buffer.writeBits(red);
    }

    @Override
    protected int passThrough(int argb)
    {
        return argb;
    }
}
