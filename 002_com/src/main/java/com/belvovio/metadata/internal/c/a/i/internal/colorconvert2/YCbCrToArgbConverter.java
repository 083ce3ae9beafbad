/*
 * Converts rows of interleaved 8-bit Y, Cb, Cr samples into four-byte pixels in red, green, blue,
 * alpha order, with alpha fixed at 0xFF. The constructor fills four 256-entry fixed-point tables
 * once, so convert only adds table values to Y and maps each sum through a shared clamp lookup.
 * The static yCbCrToRed, yCbCrToGreen and yCbCrToBlue methods compute single channels in floating
 * point and do not use the tables.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.shared.libs.imaging.internal.bits.BitHelper;
import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.ColorModel;
import com.belvovio.metadata.internal.shared.libs.imaging.internal.pixels.PixelRegion;

public class YCbCrToArgbConverter extends PixelConverter
{
    /**
     * convert adds getOffset() to every channel sum before indexing getTable(), so a sum that is
     * negative can still serve as an index.
     */
    private final ScanHeader clampTable = JpegScanDecoder.getDefaultTable();
    private int[] blueFromCb;
    private int[] greenFromCb;
    /**
     * Indexed by the unsigned Cr byte 0..255; entries hold −0.71414·(Cr−128) scaled by 65536 and
     * stay unshifted until they are added to greenFromCb.
     */
    private int[] greenFromCr;
    private int[] redFromCr;

    public YCbCrToArgbConverter(int x, int y, int width,
                                ColorModel inputModel,
                                PixelRegion sourceEntry,
                                ColorModel outputModel, int bufHeight)
    {
        super(x, y, width, inputModel, sourceEntry.copy(), outputModel, bufHeight);
        initTables();
    }


    @Override
    protected void convert(byte[] src, int srcIndex, int srcStride, int width, int rows, byte[] dst, int dstIndex, int dstStride) {


        int offsetClamp = clampTable.getOffset();
        byte[] clamp = clampTable.getTable();


        // Walks width pixels of each row from its index and stride, writing four bytes per three
        // read; srcStride is a bit offset, source rows are sourceLineSize apart.
        for (int row = 0; row < rows; row++)
        for (int dataIndex= srcIndex + row * sourceLineSize, end = dataIndex + width * 3, argbCount = dstIndex + row * dstStride; dataIndex< end; dataIndex += 3) {
            short Y = (short) (src[dataIndex] & 0xFF);
            short Cb = (short) (src[dataIndex+1] & 0xFF);
            short Cr = (short) (src[dataIndex+2] & 0xFF);


            // Example: Y=100 and Cr=255 give redFromCr[255]=178, so the clamp table is read at
            // offset+278.
            dst[argbCount++] = clamp[offsetClamp + Y + redFromCr[Cr]];
            // The two unshifted 16.16 terms are added before a single shift, so rounding happens
            // once; the 32768 half-unit carried in greenFromCb supplies round-to-nearest. With
            // Cb=Cr=128 the sum is 32768, which shifts to 0 and leaves green equal to Y.
            dst[argbCount++] = clamp[offsetClamp + Y + BitHelper.shiftRight(greenFromCb[Cb] + greenFromCr[Cr], 16)];
            dst[argbCount++] = clamp[offsetClamp + Y + blueFromCb[Cb]];
            // -1 stores 0xFF as a byte, a fully opaque alpha.
            dst[argbCount++] = -1;

        }
    }

     public static byte yCbCrToRed(byte y, byte cb, byte cr) {
            // Example: y=100, cr=200 gives 100+1.402·72 = 200.944, which rounds to 201; results
            // below 0 or above 255 are pinned to 0 or 255. cb is not used here.
            float val = (y & 0xFF) + (1.402f  * ((cr & 0xFF) - 128));
             return (byte)(0xFF & (val < 0 ? 0x00000000 : val > 255 ? 0x000000FF : (int) (val + 0.5f)));
    }



    public static byte yCbCrToGreen(byte y, byte cb, byte cr) {
        float val = ((y & 0xFF) - (0.34414f  * ((cb & 0xFF) - 128))- (0.714140f  * ((cr & 0xFF) - 128 ))) ;
        return (byte)(0xFF &(val < 0 ? 0x00000000 : val > 255 ? 0x000000FF : (int) (val + 0.5f)));
    }

    public static byte yCbCrToBlue(byte y, byte cb, byte cr) {
        float val = (y  & 0xFF) + (1.77200f  * ((cb & 0xFF) - 128 ));
        return (byte) (0xFF &(val < 0 ? 0x00000000 : val > 255 ? 0x000000FF : (int) (val + 0.5f)));

    }

    private static int toFixed(double val) {
        // Rounds the positive coefficients passed in to the nearest 1/65536; 1.402 becomes 91881.
        return (int) (val * 65536 + 0.5);
    }

    // Fixed-point tables with 16 fractional bits
    private void initTables() {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];

        // i is the unsigned chroma byte and val = i−128 its signed offset, so index 128 yields
        // zero in every table except greenFromCb.
        for (int i = 0, val = -128; i <= 255; ++i, val++) {

            // Adding 32768 before the 16-bit shift rounds to nearest: for i=255, 91881·127+32768 =
            // 11701655, which shifts to 178.
            redFromCr[i] = BitHelper.shiftRight(toFixed(1.40200) * val + 32768, 16);
            blueFromCb[i] = BitHelper.shiftRight(toFixed(1.77200) * val + 32768, 16);
            greenFromCr[i] = -toFixed(0.71414) * val;
            greenFromCb[i] = -toFixed(0.34414) * val + 32768;
        }
    }
}
