/*
 * Runs a table-based profile transform built from a LutTag: input curves, a color lookup table,
 * middle curves, a matrix and output curves. prepare prepares every part and keeps a curve set
 * only if at least one of its curves is not an identity. transform runs the stages in forward
 * order, or in reverse for an inverse LUT, between the base class adaptation hooks.
 */
package com.belvovio.metadata.internal.icc;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.typing.NumberUtil;

/**
 * Table-Based color transform.
 */
class LutTransform
        extends ColorTransform {
    private LutTag lut;
    private ToneCurve[] inputCurves;
    private ToneCurve[] outputCurves;
    private ToneCurve[] middleCurves;

    /**
     * Creates an instance of the class.
     */
    public LutTransform(ProfileHeader tableTag) {
        // lut may be null here; prepare throws MissingLutException in that case.
        lut = NumberUtil.asType(tableTag, LutTag.class);
        inputCurves = null;
        outputCurves = null;
        middleCurves = null;
    }

    /**
     * Prepares the transform.
     */
    @Override
    public void prepare() {
        super.prepare();

        if (lut == null) {
            throw new MissingLutException();
        }

        // Each set becomes null when it is absent or all identity, so applyCurves skips it.
        inputCurves = prepareCurves(lut.getInputCurves());
        outputCurves = prepareCurves(lut.getOutputCurves());
        middleCurves = prepareCurves(lut.getMiddleCurves());

        if (lut.getClut() != null) {
            lut.getClut().prepare();
        }
    }

    /**
     * Every curve is prepared before the identity test; an empty or null array returns null.
     */
    private static ToneCurve[] prepareCurves(ToneCurve[] toneCurves) {
        if (toneCurves != null) {
            for (ToneCurve curve : toneCurves) {
                curve.prepare();
            }
            for (ToneCurve curve : toneCurves) {
                if (!curve.isIdentity()) {
                    return toneCurves;
                }
            }
        }

        return null;
    }

    /**
     * Transforms an input pixel to an output pixel.
     */
    @Override
    public void transform(float[] pixels) {
        applyIfBackward(pixels);
        // Inverse LUTs run the stages backwards; the matrix and middle curves run only for type 3,
        // and other types skip both.
        if (lut.isInverse()) {
            applyCurves(pixels, outputCurves);
            if (NumberUtil.toInt(Byte.valueOf(lut.getType()), 6) == 3) {
                applyMatrix(pixels, lut.getMatrix());
                applyCurves(pixels, middleCurves);
            }

            applyClut(pixels, lut.getClut());
            applyCurves(pixels, inputCurves);
        } else {
            // Forward order is input curves, lookup table, middle curves, matrix, output curves;
            // null stages are skipped.
            applyCurves(pixels, inputCurves);
            applyClut(pixels, lut.getClut());
            applyCurves(pixels, middleCurves);
            applyMatrix(pixels, lut.getMatrix());
            applyCurves(pixels, outputCurves);
        }

        applyIfForward(pixels);
    }

    /**
     * Identifies whether the transform uses a LUT or is a matrix-based
     * transform. Here as reported by the LUT tag.
     */
    @Override
    public boolean usesLut() {
        return lut.usesLut();
    }

    /**
     * Curve i maps channel i, so the pixel array needs at least as many entries as the set has
     * curves.
     */
    private static void applyCurves(float[] pixels, ToneCurve[] curves) {
        if (curves != null) {
            for (int i = 0; i < curves.length; ++i) {
                pixels[i] = curves[i].apply(pixels[i]);
            }
        }
    }

    private static void applyClut(float[] pixels, ClutTag cmlut) {
        if (cmlut != null) {
            cmlut.apply(pixels);
        }
    }

    private static void applyMatrix(float[] pixels, MatrixTag matrix) {
        if (matrix != null) {
            matrix.apply(pixels);
        }
    }
}
