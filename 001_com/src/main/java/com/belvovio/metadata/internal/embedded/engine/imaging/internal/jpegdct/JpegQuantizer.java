/*
 * Level-shifts, transforms and quantises the 8x8 sample blocks of one JPEG MCU. prepareTables must
 * run first: it walks the frame's components and builds one scaled quantisation table per scan
 * selector. It also records, for each block position in the MCU, a copy of the encoder whose table
 * index later picks the table. quantize then centres each block's samples on zero, runs the
 * integer forward DCT and divides each coefficient by its table entry, writing the results back
 * into the caller's arrays. prepareTables sets the initialised flag, but quantize does not check
 * it.
 */
package com.belvovio.metadata.internal.embedded.engine.imaging.internal.jpegdct;

import com.belvovio.metadata.internal.embedded.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.jpeg.codec.JpegComponent;
import com.belvovio.metadata.internal.embedded.engine.imaging.internal.jpegcodec.JpegEncoder;
import com.belvovio.metadata.internal.jpeg.codec.JpegScanContext;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath;

public class JpegQuantizer {
    /**
     * The FIX_ constants are the named cosine factors scaled by 2^CONST_BITS; for example 4433 /
     * 8192 is about 0.5412. forwardDct uses the literal values rather than these names.
     */
    public static final int CONST_BITS = 13;
    public static final int FIX_0_298631336 = 2446;
    public static final int FIX_0_390180644 = 3196;
    public static final int FIX_0_541196100 = 4433;
    public static final int FIX_0_765366865 = 6270;
    public static final int FIX_0_899976223 = 7373;
    public static final int FIX_1_175875602 = 9633;
    public static final int FIX_1_501321110 = 12299;
    public static final int FIX_1_847759065 = 15137;
    public static final int FIX_1_961570560 = 16069;
    public static final int FIX_2_053119869 = 16819;
    public static final int FIX_2_562915447 = 20995;
    public static final int FIX_3_072711026 = 25172;
    /**
     * Pass one keeps PASS1_BITS extra bits of precision, which pass two removes. The counts passed
     * to shiftRoundDiv are therefore 11 (CONST_BITS - PASS1_BITS) in pass one and 15 (CONST_BITS +
     * PASS1_BITS) in pass two.
     */
    public static final int PASS1_BITS = 2;
    private final JpegScanContext scanContext;
    /**
     * Indexed by the scan selector masked to 0..255, so only selectors 0 to 3 fit; a null slot is
     * a table not yet built.
     */
    private final int[][] quantTables = new int[4][];
    /**
     * One entry per block position in the MCU, filled by prepareTables and read by quantize with
     * the block index; ten is the JPEG limit on blocks per MCU.
     */
    private final JpegEncoder[] encoders = (JpegEncoder[]) SystemArray.wrap(SystemArray.newInstance(TypeConverter.getTypeInfo(JpegEncoder.class), 10));
    private boolean initialized = false;

    public JpegQuantizer(final JpegScanContext scanContext) {
        this.scanContext = scanContext;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }

    public void prepareTables() {
        int blockIndex = 0;
        // Each table entry is shifted left by three because forwardDct leaves coefficients eight
        // times larger than the standard DCT. A selector shared by several components gets its
        // table only once.
        for (final JpegComponent jpegComponent : this.scanContext.getFrameHeader().getComponents()) {
            final byte scanSelector = jpegComponent.getScanSelector();
            final JpegEncoder jpegEncoder = (JpegEncoder) this.scanContext.getBlockList().get(scanSelector);
            if (this.quantTables[scanSelector & 0xFF] == null) {
                this.quantTables[scanSelector & 0xFF] = new int[64];
                for (int i = 0; i < 64; ++i) {
                    this.quantTables[scanSelector & 0xFF][i] = jpegEncoder.getTable()[i] << 3;
                }
            }
            // One encoder copy per block the component contributes, vertical times horizontal
            // sampling. For example, Y at 2x2 with Cb and Cr at 1x1 fills positions 0 to 3 with Y,
            // then 4 with Cb and 5 with Cr. The blocks passed to quantize must follow that same
            // order.
            for (int j = 0; j < (jpegComponent.getVerticalSampling() & 0xFF); ++j) {
                for (int k = 0; k < (jpegComponent.getHorizontalSamplingFactor() & 0xFF); ++k) {
                    jpegEncoder.copyTo(this.encoders[blockIndex]);
                    ++blockIndex;
                }
            }
        }
        this.initialized = true;
    }

    public short[][] quantize(final short[][] blocks) {
        // Precision defaults to 8 bits when the scan has no decode tables; only 8 and 12 are
        // accepted below.
        byte bitsPerSample = 8;
        if (this.scanContext.getDecodeTables() != null) {
            bitsPerSample = this.scanContext.getDecodeTables().getPrecision();
        }
        final int[][] tables = this.quantTables;
        for (int i = 0; i < blocks.length; ++i) {
            final short[] block = blocks[i];
            final int[] samples = new int[64];
            if ((bitsPerSample & 0xFF) == 0x8) {
                for (int j = 0; j < 64; ++j) {
                    // Subtracting 128 maps 0..255 to -128..127, which the byte cast keeps intact;
                    // 12-bit samples are centred on 2048 instead.
                    samples[j] = (byte) (block[j] - 128);
                }
            } else {
                if ((bitsPerSample & 0xFF) != 0xC) {
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
                }
                for (int k = 0; k < 64; ++k) {
                    samples[k] = (short) (block[k] - 2048);
                }
            }
            // The encoder copy for block position i selects which prepared table divides this
            // block.
            final int tableIndex = this.encoders[i].getTableIndex() & 0xFF;
            final int[] coefficients = forwardDct(samples);
            final int[] table = tables[tableIndex];
            // Divide by the table entry, rounding half away from zero.
            for (int l = 0; l < 64; ++l) {
                final int divisor = table[l];
                final int coefficient = coefficients[l];
                short quantized;
                // Example with divisor 16: coefficient -37 gives 37 + 8 = 45, and 45 / 16 = 2,
                // stored as -2. Coefficient 7 gives 15, below 16, so it becomes 0. Working on the
                // magnitude makes negative values round the same way as positive ones.
                if (coefficient < 0) {
                    final int rounded = -coefficient + (divisor >> 1);
                    quantized = (short)(-((rounded >= divisor) ? (rounded / divisor) : 0));
                }
                else {
                    final int rounded = coefficient + (divisor >> 1);
                    quantized = (short)((rounded >= divisor) ? (rounded / divisor) : 0);
                }
                // The quantised value overwrites the input sample, so the returned blocks are the
                // caller's own arrays, modified in place.
                block[l] = quantized;
            }
        }
        return blocks;
    }

    // Integer forward DCT of an 8x8 block in place: rows first, then columns.
    private static int[] forwardDct(final int[] data) {
        // The counter i only counts the eight rows; row advances by 8 to the start of each one.
        int row = 0;
        for (int i = 7; i >= 0; --i) {
            final int sum07 = data[row + 0] + data[row + 7];
            final int diff07 = data[row + 0] - data[row + 7];
            final int sum16 = data[row + 1] + data[row + 6];
            final int diff16 = data[row + 1] - data[row + 6];
            final int sum25 = data[row + 2] + data[row + 5];
            final int diff25 = data[row + 2] - data[row + 5];
            final int sum34 = data[row + 3] + data[row + 4];
            final int diff34 = data[row + 3] - data[row + 4];
            // Even part: sums of mirrored samples give outputs 0 and 4 directly, and outputs 2 and
            // 6 through one shared rotation by the scaled cosine constants.
            final int even0 = sum07 + sum34;
            final int even3 = sum07 - sum34;
            final int even1 = sum16 + sum25;
            final int even2 = sum16 - sum25;
            // Addition binds tighter than the shift, so the sum is scaled by 4 (PASS1_BITS) to
            // match the other pass-one outputs. Example: a row of eight 10s gives 80 << 2 = 320
            // here and zero in every other output.
            data[row + 0] = even0 + even1 << 2;
            data[row + 4] = even0 - even1 << 2;
            final int rotation = (even2 + even3) * 4433;
            data[row + 2] = IntMath.shiftRoundDiv(rotation + even3 * 6270, 11);
            data[row + 6] = IntMath.shiftRoundDiv(rotation + even2 * -15137, 11);
            // Odd part: the four differences are combined through the shared products z5, w1 and
            // w2 to yield outputs 1, 3, 5 and 7.
            final int z1 = diff34 + diff07;
            final int z2 = diff25 + diff16;
            final int z3 = diff34 + diff16;
            final int z4 = diff25 + diff07;
            final int z5 = (z3 + z4) * 9633;
            final int t4 = diff34 * 2446;
            final int t5 = diff25 * 16819;
            final int t6 = diff16 * 25172;
            final int t7 = diff07 * 12299;
            final int w1 = z1 * -7373;
            final int w2 = z2 * -20995;
            final int w3 = z3 * -16069;
            final int w4 = z4 * -3196;
            final int s3 = w3 + z5;
            final int s4 = w4 + z5;
            data[row + 7] = IntMath.shiftRoundDiv(t4 + w1 + s3, 11);
            data[row + 5] = IntMath.shiftRoundDiv(t5 + w2 + s4, 11);
            data[row + 3] = IntMath.shiftRoundDiv(t6 + w2 + s3, 11);
            data[row + 1] = IntMath.shiftRoundDiv(t7 + w1 + s4, 11);
            row += 8;
        }
        // Column pass: column runs from 0 to 7, and the rows of that column sit 8 apart, so
        // offsets 0 to 56 cover it.
        for (int j = 7, column = 0; j >= 0; --j, ++column) {
            final int sum07 = data[column + 0] + data[column + 56];
            final int diff07 = data[column + 0] - data[column + 56];
            final int sum16 = data[column + 8] + data[column + 48];
            final int diff16 = data[column + 8] - data[column + 48];
            final int sum25 = data[column + 16] + data[column + 40];
            final int diff25 = data[column + 16] - data[column + 40];
            final int sum34 = data[column + 24] + data[column + 32];
            final int diff34 = data[column + 24] - data[column + 32];
            final int even0 = sum07 + sum34;
            final int even3 = sum07 - sum34;
            final int even1 = sum16 + sum25;
            final int even2 = sum16 - sum25;
            // Removes the pass-one scaling. An all-10 block ends with a DC of 640, eight times the
            // standard 80, which the table shift in prepareTables offsets.
            data[column + 0] = IntMath.shiftRoundDiv(even0 + even1, 2);
            data[column + 32] = IntMath.shiftRoundDiv(even0 - even1, 2);
            final int rotation = (even2 + even3) * 4433;
            data[column + 16] = IntMath.shiftRoundDiv(rotation + even3 * 6270, 15);
            data[column + 48] = IntMath.shiftRoundDiv(rotation + even2 * -15137, 15);
            final int z1 = diff34 + diff07;
            final int z2 = diff25 + diff16;
            final int z3 = diff34 + diff16;
            final int z4 = diff25 + diff07;
            final int z5 = (z3 + z4) * 9633;
            final int t4 = diff34 * 2446;
            final int t5 = diff25 * 16819;
            final int t6 = diff16 * 25172;
            final int t7 = diff07 * 12299;
            final int w1 = z1 * -7373;
            final int w2 = z2 * -20995;
            final int w3 = z3 * -16069;
            final int w4 = z4 * -3196;
            final int s3 = w3 + z5;
            final int s4 = w4 + z5;
            data[column + 56] = IntMath.shiftRoundDiv(t4 + w1 + s3, 15);
            data[column + 40] = IntMath.shiftRoundDiv(t5 + w2 + s4, 15);
            data[column + 24] = IntMath.shiftRoundDiv(t6 + w2 + s3, 15);
            data[column + 8] = IntMath.shiftRoundDiv(t7 + w1 + s4, 15);
        }
        return data;
    }
}
