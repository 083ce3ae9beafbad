/*
 * Holds three arrays for subclasses: values, weights and gradient stops. The constructor passes
 * its argument to ObjectBase. Each setter stores the given array reference as it is, so the caller
 * and this object share the same array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

public abstract class PathData extends ObjectBase {

    private float [] values;
    private float [] weights;
    private GradientStop[] segments;

    protected PathData(int bitsPerSample) {
        super(bitsPerSample);
    }

    public GradientStop[] getSegments() {
        return segments;
    }

    public void setSegments(GradientStop[] segments) {
        this.segments = segments;
    }

    public float[] getWeights() { return this.weights; }

    public void setWeights(float[] value) { this.weights = value; }

    public float[] getValues() { return this.values; }

    public void setValues(float[] value) { this.values = value; }
}
