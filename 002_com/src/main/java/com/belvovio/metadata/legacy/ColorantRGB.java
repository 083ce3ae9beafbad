package com.belvovio.metadata.legacy;

/**
 * RGB colorant with no range checks; every signed byte value is accepted.
 */
@Deprecated
public final class ColorantRGB extends ColorantBase {

    /**
     * Components are Java signed bytes, so a channel value of 200 is stored as -56.
     */
    private byte red;
    private byte green;
    private byte blue;

    /**
     * Initializes a new instance of the {@link ColorantRGB} class.
     */
    public ColorantRGB() {
        super(ColorantColorMode.RGB);
    }

    /**
     * Initializes a new instance of the {@link ColorantRGB} class.
     *
     * @param red   Red
     * @param green Green
     * @param blue  Blue
     */
    public ColorantRGB(byte red, byte green, byte blue) {
        this();
        // Unlike the CMYK and LAB classes, no validation happens before the setters run.
        setRed(red);
        setGreen(green);
        setBlue(blue);
    }

    /**
     * Gets the red value.
     */
    public final byte getRed() {
        return red;
    }

    /**
     * Sets the red value.
     */
    public final void setRed(byte value) {
        red = value;
    }

    /**
     * Gets the green value.
     */
    public final byte getGreen() {
        return green;
    }

    /**
     * Sets the green value.
     */
    public final void setGreen(byte value) {
        green = value;
    }

    /**
     * Gets the blue value.
     */
    public final byte getBlue() {
        return blue;
    }

    /**
     * Sets the blue value.
     */
    public final void setBlue(byte value) {
        blue = value;
    }

    @Override
    public String getXmpRepresentation() {
        com.belvovio.metadata.internal.c.a.ms.e.m.y sb = new com.belvovio.metadata.internal.c.a.ms.e.m.y();
        sb.rw(super.getXmpRepresentation());
        // Each channel is formatted from its signed byte value, so a stored -56 is written as it
        // stands.
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.RGB.Red, com.belvovio.metadata.internal.c.a.ms.e.q.toString(getRed()), '\n');
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.RGB.Green, com.belvovio.metadata.internal.c.a.ms.e.q.toString(getGreen()), '\n');
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.RGB.Blue, com.belvovio.metadata.internal.c.a.ms.e.q.toString(getBlue()), '\n');
        return sb.toString();
    }
}
