/*
 * Builds and runs one stage of an ICC profile color conversion. create reads the profile's tags
 * and header to choose a subclass through ColorTransformFactory, then init stores the profile,
 * direction, intent and enable flag. prepare fills a per-channel scale and offset from the
 * rendering intent, and subclasses apply them around their own math by calling preProcess and
 * postProcess. When inverted, the source is the profile color space and the destination is the
 * connection space; otherwise the reverse. Subclasses load their curves and matrices in prepare,
 * so prepare must run after create and before transform, which changes a float array in place.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform2;

import com.belvovio.metadata.internal.imaging.raster2.cms.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.ColorOps;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.ColorSpaceException;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.MatrixMath;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.core.MissingTagException;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.lang.ColorMath;
import com.belvovio.metadata.internal.colortransform.IccColorTransform;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.lut.LutAdapter;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.profile.IccProfile;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.profile.ProfileHeader;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.profile.Vector3;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.Curve;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.SampledCurve;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.TagBase;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.XyzTag;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.text.StringConcat;

public abstract class ColorTransform {
    /**
     * Per-channel linear adaptation, applied as value*scale+offset in applyAdaptation. These stay
     * zero unless an intent branch in prepare fills them.
     */
    private final float[] scale = new float[3];
    private final float[] offset = new float[3];
    /**
     * Set by init. When it is true, init builds lutAdapter.
     */
    protected boolean transformEnabled = true;
    protected float[] scratch = new float[3];
    private IccProfile profile;
    private boolean inverted;
    private int renderingIntent;
    /**
     * Gates applyAdaptation in preProcess and postProcess. Set only by prepare.
     */
    private boolean prepared = false;
    /**
     * Filled by init from defaultWhitePoint. It is passed to the Lab/XYZ conversions in
     * applyAdaptation and in GrayColorTransform.
     */
    private float[] whitePoint = null;
    /**
     * Created in init only when transformEnabled is true. prepare hands it scale and offset once
     * and then drops it.
     */
    private LutAdapter lutAdapter;

    /**
     * Tag lookup uses tagIntent, but init stores the original renderingIntent. So intent 3 still
     * reaches the absolute colorimetric branch in prepare while reading intent 1's tags. The
     * smoothing tag only matters by being non-null; PipelineColorTransform does not read its
     * content.
     */
    public static ColorTransform create(IccProfile profile, boolean inverted, int renderingIntent, boolean transformEnabled, boolean smoothingEnabled) {
        // intent 3 looks up the tags of intent 1
        int tagIntent = renderingIntent;
        if (tagIntent == 3) {
            tagIntent = 1;
        }
        ColorTransform transform = null;
        TagBase curveTag = null;
        TagBase smoothingTag = null;
        if (smoothingEnabled) {
            smoothingTag = profile.tag(1919510320);
        }
        if (inverted) {
            // The signature is 1093812784 plus tagIntent as an unsigned value, cast back to int.
            // For example, tagIntent 2 asks for 1093812786. If that tag is absent, the lookup
            // falls back to the base signature, which is what intent 0 would ask for.
            curveTag = profile.tag((int) (1093812784L + (tagIntent & 0xFFFFFFFFL)));
            if (curveTag == null) {
                curveTag = profile.tag(1093812784);
            }

            if (curveTag != null) {
                final long space = profile.header().colorSpace();
                // Each listed color space maps to type 1 or 2. The factory turns both into a
                // PipelineColorTransform, and any other space throws.
                switch ((int) space) {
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
                        transform = ColorTransformFactory.create(1, curveTag, smoothingTag);
                        break;
                    case 876825682:
                    case 1129142603:
                        transform = ColorTransformFactory.create(2, curveTag, smoothingTag);
                        break;
                    default:
                        throw new NotSupportedException3(StringConcat.format("Not supported ColorSpace: {0}", new Object[]{space}));
                }
            }
        } else {
            // This is the forward direction: the same intent offset, applied to the base
            // 1110589744.
            curveTag = profile.tag((int) (1110589744L + (tagIntent & 0xFFFFFFFFL)));
            if (curveTag == null) {
                curveTag = profile.tag(1110589744);
            }

            if (curveTag != null) {
                final long pcs = profile.header().pcs();
                // Here the connection space is checked instead of the device color space, and only
                // two values are accepted.
                switch ((int) pcs) {
                    case 1281450528:
                    case 1482250784:
                        transform = ColorTransformFactory.create(1, curveTag, smoothingTag);
                        break;
                    default:
                        throw new NotSupportedException3(StringConcat.format("Wrong ColorSpace: {0}", new Object[]{pcs}));
                }
            }
        }

        // With no pipeline tag in either direction, the color space picks the gray stage (type 6)
        // or the RGB matrix stage (type 0). Every other space throws ColorSpaceException.
        // transform is therefore non-null whenever init is reached.
        if (curveTag == null) {
            switch ((int) profile.header().colorSpace()) {
                case 1196573017: // 'GRAY'
                    transform = ColorTransformFactory.create(6, null, smoothingTag);
                    break;
                case 1380401696: // 'RGB '
                    transform = ColorTransformFactory.create(0, null, smoothingTag);
                    break;
                default:
                    throw new ColorSpaceException();
            }
        }

        // init runs after construction because the factory constructors receive only tags.
        transform.init(profile, inverted, renderingIntent, transformEnabled);
        return transform;
    }

    /**
     * <p>Prepares transform stage for usage.</p>
     */
    public void prepare() {
        // Each intent branch may set prepared and fill scale/offset; other intents leave both
        // untouched. The lutAdapter step afterwards runs whatever the intent.
        ProfileHeader header = profile.header();
        switch (renderingIntent) {
            case 0: // perceptual
                // Perceptual adaptation applies only when the header size, read unsigned, is below
                // 64 MiB, the connection space passes MatrixMath.isSupportedSpace, and the device
                // class is not 1633842036.
                if ((header.size() & 0xFFFFFFFFL) < 64 * 1024 * 1024 && MatrixMath.isSupportedSpace(header.pcs())
                        && header.deviceClass() != 1633842036L) {
                    prepared = true;
                    scale[0] = 0.9965153f;
                    scale[1] = 0.9965269f;
                    scale[2] = 0.9965208f;
                    offset[0] = 0.0016800256f;
                    offset[1] = 0.0017365766f;
                    offset[2] = 0.0014350219f;

                    // The forward direction uses the reverse of x*s+o: scale becomes 1/s and
                    // offset becomes -o/s. Scale is inverted first because the offset lines read
                    // the new scale. For example, channel 0 becomes scale ≈ 1.0034969 and offset ≈
                    // -0.0016859.
                    if (!inverted) {
                        scale[0] = 1.0f / scale[0];
                        scale[1] = 1.0f / scale[1];
                        scale[2] = 1.0f / scale[2];
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }
                break;
            case 3: // absolute colorimetric
                TagBase wtag = profile.tag(2004119668); // 'wtpt'
                // The media white tag must exist and be an XyzTag. Otherwise absolute colorimetric
                // preparation throws before any scale is set.
                if (wtag == null || !ColorMath.isInstanceOf(wtag, XyzTag.class)) {
                    throw new MissingTagException();
                }
                XyzTag mediaWhite = (XyzTag) wtag;
                Vector3 whitePointCie = header.whitePoint();
                Vector3 targetWhite = mediaWhite.getXyz();
                // Adapts only when the media white differs from the header white and the connection
                // space is supported. Scale is media white divided by header white per channel, a
                // diagonal matrix with zero offset.
                if (!Vector3.matches(targetWhite, whitePointCie) && MatrixMath.isSupportedSpace(header.pcs())) {
                    prepared = true;
                    scale[0] = targetWhite.x() / whitePointCie.x(); // diagonal matrix product
                    scale[1] = targetWhite.y() / whitePointCie.y();
                    scale[2] = targetWhite.z() / whitePointCie.z();

                    // The forward direction takes the reciprocal. For example, a media white Y of
                    // 0.5 against a header Y of 1.0 gives scale 0.5 when inverted and 2.0
                    // otherwise.
                    if (!inverted) {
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

        // Passing the arrays and then nulling the adapter means a later prepare call skips this
        // step. Setting prepared makes preProcess and postProcess run applyAdaptation.
        if (lutAdapter != null) {
            lutAdapter.setScaleOffset(scale, offset);
            lutAdapter = null;
            prepared = true;
        }
    }

    /**
     * <p>In-place transform.</p>
     *
     * @param values Input.
     */
    abstract public void transform(float[] values);

    /**
     * <p>Gets source color space signature.</p>
     *
     * @return The source color space signature.
     */
    public long getSourceColorSpace() {
        return inverted ? profile.header().colorSpace() : profile.header().pcs();
    }

    /**
     * <p>Gets destination color space signature.</p>
     *
     * @return The destination color space signature.
     */
    public long getDestColorSpace() {
        return inverted ? profile.header().pcs() : profile.header().colorSpace();
    }

    /**
     * <p>Gets curve tag. Throws <see cref="MissingTagException"/> if tag is missing.</p>
     *
     * @param tag Tag signature.
     * @return The tag curve.
     */
    public Curve getCurve(int tag) {
        // The type check comes before the cast, so a non-curve tag under this signature raises
        // MissingTagException rather than a cast error.
        TagBase tbase = profile.tag(tag);
        if (tbase == null || !ColorMath.isInstanceOf(tbase, Curve.class)) {
            throw new MissingTagException();
        }
        return (Curve) tbase;
    }

    /**
     * <p>Samples curve tag. Throws <see cref="MissingTagException"/> if tag is missing.</p>
     *
     * @param tag Tag signature.
     * @return The tag curve.
     */
    public Curve sampleCurve(int tag) {
        Curve curve = getCurve(tag);
        // The source curve is prepared before sampling because compute is called on it below.
        curve.prepare();

        // use rather large sampling table
        SampledCurve sampled = new SampledCurve();
        // Entry i holds the curve at i/2047. So table[0] is the curve at 0, table[2047] is the
        // curve at 1, and table[1] is the curve at about 0.000489.
        float[] table = new float[2048];
        sampled.setTable(table);
        for (int i = 0; i < table.length; i++) {
            float parameter = i / (float) (table.length - 1);
            table[i] = curve.compute(parameter);
        }

        return sampled;
    }

    private void init(IccProfile profile, boolean inverted, int renderingIntent, boolean transformEnabled) {
        this.profile = profile;
        this.inverted = inverted;
        this.renderingIntent = renderingIntent;
        this.transformEnabled = transformEnabled;
        whitePoint = defaultWhitePoint(profile);
        if (transformEnabled) {
            // The adapter receives this stage, so it must exist before prepare hands it scale and
            // offset.
            lutAdapter = new IccColorTransform(this.profile, this);
        }
    }

    private void applyAdaptation(float[] values) {
        // With a Lab connection space, values go to XYZ before the linear step and back to Lab
        // after it, both using getWhitePoint. needsBlackPoint picks the black-point variants.
        if (profile.header().pcs() == 1281450528L) { // 'Lab '
            if (needsBlackPoint()) {
                ColorOps.labToXyzBlackPoint(values, true, getWhitePoint());
            } else {
                ColorOps.labToXyz(values, true, getWhitePoint());
            }
        }

        // Each channel is value*scale+offset passed through MatrixMath.clampUnit. For example, 0.5
        // with inverted perceptual channel 0 gives 0.5*0.9965153+0.0016800256 ≈ 0.4999377 before
        // clamping.
        values[0] = MatrixMath.clampUnit(values[0] * scale[0] + offset[0]);
        values[1] = MatrixMath.clampUnit(values[1] * scale[1] + offset[1]);
        values[2] = MatrixMath.clampUnit(values[2] * scale[2] + offset[2]);

        if (profile.header().pcs() == 1281450528L) {
            if (needsBlackPoint()) {
                ColorOps.xyzToLabBlackPoint(values, true, getWhitePoint());
            } else {
                ColorOps.xyzToLab(values, true, getWhitePoint());
            }
        }
    }

    private static float[] defaultWhitePoint(IccProfile profile) {
        // A new array is returned on each call, so every transform owns its own white point.
        return new float[]{0.9642f, 1.0f, 0.8249f};
    }

    /**
     * The adaptation runs before the subclass math only in the forward direction, where the input
     * is connection-space data. postProcess covers the inverted direction, where the output is
     * connection-space data.
     */
    protected void preProcess(float[] values) {
        if (prepared) {
            if (!inverted) {
                applyAdaptation(values);
            }
        }
    }

    protected void postProcess(float[] values) {
        if (prepared) {
            if (inverted) {
                applyAdaptation(values);
            }
        }
    }

    public IccProfile getProfile() {
        return profile;
    }

    public boolean isInverted() {
        return inverted;
    }

    public int getRenderingIntent() {
        return renderingIntent;
    }

    public float[] getWhitePoint() {
        return whitePoint;
    }

    /**
     * PipelineColorTransform overrides this with its tag's flag. Every other stage uses the Lab
     * conversions without black point.
     */
    public boolean needsBlackPoint() {
        return false;
    }

}
