/*
 * Runs one pipeline element's curves, matrix and lookup table as a transform stage. initialize
 * must run first: it fails on a missing transform, initializes each curve set, and keeps a set
 * only if at least one of its curves is not an identity. apply then chains the steps on the buffer
 * in place, in an order set by isPcsFirst.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.shaded.lib.ms.lang.ValueConverter;

/**
 * Image data class.
 */
class ImageData extends TransformStage {
    private TransformBase transform;
    private TransferCurve[] curvesA;
    private TransferCurve[] curvesC;
    private TransferCurve[] curvesB;

    public ImageData(PipelineElement element) {
        transform = ValueConverter.cast(element, TransformBase.class);
        curvesA = null;
        curvesC = null;
        curvesB = null;
    }

    @Override
    public void initialize() {
        super.initialize();
        if (transform == null) {
            throw new IccException();
        }

        curvesA = pruneIdentity(transform.getCurvesA());
        curvesC = pruneIdentity(transform.getCurvesC());
        curvesB = pruneIdentity(transform.getCurvesB());

        if (transform.getClut() != null) {
            transform.getClut().initialize();
        }
    }

    /**
     * Every curve is initialized before any isIdentity check. A null or empty set, or one made
     * only of identities, yields null so that applyCurves skips it. A set with one non-identity
     * curve is kept whole.
     */
    private static TransferCurve[] pruneIdentity(TransferCurve[] set) {
        if (set != null) {
            for (TransferCurve curve : set) {
                curve.initialize();
            }

            for (TransferCurve curve : set) {
                if (!curve.isIdentity()) {
                    return set;
                }
            }
        }

        return null;
    }

    /**
     * Applies the data to the specified output buffer.
     *
     * @param output The output data buffer.
     */
    @Override
    public void apply(float[] output) {
        preprocess(output);

        if (transform.isPcsFirst()) {
            applyCurves(output, curvesC);

            // Starting from the PCS side, the matrix and B curves run only for a three-channel
            // output. The other order applies them whenever they are present.
            if (ValueConverter.toInt32(transform.getOutputChannels(), 6) == 3) {
                applyMatrix(output, transform.getMatrix());
                applyCurves(output, curvesB);
            }

            applyClut(output, transform.getClut());
            applyCurves(output, curvesA);
        } else {
            applyCurves(output, curvesA);
            applyClut(output, transform.getClut());
            applyCurves(output, curvesB);
            applyMatrix(output, transform.getMatrix());
            applyCurves(output, curvesC);
        }

        postprocess(output);
    }

    @Override
    public boolean isMonochrome() {
        return transform.isMonochrome();
    }

    private static void applyCurves(float[] buffer, TransferCurve[] curves) {
        if (curves == null) {
            return;
        }

        // Curve i acts on channel i, so buffer needs at least as many entries as the set has
        // curves.
        for (int i = 0; i < curves.length; i++) {
            buffer[i] = curves[i].evaluate(buffer[i]);
        }
    }

    private static void applyMatrix(float[] buffer, MatrixTransform matrix) {
        if (matrix != null) {
            matrix.apply(buffer);
        }
    }

    private static void applyClut(float[] buffer, Clut clut) {
        if (clut != null) {
            clut.apply(buffer);
        }
    }
}
