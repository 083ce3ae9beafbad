/*
 * Turns a group of 8x8 sample blocks into quantized transform coefficients in place. initTables
 * must run first. It builds one integer table scaled by 8 per quantization table id and records
 * which table each block uses, following the sampling factors of the scan components. dequantize
 * then level-shifts each block and runs it through the fixed-point transform in inverseDct. It
 * divides every result by the recorded table entry with rounding and writes the quotients back
 * into the blocks.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.quantization;

import com.belvovio.metadata.internal.c.a.psd.internal.codec.AxisElement;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.BlockSet;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.QrSymbol;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.Report;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.currentColor;
import com.belvovio.metadata.internal.c.a.psd.internal.support.FixedPointMath;
import com.belvovio.metadata.internal.c.a.psd.internal.support.TableReader;

public class JpegBlockDecoder {
    private final Report source;
    /**
     * Indexed by quantization table id 0..3; an entry is built once and reused by every component
     * sharing that id, and an id of 4 or more throws ArrayIndexOutOfBoundsException.
     */
    private final int[][] blockTables = new int[4][];
    /**
     * One slot per block, in the order initTables walks the components; with ten slots, sampling
     * products that add up past ten throw ArrayIndexOutOfBoundsException.
     */
    private final currentColor[] blockQuantizers = new currentColor[10];

    public JpegBlockDecoder(Report source) {
        this.source = source;

        for (int i = 0; i < 4; i++)
            blockTables[i] = null;
    }

    public void initTables() {
        int spelBlockIndex = 0;

        for (int scanComponentIndex = 0; scanComponentIndex < source.getScanHeader().getComponents().length; scanComponentIndex++) {
            AxisElement scanComponent = source.getScanHeader().getComponents()[scanComponentIndex];
            // componentIndex holds the quantization table id, not the component's position; the
            // same byte keys both the source's table map and blockTables.
            byte componentIndex = scanComponent.getQuantizationTableId();
            currentColor table = source.getQuantizationTables().get_Item(componentIndex);

            // Entries are read as unsigned 16-bit and multiplied by 8 to match inverseDct's scale:
            // a block of constant 1 comes out with a DC of 64, eight times the 8 an orthonormal
            // DCT gives.
            if (blockTables[componentIndex & 0xFF] == null) {
                blockTables[componentIndex & 0xFF] = new int[TableReader.BLOCK_SIZE];
                for (int i = 0; i < TableReader.BLOCK_SIZE; i++)
                    blockTables[componentIndex & 0xFF][i] = (table.values[i] & 0xFFFF) << 3;
            }

            // Each component takes vertical * horizontal consecutive slots, all pointing at its
            // table; for a 2x2 component followed by two 1x1 components, slots 0-3 use the first
            // table and slots 4 and 5 the others.
            for (int y = 0; y < ((scanComponent.getVerticalSampling() & 0xFF)); y++) {
                for (int x = 0; x < ((scanComponent.getHorizontalSampling() & 0xFF)); x++) {
                    blockQuantizers[spelBlockIndex] = table;
                    spelBlockIndex++;
                }
            }
        }
    }

    public QrSymbol[] dequantize(BlockSet imageData) {
        // blockIndex indexes blockQuantizers directly, so the blocks must follow the order
        // initTables laid out; without a prior initTables the slot is null and the lookup throws
        // NullPointerException.
        for (int blockIndex = 0; blockIndex < imageData.getBlocks().length; blockIndex++) {
            int[] block = new int[TableReader.BLOCK_SIZE];

            for (int i = 0; i < TableReader.BLOCK_SIZE; i++) {
                block[i] = imageData.getBlocks()[blockIndex].getCoefficients()[i] - 128; // shift into -128..127
            }

            block = inverseDct(block); // Forward DCT of the level-shifted block before quantization.

            // Worked example: every sample 129 shifts to 1, inverseDct gives a DC of 64 and zeros
            // elsewhere, and with a table entry of 16 stored as 128 the DC becomes (64 + 64) / 128
            // = 1.
            for (int i = 0; i < TableReader.BLOCK_SIZE; i++) {
                int currentQuant = blockTables[blockQuantizers[blockIndex].getTableId()&0xFF][i];
                int valueToModify = block[i];
                int newValue;
                // Quotients round half away from zero: half the quantizer is added to the
                // magnitude before dividing and the sign is restored. With a quantizer of 128,
                // -100 gives -(164 / 128) = -1, while 50 gives 114, which is below 128, so 0.
                if (valueToModify < 0) {
                    int compensate = -valueToModify + (currentQuant >> 1);

                    if (compensate >= currentQuant)
                        newValue = -(compensate / currentQuant);
                    else
                        newValue = 0;
                } else {
                    int compensate = valueToModify + (currentQuant >> 1);

                    if (compensate >= currentQuant)
                        newValue = compensate / currentQuant;
                    else
                        newValue = 0;
                }

                // Quotients are narrowed to short when stored.
                imageData.getBlocks()[blockIndex].getCoefficients()[i] = (short)newValue;
            }
        }

        return imageData.getBlocks();
    }



    /**
     * Works in place on a row-major 8x8 array, reading indices up to 63, and returns the same
     * array. In both passes, outputs 0, 2, 4 and 6 are built only from the four sums of mirrored
     * input pairs. Outputs 1, 3, 5 and 7 are built only from the four differences of those pairs.
     */
    private static int[] inverseDct(int[] data) {
        int value1, value2, value3, value4, value5, value6;

        int row = 0;
        /* Rows */
        for (int index = 7; index >= 0; index--) {
            value1 = data[row + 0] + data[row + 7];
            value5 = data[row + 0] - data[row + 7];
            int t11 = data[row + 1] + data[row + 6];
            value6 = data[row + 1] - data[row + 6];
            int t12 = data[row + 2] + data[row + 5];
            int t22 = data[row + 2] - data[row + 5];
            int t13 = data[row + 3] + data[row + 4];
            value2 = data[row + 3] - data[row + 4];

            int t = value1;
            value1 += t13;
            value4 = t - t13;
            int p5 = t11;
            t11 += t12;
            t12 = p5 - t12;

            // The row pass leaves these two outputs shifted left by 2, and the column pass takes
            // that scale back out with its descale by 2 for outputs 0 and 32.
            data[row + 0] = (value1 + t11) << 2;
            data[row + 4] = (value1 - t11) << 2;

            p5 = (t12 + value4) * 0x1151;
            data[row + 2] = FixedPointMath.descale(p5 + (value4 * 0x187E), 11);
            data[row + 6] = FixedPointMath.descale(p5 + (t12 * -0x3B21), 11);

            int u11 = value5 + value2;
            int v11 = value6 + t22;
            int u12 = value2 + value6;
            int v12 = value5 + t22;
            int z = (u12 + v12) * 0x25A1;
            u11 *= -7373;
            v11 *= -20995;
            u12 *= -16069;
            v12 *= -3196;
            u12 += z;
            v12 += z;

            value3 = value2 * 2446;
            value2 = t22 * 16819;
            value6 *= 25172;
            value5 *= 12299;

            value3 += u11 + u12;
            value2 += v11 + v12;
            value6 += v11 + u12;
            value5 += u11 + v12;

            data[row + 7] = FixedPointMath.descale(value3, 11);
            data[row + 5] = FixedPointMath.descale(value2, 11);
            data[row + 3] = FixedPointMath.descale(value6, 11);
            data[row + 1] = FixedPointMath.descale(value5, 11);

            // row advances by 8, so the eight iterations cover indices 0..63; index only counts
            // iterations and is not used for addressing.
            row += 8;
        }

        int col = 0;
        /* Columns */
        for (int index = 7; index >= 0; index--) {
            value1 = data[col + 0] + data[col + 56];
            value5 = data[col + 0] - data[col + 56];
            int t11 = data[col + 8] + data[col + 48];
            value6 = data[col + 8] - data[col + 48];
            int t12 = data[col + 16] + data[col + 40];
            int t22 = data[col + 16] - data[col + 40];
            int t13 = data[col + 24] + data[col + 32];
            value2 = data[col + 24] - data[col + 32];

            int t = value1;
            value1 += t13;
            value4 = t - t13;
            int p5 = t11;
            t11 += t12;
            t12 = p5 - t12;

            data[col + 0] = FixedPointMath.descale(value1 + t11, 2);
            data[col + 32] = FixedPointMath.descale(value1 - t11, 2);

            p5 = (t12 + value4) * 0x1151;
            data[col + 16] = FixedPointMath.descale(p5 + (value4 * 0x187E), 15);
            data[col + 48] = FixedPointMath.descale(p5 + (t12 * -0x3B21), 15);

            int u11 = value5 + value2;
            int v11 = value6 + t22;
            int u12 = value2 + value6;
            int v12 = value5 + t22;
            int z = (u12 + v12) * 0x25A1;
            u11 *= -7373;
            v11 *= -20995;
            u12 *= -16069;
            v12 *= -3196;
            u12 += z;
            v12 += z;

            value3 = value2 * 2446;
            value2 = t22 * 16819;
            value6 *= 25172;
            value5 *= 12299;

            value3 += u11 + u12;
            value2 += v11 + v12;
            value6 += v11 + u12;
            value5 += u11 + v12;

            data[col + 56] = FixedPointMath.descale(value3, 15);
            data[col + 40] = FixedPointMath.descale(value2, 15);
            data[col + 24] = FixedPointMath.descale(value6, 15);
            data[col + 8] = FixedPointMath.descale(value5, 15);

            // col advances by 1 while each iteration touches col + 0 through col + 56, so the
            // column pass reads only values the row pass has already rewritten.
            col += 1;
        }

        return data;
    }
}
