/*
 * Holds a width and height as public float fields, usable wherever java.awt.geom.Dimension2D is
 * expected; the getters widen the fields to double.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

public class FloatSize extends Dimension2D implements Serializable {
    public float width;
    public float height;

    public FloatSize() {
        this(0f, 0f);
    }

    public FloatSize(FloatSize s) {
        this(s.width, s.height);
    }

    public FloatSize(float w, float h) {
        this.width = w;
        this.height = h;
    }


    public double getWidth() {
        return this.width;
    }


    public double getHeight() {
        return this.height;
    }

    /**
     * Values are cast to float, so they are rounded to float precision and become infinite beyond
     * float range.
     */
    public void setSize(double w, double h) {
        this.width = (float) w;
        this.height = (float) h;
    }

    /**
     * Only another FloatSize can be equal, by exact float comparison with no tolerance.
     */
    public boolean equals(Object obj) {
        if (obj instanceof FloatSize) {
            FloatSize size = (FloatSize) obj;
            return (this.width == size.width) && (this.height == size.height);
        } else {
            return false;
        }
    }

    /**
     * Mixes the bit patterns of both sides, then folds the 64 bits into an int by XOR of the two
     * halves.
     */
    public int hashCode() {
        long bits = Double.doubleToLongBits(this.getWidth());
        bits ^= Double.doubleToLongBits(this.getHeight()) * 31L;
        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    public String toString() {
        return this.getClass().getName() + "[width=" + this.width + ",height=" + this.height + "]";
    }
}
