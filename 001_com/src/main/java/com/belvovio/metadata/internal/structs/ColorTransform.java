/*
 * Builds and runs per-pixel colour conversions between an ICC profile's device colour space and
 * its profile connection space (PCS). createTransform picks a lookup-table, matrix or gray
 * subclass from the profile's tags and header. It then binds that subclass to the profile, the
 * direction and the rendering intent. The caller must call prepare before transform, because
 * prepare reads that binding and the subclasses load their tags and curves there. Subclass
 * transform methods wrap their own step in applyInverse and applyForward, so the scale and offset
 * set in prepare are always applied on the PCS side.
 */
package com.belvovio.metadata.internal.structs;

import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster.core.internal.runtime.ColorMath;

abstract class ColorTransform
{
    public static ColorTransform createTransform(IccProfile p, boolean forward, int intent)
    {
        // absolute colorimetric looks up the relative colorimetric tables
        int tableIntent = intent;
        // Only the table lookup uses the remapped value; configure still receives the caller's
        // original intent, so prepare still sees intent 3.
        if (tableIntent == 3) {
            tableIntent = 1;
        }

        ColorTransform t = null;
        ProfileTag t16;
        if (forward) {
            // 'A2B0' + intent, falling back to 'A2B0'
            t16 = p.getTag(ColorMath.convert(Long.valueOf(ColorMath.convertLong(Long.valueOf(1093812784L), 10) + ColorMath.convertLong(Long.valueOf(tableIntent), 10)), 10));
            // With intent 2 the first lookup asks for the signature 'A2B0' plus 2; the plain
            // 'A2B0' tag is used only when that tag is absent.
            if (t16 == null) {
                t16 = p.getTag(1093812784);
            }

            if (t16 != null) {
                // Forward tables are chosen by the device colour space in the header; types 1 and
                // 2 both become a LutTransform in ColorTransformFactory, and any space not listed
                // throws rather than leaving t null.
                switch (p.getHeader().colorSpace) {
                    case 860048466:  // '3CLR'
                    case 1129142560: // 'CMY '
                    case 1212961568: // 'HLS '
                    case 1213421088: // 'HSV '
                    case 1281450528: // 'Lab '
                    case 1282766368: // 'Luv '
                    case 1380401696: // 'RGB '
                    case 1482250784: // 'XYZ '
                    case 1497588338: // 'YCbr'
                    case 1501067552: // 'Yxy '
                        t = ColorTransformFactory.create(1, t16);
                        break;

                    case 876825682:  // '4CLR'
                    case 1129142603: // 'CMYK'
                        t = ColorTransformFactory.create(2, t16);
                        break;

                    default:
                        throw new NotSupportedException3(StringConcat.format("Not supported ColorSpace: {0}", new Object[]{Integer.valueOf(p.getHeader().colorSpace)}));
                }
            }
        }
        else {
            // 'B2A0' + intent, falling back to 'B2A0'
            t16 = p.getTag(ColorMath.convert(Long.valueOf(ColorMath.convertLong(Long.valueOf(1110589744L), 10) + ColorMath.convertLong(Long.valueOf(tableIntent), 10)), 10));
            if (t16 == null) {
                t16 = p.getTag(1110589744);
            }

            if (t16 != null) {
                // Reverse tables start from the PCS, so only the two PCS signatures are accepted
                // here.
                switch (p.getHeader().pcs) {
                    case 1281450528: // 'Lab '
                    case 1482250784: // 'XYZ '
                        t = ColorTransformFactory.create(1, t16);
                        break;

                    default:
                        throw new NotSupportedException3(StringConcat.format("Wrong ColorSpace: {0}", new Object[]{Integer.valueOf(p.getHeader().pcs)}));
                }
            }
        }

        // With no A2B or B2A table, the code falls back to a model chosen by device space alone,
        // in either direction; only gray and RGB have one, so every other space throws.
        if (t16 == null) {
            switch (p.getHeader().colorSpace) {
                case 1196573017: // 'GRAY'
                    t = ColorTransformFactory.create(6, null);
                    break;

                case 1380401696: // 'RGB '
                    t = ColorTransformFactory.create(0, null);
                    break;

                default:
                    throw new UnsupportedColorSpaceException();
            }
        }

        if (t == null) {
            throw new EncodingException();
        }

        // The binding is set here and nowhere else; prepare and transform both read the profile
        // and direction stored by this call.
        t.configure(p, forward, intent);
        return t;
    }

    /**
     * Sets up the PCS-side adaptation for the bound intent. Only intents 3 and 0 change anything;
     * any other intent leaves adapted false, so applyInverse and applyForward do nothing.
     * Subclasses call this before their own setup.
     */
    public void prepare()
    {
        switch (renderingIntent) {
            case 3:
                // 'wtpt'
                ProfileTag tag = getProfile().getTag(2004119668);
                // A missing 'wtpt' tag, or one that is not an XyzTag, aborts with
                // MissingTagException; a white point equal to the header illuminant leaves the
                // transform unadapted.
                if (tag != null && ColorMath.isInstance(tag, XyzTag.class))
                {
                    XyzTag xyzTag = (XyzTag)tag;
                    if (XyzColor.notEqual(xyzTag.getXyz(), getProfile().getHeader().illuminant)) {
                        adapted = true;
                        // Per-channel ratio of the profile white to the illuminant. For example,
                        // white X 0.95 against illuminant X 0.9642 gives a scale of about 0.9853.
                        // The reverse direction uses the reciprocal, about 1.0149, so the two
                        // directions undo each other.
                        scale[0] = xyzTag.getXyz().x / getProfile().getHeader().illuminant.x;
                        scale[1] = xyzTag.getXyz().y / getProfile().getHeader().illuminant.y;
                        scale[2] = xyzTag.getXyz().z / getProfile().getHeader().illuminant.z;
                        if (!isForward()) {
                            scale[0] = 1 / scale[0];
                            scale[1] = 1 / scale[1];
                            scale[2] = 1 / scale[2];
                        }

                        offset[0] = 0;
                        offset[1] = 0;
                        offset[2] = 0;
                    }
                }
                else {
                    throw new MissingTagException();
                }
                break;

            case 0:
                // The fixed correction below applies only when the header size, read through
                // convertLong, is under 0x04000000; larger values skip it.
                if (ColorMath.convertLong(Long.valueOf(getProfile().getHeader().size), 10) < 0x04000000) {
                    adapted = true;
                    scale[0] = 0.9965153F;
                    scale[1] = 0.9965269F;
                    scale[2] = 0.9965208F;
                    offset[0] = 0.0016800256F;
                    offset[1] = 0.0017365766F;
                    offset[2] = 0.0014350219F;
                    // Inverting y = x * s + o gives x = y * (1 / s) - o / s. So the reverse scale
                    // is the reciprocal, and the reverse offset is the negated forward offset
                    // times that new scale. The scales must be replaced first because the offset
                    // lines read them.
                    if (!isForward()) {
                        scale[0] = 1F / scale[0];
                        scale[1] = 1F / scale[1];
                        scale[2] = 1F / scale[2];
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }

                break;
        }
    }

    public abstract void transform(float[] buf);

    private void configure(IccProfile profile, boolean forward, int renderingIntent)
    {
        this.profile = profile;
        this.forward = forward;
        this.renderingIntent = renderingIntent;
    }

    /**
     * Subclasses call this before their own step; it acts only when going PCS to device, where the
     * input is PCS.
     */
    protected void applyInverse(float[] buf)
    {
        if (adapted && !forward) {
            applyScaleOffset(buf);
        }
    }

    /**
     * Subclasses call this after their own step; it acts only when going device to PCS, where the
     * output is PCS.
     */
    protected void applyForward(float[] buf)
    {
        if (adapted && forward) {
            applyScaleOffset(buf);
        }
    }

    /**
     * For a Lab PCS the values are re-encoded before scaling and decoded back afterwards, so scale
     * and offset act on that encoded form. The Lab pair is used when the transform reports a
     * matrix, the gamma pair otherwise. Results are clamped below at zero but not above, and only
     * the first three channels are touched.
     */
    private void applyScaleOffset(float[] buf)
    {
        boolean lut = false;
        if (getProfile().getHeader().pcs == 1281450528) {
            if (hasMatrix()) {
                LabConverter.encodeLab(buf, lut);
            }
            else {
                LabConverter.encodeGamma(buf, lut);
            }
        }

        buf[0] = FloatMath.clampToZero((buf[0] * scale[0]) + offset[0]);
        buf[1] = FloatMath.clampToZero((buf[1] * scale[1]) + offset[1]);
        buf[2] = FloatMath.clampToZero((buf[2] * scale[2]) + offset[2]);
        if (getProfile().getHeader().pcs == 1281450528) {
            if (hasMatrix()) {
                LabConverter.decodeLab(buf, lut);
            }
            else {
                LabConverter.decodeGamma(buf, lut);
            }
        }
    }

    /**
     * Forward means device to PCS, so the source is the device colour space and the target is the
     * PCS; reverse swaps them.
     */
    public int getSourceSpace()
    {
        return forward ? getProfile().getHeader().colorSpace : getProfile().getHeader().pcs;
    }

    public int getTargetSpace()
    {
        return forward ? getProfile().getHeader().pcs : getProfile().getHeader().colorSpace;
    }

    /**
     * A missing tag and a tag of another type both raise MissingTagException.
     */
    public ToneCurve getCurve(int signature)
    {
        ProfileTag tag = profile.getTag(signature);
        if (tag != null && ColorMath.isInstance(tag, ToneCurve.class)) {
            return (ToneCurve)tag;
        }
        else {
            throw new MissingTagException();
        }
    }

    /**
     * Builds a reverse curve by sampling the inverse of the named curve at 2048 evenly spaced
     * inputs from 0 to 1. For example, index 1 samples 1/2047, about 0.000489, and index 2047
     * samples exactly 1. The returned table is not prepared here; callers prepare it before use.
     */
    public ToneCurve buildCurveTable(int tag)
    {
        ToneCurve curve = getCurve(tag);
        curve.prepare();

        ToneCurveTable result = new ToneCurveTable();
        result.setValues(new float[2048]);

        for (int i = 0; i < 2048; i++) {
            result.getValues()[i] = curve.evaluateInverse(i / 2047.0F);
        }

        return result;
    }

    /**
     * Default for transforms without a matrix; LutTransform overrides it, and applyScaleOffset
     * uses it to pick the Lab encoding.
     */
    public boolean hasMatrix() {
        return false;
    }

    public IccProfile getProfile() {
        return profile;
    }
    private IccProfile profile;

    public boolean isForward() {
        return forward;
    }
    private boolean forward;

    private int renderingIntent;

    /**
     * Set only by prepare; while it is false applyScaleOffset is never reached. scale and offset
     * hold one value per PCS channel.
     */
    private boolean adapted = false;
    private float[] scale = new float[3];
    private float[] offset = new float[3];
}
