package com.belvovio.metadata.legacy;

/**
 * CMYK colorant whose four components are each kept within COLOR_VALUE_MIN to COLOR_VALUE_MAX,
 * that is 0 to 100.
 */
@Deprecated
public final class ColorantCMYK extends ColorantBase {

    /**
     * Minimum color value
     */
    public static final float COLOR_VALUE_MIN = 0F;

    /**
     * Maximum color value
     */
    public static final float COLOR_VALUE_MAX = 100F;

    private float black;
    private float cyan;
    private float magenta;
    private float yellow;

    /**
     * Initializes a new instance of the {@link ColorantCMYK} class.
     */
    public ColorantCMYK() {
        super(ColorantColorMode.CMYK);
    }

    /**
     * Initializes a new instance of the {@link ColorantCMYK} class.
     *
     * @param black   Black
     * @param cyan    Cyan
     * @param magenta Magenta
     * @param yellow  Yellow
     */
    public ColorantCMYK(float black, float cyan, float magenta, float yellow) {
        this();
        // The constructor checks all four values before any setter runs, so an out-of-range value
        // fails before any field is assigned.
        jx.b("black", COLOR_VALUE_MIN, COLOR_VALUE_MAX, black);
        jx.b("cyan", COLOR_VALUE_MIN, COLOR_VALUE_MAX, cyan);
        jx.b("magenta", COLOR_VALUE_MIN, COLOR_VALUE_MAX, magenta);
        jx.b("yellow", COLOR_VALUE_MIN, COLOR_VALUE_MAX, yellow);

        // Each setter checks its range again, so the same bounds hold for later changes and not
        // only at construction.
        setBlack(black);
        setCyan(cyan);
        setMagenta(magenta);
        setYellow(yellow);
    }

    /**
     * Gets the black.
     */
    public final float getBlack() {
        return black;
    }

    /**
     * Sets the black.
     */
    public final void setBlack(float value) {
        // The capitalised name passed here differs from the lower-case name used in the
        // constructor check, so the two paths report the same field under different names.
        jx.b("Black", COLOR_VALUE_MIN, COLOR_VALUE_MAX, value);
        black = value;
    }

    /**
     * Gets the cyan.
     */
    public final float getCyan() {
        return cyan;
    }

    /**
     * Sets the cyan.
     */
    public final void setCyan(float value) {
        jx.b("Cyan", COLOR_VALUE_MIN, COLOR_VALUE_MAX, value);
        cyan = value;
    }

    /**
     * Gets the magenta.
     */
    public final float getMagenta() {
        return magenta;
    }

    /**
     * Sets the magenta.
     */
    public final void setMagenta(float value) {
        jx.b("Magenta", COLOR_VALUE_MIN, COLOR_VALUE_MAX, value);
        magenta = value;
    }

    /**
     * Gets the yellow.
     */
    public final float getYellow() {
        return yellow;
    }

    /**
     * Sets the yellow.
     */
    public final void setYellow(float value) {
        jx.b("Yellow", COLOR_VALUE_MIN, COLOR_VALUE_MAX, value);
        yellow = value;
    }

    /**
     * Gets object XMP representation
     *
     * @return XMP string
     */
    @Override
    public String getXmpRepresentation() {
        // The base XMP comes first and the four CMYK elements follow in the order black, cyan,
        // magenta, yellow, each on its own line.
        com.belvovio.metadata.internal.c.a.ms.e.m.y sb = new com.belvovio.metadata.internal.c.a.ms.e.m.y();
        sb.rw(super.getXmpRepresentation());
        // Each line takes the form <xmpG:black>value</xmpG:black> followed by a newline, with {0}
        // used both for the opening and the closing tag.
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.CMYK.Black, com.belvovio.metadata.internal.c.a.ms.e.as.toString(getBlack()), '\n');
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.CMYK.Cyan, com.belvovio.metadata.internal.c.a.ms.e.as.toString(getCyan()), '\n');
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.CMYK.Magenta, com.belvovio.metadata.internal.c.a.ms.e.as.toString(getMagenta()), '\n');
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.CMYK.Yellow, com.belvovio.metadata.internal.c.a.ms.e.as.toString(getYellow()), '\n');
        return sb.toString();
    }
}
