/*
 * Describes a bitmap info record on top of DibRecord, holding dimensions, compression, image size,
 * resolution and color counts. When writing, comparing or printing, it also uses the offset, plane
 * and bit-count values it inherits. Only width and height are validated; the other setters accept
 * any value. writeTo emits the inherited offset first and then the fields in a fixed order. equals
 * compares every written value, while hashCode mixes just the fields declared here.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.bitmap.BitmapCompression;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class BitmapInfoHeader extends DibRecord {
    public final int getWidth() {
        return this.width;
    }

    /**
     * Width must be strictly positive. Zero or a negative value throws ArgumentException and
     * leaves the previous width in place.
     */
    public final void setWidth(int value) {
        if (value <= 0) {
            throw new ArgumentException("This value MUST be positive.");
        }

        this.width = value;
    }

    private int width;

    public final int getHeight() {
        return this.height;
    }

    /**
     * Only zero is rejected, so unlike width, a negative height is accepted and stored unchanged.
     */
    public final void setHeight(int value) {
        if (value == 0) {
            throw new ArgumentException("This value MUST NOT be zero.");
        }

        this.height = value;
    }

    private int height;

    public final long getCompression() {
        return this.compression;
    }

    public final void setCompression(long value) {
        this.compression = value;
    }

    private long compression;

    public final long getImageSize() {
        return this.imageSize;
    }

    public final void setImageSize(long value) {
        this.imageSize = value;
    }

    private long imageSize;

    public final int getXPelsPerMeter() {
        return this.xPelsPerMeter;
    }

    public final void setXPelsPerMeter(int value) {
        this.xPelsPerMeter = value;
    }

    private int xPelsPerMeter;

    public final int getYPelsPerMeter() {
        return this.yPelsPerMeter;
    }

    public final void setYPelsPerMeter(int value) {
        this.yPelsPerMeter = value;
    }

    private int yPelsPerMeter;

    public final long getColorsUsed() {
        return this.colorsUsed;
    }

    public final void setColorsUsed(long value) {
        this.colorsUsed = value;
    }

    private long colorsUsed;

    public final long getColorsImportant() {
        return this.colorsImportant;
    }

    public final void setColorsImportant(long value) {
        this.colorsImportant = value;
    }

    private long colorsImportant;

    @Override
    public void writeTo(BinaryWriter writer) {
        // The order matters: inherited offset, width, height, planes, bit count, compression,
        // image size, both resolutions, then the two color counts. The offset, planes and bit
        // count come from the base class getters.
        writer.writeUInt32(this.getOffset());
        writer.writeInt32(this.width);
        writer.writeInt32(this.height);
        writer.writeUInt16(getPlanes());
        // Masking with 0xFFFF keeps only the low 16 bits of the bit count, so a value of 0x10018
        // would be written as 0x18.
        writer.writeUInt16(getBitCount() & 0xFFFF);
        // The mask keeps only the low 32 bits of the long compression value. Image size and the
        // color counts are passed without such a mask.
        writer.writeUInt32(this.compression & 0xFFFFFFFFL);
        writer.writeUInt32(this.imageSize);
        writer.writeInt32(this.xPelsPerMeter);
        writer.writeInt32(this.yPelsPerMeter);
        writer.writeUInt32(this.colorsUsed);
        writer.writeUInt32(this.colorsImportant);
    }

    public String toString() {
        // Compression is shown by its BitmapCompression name, taken from EnumHelper2, rather than
        // as a raw number. The other values are printed as stored, after the base class text.
        return StringHelper.format("{0}, Width: {1}, Height: {2}, Compression: {3}, ImageSize: {4}, XPelsPerMeter: {5}, YPelsPerMeter: {6}, ColorUsed: {7}, ColorImportant: {8}",
                super.toString(), this.width, this.height, EnumHelper2.getName(BitmapCompression.class, this.compression),
                this.imageSize, this.xPelsPerMeter, this.yPelsPerMeter, this.colorsUsed, this.colorsImportant);
    }

    protected final boolean isSameHeader(BitmapInfoHeader header) {
        // Besides the eight fields declared in this class, the comparison also covers the
        // inherited planes, bit count and offset.
        return (this.width == header.width &&
                this.height == header.height &&
                this.compression == header.compression &&
                this.imageSize == header.imageSize &&
                this.xPelsPerMeter == header.xPelsPerMeter &&
                this.yPelsPerMeter == header.yPelsPerMeter &&
                this.colorsUsed == header.colorsUsed &&
                this.colorsImportant == header.colorsImportant &&
                this.getPlanes() == header.getPlanes() &&
                this.getBitCount() == header.getBitCount() &&
                this.getOffset() == header.getOffset());

    }

    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals((Object) null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Only an object of exactly the same runtime type can be equal; a subclass instance is
        // rejected here.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return isSameHeader((BitmapInfoHeader) obj);

    }

    public int hashCode() {
        int result;
        {
            // Only the eight fields declared in this class feed the hash, leaving out the
            // inherited planes, bit count and offset. This stays consistent with equals, because
            // equal headers always share those eight fields. The long fields are cast to int,
            // which keeps their low 32 bits, so values that differ only above bit 31 hash alike.
            result = this.width;
            result = result * 397 ^ this.height;
            result = result * 397 ^ (int) this.compression;
            result = result * 397 ^ (int) this.imageSize;
            result = result * 397 ^ this.xPelsPerMeter;
            result = result * 397 ^ this.yPelsPerMeter;
            result = result * 397 ^ (int) this.colorsUsed;
            result = result * 397 ^ (int) this.colorsImportant;
        }

        return result;

    }
}
