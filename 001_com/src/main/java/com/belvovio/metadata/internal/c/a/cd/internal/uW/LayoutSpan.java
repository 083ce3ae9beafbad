package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.c.a.cd.internal.V.RectangleF2;

/**
 * A horizontal or vertical layout span.
 */
public class LayoutSpan {

    public boolean horizontal;
    public float width;
    public float height;
    public RectangleF2 padding = new RectangleF2();
    public byte kind;


    /**
     * Initializes a horizontal LayoutSpan.
     * @param width width of the span
     * @param padding padding about the span
     * @param kind kind of LayoutSpan
     */
    public LayoutSpan(float width, RectangleF2 padding, byte kind) {

        this.padding = new RectangleF2();
        padding.copyTo(this.padding);

        this.height = 0.0f;
        this.horizontal = true;

        this.width = width;
        this.kind = kind;
    }


    /**
     * Initializes a LayoutSpan.
     * @param horizontal whether the span is horizontal
     * @param width width of the span in a horizontal direction
     * @param height height of the span in a vertical direction
     * @param padding padding about the span
     * @param kind kind of LayoutSpan
     */
    public LayoutSpan(boolean horizontal, float width, float height, RectangleF2 padding, byte kind) {

        this.padding = new RectangleF2();
        padding.copyTo(this.padding);

        this.width = width;
        this.height = height;
        this.kind = kind;
        this.horizontal = horizontal;
    }


    /**
     * Size along the span's axis minus the padding on both sides; for example, width 100 with
     * padding x 5 and width 10 gives 85.
     */
    public float getExtent() {
        if (horizontal) {
            return width - padding.getX() - padding.getWidth();
        } else {
            return height - padding.getY() - padding.getHeight();
        }
    }

    /**
     * Masking with 0xFF reads the byte as unsigned, so 0x85 gives 133 rather than -123.
     */
    public int getKind() {
        return (kind & 0xFF);
    }

    /**
     * The kind tests compare only the low two bits, so bit 2 (the flag) does not affect them.
     */
    public boolean isKindA() {
        return (kind & 0xFF & 3) == (getKindA() & 0xFF);
    }

    public boolean isKindB() {
        return (kind & 0xFF & 3) == (getKindB() & 0xFF);
    }

    public boolean isKindC() {
        return (kind & 0xFF & 3) == (getKindC() & 0xFF);
    }

    public boolean isKindD() {
        return (kind & 0xFF & 3) == (getKindD() & 0xFF);
    }

    /**
     * Only bit 4 of kind is tested; the comparison holds only while flagMask is 4 or 0.
     */
    public boolean hasFlag() {
        return (kind & 0xFF & 4) == (getFlagMask() & 0xFF);
    }

    public float getSize() {
        if (horizontal) {
            return width;
        } else {
            return height;
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public RectangleF2 getPadding() {
        return new RectangleF2(padding.getX(), padding.getY(), padding.getWidth(), padding.getHeight());
    }

    public float getStart() {
        if (horizontal) {
            return padding.getX();
        } else {
            return padding.getY();
        }
    }

    /**
     * These values are static and settable, so changing one changes the kind tests for every span.
     */
    private static byte kindA = 0;
    public static byte getKindA() {
        return kindA;
    }
    public static void setKindA(byte value) {
        kindA = value;
    }

    private static byte kindB = 1;
    public static byte getKindB() {
        return kindB;
    }
    public static void setKindB(byte value) {
        kindB = value;
    }

    private static byte kindC = 2;
    public static byte getKindC() {
        return kindC;
    }
    public static void setKindC(byte value) {
        kindC = value;
    }

    private static byte kindD = 3;
    public static byte getKindD() {
        return kindD;
    }
    public static void setKindD(byte value) {
        kindD = value;
    }

    public static byte flagMask = 4;
    public static byte getFlagMask() {
        return flagMask;
    }
    public static void setFlagMask(byte value) {
        flagMask = value;
    }

}
