/*
 * Holds a color given as components in an ICC color space profile, plus an optional alpha, and
 * converts it to a java.awt.Color. The conversion runs an IccTransform from the profile's stream
 * into a bundled ICC profile. That bundled profile is loaded once into a static stream shared by
 * every instance. Callers that read the color space or convert must go through ensureLoaded and
 * validate first, as getColorSpace, toColor and copy do.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.icc.IccTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ResourceLoader;

import java.awt.Color;

public final class ContextColor extends XpsColor {
    private ColorSpaceProfile colorSpace;
    private float alpha;
    private static final Stream iccProfile;

    float getAlpha() {
        return alpha;
    }

    /**
     * Delegates first, then overwrites alpha, so an explicit alpha replaces any leading value
     * split off from a five-element component list.
     */
    ContextColor(ColorSpaceProfile colorSpace, float alpha, float... components) {
        this(colorSpace, components);
        this.alpha = alpha;
    }

    ContextColor(ColorSpaceProfile colorSpace, float... components) {
        // -1 means no alpha was given; a five-element input replaces it below.
        this.alpha = -1;
        colorSpace.validate();
        int copyLength = components.length;
        // with five values the first one is the alpha channel
        if (components.length == 5) {
            this.alpha = components[0];
            copyLength--;
        }
        this.colorSpace = colorSpace;
        this.components = new float[copyLength];
        // The start offset is components.length - copyLength: 1 when the alpha was split off,
        // otherwise 0. For example, {0.5, 0.1, 0.2, 0.3, 0.4} yields alpha 0.5 and components
        // {0.1, 0.2, 0.3, 0.4}.
        for (int i = components.length - copyLength; i < components.length; ++i) {
            this.components[i - (components.length - copyLength)] = components[i];
        }
    }

    String getColorSpaceName() {
        return this.colorSpace.getName();
    }

    public ColorSpaceProfile getColorSpace() {
        this.ensureLoaded();
        this.colorSpace.validate();
        return this.colorSpace;
    }

    @Override
    public String toString() {
        String result = "ContextColor " + this.colorSpace.getName() + " ";
        // Only a positive alpha is printed, so both -1 and 0 are left out. For example,
        // "ContextColor N 0.5,0.1,0.2," becomes "ContextColor N 0.5,0.1,0.2" once the trailing
        // comma is trimmed.
        if (this.alpha > 0) {
            result += FloatHelper.format(this.alpha, "0.#####", CultureInfo.getInvariantCulture()) + ",";
        }
        for (int i = 0; i < this.components.length; ++i) {
            result += FloatHelper.format(this.components[i], "0.#####", CultureInfo.getInvariantCulture()) + ",";
        }
        return StringHelper.trimEnd(result, new char[]{','});
    }

    @Override
    public Color toColor() {
        this.ensureLoaded();
        this.colorSpace.validate();
        final double[] input = new double[this.components.length];
        for (int i = 0; i < this.components.length; ++i) {
            input[i] = this.components[i];
        }
        // Both profile streams are rewound before each init, because the same stream objects are
        // read again on every conversion.
        this.colorSpace.getStream().seek(0L, 0);
        final IccTransform iccTransform = new IccTransform();
        iccTransform.init(this.colorSpace.getStream());
        ContextColor.iccProfile.seek(0L, 0);
        // The transform is initialized with the color space profile first and the bundled profile
        // second; it then converts the components into three output channels.
        iccTransform.init(ContextColor.iccProfile);
        final double[] result = new double[3];
        iccTransform.convert(input, result);
        return new Color(toColorComponent(result[0]), toColorComponent(result[1]), toColorComponent(result[2]), toColorComponent(this.alpha));
    }

    @Override
    XpsColor copy() {
        this.ensureLoaded();
        // The component array is deep-cloned so the copy does not share it, but the
        // ColorSpaceProfile instance is passed along unchanged.
        return new ContextColor(this.colorSpace, this.alpha, ValueConverter.<float[]>coerce(ManagedArray.fromArray(this.components).deepClone(), (java.lang.Class<float[]>) float[].class));
    }

    static {
        iccProfile = ResourceLoader.getResourceStream("/com/belvovio/metadata/internal/c/a/pd/internal/xps/resources/sRGB_IEC61966-2-1_black_scaled.icc");
    }

    @Override
    void dispose() {
        this.colorSpace.dispose();
        super.dispose();
    }
}
