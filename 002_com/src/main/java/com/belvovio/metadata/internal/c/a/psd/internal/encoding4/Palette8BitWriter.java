/*
 * Converts pixels to 8-bit palette indices, one byte each, chosen as the palette's nearest color.
 * When the header's compression is 1, it instead run-length encodes the indices and passes the
 * result to setRawData, leaving data unchanged.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding4;

import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.GrowableByteArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.BmpHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.PaletteImageEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.RowSpan;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public class Palette8BitWriter extends PaletteImageEncoder {
    public Palette8BitWriter(BmpHeader header, RandomAccessStream stream, ColorPalette palette) {
        super(header, stream, palette);
    }

    @Override
    protected void encodeRows(byte[] data, int[] pixels, StreamReader reader, RowSpan span) {
        int h = reader.getHeight();
        int w = reader.getWidth();

        // n walks pixels without a break, while index restarts at each row's stride offset, so row
        // padding bytes in data keep their old values.
        int n = 0;

        if ((int) getHeader().getCompression() == 1) {
            encodeRle(pixels, h, w);
        } else {
            for (int y = 0; y < h; y++) {
                int index = span.getStride() * y;
                for (int x = 0; x < w; x++)
                    data[index++] = (byte)getPalette().getNearestColorIndex(pixels[n++]);
            }
        }
    }

    /**
     * Each row opens a run with its first pixel, so each row reads at least one pixel even when w
     * is 0. Runs are flushed as (count, index) pairs capped at 255, and each row closes with its
     * last run and a 0,0 end-of-line pair.
     */
    private void encodeRle(int[] pixels, int h, int w) {
        int index = 0;
        int total = 0;
        GrowableByteArray result = new GrowableByteArray(w);

        for (int y = 0; y < h; y++) {
            byte diff = (byte)getPalette().getNearestColorIndex(pixels[index++]);
            int count = 1;
            GrowableByteArray buffer = new GrowableByteArray(w);

            for (int x = 1; x < w; x++) {
                byte b = (byte)getPalette().getNearestColorIndex(pixels[index++]);

                // For example, indices 5,5,5,7 give the pair 3,5, then 1,7, then 0,0.
                if (b == diff && (count < 255)) {
                    count++;
                } else {
                    buffer.add((byte)count);
                    buffer.add(diff);
                    total += 2;
                    count = 1;
                    diff = b;
                }
            }
            total += 4;
            buffer.add((byte) count);
            buffer.add(diff);
            buffer.add((byte) 0);
            buffer.add((byte) 0);

            // Prepending each finished row reverses row order, so the first pixel row ends up just
            // before the end-of-bitmap marker.
            result.insert(0, buffer.toArray());
        }
        // end-of-bitmap marker
        byte[] values = {0, 1};
        result.append(values);
        setRawData(result.toArray());
    }
}
