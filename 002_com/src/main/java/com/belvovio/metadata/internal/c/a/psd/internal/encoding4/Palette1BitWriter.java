/*
 * Packs pixels into 1-bit palette indices, eight per byte starting at the most significant bit.
 * Each index is the palette's nearest color. Each output row starts stride bytes further on, and
 * only the first byte of a row honours span.getBitOffset(). Bits are OR-ed into the bytes already
 * in data, so those bit positions must start cleared.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding4;

import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.BmpHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.PaletteImageEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.RowSpan;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public class Palette1BitWriter extends PaletteImageEncoder {
    public Palette1BitWriter(BmpHeader header, RandomAccessStream stream, ColorPalette palette) {
        super(header, stream, palette);
    }

    @Override
    protected void encodeRows(byte[] data, int[] pixels, StreamReader reader, RowSpan span) {
        int height = reader.getHeight();
        int width = reader.getWidth();
        for (int y = 0; y < height; y++) {
            int x = width * y;
            int index = span.getStride() * y;

            int bitOffset = span.getBitOffset();
            int count = width;
            while (count > 0) {
                // The first byte takes 8-bitOffset pixels; for example, an offset of 3 and a width
                // of 10 give 5 pixels, then 5.
                int bitPerColor = MathUtil.min(count, 8 - bitOffset);
                byte num = data[index];

                for (int i = 0; i < bitPerColor; i++) {
                    // & 1 keeps only the low bit, so odd palette indices become 1 and even ones 0.
                    int ind = getPalette().getNearestColorIndex(pixels[x++]) & 1;
                    num = (byte) (num | (byte) (ind << 7 - bitOffset));
                    bitOffset++;
                }
                count -= bitPerColor;
                data[index++] = num;
                // Every later byte of the row starts at bit 7.
                bitOffset = 0;
            }
        }
    }
}
