/*
 * Turns pixels produced by a PaletteDecoder into opaque packed ARGB ints, reading R, G, B from
 * each decoded byte group. onRowStart resets the decoder and copyRun lets it consume a skipped
 * span through decodeRun.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.internal.reading.PaletteDecoder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class CallbackRgbReader extends PackedPixelReader {
    private final PaletteDecoder decoder;

    public CallbackRgbReader(int bitsPerPixel, int width, int height, Rectangle2 region, PaletteDecoder decoder) {
        super(bitsPerPixel, width, height, region.copy());
        this.decoder = decoder;
    }

    @Override
    protected void fillPixels(Object row, int[] pos, ByteSource src, int off, int bitOff, int n) {
        int[] out = ObjectConverter.coerceTo(row, int[].class);
        // One-element holder passed to decode so the decoder can move the read position; this loop
        // never advances it.
        int[] cursor = new int[]{off};

        for (int i = 0; i < n; i++) {
            byte[] rgb = this.decoder.decode(src, cursor);
            // Alpha is fixed at 0xFF, so decoded bytes 0x10 0x20 0x30 give 0xFF102030.
            int v = 0xFF000000;
            v |= (rgb[0] & 0xFF) << 16;
            v |= (rgb[1] & 0xFF) << 8;
            v |= (rgb[2] & 0xFF);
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
