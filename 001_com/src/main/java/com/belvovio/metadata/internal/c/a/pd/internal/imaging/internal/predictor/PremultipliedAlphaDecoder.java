/*
 * Follows the same BitUnpacker-driven flow as ArgbUnpackDecoder and divides the color channels by
 * alpha before packing. convertRun pulls w pixels through unpack, takes each new pos from posRef,
 * and writes each result at outputIndex[0]. onRowStart and onPixelsReady only pass their calls on
 * to the unpacker.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitUnpacker;

/**
 * Reads pixels through a {@link BitUnpacker} (output order R, G, B, A) and un-premultiplies the
 * color channels: each becomes {@code C * 255 / A}, rounded and capped at 255.
 * When {@code A == 0}, the output pixel is fully transparent 0.
 */
public class PremultipliedAlphaDecoder extends PixelRowConverter {

    private final BitUnpacker unpacker;

    public PremultipliedAlphaDecoder(int bitsPerPixel, int w, int h, Rectangle2 borders, BitUnpacker unpacker) {
        super(bitsPerPixel, w, h, borders.Clone());
        this.unpacker = unpacker;
    }

    @Override
    protected void convertRun(Object outputBuffer, int[] outputIndex,
                              ByteStreamCollection imageBuffer, int pos, int y, int w) {
        int[] dst = ValueConverter.castTo(outputBuffer, int[].class);
        for (int i = 0; i < w; i++) {
            // A one-element array lets unpack return the advanced read position along with the
            // pixel bytes.
            int[] posRef = new int[]{pos};
            byte[] input = unpacker.unpack(imageBuffer, posRef);
            pos = posRef[0];
            byte alpha = input[3];
            // A zero alpha would mean dividing by zero, so such pixels become 0 whatever their
            // color bytes hold.
            if ((alpha & 0xFF) == 0) {
                dst[outputIndex[0]++] = 0;
            } else {
                // With A = 128 the factor is 1.9921875, so R = 64 gives 127.5 + 0.5 = 128.0, which
                // becomes 128.
                float factor = (float) (255.0 / (alpha & 0xFF));
                int r = ValueConverter.floatToInt((input[0] & 0xFF) * factor + 0.5f);
                int g = ValueConverter.floatToInt((input[1] & 0xFF) * factor + 0.5f);
                int b = ValueConverter.floatToInt((input[2] & 0xFF) * factor + 0.5f);
                // Color bytes larger than alpha push the result past 255: R = 200 with A = 100
                // gives 510.5, which is held to 255 here.
                if (r > 0xFF) r = 0xFF;
                if (g > 0xFF) g = 0xFF;
                if (b > 0xFF) b = 0xFF;
                dst[outputIndex[0]++] = ((alpha & 0xFF) << 24) | (r << 16) | (g << 8) | b;
            }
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
