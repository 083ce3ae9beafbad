/*
 * Turns blocks of 8-bit samples into quantized coefficients in two steps that must run in order.
 * prepareBlocks reads the frame's components, builds a scaled copy of each quantization table they
 * use and records which table belongs to each block position. dequantize then level-shifts,
 * transforms and divides every block in place using those tables. Block positions follow the
 * components in frame order, each repeated for vertical times horizontal sampling, so the blocks
 * passed in must come in that same order.
 */
package com.belvovio.metadata.internal.mime.internal.quantization;

import com.belvovio.metadata.internal.imaging.jpeg.BlockCoefficients;
import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.imaging.jpeg.EncoderContext;
import com.belvovio.metadata.internal.mime.internal.jpeg.QuantTable;
import com.belvovio.metadata.internal.mime.internal.jpegmath.FixedMath;
import com.belvovio.metadata.internal.mime.internal.jpegmath.JpegConstants;

/**
 * Applies the forward DCT and quantization to the blocks of a JPEG codec frame.
 */
public class JpegBlockDecoder {
    //  Fields
    private final EncoderContext frame;

    // Scaled quantization tables by table id.
    private final int[][] scaledTables;

    // Quantization table of each block.
    private final QuantTable[] blockTables;

    //  Constructors
    /**
     * Initializes a new instance of the {@link JpegBlockDecoder} class.
     *
     * @param frame The JPEG codec frame.
     */
    public JpegBlockDecoder(EncoderContext frame) {
        // There are four scaled-table slots indexed by table id and room for ten block positions.
        // A table id above 3, or more than ten blocks across all components, does not fit these
        // arrays.
        scaledTables = new int[4][];
        blockTables = new QuantTable[10];
        this.frame = frame;
        for (int i = 0; i < 4; i++) {
            scaledTables[i] = null;
        }
    }

    //  Methods

    /**
     * Builds the scaled quantization tables and assigns a table to each block.
     */
    public void prepareBlocks() {
        int blocksCount = 0;

        for (int sampleIndex = 0; sampleIndex < frame.getFrameHeader().getComponents().length; sampleIndex++) {
            ComponentInfo component = frame.getFrameHeader().getComponents()[sampleIndex];
            byte tableId = component.getQuantTableId();

            // A table id shared by several components is scaled only on first use; later
            // components reuse that array.
            QuantTable table = (QuantTable) frame.getQuantTables().get_Item(tableId);
            if (scaledTables[tableId & 0xff] == null) {
                scaledTables[tableId & 0xff] = new int[JpegConstants.BLOCK_SIZE];
                for (int valueIndex = 0; valueIndex < JpegConstants.BLOCK_SIZE; valueIndex++) {
                    // Each divisor is the table entry read as unsigned 16 bits and multiplied by
                    // 8, so an entry of 16 becomes 128.
                    scaledTables[tableId & 0xff][valueIndex] = ((table.values[valueIndex] & 0xffff) << 3);
                }
            }

            // There is one block position per sampling unit; a component with 2 x 2 sampling fills
            // four consecutive entries with its table.
            for (int vblock = 0; vblock < (component.getVerticalSampling() & 0xff); vblock++) {
                for (int hblock = 0; hblock < (component.getHorizontalSampling() & 0xff); hblock++) {
                    blockTables[blocksCount] = table;
                    blocksCount++;
                }
            }
        }

    }

    /**
     * Transforms each block with the forward DCT and quantizes the result in place.
     *
     * @param data The blocks to process.
     * @return The quantized blocks.
     */
    public BlockCoefficients[] dequantize(CoefficientBlock2 data) {
        for (int blockIndex = 0; blockIndex < data.getBlocks().length; blockIndex++) {
            int[] ycc = new int[JpegConstants.BLOCK_SIZE];
            for (int valueIndex = 0; valueIndex < JpegConstants.BLOCK_SIZE; valueIndex++) {
                // Level shift from 0..255 to -128..127 into a fresh array, so the block's own data
                // is untouched until quantized values are written back.
                ycc[valueIndex] = data.getBlocks()[blockIndex].getData()[valueIndex] - 128;
            }

            ycc = inverseDct(ycc);

            for (int valueIndex = 0; valueIndex < JpegConstants.BLOCK_SIZE; valueIndex++) {
                // The divisor is found through the id of this block's table, so that id must match
                // the one used when the tables were scaled.
                int tmp = scaledTables[blockTables[blockIndex].getTableId() & 255][valueIndex];
                int c;
                // Quantization works on the magnitude and restores the sign afterwards, so
                // rounding is symmetric around zero. With divisor 128, 200 gives (200 + 64) / 128
                // = 2 and -200 gives -2, while 60 gives 0 because 60 + 64 is below 128.
                if (ycc[valueIndex] < 0) {
                    c = -ycc[valueIndex];
                } else {
                    c = ycc[valueIndex];
                }
                if ((c + (tmp >> 1)) >= tmp) {
                    c = (c + (tmp >> 1)) / tmp;
                } else {
                    c = 0;
                }
                if (ycc[valueIndex] < 0) {
                    c = -c;
                }
                data.getBlocks()[blockIndex].getData()[valueIndex] = (short) c;
            }
        }

        // The blocks were overwritten in place and narrowed to short; the same array that was
        // passed in is returned.
        return data.getBlocks();
    }

    /**
     * Transforms an 8x8 block stored row by row, in place, and returns the same array. A row pass
     * is followed by a column pass, each splitting mirrored pairs into sums, which feed the even
     * outputs, and differences, which feed the odd outputs.
     */
    private static int[] inverseDct(int[] x) {
        // Row pass.
        for (int idx = 0, blockIdx = 7; blockIdx >= 0; idx += 8, blockIdx--) {
            int tmp0 = x[idx + 0] + x[idx + 7];
            int tmp7 = x[idx + 0] - x[idx + 7];
            int tmp1 = x[idx + 1] + x[idx + 6];
            int tmp6 = x[idx + 1] - x[idx + 6];
            int tmp2 = x[idx + 2] + x[idx + 5];
            int tmp5 = x[idx + 2] - x[idx + 5];
            int tmp3 = x[idx + 3] + x[idx + 4];
            int tmp4 = x[idx + 3] - x[idx + 4];
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;
            // Shift binds looser than addition, so the whole sum is shifted. The row pass leaves
            // these two outputs multiplied by 4, and the column pass descales them by 2.
            x[idx + 0] = tmp10 + tmp11 << 2;
            x[idx + 4] = tmp10 - tmp11 << 2;
            int rotation = (tmp12 + tmp13) * 4433;
            x[idx + 2] = FixedMath.descale(rotation + tmp13 * 6270, 11);
            x[idx + 6] = FixedMath.descale(rotation + tmp12 * -15137, 11);
            int z1 = tmp4 + tmp7;
            int z2 = tmp5 + tmp6;
            int z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            int z5 = (z3 + z4) * 9633;
            int scaled4 = tmp4 * 2446;
            int scaled5 = tmp5 * 16819;
            int scaled6 = tmp6 * 25172;
            int scaled7 = tmp7 * 12299;
            int scaledZ1 = z1 * -7373;
            int scaledZ2 = z2 * -20995;
            int scaledZ3 = z3 * -16069;
            int scaledZ4 = z4 * -3196;
            int sumZ3 = scaledZ3 + z5;
            int sumZ4 = scaledZ4 + z5;
            x[idx + 7] = FixedMath.descale(scaled4 + scaledZ1 + sumZ3, 11);
            x[idx + 5] = FixedMath.descale(scaled5 + scaledZ2 + sumZ4, 11);
            x[idx + 3] = FixedMath.descale(scaled6 + scaledZ2 + sumZ3, 11);
            x[idx + 1] = FixedMath.descale(scaled7 + scaledZ1 + sumZ4, 11);
        }

        // Column pass.
        for (int idx = 0, blockIdx = 7; blockIdx >= 0; idx++, blockIdx--) {
            int tmp0 = x[idx + 0] + x[idx + 56];
            int tmp7 = x[idx + 0] - x[idx + 56];
            int tmp1 = x[idx + 8] + x[idx + 48];
            int tmp6 = x[idx + 8] - x[idx + 48];
            int tmp2 = x[idx + 16] + x[idx + 40];
            int tmp5 = x[idx + 16] - x[idx + 40];
            int tmp3 = x[idx + 24] + x[idx + 32];
            int tmp4 = x[idx + 24] - x[idx + 32];
            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;
            x[idx + 0] = FixedMath.descale(tmp10 + tmp11, 2);
            x[idx + 32] = FixedMath.descale(tmp10 - tmp11, 2);
            int rotation = (tmp12 + tmp13) * 4433;
            x[idx + 16] = FixedMath.descale(rotation + tmp13 * 6270, 15);
            x[idx + 48] = FixedMath.descale(rotation + tmp12 * -15137, 15);
            int z1 = tmp4 + tmp7;
            int z2 = tmp5 + tmp6;
            int z3 = tmp4 + tmp6;
            int z4 = tmp5 + tmp7;
            int z5 = (z3 + z4) * 9633;
            int scaled4 = tmp4 * 2446;
            int scaled5 = tmp5 * 16819;
            int scaled6 = tmp6 * 25172;
            int scaled7 = tmp7 * 12299;
            int scaledZ1 = z1 * -7373;
            int scaledZ2 = z2 * -20995;
            int scaledZ3 = z3 * -16069;
            int scaledZ4 = z4 * -3196;
            int sumZ3 = scaledZ3 + z5;
            int sumZ4 = scaledZ4 + z5;
            x[idx + 56] = FixedMath.descale(scaled4 + scaledZ1 + sumZ3, 15);
            x[idx + 40] = FixedMath.descale(scaled5 + scaledZ2 + sumZ4, 15);
            x[idx + 24] = FixedMath.descale(scaled6 + scaledZ2 + sumZ3, 15);
            x[idx + 8] = FixedMath.descale(scaled7 + scaledZ1 + sumZ4, 15);
        }

        return x;
    }
}
