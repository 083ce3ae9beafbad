/*
 * Converts interleaved 8-bit Y, Cb, Cr samples into three bytes per pixel written blue, green,
 * red. It uses a table-plus-clamp scheme whose tables hold coefficients with 13 fractional bits,
 * so toFixed, the rounding constants and the green shift in convert must all agree on 13. The
 * tables are filled in the constructor and only read afterwards.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.shared.libs.imaging.internal.bits.BitHelper;
import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.ColorModel;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.PixelRegion;

public class YCbCrToRgbConverter8 extends PixelConverter {
    private final ScanHeader clampTable = JpegScanDecoder.getDefaultTable();
    private int[] blueFromCb;
    private int[] greenFromCb;
    private int[] greenFromCr;
    private int[] redFromCr;

    public YCbCrToRgbConverter8(int x, int y, int width,
                                ColorModel inputModel,
                                PixelRegion sourceEntry,
                                ColorModel outputModel, int bufHeight) {
        super(x, y, width, inputModel, sourceEntry.copy(), outputModel, bufHeight);
        initTables();
    }


    @Override
    protected void convert(byte[] src, int srcIndex, int srcStride, int width, int rows, byte[] dst, int dstIndex, int dstStride) {


        int offsetClamp = clampTable.getOffset();
        byte[] clamp = clampTable.getTable();

        // Walks width pixels of each row from its index and stride; srcStride is a bit offset,
        // source rows are sourceLineSize apart.
        for (int row = 0; row < rows; row++)
        for (int dataIndex = srcIndex + row * sourceLineSize, end = dataIndex + width * 3, rgbCount = dstIndex + row * dstStride; dataIndex < end; dataIndex += 3) {
            short Y = (short) (src[dataIndex] & 0xFF);
            short Cb = (short) (src[dataIndex+1] & 0xFF);
            short Cr = (short) (src[dataIndex+2] & 0xFF);

            // Blue is written first, so the destination holds B, G, R for each pixel.
            dst[rgbCount++] = clamp[offsetClamp + Y + blueFromCb[Cb]];
            // The shift is 13 to match toFixed's 8192 scale; a shift of 16 would divide the green
            // correction by eight.
            dst[rgbCount++] = clamp[offsetClamp + Y + BitHelper.shiftRight(greenFromCb[Cb] + greenFromCr[Cr], 13)];
            dst[rgbCount++] = clamp[offsetClamp + Y + redFromCr[Cr]];
        }
    }

    private static int toFixed(double val) {
        // 8192 is 2^13; for example 1.402 becomes 11485 and 0.34414 becomes 2819.
        return (int) (val * 8192 + 0.5);
    }

    // Fixed-point tables with 13 fractional bits
    private void initTables() {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];

        for (int i = 0, val = -128; i <= 255; ++i, val++) {

            // 4096 is half of 8192 and rounds to nearest before the shift: Cr=255 gives
            // 11485·127+4096 = 1462691, which shifts to 178.
            redFromCr[i] = BitHelper.shiftRight(toFixed(1.40200) * val + 4096, 13);
            blueFromCb[i] = BitHelper.shiftRight(toFixed(1.77200) * val + 4096, 13);
            greenFromCr[i] = -toFixed(0.71414) * val;
            // The 4096 half-unit is stored only in greenFromCb so that the combined green sum is
            // rounded exactly once in convert.
            greenFromCb[i] = -toFixed(0.34414) * val + 4096;
        }
    }
}
