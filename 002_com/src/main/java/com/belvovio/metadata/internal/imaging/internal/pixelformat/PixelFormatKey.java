/*
 * Immutable lookup key made of color mode, compression method and bits count, used by the registry
 * to pick a loader. Two keys are equal only when all three fields match, and the hash packs them
 * into one int.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

/**
 * Pixel format key.
 */
public class PixelFormatKey {
    private final short colorMode;
    private final short compressionMethod;
    private final int bitsCount;

    /**
     * Initializes a new instance of the PixelFormatKey class.
     *
     * @param colorMode         The color mode.
     * @param compressionMethod The compression method.
     * @param bitsCount         The bits count.
     */
    public PixelFormatKey(short colorMode, short compressionMethod, int bitsCount) {
        this.colorMode = colorMode;
        this.compressionMethod = compressionMethod;
        this.bitsCount = bitsCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // A null argument fails this test, so comparing against null returns false.
        if (!(obj instanceof PixelFormatKey)) {
            return false;
        }

        PixelFormatKey other = (PixelFormatKey) obj;
        return other.colorMode == this.colorMode
                && other.compressionMethod == this.compressionMethod
                && other.bitsCount == this.bitsCount;
    }

    @Override
    public int hashCode() {
        // Keeps the low 2 bits of compression and low 4 bits of color mode, with bits count above
        // them: compression 1, color mode 3, bits 8 gives 1 | 12 | 512 = 525. Keys that differ
        // only in higher bits share a hash, and equals tells them apart.
        return (compressionMethod & 0x03)
                | ((colorMode & 0x0F) << 2)
                | (bitsCount << 6);
    }

    @Override
    public String toString() {
        return StringHelper.format("Color mode:{0} Compression method:{1} Bits count:{2}",
                new Object[]{Short.valueOf(this.colorMode), Short.valueOf(this.compressionMethod), Integer.valueOf(this.bitsCount)});
    }
}
