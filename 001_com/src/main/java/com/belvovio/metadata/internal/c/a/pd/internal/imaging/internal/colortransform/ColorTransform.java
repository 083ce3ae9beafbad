/*
 * Builds and runs ICC color transforms for one profile in one direction. The static create method
 * picks one of three transforms: a lookup-tag pipeline when the profile holds an intent tag,
 * otherwise a matrix transform for RGB or a gray transform for GRAY. It then calls init to record
 * the profile, direction, intent and black point option. Callers run prepare before apply; prepare
 * fills the per-channel scale and offset correction shared by every subclass. Subclasses call
 * applyScaleIfForward before their own mapping and applyScaleIfInverse after it, so the correction
 * always lands on the PCS side. applyMatrix separately undoes a 'chad' adaptation and re-adapts
 * from the source white to the header illuminant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colortransform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion.BlackPointCompensator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion.PointCompensator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.LabConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.iccerrors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.iccerrors.MissingTagException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.CurveTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.MatrixTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.Tag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.TransferCurve;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.XyzTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccProfileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccXyzNumber;

/**
 * Abstract color transformation
 */
public abstract class ColorTransform {
    protected static final float sRgbLowCoefA = (float) 0.00336;
    protected static final float sRgbLowCoefB = (float) 0.0034731;
    protected static final float sRgbLowCoefC = (float) 0.00287;
    /**
     * Default white used by defaultWhitePoint and by GrayTransform's illuminant; the Lab
     * conversions receive it through getWhitePoint.
     */
    protected static final float whitePointX = (float) 0.9642;
    protected static final float whitePointY = (float) 1;
    protected static final float whitePointZ = (float) 0.8249;
    /**
     * Per-channel factors for x * scale + offset, applied by applyScaleOffset and only while
     * hasCorrection is set; they stay zero until prepare writes them.
     */
    private final float[] scaleFactors = new float[3];
    private final float[] offsetFactors = new float[3];
    /**
     * After init this holds the enableBpc flag passed to create, not a direction.
     */
    protected boolean isDirect = true;
    protected float[] rawCoefficients = new float[3];
    private IccProfile sourceInfo;
    private boolean inverted;
    private int transformType;
    /**
     * Stays false until prepare sets a correction or consumes the compensator; while false,
     * applyScaleIfForward and applyScaleIfInverse do nothing.
     */
    private boolean hasCorrection = false;
    private float[] whitePoint = null;
    /**
     * Created by init only when black point compensation is requested; prepare uses it once and
     * clears it.
     */
    private PointCompensator chromaticAdapter;

    /**
     * Creates color transform for the specified direction
     *
     * @param sourceProfile   The ICC profile.
     * @param inverted        If set to <c>true</c> create inverse transform.
     * @param transformType   Rendering intent of the transformation.
     * @param enableBpc       If set to <c>true</c> enable black point compensation.
     * @param enableChromatic If set to <c>true</c> the 'rig0' tag is passed to the transform.
     * @return ColorTransform object
     */
    public static ColorTransform create(IccProfile sourceProfile, boolean inverted, int transformType,
                                        boolean enableBpc, boolean enableChromatic) {
        // Every path below either assigns transform or throws, so it is non-null by the time init
        // is called.
        ColorTransform transform = null;
        // intent 3 has no tag of its own, the intent 1 tag is used instead
        int tagIntent = transformType;
        if (tagIntent == 3)
            tagIntent = 1;

        Tag tag = null;
        // The 'rig0' tag is looked up only when enableChromatic is set, and may still be null if
        // the profile lacks it; it is passed on unchanged.
        Tag chromaticTuple = enableChromatic
                ? sourceProfile.getTag(1919510320) // 'rig0'
                : null;

        if (inverted) {
            // 'A2B0' + intent
            tag = sourceProfile.getTag((int) (1093812784L + ((long) tagIntent & 0xFFFFFFFFL)));
            if (tag == null)
                tag = sourceProfile.getTag(1093812784);
            if (tag != null) {
                long colorSpace = sourceProfile.getHeader().getColorSpace();
                // With a tag present the device color space decides the kind: the listed spaces
                // give kind 1 and the two 4-color spaces kind 2, and TransformFactory builds a
                // ColorPipeline for both.
                switch ((int) colorSpace) {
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
                        transform = TransformFactory.createTransform(1, tag, chromaticTuple);
                        break;
                    case 876825682:  // '4CLR'
                    case 1129142603: // 'CMYK'
                        transform = TransformFactory.createTransform(2, tag, chromaticTuple);
                        break;

                    default: {
                        // An unlisted color space throws here instead of falling back to the
                        // matrix or gray transform.
                        throw new NotSupportedException(
                                StringHelper.format("Not supported ColorSpace: {0}", new Object[]{colorSpace}));
                    }
                }
            }
        } else {
            // 'B2A0' + intent
            tag = sourceProfile.getTag((int) (1110589744L + ((long) tagIntent & 0xFFFFFFFFL)));
            if (tag == null)
                tag = sourceProfile.getTag(1110589744);
            if (tag != null) {
                // In this direction only a Lab or XYZ PCS is accepted; anything else throws even
                // though a tag exists.
                long colorSpace = sourceProfile.getHeader().getPcs();
                switch ((int) colorSpace) {
                    case 1281450528: // 'Lab '
                    case 1482250784: // 'XYZ '
                        transform = TransformFactory.createTransform(1, tag, chromaticTuple);
                        break;
                    default: {
                        throw new NotSupportedException(
                                StringHelper.format("Wrong ColorSpace: {0}", new Object[]{colorSpace}));
                    }
                }
            }
        }

        // With no lookup tag in either direction only RGB (matrix, kind 0) and GRAY (gray, kind 6)
        // have fallbacks; the PCS is not checked here, but MatrixTransform.prepare later rejects a
        // non-XYZ PCS.
        if (tag == null) {
            switch ((int) sourceProfile.getHeader().getColorSpace()) {
                case 1196573017: // 'GRAY'
                    transform = TransformFactory.createTransform(6, null, chromaticTuple);
                    break;
                case 1380401696: // 'RGB '
                    transform = TransformFactory.createTransform(0, null, chromaticTuple);
                    break;
                default: {
                    // Device color space is not supported
                    throw new ColorProfileException();
                }
            }
        }
        transform.init(sourceProfile, inverted, transformType, enableBpc);
        return transform;
    }

    /**
     * Prepares this instance.
     */
    public void prepare() {
        // Relies on sourceInfo set by init, which create always calls first.
        IccProfileHeader header = sourceInfo.getHeader();
        switch (transformType) {
            case 0:
                // The intent-0 correction applies only to profiles whose header version, compared
                // unsigned, is below 0x04000000, whose PCS is XYZ or Lab, and whose device class
                // is not 'abst'.
                if ((header.getVersion() & 0xFFFFFFFFL) < 0x04000000)
                    if (IccUtils.isXyzOrLab(header.getPcs()))
                        if (header.getDeviceClass() != 1633842036L) { // 'abst'
                            hasCorrection = true;
                            // These values define the inverted-direction mapping; on channel 0 an
                            // input of 1.0 becomes 0.9965153 + 0.0016800256 = 0.99819533.
                            scaleFactors[0] = 0.9965153f;
                            scaleFactors[1] = 0.9965269f;
                            scaleFactors[2] = 0.9965208f;
                            offsetFactors[0] = 0.0016800256f;
                            offsetFactors[1] = 0.0017365766f;
                            offsetFactors[2] = 0.0014350219f;

                            // The forward direction needs the algebraic inverse (x - o) / s,
                            // written as x * (1 / s) + (-o / s); channel 0 maps 0.99819533 back to
                            // 1.0.
                            if (!inverted) {
                                scaleFactors[0] = 1 / scaleFactors[0];
                                scaleFactors[1] = 1 / scaleFactors[1];
                                scaleFactors[2] = 1 / scaleFactors[2];
                                offsetFactors[0] = -offsetFactors[0] * scaleFactors[0];
                                offsetFactors[1] = -offsetFactors[1] * scaleFactors[1];
                                offsetFactors[2] = -offsetFactors[2] * scaleFactors[2];
                            }
                        }
                break;
            case 3: {
                // Intent 3 needs 'wtpt' as an XyzTag; if it is absent or of another type, prepare
                // throws MissingTagException.
                Tag luminance = sourceInfo.getTag(2004119668); // 'wtpt'
                if (luminance == null || !ValueConverter.isInstanceOf(luminance, XyzTag.class))
                    throw new MissingTagException();

                XyzTag adaptation = (XyzTag) luminance;
                IccXyzNumber d50 = header.getIlluminant();
                // The scale is set only when the media white differs from the header illuminant;
                // otherwise the ratios would be 1.
                if (!IccXyzNumber.matches(adaptation.getXyz(), d50)) {
                    if (IccUtils.isXyzOrLab(header.getPcs())) {
                        hasCorrection = true;

                        // Each scale is the media white over the illuminant; for example a media X
                        // of 0.9 over 0.9642 gives about 0.9334 when inverted, and the forward
                        // reciprocal is about 1.0713. The zero offsets make this a pure scaling.
                        scaleFactors[0] = adaptation.getXyz().getX() / d50.getX();
                        scaleFactors[1] = adaptation.getXyz().getY() / d50.getY();
                        scaleFactors[2] = adaptation.getXyz().getZ() / d50.getZ();

                        if (!inverted) {
                            scaleFactors[0] = 1 / scaleFactors[0];
                            scaleFactors[1] = 1 / scaleFactors[1];
                            scaleFactors[2] = 1 / scaleFactors[2];
                        }
                        offsetFactors[0] = 0;
                        offsetFactors[1] = 0;
                        offsetFactors[2] = 0;
                    }
                }
            }
            break;

            default:
                break;
        }
        // The compensator receives the factors as the switch left them; on a first call for
        // intents 1 and 2, or when no condition matched, these are still zero. hasCorrection is
        // set regardless, and clearing the field means this step runs only once per instance.
        if (chromaticAdapter != null) {
            chromaticAdapter.transform(scaleFactors, offsetFactors);
            chromaticAdapter = null;
            hasCorrection = true;
        }
    }

    /**
     * Applies color transformation to the input color.
     *
     * @param input An array of values of variable lenght in the range 0 to 1.
     */
    public abstract void apply(float[] input);

    /**
     * Applies inverse transform
     *
     * @param input An array of values of variable lenght in the range 0 to 1.
     */
    public void applyInverse(float[] input) {
        // Only the call that matches the instance direction does anything; the other is a no-op.
        if (inverted)
            applyMatrix(input);
    }

    /**
     * Applies non inverse transform
     *
     * @param input An array of values of variable lenght in the range 0 to 1.
     */
    public void applyForward(float[] input) {
        // Mirror of applyInverse: acts only on a forward (non-inverted) instance.
        if (!inverted)
            applyMatrix(input);
    }

    /**
     * Applies transform matrix.
     *
     * @param input An array of values of variable lenght in the range 0 to 1.
     */
    public void applyMatrix(float[] input) {
        // 'chad' chromatic adaptation tag
        Tag tag = sourceInfo.getTag(1667785060);
        // Without a 'chad' tag the input is left untouched; a 'chad' tag of another type fails the
        // cast with ClassCastException.
        if (tag != null) {
            MatrixTag matrixTag = (MatrixTag) tag;
            // The matrices here use indices 1 to 3 only; row and column 0 stay zero.
            float[][] matrix = new float[4][4];
            float[] sourceMatrix = matrixTag.getValues();
            matrix[1][1] = sourceMatrix[0];
            matrix[1][2] = sourceMatrix[1];
            matrix[1][3] = sourceMatrix[2];
            matrix[2][1] = sourceMatrix[3];
            matrix[2][2] = sourceMatrix[4];
            matrix[2][3] = sourceMatrix[5];
            matrix[3][1] = sourceMatrix[6];
            matrix[3][2] = sourceMatrix[7];
            matrix[3][3] = sourceMatrix[8];

            // The inverted 'chad' matrix takes adapted values back toward the source white, and
            // transformWhitePoint uses it to derive that white when 'wtpt' is missing.
            matrix = IccUtils.invert3x3(matrix);
            float[] srcWhitePoint = transformWhitePoint(matrix);
            float[] dstWhitePoint = new float[]
                    {
                            sourceInfo.getHeader().getIlluminant().getX(),
                            sourceInfo.getHeader().getIlluminant().getY(),
                            sourceInfo.getHeader().getIlluminant().getZ()};

            // The encoded flag is false here, whereas applyScaleOffset passes true to the same
            // LabConverter calls.
            boolean encoded = false;
            if (sourceInfo.getHeader().getPcs() == 1281450528L) { // 'Lab '
                if (usesAlternateDecode())
                    LabConverter.fromV2Encoding(input, encoded, getWhitePoint());
                else
                    LabConverter.toXyz(input, encoded, getWhitePoint());
            }

            // The components are copied first because each output row reads all three original
            // values.
            float x = input[0];
            float y = input[1];
            float z = input[2];
            input[0] = matrix[1][1] * x + matrix[1][2] * y + matrix[1][3] * z;
            input[1] = matrix[2][1] * x + matrix[2][2] * y + matrix[2][3] * z;
            input[2] = matrix[3][1] * x + matrix[3][2] * y + matrix[3][3] * z;

            // The fixed matrix M maps both whites into a response space. The per-channel ratio
            // destination over source forms the diagonal D, and the applied matrix is M^-1 · D ·
            // M. All of these are rebuilt on every call.
            float[][] chromaticAdaptationMatrix = createChromaticMatrix();
            float[][] inverseAdaptationMatrix = IccUtils.invert3x3(chromaticAdaptationMatrix);
            float wdy = chromaticAdaptationMatrix[1][1] * srcWhitePoint[0] + chromaticAdaptationMatrix[1][2] * srcWhitePoint[1] + chromaticAdaptationMatrix[1][3] * srcWhitePoint[2];
            float wdz = chromaticAdaptationMatrix[2][1] * srcWhitePoint[0] + chromaticAdaptationMatrix[2][2] * srcWhitePoint[1] + chromaticAdaptationMatrix[2][3] * srcWhitePoint[2];
            float wdx = chromaticAdaptationMatrix[3][1] * srcWhitePoint[0] + chromaticAdaptationMatrix[3][2] * srcWhitePoint[1] + chromaticAdaptationMatrix[3][3] * srcWhitePoint[2];

            float wsy = chromaticAdaptationMatrix[1][1] * dstWhitePoint[0] + chromaticAdaptationMatrix[1][2] * dstWhitePoint[1] + chromaticAdaptationMatrix[1][3] * dstWhitePoint[2];
            float wsz = chromaticAdaptationMatrix[2][1] * dstWhitePoint[0] + chromaticAdaptationMatrix[2][2] * dstWhitePoint[1] + chromaticAdaptationMatrix[2][3] * dstWhitePoint[2];
            float wsx = chromaticAdaptationMatrix[3][1] * dstWhitePoint[0] + chromaticAdaptationMatrix[3][2] * dstWhitePoint[1] + chromaticAdaptationMatrix[3][3] * dstWhitePoint[2];

            float[][] diagonalMatrix = new float[4][4];
            // When the source and destination whites are equal, every ratio is 1 and the product
            // reduces to M^-1 · M, which is identity up to float rounding.
            diagonalMatrix[1][1] = wsy / wdy;
            diagonalMatrix[2][2] = wsz / wdz;
            diagonalMatrix[3][3] = wsx / wdx;

            float[][] temp = IccUtils.multiply3x3(inverseAdaptationMatrix, diagonalMatrix);
            float[][] chromaticAdaptation = IccUtils.multiply3x3(temp, chromaticAdaptationMatrix);

            x = input[0];
            y = input[1];
            z = input[2];
            input[0] = chromaticAdaptation[1][1] * x + chromaticAdaptation[1][2] * y + chromaticAdaptation[1][3] * z;
            input[1] = chromaticAdaptation[2][1] * x + chromaticAdaptation[2][2] * y + chromaticAdaptation[2][3] * z;
            input[2] = chromaticAdaptation[3][1] * x + chromaticAdaptation[3][2] * y + chromaticAdaptation[3][3] * z;

            // Converts back so a Lab-PCS input leaves in the same encoding it arrived in.
            if (sourceInfo.getHeader().getPcs() == 1281450528L) { // 'Lab '
                if (usesAlternateDecode())
                    LabConverter.toV2Encoding(input, encoded, getWhitePoint());
                else
                    LabConverter.toLab(input, encoded, getWhitePoint());
            }
        }
    }

    /**
     * Gets source color space.
     *
     * @return Color space tag.
     */
    public long getSourceSpace() {
        // An inverted instance goes from the device color space to the PCS, which matches create
        // reading A2B tags when inverted; a forward instance goes from the PCS to the device
        // space.
        return inverted
                ? sourceInfo.getHeader().getColorSpace()
                : sourceInfo.getHeader().getPcs();
    }

    /**
     * Gets target color space.
     *
     * @return Color space tag.
     */
    public long getTargetSpace() {
        return inverted
                ? sourceInfo.getHeader().getPcs()
                : sourceInfo.getHeader().getColorSpace();
    }

    /**
     * Returns only TransferCurve-typed tags; an absent tag or one of another type raises
     * MissingTagException.
     */
    public TransferCurve getTag(int tagSignature) {
        Tag found = sourceInfo.getTag(tagSignature);
        if (found != null && ValueConverter.isInstanceOf(found, TransferCurve.class))
            return (TransferCurve) found;

        throw new MissingTagException();
    }

    public TransferCurve buildLookupTable(int tagSignature) {
        TransferCurve tag = getTag(tagSignature);
        // The source curve is reset before sampling.
        tag.reset();

        // Samples evaluateExact at i / 2047 for i from 0 to 2047, so the first sample is at 0, the
        // last at 1, and i = 1024 falls at about 0.50024.
        final int NSAMPLES = 2048;
        CurveTag baked = new CurveTag();
        float[] params = new float[NSAMPLES];
        baked.setParams(params);

        for (int i = 0; i < NSAMPLES; i++)
            params[i] = tag.evaluateExact(i / ((float) NSAMPLES - 1));
        return baked;
    }

    /**
     * Initializes transform
     *
     * @param sourceInfo    ICC Profile
     * @param inverted      if set to <c>true</c> then transform color from PCS to color space
     * @param transformType rendering intent
     * @param isDirect      if set to <c>true</c> a black point compensator is created
     */
    private void init(IccProfile sourceInfo, boolean inverted, int transformType, boolean isDirect) {
        // Called once from create before prepare; the last flag carries enableBpc, and the
        // compensator is given this instance.
        this.sourceInfo = sourceInfo;
        this.inverted = inverted;
        this.transformType = transformType;
        this.isDirect = isDirect;
        this.whitePoint = defaultWhitePoint(sourceInfo);
        if (isDirect) {
            this.chromaticAdapter = new BlackPointCompensator(this.sourceInfo, this);
        }
    }

    /**
     * Prefers the 'wtpt' media white as stored and ignores the matrix in that case; otherwise it
     * multiplies the header illuminant by the given matrix.
     */
    private float[] transformWhitePoint(float[][] matrix) {
        float[] result = new float[]
                {
                        sourceInfo.getHeader().getIlluminant().getX(),
                        sourceInfo.getHeader().getIlluminant().getY(),
                        sourceInfo.getHeader().getIlluminant().getZ()};

        Tag mediaTag = sourceInfo.getTag(2004119668); // 'wtpt'
        if (mediaTag != null && ValueConverter.isInstanceOf(mediaTag, XyzTag.class)) {
            XyzTag media = (XyzTag) mediaTag;
            result[0] = media.getXyz().getX();
            result[1] = media.getXyz().getY();
            result[2] = media.getXyz().getZ();
        } else {
            float x = result[0];
            float y = result[1];
            float z = result[2];
            result[0] = matrix[1][1] * x + matrix[1][2] * y + matrix[1][3] * z;
            result[1] = matrix[2][1] * x + matrix[2][2] * y + matrix[2][3] * z;
            result[2] = matrix[3][1] * x + matrix[3][2] * y + matrix[3][3] * z;
        }

        return result;
    }

    /**
     * Applies the scale offset transormation
     *
     * @param input color
     */
    private void applyScaleOffset(float[] input) {
        // A Lab PCS is turned into XYZ (encode true), scaled and turned back, while an XYZ PCS is
        // scaled directly. Each channel passes through IccUtils.clampToZero.
        boolean encode = true;
        long pcs = sourceInfo.getHeader().getPcs();
        if (pcs == 1281450528L) { // 'Lab '
            if (usesAlternateDecode())
                LabConverter.fromV2Encoding(input, encode, getWhitePoint());
            else
                LabConverter.toXyz(input, encode, getWhitePoint());
        }

        input[0] = IccUtils.clampToZero(input[0] * scaleFactors[0] + offsetFactors[0]);
        input[1] = IccUtils.clampToZero(input[1] * scaleFactors[1] + offsetFactors[1]);
        input[2] = IccUtils.clampToZero(input[2] * scaleFactors[2] + offsetFactors[2]);

        if (pcs == 1281450528L) { // 'Lab '
            if (usesAlternateDecode())
                LabConverter.toV2Encoding(input, encode, getWhitePoint());
            else
                LabConverter.toLab(input, encode, getWhitePoint());
        }
    }

    /**
     * Builds a new array on each call, so each instance owns its own white point array;
     * getWhitePoint returns that array itself.
     */
    private static float[] defaultWhitePoint(IccProfile sourceInfo) {
        float[] result = new float[3];

        result[0] = whitePointX;
        result[1] = whitePointY;
        result[2] = whitePointZ;
        return result;
    }

    /**
     * Applies the scale if not inverse transformation
     *
     * @param input color
     */
    protected void applyScaleIfForward(float[] input) {
        // Applied at the start of apply, where a forward instance's input is PCS.
        if (hasCorrection && !inverted) {
            applyScaleOffset(input);
        }
    }

    /**
     * Applies the scale if inverse transformation
     *
     * @param input color
     */
    protected void applyScaleIfInverse(float[] input) {
        // Applied at the end of apply, where an inverted instance's output is PCS.
        if (hasCorrection && inverted) {
            applyScaleOffset(input);
        }
    }

    public IccProfile getSourceInfo() {
        return sourceInfo;
    }

    public boolean isInverted() {
        return inverted;
    }

    public int getTransformType() {
        return transformType;
    }

    public float[] getWhitePoint() {
        return whitePoint;
    }

    /**
     * Returns false in this class; an override returning true switches every Lab step to the V2
     * encoding converters.
     */
    public boolean usesAlternateDecode() {
        return false;
    }

    public float[] getRawCoefficients() {
        return rawCoefficients;
    }

    /**
     * A new 4x4 array on each call, with the same index layout (1 to 3) as applyMatrix.
     */
    private static float[][] createChromaticMatrix() {
        float[][] result = new float[4][4];
        result[1][1] = (float) 0.8951;
        result[1][2] = (float) 0.2664;
        result[1][3] = (float) -0.1614;
        result[2][1] = (float) -0.7502;
        result[2][2] = (float) 1.7135;
        result[2][3] = (float) 0.0367;
        result[3][1] = (float) 0.0389;
        result[3][2] = (float) -0.0685;
        result[3][3] = (float) 1.0296;
        return result;
    }
}
