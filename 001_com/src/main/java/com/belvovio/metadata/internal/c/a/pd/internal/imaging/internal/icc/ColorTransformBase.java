/*
 * Holds the parts of one color transform stage: three arrays of tone curves, a lookup table and a
 * matrix. Each part is created on the first call to its get method and kept afterwards. The peek
 * methods return the current part, which stays null until its getter has run. Curve arrays are
 * sized from the channel counts and the forward flag as they stand at that first call, so
 * subclasses must set those fields before any getter is used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

abstract class ColorTransformBase extends ColorTransformSource {
    protected boolean forward = true;
    protected byte inputChannels = 0;
    protected byte outputChannels = 0;
    private int lowerBound = 1061109567;
    private int upperBound = 1061109567;
    protected ToneCurve[] primaryCurves = null;
    private ClutBase clut = null;
    protected ToneCurve[] secondaryCurves = null;
    private MatrixTransform matrix = null;
    protected ToneCurve[] tertiaryCurves = null;

    public boolean usesLegacyCurves() {
        return false;
    }

    public ToneCurve[] getPrimaryCurves() {
        if (this.primaryCurves == null) {
            // Forward, the primary curves take one slot per output channel and the other two
            // arrays take one per input channel; backward it is the other way round. For example,
            // 3 inputs and 4 outputs give 4 primary slots forward and 3 backward.
            this.primaryCurves = new ToneCurve[!this.forward ? this.inputChannels : this.outputChannels];
        }
        return this.primaryCurves;
    }

    /**
     * b and b2 only matter on the first call; later calls return the cached table whatever values
     * they pass.
     */
    public ClutBase getClut(byte b, byte b2) {
        if (this.clut == null) {
            this.clut = ClutBase.create(this.inputChannels, this.outputChannels, b, b2);
        }
        return this.clut;
    }

    public ToneCurve[] getSecondaryCurves() {
        if (this.secondaryCurves == null) {
            this.secondaryCurves = new ToneCurve[this.forward ? this.inputChannels : this.outputChannels];
        }
        return this.secondaryCurves;
    }

    /**
     * The coefficients are used only when no matrix exists yet; a later array with other values is
     * ignored.
     */
    public MatrixTransform getMatrix(float[] coefficients) {
        if (this.matrix == null) {
            this.matrix = new MatrixTransform(coefficients);
        }
        return this.matrix;
    }

    public ToneCurve[] getTertiaryCurves() {
        if (this.tertiaryCurves == null) {
            this.tertiaryCurves = new ToneCurve[this.forward ? this.inputChannels : this.outputChannels];
        }
        return this.tertiaryCurves;
    }

    public void setRange(int lower, int upper) {
        this.lowerBound = lower;
        this.upperBound = upper;
    }

    public boolean isForward() {
        return this.forward;
    }

    public byte getInputChannels() {
        return this.inputChannels;
    }

    public byte getOutputChannels() {
        return this.outputChannels;
    }

    public ToneCurve[] peekPrimaryCurves() {
        return this.primaryCurves;
    }

    public ToneCurve[] peekSecondaryCurves() {
        return this.secondaryCurves;
    }

    public ToneCurve[] peekTertiaryCurves() {
        return this.tertiaryCurves;
    }

    public ClutBase peekClut() {
        return this.clut;
    }

    public MatrixTransform peekMatrix() {
        return this.matrix;
    }
}
