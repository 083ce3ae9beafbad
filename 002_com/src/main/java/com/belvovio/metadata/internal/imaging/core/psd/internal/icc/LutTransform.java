/*
 * Runs a pipeline of curve sets, a matrix and a lookup table held by a ProfileTagBase. prepare
 * readies every curve set and the matrix, and replaces any all-identity curve set with null.
 * transform applies the stages in one order when the tag is AToB and in the reverse order
 * otherwise, skipping any null stage.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;

class LutTransform extends ColorTransform
{
    private ProfileTagBase tag;
    private ToneCurve[] bCurves;
    private ToneCurve[] aCurves;
    private ToneCurve[] mCurves;

    public LutTransform(Tag entry)
    {
        tag = TypeUtils.as(entry, ProfileTagBase.class);
        bCurves = null;
        aCurves = null;
        mCurves = null;
    }

    public void prepare()
    {
        super.prepare();

        // Throws MissingTagException when the constructor's conversion left tag null.
        if (tag == null)
            throw new MissingTagException();
        bCurves = prepareCurves(tag.getBCurves());
        aCurves = prepareCurves(tag.getACurves());
        mCurves = prepareCurves(tag.getMCurves());
        if (tag.getMatrix() != null)
            tag.getMatrix().prepare();
    }

    // returns null when every curve is an identity
    private static ToneCurve[] prepareCurves(ToneCurve[] curves)
    {
        // Every curve is prepared before the identity test, so a non-null result is ready to
        // evaluate; an empty array also returns null.
        if (curves == null)
            return null;

        for (ToneCurve curve : curves)
        {
            curve.prepare();
        }

        for (ToneCurve curve : curves)
        {
            if (!curve.isIdentity())
                return curves;
        }

        return null;
    }

    public void transform(float[] values)
    {
        applyInput(values);

        if (tag.isAToB())
        {
            applyCurves(values, aCurves);
            // In the AToB direction the LUT and the M curves run only when the lut mode is 3; the
            // other direction always applies them when present.
            if (TypeUtils.castToInt32(tag.getLutMode(), 6) == 3)
            {
                applyLut(values, tag.getLut());
                applyCurves(values, mCurves);
            }
            applyMatrix(values, tag.getMatrix());
            applyCurves(values, bCurves);
        }
        else
        {
            applyCurves(values, bCurves);
            applyMatrix(values, tag.getMatrix());
            applyCurves(values, mCurves);
            applyLut(values, tag.getLut());
            applyCurves(values, aCurves);
        }

        applyOutput(values);
    }

    public boolean hasBlackPoint()
    {
        return tag.hasBlackPoint();
    }

    /**
     * Curve i maps values[i], so values needs at least as many entries as the set has curves.
     */
    private static void applyCurves(float[] values, ToneCurve[] curves)
    {
        if (curves != null)
        {
            for (int i = 0; i < curves.length; i++)
            {
                values[i] = curves[i].evaluate(values[i]);
            }
        }
    }

    private static void applyMatrix(float[] values, ColorMatrix data)
    {
        if (data != null)
        {
            data.apply(values);
        }
    }

    private static void applyLut(float[] values, ColorLookupTable table)
    {
        if (table != null)
        {
            table.apply(values);
        }
    }
}
