/*
 * Turns 8x8 blocks of samples into rounded, quantized integer coefficients, writing them back into
 * the caller's arrays. buildTables must run first. It stores each used quantization table
 * multiplied by 8, and copies each component's codec once per sampling unit into blockCodecs in
 * header order. decodeBlocks pairs blocks with those codec copies by index. It level-shifts each
 * block into a scratch array, runs the row-then-column transform in inverseDct, and divides each
 * result by the selected table entry.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg5;

import com.belvovio.metadata.internal.formats.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.jpegutil.BitShift;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.jpeg4.BlockInfo;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.jpeg4.ColorComponent;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.EncoderState;

public class JpegInverseDct {
    private final EncoderState imageInfo;
    /**
     * Indexed by quantization id masked to 0..255 but sized 4, so ids must be 0..3; a null slot
     * means that table has not been built yet.
     */
    private final int[][] quantTables = new int[4][];
    /**
     * Ten slots filled by buildTables from index 0; block i in decodeBlocks uses slot i, so the
     * block count must not exceed the number of filled slots.
     */
    private final BlockInfo[] blockCodecs = (BlockInfo[])SystemArray.unbox(SystemArray.newArray(TypeUtils.getTypeInfo(BlockInfo.class), 10));

    public boolean isInitialized() {
        return this.initialized;
    }

    private boolean initialized = false;
    public JpegInverseDct(EncoderState imageInfo)
    {
        this.imageInfo = imageInfo;
    }

    public void buildTables()
    {
        int counter = 0;
        for (ColorComponent colorComponent : this.imageInfo.getHeader().getComponents())
        {
            byte quantTableIndex = colorComponent.getQuantId();
            BlockInfo codec = (BlockInfo) this.imageInfo.getCodecs().getValue(quantTableIndex);
            //construct a FDCT table for this quantization table if needed

            if (null == quantTables[quantTableIndex & 0xff])
            {
                quantTables[quantTableIndex & 0xff] = new int[64];
                for (int i = 0; i < 64; ++i)
                {
                    int[] table = codec.getQuantTable();
                    quantTables[quantTableIndex & 0xff][i] = table[i] << 3;
                }
            }

            //put the codec in place for this component
            for (int iVFactor = 0; iVFactor < (colorComponent.getSamplingY() & 0xff); iVFactor++)
            {
                for (int iHFactor = 0; iHFactor < (colorComponent.getSamplingX() & 0xff); iHFactor++)
                {
                    codec.copyTo(blockCodecs[counter]);
                    counter++;
                }
            }
        }

        this.initialized = true;
    }

    public short[][] decodeBlocks(short[][] blocks)
    {
        // Defaults to 8 bits when no frame info is present; any precision other than 8 or 12
        // throws on the first block, before any block is changed.
        byte precision = 8;
        if (this.imageInfo.getFrameInfo() != null)
            precision = this.imageInfo.getFrameInfo().getBitsPerChannel();
        int[][] quants = this.quantTables;

        for (int i = 0; i < blocks.length; ++i)
        {
            short[] data = blocks[i];
            // A fresh scratch array per block, so data stays untouched until quantization writes
            // the results back.
            final int temp[] = new int[64];

            if ((precision & 0xff) == 8)
            {
                //8-bit encoding = samples (0 - 255)
                for (int j = 0; j < 64; ++j)
                {
                    // Subtracting 128 centers samples 0..255 on zero, giving -128..127, which fits
                    // the byte cast.
                    temp[j] = (byte) (data[j] - 128);
                }
            }
            else if ((precision & 0xff) == 12)
            {
                //12-bit encoding = samples(0 - 4095)
                for (int j = 0; j < 64; ++j)
                {
                    temp[j] = (short) (data[j] - 2048);
                }
            }
            else
            {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
            }

            //process all rows and all columns in the matrix, temp is scratch workspace
            int[] quant;
            // The table id of block i's codec copy selects the scaled table, so it must be an id
            // that buildTables filled.
            int qUnsign = blockCodecs[i].getTableId() & 0xff;
            short[] output = data;
            int[] tmp = inverseDct(temp);

            quant = quants[qUnsign];

            // Rounds half away from zero: for magnitude m and stored divisor q, the result is
            // (m+q/2)/q with the sign restored. Example: a flat block of 138 level-shifts to 10,
            // and its DC term becomes 640. A stored divisor of 128 (table value 16) then gives
            // (640+64)/128 = 5.
            for (int index = 0; index < 64; ++index)
            {
                //quantize the temp output into the final array which is passed in by the caller
                int q = quant[index]; //quantization table entry to apply
                int ind = tmp[index]; //transformed coefficient
                if (ind < 0)
                {
                    int rnew = (-ind) + (q >> 1);

                    int d;
                    if (rnew >= q)
                    {
                        d = rnew / q;
                    }
                    else
                    {
                        d = 0;
                    }

                    ind = -d;
                    output[index] = (short) ind;
                }
                else
                {
                    int rounding = ind + (q >> 1);
                    int d;
                    if (rounding >= q)
                    {
                        d = rounding / q;
                    }
                    else
                    {
                        d = 0;
                    }

                    output[index] = (short) d;
                }
            }
        }

        return blocks;
    }

    /**
     * Works in place on 64 values in row-major order and returns the same array. Each pass pairs
     * mirrored elements (0 with 7, 1 with 6, 2 with 5, 3 with 4). Even outputs come from the sums
     * and odd outputs from the differences.
     */
    private static int[] inverseDct(int[] block)
    {
        //perform 1st pass over rows
        int block_idx = 0;
        for (int i = 7; i >= 0; --i)
        {
            int t0 = block[block_idx + 0] + block[block_idx + 7];
            int t1 = block[block_idx + 0] - block[block_idx + 7];
            int t2 = block[block_idx + 1] + block[block_idx + 6];
            int t3 = block[block_idx + 1] - block[block_idx + 6];
            int t4 = block[block_idx + 2] + block[block_idx + 5];
            int t5 = block[block_idx + 2] - block[block_idx + 5];
            int t6 = block[block_idx + 3] + block[block_idx + 4];
            int t7 = block[block_idx + 3] - block[block_idx + 4];

            //even part
            int t10 = t0 + t6;
            int t13 = t0 - t6;
            int t11 = t2 + t4;
            int t12 = t2 - t4;

            // Outputs 0 and 4 need no multiplication and are shifted left by 2. This matches the
            // other outputs, which keep 2 bits after the 11-bit descale of their 2^13-scaled
            // products.
            block[block_idx + 0] = (t10 + t11) << 2;
            block[block_idx + 4] = (t10 - t11) << 2;

            int z1 = (t12 + t13) * 4433;

            block[block_idx + 2] = BitShift.roundShift(z1 + (t13 * 6270), 11);
            block[block_idx + 6] = BitShift.roundShift(z1 + (t12 * -15137), 11);

            //odd part
            t10 = t7 + t1;
            t11 = t5 + t3;
            t12 = t7 + t3;
            t13 = t5 + t1;

            int z5 = (t12 + t13) * 9633;
            int z10 = t10 * -7373;
            int z11 = t11 * -20995;
            int z12 = t12 * -16069;
            int z13 = t13 * -3196;

            int z6 = (z12 + z5);
            int z7 = (z13 + z5);
            block[block_idx + 7] = BitShift.roundShift(t7 * 2446 + z10 + z6, 11);
            block[block_idx + 5] = BitShift.roundShift(t5 * 16819 + z11 + z7, 11);
            block[block_idx + 3] = BitShift.roundShift(t3 * 25172 + z11 + z6, 11);
            block[block_idx + 1] = BitShift.roundShift(t1 * 12299 + z10 + z7, 11);

            block_idx += 8;
        }
        // perform 2nd pass over columns
        int col_idx = 0;
        for (int i = 7; i >= 0; --i)
        {
            int t0 = block[col_idx + 0] + block[col_idx + 56];
            int t1 = block[col_idx + 0] - block[col_idx + 56];
            int t2 = block[col_idx + 8] + block[col_idx + 48];
            int t3 = block[col_idx + 8] - block[col_idx + 48];
            int t4 = block[col_idx + 16] + block[col_idx + 40];
            int t5 = block[col_idx + 16] - block[col_idx + 40];
            int t6 = block[col_idx + 24] + block[col_idx + 32];
            int t7 = block[col_idx + 24] - block[col_idx + 32];

            //even part
            int t10 = t0 + t6;
            int t13 = t0 - t6;
            int t11 = t2 + t4;
            int t12 = t2 - t4;

            // The column pass removes those 2 extra bits: outputs 0 and 32 by a shift of 2, the
            // multiplied outputs by 15 (13 + 2).
            block[col_idx + 0] = BitShift.roundShift(t10 + t11, 2);
            block[col_idx + 32] = BitShift.roundShift(t10 - t11, 2);

            int z1 = (t12 + t13) * 4433;
            block[col_idx + 16] = BitShift.roundShift(z1 + (t13 * 6270), 15);
            block[col_idx + 48] = BitShift.roundShift(z1 + (t12 * -15137), 15);

            //odd part
            t10 = t7 + t1;
            t11 = t5 + t3;
            t12 = t7 + t3;
            t13 = t5 + t1;

            int z5 = (t12 + t13) * 9633;
            int z10 = t10 * -7373;
            int z11 = t11 * -20995;
            int z12 = t12 * -16069;
            int z13 = t13 * -3196;
            int z6 = (z12 + z5);
            int z7 = (z13 + z5);

            //descale the column results and place them into the block
            block[col_idx + 56] = BitShift.roundShift(t7 * 2446 + z10 + z6, 15);
            block[col_idx + 40] = BitShift.roundShift(t5 * 16819 + z11 + z7, 15);
            block[col_idx + 24] = BitShift.roundShift(t3 * 25172 + z11 + z6, 15);
            block[col_idx + 8] = BitShift.roundShift(t1 * 12299 + z10 + z7, 15);

            ++col_idx;
        }
        return block;
    }
}
