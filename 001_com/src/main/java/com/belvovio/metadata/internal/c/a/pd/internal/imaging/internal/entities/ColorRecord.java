/*
 * Holds one color record over a byte array, with type code 22, the value of
 * EntityTypes.SUBENT_TRUE_COLOR, decoded into red, green and blue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/**
 * Data record for color-based data.
 */
public class ColorRecord extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DataRecord {
    private int red;
    private int green;
    private int blue;

    public final int getRed() {
        return red;
    }

    public final void setRed(int value) {
        red = value;
    }

    public final int getGreen() {
        return green;
    }

    public final void setGreen(int value) {
        green = value;
    }

    public final int getBlue() {
        return blue;
    }

    public final void setBlue(int value) {
        blue = value;
    }

    public ColorRecord(byte[] data) {
        super(data);
        setTypeCode(22);
    }

    @Override
    public void readEntity() {
        // Bytes are read red, green, blue; masking with 255 keeps the low eight bits, so a byte of
        // -1 becomes 255.
        setRed(readByte() & 255);
        setGreen(readByte() & 255);
        setBlue(readByte() & 255);
    }
}
