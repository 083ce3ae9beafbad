/*
 * Holds a transform's optional parts: input, output and auxiliary curves, a CLUT and a matrix.
 * Each part is created lazily by its get method and returned as is by the matching peek method,
 * which gives null until then. The range starts at a sentinel until setRange is called, and
 * isIdentity is false here.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

// Aggregates functions that define a transform
abstract class TransformBase extends TransformNode {
    /**
     * This flag picks the count that sizes each curve array: when true, input curves get
     * outputCount slots and output and aux curves get inputCount; when false, the reverse.
     */
    protected boolean isOwnInput = true;
    protected byte inputCount = 0;
    protected byte outputCount = 0;

    private int minValue = 0x3F3F3F3F;
    private int maxValue = 0x3F3F3F3F;

    protected TransferCurve[] curvesIn = null;
    private EncodedBlock clut = null;
    protected TransferCurve[] curvesOut = null;
    private MatrixTransform matrix = null;
    protected TransferCurve[] curvesAux = null;

    public TransferCurve[] getInputCurves() {
        if (curvesIn == null)
            curvesIn = new TransferCurve[!isOwnInput ? inputCount : outputCount];
        return curvesIn;
    }

    /**
     * The arguments are used only on the first call; later calls return the existing CLUT even if
     * gridPoints or dataType differ.
     */
    public EncodedBlock getClut(byte gridPoints, byte dataType) {
        if (clut == null)
            clut = EncodedBlock.create(inputCount, outputCount, gridPoints, dataType);
        return clut;
    }

    public TransferCurve[] getOutputCurves() {
        if (curvesOut == null)
            curvesOut = new TransferCurve[isOwnInput ? inputCount : outputCount];
        return curvesOut;
    }

    /**
     * As with the CLUT, coefficients passed after the first call are ignored, and a length other
     * than 9 or 12 makes MatrixTransform throw.
     */
    public MatrixTransform getMatrix(float[] coefficients) {
        if (matrix == null)
            matrix = new MatrixTransform(coefficients);
        return matrix;
    }

    public TransferCurve[] getAuxCurves() {
        if (curvesAux == null)
            curvesAux = new TransferCurve[isOwnInput ? inputCount : outputCount];
        return curvesAux;
    }

    public void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public boolean isUsingInput() {
        return isOwnInput;
    }

    public byte getOutputCount() {
        return outputCount;
    }

    public TransferCurve[] peekInputCurves() {
        return curvesIn;
    }

    public TransferCurve[] peekOutputCurves() {
        return curvesOut;
    }

    public TransferCurve[] peekAuxCurves() {
        return curvesAux;
    }

    public EncodedBlock peekClut() {
        return clut;
    }

    public MatrixTransform peekMatrix() {
        return matrix;
    }

    public boolean isIdentity() {
        return false;
    }
}
