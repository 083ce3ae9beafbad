/*
 * Turns one 8x8 block of quantized coefficients back into 8-bit samples with a two-pass integer
 * transform. The constructor copies a 64-entry quantization table for each header component, keyed
 * by component id. It takes the table from the first mask-list block whose table id matches the
 * component's quantization id. Each reconstructBlock call dequantizes column by column into a
 * caller-supplied 64-int workspace. It then transforms the workspace rows and writes eight samples
 * per row through a caller-supplied clamp table at a stride. The two overloads differ only in that
 * table: byte entries with a 1024-entry mask, or short entries with a 16384-entry mask whose
 * values are cut to 8 bits.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg5;

import com.belvovio.metadata.internal.formats.imaging.psd.internal.collections.IntKeyDictionary;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.jpeg4.ColorComponent;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.jpeg4.BlockInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.JpegScanner;

public class JpegBlockReconstructor {
    /**
     * Raw, unscaled quantization values per component, keyed by component id masked to 0..255. The
     * constructor fills them once and reconstructBlock only reads them. A component with no
     * matching block keeps an all-zero table, which dequantizes every coefficient to zero.
     */
    private final IntKeyDictionary<int[]> quantTables;

    public JpegBlockReconstructor(JpegScanner frame)
    {
        this.frame = frame;

        //copy the quantization table of every component, keyed by component id
        this.quantTables = new IntKeyDictionary<int[]>();
        for (ColorComponent component : this.frame.getHeader().getComponents())
        {
            // The id is masked so a negative byte id maps into 0..255, and callers must pass iB in
            // this same masked form to find the table.
            this.quantTables.put(component.getComponentId() & 0xff, new int[64]);
            // Scans the mask list for a block whose table id equals this component's quantization
            // id; the break takes the first match, so later blocks with the same id are ignored.
            for (BlockInfo curBlock : this.frame.getMaskList().getBlocks())
            {
                if ((curBlock.getTableId() & 0xff) != (component.getQuantId() & 0xff))
                {
                    continue;
                }
                System.arraycopy(curBlock.getQuantTable(), 0, this.quantTables.get(component.getComponentId() & 0xff), 0, 64);
                break;
            }
        }
    }

    /**
     * coeffs holds 64 coefficients in row-major order (index row*8+column), and iB selects the
     * quantization table. Eight samples per row are written from yOffset*block_stride+xOffset, so
     * output needs room for seven more strides plus eight bytes. workspace must hold at least 64
     * ints and is overwritten.
     */
    public void reconstructBlock(short[] coeffs, int iB, byte[] output, int yOffset, int xOffset, int block_stride, byte[] limitCO, int limitOffset, int[] workspace)
    {
        int coef_offset = 0;
        int dc_value;
        int workptr = 0;
        int quantptr = 0;

        int[] quantTable = this.quantTables.get(iB);
        // Adds the 128 level shift, so a descaled value of 0 reads the clamp-table entry 128
        // places past the caller's offset.
        limitOffset += 128;
        //pass 1 for columns
        for (int i = 8; i > 0; --i)
        {
            // When all seven AC terms of this column are zero, every value of the column equals
            // the DC term. The <<2 gives it the same scale the full path reaches with <<13 then
            // >>11. Example: coefficient 10 with quant 2 stores 80 in all eight rows of the
            // column.
            if (coeffs[coef_offset + 8] == 0 && coeffs[coef_offset + 16] == 0 && coeffs[coef_offset + 24] == 0 && coeffs[coef_offset + 32] == 0 && coeffs[coef_offset + 40] == 0
                    && coeffs[coef_offset + 48] == 0 && coeffs[coef_offset + 56] == 0)
            {
                //no AC coefficients, so don't do extra work
                dc_value = coeffs[coef_offset + 0] * quantTable[quantptr + 0] << 2;

                workspace[workptr + 0] = dc_value;
                workspace[workptr + 8] = dc_value;
                workspace[workptr + 16] = dc_value;
                workspace[workptr + 24] = dc_value;
                workspace[workptr + 32] = dc_value;
                workspace[workptr + 40] = dc_value;
                workspace[workptr + 48] = dc_value;
                workspace[workptr + 56] = dc_value;

                coef_offset++;
                quantptr++;
                workptr++;
                continue;
            }
            //Even Part
            int z2 = coeffs[coef_offset + 16] * quantTable[quantptr + 16];
            int z3 = coeffs[coef_offset + 48] * quantTable[quantptr + 48];

            int ze = (z2 + z3) * 4433;
            int ze2 = ze + (z3 * -15137);
            int ze3 = ze + (z2 * 6270);

            int z0 = coeffs[coef_offset + 0] * quantTable[quantptr + 0];
            int z4 = coeffs[coef_offset + 32] * quantTable[quantptr + 32];

            int ze4 = z0 + z4 << 13;
            int ze5 = z0 - z4 << 13;

            int tmp10 = ze4 + ze3;
            int tmp13 = ze4 - ze3;
            int tmp11 = ze5 + ze2;
            int tmp12 = ze5 - ze2;

            //Odd Part
            int zo0 = coeffs[coef_offset + 56] * quantTable[quantptr + 56];
            int zo1 = coeffs[coef_offset + 40] * quantTable[quantptr + 40];
            int zo2 = coeffs[coef_offset + 24] * quantTable[quantptr + 24];
            int zo3 = coeffs[coef_offset + 8] * quantTable[quantptr + 8];

            int zo4 = zo0 + zo3;
            int zo5 = zo1 + zo2;
            int zo6 = zo0 + zo2;
            int zo7 = zo1 + zo3;

            int zo = (zo6 + zo7) * 9633;

            int zo8 = zo0 * 2446;
            int zo9 = zo1 * 16819;
            int zo10 = zo2 * 25172;
            int zo11 = zo3 * 12299;
            int zo12 = zo4 * -7373;
            int zo13 = zo5 * -20995;
            int zo14 = zo6 * -16069;
            int zo15 = zo7 * -3196;
            int zo16 = zo14 + zo;
            int zo17 = zo15 + zo;

            int tmp0 = zo8 + (zo12 + zo16);
            int tmp1 = zo9 + (zo13 + zo17);
            int tmp2 = zo10 + (zo13 + zo16);
            int tmp3 = zo11 + (zo12 + zo17);

            // Outputs pair as sum and difference (row 0 with 7, 1 with 6, 2 with 5, 3 with 4).
            // Adding 1024 then shifting by 11 rounds to nearest and keeps 2 fraction bits of the
            // 13-bit scale for pass 2.
            workspace[workptr + 0] = tmp10 + tmp3 + 1024 >> 11;
            workspace[workptr + 56] = tmp10 - tmp3 + 1024 >> 11;
            workspace[workptr + 8] = tmp11 + tmp2 + 1024 >> 11;
            workspace[workptr + 48] = tmp11 - tmp2 + 1024 >> 11;
            workspace[workptr + 16] = tmp12 + tmp1 + 1024 >> 11;
            workspace[workptr + 40] = tmp12 - tmp1 + 1024 >> 11;
            workspace[workptr + 24] = tmp13 + tmp0 + 1024 >> 11;
            workspace[workptr + 32] = tmp13 - tmp0 + 1024 >> 11;

            coef_offset++;
            quantptr++;
            workptr++;
        }

        //pass2, for rows
        int colptr = 0;
        // Pass 2 walks workspace rows (colptr steps by 8) while the output pointer steps by
        // block_stride for each row.
        int outputptr = (yOffset * block_stride + xOffset);

        for (int i = 0; i < 8; ++i)
        {
            if (workspace[colptr + 1] == 0 && workspace[colptr + 2] == 0 && workspace[colptr + 3] == 0 && workspace[colptr + 4] == 0 && workspace[colptr + 5] == 0
                    && workspace[colptr + 6] == 0 && workspace[colptr + 7] == 0)
            {
                // A row whose entries 1..7 are zero is flat: (w0+16)>>5 drops the 2 fraction bits
                // and divides by 8 with rounding. Continuing the example, (80+16)>>5 = 3, so all
                // 64 samples read limitCO at (limitOffset+128+3)&0x3ff. The mask applies to the
                // whole sum, because + binds tighter than &.
                dc_value = limitCO[limitOffset + (workspace[colptr + 0] + 16 >> 5) & 0x3ff];

                output[outputptr + 0] = (byte) dc_value;
                output[outputptr + 1] = (byte) dc_value;
                output[outputptr + 2] = (byte) dc_value;
                output[outputptr + 3] = (byte) dc_value;
                output[outputptr + 4] = (byte) dc_value;
                output[outputptr + 5] = (byte) dc_value;
                output[outputptr + 6] = (byte) dc_value;
                output[outputptr + 7] = (byte) dc_value;

                colptr += 8;
                outputptr += block_stride;
                continue;
            }
            //even part
            int z2 = workspace[colptr + 2];
            int z3 = workspace[colptr + 6];
            int ze = (z2 + z3) * 4433;
            int ze2 = ze + z3 * -15137;
            int ze3 = ze + z2 * 6270;

            int ze4 = workspace[colptr + 0] + workspace[colptr + 4] << 13;
            int ze5 = workspace[colptr + 0] - workspace[colptr + 4] << 13;

            int tmp10 = ze4 + ze3;
            int tmp13 = ze4 - ze3;
            int tmp11 = ze5 + ze2;
            int tmp12 = ze5 - ze2;

            //Odd part
            int zo0 = workspace[colptr + 7];
            int zo1 = workspace[colptr + 5];
            int zo2 = workspace[colptr + 3];
            int zo3 = workspace[colptr + 1];

            int zo4 = zo0 + zo3;
            int zo5 = zo1 + zo2;
            int zo6 = zo0 + zo2;
            int zo7 = zo1 + zo3;

            int zo = (zo6 + zo7) * 9633;

            int zo8 = zo0 * 2446;
            int zo9 = zo1 * 16819;
            int zo10 = zo2 * 25172;
            int zo11 = zo3 * 12299;
            int zo12 = zo4 * -7373;
            int zo13 = zo5 * -20995;
            int zo14 = zo6 * -16069;
            int zo15 = zo7 * -3196;
            int zo16 = zo14 + zo;
            int zo17 = zo15 + zo;

            int tmp0 = zo8 + (zo12 + zo16);
            int tmp1 = zo9 + (zo13 + zo17);
            int tmp2 = zo10 + (zo13 + zo16);
            int tmp3 = zo11 + (zo12 + zo17);

            // 131072 is half of 2^18, so these shifts round to nearest. The shift by 18 removes
            // the 13-bit constant scale, the 2 pass-1 fraction bits and the divide by 8. The mask
            // covers the whole sum including limitOffset, keeping each index within 0..1023.
            output[outputptr + 0] = limitCO[limitOffset + (tmp10 + tmp3 + 131072 >> 18) & 0x3ff];
            output[outputptr + 7] = limitCO[limitOffset + (tmp10 - tmp3 + 131072 >> 18) & 0x3ff];
            output[outputptr + 1] = limitCO[limitOffset + (tmp11 + tmp2 + 131072 >> 18) & 0x3ff];
            output[outputptr + 6] = limitCO[limitOffset + (tmp11 - tmp2 + 131072 >> 18) & 0x3ff];
            output[outputptr + 2] = limitCO[limitOffset + (tmp12 + tmp1 + 131072 >> 18) & 0x3ff];
            output[outputptr + 5] = limitCO[limitOffset + (tmp12 - tmp1 + 131072 >> 18) & 0x3ff];
            output[outputptr + 3] = limitCO[limitOffset + (tmp13 + tmp0 + 131072 >> 18) & 0x3ff];
            output[outputptr + 4] = limitCO[limitOffset + (tmp13 - tmp0 + 131072 >> 18) & 0x3ff];

            colptr += 8;
            outputptr += block_stride;
        }
    }

    /**
     * Source of the header components and mask-list blocks; only the constructor reads it.
     */
    private final JpegScanner frame;
    /**
     * Same transform as the byte overload, but limitCO holds 16-bit entries. The level shift is
     * 2048, the index mask is 0x3fff (0..16383), and each looked-up entry is shifted right by 4
     * before the narrowing cast. For example, an entry of 4095 yields 255.
     */
    public void reconstructBlock(short[] coeffs, int iB, byte[] output, int yOffset, int xOffset, int block_stride, short[] limitCO, int limitOffset, int[] workspace)
    {
        int coef_offset = 0;
        int dc_value;
        int workptr = 0;
        int quantptr = 0;

        int[] quantTable = this.quantTables.get(iB);
        // 2048 is the level shift for this table, so a descaled value of 0 reads 2048 entries past
        // the caller's offset.
        limitOffset += 2048;
        //pass 1 for columns
        for (int i = 8; i > 0; --i)
        {
            // Pass 1 is identical to the byte overload, so both overloads leave the same workspace
            // for the same coefficients and table.
            if (coeffs[coef_offset + 8] == 0 && coeffs[coef_offset + 16] == 0 && coeffs[coef_offset + 24] == 0 && coeffs[coef_offset + 32] == 0 && coeffs[coef_offset + 40] == 0
                    && coeffs[coef_offset + 48] == 0 && coeffs[coef_offset + 56] == 0)
            {
                //no AC coefficients, so don't do extra work
                dc_value = coeffs[coef_offset + 0] * quantTable[quantptr + 0] << 2;

                workspace[workptr + 0] = dc_value;
                workspace[workptr + 8] = dc_value;
                workspace[workptr + 16] = dc_value;
                workspace[workptr + 24] = dc_value;
                workspace[workptr + 32] = dc_value;
                workspace[workptr + 40] = dc_value;
                workspace[workptr + 48] = dc_value;
                workspace[workptr + 56] = dc_value;

                coef_offset++;
                quantptr++;
                workptr++;
                continue;
            }
            //Even Part
            int z2 = coeffs[coef_offset + 16] * quantTable[quantptr + 16];
            int z3 = coeffs[coef_offset + 48] * quantTable[quantptr + 48];

            int ze = (z2 + z3) * 4433;
            int ze2 = ze + (z3 * -15137);
            int ze3 = ze + (z2 * 6270);

            int z0 = coeffs[coef_offset + 0] * quantTable[quantptr + 0];
            int z4 = coeffs[coef_offset + 32] * quantTable[quantptr + 32];

            int ze4 = z0 + z4 << 13;
            int ze5 = z0 - z4 << 13;

            int tmp10 = ze4 + ze3;
            int tmp13 = ze4 - ze3;
            int tmp11 = ze5 + ze2;
            int tmp12 = ze5 - ze2;

            //Odd Part
            int zo0 = coeffs[coef_offset + 56] * quantTable[quantptr + 56];
            int zo1 = coeffs[coef_offset + 40] * quantTable[quantptr + 40];
            int zo2 = coeffs[coef_offset + 24] * quantTable[quantptr + 24];
            int zo3 = coeffs[coef_offset + 8] * quantTable[quantptr + 8];

            int zo4 = zo0 + zo3;
            int zo5 = zo1 + zo2;
            int zo6 = zo0 + zo2;
            int zo7 = zo1 + zo3;

            int zo = (zo6 + zo7) * 9633;

            int zo8 = zo0 * 2446;
            int zo9 = zo1 * 16819;
            int zo10 = zo2 * 25172;
            int zo11 = zo3 * 12299;
            int zo12 = zo4 * -7373;
            int zo13 = zo5 * -20995;
            int zo14 = zo6 * -16069;
            int zo15 = zo7 * -3196;
            int zo16 = zo14 + zo;
            int zo17 = zo15 + zo;

            int tmp0 = zo8 + (zo12 + zo16);
            int tmp1 = zo9 + (zo13 + zo17);
            int tmp2 = zo10 + (zo13 + zo16);
            int tmp3 = zo11 + (zo12 + zo17);

            workspace[workptr + 0] = tmp10 + tmp3 + 1024 >> 11;
            workspace[workptr + 56] = tmp10 - tmp3 + 1024 >> 11;
            workspace[workptr + 8] = tmp11 + tmp2 + 1024 >> 11;
            workspace[workptr + 48] = tmp11 - tmp2 + 1024 >> 11;
            workspace[workptr + 16] = tmp12 + tmp1 + 1024 >> 11;
            workspace[workptr + 40] = tmp12 - tmp1 + 1024 >> 11;
            workspace[workptr + 24] = tmp13 + tmp0 + 1024 >> 11;
            workspace[workptr + 32] = tmp13 - tmp0 + 1024 >> 11;

            coef_offset++;
            quantptr++;
            workptr++;
        }

        //pass2, for rows
        int colptr = 0;
        int outputptr = (yOffset * block_stride + xOffset);

        for (int i = 0; i < 8; ++i)
        {
            if (workspace[colptr + 1] == 0 && workspace[colptr + 2] == 0 && workspace[colptr + 3] == 0 && workspace[colptr + 4] == 0 && workspace[colptr + 5] == 0
                    && workspace[colptr + 6] == 0 && workspace[colptr + 7] == 0)
            {
                // The row's other seven entries are zero, so one looked-up value fills the row;
                // >>4 drops its low four bits before the byte cast.
                dc_value = limitCO[limitOffset + (workspace[colptr + 0] + 16 >> 5) & 0x3fff] >> 4;

                output[outputptr + 0] = (byte) dc_value;
                output[outputptr + 1] = (byte) dc_value;
                output[outputptr + 2] = (byte) dc_value;
                output[outputptr + 3] = (byte) dc_value;
                output[outputptr + 4] = (byte) dc_value;
                output[outputptr + 5] = (byte) dc_value;
                output[outputptr + 6] = (byte) dc_value;
                output[outputptr + 7] = (byte) dc_value;

                colptr += 8;
                outputptr += block_stride;
                continue;
            }
            //even part
            int z2 = workspace[colptr + 2];
            int z3 = workspace[colptr + 6];
            int ze = (z2 + z3) * 4433;
            int ze2 = ze + z3 * -15137;
            int ze3 = ze + z2 * 6270;

            int ze4 = workspace[colptr + 0] + workspace[colptr + 4] << 13;
            int ze5 = workspace[colptr + 0] - workspace[colptr + 4] << 13;

            int tmp10 = ze4 + ze3;
            int tmp13 = ze4 - ze3;
            int tmp11 = ze5 + ze2;
            int tmp12 = ze5 - ze2;

            //Odd part
            int zo0 = workspace[colptr + 7];
            int zo1 = workspace[colptr + 5];
            int zo2 = workspace[colptr + 3];
            int zo3 = workspace[colptr + 1];

            int zo4 = zo0 + zo3;
            int zo5 = zo1 + zo2;
            int zo6 = zo0 + zo2;
            int zo7 = zo1 + zo3;

            int zo = (zo6 + zo7) * 9633;

            int zo8 = zo0 * 2446;
            int zo9 = zo1 * 16819;
            int zo10 = zo2 * 25172;
            int zo11 = zo3 * 12299;
            int zo12 = zo4 * -7373;
            int zo13 = zo5 * -20995;
            int zo14 = zo6 * -16069;
            int zo15 = zo7 * -3196;
            int zo16 = zo14 + zo;
            int zo17 = zo15 + zo;

            int tmp0 = zo8 + (zo12 + zo16);
            int tmp1 = zo9 + (zo13 + zo17);
            int tmp2 = zo10 + (zo13 + zo16);
            int tmp3 = zo11 + (zo12 + zo17);

            // Descaling and rounding match the byte overload; only the wider mask and the >>4 on
            // the looked-up entry differ.
            output[outputptr + 0] = (byte)(limitCO[limitOffset + (tmp10 + tmp3 + 131072 >> 18) & 0x3fff] >> 4);
            output[outputptr + 7] = (byte)(limitCO[limitOffset + (tmp10 - tmp3 + 131072 >> 18) & 0x3fff] >> 4);
            output[outputptr + 1] = (byte)(limitCO[limitOffset + (tmp11 + tmp2 + 131072 >> 18) & 0x3fff] >> 4);
            output[outputptr + 6] = (byte)(limitCO[limitOffset + (tmp11 - tmp2 + 131072 >> 18) & 0x3fff] >> 4);
            output[outputptr + 2] = (byte)(limitCO[limitOffset + (tmp12 + tmp1 + 131072 >> 18) & 0x3fff] >> 4);
            output[outputptr + 5] = (byte)(limitCO[limitOffset + (tmp12 - tmp1 + 131072 >> 18) & 0x3fff] >> 4);
            output[outputptr + 3] = (byte)(limitCO[limitOffset + (tmp13 + tmp0 + 131072 >> 18) & 0x3fff] >> 4);
            output[outputptr + 4] = (byte)(limitCO[limitOffset + (tmp13 - tmp0 + 131072 >> 18) & 0x3fff] >> 4);

            colptr += 8;
            outputptr += block_stride;
        }
    }
}
