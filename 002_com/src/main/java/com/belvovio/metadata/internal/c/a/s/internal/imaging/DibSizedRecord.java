/*
 * Adds width and height to the DIB header fields and writes all five values in a fixed order
 * through writeTo. Equality is by value over all five fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.HashHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Device-independent bitmap header that carries the width and height in pixels.
 */
public class DibSizedRecord extends DibRecord {

    private int width;
    private int height;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int i) {
        this.width = i;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int i) {
        this.height = i;
    }

    @Override
    public void writeTo(BinaryWriter binaryWriter) {
        // This field order is the byte layout: offset as a long, then width, height, planes and
        // bit count as ints. Reordering changes the bytes that ShaderSource.encode produces.
        binaryWriter.writeLong(getOffset());
        binaryWriter.writeInt(this.width);
        binaryWriter.writeInt(this.height);
        binaryWriter.writeInt(getPlanes());
        // Only the low 16 bits of the bit count are written; for example, 0x10008 is written as 8.
        binaryWriter.writeInt(getBitCount() & 65535);
    }

    @Override
    public String toString() {
        // Prefixes the inherited toString text to the size.
        return StringHelper.format("{0}, Width: {1}, Height: {2}", super.toString(), Integer.valueOf(this.width), Integer.valueOf(this.height));
    }

    /**
     * Compares the inherited offset, planes and bit count as well as the size.
     */
    protected final boolean isEqualTo(DibSizedRecord dibSizedRecord) {
        return this.width == dibSizedRecord.width && this.height == dibSizedRecord.height && getPlanes() == dibSizedRecord.getPlanes() && getBitCount() == dibSizedRecord.getBitCount() && getOffset() == dibSizedRecord.getOffset();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this)) {
            return false;
        }
        return isEqualTo((DibSizedRecord) obj);
    }

    @Override
    public int hashCode() {
        // Hashes only width and height. Records that are equal under isEqualTo share both values,
        // so the hash stays consistent, while records that differ only in offset or bit fields
        // collide.
        return HashHelper.hashOf(this.width) * 397 ^ HashHelper.hashOf(this.height);
    }
}
