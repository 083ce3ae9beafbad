package com.belvovio.metadata.legacy;

/**
 * LAB colorant where A and B are integers from -128 to 127 and L is a float from 0 to 100.
 */
@Deprecated
public final class ColorantLAB extends ColorantBase {

    /**
     * Minimum A value
     */
    public static final int MIN_A = -128;

    /**
     * Maximum A value
     */
    public static final int MAX_A = 127;

    /**
     * Minimum B value
     */
    public static final int MIN_B = -128;

    /**
     * Maximum B value
     */
    public static final int MAX_B = 127;

    /**
     * Minimum L value
     */
    public static final float MIN_L = 0F;

    /**
     * Maximum L value
     */
    public static final float MAX_L = 100F;

    private int a;
    private int b;
    private float l;

    /**
     * Initializes a new instance of the {@link ColorantLAB} class.
     */
    public ColorantLAB() {
        super(ColorantColorMode.LAB);
    }

    /**
     * Initializes a new instance of the {@link ColorantLAB} class.
     *
     * @param a a.
     * @param b b.
     * @param l l.
     */
    public ColorantLAB(int a, int b, float l) {
        this();
        // A and B are checked with the integer check and L with the float check, matching the
        // declared types of the fields.
        jx.m("a", MIN_A, MAX_A, a);
        jx.m("b", MIN_B, MAX_B, b);
        jx.b("l", MIN_L, MAX_L, l);

        // The setters repeat the range checks, so later changes keep the same bounds.
        setA(a);
        setB(b);
        setL(l);
    }

    /**
     * Gets the a value.
     */
    public final int getA() {
        return a;
    }

    /**
     * Sets the a value.
     */
    public final void setA(int value) {
        jx.m("A", MIN_A, MAX_A, value);
        a = value;
    }

    /**
     * Gets the b value.
     */
    public final int getB() {
        return b;
    }

    /**
     * Sets the b value.
     */
    public final void setB(int value) {
        jx.m("B", MIN_B, MAX_B, value);
        b = value;
    }

    /**
     * Gets the l value.
     */
    public final float getL() {
        return l;
    }

    /**
     * Sets the l value.
     */
    public final void setL(float value) {
        jx.b("L", MIN_L, MAX_L, value);
        l = value;
    }

    /**
     * After the base XMP, writes the xmpG:A, xmpG:B and xmpG:L elements in that order, each
     * followed by a newline.
     */
    @Override
    public String getXmpRepresentation() {
        com.belvovio.metadata.internal.c.a.ms.e.m.y sb = new com.belvovio.metadata.internal.c.a.ms.e.m.y();
        sb.rw(super.getXmpRepresentation());
        // A and B are written as integers and L as a float, matching the field types.
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.LAB.A, com.belvovio.metadata.internal.c.a.ms.e.W.toString(getA()), '\n');
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.LAB.B, com.belvovio.metadata.internal.c.a.ms.e.W.toString(getB()), '\n');
        sb.g("<{0}>{1}</{0}>{2}", ColorantFields.LAB.L, com.belvovio.metadata.internal.c.a.ms.e.as.toString(getL()), '\n');
        return sb.toString();
    }
}
