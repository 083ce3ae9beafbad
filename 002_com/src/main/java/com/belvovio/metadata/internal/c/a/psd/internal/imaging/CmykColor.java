/*
 * Holds a CMYK color as four 8-bit channels packed into the low 32 bits of a long, plus a flag
 * telling whether a value was ever set. fromCmyk checks each channel against 0..255 and packs cyan
 * into the highest byte down to black in the lowest, and the getters shift and mask each byte back
 * out. Equality, hashing and copying all use both the packed value and the flag, so a default
 * instance is not equal to one built with a packed value of 0.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.BooleanConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.LongHashing;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.ApiMirror;

@ApiMirror
public class CmykColor extends CloneableValue {
    private boolean initialized;

    private long packed;

    public CmykColor() {
    }

    private static final CmykColor EMPTY = new CmykColor();

    public CmykColor(long packed) {
        this.packed = packed;
        this.initialized = true;
    }

    public byte getCyan() {
        // Each getter returns a signed byte, so channel values above 127 come back negative: a
        // cyan of 200 reads as -56, and callers must mask with 0xff to get 200 again.
        return (byte) ((packed >> 24) & 0xff);
    }

    public byte getMagenta() {
        return (byte) ((packed >> 16) & 0xff);
    }

    public byte getYellow() {
        return (byte) ((packed >> 8) & 0xff);
    }

    public byte getBlack() {
        return (byte) ((packed >> 0) & 0xff);
    }

    public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int black) {
        checkRange(cyan, "cyan");
        checkRange(magenta, "magenta");
        checkRange(yellow, "yellow");
        checkRange(black, "black");
        return new CmykColor(pack(cyan, magenta, yellow, black));
    }

    @Override
    public int hashCode() {
        // XORing in the flag's 0 or 1 flips the low bit, so an uninitialized zero color and an
        // initialized zero color hash differently, matching equals.
        return LongHashing.hash(this.packed) ^ BooleanConverter.toInt32(this.initialized);
    }

    private static void checkRange(int value, String name) {
        if (value < 0 || value > 255) {
            throw new ArgumentException(name);
        }
    }

    private static long pack(int cyan, int magenta, int yellow, int black) {
        // Shifting cyan by 24 can set the int sign bit, and the 0xFFFFFFFFL mask drops the sign
        // extension on widening: cyan 200 with the others 0 gives 0xC8000000, not a negative long.
        return ((cyan << 24) | (magenta << 16) | (yellow << 8) | (black << 0)) & 0xFFFFFFFFL;
    }

    public void copyTo(CmykColor target) {
        // The flag is copied along with the bits, so the copy equals the original.
        target.initialized = this.initialized;
        target.packed = this.packed;
    }

    public CmykColor copy() {
        CmykColor copy = new CmykColor();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(CmykColor other) {
        return other.initialized == this.initialized &&
                other.packed == this.packed;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof CmykColor)) {
            return false;
        }
        return sameAs((CmykColor) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
