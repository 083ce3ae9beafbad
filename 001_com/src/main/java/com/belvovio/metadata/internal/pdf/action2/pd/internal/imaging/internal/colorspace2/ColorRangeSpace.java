/*
 * Adapts a pair of ICC profile streams to the java.awt.color.ColorSpace API by building two
 * ProfileTransform chains once in the constructor and reusing them for every conversion. toRGB and
 * fromRGB each allocate a new output array and run one chain. The CIEXYZ methods are layered on
 * top of those two through the JDK's sRGB space.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.colorspace2;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.geometry4.IccProfiles;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.icc.DefaultColorTransform;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.icc.InvalidTagException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.icc.ProfileTransform;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.io.DataStream;

import java.awt.color.ColorSpace;

/// Four-component color space that converts to and from RGB through a source and a target color profile.
/// Falls back to the built-in profiles when a given profile cannot be read.
public class ColorRangeSpace extends ColorSpace {
    /**
     * Given the source profile first and then the target; toRGB hands it a three-element output.
     */
    private ProfileTransform toRgbTransform;
    /**
     * Given the same two profiles in the opposite order, target first; fromRGB hands it a
     * four-element output.
     */
    private ProfileTransform fromRgbTransform;

    public ColorRangeSpace(ByteStream sourceProfile, ByteStream targetProfile) {
        super(TYPE_CMYK, 4);
        // Each stream is fetched once, and the same DataStream object goes to both transforms.
        DataStream src = sourceProfile.getStream();
        DataStream dst = targetProfile.getStream();

        toRgbTransform = new DefaultColorTransform();
        // Only InvalidTagException triggers a fallback, and each profile falls back on its own, so
        // an unreadable source still pairs with the given target; an exception while loading a
        // fallback leaves the constructor.
        try {
            toRgbTransform.addProfile(src);
        } catch (InvalidTagException ex) {
            toRgbTransform.addProfile(IccProfiles.loadSwopProfile().getStream());
        }
        try {
            toRgbTransform.addProfile(dst);
        } catch (InvalidTagException ex) {
            toRgbTransform.addProfile(IccProfiles.loadSrgbProfile().getStream());
        }

        fromRgbTransform = new DefaultColorTransform();
        try {
            fromRgbTransform.addProfile(dst);
        } catch (InvalidTagException ex) {
            fromRgbTransform.addProfile(IccProfiles.loadSrgbProfile().getStream());
        }
        try {
            fromRgbTransform.addProfile(src);
        } catch (InvalidTagException ex) {
            fromRgbTransform.addProfile(IccProfiles.loadSwopProfile().getStream());
        }
    }

    /* (non-Javadoc)
     * @see java.awt.color.ColorSpace#toRGB(float[])
     */
    @Override
    public float[] toRGB(float[] colorvalue) {
        float[] rgba = new float[3];
        toRgbTransform.transform(colorvalue, rgba);
        return rgba;
    }

    /* (non-Javadoc)
     * @see java.awt.color.ColorSpace#fromRGB(float[])
     */
    @Override
    public float[] fromRGB(float[] rgbvalue) {
        float[] cmyka = new float[4];
        fromRgbTransform.transform(rgbvalue, cmyka);
        return cmyka;
    }

    /* (non-Javadoc)
     * @see java.awt.color.ColorSpace#toCIEXYZ(float[])
     */
    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        // XYZ is reached by treating toRGB's output as sRGB; fromCIEXYZ takes the same route in
        // reverse.
        return ColorSpace.getInstance(CS_sRGB).toCIEXYZ(toRGB(colorvalue));
    }

    /* (non-Javadoc)
     * @see java.awt.color.ColorSpace#fromCIEXYZ(float[])
     */
    @Override
    public float[] fromCIEXYZ(float[] colorvalue) {
        return fromRGB(ColorSpace.getInstance(CS_sRGB).fromCIEXYZ(colorvalue));
    }

}
