/*
 * Handles 4-byte pixels in two ways. copyPixels copies a region of the image's raw bytes, using
 * the same whole-image shortcut or row-by-row strided copy as the other packers. writePixel
 * converts one ARGB value through the ColorSpace obtained at construction and writes its first
 * four components as bytes. passThrough hands the ARGB value back unchanged, and createReader
 * always throws InvalidOperationException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.ColorSpaceHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.RegionWalker;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykPixelPacker extends StridedPixelPacker
{
    private static final int BYTES_PER_PIXEL = 4;
    /**
     * Fetched once in the constructor and reused for every writePixel call, whose fromRGB input is
     * three floats in 0..1.
     */
    private ColorSpace colorSpace;

    public CmykPixelPacker(Bitmap bitmap, ImageRegion region)
    {
        super(bitmap, region);
        this.colorSpace = ColorSpaceHelper.getColorSpace();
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
            System.arraycopy(data, 0, buffer, 0, data.length);
        }
        else
        {
            // The image row is assumed to be width*4 bytes with no extra alignment. Each
            // destination row then skips padding bytes after its rowBytes.
            int strideBytes = image.getWidth() * 4;
            int rowBytes = this.regionWidth * 4;
            int srcOffset = this.originX * 4 + this.originY * strideBytes;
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
        // Alpha is dropped. Each colour channel is scaled from 0..255 to 0..1, so a red byte of
        // 128 becomes about 0.502.
        float red = (float) ((argb >> 16) & 0xFF) / 255.0f;
        float green = (float) ((argb >> 8) & 0xFF) / 255.0f;
        float blue = (float) (argb & 0xFF) / 255.0f;
        float[] converted = this.colorSpace.fromRGB(new float[]{red, green, blue});
        // Components are scaled back by 255 and truncated. A component of 1.0 becomes 255, which
        // the byte cast stores as 0xFF. Exactly four components are read, so the colour space must
        // return at least four.
        buffer.writeBits((byte) (converted[0] * 255));
        buffer.writeBits((byte) (converted[1] * 255));
        buffer.writeBits((byte) (converted[2] * 255));
        buffer.writeBits((byte) (converted[3] * 255));
    }

    @Override
    protected int passThrough(int argb)
    {
        return argb;
    }
}
