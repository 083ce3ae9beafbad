/*
 * Graphic object carrying four double values r0 to r3, an integer corner type and two scale
 * factors. Each is a plain field whose getter and setter do no validation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrRectangle extends CdrGraphicObject {
    /**
     * All fields default to 0 until set, so a rectangle read before its setters run reports zero
     * scale on both axes.
     */
    private double r3;
    private double r2;
    private double r1;
    private double r0;
    private int cornerType;
    private double scaleX;
    private double scaleY;

    public final double getR3() {
        return r3;
    }

    public final void setR3(double value) {
        r3 = value;
    }

    public final double getR2() {
        return r2;
    }

    public final void setR2(double value) {
        r2 = value;
    }

    public final double getR1() {
        return r1;
    }

    public final void setR1(double value) {
        r1 = value;
    }

    public final double getR0() {
        return r0;
    }

    public final void setR0(double value) {
        r0 = value;
    }

    public final int getCornerType() {
        return cornerType;
    }

    public final void setCornerType(int value) {
        cornerType = value;
    }

    public final double getScaleX() {
        return scaleX;
    }

    public final void setScaleX(double value) {
        scaleX = value;
    }

    public final double getScaleY() {
        return scaleY;
    }

    public final void setScaleY(double value) {
        scaleY = value;
    }
}
