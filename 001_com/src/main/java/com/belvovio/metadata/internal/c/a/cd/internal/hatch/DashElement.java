/*
 * Extends a stroke element with a dash length and the gap that follows it, defaulting to length 10
 * and gap 0; the constructors pass a kind to the parent and can set length, gap and the inherited
 * sharpness.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

abstract class DashElement extends StrokeElement {
    float length = 10.0F;
    float gap = 0.0F;

    public float getLength() {
        return length;
    }

    public void setLength(float value) {
        length = value;
    }

    public float getGap() {
        return gap;
    }

    public void setGap(float value) {
        gap = value;
    }

    public DashElement(int kind) {
        super(kind);
    }

    public DashElement(int kind, float length, float gap) {
        super(kind);
        this.length = length;
        this.gap = gap;
    }

    public DashElement(int kind, float length, float gap, float ro) {
        super(3);

        this.length = length;
        this.gap = gap;
        sharpness = ro;
    }
}
