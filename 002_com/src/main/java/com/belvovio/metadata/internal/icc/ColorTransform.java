/*
 * Builds and runs one direction of an ICC profile conversion: forward goes from the device color
 * space to the profile connection space, backward goes the other way. The static create method
 * picks a table tag and a factory code from the header's color spaces. It then calls init to store
 * the profile, the direction and the caller's original intent. The caller must run prepare next,
 * because prepare fills the adaptation scale and offset. Subclasses apply that adaptation through
 * applyIfBackward before their own work and applyIfForward after it, and they read tone curves
 * through getCurve and getCurveTable.
 */
package com.belvovio.metadata.internal.icc;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.typing.NumberUtil;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.NotSupportedException2;

/**
 * Abstract base class for color transforms.
 */
abstract class ColorTransform {
    /**
     * Set only by init, which create calls after choosing the subclass; prepare and every pixel
     * method read these values.
     */
    private IccProfile profile;
    private boolean forward;
    private int renderingIntent;

    /**
     * True only when prepare found an adaptation to apply; while it is false, both applyIf methods
     * leave pixels untouched.
     */
    private boolean active = false;

    /**
     * Per-channel linear map value*scale+offset used by applyAdaptation; for the backward
     * direction prepare stores the inverse map here.
     */
    private float[] scale = new float[3];
    private float[] offset = new float[3];

    /**
     * Creates a specialized color transform.
     */
    public static ColorTransform create(IccProfile profile, boolean forward, int renderingIntent) {
        ColorTransform transform = null;
        ProfileHeader tag = null;

        // Intent 3 looks up intent 1's tags, but the unmapped renderingIntent still goes to init
        // so that prepare can handle case 3.
        int intent = renderingIntent;
        if (intent == 3) {
            intent = 1;
        }


        // Adding the intent to the base signature picks the per-intent tag, e.g. intent 2 gives
        // 1093812786; if that tag is missing, the base signature is used.
        if (forward) {
            // 'A2B0' tag signature plus the rendering intent
            tag = profile.getTag(NumberUtil.toInt(Long.valueOf(NumberUtil.toLong(Long.valueOf(1093812784L),
                    10) + NumberUtil.toLong(Long.valueOf(intent), 10)), 10));
            if (tag == null) {
                tag = profile.getTag(1093812784);
            }

            if (tag != null) {
                // The device color space chooses factory code 1 or 2; any unlisted space throws
                // instead of leaving transform null.
                switch (profile.getHeader().colorSpace) {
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
                        transform = ColorTransformFactory.create(1, tag);
                        break;
                    case 876825682:  // '4CLR'
                    case 1129142603: // 'CMYK'
                        transform = ColorTransformFactory.create(2, tag);
                        break;
                    default:
                        throw new NotSupportedException2(StringHelper.format("Not supported ColorSpace: {0}",
                                new Object[]{NumberUtil.boxInt(profile.getHeader().colorSpace)}));
                }
            }
        } else {
            // 'B2A0' tag signature plus the rendering intent
            tag = profile.getTag(NumberUtil.toInt(Long.valueOf(NumberUtil.toLong(Long.valueOf(1110589744L),
                    10) + NumberUtil.toLong(Long.valueOf(intent), 10)), 10));
            if (tag == null) {
                tag = profile.getTag(1110589744);
            }

            if (tag != null) {
                // The backward direction accepts only a Lab or XYZ connection space.
                switch (profile.getHeader().pcs) {
                    case 1281450528: // 'Lab '
                    case 1482250784: // 'XYZ '
                        transform = ColorTransformFactory.create(1, tag);
                        break;
                    default:
                        throw new NotSupportedException2(StringHelper.format("Wrong ColorSpace: {0}",
                                new Object[]{NumberUtil.boxInt(profile.getHeader().pcs)}));
                }
            }
        }

        // With no table tag, only gray and RGB device spaces get a tag-less transform (factory
        // codes 6 and 0); any other space throws TransformException.
        if (tag == null) {
            switch (profile.getHeader().colorSpace) {
                case 1196573017: // 'GRAY'
                    transform = ColorTransformFactory.create(6, null);
                    break;
                case 1380401696: // 'RGB '
                    transform = ColorTransformFactory.create(0, null);
                    break;
                default:
                    throw new TransformException();
            }
        }

        // Reached only if the factory returned null.
        if (transform == null) {
            throw new MissingProfileException();
        }

        // init must come before prepare, which the caller runs and which reads the profile,
        // direction and intent stored here.
        transform.init(profile, forward, renderingIntent);
        return transform;
    }

    /**
     * Performs the transforms.
     */
    public abstract void transform(float[] pixels);

    private void init(IccProfile profile, boolean forward, int renderingIntent) {
        this.profile = profile;
        this.forward = forward;
        this.renderingIntent = renderingIntent;
    }

    /**
     * Prepares the transforms.
     */
    public void prepare() {
        // Switches on the intent as passed to create; any intent other than 0 and 3 leaves active
        // false, so no adaptation happens.
        switch (renderingIntent)
        {
            case 0:
                // profiles older than version 4.0 get a slightly adjusted white point
                if (NumberUtil.toLong(profile.getHeader().version, 10) < 0x04000000l) {
                    active = true;
                    scale[0] = 0.9965153F;
                    scale[1] = 0.9965269F;
                    scale[2] = 0.9965208F;
                    offset[0] = 0.0016800256F;
                    offset[1] = 0.0017365766F;
                    offset[2] = 0.0014350219F;
                    // Backward inverts v' = s*v + o into v = v'/s - o/s; for channel 0 that gives
                    // a scale of about 1.00350 and an offset of about -0.0016859.
                    if (!forward) {
                        scale[0] = 1.0f / scale[0];
                        scale[1] = 1.0f / scale[1];
                        scale[2] = 1.0f / scale[2];
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }
                break;
            case 3:
                // 'wtpt' media white point tag
                ProfileHeader mediaWhite = profile.getTag(2004119668);
                if (mediaWhite == null || !NumberUtil.isInstance(mediaWhite, XyzTag.class)) {
                    throw new MissingTagException();
                }
                XyzValue mediaWhiteValue = ((XyzTag) mediaWhite).getXyz();

                // Equal white points leave active false; otherwise each channel scales by media
                // white over illuminant, e.g. 0.95/0.9642 ≈ 0.9853, with the reciprocal used
                // backward and a zero offset.
                if (XyzValue.notEqual(mediaWhiteValue, profile.getHeader().illuminant)) {
                    active = true;
                    scale[0] = mediaWhiteValue.x / profile.getHeader().illuminant.x;
                    scale[1] = mediaWhiteValue.y / profile.getHeader().illuminant.y;
                    scale[2] = mediaWhiteValue.z / profile.getHeader().illuminant.z;
                    if (!forward) {
                        scale[0] = 1.0f / scale[0];
                        scale[1] = 1.0f / scale[1];
                        scale[2] = 1.0f / scale[2];
                    }
                    offset[0] = 0.0f;
                    offset[1] = 0.0f;
                    offset[2] = 0.0f;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Backward input arrives in the connection space, so subclasses call this first to adapt it
     * before converting it to device values.
     */
    protected void applyIfBackward(float[] pixels) {
        if (active && !forward) {
            applyAdaptation(pixels);
        }
    }

    /**
     * Subclasses call this last, so forward output is adapted after it reaches the connection
     * space.
     */
    protected void applyIfForward(float[] pixels) {
        if (active && forward) {
            applyAdaptation(pixels);
        }
    }

    /**
     * Only the first three entries change. The map works in XYZ, so a Lab connection space is
     * converted to XYZ, scaled and clamped, then converted back; usesLut picks which conversion
     * variant runs.
     */
    private void applyAdaptation(float[] pixels) {
        boolean flag = false;
        if (profile.getHeader().pcs == 1281450528) { // 'Lab '
            if (usesLut()) {
                ColorMath.lutLabToXyz(pixels, flag);
            } else {
                ColorMath.labToXyz(pixels, flag);
            }
        }
        pixels[0] = ColorUtils.clamp(pixels[0] * scale[0] + offset[0]);
        pixels[1] = ColorUtils.clamp(pixels[1] * scale[1] + offset[1]);
        pixels[2] = ColorUtils.clamp(pixels[2] * scale[2] + offset[2]);
        if (profile.getHeader().pcs == 1281450528) { // 'Lab '
            if (usesLut()) {
                ColorMath.lutXyzToLab(pixels, flag);
            } else {
                ColorMath.xyzToLab(pixels, flag);
            }
        }
    }

    /**
     * Gets the source color space of the transform.
     */
    public int sourceSpace() {
        // Forward reads colorSpace to pcs, backward the reverse; ColorTransformChain compares
        // targetSpace with the next profile's input space.
        return forward ? profile.getHeader().colorSpace : profile.getHeader().pcs;
    }

    /**
     * Gets the target color space of the transform.
     */
    public int targetSpace() {
        return forward ? profile.getHeader().pcs : profile.getHeader().colorSpace;
    }

    /**
     * Gets the curve data from a tone reproduction curve tag.
     */
    public ToneCurve getCurve(int curveTag) {
        // An absent tag, or one that is not a ToneCurve, throws MissingTagException.
        ProfileHeader tag = profile.getTag(curveTag);
        if (tag == null || !NumberUtil.isInstance(tag, ToneCurve.class)) {
            throw new MissingTagException();
        }

        return (ToneCurve) tag;
    }

    /**
     * Gets the curve data from a tone reproduction curve tag.
     * The curve data is resampled to 2048 entries.
     */
    public ToneCurve getCurveTable(int curveTag) {
        // Builds an inverse lookup table for backward use: entry i holds
        // curve.applyInverse(i/2047), so entry 0 samples 0, entry 1024 samples about 0.50024 and
        // entry 2047 samples 1.0.
        ToneCurve curve = getCurve(curveTag);
        curve.prepare();
        ToneCurveSamples samples = new ToneCurveSamples();
        samples.setTable(new float[2048]);
        for (int i = 0; i < 2048; ++i) {
            samples.getTable()[i] = curve.applyInverse(i / 2047.0f);
        }
        return samples;
    }

    /**
     * Gets the profile associated to this ColorTransform.
     */
    public IccProfile getProfile() {
        return profile;
    }

    /**
     * Gets a value showing whether the transform is for forward direction.
     */
    public boolean isForward() {
        return forward;
    }

    /**
     * Identifies whether the transform uses a LUT or is a matrix-based transform.
     */
    public boolean usesLut() {
        // Neither the matrix nor the gray transform overrides this; LutTransform does.
        // applyAdaptation uses the result to pick the Lab/XYZ conversion variant.
        return false;
    }
}
