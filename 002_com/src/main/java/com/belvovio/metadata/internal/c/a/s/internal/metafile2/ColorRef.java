package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.UInt16Helper;

/**
 * The ColorRef object holds a color value and its parts.
 *
 */
public class ColorRef {
    // Full color value.
    private long value;
    // Bits 0-15 of the value.
    private int lowWord;
    // Bits 16-23 of the value.
    private byte midByte;
    // Bits 24-31 of the value.
    private byte highByte;

    /**
     * Creates a color reference from a color value.
     *
     * @param value a color long value.
     */
    public ColorRef(long value) {
        // The parts are derived in setValue, so they are always in step with the value.
        this.setValue(value);
    }

    public final long getValue() {
        return this.value;
    }

    /**
     * Bits above 31 are kept in value but ignored by the split. Each part is recomputed on every
     * set.
     */
    public final void setValue(long value) {
        this.value = value;
        // Split the value into its low word, mid byte and high byte.
        this.lowWord = (int) (this.value & 0xFFFFFFFFL & 0xFFFF & 0xFFFFFFFFL & 0xFFFFL);
        // The byte cast is signed, so parts of 0x80 or more become negative. For example, 0xFF is
        // stored as -1.
        this.midByte = (byte) ((this.value & 0xFFFFFFFFL & 0xFF0000 & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL);
        this.highByte = (byte) ((this.value & 0xFF000000 & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL);
    }

    /**
     * The parts are derived from value, so comparing value alone already decides equality.
     */
    protected final boolean equalsFields(ColorRef other) {
        return this.value == other.value
               && this.lowWord == other.lowWord
               && this.midByte == other.midByte
               && this.highByte == other.highByte;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((ColorRef) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        // Only the low 32 bits of value seed the hash.
        int result = (int) this.value;
        result = (result * 397) ^ UInt16Helper.getHashCode(this.lowWord);
        result = (result * 397) ^ ByteHelper.getHashCode(this.midByte);
        result = (result * 397) ^ ByteHelper.getHashCode(this.highByte);
        return result;
    }
}
