/*
 * Turns 8x8 blocks of quantized JPEG DCT coefficients into 8-bit samples with a two-pass
 * fixed-point integer inverse DCT. The constructor copies one 64-entry quantization table per
 * frame component, keyed by component id. Each decode call looks up that table, dequantizes while
 * running pass 1 down the columns into a caller-supplied 64-int workspace, then runs pass 2 along
 * the rows. Pass 2 range-limits each sample through a caller-supplied table and writes 8 bytes per
 * row into the output at a given stride. The two public methods differ only in pass 2: one uses a
 * byte limit table, the other a 12-bit short table whose entries are shifted down to 8 bits.
 */
package com.belvovio.metadata.internal.jpeg.internal.idct;

import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegBlock;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.collections.IntKeyMap;

public class DctBlockDecoder {

    /**
     * Holds one 64-value table per component, keyed by the component id masked to 8 bits; decode
     * calls must pass the same masked id to find it.
     */
    final private IntKeyMap<Integer, int[]> quantTables;
    final private FrameHeader source;

    /**
     * Constructs decoder
     *
     * @param source frame whose components and quantization tables are used
     */
    public DctBlockDecoder(FrameHeader source) {
        this.source = source;
        quantTables = new IntKeyMap<Integer, int[]>();

        // Builds one table per component. Components that share a quantization table get separate
        // copies of it.
        for (ComponentInfo componentInfo : this.source.getFrameInfo().getComponents()) {
            // The array starts zero-filled. If no table id matches, it stays zero, and every
            // coefficient of that component then dequantizes to zero.
            int[] quantTable = new int[64];
            quantTables.put(componentInfo.getComponentId() & 0xff, quantTable);
            // Look up the quantization table used by this component
            for (IntKeyMap.ValueCollection.ValueIterator ie = this.source.getQuantizationTableSet().getTables().getValues().valueIterator(); ie.hasNext(); ) {

                JpegBlock quantBlockTable = (JpegBlock) ie.next();
                // Each table block is resolved before its id is read, so the comparison and the
                // copy use the resolved block.
                quantBlockTable = quantBlockTable.resolve();

                // Ids are compared on their low 8 bits only. Because of the break below, the first
                // match in iteration order wins if two tables share an id.
                if ((quantBlockTable.getTableId() & 0xff) != (componentInfo.getQuantTableId() & 0xff)) {
                    continue;
                }

                // Exactly 64 values are copied, so the source table must hold at least 64 entries.
                System.arraycopy(quantBlockTable.quantValues, 0, quantTable, 0, quantTable.length);
                break;
            }
        }
    }

    /**
     * Dequantizes an 8x8 block of DCT coefficients, applies the integer inverse DCT and writes the
     * range-limited samples into the output array.
     */
    public final void idctToBytes(short[] inputArray, int componentId, byte[] outputArray, int x0, int y0, int xstride, byte[] limitRangeTable, int limitRangeOffset, int[] workspace) {

        // All three pointers start at 0 and move together, so input, quantization table and
        // workspace share one row-major 8x8 layout in which a column's elements are 8 apart.
        int inPtr = 0;
        int tmpPtr = 0;
        int quanPtr = 0;

        int[] quantptr = quantTables.get(componentId);

        // Adds 128 to every sample index before the limit-table lookup. With limitRangeOffset 0, a
        // computed value of 20 reads entry 148.
        int sampleArrayMask = limitRangeOffset + 128;

        // Pass 1: process columns from input (inptr), store into work array (tmpptr)
        int ctr = 8;
        // Pass 1 runs eight times, once per column; ctr only counts down from 8 and is not used as
        // an index.
        do {

            // Due to quantization, we will usually find that many of the input
            // coefficients are zero, especially the AC terms.  We can exploit this
            // by short-circuiting the IDCT calculation for any column in which all
            // the AC terms are zero.  In that case each output is equal to the
            // DC coefficient (with scale factor as needed).
            if (inputArray[inPtr + 8] == 0 &&
                    inputArray[inPtr + 16] == 0 &&
                    inputArray[inPtr + 24] == 0 &&
                    inputArray[inPtr + 32] == 0 &&
                    inputArray[inPtr + 40] == 0 &&
                    inputArray[inPtr + 48] == 0 &&
                    inputArray[inPtr + 56] == 0) {

                // The shortcut matches the full formula when only the DC term is set. For a
                // dequantized DC of 160, the full path gives (160<<13 + 1024) >> 11 = 640, the
                // same as 160 << 2, so both paths leave the workspace scaled by 4.
                int dcval = inputArray[inPtr] * quantptr[quanPtr] << 2;
                workspace[tmpPtr] = dcval;
                workspace[tmpPtr + 8] = dcval;
                workspace[tmpPtr + 16] = dcval;
                workspace[tmpPtr + 24] = dcval;
                workspace[tmpPtr + 32] = dcval;
                workspace[tmpPtr + 40] = dcval;
                workspace[tmpPtr + 48] = dcval;
                workspace[tmpPtr + 56] = dcval;
            } else {
                // Even part: reverse the even part of the forward DCT.
                int z2 = inputArray[inPtr + 16] * quantptr[quanPtr + 16];
                int z3 = inputArray[inPtr + 48] * quantptr[quanPtr + 48];
                // z1 is computed once and shared by tmp2 and tmp3, which saves a multiply on the
                // rotation of the coefficients in rows 2 and 6.
                int z1 = (z2 + z3) * 4433;
                int tmp2 = z1 + z3 * -15137;
                int tmp3 = z1 + z2 * 6270;

                int c0 = inputArray[inPtr] * quantptr[quanPtr];
                int c4 = inputArray[inPtr + 32] * quantptr[quanPtr + 32];
                // Shifting the row-0 and row-4 sum left by 13 puts it on the same fixed-point
                // scale as the constant products, so the butterflies below can add them directly.
                int tmp0 = c0 + c4 << 13;
                int tmp1 = c0 - c4 << 13;

                // These butterflies combine the even terms. tmp10 and tmp13 feed output rows 0/7
                // and 3/4; tmp11 and tmp12 feed rows 1/6 and 2/5.
                int tmp10 = tmp0 + tmp3;
                int tmp13 = tmp0 - tmp3;
                int tmp11 = tmp1 + tmp2;
                int tmp12 = tmp1 - tmp2;

                // Odd part
                int c7 = inputArray[inPtr + 56] * quantptr[quanPtr + 56];
                int c5 = inputArray[inPtr + 40] * quantptr[quanPtr + 40];
                int c3 = inputArray[inPtr + 24] * quantptr[quanPtr + 24];
                int c1 = inputArray[inPtr + 8] * quantptr[quanPtr + 8];

                int sum71 = c7 + c1;
                int sum53 = c5 + c3;
                int sum73 = c7 + c3;
                int sum51 = c5 + c1;
                // The odd part works on pairwise sums of rows 1, 3, 5 and 7, and z5 is one product
                // shared by r73 and r51, which cuts the number of multiplies.
                int z5 = (sum73 + sum51) * 9633;

                int p7 = c7 * 2446;
                int p5 = c5 * 16819;
                int p3 = c3 * 25172;
                int p1 = c1 * 12299;
                int q71 = sum71 * -7373;
                int q53 = sum53 * -20995;
                int q73 = sum73 * -16069;
                int q51 = sum51 * -3196;
                int r73 = q73 + z5;
                int r51 = q51 + z5;

                // Each odd result combines its own product with two shared terms; odd1 pairs with
                // tmp10, odd3 with tmp11, odd5 with tmp12 and odd7 with tmp13.
                int odd7 = p7 + (q71 + r73);
                int odd5 = p5 + (q53 + r51);
                int odd3 = p3 + (q53 + r73);
                int odd1 = p1 + (q71 + r51);

                // Adding 1024 and shifting by 11 divides by 2048 with rounding, which leaves a
                // factor of 4 over the plain result. Mirrored rows k and 7-k take the even term
                // plus and minus the same odd term.
                workspace[tmpPtr] = tmp10 + odd1 + 1024 >> 11;
                workspace[tmpPtr + 56] = tmp10 - odd1 + 1024 >> 11;
                workspace[tmpPtr + 8] = tmp11 + odd3 + 1024 >> 11;
                workspace[tmpPtr + 48] = tmp11 - odd3 + 1024 >> 11;
                workspace[tmpPtr + 16] = tmp12 + odd5 + 1024 >> 11;
                workspace[tmpPtr + 40] = tmp12 - odd5 + 1024 >> 11;
                workspace[tmpPtr + 24] = tmp13 + odd7 + 1024 >> 11;
                workspace[tmpPtr + 32] = tmp13 - odd7 + 1024 >> 11;
            }

            // Moves to the next column of input, quantization table and workspace.
            inPtr++;
            quanPtr++;
            tmpPtr++;
            ctr--;
        } while (ctr > 0);


        // Pass 2: per rows from work array, store into output array.
        tmpPtr = 0;
        // x0 is multiplied by the stride, so it selects the output row and y0 the column. With
        // x0=8, y0=16 and xstride=64, the first byte goes to 8*64+16 = 528.
        int outRow = x0 * xstride + y0;

        ctr = 0;

        do {
            // Pass 2 goes through the workspace one row (8 ints) at a time. The bitwise |
            // evaluates all seven comparisons but yields the same test: whether any non-DC value
            // in the row is non-zero.
            if (workspace[tmpPtr + 1] != 0 |
                    workspace[tmpPtr + 2] != 0 |
                    workspace[tmpPtr + 3] != 0 |
                    workspace[tmpPtr + 4] != 0 |
                    workspace[tmpPtr + 5] != 0 |
                    workspace[tmpPtr + 6] != 0 |
                    workspace[tmpPtr + 7] != 0) {

                // Even part: reverse the even part of the forward Dct.
                int z2 = workspace[tmpPtr + 2];
                int z3 = workspace[tmpPtr + 6];
                int z1 = (z2 + z3) * 4433;
                int tmp2 = z1 + z3 * -15137;
                int tmp3 = z1 + z2 * 6270;

                int c0 = workspace[tmpPtr];
                int c4 = workspace[tmpPtr + 4];
                int tmp0 = c0 + c4 << 13;
                int tmp1 = c0 - c4 << 13;

                int tmp10 = tmp0 + tmp3;
                int tmp13 = tmp0 - tmp3;
                int tmp11 = tmp1 + tmp2;
                int tmp12 = tmp1 - tmp2;

                // Odd part
                int c7 = workspace[tmpPtr + 7];
                int c5 = workspace[tmpPtr + 5];
                int c3 = workspace[tmpPtr + 3];
                int c1 = workspace[tmpPtr + 1];

                int sum71 = c7 + c1;
                int sum53 = c5 + c3;
                int sum73 = c7 + c3;
                int sum51 = c5 + c1;
                int z5 = (sum73 + sum51) * 9633;

                int p7 = c7 * 2446;
                int p5 = c5 * 16819;
                int p3 = c3 * 25172;
                int p1 = c1 * 12299;
                int q71 = sum71 * -7373;
                int q53 = sum53 * -20995;
                int q73 = sum73 * -16069;
                int q51 = sum51 * -3196;
                int r73 = q73 + z5;
                int r51 = q51 + z5;

                int odd7 = p7 + (q71 + r73);
                int odd5 = p5 + (q53 + r51);
                int odd3 = p3 + (q53 + r73);
                int odd1 = p1 + (q71 + r51);

                // Shifting by 18 with 131072 for rounding removes the 2^13 constant scale, the
                // factor 4 from pass 1 and a further 8. The sum is then masked with & 0x03FF after
                // the addition, which keeps the index within 0..1023.
                outputArray[outRow] = limitRangeTable[sampleArrayMask + (tmp10 + odd1 + 131072 >> 18) & 0x03FF];
                outputArray[outRow + 7] = limitRangeTable[sampleArrayMask + (tmp10 - odd1 + 131072 >> 18) & 0x03FF];
                outputArray[outRow + 1] = limitRangeTable[sampleArrayMask + (tmp11 + odd3 + 131072 >> 18) & 0x03FF];
                outputArray[outRow + 6] = limitRangeTable[sampleArrayMask + (tmp11 - odd3 + 131072 >> 18) & 0x03FF];
                outputArray[outRow + 2] = limitRangeTable[sampleArrayMask + (tmp12 + odd5 + 131072 >> 18) & 0x03FF];
                outputArray[outRow + 5] = limitRangeTable[sampleArrayMask + (tmp12 - odd5 + 131072 >> 18) & 0x03FF];
                outputArray[outRow + 3] = limitRangeTable[sampleArrayMask + (tmp13 + odd7 + 131072 >> 18) & 0x03FF];
                outputArray[outRow + 4] = limitRangeTable[sampleArrayMask + (tmp13 - odd7 + 131072 >> 18) & 0x03FF];
            } else {

                // AC terms all zero: the whole row takes the scaled DC value
                int dctVal =
                        limitRangeTable[sampleArrayMask + ((workspace[tmpPtr] + 16) >> 5) & 0x03FF];

                // The row shortcut gives the same result as the full path: a workspace value of
                // 640 gives (640+16) >> 5 = 20, as (640<<13 + 131072) >> 18 does, so the whole row
                // gets one table entry.
                outputArray[outRow] = (byte) dctVal;
                outputArray[outRow + 1] = (byte) dctVal;
                outputArray[outRow + 2] = (byte) dctVal;
                outputArray[outRow + 3] = (byte) dctVal;
                outputArray[outRow + 4] = (byte) dctVal;
                outputArray[outRow + 5] = (byte) dctVal;
                outputArray[outRow + 6] = (byte) dctVal;
                outputArray[outRow + 7] = (byte) dctVal;
            }


            // Moves to the next workspace row and to the next output row, one stride further on.
            tmpPtr += 8;
            outRow += xstride;
            ctr++;
        } while (ctr < 8);
    }


    /**
     * Same as {@link #idctToBytes}, but range-limits through a table of 12-bit samples
     * that are shifted down to 8 bits.
     */
    public final void idctToShortTable(short[] inputArray, int componentId, byte[] outputArray, int x0, int y0, int xstride, short[] limitRangeTable, int limitRangeOffset, int[] workspace) {

        int inPtr = 0;
        int tmpPtr = 0;
        int quanPtr = 0;

        int[] quantptr = quantTables.get(componentId);

        // The 12-bit variant centres by adding 2048 instead of 128. With limitRangeOffset 0, a
        // computed value of 20 reads entry 2068.
        int sampleArrayMask = limitRangeOffset + 2048;

        // Pass 1: process columns from input (inptr), store into work array (tmpptr)
        int ctr = 8;
        // Pass 1 here is identical to idctToBytes, so the workspace holds the same values for the
        // same input.
        do {

            // Due to quantization, we will usually find that many of the input
            // coefficients are zero, especially the AC terms.  We can exploit this
            // by short-circuiting the IDCT calculation for any column in which all
            // the AC terms are zero.  In that case each output is equal to the
            // DC coefficient (with scale factor as needed).
            if (inputArray[inPtr + 8] == 0 &&
                    inputArray[inPtr + 16] == 0 &&
                    inputArray[inPtr + 24] == 0 &&
                    inputArray[inPtr + 32] == 0 &&
                    inputArray[inPtr + 40] == 0 &&
                    inputArray[inPtr + 48] == 0 &&
                    inputArray[inPtr + 56] == 0) {

                // The same DC shortcut as the byte version: DC times its quantizer, shifted left
                // by 2.
                int dcval = inputArray[inPtr] * quantptr[quanPtr] << 2;
                workspace[tmpPtr] = dcval;
                workspace[tmpPtr + 8] = dcval;
                workspace[tmpPtr + 16] = dcval;
                workspace[tmpPtr + 24] = dcval;
                workspace[tmpPtr + 32] = dcval;
                workspace[tmpPtr + 40] = dcval;
                workspace[tmpPtr + 48] = dcval;
                workspace[tmpPtr + 56] = dcval;
            } else {
                // Even part: reverse the even part of the forward DCT.
                int z2 = inputArray[inPtr + 16] * quantptr[quanPtr + 16];
                int z3 = inputArray[inPtr + 48] * quantptr[quanPtr + 48];
                int z1 = (z2 + z3) * 4433;
                int tmp2 = z1 + z3 * -15137;
                int tmp3 = z1 + z2 * 6270;

                int c0 = inputArray[inPtr] * quantptr[quanPtr];
                int c4 = inputArray[inPtr + 32] * quantptr[quanPtr + 32];
                int tmp0 = c0 + c4 << 13;
                int tmp1 = c0 - c4 << 13;

                int tmp10 = tmp0 + tmp3;
                int tmp13 = tmp0 - tmp3;
                int tmp11 = tmp1 + tmp2;
                int tmp12 = tmp1 - tmp2;

                // Odd part
                int c7 = inputArray[inPtr + 56] * quantptr[quanPtr + 56];
                int c5 = inputArray[inPtr + 40] * quantptr[quanPtr + 40];
                int c3 = inputArray[inPtr + 24] * quantptr[quanPtr + 24];
                int c1 = inputArray[inPtr + 8] * quantptr[quanPtr + 8];

                int sum71 = c7 + c1;
                int sum53 = c5 + c3;
                int sum73 = c7 + c3;
                int sum51 = c5 + c1;
                int z5 = (sum73 + sum51) * 9633;

                int p7 = c7 * 2446;
                int p5 = c5 * 16819;
                int p3 = c3 * 25172;
                int p1 = c1 * 12299;
                int q71 = sum71 * -7373;
                int q53 = sum53 * -20995;
                int q73 = sum73 * -16069;
                int q51 = sum51 * -3196;
                int r73 = q73 + z5;
                int r51 = q51 + z5;

                int odd7 = p7 + (q71 + r73);
                int odd5 = p5 + (q53 + r51);
                int odd3 = p3 + (q53 + r73);
                int odd1 = p1 + (q71 + r51);

                workspace[tmpPtr] = tmp10 + odd1 + 1024 >> 11;
                workspace[tmpPtr + 56] = tmp10 - odd1 + 1024 >> 11;
                workspace[tmpPtr + 8] = tmp11 + odd3 + 1024 >> 11;
                workspace[tmpPtr + 48] = tmp11 - odd3 + 1024 >> 11;
                workspace[tmpPtr + 16] = tmp12 + odd5 + 1024 >> 11;
                workspace[tmpPtr + 40] = tmp12 - odd5 + 1024 >> 11;
                workspace[tmpPtr + 24] = tmp13 + odd7 + 1024 >> 11;
                workspace[tmpPtr + 32] = tmp13 - odd7 + 1024 >> 11;
            }

            inPtr++;
            quanPtr++;
            tmpPtr++;
            ctr--;
        } while (ctr > 0);


        // Pass 2: per rows from work array, store into output array.
        tmpPtr = 0;
        // The output position is computed as in idctToBytes: x0 picks the row through the stride
        // and y0 the column.
        int outRow = x0 * xstride + y0;

        ctr = 0;

        do {
            // The per-row test and arithmetic match idctToBytes; only the limit table, the mask
            // and the final shift differ.
            if (workspace[tmpPtr + 1] != 0 |
                    workspace[tmpPtr + 2] != 0 |
                    workspace[tmpPtr + 3] != 0 |
                    workspace[tmpPtr + 4] != 0 |
                    workspace[tmpPtr + 5] != 0 |
                    workspace[tmpPtr + 6] != 0 |
                    workspace[tmpPtr + 7] != 0) {

                // Even part: reverse the even part of the forward Dct.
                int z2 = workspace[tmpPtr + 2];
                int z3 = workspace[tmpPtr + 6];
                int z1 = (z2 + z3) * 4433;
                int tmp2 = z1 + z3 * -15137;
                int tmp3 = z1 + z2 * 6270;

                int c0 = workspace[tmpPtr];
                int c4 = workspace[tmpPtr + 4];
                int tmp0 = c0 + c4 << 13;
                int tmp1 = c0 - c4 << 13;

                int tmp10 = tmp0 + tmp3;
                int tmp13 = tmp0 - tmp3;
                int tmp11 = tmp1 + tmp2;
                int tmp12 = tmp1 - tmp2;

                // Odd part
                int c7 = workspace[tmpPtr + 7];
                int c5 = workspace[tmpPtr + 5];
                int c3 = workspace[tmpPtr + 3];
                int c1 = workspace[tmpPtr + 1];

                int sum71 = c7 + c1;
                int sum53 = c5 + c3;
                int sum73 = c7 + c3;
                int sum51 = c5 + c1;
                int z5 = (sum73 + sum51) * 9633;

                int p7 = c7 * 2446;
                int p5 = c5 * 16819;
                int p3 = c3 * 25172;
                int p1 = c1 * 12299;
                int q71 = sum71 * -7373;
                int q53 = sum53 * -20995;
                int q73 = sum73 * -16069;
                int q51 = sum51 * -3196;
                int r73 = q73 + z5;
                int r51 = q51 + z5;

                int odd7 = p7 + (q71 + r73);
                int odd5 = p5 + (q53 + r51);
                int odd3 = p3 + (q53 + r73);
                int odd1 = p1 + (q71 + r51);

                // The index is masked with & 0x3FFF (0..16383), and the table entry is shifted
                // right by 4 to bring a 12-bit sample down to 8 bits. For example, 4095 becomes
                // 255 before the byte cast.
                outputArray[outRow] = (byte) (limitRangeTable[sampleArrayMask + (tmp10 + odd1 + 131072 >> 18) & 0x3FFF] >> 4);
                outputArray[outRow + 7] = (byte) (limitRangeTable[sampleArrayMask + (tmp10 - odd1 + 131072 >> 18) & 0x3FFF] >> 4);
                outputArray[outRow + 1] = (byte) (limitRangeTable[sampleArrayMask + (tmp11 + odd3 + 131072 >> 18) & 0x3FFF] >> 4);
                outputArray[outRow + 6] = (byte) (limitRangeTable[sampleArrayMask + (tmp11 - odd3 + 131072 >> 18) & 0x3FFF] >> 4);
                outputArray[outRow + 2] = (byte) (limitRangeTable[sampleArrayMask + (tmp12 + odd5 + 131072 >> 18) & 0x3FFF] >> 4);
                outputArray[outRow + 5] = (byte) (limitRangeTable[sampleArrayMask + (tmp12 - odd5 + 131072 >> 18) & 0x3FFF] >> 4);
                outputArray[outRow + 3] = (byte) (limitRangeTable[sampleArrayMask + (tmp13 + odd7 + 131072 >> 18) & 0x3FFF] >> 4);
                outputArray[outRow + 4] = (byte) (limitRangeTable[sampleArrayMask + (tmp13 - odd7 + 131072 >> 18) & 0x3FFF] >> 4);
            } else {

                // AC terms all zero: the whole row takes the scaled DC value
                int dctVal =
                        limitRangeTable[sampleArrayMask + ((workspace[tmpPtr] + 16) >> 5) & 0x3FFF];

                // The DC-only row uses the same shift by 4, so both paths give the same 8-bit
                // value for a given table entry.
                outputArray[outRow] = (byte) (dctVal >> 4);
                outputArray[outRow + 1] = (byte) (dctVal >> 4);
                outputArray[outRow + 2] = (byte) (dctVal >> 4);
                outputArray[outRow + 3] = (byte) (dctVal >> 4);
                outputArray[outRow + 4] = (byte) (dctVal >> 4);
                outputArray[outRow + 5] = (byte) (dctVal >> 4);
                outputArray[outRow + 6] = (byte) (dctVal >> 4);
                outputArray[outRow + 7] = (byte) (dctVal >> 4);
            }
            // Advances one workspace row and one output stride; the loop stops after the eighth
            // row.
            tmpPtr += 8;
            outRow += xstride;
            ctr++;
        } while (ctr < 8);
    }
}
