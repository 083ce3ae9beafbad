/*
 * Quantizes blocks of 8-bit samples for JPEG output. buildBlockTables derives per-table divisors
 * and a block-to-table map from the scan's frame. dequantize then level-shifts each block, runs an
 * integer forward DCT and divides every coefficient by its divisor with rounding, writing the
 * results back into the same blocks. Both methods share quantTables and blockComponents, so
 * buildBlockTables must run first, and the blocks passed in must follow the order it recorded.
 */
package com.belvovio.metadata.internal.streams2.internal.quantization;

import com.belvovio.metadata.internal.streams2.internal.jpeg.BlockBuffer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegScanState;
import com.belvovio.metadata.internal.streams2.internal.jpeg.QrSymbol;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.streams2.internal.common.BitMath;
import com.belvovio.metadata.internal.streams2.internal.common.BufferConstants;

public class JpegBlockDecoder {
    private final JpegScanState scanState;
    /**
     * Indexed by the unsigned quantization table selector, so selectors above 3 are out of range;
     * a slot stays null until a component first uses it.
     */
    private final int[][] quantTables = new int[4][];
    /**
     * Holds one entry per block, in component order, with h times v entries for each component;
     * those counts summed over all components must fit in 10.
     */
    private final ScanComponent[] blockComponents = new ScanComponent[10];

    public JpegBlockDecoder(JpegScanState scanState) {
        this.scanState = scanState;
        for (int i = 0; i < 4; i++) {
            quantTables[i] = null;
        }
    }

    public void buildBlockTables() {
        int j = 0;
        for (int i = 0; i < scanState.getFrame().getComponents().length; i++) {
            final ChannelInfo channel = scanState.getFrame().getComponents()[i];
            byte tableId = channel.getQuantTableSelector();
            final ScanComponent component = (ScanComponent) scanState.getAcTables().get_Item(tableId);

            // Each table is expanded only once, so components that share a selector share one
            // divisor array, and a repeated buildBlockTables call keeps the first divisors.
            if (quantTables[tableId & 0xff] == null) {
                quantTables[tableId & 0xff] = new int[BufferConstants.BLOCK_SIZE];

                for (int k = 0; k < BufferConstants.BLOCK_SIZE; k++) {
                    // Values are read as unsigned 16-bit and multiplied by 8, because forwardDct
                    // leaves its coefficients scaled up by 8; a table entry of 16 becomes a
                    // divisor of 128.
                    quantTables[tableId & 0xff][k] = (component.values[k] & 0xffff) << 3;
                }
            }

            // The component's table is repeated once per block it contributes: a 2x2-sampled
            // component followed by two 1x1 ones yields six entries, the first four holding the
            // first component's table.
            for (int m = 0; m < (channel.getHorizontalSampling() & 0xff); m++) {
                for (int n = 0; n < (channel.getVerticalSampling() & 0xff); n++) {
                    blockComponents[j] = component;
                    j++;
                }
            }
        }
    }

    public QrSymbol[] dequantize(BlockBuffer data){
        for (int i = 0; i < data.getBlocks().length; i++){
            int[] blockData = new int[BufferConstants.BLOCK_SIZE];
            for (int j = 0; j < BufferConstants.BLOCK_SIZE; j++){
                // Shifts samples from 0..255 to -128..127 so the DC term is centred on zero.
                blockData[j] = data.getBlocks()[i].getCoefficients()[j] - 128;
            }
            blockData = forwardDct(blockData);

            for (int j = 0; j < BufferConstants.BLOCK_SIZE; j++){
                int value = blockData[j];
                int qt = quantTables[blockComponents[i].getTableId() & 0xff][j];
                // Rounds the magnitude to the nearest multiple, half away from zero, so signs stay
                // symmetric. With qt 128, 100 becomes (100 + 64) / 128 = 1, -100 becomes -1, and
                // 50 becomes 0 because 114 is below qt.
                if(value < 0) {
                    value = -value + (qt >> 1);
                    if(value >= qt) {
                        value /= qt;
                    }else {
                        value = 0;
                    }
                    value = -value;
                }else {
                    value += (qt >> 1);
                    if(value >= qt) {
                        value /= qt;
                    }else {
                        value = 0;
                    }
                }
                data.getBlocks()[i].getCoefficients()[j] = (short)value;
            }
        }
        return data.getBlocks();
    }

    // Integer 8x8 forward DCT, rows first, then columns
    private static int[] forwardDct(int[] block){
        // Works in place on a 64-entry row-major block and returns the same array. The loop
        // counters only count eight passes, while rowStart and colStart pick the row or column.
        int rowStart = 0;
        for (int row = 7; row >= 0; row--) {
            int tmp0 = block[rowStart + 0] + block[rowStart + 7];
            int tmp7 = block[rowStart + 0] - block[rowStart + 7];
            int tmp1 = block[rowStart + 1] + block[rowStart + 6];
            int tmp6 = block[rowStart + 1] - block[rowStart + 6];
            int tmp2 = block[rowStart + 2] + block[rowStart + 5];
            int tmp5 = block[rowStart + 2] - block[rowStart + 5];
            int tmp3 = block[rowStart + 3] + block[rowStart + 4];
            int tmp4 = block[rowStart + 3] - block[rowStart + 4];

            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            // Multipliers are fixed point with 13 fraction bits, where 8192 is 1.0, so 4433 stands
            // for about 0.5412. The row pass keeps 2 extra bits, so the unmultiplied terms are
            // shifted left by 2 and the multiplied ones are descaled by 11 = 13 - 2.
            block[rowStart + 0] = (tmp10 + tmp11) << 2;
            block[rowStart + 4] = (tmp10 - tmp11) << 2;

            int z1 = (tmp12 + tmp13) * 4433;
            block[rowStart + 2] = BitMath.descale(z1 + tmp13 * 6270, 11);
            block[rowStart + 6] = BitMath.descale(z1 + tmp12 * -15137, 11);

            int sum47 = tmp4 + tmp7;
            int sum56 = tmp5 + tmp6;
            int sum46 = tmp4 + tmp6;
            int sum57 = tmp5 + tmp7;
            int z5 = (sum46 + sum57) * 9633;

            int p4 = tmp4 * 2446;
            int p5 = tmp5 * 16819;
            int p6 = tmp6 * 25172;
            int p7 = tmp7 * 12299;
            int q47 = sum47 * -7373;
            int q56 = sum56 * -20995;
            int q46 = sum46 * -16069 + z5;
            int q57 = sum57 * -3196 + z5;

            block[rowStart + 7] = BitMath.descale(p4 + q47 + q46, 11);
            block[rowStart + 5] = BitMath.descale(p5 + q56 + q57, 11);
            block[rowStart + 3] = BitMath.descale(p6 + q56 + q46, 11);
            block[rowStart + 1] = BitMath.descale(p7 + q47 + q57, 11);
            rowStart += 8;
        }
        int colStart = 0;
        for (int col = 7; col >= 0; col--) {
            int tmp0 = block[colStart + 8 * 0] + block[colStart + 8 * 7];
            int tmp7 = block[colStart + 8 * 0] - block[colStart + 8 * 7];
            int tmp1 = block[colStart + 8 * 1] + block[colStart + 8 * 6];
            int tmp6 = block[colStart + 8 * 1] - block[colStart + 8 * 6];
            int tmp2 = block[colStart + 8 * 2] + block[colStart + 8 * 5];
            int tmp5 = block[colStart + 8 * 2] - block[colStart + 8 * 5];
            int tmp3 = block[colStart + 8 * 3] + block[colStart + 8 * 4];
            int tmp4 = block[colStart + 8 * 3] - block[colStart + 8 * 4];

            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            // The column pass removes the 2 extra bits from the unmultiplied terms and 13 + 2 = 15
            // bits from the multiplied ones. Each coefficient ends up 8 times a true DCT value,
            // which the divisors scaled by 8 account for.
            block[colStart + 8 * 0] = BitMath.descale(tmp10 + tmp11, 2);
            block[colStart + 8 * 4] = BitMath.descale(tmp10 - tmp11, 2);

            int z1 = (tmp12 + tmp13) * 4433;
            block[colStart + 8 * 2] = BitMath.descale(z1 + tmp13 * 6270, 15);
            block[colStart + 8 * 6] = BitMath.descale(z1 + tmp12 * -15137, 15);

            int sum47 = tmp4 + tmp7;
            int sum56 = tmp5 + tmp6;
            int sum46 = tmp4 + tmp6;
            int sum57 = tmp5 + tmp7;
            int z5 = (sum46 + sum57) * 9633;

            int p4 = tmp4 * 2446;
            int p5 = tmp5 * 16819;
            int p6 = tmp6 * 25172;
            int p7 = tmp7 * 12299;
            int q47 = sum47 * -7373;
            int q56 = sum56 * -20995;
            int q46 = sum46 * -16069 + z5;
            int q57 = sum57 * -3196 + z5;

            block[colStart + 8 * 7] = BitMath.descale(p4 + q47 + q46, 15);
            block[colStart + 8 * 5] = BitMath.descale(p5 + q56 + q57, 15);
            block[colStart + 8 * 3] = BitMath.descale(p6 + q56 + q46, 15);
            block[colStart + 8 * 1] = BitMath.descale(p7 + q47 + q57, 15);
            colStart++;
        }
        return block;
    }
}
