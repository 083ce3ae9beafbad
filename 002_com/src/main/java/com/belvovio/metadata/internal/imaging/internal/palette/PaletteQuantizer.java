/*
 * Turns packed RGB colors into palette indexes from 0 to 15 and fills a byte buffer with rows of
 * such indexes. The buffer holds two indexes per byte. decodeRow picks one of two ways to fill a
 * row block. If the rectangle's left edge is even, copyPackedRows block-copies bytes straight out
 * of the source raster's byte buffer. Otherwise a pixel iterator visits each pixel, and
 * writeSample pushes its band-0 sample into the ByteStream it is handed. For colors,
 * toPaletteIndex splits out the three channels, quantizeLevel maps each one to a level from 0 to
 * 12 against LEVEL_BOUNDS, and lookupPaletteIndex reads the index from the static 13×13×13
 * CUBE_ALL table, which all instances share.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.imaging.core.shared.internal.pixels.ByteStream;
import com.belvovio.metadata.internal.imaging.core.shared.internal.pixels.BitPackedWriter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.pixels.PixelIterator;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.shared.internal.options.CodecOptions;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Row codec for 4-bit palette data; the rectangle fields, rowPadding, BlankValue and the raster
 * and buffer accessors all come from RowCodec.
 */
public class PaletteQuantizer extends RowCodec {
    /**
     * Passes the bitmap and options unchanged to RowCodec, which owns all per-instance state.
     */
    public PaletteQuantizer(Bitmap bitmap, CodecOptions options) {
        super(bitmap, options);
    }

    /**
     * Fills buffer with the rectangle's pixels. It takes the fast byte copy when it can and falls
     * back to writing one pixel at a time.
     */
    @Override
    protected void decodeRow(byte[] buffer) {
        // With two pixels per byte, an even x starts on a byte boundary, since x/2 is exact. For
        // example, x = 4 begins at byte 2 of the row. An odd x starts in the low nibble of a byte,
        // so whole bytes cannot be copied and each pixel must be re-packed.
        if (this.rectX % 2 == 0) {
            // BlankValue is passed as the span width in pixels. Each copied row is therefore
            // ceil(BlankValue / 2) bytes long, and rectHeight rows are copied, starting at row
            // rectY.
            copyPackedRows(buffer, this.rectX, this.rectY, this.BlankValue, this.rectHeight);
        } else {
            // Held in a final local so the anonymous visitor can capture it. It is read once per
            // call rather than once per pixel.
            final WritableRaster writableRaster = getRaster();
            createPixelIterator(buffer).forEachPixel(new PixelIterator.Visitor() {
                @Override
                public void visit(int index, int offset, int x, int y, ByteStream writer) {
                    // Reads band 0 at the visited coordinates and hands the value to writeSample
                    // without converting it, so the raster is expected to already hold palette
                    // indexes.
                    writeSample(writableRaster.getSample(x, y, 0), writer);
                }
            });
        }
    }

    /**
     * Copies height rows of a width-pixel span at (x, y) from the 4-bit packed source into target.
     * The source is walked with the image's own row stride, and each target row is followed by
     * rowPadding bytes. x must be even, because the copy starts at byte x/2 and assumes the span
     * begins on a high nibble.
     */
    private void copyPackedRows(byte[] target, int x, int y, int width, int height) {
        // Assumes the raster is backed by a DataBufferByte; any other buffer type makes this cast
        // throw ClassCastException.
        byte[] data = ((DataBufferByte) getDataBuffer()).getData();
        // Source row stride in bytes, rounded up because an odd-width image still spends a whole
        // byte on its last pixel. For example, a 7-pixel-wide image gives ceil(3.5) = 4 bytes per
        // row.
        int bytesPerImageRow = (int) Math.ceil(((float) getSourceImage().getWidth()) / 2.0f);
        // Bytes that hold the span. For example, a width of 3 gives ceil(1.5) = 2 bytes, and the
        // second of those holds one pixel of the span plus one pixel outside it.
        int bytesPerRow = (int) Math.ceil(((float) width) / 2.0f);
        boolean oddWidth = width % 2 != 0;
        // With >=, a span that ends exactly at the image width counts as reaching the edge. Its
        // last byte is then copied whole, including the image's own trailing low nibble.
        boolean reachesRightEdge = x + width >= getSourceImage().getWidth();
        // Byte column where the span starts; for example, x = 6 gives byte 3.
        int columnOffset = x / 2;
        // Byte offset of the first source row; for example, y = 2 in a 7-pixel-wide image gives 2
        // × 4 = 8.
        int rowOffset = y * bytesPerImageRow;
        int targetOffset = 0;
        int sourceOffset = columnOffset + rowOffset;
        for (int row = 0; row < height; row++) {
            // Two 4-bit pixels per byte: an odd-width span that stops before the right edge
            // keeps only the high nibble of its last byte.
            boolean maskLastByte = oddWidth && !reachesRightEdge;
            // Even widths, and odd widths that reach the right edge, end on a byte the span fully
            // owns, so that byte is copied as-is.
            if (!maskLastByte) {
                System.arraycopy(data, sourceOffset, target, targetOffset, bytesPerRow);
            } else {
                // Copies every byte except the last one, which the next line writes after masking.
                // When bytesPerRow is 1 (width 1), this copies zero bytes.
                System.arraycopy(data, sourceOffset, target, targetOffset, bytesPerRow + -1);
                // Masking with 240 (0xF0) keeps the span's final pixel in the high nibble and
                // clears the neighbour pixel that shares the byte. For example, a source byte 0x3A
                // is stored as 0x30.
                target[(targetOffset + bytesPerRow) + -1] = (byte) (data[(sourceOffset + bytesPerRow) + -1] & 240);
            }
            // Moves to the same column in the next image row, however wide the span is.
            sourceOffset += bytesPerImageRow;
            // Skips rowPadding bytes after each written row. Those bytes are left as they were in
            // target, so target must hold height × (bytesPerRow + rowPadding) bytes, less the
            // final row's padding.
            targetOffset += rowPadding + bytesPerRow;
        }
    }

    /**
     * Writes one index as a single byte. The cast keeps only the low 8 bits of the int, and how it
     * lands in the buffer (whole byte or nibble) is decided by the ByteStream it is given.
     */
    @Override
    protected void writeSample(int index, ByteStream writer) {
        writer.writeByte((byte) index);
    }

    /**
     * Builds the writer used for this buffer. It gets BlankValue, the same value decodeRow uses as
     * the span width, together with rowPadding so it can place row boundaries in the buffer.
     */
    @Override
    protected ByteStream createPixelWriter(byte[] buffer) {
        return new BitPackedWriter(this.BlankValue, this.rowPadding, buffer);
    }

    /**
     * Maps a packed color to a 4-bit index. Bits 24 to 31, which hold alpha in ARGB ints, are
     * ignored, so two colors that differ only there get the same index.
     */
    @Override
    protected int toPaletteIndex(int color) {
        // Each channel is masked to 0..255 before it is quantized, so quantizeLevel never sees a
        // negative value. For example, 0x00FF8040 splits into red 255, green 128 and blue 64.
        return lookupPaletteIndex((color >> 16) & 255, (color >> 8) & 255, (color >> 0) & 255);
    }

    /**
     * Red chooses the CUBE_S table, green the row within it, and blue the column. Continuing the
     * example, red 255, green 128 and blue 64 give levels 12, 5 and 1, and CUBE_ALL[12][5][1], the
     * second entry of TABLE_S13_ROW5, is 11. Pure black gives CUBE_ALL[0][0][0] = 0.
     */
    private int lookupPaletteIndex(int red, int green, int blue) {
        return CUBE_ALL[quantizeLevel(red)][quantizeLevel(green)][quantizeLevel(blue)];
    }

    /**
     * Returns the index of the last bound that is not greater than value. The result runs from 0
     * to 12 for inputs 0..255, matching the 13 entries along each axis of CUBE_ALL. For example,
     * 100 passes 0, 64, 80 and 96, stops at 112 (index 4), and returns 3.
     */
    private int quantizeLevel(int value) {
        for (int level = 0; level < LEVEL_BOUNDS.length; level++) {
            // Because the first bound is 0, a non-negative value never stops at level 0. The
            // smallest result is therefore 0 (for values below 64), and level - 1 never goes
            // negative for masked channels.
            if (value < LEVEL_BOUNDS[level]) {
                return level - 1;
            }
        }
        // Reached only for values of 240 and above, which all share the top level 12.
        return LEVEL_BOUNDS.length - 1;
    }

    /**
     * Lower edges of the 13 quantization levels. Level 0 covers the wide range 0..63, levels 1 to
     * 11 are each 16 values wide, and level 12 covers 240..255.
     */
    private static final int[] LEVEL_BOUNDS = {0, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240};
    /**
     * Each row table has 13 entries indexed by the blue level, and every entry is a palette index
     * from 0 to 15, so each fits in one nibble of the packed output.
     */
    private static final int[] TABLE_S1_ROW0 = {0, 4, 4, 4, 4, 4, 4, 4, 4, 12, 12, 12, 12};
    private static final int[] TABLE_S1_ROW1 = {2, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12, 12};
    private static final int[] TABLE_S1_ROW2 = {2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12};
    private static final int[] TABLE_S1_ROW3 = {2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12};
    private static final int[] TABLE_S1_ROW4 = {2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12};
    private static final int[] TABLE_S1_ROW5 = {2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14};
    private static final int[] TABLE_S1_ROW6 = {2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14};
    private static final int[] TABLE_S1_ROW7 = {2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14};
    private static final int[] TABLE_S1_ROW8 = {2, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14};
    private static final int[] TABLE_S1_ROW9 = {10, 10, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S1_ROW10 = {10, 10, 10, 6, 6, 6, 6, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S1_ROW11 = {10, 10, 10, 10, 6, 6, 14, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S1_ROW12 = {10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S2_ROW0 = {1, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12, 12};
    private static final int[] TABLE_S2_ROW1 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12, 12};
    private static final int[] TABLE_S2_ROW2 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12};
    private static final int[] TABLE_S2_ROW3 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12};
    private static final int[] TABLE_S2_ROW4 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
    private static final int[] TABLE_S2_ROW5 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14};
    private static final int[] TABLE_S2_ROW6 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14};
    private static final int[] TABLE_S2_ROW7 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14};
    private static final int[] TABLE_S2_ROW8 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14};
    private static final int[] TABLE_S2_ROW9 = {10, 10, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S2_ROW10 = {10, 10, 10, 7, 7, 7, 7, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S2_ROW11 = {10, 10, 10, 10, 7, 7, 14, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S2_ROW12 = {10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S3_ROW0 = {1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12};
    private static final int[] TABLE_S3_ROW1 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12};
    private static final int[] TABLE_S3_ROW2 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12};
    private static final int[] TABLE_S3_ROW3 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
    private static final int[] TABLE_S3_ROW4 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_S3_ROW5 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_S3_ROW6 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_S3_ROW7 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14};
    private static final int[] TABLE_S3_ROW8 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14};
    private static final int[] TABLE_S3_ROW9 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14};
    private static final int[] TABLE_S3_ROW10 = {10, 10, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14, 14};
    private static final int[] TABLE_S3_ROW11 = {10, 10, 10, 7, 7, 7, 7, 8, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S3_ROW12 = {10, 10, 10, 10, 7, 7, 8, 14, 14, 14, 14, 14, 14};
    private static final int[] TABLE_S4_ROW0 = {1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12};
    private static final int[] TABLE_S4_ROW1 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12};
    private static final int[] TABLE_S4_ROW2 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
    private static final int[] TABLE_S4_ROW3 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_S4_ROW4 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_S4_ROW5 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_S4_ROW6 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
    private static final int[] TABLE_S4_ROW7 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_S4_ROW8 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_S4_ROW9 = {3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S4_ROW10 = {3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14};
    private static final int[] TABLE_S4_ROW11 = {10, 10, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14, 14};
    private static final int[] TABLE_S4_ROW12 = {10, 10, 10, 7, 7, 8, 8, 8, 8, 8, 14, 14, 14};
    private static final int[] TABLE_S5_ROW0 = {1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12};
    private static final int[] TABLE_S5_ROW1 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
    private static final int[] TABLE_S5_ROW2 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_S5_ROW3 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_S5_ROW4 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_S5_ROW5 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
    private static final int[] TABLE_S5_ROW6 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_S5_ROW7 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_S5_ROW8 = {3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S5_ROW9 = {3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S5_ROW10 = {3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S5_ROW11 = {3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S5_ROW12 = {10, 10, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S6_ROW0 = {1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13};
    private static final int[] TABLE_S6_ROW1 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13};
    private static final int[] TABLE_S6_ROW2 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    private static final int[] TABLE_S6_ROW3 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_S6_ROW4 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
    private static final int[] TABLE_S6_ROW5 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_S6_ROW6 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_S6_ROW7 = {3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S6_ROW8 = {3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S6_ROW9 = {3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S6_ROW10 = {3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S6_ROW11 = {3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S6_ROW12 = {11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S7_ROW0 = {1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13};
    private static final int[] TABLE_S7_ROW1 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13};
    private static final int[] TABLE_S7_ROW2 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
    private static final int[] TABLE_S7_ROW3 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
    private static final int[] TABLE_S7_ROW4 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_S7_ROW5 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_S7_ROW6 = {3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S7_ROW7 = {3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S7_ROW8 = {3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S7_ROW9 = {3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S7_ROW10 = {3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S7_ROW11 = {11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S7_ROW12 = {11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S8_ROW0 = {1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13};
    private static final int[] TABLE_S8_ROW1 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13};
    private static final int[] TABLE_S8_ROW2 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13};
    private static final int[] TABLE_S8_ROW3 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    private static final int[] TABLE_S8_ROW4 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_S8_ROW5 = {3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S8_ROW6 = {3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S8_ROW7 = {3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S8_ROW8 = {3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S8_ROW9 = {3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S8_ROW10 = {11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S8_ROW11 = {11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S8_ROW12 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_S9_ROW0 = {1, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13};
    private static final int[] TABLE_S9_ROW1 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13};
    private static final int[] TABLE_S9_ROW2 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13};
    private static final int[] TABLE_S9_ROW3 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
    private static final int[] TABLE_S9_ROW4 = {3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S9_ROW5 = {3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S9_ROW6 = {3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S9_ROW7 = {3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S9_ROW8 = {3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S9_ROW9 = {11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S9_ROW10 = {11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S9_ROW11 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_S9_ROW12 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_S10_ROW0 = {9, 9, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S10_ROW1 = {9, 9, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S10_ROW2 = {3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13};
    private static final int[] TABLE_S10_ROW3 = {3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S10_ROW4 = {3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S10_ROW5 = {3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S10_ROW6 = {3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S10_ROW7 = {3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S10_ROW8 = {11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S10_ROW9 = {11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S10_ROW10 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_S10_ROW11 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_S10_ROW12 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] TABLE_S11_ROW0 = {9, 9, 9, 5, 5, 5, 5, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S11_ROW1 = {9, 9, 9, 7, 7, 7, 7, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S11_ROW2 = {9, 9, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13, 13};
    private static final int[] TABLE_S11_ROW3 = {3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13};
    private static final int[] TABLE_S11_ROW4 = {3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S11_ROW5 = {3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S11_ROW6 = {3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S11_ROW7 = {11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S11_ROW8 = {11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S11_ROW9 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_S11_ROW10 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_S11_ROW11 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] TABLE_S11_ROW12 = {11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
    private static final int[] TABLE_S12_ROW0 = {9, 9, 9, 9, 5, 5, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S12_ROW1 = {9, 9, 9, 9, 7, 7, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S12_ROW2 = {9, 9, 9, 7, 7, 7, 7, 8, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S12_ROW3 = {9, 9, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13, 13};
    private static final int[] TABLE_S12_ROW4 = {3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S12_ROW5 = {3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S12_ROW6 = {11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S12_ROW7 = {11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S12_ROW8 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_S12_ROW9 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_S12_ROW10 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] TABLE_S12_ROW11 = {11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
    private static final int[] TABLE_S12_ROW12 = {11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15};
    private static final int[] TABLE_S13_ROW0 = {9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S13_ROW1 = {9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S13_ROW2 = {9, 9, 9, 9, 7, 7, 8, 13, 13, 13, 13, 13, 13};
    private static final int[] TABLE_S13_ROW3 = {9, 9, 9, 7, 7, 8, 8, 8, 8, 8, 13, 13, 13};
    private static final int[] TABLE_S13_ROW4 = {9, 9, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S13_ROW5 = {11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S13_ROW6 = {11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] TABLE_S13_ROW7 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
    private static final int[] TABLE_S13_ROW8 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
    private static final int[] TABLE_S13_ROW9 = {11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
    private static final int[] TABLE_S13_ROW10 = {11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
    private static final int[] TABLE_S13_ROW11 = {11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15};
    private static final int[] TABLE_S13_ROW12 = {11, 11, 11, 11, 8, 8, 8, 15, 15, 15, 15, 15, 15};
    /**
     * Each CUBE_S table is a 13×13 grid indexed by green level and then blue level. CUBE_S1 is
     * used for red level 0, CUBE_S2 for red level 1, and so on up to CUBE_S13 for red level 12.
     */
    private static final int[][] CUBE_S1 = {TABLE_S1_ROW0, TABLE_S1_ROW1, TABLE_S1_ROW2, TABLE_S1_ROW3, TABLE_S1_ROW4, TABLE_S1_ROW5, TABLE_S1_ROW6, TABLE_S1_ROW7, TABLE_S1_ROW8, TABLE_S1_ROW9, TABLE_S1_ROW10, TABLE_S1_ROW11, TABLE_S1_ROW12};
    private static final int[][] CUBE_S2 = {TABLE_S2_ROW0, TABLE_S2_ROW1, TABLE_S2_ROW2, TABLE_S2_ROW3, TABLE_S2_ROW4, TABLE_S2_ROW5, TABLE_S2_ROW6, TABLE_S2_ROW7, TABLE_S2_ROW8, TABLE_S2_ROW9, TABLE_S2_ROW10, TABLE_S2_ROW11, TABLE_S2_ROW12};
    private static final int[][] CUBE_S3 = {TABLE_S3_ROW0, TABLE_S3_ROW1, TABLE_S3_ROW2, TABLE_S3_ROW3, TABLE_S3_ROW4, TABLE_S3_ROW5, TABLE_S3_ROW6, TABLE_S3_ROW7, TABLE_S3_ROW8, TABLE_S3_ROW9, TABLE_S3_ROW10, TABLE_S3_ROW11, TABLE_S3_ROW12};
    private static final int[][] CUBE_S4 = {TABLE_S4_ROW0, TABLE_S4_ROW1, TABLE_S4_ROW2, TABLE_S4_ROW3, TABLE_S4_ROW4, TABLE_S4_ROW5, TABLE_S4_ROW6, TABLE_S4_ROW7, TABLE_S4_ROW8, TABLE_S4_ROW9, TABLE_S4_ROW10, TABLE_S4_ROW11, TABLE_S4_ROW12};
    private static final int[][] CUBE_S5 = {TABLE_S5_ROW0, TABLE_S5_ROW1, TABLE_S5_ROW2, TABLE_S5_ROW3, TABLE_S5_ROW4, TABLE_S5_ROW5, TABLE_S5_ROW6, TABLE_S5_ROW7, TABLE_S5_ROW8, TABLE_S5_ROW9, TABLE_S5_ROW10, TABLE_S5_ROW11, TABLE_S5_ROW12};
    private static final int[][] CUBE_S6 = {TABLE_S6_ROW0, TABLE_S6_ROW1, TABLE_S6_ROW2, TABLE_S6_ROW3, TABLE_S6_ROW4, TABLE_S6_ROW5, TABLE_S6_ROW6, TABLE_S6_ROW7, TABLE_S6_ROW8, TABLE_S6_ROW9, TABLE_S6_ROW10, TABLE_S6_ROW11, TABLE_S6_ROW12};
    private static final int[][] CUBE_S7 = {TABLE_S7_ROW0, TABLE_S7_ROW1, TABLE_S7_ROW2, TABLE_S7_ROW3, TABLE_S7_ROW4, TABLE_S7_ROW5, TABLE_S7_ROW6, TABLE_S7_ROW7, TABLE_S7_ROW8, TABLE_S7_ROW9, TABLE_S7_ROW10, TABLE_S7_ROW11, TABLE_S7_ROW12};
    private static final int[][] CUBE_S8 = {TABLE_S8_ROW0, TABLE_S8_ROW1, TABLE_S8_ROW2, TABLE_S8_ROW3, TABLE_S8_ROW4, TABLE_S8_ROW5, TABLE_S8_ROW6, TABLE_S8_ROW7, TABLE_S8_ROW8, TABLE_S8_ROW9, TABLE_S8_ROW10, TABLE_S8_ROW11, TABLE_S8_ROW12};
    private static final int[][] CUBE_S9 = {TABLE_S9_ROW0, TABLE_S9_ROW1, TABLE_S9_ROW2, TABLE_S9_ROW3, TABLE_S9_ROW4, TABLE_S9_ROW5, TABLE_S9_ROW6, TABLE_S9_ROW7, TABLE_S9_ROW8, TABLE_S9_ROW9, TABLE_S9_ROW10, TABLE_S9_ROW11, TABLE_S9_ROW12};
    private static final int[][] CUBE_S10 = {TABLE_S10_ROW0, TABLE_S10_ROW1, TABLE_S10_ROW2, TABLE_S10_ROW3, TABLE_S10_ROW4, TABLE_S10_ROW5, TABLE_S10_ROW6, TABLE_S10_ROW7, TABLE_S10_ROW8, TABLE_S10_ROW9, TABLE_S10_ROW10, TABLE_S10_ROW11, TABLE_S10_ROW12};
    private static final int[][] CUBE_S11 = {TABLE_S11_ROW0, TABLE_S11_ROW1, TABLE_S11_ROW2, TABLE_S11_ROW3, TABLE_S11_ROW4, TABLE_S11_ROW5, TABLE_S11_ROW6, TABLE_S11_ROW7, TABLE_S11_ROW8, TABLE_S11_ROW9, TABLE_S11_ROW10, TABLE_S11_ROW11, TABLE_S11_ROW12};
    private static final int[][] CUBE_S12 = {TABLE_S12_ROW0, TABLE_S12_ROW1, TABLE_S12_ROW2, TABLE_S12_ROW3, TABLE_S12_ROW4, TABLE_S12_ROW5, TABLE_S12_ROW6, TABLE_S12_ROW7, TABLE_S12_ROW8, TABLE_S12_ROW9, TABLE_S12_ROW10, TABLE_S12_ROW11, TABLE_S12_ROW12};
    private static final int[][] CUBE_S13 = {TABLE_S13_ROW0, TABLE_S13_ROW1, TABLE_S13_ROW2, TABLE_S13_ROW3, TABLE_S13_ROW4, TABLE_S13_ROW5, TABLE_S13_ROW6, TABLE_S13_ROW7, TABLE_S13_ROW8, TABLE_S13_ROW9, TABLE_S13_ROW10, TABLE_S13_ROW11, TABLE_S13_ROW12};
    /**
     * Full lookup cube indexed [red level][green level][blue level], 13 along each axis. It is
     * built once when the class loads, shared by all instances, and never written by this class.
     */
    private static final int[][][] CUBE_ALL = {CUBE_S1, CUBE_S2, CUBE_S3, CUBE_S4, CUBE_S5, CUBE_S6, CUBE_S7, CUBE_S8, CUBE_S9, CUBE_S10, CUBE_S11, CUBE_S12, CUBE_S13};
}
