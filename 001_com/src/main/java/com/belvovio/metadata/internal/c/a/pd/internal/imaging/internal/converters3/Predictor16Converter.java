/*
 * Reverses differencing on 16-bit samples: each stored value is the difference from the same
 * sample of the previous pixel, and the running sum, wrapped to 16 bits, is written back in place.
 * The per-sample sums live in accumulator and carry across calls, so a row split over several
 * chunks keeps its history. The base class clears them through resetRowState when a row starts and
 * feeds pixels left of the region through accumulateSkippedRows, which updates the sums without
 * writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

import java.util.Arrays;

/*
Undoes the predictor for 16-bit samples.
*/
public class Predictor16Converter extends RegionRasterConverter {
    private final int bytesPerRow;
    private final int samplesPerRow;
    /**
     * One running 16-bit sum per sample of a pixel; zeroed by resetRowState.
     */
    private final int[] accumulator;
    private final boolean littleEndian;

    public Predictor16Converter(int bitsPerPixel, int width, int height, Rectangle2 region, int bOrder) {
        super(bitsPerPixel, width, height, region.Clone());
        bytesPerRow = bitsPerPixel / 8;
        littleEndian = bOrder == 0x4949;
        samplesPerRow = bytesPerRow / 2;
        accumulator = new int[samplesPerRow];
    }

    @Override
    protected void transformRows(int[] offset, ByteStreamCollection buffer, int startOffset, int bitOffset, int length) {
        int abcd;
        // Sums are worked on in a copy and stored back only after the whole run, so accumulator
        // changes only once every pixel of the run has been processed.
        int[] savedBase = new int[samplesPerRow];
        System.arraycopy(accumulator, 0, savedBase, 0, samplesPerRow);
        if (littleEndian) {
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    // The short cast sign-extends the difference, so 0xFFFF acts as -1: a previous
                    // sum of 5 gives 4.
                    abcd = (short)(((buffer.readByte(startOffset + j * 2 + 1) & 0xFF) << 8) | (buffer.readByte(startOffset + j * 2) & 0xFF));
                    // Addition binds before the mask, so the sum wraps at 16 bits: 0xFFF0 plus
                    // 0x0020 gives 0x0010.
                    abcd = abcd + savedBase[j] & 0xFFFF;
                    savedBase[j] = abcd;
                    buffer.writeByte(startOffset + j * 2 + 1, (byte) ((abcd & 0xFFFF) >> 8));
                    buffer.writeByte(startOffset + j * 2, (byte) ((abcd & 0xFFFF) & 0xFF));
                }
                startOffset += bytesPerRow;
            }
        } else {
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    abcd = (short)(((buffer.readByte(startOffset + j * 2) & 0xFF) << 8) | (buffer.readByte(startOffset + j * 2 + 1) & 0xFF));
                    abcd = abcd + savedBase[j] & 0xFFFF;
                    savedBase[j] = abcd;
                    buffer.writeByte(startOffset + j * 2, (byte) ((abcd & 0xFFFF) >> 8));
                    buffer.writeByte(startOffset + j * 2 + 1, (byte) ((abcd & 0xFFFF) & 0xFF));
                }
                startOffset += bytesPerRow;
            }
        }
        offset[0] += length;
        System.arraycopy(savedBase, 0, accumulator, 0, samplesPerRow);
    }

    @Override
    protected void resetRowState() {
        Arrays.fill(accumulator, 0);
    }

    @Override
    protected void accumulateSkippedRows(ByteStreamCollection stream, int offset, int bitOffset, int length) {
        int abcd;
        int[] savedBase = new int[samplesPerRow];
        System.arraycopy(accumulator, 0, savedBase, 0, samplesPerRow);
        if (littleEndian) {
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    abcd = (short)(((stream.readByte(offset + j * 2 + 1) & 0xFF) << 8) | (stream.readByte(offset + j * 2) & 0xFF));
                    // Same sum as in transformRows, but the buffer is left unchanged; only the
                    // history used by later pixels moves on.
                    savedBase[j] = savedBase[j] + abcd & 0xFFFF;
                }
                offset += bytesPerRow;
            }
        } else {
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    abcd = (short)(((stream.readByte(offset + j * 2) & 0xFF) << 8) | (stream.readByte(offset + j * 2 + 1) & 0xFF));
                    savedBase[j] = savedBase[j] + abcd & 0xFFFF;
                }
                offset += bytesPerRow;
            }
        }
        System.arraycopy(savedBase, 0, accumulator, 0, samplesPerRow);
    }
}
