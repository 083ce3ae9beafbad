/*
 * Pixel bytes come from a BitUnpacker instead of fixed offsets. convertRun asks it for one pixel
 * at a time and follows the read position it reports back. onRowStart resets the unpacker and
 * onPixelsReady forwards its arguments unchanged, so any row state the unpacker keeps is driven by
 * these two hooks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitUnpacker;

/**
 * Reads pixels through a {@link BitUnpacker} (output order R, G, B, A)
 * and outputs 32-bit ARGB pixels as {@code (A << 24) | (R << 16) | (G << 8) | B}.
 */
public class ArgbUnpackDecoder extends PixelRowConverter {

    /**
     * The same instance serves every row; its internal state changes with each unpack, reset and
     * onPixelsReady call.
     */
    private final BitUnpacker unpacker;

    public ArgbUnpackDecoder(int bitsPerPixel, int width, int height, Rectangle2 borders, BitUnpacker unpacker) {
        super(bitsPerPixel, width, height, borders.Clone());
        this.unpacker = unpacker;
    }

    @Override
    protected void convertRun(Object outputBuffer, int[] outputIndex, ByteStreamCollection inputStream, int inputPos, int y, int pixelCount) {
        int[] dst = ValueConverter.castTo(outputBuffer, int[].class);
        for (int i = 0; i < pixelCount; i++) {
            // unpack reports how far it read through posRef[0], because the bytes per pixel are
            // decided by the unpacker; copying that value back moves inputPos to the next pixel.
            int[] posRef = new int[]{inputPos};
            byte[] input = unpacker.unpack(inputStream, posRef);
            inputPos = posRef[0];
            // The unpacked array must hold at least four bytes in R, G, B, A order; alpha comes
            // from index 3.
            int a = input[3] & 0xFF;
            int r = input[0] & 0xFF;
            int g = input[1] & 0xFF;
            int b = input[2] & 0xFF;
            dst[outputIndex[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    @Override
    protected void onRowStart() {
        unpacker.reset();
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection pixelData, int offset, int y, int w) {
        unpacker.onPixelsReady(pixelData, offset, y, w);
    }
}
