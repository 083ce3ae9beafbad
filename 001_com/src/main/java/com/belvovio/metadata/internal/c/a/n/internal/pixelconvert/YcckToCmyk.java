/*
 * Converts three-byte YCbCr pixels to four-byte CMYK in two stages. Chroma tables built once by
 * buildTables, together with bytes looked up in the segment from SampleTables, give red, green and
 * blue; these are then split into black and three rescaled inks with floating point, each ink
 * written as its complement. The tables and segment are fixed after construction, and each pixel
 * is converted on its own.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.imaging.shared.core.internal.bitops.BlockMath;
import com.belvovio.metadata.internal.imaging.shared.core.internal.buffers.ByteArraySegment;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.imaging.shared.core.internal.tables.SampleTables;

public class YcckToCmyk extends PixelConverter {
    private static final int shift = 16;
    private static final int half = 32768;
    /**
     * Byte segment fetched once from SampleTables; each lookup adds its offset to a computed
     * position.
     */
    private final ByteArraySegment lookupSource;
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;

    public YcckToCmyk(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
        this.lookupSource = SampleTables.getRangeLimit();
        this.buildTables();
    }

    private static int toFixed16(double value) {
        return (int)(value * 65536.0 + 0.5);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        // Walks each of the rows in 3-byte steps over width pixels, from the given offsets.
        for (int row = 0; row < rows; row++) {
        int destIndex = destOffset + destStride * row;
        int srcIndex = srcOffset + sourceLineSize * row;
        for (int end = srcIndex + width * 3; srcIndex < end; ) {
            // The mask comes before the short cast, so each value stays 0..255 and can index the
            // 256-entry tables.
            int luma = (short)(src[srcIndex] & 255);
            int cb = (short)(src[srcIndex + 1] & 255);
            int cr = (short)(src[srcIndex + 2] & 255);
            // The lookup position is the segment offset plus luma plus the rounded Cr term; for Cr
            // 128 the term is 0, so red is the byte at luma's position.
            int red = this.lookupSource.getArray()[this.lookupSource.getOffset() + luma + this.crToRed[cr]] & 255;
            // The two green terms are still in 16.16, so they are summed, bringing in cbToGreen's
            // rounding half, and shifted once.
            int green = this.lookupSource.getArray()[this.lookupSource.getOffset() + luma + BlockMath.shiftRight(this.crToGreen[cr] + this.cbToGreen[cb], 16)] & 255;
            // cbToBlue[255] is 225, so Cb 255 moves the lookup 225 bytes past luma's position.
            int blue = this.lookupSource.getArray()[this.lookupSource.getOffset() + luma + this.cbToBlue[cb]] & 255;
            // red, green and blue are 0..255 here, so they are scaled to 0..1 levels first.
            double cyanLevel = 1.0 - red / 255.0;
            double magentaLevel = 1.0 - green / 255.0;
            double yellowLevel = 1.0 - blue / 255.0;
            // Black takes the smallest of 1.0, cyanLevel, magentaLevel and yellowLevel.
            double black = MathUtils.min(MathUtils.min(MathUtils.min(1.0, cyanLevel), magentaLevel), yellowLevel);
            double cyan = cyanLevel;
            double magenta = magentaLevel;
            double yellow = yellowLevel;
            double cyanOut = 0.0;
            double magentaOut = 0.0;
            double yellowOut = 0.0;
            // Near-full black: cyan, magenta and yellow drop to zero
            if (MathUtils.abs(black - 1.0) < 0.001) {
                // Red, green and blue all 0 give every level 1.0 and black 1.0, so the output is
                // 0, 0, 0, 255.
                cyanOut = magentaOut = yellowOut = 0;
            } else {
                // Each ink is stretched by 1 - black and then complemented; red 255 with green and
                // blue 0 gives levels 0, 1, 1 and black 0, so the output is 255, 0, 0, 0.
                cyanOut = 1.0 - (cyan - black) / (1.0 - black);
                magentaOut = 1.0 - (magenta - black) / (1.0 - black);
                yellowOut = 1.0 - (yellow - black) / (1.0 - black);
            }
            // Clamped to 0..255 and truncated by the byte cast; red, green and blue all 255 give
            // levels 0 and black 0, so the output is 255, 255, 255, 0.
            dest[destIndex++] = (byte)MathUtils.max(MathUtils.min(255.0 * cyanOut, 255.0), 0.0);
            dest[destIndex++] = (byte)MathUtils.max(MathUtils.min(255.0 * magentaOut, 255.0), 0.0);
            dest[destIndex++] = (byte)MathUtils.max(MathUtils.min(255.0 * yellowOut, 255.0), 0.0);
            dest[destIndex++] = (byte)MathUtils.max(MathUtils.min(255.0 * black, 255.0), 0.0);
            srcIndex += 3;
        }
        }
    }

    /**
     * Fills all 256 entries with chroma = index - 128; red and blue terms are rounded to whole
     * levels, green terms stay in 16.16 fixed point.
     */
    private void buildTables() {
        this.crToRed = new int[256];
        this.cbToBlue = new int[256];
        this.crToGreen = new int[256];
        this.cbToGreen = new int[256];
        int index = 0;
        int chroma = -128;
        while (index < 256) {
            // At index 128 chroma is 0, so crToRed and cbToBlue are (0 + 32768) >> 16 = 0 and
            // neutral chroma adds nothing to luma.
            this.crToRed[index] = BlockMath.shiftRight(YcckToCmyk.toFixed16(1.402) * chroma + 32768, 16);
            this.cbToBlue[index] = BlockMath.shiftRight(YcckToCmyk.toFixed16(1.772) * chroma + 32768, 16);
            this.crToGreen[index] = -YcckToCmyk.toFixed16(0.71414) * chroma;
            // cbToGreen alone carries 32768, so the green sum in convertRow is rounded once.
            this.cbToGreen[index] = -YcckToCmyk.toFixed16(0.34414) * chroma + 32768;
            ++index;
            ++chroma;
        }
    }
}
