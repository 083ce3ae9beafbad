/*
 * Picks and sets up a color transform for one profile. create looks up a table tag whose signature
 * is a base value plus the table intent, falling back to the base tag alone. It then chooses a
 * transform kind from the header's color spaces through TransformFactory and calls init so the
 * instance knows its profile, direction and intent. prepare then fills an optional per-channel
 * scale and offset, which subclasses run through applyPositive or applyInverse around their own
 * apply step. getCurve and sampleCurve give them tone curves from the same profile.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

abstract class ColorTransform {

    protected static final float WHITE_X = 0.9642f;
    protected static final float WHITE_Y = 1.0f;
    protected static final float WHITE_Z = 0.8249f;
    protected static final float BLACK_POINT_A = 0.00336f;
    protected static final float BLACK_POINT_B = 0.0034731f;
    protected static final float BLACK_POINT_C = 0.00287f;

    /**
     * Throws NotSupportedException when a table tag exists but the relevant header space is not
     * listed. Throws InvalidTagException when no table tag exists and the device space has no
     * non-table fallback. Otherwise the returned object already has init applied, and the intent
     * value is stored as its transformType.
     */
    public static ColorTransform create(IccProfileReader profile, boolean inverse, int intent) {
        ColorTransform transform = null;
        ColorTransformSource tag = null;
        // Intent 3 looks up the tables of intent 1
        int tableIntent = intent == 3 ? 1 : intent;
        // The inverse direction reads the tag family based at 1093812784 and chooses by the device
        // color space. The forward direction reads the family based at 1110589744 and chooses by
        // the PCS space.
        if (inverse) {
            // The signature is the base plus the table intent, added as unsigned 32-bit values, so
            // intent 2 asks for 1093812786 and intent 3 asks for 1093812785.
            tag = profile.findTag(ValueConverter.toInt(ValueConverter.toUInt32(Long.valueOf(1093812784L), 10)
                    + ValueConverter.toUInt32(Long.valueOf(tableIntent), 10), 10));
            if (tag == null) {
                // A profile that holds only the base tag still gets a table transform for any
                // intent.
                tag = profile.findTag(1093812784);
            }

            if (tag != null) {
                switch (profile.getHeader().colorSpace) {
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
                        // Types 1 and 2 both end in TransformFactory building a LutTransform over
                        // this tag.
                        transform = TransformFactory.create(1, tag);
                        break;

                    case 876825682:
                    case 1129142603:
                        transform = TransformFactory.create(2, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}",
                                new Object[]{profile.getHeader().colorSpace}));
                }
            }
        } else {
            tag = profile.findTag(ValueConverter.toInt(ValueConverter.toUInt32(Long.valueOf(1110589744L), 10)
                    + ValueConverter.toUInt32(Long.valueOf(tableIntent), 10), 10));
            if (tag == null) {
                tag = profile.findTag(1110589744);
            }

            if (tag != null) {
                switch (profile.getHeader().pcsColorSpace) {
                    case 1281450528:
                    case 1482250784:
                        transform = TransformFactory.create(1, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Wrong ColorSpace: {0}",
                                new Object[]{profile.getHeader().pcsColorSpace}));
                }
            }
        }

        // With no table tag in either direction, only two device spaces have a fallback, and both
        // are built without a source tag: 1380401696 gets type 0 and 1196573017 gets type 6.
        if (tag == null) {
            switch (profile.getHeader().colorSpace) {
                case 1380401696:
                    transform = TransformFactory.create(0, null);
                    break;
                case 1196573017:
                    transform = TransformFactory.create(6, null);
                    break;
                default:
                    throw new InvalidTagException();
            }
        }

        if (transform == null) {
            throw new MissingTransformException();
        }

        transform.init(profile, inverse, intent);
        return transform;
    }

    public boolean isGammaEnabled() {
        return false;
    }

    /**
     * Profile, direction and transformType are set once by init. Until then profile is null, and
     * prepare, the apply helpers and the curve lookups would dereference it.
     */
    private IccProfileReader profile;

    public IccProfileReader getProfile() {
        return profile;
    }

    private boolean inverse;

    public boolean isInverse() {
        return inverse;
    }

    private int transformType;
    /**
     * While false the linear step is skipped entirely. prepare sets it only for transformType 0
     * under the size test, or for 3 when the tag's white differs from the illuminant.
     */
    private boolean hasMatrix = false;
    /**
     * Per-channel y = x * scale + offset, used by applyLinear; both arrays always hold three
     * entries.
     */
    private float[] scale;
    private float[] offset;

    public ColorTransform() {
        scale = new float[3];
        offset = new float[3];
    }

    /**
     * Must run after init, since it reads profile and transformType; only types 0 and 3 set
     * anything.
     */
    public void prepare() {
        switch (transformType) {
            case 0:
                // Type 0 applies its fixed scale and offset only when the header size, read as
                // unsigned, is below 67108864.
                if (ValueConverter.toUInt32(Long.valueOf(profile.getHeader().size), 10) < 67108864L) {
                    hasMatrix = true;
                    scale[0] = 0.9965153f;
                    scale[1] = 0.9965269f;
                    scale[2] = 0.9965208f;
                    offset[0] = 0.0016800256f;
                    offset[1] = 0.0017365766f;
                    offset[2] = 0.0014350219f;
                    // The forward direction uses the algebraic inverse, scale 1/s and offset -o/s,
                    // giving (x - o)/s, so the two directions round-trip. On channel 0, 0.5
                    // becomes 0.5*0.9965153+0.0016800 = 0.4999377 one way and returns to 0.5 the
                    // other way.
                    if (!inverse) {
                        scale[0] = 1.0f / scale[0];
                        scale[1] = 1.0f / scale[1];
                        scale[2] = 1.0f / scale[2];
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }
                break;
            case 3: {
                // Type 3 needs tag 2004119668 to be an XyzTag, else it throws ColorTagException.
                // When that tag's XYZ equals the header illuminant, nothing is set and no linear
                // step runs.
                ColorTransformSource source = profile.findTag(2004119668);
                if (source == null || !ValueConverter.isInstanceOf(source, XyzTag.class)) {
                    throw new ColorTagException();
                }

                XyzTag xyzTag = (XyzTag) source;
                if (!Vector3.isEqual(xyzTag.getXyz(), profile.getHeader().illuminant)) {
                    hasMatrix = true;
                    // Each channel is the ratio of tag XYZ to illuminant, with offsets zeroed. For
                    // example, 0.95 over 0.9642 gives 0.98527, inverted to about 1.0150 for the
                    // forward direction.
                    scale[0] = xyzTag.getXyz().x / profile.getHeader().illuminant.x;
                    scale[1] = xyzTag.getXyz().y / profile.getHeader().illuminant.y;
                    scale[2] = xyzTag.getXyz().z / profile.getHeader().illuminant.z;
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
        }
    }

    public abstract void apply(float[] values);

    private void init(IccProfileReader profile, boolean inverse, int transformType) {
        this.profile = profile;
        this.inverse = inverse;
        this.transformType = transformType;
    }

    public int getInputSpace() {
        return inverse ? profile.getHeader().colorSpace : profile.getHeader().pcsColorSpace;
    }

    public int getOutputSpace() {
        return inverse ? profile.getHeader().pcsColorSpace : profile.getHeader().colorSpace;
    }

    /**
     * At most one of applyPositive and applyInverse acts on a given instance, chosen by the
     * inverse flag. Calling both therefore runs the linear step at most once.
     */
    protected void applyPositive(float values[]) {
        if (hasMatrix && !inverse) {
            applyLinear(values);
        }
    }

    protected void applyInverse(float values[]) {
        if (hasMatrix && inverse) {
            applyLinear(values);
        }
    }

    /**
     * When the PCS is 1281450528, values go through ColorMath into the other form first and back
     * afterwards, so scale and offset act between the two conversions. isGammaEnabled is false in
     * this class, so the labV2 pair is used unless a subclass overrides it.
     */
    private void applyLinear(float values[]) {
        if (profile.getHeader().pcsColorSpace == 1281450528) {
            if (isGammaEnabled()) {
                ColorMath.scaleUpAndLabToXyz(values, false);
            } else {
                ColorMath.labV2ToXyz(values, false);
            }
        }

        // Negative results are cut to 0, but no upper bound is applied.
        values[0] = IccSignatures.clampNegative(values[0] * scale[0] + offset[0]);
        values[1] = IccSignatures.clampNegative(values[1] * scale[1] + offset[1]);
        values[2] = IccSignatures.clampNegative(values[2] * scale[2] + offset[2]);

        if (profile.getHeader().pcsColorSpace == 1281450528) {
            if (isGammaEnabled()) {
                ColorMath.xyzToLabV2Scaled(values, false);
            } else {
                ColorMath.xyzToLabV2(values, false);
            }
        }
    }

    /**
     * Throws ColorTagException when the tag is absent or is not a ToneCurve.
     */
    public ToneCurve getCurve(int tag) {
        ColorTransformSource source = profile.findTag(tag);
        if (source == null || !ValueConverter.isInstanceOf(source, ToneCurve.class)) {
            throw new ColorTagException();
        }

        return (ToneCurve) source;
    }

    /**
     * Builds a 2048-entry inverse lookup in which entry i holds source.invert(i/2047). Entry 0
     * covers input 0, entry 1023 about 0.49976 and entry 2047 exactly 1.0. reset runs on the
     * source curve before sampling.
     */
    public ToneCurve sampleCurve(int tag) {
        ToneCurve source = getCurve(tag);
        source.reset();
        TableCurve result = new TableCurve();
        result.setSamples(new float[2048]);
        for (int i = 0; i < 2048; i++) {
            result.getSamples()[i] = source.invert(i / 2047.0f);
        }

        return result;
    }
}
