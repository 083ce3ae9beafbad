/*
 * Converts between an interleaved sample buffer and separate per-component planes, with
 * subsampling. extractPasses walks the rectangle once per component and copies that component's
 * samples into a scratch plane padded by edge replication. It can then cut each byte down to the
 * sample bit depth and hands the plane to downsample, which box-averages it. expandPasses reverses
 * only the sampling step, repeating each plane sample across the pixels it covers. Both take the
 * component count, sampling factors and per-component sizes from FrameParams and read the factors
 * as unsigned bytes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;

/**
 * Splits interleaved samples into per-component planes and expands them back.
 */
public class PngInterlace {

    /**
     * Copies each component of the given rectangle into its own plane, padded to whole
     * sampling blocks and reduced by the component's sampling factors.
     */
    public static byte[][] extractPasses(byte[] data, int offs, FrameParams encoder, Rectangle2 r) {
        int pc = encoder.getComponentCount();
        int mR = com.belvovio.metadata.internal.c.a.s.internal.util.TableReader.roundUp(r.getWidth(), encoder.getMaxHorizontalFactor() & 0xFF);
        int mC = com.belvovio.metadata.internal.c.a.s.internal.util.TableReader.roundUp(r.getHeight(), encoder.getMaxVerticalFactor() & 0xFF);
        // One padded scratch plane is shared by all components and overwritten on each pass, which
        // is why downsample always returns a new array and never m1 itself.
        byte[] m1 = new byte[mR * mC];
        byte[][] ret = new byte[pc][];
        // Offset of the rectangle's first pixel, with rows of encoder.getWidth() pixels of pc
        // bytes: top 2, left 3, frame width 10 and pc 3 give offs + (2*10+3)*3 = offs + 69; incSrc
        // then skips the pixels outside the rectangle between one row and the next.
        int src = offs + (r.getTop() * encoder.getWidth() + r.getLeft()) * pc;
        int incSrc = (encoder.getWidth() - r.getWidth()) * pc;
        for (int p = 0; p < pc; p++) {
            int dst = 0;
            int end = r.getWidth();
            int rows = r.getHeight();
            // Adding p selects this component's byte inside each interleaved pixel, and stepping
            // by pc moves to the next pixel.
            int pos = src + p;
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < end; x++) {
                    m1[dst++] = data[pos];
                    pos += pc;
                }
                // Must handle incomplete block
                byte last = m1[dst - 1];
                for (int x = end; x < mR; x++) {
                    m1[dst++] = last;
                }
                pos += incSrc;
            }
            // blockrow is the last real row, and every missing row below it up to mC is copied
            // from it, so the bottom padding repeats the lower edge.
            int blockrow = (rows - 1) * mR;
            int dstRow = blockrow + mR;
            for (int y = rows; y < mC; y++) {
                System.arraycopy(m1, blockrow, m1, dstRow, mR);
                dstRow += mR;
            }
            // Reduce a byte to the sample bit depth if needed
            if (encoder.getBitsPerSample() < 8) {
                switch (encoder.getReductionMode()) {
                case 0:
                    // Mode 0 keeps the high bits, so with 4 bits per sample 0xAB becomes 0x0A;
                    // mode 1 below keeps the low bits and gives 0x0B; both run over the padding
                    // too.
                    int shift = 8 - encoder.getBitsPerSample();
                    for (int i = 0; i < m1.length; i++) {
                        m1[i] = (byte) ((m1[i] & 0xFF) >> shift);
                    }
                    break;
                case 1:
                    int mask = (1 << encoder.getBitsPerSample()) - 1;
                    for (int i = 0; i < m1.length; i++) {
                        m1[i] = (byte) ((m1[i] & 0xFF) & mask);
                    }
                    break;
                default:
                    throw new ArgumentException2();
                }
            }
            ret[p] = downsample(m1, mR, mC, p, encoder);
        }
        return ret;
    }

    /**
     * Expands each component plane back to the size of the given rectangle.
     */
    public static byte[][] expandPasses(byte[][] input, FrameParams encoder, Rectangle2 r) {
        byte[][] ret = new byte[encoder.getComponentCount()][];
        for (int p = 0; p < encoder.getComponentCount(); p++) {
            byte[] data1 = new byte[r.getWidth() * r.getHeight()];
            // Each output pixel takes the plane sample whose block covers it: with width 5, factor
            // 1 and maximum 2, xfactor is 2, the plane row length datalen is ceil(5/2) = 3, and x
            // = 4 reads index 2.
            int xfactor = (encoder.getMaxHorizontalFactor() & 0xFF) / (encoder.getHorizontalFactors()[p] & 0xFF);
            int factor = (encoder.getMaxVerticalFactor() & 0xFF) / (encoder.getVerticalFactors()[p] & 0xFF);
            int datalen = com.belvovio.metadata.internal.c.a.s.internal.util.TableReader.ceilDiv(r.getWidth() * (encoder.getHorizontalFactors()[p] & 0xFF), encoder.getMaxHorizontalFactor() & 0xFF);
            for (int y = 0; y < r.getHeight(); y++) {
                int dst = y * r.getWidth();
                int src = (y / factor) * datalen;
                for (int x = 0; x < r.getWidth(); x++) {
                    data1[dst + x] = input[p][src + x / xfactor];
                }
            }

            ret[p] = data1;
        }
        return ret;
    }

    // Averages each sampling block of the plane into one sample
    private static byte[] downsample(byte[] input, int w, int h, int p, FrameParams encoder) {
        // The factors are compared as raw bytes; when they match the maximum there is nothing to
        // average, but a copy is still returned because the caller reuses the input array.
        if (encoder.getHorizontalFactors()[p] == encoder.getMaxHorizontalFactor() && encoder.getVerticalFactors()[p] == encoder.getMaxVerticalFactor()) {
            // no downsampling return a copy of the input
            byte[] ret = new byte[input.length];
            System.arraycopy(input, 0, ret, 0, input.length);
            return ret;
        }

        byte[] ret = new byte[(w * (encoder.getHorizontalFactors()[p] & 0xFF) / (encoder.getMaxHorizontalFactor() & 0xFF)) *
                (h * (encoder.getVerticalFactors()[p] & 0xFF) / (encoder.getMaxVerticalFactor() & 0xFF))];

        int fx = (encoder.getMaxHorizontalFactor() & 0xFF) / (encoder.getHorizontalFactors()[p] & 0xFF);
        int fy = (encoder.getMaxVerticalFactor() & 0xFF) / (encoder.getVerticalFactors()[p] & 0xFF);
        int factor = fx * fy;

        int dst = 0;
        // The loop bounds come from the component sizes in encoder, not from w and h, so those
        // sizes must fit inside the padded plane divided by the factors; pos moves on by w to
        // reach the next row of the block.
        for (int y = 0; y < encoder.getComponentHeights()[p]; y++) {
            int src = y * fy * w;
            for (int x = 0; x < encoder.getComponentWidths()[p]; x++) {
                int val = 0;
                int pos = src + x * fx;
                for (int v = 0; v < fy; v++) {
                    for (int u = 0; u < fx; u++) {
                        val += input[pos + u] & 0xFF;
                    }
                    pos += w;
                }
                // Integer division truncates the block average: a 2x2 block of 10, 11, 12 and 13
                // sums to 46 and stores 11.
                val /= factor;
                ret[dst++] = (byte) val;
            }
        }
        return ret;
    }
}
