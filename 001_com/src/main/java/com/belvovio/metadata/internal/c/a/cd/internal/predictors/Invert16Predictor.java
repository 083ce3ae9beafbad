/*
 * Inverts 16-bit samples in place as 65535 minus the value, reading and writing each pair in the
 * chosen byte order. Each pixel step covers samplesPerRow samples and then advances bytesPerRow
 * bytes. No state is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.predictors;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
 * Inverts 16-bit sample data in place.
 * <p>
 * Subtracts each 16-bit sample from 65535. Endianness is handled via the
 * {@code byteOrder} parameter.
 */
public class Invert16Predictor extends PackedPixelProcessor {

    private final int bytesPerRow;
    private final int samplesPerRow;
    private final boolean littleEndian;

    public Invert16Predictor(int segmentHeight, int segmentWidth, int packedSize,
            Rectangle unpackedRect, int byteOrder) {
        super(segmentHeight, segmentWidth, packedSize, unpackedRect.Clone());
        // The first constructor argument divided by 8 is the byte step per pixel: 48 gives 6
        // bytes, which holds 3 samples.
        bytesPerRow = segmentHeight / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        littleEndian = byteOrder == 18761;
        samplesPerRow = bytesPerRow / 2;
    }

    @Override
    protected void processPixels(int[] unpackedIndex, ArrayHolder packed, int packedOffset,
                            int packedIndex, int pixelCount) {
        if (littleEndian) {
            for (int i = 0; i < pixelCount; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    // Little-endian bytes 0x34, 0x12 read as 0x1234, invert to 0xEDCB and are
                    // written back as 0xCB, 0xED.
                    int value = 0xffff - (
                            (packed.get(packedOffset + 2 * j + 1) & 0xff) << 8
                            | (packed.get(packedOffset + 2 * j) & 0xff));
                    packed.set(packedOffset + 2 * j + 1, (byte) ((value & 0xffff) >> 8));
                    packed.set(packedOffset + 2 * j, (byte) (value & 0xffff & 0xff));
                }
                packedOffset += bytesPerRow;
            }
        } else {
            for (int i = 0; i < pixelCount; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    int value = 0xffff - (
                            (packed.get(packedOffset + 2 * j) & 0xff) << 8
                            | (packed.get(packedOffset + 2 * j + 1) & 0xff));
                    // Big-endian order stores the high byte first.
                    packed.set(packedOffset + 2 * j, (byte) ((value & 0xffff) >> 8));
                    packed.set(packedOffset + 2 * j + 1, (byte) (value & 0xffff & 0xff));
                }
                packedOffset += bytesPerRow;
            }
        }
        // The data is changed in place, so the output counter is only advanced.
        unpackedIndex[0] += pixelCount;
    }
}
