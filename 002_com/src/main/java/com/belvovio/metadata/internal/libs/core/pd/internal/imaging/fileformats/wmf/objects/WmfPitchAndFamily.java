/*
 * Keeps a font pitch and family both as separate fields and as a packed byte, and the
 * constructors, setByteData and toByte convert between the two forms. Equality and hashing use all
 * three stored fields, so two objects with the same pitch and family but different raw bytes are
 * unequal.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Struct;

/**
 * Packs a font pitch (low bits) and family (high nibble) into one byte.
 */
public class WmfPitchAndFamily extends Struct<WmfPitchAndFamily> {
    private byte family;
    private byte pitch;
    private byte byteData;

    public WmfPitchAndFamily() {
    }

    public WmfPitchAndFamily(byte value) {
        // Unpacking keeps the high nibble as family and the low two bits as pitch. For example,
        // 0x32 gives family 3 and pitch 2, while 0x3C also gives family 3 but pitch 0, and toByte
        // then returns 0x30 even though byteData stays 0x3C.
        this.family = (byte) ((value & 0xFF) >> 4);
        this.pitch = (byte) (value & 0xFF & 0x3);
        this.byteData = value;
    }

    public WmfPitchAndFamily(byte pitch, byte family) {
        this.pitch = pitch;
        this.family = family;
        // Nothing is masked here: pitch 1 and family 2 give 0x21, but a pitch above 15 spills into
        // the family nibble.
        this.byteData = (byte) ((family << 4) | pitch);
    }

    /**
     * Gets the family.
     */
    public byte getFamily() {
        return this.family;
    }

    /**
     * Gets the pitch.
     */
    public byte getPitch() {
        return this.pitch;
    }

    /**
     * Gets the combined pitch and family byte.
     */
    public byte getByteData() {
        return this.byteData;
    }

    public void setByteData(byte value) {
        this.family = (byte) ((value & 0xFF) >> 4);
        this.pitch = (byte) (value & 0xFF & 0x3);
        this.byteData = value;
    }

    public byte toByte() {
        return (byte) (((this.family & 0xFF) << 4) | (this.pitch & 0xFF));
    }

    @Override
    public void CloneTo(WmfPitchAndFamily target) {
        target.family = this.family;
        target.pitch = this.pitch;
        target.byteData = this.byteData;
    }

    @Override
    public WmfPitchAndFamily Clone() {
        WmfPitchAndFamily family = new WmfPitchAndFamily();
        this.CloneTo(family);
        return family;
    }

    @Override
    public int hashCode() {
        // Packs byteData, family and pitch into bits 16-23, 8-15 and 0-7, so objects that are
        // equal always hash the same.
        return ((this.byteData & 0xFF) << 16) | ((this.family & 0xFF) << 8) | (this.pitch & 0xFF);
    }

    private boolean matchesFields(WmfPitchAndFamily obj) {
        return obj.family == this.family && obj.pitch == this.pitch && obj.byteData == this.byteData;
    }

    @Override
    public boolean equals(Object obj) {
        // STEP 1: Check for null
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        // STEP 2: Check for reference equality
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        // STEP 3: Check the type
        if (!(obj instanceof WmfPitchAndFamily)) {
            return false;
        }

        // STEP 4: cast to my type and run down class membership for equality:
        return this.matchesFields((WmfPitchAndFamily) (obj));
    }

    /**
     * value1 must be non-null or the call throws NullPointerException, while a null value2 just
     * gives false.
     */
    public static boolean isEquals(WmfPitchAndFamily value1, WmfPitchAndFamily value2) {
        return value1.equals(value2);
    }
}
