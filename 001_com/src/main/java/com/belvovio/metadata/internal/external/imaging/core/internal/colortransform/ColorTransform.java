/*
 * Converts colour values in place between a profile's device colour space and its PCS, one
 * direction per instance, where inverse means device to PCS. The static create picks a subclass
 * through ColorTransformFactory, using the profile's lookup-table tags or, without them, its gray
 * or RGB colour space. It then calls init to store the profile, direction, intent and, when
 * requested, a LutBuilder. prepare is the next call: it sets per-channel scale and offset for
 * intents 0 and 3, hands them once to the LutBuilder, and turns on prepared, after which
 * preTransform and postTransform apply that correction around each subclass transform.
 * applyAdaptation, called directly or through transformIfInverse and transformIfForward, re-adapts
 * a triple when the profile has the tag 0x63686164.
 */
package com.belvovio.metadata.internal.external.imaging.core.internal.colortransform;

import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.external.imaging.core.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.colorconversion.ColorMath;
import com.belvovio.metadata.internal.external.imaging.core.internal.colorerrors.MissingTagException;
import com.belvovio.metadata.internal.external.imaging.core.internal.colorerrors.UnknownColorSpaceException;
import com.belvovio.metadata.internal.external.imaging.core.internal.colorerrors.UnsupportedTransformException;
import com.belvovio.metadata.internal.external.imaging.core.internal.icctags.CurveTable;
import com.belvovio.metadata.internal.external.imaging.core.internal.icctags.CurveTag;
import com.belvovio.metadata.internal.external.imaging.core.internal.icctags.IccTag;
import com.belvovio.metadata.internal.external.imaging.core.internal.icctags.MatrixTag;
import com.belvovio.metadata.internal.external.imaging.core.internal.icctags.XyzTag;
import com.belvovio.metadata.internal.external.imaging.core.internal.iccprofile.IccHeader;
import com.belvovio.metadata.internal.external.imaging.core.internal.iccprofile.IccProfileReader;
import com.belvovio.metadata.internal.external.imaging.core.internal.iccprofile.XyzValue;
import com.belvovio.metadata.internal.external.imaging.core.internal.lut.LutBuilder;
import com.belvovio.metadata.internal.external.imaging.core.internal.lut.LutBuilderImpl;
import com.belvovio.metadata.internal.external.imaging.core.internal.text.StringFormatter;
import com.belvovio.metadata.internal.external.imaging.core.internal.types.TypeUtils;

public abstract class ColorTransform {
    // Fields
    protected static final float REF_A = 0.003360F;
    protected static final float REF_B = 0.0034731F;
    protected static final float REF_C = 0.002870F;
    protected static final float WHITE_X = 0.9642F;
    protected static final float WHITE_Y = 1F;
    protected static final float WHITE_Z = 0.8249F;
    /**
     * Per-channel multipliers used by applyScaleOffset and given to the LutBuilder; only the
     * intent 0 and 3 branches of prepare write them, so for other intents they keep Java's initial
     * zeros.
     */
    private final float[] scale = new float[3];
    /**
     * Per-channel terms added after scaling; the intent 3 branch sets them to zero.
     */
    private final float[] offset = new float[3];
    protected boolean useLut = true;
    /**
     * Three-float scratch array, one per instance, handed out by getWorkBuffer.
     */
    protected float[] workBuffer = new float[3];
    private IccProfileReader profile;
    private boolean inverse;
    private int renderingIntent;
    /**
     * Set by prepare; while false, preTransform and postTransform leave values untouched.
     */
    private boolean prepared = false;
    /**
     * Filled by init and passed as the reference white to every ColorConverter call in this class.
     */
    private float[] whitePoint = null;
    /**
     * Exists only when init got useLut true; prepare builds it once with the final scale and
     * offset, then drops it.
     */
    private LutBuilder lutBuilder;

    // Methods
    public static ColorTransform create(IccProfileReader profile, boolean inverse, int intent, boolean useLut, boolean useMatrix) {
        // A lookup-table tag chosen by direction and intent wins; without one, only a gray or RGB
        // colour space is accepted, and every other case throws.
        ColorTransform result = null;
        // The mapped intent is used only for tag lookup; init still receives the caller's intent.
        int mappedIntent = intent;
        // Absolute colorimetric uses the relative colorimetric tables.
        if (mappedIntent == 3)
            mappedIntent = 1;

        IccTag matrix;
        // Without useMatrix, null goes to the factory as the matrix tag.
        matrix = useMatrix ? profile.getTag(1919510320) : null;

        IccTag lut;
        if (inverse) // device -> PCS
        {
            // The signature is the base plus the intent, so intent 1 asks for 1093812785. Intent 0
            // asks for the base tag itself, which is also the fallback below. The mask widens the
            // int as unsigned before the add.
            lut = profile.getTag((int) (1093812784 + (mappedIntent & 0xFFFFFFFFL)));
            if (lut == null)
                lut = profile.getTag(1093812784);

            if (lut != null) {
                // The header field is a long, narrowed to int for the switch; the first group gets
                // factory type 1, the second type 2, and anything else throws
                // NotSupportedException.
                switch ((int) profile.getHeader().colorSpace) {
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
                        result = ColorTransformFactory.create(1, lut, matrix);
                        break;
                    // Four-colour and CMYK
                    case 876825682:
                    case 1129142603:
                        result = ColorTransformFactory.create(2, lut, matrix);
                        break;
                    default:
                        throw new NotSupportedException(StringFormatter.format("Not supported ColorSpace: {0}",
                                new Object[]{Long.valueOf(profile.getHeader().colorSpace)}));
                }
            }
        } else // PCS -> device
        {
            // This is the same intent-offset lookup with a different base signature, again falling
            // back to the base tag.
            lut = profile.getTag((int) (1110589744 + (mappedIntent & 0xFFFFFFFFL)));
            if (lut == null)
                lut = profile.getTag(1110589744);

            if (lut != null) {
                // In this direction only the PCS decides, and only the two listed values are
                // accepted.
                switch ((int) profile.getHeader().pcs) {
                    // Lab or XYZ PCS
                    case 1281450528:
                    case 1482250784:
                        result = ColorTransformFactory.create(1, lut, matrix);
                        break;
                    default:
                        throw new NotSupportedException(StringFormatter.format("Wrong ColorSpace: {0}",
                                new Object[]{Long.valueOf(profile.getHeader().pcs)}));
                }
            }
        }

        // With no lookup table in either direction, the header colour space decides even for PCS
        // to device: gray goes to the curve-based GrayTransform and RGB to MatrixTransform.
        if (lut == null) {
            switch ((int) profile.getHeader().colorSpace) {
                case 1196573017: // Gray
                    result = ColorTransformFactory.create(6, null, matrix);
                    break;
                case 1380401696: // RGB
                    result = ColorTransformFactory.create(0, null, matrix);
                    break;
                default:
                    throw new UnknownColorSpaceException();
            }
        }

        if (result == null)
            throw new UnsupportedTransformException();

        // init stores the original intent, so a request for intent 3 still reaches the intent 3
        // branch of prepare.
        result.init(profile, inverse, intent, useLut);
        return result;
    }

    /**
     * Intents other than 0 and 3 skip the switch, so prepared only changes if a LutBuilder exists.
     */
    public void prepare() {
        switch (renderingIntent) {
            case 0:
                // Abstract profiles are skipped.
                if ((profile.getHeader().flags & 0xFFFFFFFFL) < 67108864 && ColorMath.isSupportedPcs(profile.getHeader().pcs)
                        && profile.getHeader().profileClass != 0x61627374L) {
                    prepared = true;
                    // In the inverse direction these map x to x*scale+offset, e.g.
                    // 0.5*0.9965153+0.0016800 ≈ 0.49994.
                    scale[0] = 0.9965153f;
                    scale[1] = 0.9965269f;
                    scale[2] = 0.9965208f;
                    offset[0] = 0.0016800256f;
                    offset[1] = 0.0017365766f;
                    offset[2] = 0.0014350219f;

                    // The forward direction undoes that map, x = (y-offset)/scale: scale becomes
                    // 1/scale (0.9965153 → about 1.003497) and offset becomes -offset/scale (about
                    // -0.001686).
                    if (!inverse) {
                        scale[0] = 1 / scale[0];
                        scale[1] = 1 / scale[1];
                        scale[2] = 1 / scale[2];

                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }
                break;
            case 3:
                // A missing or wrongly typed tag throws MissingTagException before any field is
                // changed.
                IccTag xyzTag = profile.getTag(0x77747074);
                if (xyzTag == null || !TypeUtils.isInstanceOf(xyzTag, XyzTag.class))
                    throw new MissingTagException();

                // The tag must differ from the header white point; otherwise each scale below
                // would be 1.
                if (!XyzValue.isEqual(((XyzTag) ((xyzTag instanceof XyzTag) ? xyzTag : null)).getXyz(), profile.getHeader().whitePoint)
                        && ColorMath.isSupportedPcs(profile.getHeader().pcs)) {
                    prepared = true;

                    // Each channel gets the ratio of tag white to header white, e.g. 0.9505/0.9642
                    // ≈ 0.9858; the forward direction uses the reciprocal, about 1.0144.
                    scale[0] = ((XyzTag) ((xyzTag instanceof XyzTag) ? xyzTag : null)).getXyz().x / profile.getHeader().whitePoint.x;
                    scale[1] = ((XyzTag) ((xyzTag instanceof XyzTag) ? xyzTag : null)).getXyz().y / profile.getHeader().whitePoint.y;
                    scale[2] = ((XyzTag) ((xyzTag instanceof XyzTag) ? xyzTag : null)).getXyz().z / profile.getHeader().whitePoint.z;

                    if (!inverse) {
                        scale[0] = 1 / scale[0];
                        scale[1] = 1 / scale[1];
                        scale[2] = 1 / scale[2];
                    }

                    offset[0] = 0;
                    offset[1] = 0;
                    offset[2] = 0;
                }
                break;
        }

        // Runs after the switch so the builder sees the final scale and offset. Nulling it makes a
        // repeated prepare skip the rebuild, and prepared is forced on.
        if (lutBuilder != null) {
            lutBuilder.build(scale, offset);
            lutBuilder = null;
            prepared = true;
        }
    }

    /**
     * The subclasses here convert in place, calling preTransform before their own step and
     * postTransform after it.
     */
    public abstract void transform(float[] values);

    /**
     * Together with transformIfForward, a caller can place both calls and get adaptation in
     * exactly one direction.
     */
    public void transformIfInverse(float[] values) {
        if (inverse)
            applyAdaptation(values);
    }

    public void transformIfForward(float[] values) {
        if (!inverse)
            applyAdaptation(values);
    }

    /**
     * Undoes the adaptation stored in the profile's matrix, then applies a new adaptation from the
     * profile's adapted white to the header white. Does nothing without the tag; a tag that is not
     * a MatrixTag throws ClassCastException, and fewer than nine values fail on the index.
     */
    public void applyAdaptation(float[] values) {
        IccTag chadTag = profile.getTag(0x63686164);
        if (chadTag != null) {
            float[] tmp = new float[3];
            MatrixTag matrixTag = (MatrixTag) chadTag;

            // Only indices 1 to 3 are used, and row and column 0 stay zero, the layout
            // defaultMatrix also uses. The nine stored values are read row by row.
            float[][] adapt = new float[4][4];
            float[] sourceBuff = matrixTag.getValues();

            adapt[1][1] = sourceBuff[0];
            adapt[1][2] = sourceBuff[1];
            adapt[1][3] = sourceBuff[2];

            adapt[2][1] = sourceBuff[3];
            adapt[2][2] = sourceBuff[4];
            adapt[2][3] = sourceBuff[5];

            adapt[3][1] = sourceBuff[6];
            adapt[3][2] = sourceBuff[7];
            adapt[3][3] = sourceBuff[8];

            float[][] invAdapt = ColorMath.invert(adapt);

            float[] app = adaptedWhite(invAdapt);

            float[] pcs = {
                    profile.getHeader().whitePoint.x,
                    profile.getHeader().whitePoint.y,
                    profile.getHeader().whitePoint.z};

            // For this PCS the triple is converted with ColorConverter before the matrix steps and
            // converted back at the end, so both matrices act on the converted values.
            if (profile.getHeader().pcs == 1281450528L) {
                if (isAbsolute())
                    ColorConverter.applyAbsoluteForward(values, false, getWhitePoint());
                else
                    ColorConverter.applyGammaForward(values, false, getWhitePoint());
            }

            // Multiplying by the inverted stored matrix removes the adaptation it describes.
            tmp[0] = invAdapt[1][1] * values[0] + invAdapt[1][2] * values[1] + invAdapt[1][3] * values[2];
            tmp[1] = invAdapt[2][1] * values[0] + invAdapt[2][2] * values[1] + invAdapt[2][3] * values[2];
            tmp[2] = invAdapt[3][1] * values[0] + invAdapt[3][2] * values[1] + invAdapt[3][3] * values[2];
            System.arraycopy(tmp, 0, values, 0, 3);

            float[][] mat = defaultMatrix();
            float[][] invMat = ColorMath.invert(mat);
            float[] src2dst = new float[3];
            float[] dst2dst = new float[3];
            // Both whites are taken into mat's space, and their per-channel ratios form the
            // diagonal below; equal whites give ratios of 1 and an adapt close to identity.
            src2dst[0] = mat[1][1] * app[0] + mat[1][2] * app[1] + mat[1][3] * app[2];
            src2dst[1] = mat[2][1] * app[0] + mat[2][2] * app[1] + mat[2][3] * app[2];
            src2dst[2] = mat[3][1] * app[0] + mat[3][2] * app[1] + mat[3][3] * app[2];
            dst2dst[0] = mat[1][1] * pcs[0] + mat[1][2] * pcs[1] + mat[1][3] * pcs[2];
            dst2dst[1] = mat[2][1] * pcs[0] + mat[2][2] * pcs[1] + mat[2][3] * pcs[2];
            dst2dst[2] = mat[3][1] * pcs[0] + mat[3][2] * pcs[1] + mat[3][3] * pcs[2];
            // Build white adaptation matrix.
            float[][] tmp3 = new float[4][4];
            tmp3[1][1] = dst2dst[0] / src2dst[0];
            tmp3[2][2] = dst2dst[1] / src2dst[1];
            tmp3[3][3] = dst2dst[2] / src2dst[2];

            // adapt times v equals invMat(diag(mat v)), so the scaling happens in mat's space and
            // the result returns to the original space.
            adapt = ColorMath.multiply(ColorMath.multiply(invMat, tmp3), mat);

            // Apply the white adaptation matrix.
            tmp[0] = adapt[1][1] * values[0] + adapt[1][2] * values[1] + adapt[1][3] * values[2];
            tmp[1] = adapt[2][1] * values[0] + adapt[2][2] * values[1] + adapt[2][3] * values[2];
            tmp[2] = adapt[3][1] * values[0] + adapt[3][2] * values[1] + adapt[3][3] * values[2];
            System.arraycopy(tmp, 0, values, 0, 3);

            if (profile.getHeader().pcs == 1281450528L) {
                if (isAbsolute())
                    ColorConverter.applyAbsoluteInverse(values, false, getWhitePoint());
                else
                    ColorConverter.applyGammaInverse(values, false, getWhitePoint());
            }
        }
    }

    /**
     * Inverse instances run device to PCS, so input is the header colour space and output is the
     * PCS; getOutputSpace mirrors this.
     */
    public long getInputSpace() {
        return inverse ? profile.getHeader().colorSpace : profile.getHeader().pcs;
    }

    public long getOutputSpace() {
        return inverse ? profile.getHeader().pcs : profile.getHeader().colorSpace;
    }

    /**
     * Never returns null: an absent tag, or a tag of another type, throws MissingTagException.
     */
    public CurveTag getCurveTag(int tagSignature) {
        IccTag tag = profile.getTag(tagSignature);
        if (tag == null || !TypeUtils.isInstanceOf(tag, CurveTag.class))
            throw new MissingTagException();

        return (CurveTag) ((tag instanceof CurveTag) ? tag : null);
    }

    /**
     * Samples the curve's inverse at 2048 evenly spaced inputs from 0 to 1, with entry i equal to
     * inverse(i/2047). Entry 1023 uses about 0.49976 and entry 2047 uses exactly 1. The subclasses
     * use it for the PCS-to-device direction.
     */
    public CurveTag buildCurveTable(int tagSignature) {
        // Build table from forward curve.
        CurveTag curveTag = getCurveTag(tagSignature);
        curveTag.prepare();

        CurveTable table = new CurveTable();
        float[] values = new float[2048];
        table.setValues(values);

        final int TABLE_INDEX = 2048 - 1;
        for (int i = 0; i < 2048; i++)
            values[i] = curveTag.inverse(i / (float) TABLE_INDEX);

        return table;
    }

    /**
     * Runs once inside create before the instance is returned; the LutBuilder gets both the
     * profile and this instance.
     */
    private void init(IccProfileReader profile, boolean inverse, int intent, boolean useLut) {
        this.profile = profile;
        this.inverse = inverse;
        renderingIntent = intent;
        this.useLut = useLut;

        whitePoint = defaultWhite(profile);

        if (useLut)
            lutBuilder = new LutBuilderImpl(this.profile, this);
    }

    /**
     * Prefers the XYZ value of the tag 0x77747074; without it, the header white is carried through
     * the inverted stored matrix.
     */
    private float[] adaptedWhite(float[][] invAdapt) {
        float[] white =
                new float[]
                        {
                                profile.getHeader().whitePoint.x,
                                profile.getHeader().whitePoint.y,
                                profile.getHeader().whitePoint.z
                        };

        IccTag whitePointTag = profile.getTag(0x77747074);
        if (whitePointTag != null && TypeUtils.isInstanceOf(whitePointTag, XyzTag.class)) {
            XyzTag tag = (XyzTag) ((whitePointTag instanceof XyzTag) ? whitePointTag : null);
            white[0] = tag.getXyz().x;
            white[1] = tag.getXyz().y;
            white[2] = tag.getXyz().z;
        } else {
            float[] tmp = new float[3];
            tmp[0] = invAdapt[1][1] * white[0] + invAdapt[1][2] * white[1] + invAdapt[1][3] * white[2];
            tmp[1] = invAdapt[2][1] * white[0] + invAdapt[2][2] * white[1] + invAdapt[2][3] * white[2];
            tmp[2] = invAdapt[3][1] * white[0] + invAdapt[3][2] * white[1] + invAdapt[3][3] * white[2];
            white = tmp;
        }

        return white;
    }

    /**
     * Clamps after scaling. For PCS 1281450528 the triple is converted by ColorConverter first and
     * back afterwards, passing true here where applyAdaptation passes false.
     */
    private void applyScaleOffset(float[] values) {
        final boolean forward = true;

        IccHeader header = profile.getHeader();
        if (header.pcs == 1281450528L) {
            if (isAbsolute())
                ColorConverter.applyAbsoluteForward(values, forward, getWhitePoint());
            else
                ColorConverter.applyGammaForward(values, forward, getWhitePoint());
        }

        values[0] = ColorMath.clamp(values[0] * scale[0] + offset[0]);
        values[1] = ColorMath.clamp(values[1] * scale[1] + offset[1]);
        values[2] = ColorMath.clamp(values[2] * scale[2] + offset[2]);

        if (header.pcs == 1281450528L) {
            if (isAbsolute())
                ColorConverter.applyAbsoluteInverse(values, forward, getWhitePoint());
            else
                ColorConverter.applyGammaInverse(values, forward, getWhitePoint());
        }
    }

    /**
     * Returns a new array of the three WHITE constants on each call.
     */
    private float[] defaultWhite(IccProfileReader profile) {
        return new float[]{WHITE_X, WHITE_Y, WHITE_Z};
    }

    /**
     * Forward instances take PCS input, so the correction runs before the subclass step;
     * postTransform runs it afterwards for inverse instances, whose output is PCS. Either way it
     * touches only PCS values, and only once prepare has set prepared.
     */
    protected void preTransform(float[] values) {
        if (prepared && !inverse)
            applyScaleOffset(values);
    }

    protected void postTransform(float[] values) {
        if (prepared && inverse)
            applyScaleOffset(values);
    }

    // Properties
    public IccProfileReader getProfile() {
        return profile;
    }

    public boolean isInverse() {
        return inverse;
    }

    public int getRenderingIntent() {
        return renderingIntent;
    }

    public float[] getWhitePoint() {
        return whitePoint;
    }

    /**
     * Is false here, which selects the gamma variants of ColorConverter in applyAdaptation and
     * applyScaleOffset; a subclass may override it.
     */
    public boolean isAbsolute() {
        return false;
    }

    public float[] getWorkBuffer() {
        return workBuffer;
    }

    /**
     * Returns a fresh 4x4 array on each call, so callers can invert or multiply it without sharing
     * state.
     */
    private static float[][] defaultMatrix()
    // Pre-computed bradford adaptation matrix.
    {
        float[][] mat = new float[4][4];
        mat[1][1] = 0.8951f;
        mat[1][2] = 0.2664f;
        mat[1][3] = -0.1614f;
        mat[2][1] = -0.7502f;
        mat[2][2] = 1.7135f;
        mat[2][3] = 0.0367f;
        mat[3][1] = 0.0389f;
        mat[3][2] = -0.0685f;
        mat[3][3] = 1.0296f;
        return mat;
    }
}
