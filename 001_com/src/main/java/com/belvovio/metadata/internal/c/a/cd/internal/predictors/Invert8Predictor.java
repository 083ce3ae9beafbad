/*
 * Replaces each byte of every pixel in place with 255 minus its value, so 0x1F becomes 0xE0. No
 * state carries between calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.predictors;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
 * Inverts 8-bit sample data in place.
 * <p>
 * Subtracts each byte from 255 (0xFF).
 */
public class Invert8Predictor extends PackedPixelProcessor {

    private final int bytesPerRow;

    public Invert8Predictor(int segmentHeight, int segmentWidth, int packedSize, Rectangle unpackedRect) {
        super(segmentHeight, segmentWidth, packedSize, unpackedRect.Clone());
        // The first constructor argument divided by 8 gives the bytes per pixel: 24 gives 3.
        bytesPerRow = segmentHeight / 8;
    }

    @Override
    protected void processPixels(int[] unpackedOffset, ArrayHolder packed, int packedOffset,
                          int packedIndex, int pixelCount) {
        for (int i = 0; i < pixelCount; i++) {
            for (int j = 0; j < bytesPerRow; j++) {
                packed.set(packedOffset + j, (byte) (255 - (packed.get(packedOffset + j) & 0xff)));
            }
            packedOffset += bytesPerRow;
        }
        // Nothing is written elsewhere, so the output counter is only advanced.
        unpackedOffset[0] += pixelCount;
    }
}
