/*
 * A CMYK colorant whose four channel values must each lie between 0 and 100. Every setter checks
 * its value against those bounds before storing it, and the four-argument constructor checks all
 * four before any of them is stored. getXmpRepresentation adds one XML element per channel after
 * the base class's XMP text.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.as;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;

public final class ColorantCMYK extends ColorantBase {
    public static final float COLOR_VALUE_MAX = 100f;
    public static final float COLOR_VALUE_MIN = 0f;
    private float black;
    private float cyan;
    private float magenta;
    private float yellow;

    public ColorantCMYK() {
        // 1 is the value of ColorantColorMode.CMYK; it is passed to the base constructor as this
        // colorant's mode.
        super(1);
    }

    public ColorantCMYK(float black, float cyan, float magenta, float yellow) {
        this();
        // All four values are range-checked first, so one bad argument fails before any field is
        // set. The setters below then repeat the same check.
        jy.a("black", 0f, 100f, black);
        jy.a("cyan", 0f, 100f, cyan);
        jy.a("magenta", 0f, 100f, magenta);
        jy.a("yellow", 0f, 100f, yellow);

        setBlack(black);
        setCyan(cyan);
        setMagenta(magenta);
        setYellow(yellow);
    }

    public final float getBlack() {
        return black;
    }

    public final void setBlack(float value) {
        jy.a("Black", 0f, 100f, value);
        black = value;
    }

    public final float getCyan() {
        return cyan;
    }

    public final void setCyan(float value) {
        jy.a("Cyan", 0f, 100f, value);
        cyan = value;
    }

    public final float getMagenta() {
        return magenta;
    }

    public final void setMagenta(float value) {
        jy.a("Magenta", 0f, 100f, value);
        magenta = value;
    }

    public final float getYellow() {
        return yellow;
    }

    public final void setYellow(float value) {
        jy.a("Yellow", 0f, 100f, value);
        yellow = value;
    }

    @Override
    public String getXmpRepresentation() {
        // Each channel becomes one line, "<tag>value</tag>" and a newline, where {0} appears twice
        // so the tag opens and closes the element. For black the tag is "xmpG:black", taken from
        // ColorantFields.CMYK.
        y builder = new y();
        builder.rw(super.getXmpRepresentation());
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.CMYK.Black, as.toString(getBlack()), '\n');
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.CMYK.Cyan, as.toString(getCyan()), '\n');
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.CMYK.Magenta, as.toString(getMagenta()), '\n');
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.CMYK.Yellow, as.toString(getYellow()), '\n');
        return builder.toString();
    }

}
