/*
 * Converts three-byte YCbCr pixels to four-byte RGB with an opaque alpha. convertRow calls the
 * public static toRed, toGreen and toBlue for each pixel, which work in float and clamp to 0..255.
 * The constructor also fetches a byte segment from SampleTables and fills four chroma tables
 * through buildTables.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.shared.core.internal.bitops.BlockMath;
import com.belvovio.metadata.internal.imaging.shared.core.internal.buffers.ByteArraySegment;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.imaging.shared.core.internal.tables.SampleTables;

public class YccToRgb extends PixelConverter {
    private static final int shift = 16;
    private static final int half = 32768;
    /**
     * Byte segment fetched from SampleTables once per converter.
     */
    private final ByteArraySegment lookupSource;
    /**
     * Chroma terms indexed by the Cb or Cr byte, where index i stands for chroma i - 128; filled
     * by buildTables.
     */
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;

    public YccToRgb(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
        this.lookupSource = SampleTables.getRangeLimit();
        this.buildTables();
    }

    /**
     * Value times 65536 plus 0.5, truncated; 1.772 gives 116129.79 + 0.5, so 116130.
     */
    private static int toFixed16(double value) {
        return (int)(value * 65536.0 + 0.5);
    }

    public static byte toRed(byte luma, byte cb, byte cr) {
        float value = (float)(luma & 255) + 1.402f * (float)((cr & 255) - 128);
        // Values below 0 become 0 and above 255 become 255, others round by adding 0.5; luma 128
        // with Cr 255 gives 128 + 1.402 * 127 = 306.05, clamped to 255.
        return (byte)((value < 0.0f ? 0 : (value > 255.0f ? 255 : (int)(value + 0.5f))) & 255);
    }

    public static byte toGreen(byte luma, byte cb, byte cr) {
        // Luma 100 with Cb and Cr both 128 gives 100, since every chroma term is centered on 128.
        float value = (float)(luma & 255) - 0.34414f * (float)((cb & 255) - 128) - 0.71414f * (float)((cr & 255) - 128);
        return (byte)((value < 0.0f ? 0 : (value > 255.0f ? 255 : (int)(value + 0.5f))) & 255);
    }

    public static byte toBlue(byte luma, byte cb, byte cr) {
        float value = (float)(luma & 255) + 1.772f * (float)((cb & 255) - 128);
        return (byte)((value < 0.0f ? 0 : (value > 255.0f ? 255 : (int)(value + 0.5f))) & 255);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        this.lookupSource.getOffset();
        this.lookupSource.getArray();
        // Walks width 3-byte groups of each row from its offset and stride, writing 4 dest bytes
        // for every 3 source bytes.
        for (int row = 0; row < rows; row++)
        for (int srcIndex = srcOffset + row * sourceLineSize, end = srcIndex + width * 3, destIndex = destOffset + row * destStride; srcIndex < end; ) {
            byte luma = src[srcIndex];
            byte cb = src[srcIndex + 1];
            byte cr = src[srcIndex + 2];
            dest[destIndex++] = YccToRgb.toRed(luma, cb, cr);
            dest[destIndex++] = YccToRgb.toGreen(luma, cb, cr);
            dest[destIndex++] = YccToRgb.toBlue(luma, cb, cr);
            // Alpha byte 255, so the destination takes four bytes per pixel against three from the
            // source.
            dest[destIndex++] = -1;
            srcIndex += 3;
        }
    }

    /**
     * Each entry uses chroma = index - 128; the red and blue terms are rounded with the 32768 half
     * and shifted to whole levels, while the two green terms stay in 16.16 so they can be summed
     * before one shift.
     */
    private void buildTables() {
        this.crToRed = new int[256];
        this.cbToBlue = new int[256];
        this.crToGreen = new int[256];
        this.cbToGreen = new int[256];
        int index = 0;
        int chroma = -128;
        while (index < 255) {
            // toFixed16(1.402) is 91881, so for index 0 the value shifted is 91881 * -128 + 32768
            // = -11728000.
            this.crToRed[index] = BlockMath.shiftRight(YccToRgb.toFixed16(1.402) * chroma + 32768, 16);
            this.cbToBlue[index] = BlockMath.shiftRight(YccToRgb.toFixed16(1.772) * chroma + 32768, 16);
            this.crToGreen[index] = -YccToRgb.toFixed16(0.71414) * chroma;
            // The rounding half sits only in cbToGreen, so crToGreen plus cbToGreen is rounded
            // once.
            this.cbToGreen[index] = -YccToRgb.toFixed16(0.34414) * chroma + 32768;
            ++index;
            ++chroma;
        }
    }
}
