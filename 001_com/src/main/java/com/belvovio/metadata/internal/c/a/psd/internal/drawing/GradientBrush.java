/*
 * Adds the data shared by gradient brushes: an array of color stops plus arrays of blend positions
 * and blend factors. Each setter stores the given array reference as is, with no null check and no
 * length check between the arrays.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawing;

public abstract class GradientBrush extends DateValueFunction {

    protected GradientBrush(int type) {
        super(type);
    }

    private ColorStop[] stops;

    public ColorStop[] getStops() {
        return stops;
    }

    public void setStops(ColorStop[] value) {
        stops = value;
    }

    private float[] blendPositions;

    public float[] getPositions() {
        return blendPositions;
    }

    public void setPositions(float[] value) {
        blendPositions = value;
    }

    private float[] blendFactors;

    public float[] getBlendFactors() {
        return blendFactors;
    }

    public void setBlendFactors(float[] value) {
        blendFactors = value;
    }
}
