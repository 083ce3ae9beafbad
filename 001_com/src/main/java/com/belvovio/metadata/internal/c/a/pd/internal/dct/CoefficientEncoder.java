/*
 * Turns groups of 8x8 sample blocks into quantized DCT coefficients, working in place.
 * buildBlockTables must run first. It caches each referenced quantization table's values
 * multiplied by 8, indexed by table id. It also records which table entry serves each block slot
 * of a group, giving each component as many slots as its vertical times horizontal sampling count.
 * decodeBlocks then takes block b of a group, subtracts 128 from its samples, runs the two-pass
 * fixed-point DCT in inverseDct1D, and divides each result by the cached divisor, rounding to
 * nearest. The resulting shorts are written back into the group's own blocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dct;

import com.belvovio.metadata.internal.c.a.pd.internal.util.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.util.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ComponentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.model.DctBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.model.EncoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.model.HuffmanTableEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.model.MacroBlockGroup;

public class CoefficientEncoder {

    // fix-point constants
    private static final int CONST_BITS = 13;
    /**
     * Pass 1 keeps two extra fraction bits, a factor of 4, in its row results, and pass 2 removes
     * them when it descales.
     */
    private static final int PASS1_BITS = 2;
    /**
     * Each FIX_ constant is the value in its name times 2^CONST_BITS, rounded: 0.541196100 * 8192
     * = 4433.48, stored as 4433.
     */
    private static final int FIX_0_298631336 = 2446;
    private static final int FIX_0_390180644 = 3196;
    private static final int FIX_0_541196100 = 4433;
    private static final int FIX_0_765366865 = 6270;
    private static final int FIX_0_899976223 = 7373;
    private static final int FIX_1_175875602 = 9633;
    private static final int FIX_1_501321110 = 12299;
    private static final int FIX_1_847759065 = 15137;
    private static final int FIX_1_961570560 = 16069;
    private static final int FIX_2_053119869 = 16819;
    private static final int FIX_2_562915447 = 20995;
    private static final int FIX_3_072711026 = 25172;

    /**
     * Supplies the frame's components and the quantization tables looked up by id.
     */
    private final EncoderState environment;
    /**
     * Indexed by the quantization id read as unsigned, so only ids 0 to 3 fit. A slot stays null
     * until buildBlockTables meets a component using that id.
     */
    private final int[][] scaledQuantTables = new int[4][]; // 4 quant tables
    /**
     * One slot per block position of a group, in component order; decodeBlocks reads slot b when
     * it quantizes block b.
     */
    private final HuffmanTableEntry[] blockTables = new HuffmanTableEntry[10]; // 10 blocks

    public CoefficientEncoder(EncoderState environment) {
        this.environment = environment;
        for (int i = 0; i < 4; i++) {
            scaledQuantTables[i] = null;
        }
    }

    /**
     * Slots are filled in frame component order. A 2x2-sampled component followed by two 1x1
     * components gives slots 0 to 3 to the first and slots 4 and 5 to the others, so the sum of
     * h*v over all components must stay within the array's 10 slots.
     */
    public void buildBlockTables() {
        int idx = 0;
        for (int c = 0; c < environment.getFrameHeader().getComponents().length; c++) {
            ComponentInfo comp = environment.getFrameHeader().getComponents()[c];
            byte qid = comp.getQuantTableId();
            HuffmanTableEntry quant = (HuffmanTableEntry) environment.getQuantTables().get_Item(qid);
            // A table shared by several components is scaled only once; later components reuse the
            // cached array.
            if (scaledQuantTables[qid & 0xFF] == null) {
                scaledQuantTables[qid & 0xFF] = new int[JpegConstants.DCT_SIZE_SQUARED];
                for (int r = 0; r < JpegConstants.DCT_SIZE_SQUARED; r++) {
                    // The DCT below leaves its outputs eight times larger than the true
                    // coefficients, so the divisor is the table value shifted left by 3. The &
                    // 0xFFFF reads the stored value as unsigned 16-bit.
                    scaledQuantTables[qid & 0xFF][r] = ((quant.values[r] & 0xFFFF) << 3);
                }
            }
            // Adds h*v slots for this component, all pointing at the same table entry.
            for (int v = 0; v < (comp.getVerticalSamplingFactor() & 0xFF); v++) {
                for (int h = 0; h < (comp.getHorizontalSamplingFactor() & 0xFF); h++) {
                    blockTables[idx] = quant; // reference
                    idx++;
                }
            }
        }
    }

    /**
     * Must follow buildBlockTables, whose cached divisors and slot layout it reads. Block b of the
     * group is quantized with slot b, and the returned array is the group's own block array,
     * overwritten in place.
     */
    public DctBlock[] decodeBlocks(MacroBlockGroup group) {
        for (int b = 0; b < group.getBlocks().length; b++) {
            int[] block = new int[JpegConstants.DCT_SIZE_SQUARED];
            for (int r = 0; r < JpegConstants.DCT_SIZE_SQUARED; r++) {
                // The level shift centres samples on zero: 200 becomes 72, and 0 becomes -128.
                block[r] = group.getBlocks()[b].getData()[r] - 128;
            }
            // The transform works on the array it is given and returns that same array.
            block = inverseDct1D(block);
            for (int r = 0; r < JpegConstants.DCT_SIZE_SQUARED; r++) {
                // The divisor is chosen by the slot entry's own table id, which indexes the cache
                // that buildBlockTables filled under each component's quantization id.
                int q = scaledQuantTables[blockTables[b].getTableId() & 0xFF][r];
                int val = block[r];
                // Rounds the magnitude to nearest and then restores the sign, so negative values
                // round symmetrically with positive ones. With q = 80 (table value 10), 125 gives
                // (125 + 40) / 80 = 2 and -125 gives -2. For 37 the sum is 77, below q, so the
                // result is 0.
                if (val < 0) {
                    val = -val;
                    val += q >> 1;
                    val = val >= q ? val / q : 0;
                    val = -val;
                } else {
                    val += q >> 1;
                    val = val >= q ? val / q : 0;
                }
                // The cast keeps only the low 16 bits of the quotient.
                group.getBlocks()[b].getData()[r] = (short) val;
            }
        }
        return group.getBlocks();
    }

    /**
     * Computes a two-dimensional 8x8 forward DCT in place on 64 row-major ints: pass 1 transforms
     * each row and pass 2 each column. The fixed offsets 0 to 7 and the DCT_SIZE stride assume
     * DCT_SIZE is 8.
     */
    private static int[] inverseDct1D(int[] data) {
        // Pass 1: process rows; results are scaled up by 2 ^ PASS1_BITS.
        int dataOff = 0;
        // The counter only counts eight iterations; dataOff walks the rows from top to bottom.
        for (int r = JpegConstants.DCT_SIZE - 1; r >= 0; r--) {
            // Sums and differences of the mirrored pairs (0,7), (1,6), (2,5) and (3,4) split the
            // row into inputs for the even and the odd outputs.
            int tmp0 = data[dataOff + 0] + data[dataOff + 7];
            int tmp7 = data[dataOff + 0] - data[dataOff + 7];
            int tmp1 = data[dataOff + 1] + data[dataOff + 6];
            int tmp6 = data[dataOff + 1] - data[dataOff + 6];
            int tmp2 = data[dataOff + 2] + data[dataOff + 5];
            int tmp5 = data[dataOff + 2] - data[dataOff + 5];
            int tmp3 = data[dataOff + 3] + data[dataOff + 4];
            int tmp4 = data[dataOff + 3] - data[dataOff + 4];

            // even part
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;
            // Outputs 0 and 4 need no multiply. Shifting them by PASS1_BITS puts them on the same
            // scale as the descaled products below.
            data[dataOff + 0] = (tmp10 + tmp11) << PASS1_BITS;
            data[dataOff + 4] = (tmp10 - tmp11) << PASS1_BITS;
            // z1 is shared by outputs 2 and 6, so their rotation costs three multiplies instead of
            // four.
            int z1 = (tmp12 + tmp13) * FIX_0_541196100;
            data[dataOff + 2] = JpegMath.descale(z1 + tmp13 * FIX_0_765366865, CONST_BITS - PASS1_BITS);
            data[dataOff + 6] = JpegMath.descale(z1 + tmp12 * -FIX_1_847759065, CONST_BITS - PASS1_BITS);

            // odd part
            z1 = tmp4 + tmp7;
            int z2 = tmp5 + tmp6;
            int z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            // z5 is the term common to z3 and z4; it is added back after each of them has been
            // scaled by its own constant.
            int z5 = (z3 + z4) * FIX_1_175875602;
            tmp4 *= FIX_0_298631336;
            tmp5 *= FIX_2_053119869;
            tmp6 *= FIX_3_072711026;
            tmp7 *= FIX_1_501321110;
            z1 *= -FIX_0_899976223;
            z2 *= -FIX_2_562915447;
            z3 *= -FIX_1_961570560;
            z4 *= -FIX_0_390180644;
            z3 += z5;
            z4 += z5;
            // Descaling by CONST_BITS - PASS1_BITS = 11 removes the constants' 13 fraction bits
            // but keeps the 2 pass-1 bits.
            data[dataOff + 7] = JpegMath.descale(tmp4 + z1 + z3, CONST_BITS - PASS1_BITS);
            data[dataOff + 5] = JpegMath.descale(tmp5 + z2 + z4, CONST_BITS - PASS1_BITS);
            data[dataOff + 3] = JpegMath.descale(tmp6 + z2 + z3, CONST_BITS - PASS1_BITS);
            data[dataOff + 1] = JpegMath.descale(tmp7 + z1 + z4, CONST_BITS - PASS1_BITS);
            dataOff += JpegConstants.DCT_SIZE; // advance pointer to next row
        }

        // Pass 2: process columns, removing the PASS1_BITS scaling.
        dataOff = 0;
        // Reads pass 1's row results down each column with stride DCT_SIZE, so it must run after
        // pass 1 has finished all rows.
        for (int c = JpegConstants.DCT_SIZE - 1; c >= 0; c--) {
            int tmp0 = data[dataOff + (JpegConstants.DCT_SIZE * 0)] + data[dataOff + (JpegConstants.DCT_SIZE * 7)];
            int tmp7 = data[dataOff + (JpegConstants.DCT_SIZE * 0)] - data[dataOff + (JpegConstants.DCT_SIZE * 7)];
            int tmp1 = data[dataOff + (JpegConstants.DCT_SIZE * 1)] + data[dataOff + (JpegConstants.DCT_SIZE * 6)];
            int tmp6 = data[dataOff + (JpegConstants.DCT_SIZE * 1)] - data[dataOff + (JpegConstants.DCT_SIZE * 6)];
            int tmp2 = data[dataOff + (JpegConstants.DCT_SIZE * 2)] + data[dataOff + (JpegConstants.DCT_SIZE * 5)];
            int tmp5 = data[dataOff + (JpegConstants.DCT_SIZE * 2)] - data[dataOff + (JpegConstants.DCT_SIZE * 5)];
            int tmp3 = data[dataOff + (JpegConstants.DCT_SIZE * 3)] + data[dataOff + (JpegConstants.DCT_SIZE * 4)];
            int tmp4 = data[dataOff + (JpegConstants.DCT_SIZE * 3)] - data[dataOff + (JpegConstants.DCT_SIZE * 4)];

            // even part
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;
            // Only PASS1_BITS are removed here, because outputs 0 and 4 carry no constant factor.
            data[dataOff + (JpegConstants.DCT_SIZE * 0)] = JpegMath.descale(tmp10 + tmp11, PASS1_BITS);
            data[dataOff + (JpegConstants.DCT_SIZE * 4)] = JpegMath.descale(tmp10 - tmp11, PASS1_BITS);
            int z1 = (tmp12 + tmp13) * FIX_0_541196100;
            // These products carry both the 13 constant bits and the 2 pass-1 bits, so 15 bits are
            // removed.
            data[dataOff + (JpegConstants.DCT_SIZE * 2)] = JpegMath.descale(z1 + tmp13 * FIX_0_765366865, CONST_BITS + PASS1_BITS);
            data[dataOff + (JpegConstants.DCT_SIZE * 6)] = JpegMath.descale(z1 + tmp12 * -FIX_1_847759065, CONST_BITS + PASS1_BITS);

            // odd part
            z1 = tmp4 + tmp7;
            int z2 = tmp5 + tmp6;
            int z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            int z5 = (z3 + z4) * FIX_1_175875602;
            tmp4 *= FIX_0_298631336;
            tmp5 *= FIX_2_053119869;
            tmp6 *= FIX_3_072711026;
            tmp7 *= FIX_1_501321110;
            z1 *= -FIX_0_899976223;
            z2 *= -FIX_2_562915447;
            z3 *= -FIX_1_961570560;
            z4 *= -FIX_0_390180644;
            z3 += z5;
            z4 += z5;
            data[dataOff + (JpegConstants.DCT_SIZE * 7)] = JpegMath.descale(tmp4 + z1 + z3, CONST_BITS + PASS1_BITS);
            data[dataOff + (JpegConstants.DCT_SIZE * 5)] = JpegMath.descale(tmp5 + z2 + z4, CONST_BITS + PASS1_BITS);
            data[dataOff + (JpegConstants.DCT_SIZE * 3)] = JpegMath.descale(tmp6 + z2 + z3, CONST_BITS + PASS1_BITS);
            data[dataOff + (JpegConstants.DCT_SIZE * 1)] = JpegMath.descale(tmp7 + z1 + z4, CONST_BITS + PASS1_BITS);
            dataOff++; // advance pointer to next column
        }
        return data;
    }
}
