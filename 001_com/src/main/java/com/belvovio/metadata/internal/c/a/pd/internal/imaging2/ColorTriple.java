/*
 * Stores three short components as a value type. A triple can be read from a flat array, copied,
 * and compared component by component.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class ColorTriple extends ValueType {
    public short y;
    public short x;
    public short z;

    public ColorTriple() {
    }

    public ColorTriple(short x, short y, short z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Each int is narrowed to short, keeping only its low 16 bits, so 70000 is stored as 4464.
     */
    public ColorTriple(int x, int y, int z) {
        this((short)x, (short)y, (short)z);
    }

    /**
     * pos counts triples, not array slots: pos 2 reads array[6], array[7] and array[8] as x, y and
     * z.
     */
    public static ColorTriple fromArray(short[] array, int pos) {
        pos *= 3;
        return new ColorTriple(array[pos], array[pos + 1], array[pos + 2]);
    }

    public void copyTo(ColorTriple obj) {
        obj.y = this.y;
        obj.x = this.x;
        obj.z = this.z;
    }

    public ColorTriple copy() {
        ColorTriple color = new ColorTriple();
        this.copyTo(color);
        return color;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean componentsEqual(ColorTriple other) {
        return other.y == this.y && other.x == this.x && other.z == this.z;
    }

    /**
     * With assertions enabled, a null argument fails the assert with AssertionError; otherwise it
     * returns false. Only another ColorTriple with equal x, y and z is equal.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof ColorTriple) ? false : this.componentsEqual((ColorTriple)obj);
        }
    }

    public static boolean areEqual(ColorTriple left, ColorTriple right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * obj must be a ColorTriple, or the cast throws ClassCastException. Its three fields are
     * overwritten.
     */
    @Override
    public void CloneTo(Object obj) {
        this.copyTo((ColorTriple)obj);
    }
}
