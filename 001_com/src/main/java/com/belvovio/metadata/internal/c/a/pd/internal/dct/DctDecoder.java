/*
 * Rebuilds 8x8 blocks of byte samples from quantized coefficients using a fixed-point two-pass
 * inverse DCT. The constructor stores, for each frame component, a copy of the 64 values of the
 * quantization table whose id matches the component's, keyed by component id. decodeBlock looks up
 * that copy by compId. It dequantizes and transforms each column of coefficients into a workspace,
 * then transforms each workspace row. Results are clamped through the shared range-limit table
 * obtained from JpegDecoder. Both passes skip the full butterfly when a line's AC terms are all
 * zero and simply spread its DC value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dct;

import com.belvovio.metadata.internal.c.a.pd.internal.util.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.util.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ComponentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.model.HuffmanTableEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.codec.JpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public class DctDecoder {

    // fix-point constants
    private static final int RANGE_MASK = 1023;
    /**
     * Fraction bits of the FIX_ constants: each one is its value times 8192, rounded, so
     * 1.175875602 * 8192 = 9632.77 is stored as 9633.
     */
    private static final int CONST_BITS = 13;
    /**
     * Pass 1 leaves two extra bits, a factor of 4, in the workspace, and pass 2 removes them.
     */
    private static final int PASS1_BITS = 2;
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
     * Keyed by the component id read as unsigned, not by table id, so components that share a
     * table each hold their own copy.
     */
    private final Dictionary2<Integer, QuantTable> quantTables;
    private final ImageHeader tableSource;

    /**
     * If no quantization table carries a component's id, that component's copy stays all zeros and
     * every coefficient of that component dequantizes to 0.
     */
    public DctDecoder(ImageHeader tableSource) {
        this.tableSource = tableSource;
        quantTables = new Dictionary2<Integer, QuantTable>();
        for (ComponentInfo cinfo : this.tableSource.getFrameHeader().getComponents()) {
            quantTables.set_Item(cinfo.getComponentId() & 0xff, new QuantTable());
            Dictionary2.ValueCollection.Enumerator it = this.tableSource.getQuantTables().getValues().iterator();
            while (it.hasNext()) {
                HuffmanTableEntry qt = (HuffmanTableEntry) it.next();
                // Null entries are skipped, and the first matching entry ends the search.
                if (qt != null && (qt.getTableId() & 0xff) == (cinfo.getQuantTableId() & 0xff)) {
                    // Copies exactly DCT_SIZE_SQUARED values into this decoder's own array.
                    System.arraycopy(qt.values, 0, quantTables.get_Item(cinfo.getComponentId() & 0xff).values, 0,
                            JpegConstants.DCT_SIZE_SQUARED);
                    break;
                }
            }
        }
    }

    /**
     * data is read as 8 rows of 8, with row k, column c at k * DCT_SIZE + c, and it is not
     * modified. compId must be one of the frame's component ids stored by the constructor. Each
     * call returns a new 64-byte array.
     */
    public byte[] decodeBlock(short[] data, int compId) {
        byte[] output = new byte[JpegConstants.DCT_SIZE_SQUARED];
        // Holds the column-pass results, already dequantized and still scaled by 2^PASS1_BITS, for
        // the row pass.
        int[] workspace = new int[JpegConstants.DCT_SIZE_SQUARED];

        // de-quantize
        int tmp0, tmp1, tmp2, tmp3;
        int tmp10, tmp11, tmp12, tmp13;
        int z1, z2, z3, z4, z5;
        int srcPtr = 0;
        int qPtr = 0;
        int resPtr = 0;
        int[] quant = quantTables.get_Item(compId).values;
        // Pass 1 walks the eight columns. srcPtr, qPtr and resPtr advance together, so
        // coefficient, quantization value and workspace slot stay aligned.
        for (int ctr = JpegConstants.DCT_SIZE; ctr > 0; ctr--) {
            // check for all-zero AC coefficient
            if (data[srcPtr + (JpegConstants.DCT_SIZE * 1)] == 0 && data[srcPtr + (JpegConstants.DCT_SIZE * 2)] == 0
                    && data[srcPtr + (JpegConstants.DCT_SIZE * 3)] == 0 && data[srcPtr + (JpegConstants.DCT_SIZE * 4)] == 0
                    && data[srcPtr + (JpegConstants.DCT_SIZE * 5)] == 0 && data[srcPtr + (JpegConstants.DCT_SIZE * 6)] == 0
                    && data[srcPtr + (JpegConstants.DCT_SIZE * 7)] == 0) {
                // When rows 1 to 7 of this column are zero, the column's inverse transform is
                // constant. For example, DC 10 with quantization value 16 gives 160, which the
                // shift by PASS1_BITS turns into 640 in all eight rows.
                tmp0 = (multiply(data[srcPtr + (JpegConstants.DCT_SIZE * 0)], quant[qPtr + (JpegConstants.DCT_SIZE * 0)])) << PASS1_BITS;
                // ... and propagate DC value to all the coefficients in the column
                workspace[resPtr + (JpegConstants.DCT_SIZE * 0)] = tmp0;
                workspace[resPtr + (JpegConstants.DCT_SIZE * 1)] = tmp0;
                workspace[resPtr + (JpegConstants.DCT_SIZE * 2)] = tmp0;
                workspace[resPtr + (JpegConstants.DCT_SIZE * 3)] = tmp0;
                workspace[resPtr + (JpegConstants.DCT_SIZE * 4)] = tmp0;
                workspace[resPtr + (JpegConstants.DCT_SIZE * 5)] = tmp0;
                workspace[resPtr + (JpegConstants.DCT_SIZE * 6)] = tmp0;
                workspace[resPtr + (JpegConstants.DCT_SIZE * 7)] = tmp0;
                // The shortcut advances the pointers itself, because continue skips the increments
                // at the end of the loop body.
                srcPtr++;
                qPtr++;
                resPtr++;
                continue;
            }

            // even part
            z2 = multiply(data[srcPtr + (JpegConstants.DCT_SIZE * 2)], quant[qPtr + (JpegConstants.DCT_SIZE * 2)]);
            // Coefficients 2 and 6 form the even rotation; sharing z1 keeps it to three
            // multiplies.
            z3 = multiply(data[srcPtr + (JpegConstants.DCT_SIZE * 6)], quant[qPtr + (JpegConstants.DCT_SIZE * 6)]);
            z1 = (z2 + z3) * FIX_0_541196100;
            tmp2 = z1 + (z3 * -FIX_1_847759065);
            tmp3 = z1 + (z2 * FIX_0_765366865);
            z2 = multiply(data[srcPtr + (JpegConstants.DCT_SIZE * 0)], quant[qPtr + (JpegConstants.DCT_SIZE * 0)]);
            z3 = multiply(data[srcPtr + (JpegConstants.DCT_SIZE * 4)], quant[qPtr + (JpegConstants.DCT_SIZE * 4)]);
            // Coefficients 0 and 4 carry no constant factor, so a shift by CONST_BITS puts them on
            // the same scale as the products.
            tmp0 = (z2 + z3) << CONST_BITS;
            tmp1 = (z2 - z3) << CONST_BITS;
            tmp10 = tmp0 + tmp3;
            tmp13 = tmp0 - tmp3;
            tmp11 = tmp1 + tmp2;
            tmp12 = tmp1 - tmp2;

            // odd part
            tmp0 = multiply(data[srcPtr + (JpegConstants.DCT_SIZE * 7)], quant[qPtr + (JpegConstants.DCT_SIZE * 7)]);
            tmp1 = multiply(data[srcPtr + (JpegConstants.DCT_SIZE * 5)], quant[qPtr + (JpegConstants.DCT_SIZE * 5)]);
            tmp2 = multiply(data[srcPtr + (JpegConstants.DCT_SIZE * 3)], quant[qPtr + (JpegConstants.DCT_SIZE * 3)]);
            tmp3 = multiply(data[srcPtr + (JpegConstants.DCT_SIZE * 1)], quant[qPtr + (JpegConstants.DCT_SIZE * 1)]);
            z1 = tmp0 + tmp3;
            z2 = tmp1 + tmp2;
            z3 = tmp0 + tmp2;
            z4 = tmp1 + tmp3;
            // z5 is the term common to z3 and z4; it is added back after each of them has been
            // scaled by its own constant.
            z5 = (z3 + z4) * FIX_1_175875602;

            tmp0 *= FIX_0_298631336;
            tmp1 *= FIX_2_053119869;
            tmp2 *= FIX_3_072711026;
            tmp3 *= FIX_1_501321110;
            z1 *= -FIX_0_899976223;
            z2 *= -FIX_2_562915447;
            z3 *= -FIX_1_961570560;
            z4 *= -FIX_0_390180644;

            z3 += z5;
            z4 += z5;

            tmp0 += z1 + z3;
            tmp1 += z2 + z4;
            tmp2 += z2 + z3;
            tmp3 += z1 + z4;

            // final output stage
            workspace[resPtr + (JpegConstants.DCT_SIZE * 0)] = JpegMath.descale(tmp10 + tmp3, CONST_BITS - PASS1_BITS);
            // Mirrored outputs k and 7-k are the sum and difference of an even and an odd term.
            // Descaling by 11 bits leaves the 2 pass-1 bits in the workspace.
            workspace[resPtr + (JpegConstants.DCT_SIZE * 7)] = JpegMath.descale(tmp10 - tmp3, CONST_BITS - PASS1_BITS);
            workspace[resPtr + (JpegConstants.DCT_SIZE * 1)] = JpegMath.descale(tmp11 + tmp2, CONST_BITS - PASS1_BITS);
            workspace[resPtr + (JpegConstants.DCT_SIZE * 6)] = JpegMath.descale(tmp11 - tmp2, CONST_BITS - PASS1_BITS);
            workspace[resPtr + (JpegConstants.DCT_SIZE * 2)] = JpegMath.descale(tmp12 + tmp1, CONST_BITS - PASS1_BITS);
            workspace[resPtr + (JpegConstants.DCT_SIZE * 5)] = JpegMath.descale(tmp12 - tmp1, CONST_BITS - PASS1_BITS);
            workspace[resPtr + (JpegConstants.DCT_SIZE * 3)] = JpegMath.descale(tmp13 + tmp0, CONST_BITS - PASS1_BITS);
            workspace[resPtr + (JpegConstants.DCT_SIZE * 4)] = JpegMath.descale(tmp13 - tmp0, CONST_BITS - PASS1_BITS);
            srcPtr++;
            qPtr++;
            resPtr++;
        }

        // perform inverse DCT
        resPtr = 0;
        int outputPtr = 0;
        int outCol;
        // The 128 added to the table's offset undoes the centring on zero, so a descaled value of
        // 0 reads the entry 128 past that offset.
        byte[] uScaleAndClamp = JpegDecoder.getSharedTables().getRangeLimitTable();
        int range_limit = JpegDecoder.getSharedTables().getRangeLimitOffset() + 128;
        // Pass 2 walks the eight workspace rows, with resPtr stepping by DCT_SIZE, while outputPtr
        // picks where each row's eight results go.
        for (int ctr = 0; ctr < JpegConstants.DCT_SIZE; ctr++, outputPtr++, resPtr += JpegConstants.DCT_SIZE) {
            outCol = outputPtr;

            // check for all-zero AC coefficient
            if (workspace[resPtr + 1] == 0 && workspace[resPtr + 2] == 0 && workspace[resPtr + 3] == 0
                    && workspace[resPtr + 4] == 0 && workspace[resPtr + 5] == 0 && workspace[resPtr + 6] == 0
                    && workspace[resPtr + 7] == 0) {
                // Java binds + tighter than &, so RANGE_MASK applies to the whole index sum and
                // keeps it within 0..1023. Descaling by PASS1_BITS + 3 = 5 removes the pass-1 bits
                // and the transform's factor of 8, so the 640 from the column example becomes 20.
                tmp0 = uScaleAndClamp[range_limit + JpegMath.descale(workspace[resPtr + 0], PASS1_BITS + 3) & RANGE_MASK];

                // and propagate DC value to all the output pixels in the row
                output[outCol] = (byte) tmp0;
                output[outCol + (JpegConstants.DCT_SIZE * 1)] = (byte) tmp0;
                output[outCol + (JpegConstants.DCT_SIZE * 2)] = (byte) tmp0;
                output[outCol + (JpegConstants.DCT_SIZE * 3)] = (byte) tmp0;
                output[outCol + (JpegConstants.DCT_SIZE * 4)] = (byte) tmp0;
                output[outCol + (JpegConstants.DCT_SIZE * 5)] = (byte) tmp0;
                output[outCol + (JpegConstants.DCT_SIZE * 6)] = (byte) tmp0;
                output[outCol + (JpegConstants.DCT_SIZE * 7)] = (byte) tmp0;
                // No manual increments are needed here, because the for header advances outputPtr
                // and resPtr even on continue.
                continue;
            }

            // even part
            z2 = workspace[resPtr + 2];
            z3 = workspace[resPtr + 6];
            z1 = (z2 + z3) * FIX_0_541196100;
            tmp2 = z1 + (z3 * -FIX_1_847759065);
            tmp3 = z1 + (z2 * FIX_0_765366865);
            // No quantization multiply is needed here, because the workspace already holds
            // dequantized values.
            tmp0 = (workspace[resPtr + 0] + workspace[resPtr + 4]) << CONST_BITS;
            tmp1 = (workspace[resPtr + 0] - workspace[resPtr + 4]) << CONST_BITS;
            tmp10 = tmp0 + tmp3;
            tmp13 = tmp0 - tmp3;
            tmp11 = tmp1 + tmp2;
            tmp12 = tmp1 - tmp2;

            // odd part
            tmp0 = workspace[resPtr + 7];
            tmp1 = workspace[resPtr + 5];
            tmp2 = workspace[resPtr + 3];
            tmp3 = workspace[resPtr + 1];

            z1 = tmp0 + tmp3;
            z2 = tmp1 + tmp2;
            z3 = tmp0 + tmp2;
            z4 = tmp1 + tmp3;
            z5 = (z3 + z4) * FIX_1_175875602;

            tmp0 *= FIX_0_298631336;
            tmp1 *= FIX_2_053119869;
            tmp2 *= FIX_3_072711026;
            tmp3 *= FIX_1_501321110;
            z1 *= -FIX_0_899976223;
            z2 *= -FIX_2_562915447;
            z3 *= -FIX_1_961570560;
            z4 *= -FIX_0_390180644;

            z3 += z5;
            z4 += z5;

            tmp0 += z1 + z3;
            tmp1 += z2 + z4;
            tmp2 += z2 + z3;
            tmp3 += z1 + z4;

            // final output stage
            output[outCol] = uScaleAndClamp[range_limit + JpegMath.descale(tmp10 + tmp3, CONST_BITS + PASS1_BITS + 3) & RANGE_MASK];
            // The full path descales by CONST_BITS + PASS1_BITS + 3 = 18 bits: the constants' 13,
            // pass 1's 2, and the factor of 8.
            output[outCol + (JpegConstants.DCT_SIZE * 7)] = uScaleAndClamp[range_limit + JpegMath.descale(tmp10 - tmp3, CONST_BITS + PASS1_BITS + 3) & RANGE_MASK];
            output[outCol + (JpegConstants.DCT_SIZE * 1)] = uScaleAndClamp[range_limit + JpegMath.descale(tmp11 + tmp2, CONST_BITS + PASS1_BITS + 3) & RANGE_MASK];
            output[outCol + (JpegConstants.DCT_SIZE * 6)] = uScaleAndClamp[range_limit + JpegMath.descale(tmp11 - tmp2, CONST_BITS + PASS1_BITS + 3) & RANGE_MASK];
            output[outCol + (JpegConstants.DCT_SIZE * 2)] = uScaleAndClamp[range_limit + JpegMath.descale(tmp12 + tmp1, CONST_BITS + PASS1_BITS + 3) & RANGE_MASK];
            output[outCol + (JpegConstants.DCT_SIZE * 5)] = uScaleAndClamp[range_limit + JpegMath.descale(tmp12 - tmp1, CONST_BITS + PASS1_BITS + 3) & RANGE_MASK];
            output[outCol + (JpegConstants.DCT_SIZE * 3)] = uScaleAndClamp[range_limit + JpegMath.descale(tmp13 + tmp0, CONST_BITS + PASS1_BITS + 3) & RANGE_MASK];
            output[outCol + (JpegConstants.DCT_SIZE * 4)] = uScaleAndClamp[range_limit + JpegMath.descale(tmp13 - tmp0, CONST_BITS + PASS1_BITS + 3) & RANGE_MASK];
        }
        return output;
    }

    /**
     * The short coefficient is widened to int before the product is taken.
     */
    private int multiply(int i, int i1) {
        return i * i1;
    }

    /**
     * Holds one component's 64 dequantization factors, which are zero until the constructor copies
     * a matching table into them.
     */
    private static class QuantTable {
        public final int[] values = new int[JpegConstants.DCT_SIZE_SQUARED];
    }
}
