/*
 * Packs pixels into 4-bit palette indices, two per byte with the high nibble first. When the
 * header's compression is 2, it builds run-length data instead and hands it to setRawData. Both
 * paths pick each index as the palette's nearest color and OR it into the byte already in data at
 * that spot. The RLE path only reads data and never writes it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding4;

import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.GrowableByteArray;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.BmpHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.PaletteImageEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.RowSpan;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public class Palette4BitWriter extends PaletteImageEncoder {
    public Palette4BitWriter(BmpHeader header, RandomAccessStream stream, ColorPalette palette) {
        super(header, stream, palette);
    }

    @Override
    protected void encodeRows(byte[] data, int[] pixels, StreamReader reader, RowSpan span) {
        int height = reader.getHeight();
        int width = reader.getWidth();

        if ((int) getHeader().getCompression() == 2) {
            encodeRle(data, pixels, span.getRleSpan(), height, width);
        } else {
            for (int y = 0; y < height; y++) {
                int x = width * y;
                int index = span.getStride() * y;

                int bitOffset = span.getBitOffset();
                int count = width;
                while (count > 0) {
                    // (8-bitOffset)/4 is 2 at offset 0 and 1 at offset 4, so a row that starts
                    // mid-byte fills only the low nibble of its first byte.
                    int num1 = MathUtil.min(count, (8 - bitOffset) / 4);
                    byte num = data[index];

                    for (int i = 0; i < num1; i++) {
                        int c = getPalette().getNearestColorIndex(pixels[x++]) & 0b1111;
                        // At bitOffset 0 the index is shifted left by 4 into the high nibble; at
                        // offset 4 it is shifted by 0.
                        num = (byte) (c << (4 - bitOffset) | num);
                        bitOffset += 4;
                    }
                    count -= num1;
                    data[index++] = num;
                    bitOffset = 0;
                }
            }
        }
    }

    /**
     * Runs count pixels, each packed byte adding the pixels it holds. Each row's runs become
     * (count, byte) pairs in buffer, closed by an end-of-line pair. Rows are then prepended to
     * result, so the last row comes first.
     */
    private void encodeRle(byte[] data, int[] pixels, RowSpan span, int h, int w) {
        int total = 0;
        GrowableByteArray result = new GrowableByteArray();

        for (int y = 0; y < h; y++) {
            int index = w * y;
            int offset = span.getStride() * y;

            int bitOffset = span.getBitOffset();
            int remaining = w;
            // diff is replaced by the first packed byte on the first pass, since remaining equals
            // w only then.
            byte diff = (byte)0;
            int count = 0;

            GrowableByteArray buffer = new GrowableByteArray();
            int num1 = 0;
            while (remaining > 0) {
                int num2 = MathUtil.min(remaining, (8 - bitOffset) / 4);
                byte b = data[offset];

                for (int i = 0; i < num2; i++) {
                    int c = getPalette().getNearestColorIndex(pixels[index++]) & 0b1111;
                    b = (byte) (b | (byte) (c << 4 - bitOffset) & 0xFF);
                    bitOffset += 4;
                }
                if (remaining == w)
                    diff = b;
                remaining -= num2;
                // Equal bytes extend the run by the pixels they hold, and runs stop growing past 127.
                if (b == diff && count < 127) {
                    count += num2;
                } else {
                    // Flushes the finished run as a count and byte pair; num1 tracks how many
                    // pixels of this row have been flushed so far.
                    buffer.append(new byte[] { (byte) count, diff });
                    num1 += count;
                    total += 2;
                    count = num2;
                    diff = b;
                }
                bitOffset = 0;
            }
            total += 4;
            // If the flushed pixels do not yet cover the row, the pending run is written before
            // the 0,0 end-of-line pair. For example, w=4 in one color at bitOffset 0 gives two
            // equal bytes and count 4 with num1 0, so the output is 4,b,0,0.
            if (num1 != w) {
                buffer.append(new byte[] { (byte) count, diff, 0, 0 });
            } else {
                buffer.append(new byte[] { 0, 0 });

            }
            // Inserting at 0 reverses row order, so the last pixel row's bytes lead the output.
            result.insert(0, buffer.toArray());
        }
        // end-of-bitmap marker
        result.append(new byte[] { 0, 1 });
        // The encoded stream goes out only through setRawData.
        setRawData(result.toArray());
    }
}
