/*
 * Builds and runs a transform between a profile's colour space and its connection space. `create`
 * chooses a tag from the resource dictionary by direction and rendering intent, and
 * `HolderFactory` turns it into a subclass based on a header space value. `init` then stores the
 * dictionary, direction, intent and adaptation flag. `prepare` fills a per-channel scale and
 * offset, folds in adaptation if present, and sets `prepared`. The subclass `transform` reads that
 * state, so it runs after `prepare`. Inside it, `normalizeBefore` and `normalizeAfter` apply the
 * scale and offset on the connection-space side.
 */
package com.aspose.tasks.private_.colormanagement;

import com.aspose.tasks.exceptions.ColorSpaceException;
import com.aspose.tasks.private_.adaptation.ColorAdaptation;
import com.aspose.tasks.private_.adaptation.ColorAdaptationImpl;
import com.aspose.tasks.private_.colorerrors.InvalidSpaceException;
import com.aspose.tasks.private_.colorerrors.MissingResourceException;
import com.aspose.tasks.private_.colorerrors.ProfileException;
import com.aspose.tasks.private_.colormath.ColorMath;
import com.aspose.tasks.private_.colormath.GammaCurve;
import com.aspose.tasks.private_.icc.DateValueFunction;
import com.aspose.tasks.private_.icc.ResourceDictionary;
import com.aspose.tasks.private_.icc.SpaceUtil;
import com.aspose.tasks.private_.icctags.AbsFunction;
import com.aspose.tasks.private_.icctags.CategoryFunction;
import com.aspose.tasks.private_.icctags.SampledCurve;
import com.aspose.tasks.private_.icctags.WhitePointObject;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.convert.StringFormatter;

public abstract class Holder {
    private ResourceDictionary resources;
    /**
     * True when built with `useAlternate`; the source is then the colour space and the target the
     * connection space (see `getSourceSpace`).
     */
    private boolean inverse;
    private int renderingIntent;
    /**
     * Set only when scale and offset hold a correction; it gates `applyScaling` in both normalize
     * methods.
     */
    private boolean prepared = false;
    protected boolean useAdaptation = true;
    private float[] whitePoint = null;
    private ColorAdaptation adaptation;
    
    /**
     * Per-channel linear map `x * scale + offset`, clamped per channel in `applyScaling` and read
     * only when `prepared` is true.
     */
    private final float[] scale = new float[3];
    private final float[] offset = new float[3];

    protected float[] buffer = new float[3];

    /**
     * Each successful path ends in `init`. Every failure throws instead of returning null: an
     * unsupported header space, no tag and no fallback kind, or a factory that gives null.
     */
    public static Holder create(
            ResourceDictionary resources,
            boolean useAlternate,
            int renderingIntent,
            boolean useAdaptation,
            boolean useProfile) {
        Holder holder = null;
        // intent 3 looks up the tables of intent 1; the original intent is kept for init
        int intent = renderingIntent;
        if (intent == 3) {
            intent = 1;
        }

        AbsFunction profile = null;
        if (useProfile) {
            profile = resources.getTag(1919510320);
        }

        AbsFunction data = null;

        if (useAlternate) {
            // The tag id is the base tag plus the intent, read as unsigned; intent 1 looks up base
            // + 1. If that tag is absent, the bare base tag is tried next.
            data = resources.getTag((int) (1093812784L + (intent & 0xFFFFFFFFL)));

            if (data == null) {
                data = resources.getTag(1093812784);
            }

            if (data != null) {
                // The colour space value decides the factory kind, 1 or 2. Any value not listed
                // throws with the space's name in the message.
                switch ((int) resources.getHeader().colorSpace) {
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
                        holder = HolderFactory.create(1, data, profile);
                        break;
                    case 876825682:
                    case 1129142603:
                        holder = HolderFactory.create(2, data, profile);
                        break;
                    default:
                        throw new ColorSpaceException(StringFormatter.format("Not supported ColorSpace: {0}",
                                new Object[]{EnumHelper.getName(DateValueFunction.class, resources.getHeader().colorSpace)}));
                }
            }
        } else {
            data = resources.getTag((int) (1110589744L + (intent & 0xFFFFFFFFL)));

            if (data == null) {
                data = resources.getTag(1110589744);
            }

            if (data != null) {
                // In this direction only two connection space values are accepted. Anything else
                // throws.
                switch ((int) resources.getHeader().connectionSpace) {
                    case 1281450528:
                    case 1482250784:
                        holder = HolderFactory.create(1, data, profile);
                        break;
                    default:
                        throw new ColorSpaceException(StringFormatter.format("Wrong ColorSpace: {0}",
                                new Object[]{EnumHelper.getName(DateValueFunction.class, resources.getHeader().connectionSpace)}));
                }
            }
        }

        // Reached only when neither the intent tag nor the base tag exists. Two colour space
        // values still get a holder without table data; every other value throws
        // `ProfileException`.
        if (data == null) {
            switch ((int) resources.getHeader().colorSpace) {
                case 1196573017:
                    holder = HolderFactory.create(6, null, profile);
                    break;
                case 1380401696:
                    holder = HolderFactory.create(0, null, profile);
                    break;
                default:
                    throw new ProfileException();
            }
        }

        if (holder == null) {
            throw new InvalidSpaceException();
        }

        // `init` gets the caller's original intent, not the remapped one, so `prepare` can still
        // see intent 3 and take its media-white branch.
        holder.init(resources, useAlternate, renderingIntent, useAdaptation);

        return holder;
    }

    public void prepare() {
        switch (renderingIntent) {
            case 0: {
                // fixed correction for profiles older than version 4
                if ((resources.getHeader().version & 0xFFFFFFFFL) < 67108864L
                        && ColorMath.isConnectionSpace(resources.getHeader().connectionSpace)
                        && resources.getHeader().deviceClass != 1633842036L) {
                    prepared = true;
                    scale[0] = 0.9965153F;
                    scale[1] = 0.9965269F;
                    scale[2] = 0.9965208F;
                    offset[0] = 0.0016800256F;
                    offset[1] = 0.0017365766F;
                    offset[2] = 0.0014350219F;

                    // The constants describe the direction from colour space to connection space.
                    // The forward direction uses the inverse map, scale 1/s and offset -o/s. For
                    // example, 0.9965153 becomes about 1.003497, and offset 0.00168 becomes about
                    // -0.001686.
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
            }
            case 3: {
                AbsFunction source = resources.getTag(2004119668);

                if (source != null && ColorRounding.isInstanceOf(source, WhitePointObject.class)) {
                    WhitePointObject mediaWhite = (WhitePointObject) source;

                    // scale by the ratio of media white to the illuminant
                    if (SpaceUtil.notEquals(mediaWhite.getValue(), resources.getHeader().illuminant)
                            && ColorMath.isConnectionSpace(resources.getHeader().connectionSpace)) {
                        prepared = true;
                        scale[0] = mediaWhite.getValue().x / resources.getHeader().illuminant.x;
                        scale[1] = mediaWhite.getValue().y / resources.getHeader().illuminant.y;
                        scale[2] = mediaWhite.getValue().z / resources.getHeader().illuminant.z;

                        // As in intent 0, the ratio is turned into its reciprocal for the forward
                        // direction; a ratio of 0.9334 becomes about 1.0713.
                        if (!inverse) {
                            scale[0] = 1.0f / scale[0];
                            scale[1] = 1.0f / scale[1];
                            scale[2] = 1.0f / scale[2];
                        }

                        offset[0] = 0.0f;
                        offset[1] = 0.0f;
                        offset[2] = 0.0f;
                    }
                } else {
                    // Intent 3 requires a media white tag of the white-point type; without it
                    // `prepare` fails rather than running uncorrected.
                    throw new MissingResourceException();
                }
                break;
            }
        }

        // Adaptation runs after the intent-specific setup, so it works on whatever map scale and
        // offset already hold. Nulling it means a second `prepare` call does not fold it in again,
        // and `prepared` is then true even when no intent correction was set.
        if (adaptation != null) {
            adaptation.apply(scale, offset);
            adaptation = null;
            prepared = true;
        }
    }

    public abstract void transform(float[] components);

    /**
     * When inverse, data flows from colour space to connection space; otherwise it flows the other
     * way. `getTargetSpace` mirrors this.
     */
    public final long getSourceSpace() {
        return inverse ? resources.getHeader().colorSpace : resources.getHeader().connectionSpace;
    }

    public final long getTargetSpace() {
        return inverse ? resources.getHeader().connectionSpace : resources.getHeader().colorSpace;
    }

    /**
     * Throws `MissingResourceException` both when the tag is absent and when it holds something
     * other than a `CategoryFunction`.
     */
    public final CategoryFunction getCurve(int tag) {
        AbsFunction source = resources.getTag(tag);

        if (source == null || !ColorRounding.isInstanceOf(source, CategoryFunction.class)) {
            throw new MissingResourceException();
        }

        return (CategoryFunction) source;
    }

    /**
     * The curve is tabulated at 2048 evenly spaced inputs from 0 to 1: sample i is `evaluate(i /
     * 2047)`, so sample 0 is 0.0 and sample 2047 is 1.0. The source is prepared first because
     * `evaluate` is called on it here.
     */
    public final CategoryFunction getSampledCurve(int tag) {
        final CategoryFunction source = getCurve(tag);
        source.prepare();

        final SampledCurve target = new SampledCurve();
        target.setSamples(new float[2048]);

        for (int i = 0; i < 2048; i++) {
            target.getSamples()[i] = source.evaluate(i / 2047.0F);
        }

        return target;
    }

    private void init(
            ResourceDictionary resources,
            boolean useAlternate,
            int renderingIntent,
            boolean useAdaptation) {
        this.resources = resources;
        this.inverse = useAlternate;
        this.renderingIntent = renderingIntent;
        this.useAdaptation = useAdaptation;
        // The white point comes from `defaultWhitePoint`, which returns fixed values;
        // `applyScaling` passes it to the gamma curve calls.
        whitePoint = defaultWhitePoint(this.resources);

        // The adaptation object is built last, so the holder reference it receives already carries
        // the dictionary, direction and intent.
        if (useAdaptation) {
            adaptation = new ColorAdaptationImpl(this.resources, this);
        }
    }

    /**
     * For one connection space value, components go through the forward gamma curve before the
     * linear map and the backward curve after it. The map therefore works in the space the forward
     * curve produces. The adaptive pair is used only when `isAdaptive` returns true.
     */
    private void applyScaling(float[] components) {
        final boolean decode = true;

        if (resources.getHeader().connectionSpace == 1281450528L) {
            if (isAdaptive()) {
                GammaCurve.forwardAdaptive(components, decode, getWhitePoint());
            } else {
                GammaCurve.forward(components, decode, getWhitePoint());
            }
        }

        components[0] = ColorMath.clamp(components[0] * scale[0] + offset[0]);
        components[1] = ColorMath.clamp(components[1] * scale[1] + offset[1]);
        components[2] = ColorMath.clamp(components[2] * scale[2] + offset[2]);

        if (resources.getHeader().connectionSpace == 1281450528L) {
            if (isAdaptive()) {
                GammaCurve.backwardAdaptive(components, decode, getWhitePoint());
            } else {
                GammaCurve.backward(components, decode, getWhitePoint());
            }
        }
    }

    private float[] defaultWhitePoint(ResourceDictionary requirements) {
        final float[] defaultWhitePoint = new float[] { 0.9642f, 1.0000f, 0.8249f };
        return defaultWhitePoint;
    }

    /**
     * Acts only in the forward direction, on the connection-space input before the subclass
     * transform. `normalizeAfter` acts only when inverse, on the connection-space output, so for
     * any one holder at most one of the two applies the scaling.
     */
    protected final void normalizeBefore(float[] components) {
        if (prepared && !inverse) {
            applyScaling(components);
        }
    }

    protected final void normalizeAfter(float[] components) {
        if (prepared && inverse) {
            applyScaling(components);
        }
    }

    public final ResourceDictionary getResources() {
        return resources;
    }

    public final boolean isInverse() {
        return inverse;
    }

    public final int getRenderingIntent() {
        return renderingIntent;
    }

    public final float[] getWhitePoint() {
        return whitePoint;
    }

    /**
     * The base returns false, so `applyScaling` uses the non-adaptive gamma calls unless a
     * subclass overrides this.
     */
    public boolean isAdaptive() {
        return false;
    }
}
