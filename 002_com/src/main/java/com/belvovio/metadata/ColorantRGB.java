package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.e.q;

/**
 * RGB colorant; channels are Java bytes, so there is no range check and values above 127 are held
 * as negatives.
 */
public final class ColorantRGB extends ColorantBase {

    private byte red;
    private byte green;
    private byte blue;

    public ColorantRGB() {
        super(ColorantColorMode.RGB);
    }

    /**
     * Initializes a new instance of {@link ColorantRGB}.
     *
     * @param red red color value
     * @param green green color value
     * @param blue blue color value
     */
    public ColorantRGB(byte red, byte green, byte blue) {
        // No range check is made here, because every byte value is accepted.
        this();
        setRed(red);
        setGreen(green);
        setBlue(blue);
    }

    /**
     * Gets the red color value.
     *
     * @return Red
     */
    public final byte getRed() {
        return red;
    }

    /**
     * Sets the red color value.
     *
     * @param value the red color value
     */
    public final void setRed(byte value) {
        red = value;
    }

    /**
     * Gets the green color value.
     *
     * @return Green
     */
    public final byte getGreen() {
        return green;
    }

    /**
     * Sets the green color value.
     *
     * @param value the green color value
     */
    public final void setGreen(byte value) {
        green = value;
    }

    /**
     * Gets the blue color value.
     *
     * @return Blue
     */
    public final byte getBlue() {
        return blue;
    }

    /**
     * Sets the blue color value.
     *
     * @param value the blue color value
     */
    public final void setBlue(byte value) {
        blue = value;
    }

    @Override
    public String getXmpRepresentation() {
        y builder = new y();
        builder.rw(super.getXmpRepresentation());
        // Each channel is written through the byte formatter, one element per line after the base
        // fields.
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.RGB.Red, q.toString(getRed()), '\n');
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.RGB.Green, q.toString(getGreen()), '\n');
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.RGB.Blue, q.toString(getBlue()), '\n');
        return builder.toString();
    }

}
