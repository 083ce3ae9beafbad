/*
 * An OfficeArt group record whose body is two 32-bit integers, a shape count followed by the last
 * shape id. readFields and writeFields handle them in that same order, so changing one order
 * without the other misreads every later byte. The constructor passes 61448 and 0 to the base
 * record. setCascadedId stores its value in the header's instance field rather than in this body.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ByteReader;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

class GroupShapeRecord extends OfficeArtRecord {
    private int shapeCount;

    GroupShapeRecord() {
        super(61448, 0);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The output starts with the base record's text on its own line, followed by the count and
        // spidLast, with spidLast formatted through the {1:X} specifier.
        TypeCaster.appendFormat(stringBuilder, "{0}\n", new Object[]{super.toString()});
        TypeCaster.appendFormat(stringBuilder, "ShapeCount:{0}, SpidLast:{1:X}\n", new Object[]{Integer.valueOf(this.shapeCount), Integer.valueOf(this.spidLast)});
        return stringBuilder.toString();
    }

    final void setCascadedId(int value) {
        getHeader().setInstance(value);
    }

    final int getShapeCount() {
        return this.shapeCount;
    }

    final void setShapeCount(int value) {
        this.shapeCount = value;
    }

    private int spidLast;

    final int getSpidLast() {
        return this.spidLast;
    }

    final void setSpidLast(int value) {
        this.spidLast = value;
    }

    @Override
    protected final void readFields(ByteReader reader) throws Exception {
        this.shapeCount = reader.readInt();
        this.spidLast = reader.readInt();
    }

    @Override
    protected final void writeFields(ShapeWriteContext context) throws Exception {
        context.writeInt(this.shapeCount);
        context.writeInt(this.spidLast);
    }
}
