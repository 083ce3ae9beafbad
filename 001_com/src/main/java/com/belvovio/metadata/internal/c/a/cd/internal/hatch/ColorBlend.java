/*
 * Bundles an array of blend values with an integer order and X and Y offsets that default to 50,
 * and gives the bundle value semantics. The four-argument constructor keeps a default offset when
 * its center is at or below -1. copy goes through that same constructor, and equals and hashCode
 * look at all four fields.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.shaded.graphics.drawing.system.EnumExtensions;

/**
 * Holds blend values with an order and center offsets.
 * 
 */
public class ColorBlend {
    /**
     * Constructors and setValues store the caller's array without copying it, so later changes to
     * its elements show through.
     */
    private float[] values;
    private int order;
    private float offsetX = 50f;
    private float offsetY = 50f;

    private void resetOrder() {
        order = 0;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] value) {
        values = value;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int value) {
        order = value;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float value) {
        offsetX = value;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float value) {
        offsetY = value;
    }

    public ColorBlend(float[] list) {
        resetOrder();
        values = list;
    }

    public ColorBlend(float[] list, int order) {
        resetOrder();
        values = list;
        this.order = order;
    }

    public ColorBlend(float[] list, int order, float centerX, float centerY) {
        resetOrder();
        values = list;
        this.order = order;
        // Centers of -1 or lower count as not given: for example, centerX -1 leaves offsetX at 50,
        // while centerX 0 sets it to 0.
        if (centerX > -1f) {
            offsetX = centerX;
        }
        if (centerY > -1f) {
            offsetY = centerY;
        }
    }

    /**
     * The new instance shares the values array with this one; only the array reference is passed
     * on.
     */
    public final Object copy() {
        return new ColorBlend(values, order, offsetX, offsetY);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Each float offset is folded in through its bit pattern from ByteConverter.toBits,
        // matching how equals compares offsets, and each step multiplies the running hash by 31
        // before adding.
        hash = 31 * hash + com.belvovio.metadata.internal.conversion2.TypeConverter.toInt32(com.belvovio.metadata.internal.arrays.ByteConverter.toBits(com.belvovio.metadata.internal.conversion2.TypeConverter.toSingle(offsetY)));
        hash = 31 * hash + values.hashCode();
        hash = 31 * hash + com.belvovio.metadata.internal.conversion2.TypeConverter.toInt32(com.belvovio.metadata.internal.arrays.ByteConverter.toBits(com.belvovio.metadata.internal.conversion2.TypeConverter.toSingle(offsetX)));
        hash = 31 * hash + EnumExtensions.getHashCode_Int32(order);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Instances whose types, as ObjectEquality.getType reports them, differ are never equal.
        if (ObjectEquality.getType(this) != ObjectEquality.getType(obj)) {
            return false;
        }

        ColorBlend other = (ColorBlend) obj;
        // Offsets are compared by bit pattern rather than with ==, the same representation
        // hashCode uses.
        if (com.belvovio.metadata.internal.conversion2.TypeConverter.toInt32(com.belvovio.metadata.internal.arrays.ByteConverter.toBits(com.belvovio.metadata.internal.conversion2.TypeConverter.toSingle(offsetY))) != com.belvovio.metadata.internal.conversion2.TypeConverter.toInt32(com.belvovio.metadata.internal.arrays.ByteConverter.toBits(com.belvovio.metadata.internal.conversion2.TypeConverter.toSingle(other.offsetY)))) {
            return false;
        }
        if (!ObjectEquality.areEqual(values, other.values)) {
            return false;
        }
        if (com.belvovio.metadata.internal.conversion2.TypeConverter.toInt32(com.belvovio.metadata.internal.arrays.ByteConverter.toBits(com.belvovio.metadata.internal.conversion2.TypeConverter.toSingle(offsetX))) != com.belvovio.metadata.internal.conversion2.TypeConverter.toInt32(com.belvovio.metadata.internal.arrays.ByteConverter.toBits(com.belvovio.metadata.internal.conversion2.TypeConverter.toSingle(other.offsetX)))) {
            return false;
        }
        if (order != other.order) {
            return false;
        }

        return true;
    }
}
