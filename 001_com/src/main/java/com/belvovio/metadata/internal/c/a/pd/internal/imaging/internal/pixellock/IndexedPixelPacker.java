/*
 * Writes one ARGB pixel as blue, green and red in that order, each expanded through encodeByte and
 * emitted element by element. These are followed by two bytes derived from the alpha value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;

public class IndexedPixelPacker extends IndexedPixelPackerBase
{
    public IndexedPixelPacker(Bitmap bitmap, ImageRegion region)
    {
        super(bitmap, region);
    }

    @Override
    protected void writePixel(int argb, PixelReader buffer)
    {
        byte alpha = (byte) ((argb >> 24) & 0xFF);
        byte red = (byte) ((argb >> 16) & 0xFF);
        byte green = (byte) ((argb >> 8) & 0xFF);
        byte blue = (byte) (argb & 0xFF);
        this.writeEncodedByte(buffer, blue);
        this.writeEncodedByte(buffer, green);
        this.writeEncodedByte(buffer, red);
        // Alpha is multiplied by 32 and split into a remainder and a quotient by 255. For alpha
        // 255, 8160 gives 0 and then 32; for alpha 0 both bytes are 0.
        int aTransformed = (alpha & 0xFF) << 5;
        buffer.writeBits((byte) (aTransformed % 255));
        buffer.writeBits((byte) ((aTransformed / 255) & 0xFF));
    }

    /**
     * Each element returned by encodeByte for one channel is written in array order.
     */
    private void writeEncodedByte(PixelReader buffer, byte b)
    {
        byte[] encoded = this.encodeByte(b);
        for (byte nibble : encoded)
        {
            buffer.writeBits(nibble);
        }
    }
}
