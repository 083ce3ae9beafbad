/*
 * Holds a colour record in two forms: four separate byte fields and a packed 32-bit ARGB int. The
 * red, green and blue setters keep the packed int in step, so toColor can pass it straight to
 * ColorValue.fromArgb. Equality and hashing use the bytes and the packed value together, and only
 * objects of the exact same runtime class can be equal.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ArgbColor extends RecordValueBase {

    private byte red;
    private byte green;
    private byte blue;
    private byte reserved;
    // Packed ARGB value, opaque black until the components are set.
    private int argb = -16777216;

    public final byte getRed() {
        return this.red;
    }

    /**
     * Stores the byte and rewrites bits 16 to 23 of argb: it clears them, then ORs in the byte
     * masked to 0–255 so a negative byte cannot sign-extend into the alpha bits. For example,
     * (byte)-128 gives 128 << 16 = 0x800000, which turns 0xFF000000 into 0xFF800000.
     */
    public final void setRed(byte b) {
        this.red = b;
        int mask = -16711681;
        this.argb &= ~0xff0000;
        this.argb |= (b & 255) << 16;
    }

    public final byte getGreen() {
        return this.green;
    }

    /**
     * Same splice as setRed, but into bits 8 to 15; for example, green 0x40 adds 0x4000.
     */
    public final void setGreen(byte b) {
        this.green = b;
        int mask = -65281;
        this.argb &= ~0xff00;
        this.argb |= (b & 255) << 8;
    }

    public final byte getBlue() {
        return this.blue;
    }

    /**
     * Same splice into the lowest 8 bits; no shift is needed, but the 255 mask still stops sign
     * extension into red, green and alpha.
     */
    public final void setBlue(byte b) {
        this.blue = b;
        int mask = -256;
        this.argb &= ~0xff;
        this.argb |= b & 255;
    }

    public final byte getReserved() {
        return this.reserved;
    }

    /**
     * Changes only the reserved byte; argb is left as it is, so toColor does not see this value.
     */
    public final void setReserved(byte b) {
        this.reserved = b;
    }

    public final ColorValue toColor() {
        return ColorValue.fromArgb(this.argb);
    }

    @Override
    public String toString() {
        return StringHelper.format("[Red: {0}, Green: {1}, Blue: {2}, Reserved: {3}]", Byte.valueOf(this.red), Byte.valueOf(this.green), Byte.valueOf(this.blue), Byte.valueOf(this.reserved));
    }

    /**
     * Compares every field including argb; equals has already ruled out null and a different
     * class.
     */
    protected final boolean isEqualTo(ArgbColor argbColor) {
        return this.red == argbColor.red && this.green == argbColor.green && this.blue == argbColor.blue && this.reserved == argbColor.reserved && this.argb == argbColor.argb;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        // Requires an exact runtime-class match, so a subclass instance never equals an ArgbColor
        // and the cast below cannot fail.
        if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this)) {
            return false;
        }
        return isEqualTo((ArgbColor) obj);
    }

    @Override
    public int hashCode() {
        // Mixes the same five values as isEqualTo with a multiply-by-397-then-XOR chain, so
        // colours that are equal hash alike.
        return (((((((ByteHelper.hashByte(this.red) * 397) ^ ByteHelper.hashByte(this.green)) * 397) ^ ByteHelper.hashByte(this.blue)) * 397) ^ ByteHelper.hashByte(this.reserved)) * 397) ^ this.argb;
    }
}
