/*
 * Writes a region of one-bit-per-pixel source bytes into a packed binary image at offsetX,
 * offsetY. A region that starts on a byte boundary goes through packBits, which copies bytes row
 * by row straight into the data buffer. Any other region is walked pixel by pixel through the
 * BitReader from createBitSource, and each sample is set on the raster. colorForBit maps bit 0 to
 * opaque black and any other bit to opaque white.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.core.image.internal.data.ImageData;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.core.image.internal.options.ExportParams;
import com.belvovio.metadata.internal.imaging.core.image.internal.pixelstream.BitReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.RegionWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BitPackedWriter extends ImageDataImporter
{
    private static final int blackColor = ArgbColor.fromArgb(255, 0, 0, 0).getArgb();
    private static final int whiteColor = ArgbColor.fromArgb(255, 255, 255, 255).getArgb();

    public BitPackedWriter(RasterImage rasterImage, ExportParams params, ImageData imageData)
    {
        super(rasterImage, params, imageData);
    }

    @Override
    protected void writeRow()
    {
        byte[] data = getSourceBytes();
        // A left edge that is a multiple of 8 begins at the high bit of a destination byte, so
        // source bytes line up with raster bytes. For example, offsetX 16 starts at byte 2 of the
        // row, while offsetX 5 falls mid-byte and takes the per-pixel path.
        if (offsetX % 8 == 0)
        {
            packBits(data);
        } else
        {
            WritableRaster raster = getRaster();
            ByteReader source = createBitSource(data);
            new RegionWalker(offsetX, offsetY, regionWidth, regionHeight, source).walk(new RegionWalker.RegionVisitor()
            {
                @Override
                public void visit(int idx, int comp, int x, int y, ByteReader source)
                {
                    // One value is read from the bit source for each visited pixel and stored in
                    // band 0 at (x, y).
                    byte pixel = source.readByte();
                    raster.setSample(x, y, 0, pixel);
                }
            });
        }
    }

    private void packBits(byte[] data)
    {
        byte[] rasterData = ((DataBufferByte) getDataBuffer()).getData();
        // These give bytes per image row and per region row, rounded up, and shift is the number
        // of region bits in a row's last byte (0 when that byte is full). For example, regionWidth
        // 13 gives sourceWidth 2 and shift 5.
        int width = (int) Math.ceil(getImage().getWidth() / 8.0F);
        int sourceWidth = (int) Math.ceil(regionWidth / 8.0F);
        int shift = regionWidth % 8;
        int dstOffset = offsetX / 8 + offsetY * width;
        int srcOffset = 0;
        for (int y = 0; y < regionHeight; y++)
        {
            if (shift == 0)
            {
                System.arraycopy(data, srcOffset, rasterData, dstOffset, sourceWidth);
            } else
            {
                // The partial last byte is merged with the mask (255 << (8 - shift)) & 255, which
                // for shift 5 is 0xF8: the top five bits come from data and the low three raster
                // bits are kept.
                System.arraycopy(data, srcOffset, rasterData, dstOffset, sourceWidth - 1);
                // Replace only the bits of the last byte that belong to the region
                rasterData[dstOffset + sourceWidth - 1] = (byte) (data[srcOffset + sourceWidth - 1] & (255 << 8 - shift & 255) | rasterData[dstOffset + sourceWidth - 1] & ~(255 << 8 - shift & 255));
            }
            dstOffset += width;
            // Each source row is sourceWidth bytes followed by rowGap padding bytes.
            srcOffset += rowGap + sourceWidth;
        }
    }

    @Override
    protected ByteReader createBitSource(byte[] data)
    {
        return new BitReader(regionWidth, rowGap, data);
    }

    @Override
    protected int colorForBit(int bit)
    {
        return bit == 0 ? blackColor : whiteColor;
    }
}
