/*
 * Transform driven by one lookup-table tag: per-channel input, intermediate and output curves,
 * plus an optional matrix and an optional colour lookup table (CLUT). prepare readies the curves
 * and the CLUT offsets. transform then runs the stages in one order for device-to-PCS tables and
 * in the mirrored order for PCS-to-device tables, skipping any stage that is absent.
 */
package com.belvovio.metadata.internal.structs;

import com.belvovio.metadata.internal.imaging.raster.core.internal.runtime.ColorMath;

class LutTransform extends ColorTransform {

    private LutTag lut;
    private ToneCurve[] inputCurves;
    private ToneCurve[] outputCurves;
    private ToneCurve[] intermediateCurves;

    public LutTransform(ProfileTag tag)
    {
        lut = ColorMath.<LutTag>asType(tag, LutTag.class);
        inputCurves = outputCurves = intermediateCurves = null;
    }

    @Override
    public void prepare()
    {
        super.prepare();

        // A null lut is rejected here, before any curve work; transform relies on this check
        // having passed.
        if (lut == null) {
            throw new MissingLutException();
        }

        inputCurves = LutTransform.prepareCurves(lut.getInputCurves());
        outputCurves = LutTransform.prepareCurves(lut.getOutputCurves());
        intermediateCurves = LutTransform.prepareCurves(lut.getIntermediateCurves());

        if (lut.getClut() != null) {
            lut.getClut().computeOffsets();
        }
    }

    // returns null when every curve is an identity
    private static ToneCurve[] prepareCurves(ToneCurve[] curves)
    {
        // Every curve is prepared even when the array is then discarded; an empty array also
        // yields null, since no non-identity curve is found.
        if (curves != null) {
            for (ToneCurve curve : curves) {
                curve.prepare();
            }

            for (ToneCurve curve : curves) {
                if (!curve.isIdentity()) {
                    return curves;
                }
            }
        }

        return null;
    }

    @Override
    public void transform(float[] buf)
    {
        applyInverse(buf);
        // PCS-to-device tables run the stages mirrored: output curves first, then the matrix and
        // intermediate curves only for three input channels, then the CLUT, and input curves last.
        if (lut.isPcsToDevice()) {
            LutTransform.applyCurves(buf, outputCurves);
            if (ColorMath.convert((Byte)lut.getInputChannels(), 6) == 3) {
                LutTransform.applyMatrix(buf, lut.getMatrix());
                LutTransform.applyCurves(buf, intermediateCurves);
            }

            LutTransform.applyClut(buf, lut.getClut());
            LutTransform.applyCurves(buf, inputCurves);
        }
        else {
            // Device-to-PCS order: input curves, CLUT, intermediate curves, matrix, output curves.
            LutTransform.applyCurves(buf, inputCurves);
            LutTransform.applyClut(buf, lut.getClut());
            LutTransform.applyCurves(buf, intermediateCurves);
            LutTransform.applyMatrix(buf, lut.getMatrix());
            LutTransform.applyCurves(buf, outputCurves);
        }

        applyForward(buf);
    }

    @Override
    public boolean hasMatrix()
    {
        return lut.hasMatrixData();
    }

    /**
     * curves[i] maps buf[i], so buf must be at least as long as the curve array; a null array
     * (absent or all identity) leaves buf unchanged.
     */
    private static void applyCurves(float[] buf, ToneCurve[] curves)
    {
        if (curves != null) {
            for (int i = 0; i < curves.length; i++) {
                buf[i] = curves[i].evaluate(buf[i]);
            }
        }
    }

    private static void applyMatrix(float[] buf, ColorMatrix matrix)
    {
        if (matrix != null) {
            matrix.apply(buf);
        }
    }

    private static void applyClut(float[] buf, LookupTable3D clut)
    {
        if (clut != null) {
            clut.interpolate(buf);
        }
    }
}
