/*
 * Immutable value key that combines a color mode, a compression method and a bits count, and is
 * used to pick the codec for a raster. Two keys are equal when all three fields match, and the
 * hash packs the same fields, so equal keys hash alike.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;

public class ColorKey {
    public ColorKey(short colorMode, short compressionMethod, int bitsCount) {
        this.colorMode = colorMode;
        this.compressionMethod = compressionMethod;
        this.bitsCount = bitsCount;
    }

    private final short colorMode;

    public short getColorMode() {
        return this.colorMode;
    }

    private final short compressionMethod;

    public short getCompressionMethod() {
        return this.compressionMethod;
    }

    private final int bitsCount;

    public int getBitsCount() {
        return this.bitsCount;
    }

    /**
     * Static comparison that tolerates nulls. The same reference gives true; when both keys pass
     * the tryCast check, all three fields are compared; otherwise the result is true only when
     * both fail the check.
     */
    public static boolean isEqualKey(ColorKey a, ColorKey b) {
        boolean result;
        if (ObjectUtils.referenceEquals(a, b)) {
            result = true;
        } else if ((TypeCast.tryCast(a, Object.class) != null) && (TypeCast.tryCast(b, Object.class) != null)) {
            result = (a.colorMode == b.colorMode) && (a.compressionMethod == b.compressionMethod) && (a.bitsCount == b.bitsCount);
        } else {
            result = (TypeCast.tryCast(a, Object.class) == null) && (TypeCast.tryCast(b, Object.class) == null);
        }
        return result;
    }

    public static boolean isNotEqualKey(ColorKey a, ColorKey b) {
        return !isEqualKey(a, b);
    }

    @Override
    public boolean equals(Object obj) {
        ColorKey result = TypeCast.tryCast(obj, ColorKey.class);
        return (result != null) && (result.colorMode == this.colorMode) && (result.compressionMethod == this.compressionMethod) && (result.bitsCount == this.bitsCount);
    }

    @Override
    public int hashCode() {
        // Packs the low 2 bits of compressionMethod, the low 4 bits of colorMode shifted left by
        // 2, and bitsCount shifted left by 6. For example, compression 1, mode 3 and bits 8 give 1
        // | 12 | 512 = 525.
        return (((this.compressionMethod & 0x3) | ((this.colorMode & 0xf) << 2)) | (this.bitsCount << 6));
    }

    @Override
    public String toString() {
        return StringHelper.format("Color mode:{0} Compression method:{1} Bits count:{2}",
                new Object[]{Short.valueOf(this.colorMode), Short.valueOf(this.compressionMethod), Integer.valueOf(this.bitsCount)});
    }
}
