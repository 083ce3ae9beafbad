/*
 * Turns 8x8 sample blocks into quantized DCT coefficients for a JPEG scan described by a shared
 * ScanState. prepare must run first. For each frame component, it builds a divisor table of that
 * component's quantization values times eight, keyed by component id. It also copies the table
 * into per-block slots, one for each pair counted by the component's DC and AC fields. quantize
 * then level-shifts each block, runs the two-pass integer forward DCT, and divides each
 * coefficient by the divisor table named by that block's slot, writing the results back into the
 * block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dct;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.IntMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class DctEncoder {
    public static final int FIXED_POINT_BITS = 13;
    // Fixed-point multipliers, scaled by 2^FIXED_POINT_BITS
    public static final int FIX_0_2986 = 2446;
    public static final int FIX_0_3901 = 3196;
    /**
     * Example: 0.5411 × 8192 ≈ 4433. A product with this constant carries 13 fractional bits that
     * the DCT passes later shift out.
     */
    public static final int FIX_0_5411 = 4433;
    public static final int FIX_0_7654 = 6270;
    public static final int FIX_0_9000 = 7373;
    public static final int FIX_1_1759 = 9633;
    public static final int FIX_1_5013 = 12299;
    public static final int FIX_1_8478 = 15137;
    public static final int FIX_1_9615 = 16069;
    public static final int FIX_2_0531 = 16819;
    public static final int FIX_2_5629 = 20995;
    public static final int FIX_3_0728 = 25172;
    /**
     * These are the two extra bits kept between the passes. Rows shift even outputs left by 2 and
     * odd outputs right by only 11 = 13 - 2. Columns then remove them with shifts of 2 and 15.
     */
    public static final int ROW_PASS_SHIFT = 2;

    private final ScanState scanState;
    /**
     * Divisor tables indexed by component id, which must be 0 to 3. Entries stay null until
     * prepare fills them, and a table already built for an id is not rebuilt.
     */
    private final int[][] scaledTables = new int[4][];
    /**
     * Ten per-block slots filled in order by prepare. quantize reads slot dci for block dci, so a
     * component array can hold at most ten blocks.
     */
    private final QuantizationTable[] quantTables = (QuantizationTable[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(QuantizationTable.class), 10));
    /**
     * Set by prepare and exposed through isReady and setReady; quantize itself does not read it.
     */
    private boolean ready = false;

    public DctEncoder(ScanState scanState) {
        this.scanState = scanState;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean value) {
        ready = value;
    }

    /**
     * Values are shifted left by 3 because forwardDct returns coefficients eight times the true
     * DCT, so dividing by quant × 8 quantizes at the table's real step. The nested loops copy the
     * same table once per DC and AC count pair. For example, fields 1 and 1 take one slot, and t
     * keeps counting across components.
     */
    public void prepare() {
        int t = 0;
        for (FrameComponent comp : scanState.getFrameHeader().getComponents()) {
            final byte id = comp.getColorComponentType();
            QuantizationTable qt = (QuantizationTable) scanState.getHuffmanTables().getTable(id);
            if (scaledTables[id & 0xFF] == null) {
                scaledTables[id & 0xFF] = new int[64];
                for (int i = 0; i < 64; i++) {
                    int[] v = qt.getValues();
                    scaledTables[id & 0xFF][i] = v[i] << 3;
                }
            }
            for (int i = 0; i < (comp.getDcTable() & 0xFF); i++) {
                for (int j = 0; j < (comp.getAcTable() & 0xFF); j++) {
                    qt.copyTo(quantTables[t]);
                    t++;
                }
            }
        }
        ready = true;
    }

    /// <summary>
    /// Performs the forward DCT and quantizes each block in place.
    /// </summary>
    /// <param name="component">The component.</param>
    public short[][] quantize(short[][] component) {
        // Uses 8 bits when the scan has no pixel format.
        byte bpc = 8;
        if (scanState.getPixelFormat() != null) {
            bpc = scanState.getPixelFormat().getBitsPerChannel();
        }

        int[][] divisors = scaledTables;
        for (int dci = 0; dci < component.length; dci++) {
            short[] block = component[dci];
            int[] data = new int[64];
            if ((bpc & 0xFF) == 8) {
                for (int i = 0; i < 64; i++) {
                    // Centers 0..255 samples on zero, so 200 becomes 72; the byte cast wraps any
                    // sample outside that range.
                    data[i] = (byte) (block[i] - 128);
                }
            } else if ((bpc & 0xFF) == 12) {
                for (int i = 0; i < 64; i++) {
                    // Centers 12-bit data around 2048 in the same way, with a short cast.
                    data[i] = (short) (block[i] - 2048);
                }
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
            }
            // The divisor table is picked by the id stored in this block's slot, not by the
            // component's own id.
            int qti = quantTables[dci].getId() & 0xFF;
            int[] src = forwardDct(data);
            int[] divisor = divisors[qti];
            for (int i = 0; i < 64; i++) {
                int coeffQ = divisor[i];
                int coeffN = src[i];
                int q = 0;
                // Rounds to nearest, with halves away from zero, by working on the magnitude. With
                // divisor 128, 100 + 64 = 164 gives 1, while -50 gives 50 + 64 = 114 < 128 and so
                // 0. The >= test only skips divisions whose result would be zero.
                if (coeffN < 0) {
                    coeffN = -coeffN;
                    coeffN += coeffQ >> 1;
                    if (coeffN >= coeffQ) {
                        q = coeffN / coeffQ;
                    }

                    q = -q;
                } else {
                    coeffN += coeffQ >> 1;
                    if (coeffN >= coeffQ) {
                        q = coeffN / coeffQ;
                    }
                }

                // Coefficients overwrite the block's samples, and the same array is returned.
                block[i] = (short) q;
            }
        }

        return component;
    }

    /**
     * Works in place on 64 row-major values and returns the same array. Pass 1 transforms each row
     * of eight, and pass 2 transforms each column with a stride of eight.
     */
    private static int[] forwardDct(int[] data) {
        // Pass 1: process rows.
        for (int rowOffset = 0, i = 7; i >= 0; i--) {
            int tmp0 = data[rowOffset + 0] + data[rowOffset + 7];
            int tmp7 = data[rowOffset + 0] - data[rowOffset + 7];
            int tmp1 = data[rowOffset + 1] + data[rowOffset + 6];
            int tmp6 = data[rowOffset + 1] - data[rowOffset + 6];
            int tmp2 = data[rowOffset + 2] + data[rowOffset + 5];
            int tmp5 = data[rowOffset + 2] - data[rowOffset + 5];
            int tmp3 = data[rowOffset + 3] + data[rowOffset + 4];
            int tmp4 = data[rowOffset + 3] - data[rowOffset + 4];

            // Even part
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            // These two outputs need no multiply, so they are shifted left by 2 to match the scale
            // of the 13-bit products shifted right by 11.
            data[rowOffset + 0] = (tmp10 + tmp11) << 2;
            data[rowOffset + 4] = (tmp10 - tmp11) << 2;

            int z1 = (tmp12 + tmp13) * FIX_0_5411;
            data[rowOffset + 2] = IntMath.shiftRoundNearest(z1 + tmp13 * FIX_0_7654, 11);
            data[rowOffset + 6] = IntMath.shiftRoundNearest(z1 + tmp12 * -FIX_1_8478, 11);

            // Odd part
            int oddZ1 = tmp4 + tmp7;
            int z2 = tmp5 + tmp6;
            int z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            // z5 is the term shared by z3 and z4; adding it to both saves a multiply.
            int z5 = (z3 + z4) * FIX_1_1759;
            tmp4 = tmp4 * FIX_0_2986;
            tmp5 = tmp5 * FIX_2_0531;
            tmp6 = tmp6 * FIX_3_0728;
            tmp7 = tmp7 * FIX_1_5013;
            oddZ1 = oddZ1 * -FIX_0_9000;
            z2 = z2 * -FIX_2_5629;
            z3 = z3 * -FIX_1_9615;
            z4 = z4 * -FIX_0_3901;
            z3 += z5;
            z4 += z5;
            // Odd outputs overwrite positions 7, 5, 3 and 1 of the row, whose inputs are already
            // held in temporaries.
            data[rowOffset + 7] = IntMath.shiftRoundNearest(tmp4 + oddZ1 + z3, 11);
            data[rowOffset + 5] = IntMath.shiftRoundNearest(tmp5 + z2 + z4, 11);
            data[rowOffset + 3] = IntMath.shiftRoundNearest(tmp6 + z2 + z3, 11);
            data[rowOffset + 1] = IntMath.shiftRoundNearest(tmp7 + oddZ1 + z4, 11);

            rowOffset = rowOffset + 8;  // advance pointer to next row
        }

        // Pass 2: process columns.
        for (int columnOffset = 0, i = 7; i >= 0; i--) {
            int tmp0 = data[columnOffset + 0] + data[columnOffset + 8 * 7];
            int tmp7 = data[columnOffset + 0] - data[columnOffset + 8 * 7];
            int tmp1 = data[columnOffset + 8] + data[columnOffset + 8 * 6];
            int tmp6 = data[columnOffset + 8] - data[columnOffset + 8 * 6];
            int tmp2 = data[columnOffset + 8 * 2] + data[columnOffset + 8 * 5];
            int tmp5 = data[columnOffset + 8 * 2] - data[columnOffset + 8 * 5];
            int tmp3 = data[columnOffset + 8 * 3] + data[columnOffset + 8 * 4];
            int tmp4 = data[columnOffset + 8 * 3] - data[columnOffset + 8 * 4];

            // Even part
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            // Shifting by 2 removes the factor kept from pass 1, while the other outputs shift by
            // 15 to drop that factor and the constant scale. Check with a block of all 1s: each
            // row DC is 32, the column sum is 256, and the shift gives 64, eight times the true DC
            // of 8.
            data[columnOffset + 8 * 0] = IntMath.shiftRoundNearest(tmp10 + tmp11, 2);
            data[columnOffset + 8 * 4] = IntMath.shiftRoundNearest(tmp10 - tmp11, 2);

            int z1 = (tmp12 + tmp13) * FIX_0_5411;
            data[columnOffset + 8 * 2] = IntMath.shiftRoundNearest(z1 + tmp13 * FIX_0_7654, FIXED_POINT_BITS + 2);
            data[columnOffset + 8 * 6] = IntMath.shiftRoundNearest(z1 + tmp12 * -FIX_1_8478, FIXED_POINT_BITS + 2);

            // Odd part
            int oddZ1 = tmp4 + tmp7;
            int z2 = tmp5 + tmp6;
            int z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            int z5 = (z3 + z4) * FIX_1_1759;
            tmp4 = tmp4 * FIX_0_2986;
            tmp5 = tmp5 * FIX_2_0531;
            tmp6 = tmp6 * FIX_3_0728;
            tmp7 = tmp7 * FIX_1_5013;
            oddZ1 = oddZ1 * -FIX_0_9000;
            z2 = z2 * -FIX_2_5629;
            z3 = z3 * -FIX_1_9615;
            z4 = z4 * -FIX_0_3901;
            z3 += z5;
            z4 += z5;
            data[columnOffset + 8 * 7] = IntMath.shiftRoundNearest(tmp4 + oddZ1 + z3, FIXED_POINT_BITS + 2);
            data[columnOffset + 8 * 5] = IntMath.shiftRoundNearest(tmp5 + z2 + z4, FIXED_POINT_BITS + 2);
            data[columnOffset + 8 * 3] = IntMath.shiftRoundNearest(tmp6 + z2 + z3, FIXED_POINT_BITS + 2);
            data[columnOffset + 8 * 1] = IntMath.shiftRoundNearest(tmp7 + oddZ1 + z4, FIXED_POINT_BITS + 2);

            columnOffset = columnOffset + 1;  // advance pointer to next column
        }

        return data;
    }
}
