/*
 * Turns 8x8 blocks of image samples into quantized DCT coefficients. prepare must run before
 * quantize. It walks the frame's components, builds each referenced quantization table once with
 * every entry scaled by 8, and fills one component slot per sampling unit. quantize then
 * level-shifts each block, runs forwardDct, and divides every coefficient by its table entry with
 * rounding. It writes the results back into the caller's arrays.
 */
package com.belvovio.metadata.internal.jpeg.internal.idct;

import com.belvovio.metadata.internal.imaging.codecs.common.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.codecs.common.internal.jpegls.CodeBlock;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegBlock;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.conversion.ObjectFactory;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.array.ArrayBase;

public class JpegQuantizer {
    private final CodeBlock source;
    /**
     * Indexed by the unsigned table id, so only ids 0 to 3 fit. Tables are built lazily by prepare
     * and kept, so a table that already exists is never rebuilt.
     */
    private final int[][] quantTables = new int[4][];
    /**
     * Holds up to 10 slots, one per block in sampling order. prepare copies a component's
     * quantization block into slot componentIndex, and quantize reads the table index back from
     * slot b.
     */
    private final JpegBlock[] components = (JpegBlock[]) ArrayBase.toJava(
            ArrayBase.createInstance(ObjectConverter.typeOf(JpegBlock.class), 10));
    /**
     * Set to true at the end of prepare; quantize does not read it.
     */
    private boolean initialized = false;

    static {
        // Registers how new JpegBlock instances are created.
        ObjectConverter.register(JpegBlock.class, new ObjectFactory() {
            public JpegBlock createBlock() {
                return new JpegBlock();
            }

            public Object create() {
                return createBlock();
            }
        });
    }

    public JpegQuantizer(CodeBlock source) {
        this.source = source;
    }

    public final boolean getInitialized() {
        return initialized;
    }

    public final void setInitialized(boolean value) {
        initialized = value;
    }

    public final void prepare() {
        int componentIndex = 0;
        for (int c = 0; c < source.getFrameInfo().getComponents().length; c++) {
            ComponentInfo component = source.getFrameInfo().getComponents()[c];
            byte id = component.getTableId();
            // The component's id byte is used both as the map key and, masked to unsigned, as the
            // index into quantTables.
            JpegBlock block = ((JpegBlock) source.getQuantizationTables().get(Byte.valueOf(id))).copy();

            // Only the first component that uses a given id builds its table; later components
            // with the same id reuse it.
            if (this.quantTables[id & 0xFF] == null) {
                this.quantTables[id & 0xFF] = new int[64];
                // The shift by 3 multiplies each entry by 8, which cancels the factor of 8 that
                // forwardDct leaves on its outputs. Example: a stored value of 16 becomes 128.
                for (int k = 0; k < 64; k++)
                    this.quantTables[id & 0xFF][k] = (block.values[k] & 0xFFFF) << 3;
            }

            // Writes vertical times horizontal copies per component. With a 2x2 component followed
            // by two 1x1 components, slots 0 to 3 hold the first block, and slots 4 and 5 hold the
            // others.
            for (int v = 0; v < (component.getVerticalSampling() & 0xFF); v++) {
                for (int h = 0; h < (component.getHorizontalSampling() & 0xFF); h++) {
                    block.copyTo(this.components[componentIndex]);
                    componentIndex++;
                }
            }
        }

        setInitialized(true);
    }

    /**
     * Works in place and returns the same array. Each data[b] must line up with components[b] as
     * prepare laid them out.
     */
    public final short[][] quantize(short[][] data) {
        byte precision = (byte) 8;

        // Falls back to 8-bit precision when there is no image info.
        if (source.getImageInfo() != null)
            precision = source.getImageInfo().getBitsPerSample();

        int[][] quantTable = this.quantTables;

        for (int b = 0; b < data.length; b++) {
            short[] block = data[b];

            int[] samples = new int[64];
            // The level shift centres samples on zero: 128 is subtracted for 8-bit and 2048 for
            // 12-bit. For 8-bit samples in 0..255 the byte cast keeps the value, so 200 becomes
            // 72.
            if ((precision & 0xFF) == 8) {
                for (int k = 0; k < 64; k++) {
                    samples[k] = (byte) (block[k] - 128);
                }
            } else if ((precision & 0xFF) == 12) {
                for (int k = 0; k < 64; k++) {
                    samples[k] = (short) (block[k] - 2048);
                }
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
            }

            // The table for this block comes from the component slot that prepare filled at the
            // same index.
            byte tableIndex = components[b].getTableIndex();

            samples = forwardDct(samples);

            for (int k = 0; k < 64; k++) {
                int table = quantTable[tableIndex & 0xFF][k];

                int result = 0;

                // Divides by the table entry and rounds half away from zero, working on the
                // magnitude so that negatives mirror positives. Example with table 128: 200 + 64 =
                // 264 and 264 / 128 = 2; -200 gives -2; 50 + 64 = 114 < 128, so the result stays
                // 0.
                int sample = samples[k];
                if (samples[k] < 0) {
                    sample = -sample;
                    sample += table >> 1;
                    if (sample >= table)
                        result = sample / table;
                    result = -result;
                } else {
                    sample += table >> 1;
                    if (sample >= table)
                        result = sample / table;
                }

                block[k] = (short) result;
            }
        }

        return data;
    }

    // Integer forward DCT of an 8x8 block, done in place: rows first, then columns.
    private static int[] forwardDct(int[] data) {
        // Pass 1: process rows.
        {
            // The rows pass takes 8 consecutive entries per iteration. i only counts iterations,
            // while dataOff walks 0, 8, ..., 56.
            int dataOff = 0;
            for (int i = 7; i >= 0; --i) {
                final int t0 = data[dataOff + 0] + data[dataOff + 7]; //t0 = d0 + d7;
                final int t7 = data[dataOff + 0] - data[dataOff + 7]; //t7 = d0 - d7;
                final int t1 = data[dataOff + 1] + data[dataOff + 6]; //t1 = d1 + d6;
                final int t6 = data[dataOff + 1] - data[dataOff + 6]; //t6 = d1 - d6;
                final int t2 = data[dataOff + 2] + data[dataOff + 5]; //t2 = d2 + d5;
                final int t5 = data[dataOff + 2] - data[dataOff + 5]; //t5 = d2 - d5;
                final int t3 = data[dataOff + 3] + data[dataOff + 4]; //t3 = d3 + d4;
                final int t4 = data[dataOff + 3] - data[dataOff + 4]; //t4 = d3 - d4;

                final int t0_a = t0 + t3; // ta = t0 + t3
                final int t3_a = t0 - t3; // t3 = t0 - t3
                final int t1_a = t1 + t2; // t1 = t1 + t2
                final int t2_a = t1 - t2; // t2 = t1 - t2

                // d0 and d4 need no multiplier, so they are shifted left by 2. This gives them the
                // same 4x scale that the >>11 outputs keep from their multipliers.
                data[dataOff + 0] = (t0_a + t1_a) << 2; //d0 = (t0 + t1) << 2;
                data[dataOff + 4] = (t0_a - t1_a) << 2; //d4 = (t0 - t1) << 2;

                int t12 = (t2_a + t3_a) * 4433; //t12 = (t2 + t3) * 4433;
                // Adding 1024, half of 2^11, before the shift rounds to nearest instead of
                // truncating.
                data[dataOff + 2] = (t12 + t3_a * 6270 + 1024) >> 11;
                data[dataOff + 6] = (t12 + t2_a * -15137 + 1024) >> 11;

                // The odd outputs 1, 3, 5 and 7 are built only from the differences t4 to t7.
                int z1 = t4 + t7; // z1 = t4 + t7;
                int z2 = t5 + t6; // z2 = t5 + t6;
                int z3 = t4 + t6; // z3 = t4 + t6;
                int z4 = t5 + t7; // z4 = t5 + t7;

                int z5 = (z3 + z4) * 9633; // z5 = (z3 + z4) * 9633

                int t4_a = t4 * 2446;
                int t5_a = t5 * 16819;
                int t6_a = t6 * 25172;
                int t7_a = t7 * 12299;

                int z1_a = z1 * -7373;
                int z2_a = z2 * -20995;
                int z3_a = z3 * -16069;
                int z4_a = z4 * -3196;

                z3_a += z5; //z3 += z5;
                z4_a += z5; //z4 += z5;

                data[dataOff + 7] = (t4_a + z1_a + z3_a + 1024) >> 11;
                data[dataOff + 5] = (t5_a + z2_a + z4_a + 1024) >> 11;
                data[dataOff + 3] = (t6_a + z2_a + z3_a + 1024) >> 11;
                data[dataOff + 1] = (t7_a + z1_a + z4_a + 1024) >> 11;

                // Advance pointer to next row
                dataOff += 8;
            }
        }

        // Pass 2: process columns.

        //Do 8 iterations from 0 - 7
        {
            // The columns pass steps dataOff over columns 0 to 7. Each k << 3 reaches row k of
            // that column, so the entries read are 8 apart.
            for (int i = 7, dataOff = 0; i >= 0; --i, ++dataOff) {
                final int t0 = data[dataOff + (0 << 3)] + data[dataOff + (7 << 3)]; //t0 = d0 + d7;
                final int t7 = data[dataOff + (0 << 3)] - data[dataOff + (7 << 3)]; //t7 = d0 - d7;
                final int t1 = data[dataOff + (1 << 3)] + data[dataOff + (6 << 3)]; //t1 = d1 + d6;
                final int t6 = data[dataOff + (1 << 3)] - data[dataOff + (6 << 3)]; //t6 = d1 - d6;
                final int t2 = data[dataOff + (2 << 3)] + data[dataOff + (5 << 3)]; //t2 = d2 + d5;
                final int t5 = data[dataOff + (2 << 3)] - data[dataOff + (5 << 3)]; //t5 = d2 - d5;
                final int t3 = data[dataOff + (3 << 3)] + data[dataOff + (4 << 3)]; //t3 = d3 + d4;
                final int t4 = data[dataOff + (3 << 3)] - data[dataOff + (4 << 3)]; //t4 = d3 - d4;

                final int t0_a = t0 + t3; // ta = t0 + t3
                final int t3_a = t0 - t3; // t3 = t0 - t3
                final int t1_a = t1 + t2; // t1 = t1 + t2
                final int t2_a = t1 - t2; // t2 = t1 - t2

                // Adding 2 before >>2 rounds while removing the 4x scale that the rows pass left.
                // Example: a block of all 1s gives 32 in each row's d0, then (256 + 2) >> 2 = 64,
                // the sum of all 64 samples and 8 times the orthonormal DC value.
                data[dataOff + (0 << 3)] = (t0_a + t1_a + 2) >> 2; // d0 = t0 + t1 + rounding
                data[dataOff + (4 << 3)] = (t0_a - t1_a + 2) >> 2; //d4 = t0 - t1 + rounding

                int t12 = (t2_a + t3_a) * 4433; //t12 = (t2 + t3) * 4433;
                // Adding 16384, half of 2^15, before the shift rounds to nearest; the larger shift
                // also removes the rows-pass scale.
                data[dataOff + (2 << 3)] = (t12 + t3_a * 6270 + 16384) >> 15;
                data[dataOff + (6 << 3)] = (t12 + t2_a * -15137 + 16384) >> 15;

                int z1 = t4 + t7; // z1 = t4 + t7;
                int z2 = t5 + t6; // z2 = t5 + t6;
                int z3 = t4 + t6; // z3 = t4 + t6;
                int z4 = t5 + t7; // z4 = t5 + t7;

                int z5 = (z3 + z4) * 9633; // z5 = (z3 + z4) * 9633

                int t4_a = t4 * 2446;
                int t5_a = t5 * 16819;
                int t6_a = t6 * 25172;
                int t7_a = t7 * 12299;

                int z1_a = z1 * -7373;
                int z2_a = z2 * -20995;
                int z3_a = z3 * -16069;
                int z4_a = z4 * -3196;

                z3_a += z5; //z3 += z5;
                z4_a += z5; //z4 += z5;

                data[dataOff + (7 << 3)] = (t4_a + z1_a + z3_a + 16384) >> 15;
                data[dataOff + (5 << 3)] = (t5_a + z2_a + z4_a + 16384) >> 15;
                data[dataOff + (3 << 3)] = (t6_a + z2_a + z3_a + 16384) >> 15;
                data[dataOff + (1 << 3)] = (t7_a + z1_a + z4_a + 16384) >> 15;
            }
        }

        // The input array comes back holding coefficients in row-major order, with index 0 as the
        // DC term.
        return data;
    }
}
