/*
 * Converts interleaved 8-bit Y, Cb, Cr samples into three bytes per pixel in red, green, blue
 * order. The constructor precomputes four 256-entry tables in 16.16 fixed point, and convert forms
 * each channel as Y plus a table entry, passing the sum through the shared clamp lookup to get a
 * byte. No alpha byte is written, so each destination pixel takes three bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.shared.libs.imaging.internal.bits.BitHelper;
import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.ColorModel;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.PixelRegion;

public class YCbCrToRgbConverter16 extends PixelConverter {
    /**
     * Its getOffset() is added to every channel sum so that a negative sum can still be used as an
     * index into getTable().
     */
    private final ScanHeader clampTable = JpegScanDecoder.getDefaultTable();
    private int[] blueFromCb;
    private int[] greenFromCb;
    private int[] greenFromCr;
    /**
     * Holds −0.34414·(Cb−128) scaled by 65536 plus 32768; the added half is the rounding term for
     * the combined green sum.
     */
    private int[] redFromCr;

    public YCbCrToRgbConverter16(int x, int y, int width,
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


        // Processes width triplets of each row from its index and stride; srcStride is a bit
        // offset, source rows are sourceLineSize apart.
        for (int row = 0; row < rows; row++)
        for (int dataIndex= srcIndex + row * sourceLineSize, end = dataIndex + width * 3, rgbCount = dstIndex + row * dstStride; dataIndex< end; dataIndex += 3) {
            // Masking with 0xFF turns the signed byte into 0..255, the index range of all four
            // tables.
            short Y = (short) (src[dataIndex] & 0xFF);
            short Cb = (short) (src[dataIndex+1] & 0xFF);
            short Cr = (short) (src[dataIndex+2] & 0xFF);


            dst[rgbCount++] = clamp[offsetClamp + Y + redFromCr[Cr]];
            // Example: Y=128, Cb=0, Cr=0 gives greenFromCb[0] = 22554·128+32768 = 2919680 and
            // greenFromCr[0] = 46802·128 = 5990656; their sum 8910336 shifts to 135, so the clamp
            // table is read at offset+263.
            dst[rgbCount++] = clamp[offsetClamp + Y + BitHelper.shiftRight(greenFromCb[Cb] + greenFromCr[Cr], 16)];
            dst[rgbCount++] = clamp[offsetClamp + Y + blueFromCb[Cb]];

        }
    }

    private static int toFixed(double val) {
        // For example 0.71414 becomes 46802, so the tables carry 16 fractional bits.
        return (int) (val * 65536 + 0.5);
    }

    // Fixed-point tables with 16 fractional bits
    private void initTables() {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];

        for (int i = 0, val = -128; i <= 255; ++i, val++) {

            redFromCr[i] = BitHelper.shiftRight(toFixed(1.40200) * val + 32768, 16);
            blueFromCb[i] = BitHelper.shiftRight(toFixed(1.77200) * val + 32768, 16);
            greenFromCr[i] = -toFixed(0.71414) * val;
            greenFromCb[i] = -toFixed(0.34414) * val + 32768;
        }
    }
}
