/*
 * Decodes 8-bit RGB where each stored byte is a difference from the previous pixel's channel,
 * writing opaque ARGB ints. The running red, green and blue sit in fields, so fillPixels and
 * copyRun, which do the same arithmetic but with copyRun writing nothing, carry the sums across
 * calls; onRowStart zeroes them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgb24DeltaReader extends PackedPixelReader {
    private final int bytesPerPixel;

    /**
     * Last decoded channel values, kept between calls.
     */
    private byte prevRed;
    private byte prevGreen;
    private byte prevBlue;

    public Rgb24DeltaReader(int bitsPerPixel, int width, int height, Rectangle2 region) {
        super(bitsPerPixel, width, height, region.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        int[] out = ObjectConverter.coerceTo(row, int[].class);
        int r = this.prevRed & 0xFF;
        int g = this.prevGreen & 0xFF;
        int b = this.prevBlue & 0xFF;
        int step = this.bytesPerPixel;
        int cur = off;

        for (int i = 0; i < n; i++) {
            int dr = src.readByte(cur) & 0xFF;
            int dg = src.readByte(cur + 1) & 0xFF;
            int db = src.readByte(cur + 2) & 0xFF;

            // Sums wrap modulo 256: a previous red of 250 plus a stored 10 gives 4.
            r = (byte) ((dr + r) & 0xFF) & 0xFF;
            g = (byte) ((dg + g) & 0xFF) & 0xFF;
            b = (byte) ((db + b) & 0xFF) & 0xFF;

            int v = 0xFF000000;
            v |= (r & 0xFF) << 16;
            v |= (g & 0xFF) << 8;
            v |= (b & 0xFF);
            out[pos[0]++] = v;

            // The step is bitsPerPixel / 8, so with 32 bits per pixel the fourth byte of each
            // pixel is skipped.
            cur += step;
        }

        this.prevRed = (byte) r;
        this.prevGreen = (byte) g;
        this.prevBlue = (byte) b;
    }

    @Override
    protected void copyRun(ByteSource src, int off, int bitOff, int n) {
        int r = this.prevRed & 0xFF;
        int g = this.prevGreen & 0xFF;
        int b = this.prevBlue & 0xFF;
        int step = this.bytesPerPixel;
        int cur = off;

        for (int i = 0; i < n; i++) {
            int dr = src.readByte(cur) & 0xFF;
            int dg = src.readByte(cur + 1) & 0xFF;
            int db = src.readByte(cur + 2) & 0xFF;

            // Same accumulation as fillPixels, so a skipped span leaves the running values where
            // decoding it would have.
            r = (byte) ((dr + r) & 0xFF) & 0xFF;
            g = (byte) ((dg + g) & 0xFF) & 0xFF;
            b = (byte) ((db + b) & 0xFF) & 0xFF;

            cur += step;
        }

        this.prevRed = (byte) r;
        this.prevGreen = (byte) g;
        this.prevBlue = (byte) b;
    }

    @Override
    protected void onRowStart() {
        this.prevRed = 0;
        this.prevGreen = 0;
        this.prevBlue = 0;
    }
}
