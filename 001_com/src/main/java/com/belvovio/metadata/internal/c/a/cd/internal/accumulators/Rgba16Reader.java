/*
 * Reads four 16-bit samples per pixel in either byte order and packs them into one long each, with
 * the fourth sample in the top 16 bits. It keeps no state between calls, so each segment converts
 * independently and no row or skip hooks are overridden.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
 * Converts packed pixels of four 16-bit samples to {@code long[]} pixel arrays.
 * <p>
 * The fourth sample goes to the top 16 bits of the {@code long}, followed by
 * the first, second and third samples.
 * <p>
 * Subclass of {@link ScanlineConverter}.
 */
public class Rgba16Reader extends ScanlineConverter {

    /**
     * The byte stride per pixel; only its first eight bytes are read.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgba16Reader(int segmentHeight, int segmentWidth, int packedSize,
            Rectangle unpackedRect, int byteOrder) {
        super(segmentHeight, segmentWidth, packedSize, unpackedRect.Clone());
        // A 64-bit pixel gives 8 bytes per step.
        bytesPerPixel = packedSize / 8;
        // 18761 (0x4949) selects little-endian order; any other value reads big-endian.
        littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertPixels(Object unpacked, int[] unpackedOffset, ArrayHolder packed,
            int packedOffset, int packedIndex, int pixelCount) {
        long[] dest = TypeConverter.checkedCast(unpacked, long[].class);
        boolean le = littleEndian;

        for (int i = 0; i < pixelCount; ++i) {
            int v1, v2, v3, v4;
            // In little-endian order the second byte of each pair is the high byte.
            if (le) {
                v1 = (packed.get(packedOffset + 1) & 0xff) << 8 | (packed.get(packedOffset) & 0xff);
                v2 = (packed.get(packedOffset + 3) & 0xff) << 8 | (packed.get(packedOffset + 2) & 0xff);
                v3 = (packed.get(packedOffset + 5) & 0xff) << 8 | (packed.get(packedOffset + 4) & 0xff);
                v4 = (packed.get(packedOffset + 7) & 0xff) << 8 | (packed.get(packedOffset + 6) & 0xff);
            } else {
                v1 = (packed.get(packedOffset) & 0xff) << 8 | (packed.get(packedOffset + 1) & 0xff);
                v2 = (packed.get(packedOffset + 2) & 0xff) << 8 | (packed.get(packedOffset + 3) & 0xff);
                v3 = (packed.get(packedOffset + 4) & 0xff) << 8 | (packed.get(packedOffset + 5) & 0xff);
                v4 = (packed.get(packedOffset + 6) & 0xff) << 8 | (packed.get(packedOffset + 7) & 0xff);
            }
            // Samples 0x1111, 0x2222, 0x3333 and 0x4444 pack to 0x4444111122223333. The long casts
            // keep the 48- and 32-bit shifts from wrapping.
            dest[unpackedOffset[0]++] = (long) v4 << 48 | (long) v1 << 32 | (long) v2 << 16 | v3;
            packedOffset += bytesPerPixel;
        }
    }
}
