package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Un-premultiplies a packed RGB-with-alpha stream (byte 0 = R, 1 = G, 2 = B, 3 = A,
 * with R/G/B scaled by alpha) into 32-bit ARGB pixels, dividing out the alpha.
 * <p>
 * {@code C = C * 255 / A}, rounded and capped at 255; a zero alpha gives a transparent 0 pixel.
 */
public class DeltaRowDecoder extends PixelRowConverter {

    protected final int bytesPerPixel;

    public DeltaRowDecoder(int bitsPerPixel, int width, int height, Rectangle2 borders) {
        super(bitsPerPixel, width, height, borders.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertRun(Object outputBuffer, int[] outputIndex, ByteStreamCollection inputStream, int inputPos, int y, int pixelCount) {
        int[] dst = ValueConverter.castTo(outputBuffer, int[].class);
        for (int i = 0; i < pixelCount; i++) {
            byte alpha = inputStream.readByte(inputPos + 3);
            // A zero alpha gives a fully transparent 0 pixel and avoids a division by zero.
            if ((alpha & 0xFF) == 0) {
                dst[outputIndex[0]++] = 0;
            } else {
                // The scaling uses double precision here; for example alpha 255 gives a factor of
                // 1, so the colors are unchanged.
                double factor = 255.0 / (alpha & 0xFF);
                int r = ValueConverter.doubleToInt((inputStream.readByte(inputPos) & 0xFF) * factor + 0.5);
                int g = ValueConverter.doubleToInt((inputStream.readByte(inputPos + 1) & 0xFF) * factor + 0.5);
                int b = ValueConverter.doubleToInt((inputStream.readByte(inputPos + 2) & 0xFF) * factor + 0.5);
                // A stored color larger than alpha would scale past 255, so each channel is capped
                // before packing.
                if (r > 0xFF) r = 0xFF;
                if (g > 0xFF) g = 0xFF;
                if (b > 0xFF) b = 0xFF;
                dst[outputIndex[0]++] = ((alpha & 0xFF) << 24) | (r << 16) | (g << 8) | b;
            }
            inputPos += bytesPerPixel;
        }
    }
}
