/*
 * Holds two ColorFormat values and a 16-bit reserved field, read and written in the order start,
 * end, reserved so a record keeps the same byte layout on a round trip. isNil and isUnset test the
 * pair against two fixed patterns over all eight channels and the reserved value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;

public class BorderPair extends FormatElement {

    private ColorFormat start = new ColorFormat();
    private ColorFormat end = new ColorFormat();
    private int reserved = 0;

    public ColorFormat getStart() {
        return start;
    }

    public void setStart(ColorFormat start) {
        this.start = start;
    }

    public ColorFormat getEnd() {
        return end;
    }

    public void setEnd(ColorFormat end) {
        this.end = end;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    /**
     * True only when red, green and blue of both colors are 0, the low byte of each alpha is 255
     * and reserved is 0; the colour channels are compared without masking, unlike the alphas.
     */
    public boolean isNil() {
        return (getStart().getRed() == 0) &&
                (getStart().getGreen() == 0) &&
                (getStart().getBlue() == 0) &&
                ((getStart().getAlpha() & 255) == 255) &&
                (getEnd().getRed() == 0) &&
                (getEnd().getGreen() == 0) &&
                (getEnd().getBlue() == 0) &&
                ((getEnd().getAlpha() & 255) == 255) &&
                (getReserved() == 0);
    }

    /**
     * Compares the low byte of every channel of both colors with 255, so a stored -1 also passes;
     * reserved must still be 0.
     */
    public boolean isUnset() {
        return ((getStart().getRed() & 255) == 255) &&
                ((getStart().getGreen() & 255) == 255) &&
                ((getStart().getBlue() & 255) == 255) &&
                ((getStart().getAlpha() & 255) == 255) &&
                ((getEnd().getRed() & 255) == 255) &&
                ((getEnd().getGreen() & 255) == 255) &&
                ((getEnd().getBlue() & 255) == 255) &&
                ((getEnd().getAlpha() & 255) == 255) &&
                (getReserved() == 0);
    }

    @Override
    protected void read(BinaryReader reader) {
        getStart().readFrom(reader);
        getEnd().readFrom(reader);
        // The mask keeps the value in 0 to 65535 whatever sign readUInt16 returns it with.
        setReserved(reader.readUInt16() & 65535);
    }

    @Override
    protected void write(BinaryWriter writer) {
        getStart().writeTo(writer);
        getEnd().writeTo(writer);
        writer.writeUInt16(getReserved());
    }
}
