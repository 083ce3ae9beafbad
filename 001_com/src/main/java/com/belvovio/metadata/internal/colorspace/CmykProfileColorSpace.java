/*
 * Defines a four-component CMYK ColorSpace whose conversions run through two ColorTransformer
 * objects loaded from profile streams. The constructor loads the CMYK and RGB profiles into both
 * transformers. Whenever a load throws ProfileException, it substitutes the matching
 * DefaultProfiles stream, so a rejected profile does not abort construction. toRGB and fromRGB
 * delegate to those transformers, and the CIEXYZ methods chain them with the platform sRGB space.
 */
package com.belvovio.metadata.internal.colorspace;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.colormanagement.ColorTransformer;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.colormanagement.ProfileException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.DefaultProfiles;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.streamsource.StreamSource2;
import com.belvovio.metadata.internal.imaging.core.graphics.system.io.Stream;

import java.awt.color.ColorSpace;

public class CmykProfileColorSpace extends ColorSpace {
    /**
     * Loaded with CMYK first and then RGB; fromRgbProfile gets the same two profiles in the
     * reverse order.
     */
    private ColorTransform toRgbProfile;
    private ColorTransform fromRgbProfile;

    public CmykProfileColorSpace(StreamSource2 cmykProfile, StreamSource2 rgbProfile) {
        super(TYPE_CMYK, 4);

        Stream cmykProfileStream = cmykProfile.getStream();
        Stream rgbProfileStream = rgbProfile.getStream();
        toRgbProfile = new ColorTransformer();
        try {
            toRgbProfile.loadProfile(cmykProfileStream);
        } catch (ProfileException e) {
            toRgbProfile.loadProfile(DefaultProfiles.cmykProfile().getStream());
        }

        try {
            toRgbProfile.loadProfile(rgbProfileStream);
        } catch (ProfileException e) {
            toRgbProfile.loadProfile(DefaultProfiles.rgbProfile().getStream());
        }

        fromRgbProfile = new ColorTransformer();
        try {
            fromRgbProfile.loadProfile(rgbProfileStream);
        } catch (ProfileException e) {
            fromRgbProfile.loadProfile(DefaultProfiles.rgbProfile().getStream());
        }

        try {
            fromRgbProfile.loadProfile(cmykProfileStream);
        } catch (ProfileException e) {
            fromRgbProfile.loadProfile(DefaultProfiles.cmykProfile().getStream());
        }
    }

    @Override
    public float[] toRGB(float[] colorvalue) {
        // The transformer fills a caller-supplied array, so a fresh three-element array is
        // allocated on every call.
        float[] rgb = new float[3];
        this.toRgbProfile.transform(colorvalue, rgb);
        return rgb;
    }

    @Override
    public float[] fromRGB(float[] rgbvalue) {
        float[] cmykValues = new float[4];
        this.fromRgbProfile.transform(rgbvalue, cmykValues);
        return cmykValues;
    }

    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        // XYZ is reached by way of sRGB: the profiles turn CMYK into RGB, and the platform sRGB
        // space then converts that to CIEXYZ.
        ColorSpace cs = ColorSpace.getInstance(CS_sRGB);
        float[] rgb = toRGB(colorvalue);
        return cs.toCIEXYZ(rgb);
    }

    @Override
    public float[] fromCIEXYZ(float[] colorvalue) {
        ColorSpace cs = ColorSpace.getInstance(CS_sRGB);
        // This is the reverse path: sRGB turns XYZ into RGB first, and fromRGB then maps that to
        // four CMYK values.
        return fromRGB(cs.fromCIEXYZ(colorvalue));
    }
}
