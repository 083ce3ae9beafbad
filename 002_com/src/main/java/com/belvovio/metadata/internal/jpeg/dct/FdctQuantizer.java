/*
 * Turns 8x8 blocks of samples into quantized DCT coefficients for a JPEG frame. prepare must run
 * first: it builds per-table divisors from the frame's quantization tables and records, for each
 * block position in a sampling unit, which table that block uses. transformAndQuantize then
 * level-shifts each block, runs fdct8x8 in place, and divides each coefficient by the matching
 * divisor, writing the results back into the caller's arrays. Block i of the input is paired with
 * components[i], so the input blocks must come in the order prepare walks components and sampling
 * positions.
 */
package com.belvovio.metadata.internal.jpeg.dct;

import com.belvovio.metadata.internal.core.api.image.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.JpegFrame;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.QuantTable;
import com.belvovio.metadata.internal.core.api.image.internal.math.FixedPoint;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class FdctQuantizer {

    private final JpegFrame frame;
    /**
     * Indexed by quantization table id masked to 0..255, but only ids 0 to 3 fit; a larger id
     * throws ArrayIndexOutOfBoundsException in prepare. Each slot holds 64 divisors, or null until
     * prepare fills it.
     */
    private final int [] [] quantTables = new int[4] [];
    /**
     * One entry per block of a sampling unit, in the order prepare writes them; the ten slots cap
     * the sum over all components of vertical times horizontal sampling factor.
     */
    private final QuantTable[] components = (QuantTable[])SystemArray.setElementAtIndices(SystemArray.createArray(ObjectConverter.getTypeInfo(QuantTable.class), 10));
    /**
     * Set only after prepare finishes, so an exception part way through leaves it false;
     * transformAndQuantize does not check it.
     */
    private boolean prepared = false;

    public FdctQuantizer(JpegFrame jpegFrame) {

        frame = jpegFrame;
    }

    public boolean isPrepared() {

        return prepared;
    }

    public void prepare() {

        int componentNo = 0;

        // Components are walked in frame-header order, and a table slot is filled only once even
        // when several components select the same table.
        for (ScanComponent scanComponent : frame.getFrameHeader().getComponents()) {
            byte tableId = scanComponent.getQuantTableSelector();
            QuantTable quantTable = (QuantTable) frame.getQuantTables().get(tableId);
            if (quantTables [tableId & 0xFF] == null) {
                quantTables [tableId & 0xFF] = new int[64];
                for (int i = 0; i < 64; i++) {
                    int[] quantTableData = quantTable.getData();
                    // the forward DCT output is scaled up by 8
                    quantTables [tableId & 0xFF] [i] = quantTableData[i] << 3;
                }
            }
            // Each component takes vertical times horizontal sampling factor consecutive entries,
            // rows outer and columns inner; factors 2 and 2 take four slots.
            for (int yPos = 0; yPos < (scanComponent.getVerticalSamplingFactor() & 0xFF); yPos++) {
                for (int xPos = 0; xPos < (scanComponent.getHorizontalSamplingFactor() & 0xFF); xPos++) {
                    quantTable.copyTo(components[componentNo]);
                    // componentNo keeps counting across components, so a later component's entries
                    // follow the earlier ones.
                    componentNo++;
                }
            }
        }
        prepared = true;
    }

    public short[][] transformAndQuantize(final short[][] macroBlocks) {

        // Frames without a sample format are treated as 8-bit; any other depth than 8 or 12 throws
        // on the first block, before any block is written, and an empty input returns without
        // throwing.
        byte bitsPerSample = 8;
        if (null != frame.getSampleFormat()) {
            bitsPerSample = frame.getSampleFormat().getBitsPerChannel();
        }
        final int[][] quantTables = this.quantTables;
        for (int i = 0; i < macroBlocks.length; i++) {
            final short[] macroBlock = macroBlocks [i];
            final int[] data = new int[64];
            // level-shift and copy block
            if ((bitsPerSample & 0xFF) == 8) {
                for (int s = 0; s < data.length; s++) {
                    // Subtracting 128 centres 0..255 on zero, e.g. 200 becomes 72; the byte cast
                    // wraps any result outside -128..127.
                    data [s] = (byte) (macroBlock [s] - 128);
                }
            } else if ((bitsPerSample & 0xFF) == 12) {
                for (int s = 0; s < data.length; s++) {
                    // Same centring for 12-bit samples around 2048; the short cast keeps the low
                    // 16 bits.
                    data [s] = (short) (macroBlock [s] - 2048);
                }
            } else {
                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12-bit per sample.");
            }
            // If prepare has not run, the table slot read from this index is null and the
            // quantization loop throws NullPointerException.
            final int quantTableIndex = components[i].getTableId() & 0xFF;
            // dct
            fdct8x8(data);
            // quantization
            final int[] quantTable = quantTables[quantTableIndex];
            // Rounds to nearest with halves away from zero: half the divisor is added to the
            // magnitude, the sum is divided, and the sign is restored. For -300 with divisor 128:
            // 300 + 64 = 364, 364 / 128 = 2, result -2; for 50: 50 + 64 = 114 < 128, result 0.
            for (int k = 0; k < data.length; k++) {
                int current = data [k];
                int quantized = 0;
                final int quant = quantTable[k];
                if (current < 0) {
                    current = -current + (quant >> 1);
                    if (current >= quant) {
                        quantized = current / quant;
                    }
                    quantized = -quantized;
                } else {
                    current += quant >> 1;
                    if (current >= quant) {
                        quantized = current / quant;
                    }
                }
                // The input block is overwritten, so the returned array is the same one the caller
                // passed in.
                macroBlock [k] = (short) quantized;
            }
        }
        return macroBlocks;
    }

    /**
     * Separable 2D transform in place on 64 ints in row-major order: eight row passes, then eight
     * column passes over the row results.
     */
    private static void fdct8x8(int[] data) {

        int start = 0;

        // process rows
        for (int dataOffset = start, d = 7; d >= 0; d--) {
            int tmp0 = data [dataOffset + 0] + data [dataOffset + 7];
            int tmp7 = data [dataOffset + 0] - data [dataOffset + 7];
            int tmp1 = data [dataOffset + 1] + data [dataOffset + 6];
            int tmp6 = data [dataOffset + 1] - data [dataOffset + 6];
            int tmp2 = data [dataOffset + 2] + data [dataOffset + 5];
            int tmp5 = data [dataOffset + 2] - data [dataOffset + 5];
            int tmp3 = data [dataOffset + 3] + data [dataOffset + 4];
            int tmp4 = data [dataOffset + 3] - data [dataOffset + 4];

            // Even part
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            // Addition binds before the shift, so the sum is multiplied by 4, e.g. sum 10 gives
            // 40. The other row outputs pass constant products to descale with 11, and the column
            // pass uses 2 and 15, so the counts differ by exactly the two extra bits these rows
            // carry.
            data [dataOffset + 0] = tmp10 + tmp11 << 2;
            data [dataOffset + 4] = tmp10 - tmp11 << 2;

            int z1 = (tmp12 + tmp13) * 4433;
            data [dataOffset + 2] = FixedPoint.descale(z1 + (tmp13 * 6270), 11);
            data [dataOffset + 6] = FixedPoint.descale(z1 + (tmp12 * -15137), 11);

            // Odd part
            tmp10 = tmp4 + tmp7;
            tmp11 = tmp5 + tmp6;
            tmp12 = tmp4 + tmp6;
            tmp13 = tmp5 + tmp7;
            int z5 = (tmp12 + tmp13) * 9633;

            tmp4 *= 2446;
            tmp5 *= 16819;
            tmp6 *= 25172;
            tmp7 *= 12299;
            tmp10 *= -7373;
            tmp11 *= -20995;
            tmp12 *= -16069;
            tmp13 *= -3196;

            tmp12 += z5;
            tmp13 += z5;

            data [dataOffset + 7] = FixedPoint.descale((tmp4 + tmp10) + tmp12, 11);
            data [dataOffset + 5] = FixedPoint.descale((tmp5 + tmp11) + tmp13, 11);
            data [dataOffset + 3] = FixedPoint.descale((tmp6 + tmp11) + tmp12, 11);
            data [dataOffset + 1] = FixedPoint.descale((tmp7 + tmp10) + tmp13, 11);

            dataOffset += 8; // advance pointer to next row
        }

        // process columns
        for (int dataOffset = start, d = 7; d >= 0; d--) {
            int tmp0 = data [dataOffset + 0 * 8] + data [dataOffset + 7 * 8];
            int tmp7 = data [dataOffset + 0 * 8] - data [dataOffset + 7 * 8];
            int tmp1 = data [dataOffset + 1 * 8] + data [dataOffset + 6 * 8];
            int tmp6 = data [dataOffset + 1 * 8] - data [dataOffset + 6 * 8];
            int tmp2 = data [dataOffset + 2 * 8] + data [dataOffset + 5 * 8];
            int tmp5 = data [dataOffset + 2 * 8] - data [dataOffset + 5 * 8];
            int tmp3 = data [dataOffset + 3 * 8] + data [dataOffset + 4 * 8];
            int tmp4 = data [dataOffset + 3 * 8] - data [dataOffset + 4 * 8];

            // Even part
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            data [dataOffset + 0 * 8] = FixedPoint.descale(tmp10 + tmp11, 2);
            data [dataOffset + 4 * 8] = FixedPoint.descale(tmp10 - tmp11, 2);

            int z1 = (tmp12 + tmp13) * 4433;
            data [dataOffset + 2 * 8] = FixedPoint.descale(z1 + (tmp13 * 6270), 15);
            data [dataOffset + 6 * 8] = FixedPoint.descale(z1 + (tmp12 * -15137), 15);

            // Odd part
            tmp10 = tmp4 + tmp7;
            tmp11 = tmp5 + tmp6;
            tmp12 = tmp4 + tmp6;
            tmp13 = tmp5 + tmp7;
            int z5 = (tmp12 + tmp13) * 9633;

            tmp4 *= 2446;
            tmp5 *= 16819;
            tmp6 *= 25172;
            tmp7 *= 12299;
            tmp10 *= -7373;
            tmp11 *= -20995;
            tmp12 *= -16069;
            tmp13 *= -3196;

            tmp12 += z5;
            tmp13 += z5;

            data [dataOffset + 7 * 8] = FixedPoint.descale((tmp4 + tmp10) + tmp12, 15);
            data [dataOffset + 5 * 8] = FixedPoint.descale((tmp5 + tmp11) + tmp13, 15);
            data [dataOffset + 3 * 8] = FixedPoint.descale((tmp6 + tmp11) + tmp12, 15);
            data [dataOffset + 1 * 8] = FixedPoint.descale((tmp7 + tmp10) + tmp13, 15);

            dataOffset++; // advance pointer to next column
        }
    }
}
