package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

/**
 * Holds the optional parts of one stage: A, B and C curve sets, a color lookup table and a matrix.
 * Each part is created on its first request.
 */
abstract class TransformBase extends PipelineElement {

    protected boolean pcsFirst = true;

    /**
     * The channel counts must be set before any ensure call, because the curve arrays and the
     * table are sized from them.
     */
    protected byte inputChannels = 0;

    protected byte outputChannels = 0;

    /**
     * Both intents start undefined ('????') until setRenderingIntents is called.
     */
    private int renderingIntentIn = 1061109567;

    private int renderingIntentOut = 1061109567;

    protected TransferCurve[] curvesA = null;

    private Clut clut = null;

    protected TransferCurve[] curvesB = null;

    private MatrixTransform matrix = null;

    protected TransferCurve[] curvesC = null;

    /**
     * Each ensure method creates its object only once. Later calls return the existing object and
     * ignore their arguments, including gridPoints, depth and matrixValues.
     */
    public TransferCurve[] ensureCurvesA() {
        if (curvesA == null) {
            // A curves take the output count when PCS comes first and the input count otherwise; B
            // and C curves take the opposite count.
            curvesA = new TransferCurve[pcsFirst ? outputChannels : inputChannels];
        }
        return curvesA;
    }

    public Clut ensureClut(byte gridPoints, byte depth) {
        if (clut == null) {
            clut = Clut.create(
                    inputChannels,
                    outputChannels,
                    gridPoints,
                    depth);
        }
        return clut;
    }

    public TransferCurve[] ensureCurvesB() {
        if (curvesB == null) {
            curvesB = new TransferCurve[pcsFirst ? inputChannels : outputChannels];
        }
        return curvesB;
    }

    public MatrixTransform ensureMatrix(float[] matrixValues) {
        if (matrix == null) {
            matrix = new MatrixTransform(matrixValues);
        }
        return matrix;
    }

    public TransferCurve[] ensureCurvesC() {
        if (curvesC == null) {
            curvesC = new TransferCurve[pcsFirst ? inputChannels : outputChannels];
        }
        return curvesC;
    }

    public void setRenderingIntents(int intentIn, int intentOut) {
        this.renderingIntentIn = intentIn;
        this.renderingIntentOut = intentOut;
    }

    /**
     * Gets a value that indicates if Pcs values go first in pipeline.
     */
    public boolean isPcsFirst() {
        return pcsFirst;
    }

    /**
     * Gets a value that indicates count of output channels of transformation.
     */
    public byte getOutputChannels() {
        return outputChannels;
    }

    /**
     * Gets array of A curves that apply to transforming values.
     */
    public TransferCurve[] getCurvesA() {
        return curvesA;
    }

    /**
     * Gets array of B curves that apply to transforming values.
     */
    public TransferCurve[] getCurvesB() {
        return curvesB;
    }

    /**
     * Gets array of C curves that apply to transforming values.
     */
    public TransferCurve[] getCurvesC() {
        return curvesC;
    }

    /**
     * Gets the table of color transformations.
     */
    public Clut getClut() {
        return clut;
    }

    /**
     * Gets the matrix of data.
     */
    public MatrixTransform getMatrix() {
        return matrix;
    }

    public boolean isMonochrome() {
        return false;
    }

}
