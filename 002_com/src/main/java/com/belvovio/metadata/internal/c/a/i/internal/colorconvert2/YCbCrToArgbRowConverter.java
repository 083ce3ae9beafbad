/*
 * Converts rows of interleaved 8-bit Y, Cb, Cr samples into four-byte pixels written blue, green,
 * red, then 0xFF, using 16-fractional-bit tables and a shared clamp lookup. initTables runs in the
 * constructor, before convert can read any of the four tables. Each source row starts rowStride
 * bytes after the previous one and each destination row dstStride bytes after the previous one.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.shared.libs.imaging.internal.bits.BitHelper;
import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.ColorModel;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.PixelRegion;

public class YCbCrToArgbRowConverter extends PixelConverter
{
    private final ScanHeader clampTable = JpegScanDecoder.getDefaultTable();
    private int[] blueFromCb;
    private int[] greenFromCb;
    private int[] greenFromCr;
    private int[] redFromCr;

    public YCbCrToArgbRowConverter(int x, int y, int width,
                                   ColorModel inputModel,
                                   PixelRegion sourceEntry,
                                   ColorModel outputModel, int bufHeight)
    {
        super(x, y, width, inputModel,sourceEntry.copy(), outputModel, bufHeight);
        initTables();
    }

    @Override
    protected void convert(byte[] src, int srcIndex, int srcStride, int width, int rows, byte[] dst, int dstIndex, int dstStride) {

        int offsetClamp = clampTable.getOffset();
        byte[] clamp = clampTable.getTable();

        for (int row = 0; row<rows; ++row)
        {
            // rowStride comes from PixelConverter; the srcStride argument is not consulted here.
            int srcOffset = srcIndex + row * rowStride;
            int rgbCount = (row * dstStride) + dstIndex;

            // ix advances three bytes per pixel while argbCount counts pixels, so exactly width
            // pixels are read and 4·width bytes written per row.
            for (int ix = srcOffset, argbCount = 0; argbCount < width; argbCount++)
            {
                // The bytes are signed here, so every table and clamp index masks them with 0xFF;
                // a Cb of (byte)0x80 becomes index 128, the neutral entry.
                byte y = src[ix++], cb = src[ix++], cr = src[ix++];


                dst[rgbCount++] = clamp[offsetClamp + (y & 0xFF) + blueFromCb[cb & 0xFF]];
                // Both green terms are added unshifted and shifted once; the 32768 already stored
                // in greenFromCb makes the result round to nearest.
                dst[rgbCount++] = clamp[offsetClamp + (y & 0xFF) + BitHelper.shiftRight(greenFromCb[cb & 0xFF] + greenFromCr[cr & 0xFF], 16)];

                dst[rgbCount++] = clamp[offsetClamp + (y & 0xFF) + redFromCr[cr & 0xFF]];
                // -1 stores 0xFF, a fully opaque alpha byte.
                dst[rgbCount++] = -1;
            }
        }
    }

    private static int toFixed(double val) {
        return (int) (val * 65536 + 0.5);
    }

    // Fixed-point tables with 16 fractional bits
    private void initTables() {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];

        for (int i = 0, val = -128; i <= 255; ++i, val++) {

            // Example: Cr=200 gives val=72, and 91881·72+32768 = 6648200, which shifts to 101,
            // close to 1.402·72 ≈ 100.9.
            redFromCr[i] = BitHelper.shiftRight(toFixed(1.40200) * val + 32768, 16);
            blueFromCb[i] = BitHelper.shiftRight(toFixed(1.77200) * val + 32768, 16);
            greenFromCr[i] = -toFixed(0.71414) * val;
            greenFromCb[i] = -toFixed(0.34414) * val + 32768;
        }
    }
}
