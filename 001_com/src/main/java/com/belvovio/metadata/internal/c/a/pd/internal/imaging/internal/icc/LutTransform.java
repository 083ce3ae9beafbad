package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 Represents a Color Transform that uses a Lut to transform colors.
 */
class LutTransform extends ColorTransform {
    private ColorTransformBase lut;
    private ToneCurve[] curves1;
    private ToneCurve[] curves2;
    private ToneCurve[] curves3;

    /**
     Initializes a new instance of the {@link LutTransform} class.

     @param lut The ColorTransformSource.
     */
    public LutTransform(ColorTransformSource lut) {
        // A source that is not a ColorTransformBase leaves the lut null. prepare() then rejects it
        // with MissingLutException.
        this.lut = ValueConverter.tryCast(lut, ColorTransformBase.class);
        curves1 = null;
        curves2 = null;
        curves3 = null;
    }

    /**
     Prepares the Color Transform for use.
     */
    @Override
    public void prepare() {
        super.prepare();

        // Check Lut:
        if (lut == null) {
            throw new MissingLutException();
        }

        // Prepare Curves:
        curves1 = validateCurves(lut.peekPrimaryCurves());
        // curves2 holds the tertiary curves and curves3 the secondary ones. apply() relies on this
        // crossed assignment.
        curves2 = validateCurves(lut.peekTertiaryCurves());
        curves3 = validateCurves(lut.peekSecondaryCurves());

        // Prepare the CLUT:
        if (lut.peekClut() != null) {
            lut.peekClut().prepare();
        }
    }

    /**
     * Resets each curve and returns null when every curve is an identity, so apply() can skip the
     * whole set. A null or empty array returns as is, and a null element fails.
     */
    private static ToneCurve[] validateCurves(ToneCurve[] curves) {
        if (curves != null) {
            // Reset Curves
            for (ToneCurve curve : curves)
                curve.reset();

            // Check Identity
            boolean isIdentity = true;
            for (ToneCurve curve : curves) {
                if (!curve.isIdentity()) {
                    isIdentity = false;
                    break;
                }
            }

            if (isIdentity) {
                curves = null;
            }
        }

        return curves;
    }

    /**
     Applies the Transform to a Color.

     @param color The color to transform.
     */
    @Override
    public void apply(float[] color) {
        applyPositive(color);

        // The forward order is: tertiary curves, then matrix, then secondary curves, then CLUT,
        // then primary curves. The other branch runs the same stages in reverse, except that it
        // always applies the matrix.
        if (lut.isForward()) {
            applyCurves(color, curves2);
            // A matrix stage only makes sense when the output has three channels.
            if (ValueConverter.toInt(lut.getOutputChannels(), 6) == 3)
            // The matrix and its curves are only applied for three output channels
            {
                applyTransform(color, lut.peekMatrix());
                applyCurves(color, curves3);
            }

            applyTransform(color, lut.peekClut());
            applyCurves(color, curves1);

        } else {
            applyCurves(color, curves1);
            applyTransform(color, lut.peekClut());
            applyCurves(color, curves3);
            applyTransform(color, lut.peekMatrix());
            applyCurves(color, curves2);
        }

        applyInverse(color);
    }

    @Override
    public boolean isGammaEnabled() {
        return (lut.usesLegacyCurves());
    }


    /**
     * Curve i is applied to channel i, so the color array must have at least as many channels as
     * there are curves.
     */
    private static void applyCurves(float[] color, ToneCurve[] curves) {
        if (curves != null) {
            for (int i = 0; i < curves.length; i++) {
                color[i] = curves[i].evaluate(color[i]);
            }
        }
    }

    private static void applyTransform(float[] color, MatrixTransform matrix) {
        if (matrix != null) {
            matrix.apply(color);
        }
    }

    private static void applyTransform(float[] color, ClutBase clut) {
        if (clut != null) {
            clut.apply(color);
        }
    }
}
