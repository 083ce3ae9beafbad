/*
 * A LAB colorant in which a and b are integers from -128 to 127 and L is a float from 0 to 100. As
 * with CMYK, each setter checks its bounds, and the constructor checks all three values before
 * storing any. The XMP output adds the A, B and L elements after the base text.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.W;
import com.belvovio.metadata.internal.c.a.ms.e.as;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;

public final class ColorantLAB extends ColorantBase {
    /**
     * The bounds for a and b match the signed byte range, -128 to 127. The bounds for L match the
     * 0 to 100 range used for CMYK.
     */
    public static final int MIN_A = -128;
    public static final int MAX_A = 127;
    public static final int MIN_B = -128;
    public static final int MAX_B = 127;
    public static final float MIN_L = 0f;
    public static final float MAX_L = 100f;
    private int a;
    private int b;
    private float l;

    public ColorantLAB() {
        // The mode code is 3 (ColorantColorMode.LAB).
        super(ColorantColorMode.LAB);
    }

    public ColorantLAB(int a, int b, float l) {
        this();
        // jy.b takes int bounds for a and b, while jy.a takes float bounds for L.
        jy.b("a", -128, 127, a);
        jy.b("b", -128, 127, b);
        jy.a("l", 0f, 100f, l);

        setA(a);
        setB(b);
        setL(l);
    }

    public final int getA() {
        return a;
    }

    public final void setA(int value) {
        jy.b("A", -128, 127, value);
        a = value;
    }

    public final int getB() {
        return b;
    }

    public final void setB(int value) {
        jy.b("B", -128, 127, value);
        b = value;
    }

    public final float getL() {
        return l;
    }

    public final void setL(float value) {
        jy.a("L", 0f, 100f, value);
        l = value;
    }

    @Override
    public String getXmpRepresentation() {
        y builder = new y();
        builder.rw(super.getXmpRepresentation());
        // a and b are converted to text with W.toString and L with as.toString, which matches
        // their int and float types.
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.LAB.A, W.toString(getA()), '\n');
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.LAB.B, W.toString(getB()), '\n');
        builder.g("<{0}>{1}</{0}>{2}", ColorantFields.LAB.L, as.toString(getL()), '\n');
        return builder.toString();
    }

}
