/*
 * Rebuilds 8x8 blocks of 8-bit output samples from quantized DCT coefficients. The constructor
 * copies, for each frame component, the 64 entries of the quantization table that component
 * selects into a map keyed by component id. Each idct method dequantizes and transforms the
 * columns into a caller-supplied work block, then transforms its rows and maps each result through
 * a caller-supplied range table into the target byte array. The 8-bit and 12-bit methods share the
 * same arithmetic and differ only in the level offset, the mask on the range index and how a range
 * entry becomes a byte.
 */
package com.belvovio.metadata.internal.jpeg.dct;

import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.FrameInfo;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.QuantTable;
import com.belvovio.metadata.internal.core.api.image.internal.collections.IndexedNameMap;

public class IdctReconstructor {

    private final FrameInfo frame;
    /**
     * Keyed by component id masked to 0..255; each value holds 64 dequantization factors, all zero
     * when no table id matched that component's selector.
     */
    private final IndexedNameMap<int[]> dequantTables;

    public IdctReconstructor(FrameInfo jpegFrame) {

        frame = jpegFrame;

        dequantTables = new IndexedNameMap<int[]>();

        // copy the quantization table of each component, keyed by component id
        for (ScanComponent scanComponent : frame.getHeader().getComponents()) {

            // The zeroed array goes in before the search, so a component whose selector matches no
            // table still gets an entry and every coefficient is multiplied by zero.
            dequantTables.put(scanComponent.getComponentId() & 0xFF, new int[64]);

            for (QuantTable quantTable : frame.getQuantizationTables().getItems()) {

                // Only the first table with a matching id is copied; the break ends the search.
                if ((quantTable.getTableId() & 0xFF) != (scanComponent.getQuantTableSelector() & 0xFF)) {

                    continue;
                }

                System.arraycopy(quantTable.getData(), 0, dequantTables.get(scanComponent.getComponentId() & 0xFF), 0, 64);
                break;
            }
        }
    }

    /**
     * coefficients holds 64 values in row-major order, so index +8 is the next row of the same
     * column. componentIndex is the key passed to dequantTables.get, so it must be a component id
     * as used in the constructor. block is a 64-entry work area that is fully overwritten, and the
     * output block starts at target[targetOffsetY * stride + targetOffsetX], one row per stride.
     */
    public void idctTo8BitSamples(final short[] coefficients,
                                  final int componentIndex,
                                  final byte[] target,
                                  final int targetOffsetY,
                                  final int targetOffsetX,
                                  final int stride,
                                  final byte[] range,
                                  final int limit,
                                  final int[] block) {
        int x0;
        int x1;
        int x2;
        int x3;
        int x4;
        int x5;
        int x6;
        int x7;
        int idct1;
        int idct2;
        int idct3;
        int idct4;
        int idct5;
        int idct6;
        int idct7;
        int idct8;
        int s0;
        int s1;
        int s2;
        int s4;
        int s5;
        int s6;
        int s7;

        int srcIndex = 0;
        int dstIndex = 0;
        int quantIndex = 0;
        final int[] quantTable = dequantTables.get(componentIndex);
        // Adds 128, the amount FdctQuantizer subtracts when it level-shifts 8-bit samples, so a
        // transformed value of zero indexes 128 entries past limit in range.
        final int limit2 = limit + 128;

        // Pass1: process columns from input, store into work block
        for (int i = 8; i > 0; i--) {
            // When every coefficient below the first in this column is zero, all eight outputs of
            // the column equal the first, so the multiplies are skipped.
            if ((coefficients [srcIndex + 8] == 0) && (coefficients [srcIndex + 16] == 0) && (coefficients [srcIndex + 24] == 0) && (coefficients [srcIndex + 32] == 0)
                    && (coefficients [srcIndex + 40] == 0) && (coefficients [srcIndex + 48] == 0) && (coefficients [srcIndex + 56] == 0)) {

                // The multiply binds before the shift, so this is the dequantized value times 4,
                // the same two extra bits the full path leaves after shifting left by 13 and right
                // by 11. For example, coefficient 10 with factor 16 gives 640.
                x0 = coefficients [srcIndex] * quantTable [quantIndex] << 2;

                block [dstIndex] = x0;
                block [dstIndex + 8] = x0;
                block [dstIndex + 16] = x0;
                block [dstIndex + 24] = x0;
                block [dstIndex + 32] = x0;
                block [dstIndex + 40] = x0;
                block [dstIndex + 48] = x0;
                block [dstIndex + 56] = x0;
            } else {
                // even
                x2 = coefficients [srcIndex + 16] * quantTable [quantIndex + 16];
                x6 = coefficients [srcIndex + 48] * quantTable [quantIndex + 48];

                // Products with these constants carry the same scale as the even terms shifted
                // left by 13 below, which is why the two can be added directly.
                idct2 = (x2 + x6) * 4433;
                idct3 = idct2 + (x6 * -15137);
                idct2 = idct2 + (x2 * 6270);

                x0 = coefficients [srcIndex] * quantTable [quantIndex];
                x4 = coefficients [srcIndex + 32] * quantTable [quantIndex + 32];
                // Addition binds before the shift, so the sum as a whole is multiplied by 8192.
                s0 = x0 + x4 << 13;
                s1 = x0 - x4 << 13;

                idct4 = s0 + idct2;
                idct5 = s1 + idct3;
                idct6 = s1 - idct3;
                idct7 = s0 - idct2;

                // odd
                x7 = coefficients [srcIndex + 56] * quantTable [quantIndex + 56];
                x5 = coefficients [srcIndex + 40] * quantTable [quantIndex + 40];
                x3 = coefficients [srcIndex + 24] * quantTable [quantIndex + 24];
                x1 = coefficients [srcIndex + 8] * quantTable [quantIndex + 8];

                s4 = x7 + x1;
                s5 = x5 + x3;
                s6 = x7 + x3;
                s7 = x5 + x1;
                // A product shared by s6 and s7, so each needs only one further multiply.
                s2 = (s6 + s7) * 9633;

                x1 *= 12299;
                x3 *= 25172;
                x5 *= 16819;
                x7 *= 2446;
                s4 *= -7373;
                s5 *= -20995;
                s6 *= -16069;
                s7 *= -3196;

                s6 += s2;
                s7 += s2;

                idct1 = x1 + (s4 + s7);
                idct2 = x3 + (s5 + s6);
                idct3 = x5 + (s5 + s7);
                idct8 = x7 + (s4 + s6);

                // Adding 1024, half of 2^11, before the shift by 11 rounds to nearest. Output rows
                // r and 7 - r come from the sum and the difference of one even and one odd term.
                block [dstIndex] = (idct4 + idct1 + 1024) >> 11;
                block [dstIndex + 56] = (idct4 - idct1 + 1024) >> 11;
                block [dstIndex + 8] = (idct5 + idct2 + 1024) >> 11;
                block [dstIndex + 48] = (idct5 - idct2 + 1024) >> 11;
                block [dstIndex + 16] = (idct6 + idct3 + 1024) >> 11;
                block [dstIndex + 40] = (idct6 - idct3 + 1024) >> 11;
                block [dstIndex + 24] = (idct7 + idct8 + 1024) >> 11;
                block [dstIndex + 32] = (idct7 - idct8 + 1024) >> 11;
            }

            // Advance pointers to next column
            dstIndex++;
            srcIndex++;
            quantIndex++;
        }

        // Pass 2: process rows from work block, store into output array
        int rowOffset = 0;
        int outIndex = targetOffsetY * stride + targetOffsetX;

        for (int i = 0; i < 8; i++) {
            // Row shortcut mirroring the column one: with entries 1 to 7 zero, every sample in the
            // row equals the transformed first entry.
            if ((block [rowOffset + 1] == 0) && (block [rowOffset + 2] == 0) && (block [rowOffset + 3] == 0) && (block [rowOffset + 4] == 0)
                    && (block [rowOffset + 5] == 0) && (block [rowOffset + 6] == 0) && (block [rowOffset + 7] == 0)) {

                // Addition binds before &, so the whole index limit2 + value is masked to 0..1023.
                // A shift by 5 matches the full path, whose 13-bit products are shifted by 18, and
                // +16 rounds. Continuing the example, (640 + 16) >> 5 = 20, so the sample is
                // range[(limit2 + 20) & 0x3FF].
                byte dcval = range [limit2 + ((block [rowOffset] + 16) >> 5) & 0x3FF];
                target [outIndex] = dcval;
                target [outIndex + 1] = dcval;
                target [outIndex + 2] = dcval;
                target [outIndex + 3] = dcval;
                target [outIndex + 4] = dcval;
                target [outIndex + 5] = dcval;
                target [outIndex + 6] = dcval;
                target [outIndex + 7] = dcval;
            } else {
                // even
                x2 = block [rowOffset + 2];
                x6 = block [rowOffset + 6];

                idct2 = (x2 + x6) * 4433;
                idct3 = idct2 + (x6 * -15137);
                idct2 = idct2 + (x2 * 6270);

                x0 = block [rowOffset];
                x4 = block [rowOffset + 4];
                s0 = x0 + x4 << 13;
                s1 = x0 - x4 << 13;

                idct4 = s0 + idct2;
                idct5 = s1 + idct3;
                idct6 = s1 - idct3;
                idct7 = s0 - idct2;

                // odd
                x7 = block [rowOffset + 7];
                x5 = block [rowOffset + 5];
                x3 = block [rowOffset + 3];
                x1 = block [rowOffset + 1];

                s4 = x7 + x1;
                s5 = x5 + x3;
                s6 = x7 + x3;
                s7 = x5 + x1;
                s2 = (s6 + s7) * 9633;

                x1 *= 12299;
                x3 *= 25172;
                x5 *= 16819;
                x7 *= 2446;
                s4 *= -7373;
                s5 *= -20995;
                s6 *= -16069;
                s7 *= -3196;

                s6 += s2;
                s7 += s2;

                idct1 = x1 + (s4 + s7);
                idct2 = x3 + (s5 + s6);
                idct3 = x5 + (s5 + s7);
                idct8 = x7 + (s4 + s6);

                // 131072 is half of 2^18, so the shift rounds to nearest; the mask keeps the range
                // index within 0..1023 whatever the sign of the result.
                target [outIndex] = range [limit2 + ((idct4 + idct1 + 131072) >> 18) & 0x3FF];
                target [outIndex + 7] = range [limit2 + ((idct4 - idct1 + 131072) >> 18) & 0x3FF];
                target [outIndex + 1] = range [limit2 + ((idct5 + idct2 + 131072) >> 18) & 0x3FF];
                target [outIndex + 6] = range [limit2 + ((idct5 - idct2 + 131072) >> 18) & 0x3FF];
                target [outIndex + 2] = range [limit2 + ((idct6 + idct3 + 131072) >> 18) & 0x3FF];
                target [outIndex + 5] = range [limit2 + ((idct6 - idct3 + 131072) >> 18) & 0x3FF];
                target [outIndex + 3] = range [limit2 + ((idct7 + idct8 + 131072) >> 18) & 0x3FF];
                target [outIndex + 4] = range [limit2 + ((idct7 - idct8 + 131072) >> 18) & 0x3FF];
            }

            // The work block advances 8 per row but the target advances stride, so the block can
            // sit anywhere inside a wider image.
            rowOffset += 8;
            outIndex += stride;
        }
    }

    /**
     * Same two-pass transform as idctTo8BitSamples, but reads a short range table; each range
     * entry is shifted right by 4 and cast to byte, so the target still receives one byte per
     * sample.
     */
    public void idctTo12BitSamples(final short[] coefficients,
                                   final int componentIndex,
                                   final byte[] target,
                                   final int targetOffsetY,
                                   final int targetOffsetX,
                                   final int stride,
                                   final short[] range,
                                   final int limit,
                                   final int[] block) {
        int x0;
        int x1;
        int x2;
        int x3;
        int x4;
        int x5;
        int x6;
        int x7;
        int idct1;
        int idct2;
        int idct3;
        int idct4;
        int idct5;
        int idct6;
        int idct7;
        int idct8;
        int s0;
        int s1;
        int s2;
        int s4;
        int s5;
        int s6;
        int s7;

        int srcIndex = 0;
        int dstIndex = 0;
        int quantIndex = 0;
        final int[] quantTable = dequantTables.get(componentIndex);
        // 2048 is the 12-bit level offset, the amount FdctQuantizer subtracts from 12-bit samples.
        final int limit2 = limit + 2048;

        // Pass1: process columns from input, store into work block
        for (int i = 8; i > 0; i--) {
            // Dequantization and the column shortcut follow the 8-bit method step for step; the
            // pass 1 results do not depend on sample depth.
            if ((coefficients [srcIndex + 8] == 0) && (coefficients [srcIndex + 16] == 0) && (coefficients [srcIndex + 24] == 0) && (coefficients [srcIndex + 32] == 0)
                    && (coefficients [srcIndex + 40] == 0) && (coefficients [srcIndex + 48] == 0) && (coefficients [srcIndex + 56] == 0)) {

                x0 = coefficients [srcIndex] * quantTable [quantIndex] << 2;

                block [dstIndex] = x0;
                block [dstIndex + 8] = x0;
                block [dstIndex + 16] = x0;
                block [dstIndex + 24] = x0;
                block [dstIndex + 32] = x0;
                block [dstIndex + 40] = x0;
                block [dstIndex + 48] = x0;
                block [dstIndex + 56] = x0;
            } else {
                // even
                x2 = coefficients [srcIndex + 16] * quantTable [quantIndex + 16];
                x6 = coefficients [srcIndex + 48] * quantTable [quantIndex + 48];

                idct2 = (x2 + x6) * 4433;
                idct3 = idct2 + (x6 * -15137);
                idct2 = idct2 + (x2 * 6270);

                x0 = coefficients [srcIndex] * quantTable [quantIndex];
                x4 = coefficients [srcIndex + 32] * quantTable [quantIndex + 32];
                s0 = x0 + x4 << 13;
                s1 = x0 - x4 << 13;

                idct4 = s0 + idct2;
                idct5 = s1 + idct3;
                idct6 = s1 - idct3;
                idct7 = s0 - idct2;

                // odd
                x7 = coefficients [srcIndex + 56] * quantTable [quantIndex + 56];
                x5 = coefficients [srcIndex + 40] * quantTable [quantIndex + 40];
                x3 = coefficients [srcIndex + 24] * quantTable [quantIndex + 24];
                x1 = coefficients [srcIndex + 8] * quantTable [quantIndex + 8];

                s4 = x7 + x1;
                s5 = x5 + x3;
                s6 = x7 + x3;
                s7 = x5 + x1;
                s2 = (s6 + s7) * 9633;

                x1 *= 12299;
                x3 *= 25172;
                x5 *= 16819;
                x7 *= 2446;
                s4 *= -7373;
                s5 *= -20995;
                s6 *= -16069;
                s7 *= -3196;

                s6 += s2;
                s7 += s2;

                idct1 = x1 + (s4 + s7);
                idct2 = x3 + (s5 + s6);
                idct3 = x5 + (s5 + s7);
                idct8 = x7 + (s4 + s6);

                // Identical rounding to the 8-bit method, so the work block holds the same values
                // for the same coefficients.
                block [dstIndex] = (idct4 + idct1 + 1024) >> 11;
                block [dstIndex + 56] = (idct4 - idct1 + 1024) >> 11;
                block [dstIndex + 8] = (idct5 + idct2 + 1024) >> 11;
                block [dstIndex + 48] = (idct5 - idct2 + 1024) >> 11;
                block [dstIndex + 16] = (idct6 + idct3 + 1024) >> 11;
                block [dstIndex + 40] = (idct6 - idct3 + 1024) >> 11;
                block [dstIndex + 24] = (idct7 + idct8 + 1024) >> 11;
                block [dstIndex + 32] = (idct7 - idct8 + 1024) >> 11;
            }

            // Advance pointers to next column
            dstIndex++;
            srcIndex++;
            quantIndex++;
        }

        // Pass 2: process rows from work block, store into output array
        int rowOffset = 0;
        // Output rows start at the same place and use the same stride as in the 8-bit method.
        int outIndex = targetOffsetY * stride + targetOffsetX;

        for (int i = 0; i < 8; i++) {
            if ((block [rowOffset + 1] == 0) && (block [rowOffset + 2] == 0) && (block [rowOffset + 3] == 0) && (block [rowOffset + 4] == 0)
                    && (block [rowOffset + 5] == 0) && (block [rowOffset + 6] == 0) && (block [rowOffset + 7] == 0)) {

                // The mask widens to 0..16383 for the larger range table. The entry is shifted
                // right by 4 and the byte cast keeps its low 8 bits, e.g. an entry of 4000 becomes
                // 250.
                byte dcval = (byte) (range [limit2 + ((block [rowOffset] + 16) >> 5) & 0x3FFF] >> 4);
                target [outIndex] = dcval;
                target [outIndex + 1] = dcval;
                target [outIndex + 2] = dcval;
                target [outIndex + 3] = dcval;
                target [outIndex + 4] = dcval;
                target [outIndex + 5] = dcval;
                target [outIndex + 6] = dcval;
                target [outIndex + 7] = dcval;
            } else {
                // even
                x2 = block [rowOffset + 2];
                x6 = block [rowOffset + 6];

                idct2 = (x2 + x6) * 4433;
                idct3 = idct2 + (x6 * -15137);
                idct2 = idct2 + (x2 * 6270);

                x0 = block [rowOffset];
                x4 = block [rowOffset + 4];
                s0 = x0 + x4 << 13;
                s1 = x0 - x4 << 13;

                idct4 = s0 + idct2;
                idct5 = s1 + idct3;
                idct6 = s1 - idct3;
                idct7 = s0 - idct2;

                // odd
                x7 = block [rowOffset + 7];
                x5 = block [rowOffset + 5];
                x3 = block [rowOffset + 3];
                x1 = block [rowOffset + 1];

                s4 = x7 + x1;
                s5 = x5 + x3;
                s6 = x7 + x3;
                s7 = x5 + x1;
                s2 = (s6 + s7) * 9633;

                x1 *= 12299;
                x3 *= 25172;
                x5 *= 16819;
                x7 *= 2446;
                s4 *= -7373;
                s5 *= -20995;
                s6 *= -16069;
                s7 *= -3196;

                s6 += s2;
                s7 += s2;

                idct1 = x1 + (s4 + s7);
                idct2 = x3 + (s5 + s6);
                idct3 = x5 + (s5 + s7);
                idct8 = x7 + (s4 + s6);

                // Same rounding by 131072 and shift by 18 as the 8-bit method; only the mask and
                // the conversion of the range entry differ.
                target [outIndex] = (byte) (range [limit2 + ((idct4 + idct1 + 131072) >> 18) & 0x3FFF] >> 4);
                target [outIndex + 7] = (byte) (range [limit2 + ((idct4 - idct1 + 131072) >> 18) & 0x3FFF] >> 4);
                target [outIndex + 1] = (byte) (range [limit2 + ((idct5 + idct2 + 131072) >> 18) & 0x3FFF] >> 4);
                target [outIndex + 6] = (byte) (range [limit2 + ((idct5 - idct2 + 131072) >> 18) & 0x3FFF] >> 4);
                target [outIndex + 2] = (byte) (range [limit2 + ((idct6 + idct3 + 131072) >> 18) & 0x3FFF] >> 4);
                target [outIndex + 5] = (byte) (range [limit2 + ((idct6 - idct3 + 131072) >> 18) & 0x3FFF] >> 4);
                target [outIndex + 3] = (byte) (range [limit2 + ((idct7 + idct8 + 131072) >> 18) & 0x3FFF] >> 4);
                target [outIndex + 4] = (byte) (range [limit2 + ((idct7 - idct8 + 131072) >> 18) & 0x3FFF] >> 4);
            }

            // The row steps match the 8-bit method: 8 in the work block, stride in the target.
            rowOffset += 8;
            outIndex += stride;
        }
    }
}
