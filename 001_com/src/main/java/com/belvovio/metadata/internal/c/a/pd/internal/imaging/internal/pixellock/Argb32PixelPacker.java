/*
 * Copies a rectangle of a 4-byte-per-pixel image's byte data into a caller-supplied buffer. Each
 * copied row can be followed by a gap of padding bytes. createReader always throws
 * InvalidOperationException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.RegionWalker;

import java.awt.image.DataBufferByte;

public class Argb32PixelPacker extends PixelBufferBase
{
    public Argb32PixelPacker(Bitmap bitmap, ImageRegion region)
    {
        super(bitmap, region);
    }

    @Override
    protected void copyPixels(byte[] buffer)
    {
        byte[] data = ((DataBufferByte) this.getDataBuffer()).getData();
        // Like the other packers, the bulk copy is taken only for a whole-image region
        // when padding is zero.
        if (this.originX == 0 && this.originY == 0 && this.padding == 0
                && this.regionWidth == this.getImage().getWidth() && this.regionHeight == this.getImage().getHeight())
        {
            // The destination must be at least as long as the source data array.
            System.arraycopy(data, 0, buffer, 0, data.length);
        }
        else
        {
            // Source rows are taken as exactly width*4 bytes. For example, image width 10 with the
            // region at (2, 3) and width 4 gives a stride of 40, rowBytes 16 and a start at 8 +
            // 120 = 128. The destination advances by rowBytes plus padding per row, so it needs
            // (regionHeight-1)*(rowBytes+padding)+rowBytes bytes.
            int strideBytes = this.getImage().getWidth() * 4;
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
}
