/*
 * Turns pixels produced by a PaletteDecoder into packed 32-bit ARGB ints. fillPixels asks the
 * decoder for one RGBA byte group per pixel and writes it at out[pos[0]]; onRowStart resets the
 * decoder, and copyRun passes a skipped span to decoder.decodeRun.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.internal.reading.PaletteDecoder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ArgbCallbackReader extends PackedPixelReader {
    private final PaletteDecoder decoder;

    public ArgbCallbackReader(int bitsPerPixel, int width, int height, Rectangle2 region, PaletteDecoder decoder) {
        super(bitsPerPixel, width, height, region.copy());
        this.decoder = decoder;
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        int[] out = ObjectConverter.coerceTo(row, int[].class);
        // One-element holder for the read position, passed to decode so the decoder can move it;
        // this loop never advances it and ignores bitOff.
        int[] cursor = new int[]{off};

        for (int i = 0; i < n; i++) {
            byte[] rgba = this.decoder.decode(src, cursor);
            int v = 0;
            // rgba[3] becomes alpha, so a decoded 0x10 0x20 0x30 0x40 packs to 0x40102030.
            v |= (rgba[3] & 0xFF) << 24;
            v |= (rgba[0] & 0xFF) << 16;
            v |= (rgba[1] & 0xFF) << 8;
            v |= (rgba[2] & 0xFF);
            out[pos[0]++] = v;
        }
    }

    @Override
    protected void onRowStart() {
        this.decoder.reset();
    }

    @Override
    protected void copyRun(ByteSource src, int off, int bitOff, int n) {
        this.decoder.decodeRun(src, off, bitOff, n);
    }
}
