/*
 * Runs a two-pass fixed-point inverse transform on one 8×8 block of quantized coefficients and
 * produces 64 output bytes. Pass 1 dequantizes each column with the component's table from the
 * base class and writes 8 ints down one workspace column. Pass 2 transforms each workspace row and
 * maps every descaled value through the shared byte table of ProgressiveJpegDecoder. When all
 * entries but the first of a column or row are zero, either pass skips the full transform and
 * copies one value 8 times.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dct2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegCodecConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;

/// <summary>
/// DCT decoder for 8x8 blocks that takes a shortcut for columns and rows holding only the DC term.
/// </summary>
public class SparseDctDecoder extends DctDecoderBase {
    public SparseDctDecoder(JpegContext context) {
        super(context);
    }
    @Override
    public byte[] decodeBlock(short[] data, int componentIndex) {
        // Both arrays are indexed up to 7 + 7·8 = 63, so defaultRestartInterval must give at least
        // 64 entries.
        byte[] result = new byte[JpegCodecConstants.defaultRestartInterval];
        int[] workspace = new int[JpegCodecConstants.defaultRestartInterval];
        int inputIdx = 0;
        // Keyed by component id masked to 0..255, as built by the base constructor.
        int[] quantTable = tables.get_Item(componentIndex).coefficients;
        int quantIdx = 0;
        int workspaceIdx = 0;
        
        // Pass 1: process columns
        for (int col = 8; col > 0; col--) {
            // Raw coefficients are tested, which suffices because a zero coefficient dequantizes
            // to zero whatever its factor.
            if (data[inputIdx + 1 * 8] == 0 && 
                data[inputIdx + 2 * 8] == 0 && 
                data[inputIdx + 3 * 8] == 0 && 
                data[inputIdx + 4 * 8] == 0 && 
                data[inputIdx + 5 * 8] == 0 && 
                data[inputIdx + 6 * 8] == 0 && 
                data[inputIdx + 7 * 8] == 0) {
                // The column then equals its DC term. The shift of 2 is PRECISION_SHIFT minus the
                // PRECISION_SHIFT - 2 the full path passes to descale2. For example, coefficient 3
                // with factor 2 stores 6 << 2 = 24 in all 8 rows.
                int dc = multiply(data[inputIdx + 0 * 8], quantTable[quantIdx + 0 * 8]) << 2;
                workspace[workspaceIdx + 0 * 8] = dc;
                workspace[workspaceIdx + 1 * 8] = dc;
                workspace[workspaceIdx + 2 * 8] = dc;
                workspace[workspaceIdx + 3 * 8] = dc;
                workspace[workspaceIdx + 4 * 8] = dc;
                workspace[workspaceIdx + 5 * 8] = dc;
                workspace[workspaceIdx + 6 * 8] = dc;
                workspace[workspaceIdx + 7 * 8] = dc;
                
                // The shortcut advances the indices itself because it bypasses the full path's
                // increments.
                inputIdx++;
                quantIdx++;
                workspaceIdx++;
            } else {
                // Even part: rows 2 and 6 are rotated through one shared product z1 into tmp2 and
                // tmp3.
                int z2 = multiply(data[inputIdx + 2 * 8], quantTable[quantIdx + 2 * 8]);
                int z3 = multiply(data[inputIdx + 6 * 8], quantTable[quantIdx + 6 * 8]);
                int z1 = (z2 + z3) * COS_0_5412;
                int tmp2 = z1 + (z3 * -COS_1_8478);
                int tmp3 = z1 + (z2 * COS_0_7654);
                // z2 and z3 are reused for rows 0 and 4, whose sum and difference are shifted into
                // 13 fractional bits to match the scaled constants.
                z2 = multiply(data[inputIdx + 0 * 8], quantTable[quantIdx + 0 * 8]);
                z3 = multiply(data[inputIdx + 4 * 8], quantTable[quantIdx + 4 * 8]);
                int tmp0 = (z2 + z3) << PRECISION_SHIFT;
                int tmp1 = (z2 - z3) << PRECISION_SHIFT;
                int tmp10 = tmp0 + tmp3;
                int tmp13 = tmp0 - tmp3;
                int tmp11 = tmp1 + tmp2;
                int tmp12 = tmp1 - tmp2;
                // Odd part: tmp0..tmp3 are reused for rows 7, 5, 3 and 1 in that order; z1..z4
                // hold their pairwise sums, and z5 is a term shared by z3 and z4.
                tmp0 = multiply(data[inputIdx + 7 * 8], quantTable[quantIdx + 7 * 8]);
                tmp1 = multiply(data[inputIdx + 5 * 8], quantTable[quantIdx + 5 * 8]);
                tmp2 = multiply(data[inputIdx + 3 * 8], quantTable[quantIdx + 3 * 8]);
                tmp3 = multiply(data[inputIdx + 1 * 8], quantTable[quantIdx + 1 * 8]);
                z1 = tmp0 + tmp3;
                z2 = tmp1 + tmp2;
                z3 = tmp0 + tmp2;
                int z4 = tmp1 + tmp3;
                int z5 = (z3 + z4) * COS_1_1762;
                tmp0 = tmp0 * COS_0_2986;
                tmp1 = tmp1 * COS_2_0533;
                tmp2 = tmp2 * COS_3_0727;
                tmp3 = tmp3 * COS_1_5013;
                z1 = z1 * -COS_0_9001;
                z2 = z2 * -COS_2_5629;
                z3 = z3 * -COS_1_9616;
                z4 = z4 * -COS_0_3901;
                z3 = z3 + z5;
                z4 = z4 + z5;
                // After this step tmp0..tmp3 hold the odd terms paired with the even bases below.
                tmp0 = tmp0 + z1 + z3;
                tmp1 = tmp1 + z2 + z4;
                tmp2 = tmp2 + z2 + z3;
                tmp3 = tmp3 + z1 + z4;
                
                // Pass 1 output
                workspace[workspaceIdx + 0 * 8] = BitRotator.descale2(tmp10 + tmp3, PRECISION_SHIFT - 2);
                workspace[workspaceIdx + 7 * 8] = BitRotator.descale2(tmp10 - tmp3, PRECISION_SHIFT - 2);
                workspace[workspaceIdx + 1 * 8] = BitRotator.descale2(tmp11 + tmp2, PRECISION_SHIFT - 2);
                workspace[workspaceIdx + 6 * 8] = BitRotator.descale2(tmp11 - tmp2, PRECISION_SHIFT - 2);
                workspace[workspaceIdx + 2 * 8] = BitRotator.descale2(tmp12 + tmp1, PRECISION_SHIFT - 2);
                workspace[workspaceIdx + 5 * 8] = BitRotator.descale2(tmp12 - tmp1, PRECISION_SHIFT - 2);
                workspace[workspaceIdx + 3 * 8] = BitRotator.descale2(tmp13 + tmp0, PRECISION_SHIFT - 2);
                workspace[workspaceIdx + 4 * 8] = BitRotator.descale2(tmp13 - tmp0, PRECISION_SHIFT - 2);
                
                inputIdx++;
                quantIdx++;
                workspaceIdx++;
            }
        }
        
        // Pass 2: process rows
        workspaceIdx = 0;
        final byte[] shared = ProgressiveJpegDecoder.getSharedTable().getTable();
        final int offset = ProgressiveJpegDecoder.getSharedTable().getOffset() + 128;
        
        for (int row = 0; row < 8; row++) {
            // Row r's outputs go to result indices r, r + 8, …, r + 56.
            int outputIdx = row;
            // Tests the dequantized pass-1 values; a row where only entry 0 is nonzero yields 8
            // equal samples.
            if (workspace[workspaceIdx + 1] == 0 && 
                workspace[workspaceIdx + 2] == 0 && 
                workspace[workspaceIdx + 3] == 0 && 
                workspace[workspaceIdx + 4] == 0 && 
                workspace[workspaceIdx + 5] == 0 && 
                workspace[workspaceIdx + 6] == 0 && 
                workspace[workspaceIdx + 7] == 0) {
                // 5 is 18 − 13: the full path shifts entry 0 left by PRECISION_SHIFT and then
                // descales by 18. Since + binds before &, the mask bounds the whole index to
                // 0..1023.
                byte dc = shared[offset + BitRotator.descale2(workspace[workspaceIdx + 0], 5) & MASK_10BIT];
                result[outputIdx] = dc;
                result[outputIdx + 1 * 8] = dc;
                result[outputIdx + 2 * 8] = dc;
                result[outputIdx + 3 * 8] = dc;
                result[outputIdx + 4 * 8] = dc;
                result[outputIdx + 5 * 8] = dc;
                result[outputIdx + 6 * 8] = dc;
                result[outputIdx + 7 * 8] = dc;
                
                // STEP_TWO · 4 = 8 moves to the next workspace row.
                workspaceIdx += STEP_TWO * 4;
            } else {
                int z2 = workspace[workspaceIdx + 2];
                int z3 = workspace[workspaceIdx + 6];
                int z1 = (z2 + z3) * COS_0_5412;
                int tmp2 = z1 + (z3 * -COS_1_8478);
                int tmp3 = z1 + (z2 * COS_0_7654);
                // Entries 0 and 4 need no dequantization here because pass 1 already applied it.
                int tmp0 = (workspace[workspaceIdx + 0] + workspace[workspaceIdx + 4]) << PRECISION_SHIFT;
                int tmp1 = (workspace[workspaceIdx + 0] - workspace[workspaceIdx + 4]) << PRECISION_SHIFT;
                int tmp10 = tmp0 + tmp3;
                int tmp13 = tmp0 - tmp3;
                int tmp11 = tmp1 + tmp2;
                int tmp12 = tmp1 - tmp2;
                tmp0 = workspace[workspaceIdx + 7];
                tmp1 = workspace[workspaceIdx + 5];
                tmp2 = workspace[workspaceIdx + 3];
                tmp3 = workspace[workspaceIdx + 1];
                z1 = tmp0 + tmp3;
                z2 = tmp1 + tmp2;
                z3 = tmp0 + tmp2;
                int z4 = tmp1 + tmp3;
                int z5 = (z3 + z4) * COS_1_1762;
                tmp0 = tmp0 * COS_0_2986;
                tmp1 = tmp1 * COS_2_0533;
                tmp2 = tmp2 * COS_3_0727;
                tmp3 = tmp3 * COS_1_5013;
                z1 = z1 * -COS_0_9001;
                z2 = z2 * -COS_2_5629;
                z3 = z3 * -COS_1_9616;
                z4 = z4 * -COS_0_3901;
                z3 = z3 + z5;
                z4 = z4 + z5;
                tmp0 = tmp0 + z1 + z3;
                tmp1 = tmp1 + z2 + z4;
                tmp2 = tmp2 + z2 + z3;
                tmp3 = tmp3 + z1 + z4;
                
                // Pass 2 output with clamping
                result[outputIdx] = shared[offset + BitRotator.descale2(tmp10 + tmp3, 18) & MASK_10BIT];
                result[outputIdx + 7 * 8] = shared[offset + BitRotator.descale2(tmp10 - tmp3, 18) & MASK_10BIT];
                result[outputIdx + 1 * 8] = shared[offset + BitRotator.descale2(tmp11 + tmp2, 18) & MASK_10BIT];
                result[outputIdx + 6 * 8] = shared[offset + BitRotator.descale2(tmp11 - tmp2, 18) & MASK_10BIT];
                result[outputIdx + 2 * 8] = shared[offset + BitRotator.descale2(tmp12 + tmp1, 18) & MASK_10BIT];
                result[outputIdx + 5 * 8] = shared[offset + BitRotator.descale2(tmp12 - tmp1, 18) & MASK_10BIT];
                result[outputIdx + 3 * 8] = shared[offset + BitRotator.descale2(tmp13 + tmp0, 18) & MASK_10BIT];
                result[outputIdx + 4 * 8] = shared[offset + BitRotator.descale2(tmp13 - tmp0, 18) & MASK_10BIT];
                
                workspaceIdx += STEP_TWO * 4;
            }
        }
        
        return result;
    }
}
