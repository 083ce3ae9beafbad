/*
 * Builds and runs one direction of a colour profile conversion. The static create picks a profile
 * tag keyed by rendering intent and hands it to GenericTransform.create to get a concrete
 * subclass. It then binds the profile, direction and intent with init. Callers next call prepare,
 * which subclasses extend to load their curves and matrices, and then transform. Each subclass
 * runs its own math between applyInput and applyOutput. Those two hooks apply the per-component
 * scale and offset that prepare may set, so prepare must run before the first transform.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;

abstract class ColorTransform
{
    private IccProfile profile;
    private boolean inverted;
    private int intent;
    /**
     * Set only by prepare; while it is false, applyInput and applyOutput leave values untouched.
     */
    private boolean compensationEnabled = false;
    /**
     * Per-component multiplier and additive term that compensate applies as value * scale +
     * offset, for components 0 to 2.
     */
    private float[] scale = new float[3];
    private float[] offset = new float[3];

    public static ColorTransform create(IccProfile profile, boolean isTarget, int renderingIntent)
    {
        ColorTransform transform = null;
        // Intent 3 is looked up under the intent-1 tag key; only the key changes, and init still
        // receives the caller's original renderingIntent.
        int renderingIntentStr = renderingIntent;
        if (renderingIntentStr == 3)
        {
            renderingIntentStr = 1;
        }

        Tag element;
        if (isTarget)
        {
            // The tag key is the base signature plus the intent. Intent 2 gives 1093812786 and
            // intent 3 gives 1093812785; when that tag is absent, the base key 1093812784 is used.
            element =
                profile.getTag(TypeUtils.castToInt32(TypeUtils.castToInt64(1093812784L, 10) + TypeUtils.castToInt64(Long.valueOf(renderingIntentStr), 10), 10));
            if (element == null)
                element = profile.getTag(1093812784);

            if (element != null)
            {
                // The header colorSpace picks the first argument to GenericTransform.create; an
                // unlisted colorSpace throws NotSupportedException even though a tag was found.
                switch (profile.getHeader().colorSpace)
                {
                    case 860048466:
                    case 1129142560:
                    case 1212961568:
                    case 1213421088:
                    case 1281450528:
                    case 1282766368:
                    case 1380401696:
                    case 1482250784:
                    case 1497588338:
                    case 1501067552:
                        transform = GenericTransform.create(1, element);
                        break;

                    case 876825682:
                    case 1129142603:
                        transform = GenericTransform.create(2, element);
                        break;

                    default:
                        throw new NotSupportedException(StringFormatter.format("Not supported ColorSpace: {0}", profile.getHeader().colorSpace));
                }
            }
        }
        else
        {
            element =
                profile.getTag(TypeUtils.castToInt32(TypeUtils.castToInt64(1110589744L, 10) + TypeUtils.castToInt64(Long.valueOf(renderingIntentStr), 10), 10));
            if (element == null)
                element = profile.getTag(1110589744);

            if (element != null)
            {
                switch (profile.getHeader().pcs)
                {
                    case 1281450528:
                    case 1482250784:
                        transform = GenericTransform.create(1, element);
                        break;

                    default:
                        throw new NotSupportedException(StringFormatter.format("Wrong ColorSpace: {0}", profile.getHeader().pcs));
                }
            }
        }

        // With no tag under either key, only two colorSpace signatures get a tag-less transform;
        // any other profile is rejected as invalid.
        if (element == null)
        {
            switch (profile.getHeader().colorSpace)
            {
                case 1196573017:
                    transform = GenericTransform.create(6, null);
                    break;
                case 1380401696:
                    transform = GenericTransform.create(0, null);
                    break;
                default:
                    throw new InvalidProfileException();
            }
        }

        if (transform == null)
            throw new MissingTransformException();

        transform.init(profile, isTarget, renderingIntent);
        return transform;
    }

    public abstract void transform(float[] values);

    /**
     * Sets up compensation from the intent given to init. Intents other than 0 and 3 leave it
     * disabled, and intent 0 compensates only for header versions below 67108864.
     */
    public void prepare()
    {
        switch (intent)
        {
            case 0:
                if (TypeUtils.castToInt64(Long.valueOf(profile.getHeader().version), 10) < 67108864L)
                {
                    compensationEnabled = true;
                    scale[0] = 0.9965153F;
                    scale[1] = 0.9965269F;
                    scale[2] = 0.9965208F;
                    offset[0] = 0.0016800256F;
                    offset[1] = 0.0017365766F;
                    offset[2] = 0.0014350219F;

                    // The constants describe y = s*x + o, and the non-inverted direction needs the
                    // inverse x = y/s - o/s. For component 0 this gives 1/0.9965153 ≈ 1.0035 and
                    // -0.00168 * 1.0035 ≈ -0.001686.
                    if (!inverted)
                    {
                        scale[0] = 1.0F / scale[0];
                        scale[1] = 1.0F / scale[1];
                        scale[2] = 1.0F / scale[2];
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }
                break;

            case 3:
                // Tag 2004119668 must be an XyzTag, or MissingCurveException is thrown. A colorant
                // equal to the header illuminant leaves compensation off.
                Tag element = profile.getTag(2004119668);
                if (element != null && TypeUtils.isInstance(element, XyzTag.class))
                {
                    XyzTag xyz = (XyzTag)element;
                    if (XyzNumber.notEquals(xyz.getColorant(), profile.getHeader().illuminant))
                    {
                        compensationEnabled = true;
                        // Scale is colorant over illuminant per component, so colorant X 0.96 over
                        // illuminant X 0.9642 gives about 0.9956. The non-inverted direction takes
                        // the reciprocal, and no offset is used.
                        scale[0] = xyz.getColorant().xComponent / profile.getHeader().illuminant.xComponent;
                        scale[1] = xyz.getColorant().yComponent / profile.getHeader().illuminant.yComponent;
                        scale[2] = xyz.getColorant().zComponent / profile.getHeader().illuminant.zComponent;

                        if (!inverted)
                        {
                            scale[0] = 1.0F / scale[0];
                            scale[1] = 1.0F / scale[1];
                            scale[2] = 1.0F / scale[2];
                        }
                        offset[0] = 0.0F;
                        offset[1] = 0.0F;
                        offset[2] = 0.0F;
                    }
                }
                else
                    throw new MissingCurveException();
                break;
        }
    }

    private void init(IccProfile profile, boolean isTarget, int intent)
    {
        this.profile = profile;
        inverted = isTarget;
        this.intent = intent;
    }

    /**
     * Non-inverted transforms compensate before the subclass math and inverted ones afterwards in
     * applyOutput, so one transform call compensates at most once.
     */
    protected void applyInput(float[] values)
    {
        if (compensationEnabled && !inverted)
            compensate(values);
    }

    protected void applyOutput(float[] values)
    {
        if (compensationEnabled && inverted)
            compensate(values);
    }

    /**
     * With the LabData PCS signature the values go to XYZ, are scaled, offset and clamped by
     * MathUtil.clamp, then go back to Lab. hasBlackPoint, false here but overridden in
     * LutTransform, selects the legacy conversions.
     */
    private void compensate(float[] values)
    {
        boolean fromLab = false;
        if (profile.getHeader().pcs == 1281450528)
        {
            if (hasBlackPoint())
                ColorMath.labToXyzLegacy(values, fromLab);
            else
                ColorMath.labToXyz(values, fromLab);
        }

        values[0] = MathUtil.clamp(values[0] * scale[0] + offset[0]);
        values[1] = MathUtil.clamp(values[1] * scale[1] + offset[1]);
        values[2] = MathUtil.clamp(values[2] * scale[2] + offset[2]);

        if (profile.getHeader().pcs == 1281450528)
        {
            if (hasBlackPoint())
                ColorMath.xyzToLabLegacy(values, fromLab);
            else
                ColorMath.xyzToLab(values, fromLab);
        }
    }

    /**
     * Returns a header signature, not a count: colorSpace when inverted and pcs otherwise.
     * getOutputChannels returns the other one.
     */
    public int getInputChannels()
    {
        return inverted ? profile.getHeader().colorSpace : profile.getHeader().pcs;
    }

    public int getOutputChannels()
    {
        return inverted ? profile.getHeader().pcs : profile.getHeader().colorSpace;
    }

    public boolean hasBlackPoint()
    {
        return false;
    }

    /**
     * Throws MissingCurveException both when the tag is absent and when it is not a ToneCurve.
     */
    public ToneCurve getCurve(int signature)
    {
        Tag element = profile.getTag(signature);
        if (element != null && TypeUtils.isInstance(element, ToneCurve.class))
            return (ToneCurve)element;
        throw new MissingCurveException();
    }

    /**
     * Tabulates the curve's inverse at 2048 evenly spaced inputs u/2047. Entry 0 holds the inverse
     * at 0.0, entry 1023 at about 0.49976 and entry 2047 at 1.0; non-inverted subclasses evaluate
     * this table in place of the curve.
     */
    public ToneCurve getCurveSamples(int signature)
    {
        ToneCurve curve = getCurve(signature);
        curve.prepare();
        CurveSamples result = new CurveSamples();
        result.setValues(new float[2048]);
        for (int u = 0; u < 2048; u++)
            result.getValues()[u] = curve.evaluateInverse(u / 2047.0F);
        return result;
    }

    public IccProfile getProfile()
    {
        return profile;
    }

    public boolean isInverted()
    {
        return inverted;
    }
}
