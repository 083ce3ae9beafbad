/*
 * Exposes a pair of ICC profiles as a four-component AWT ColorSpace. The constructor builds two
 * transforms from the same two profile streams, giving fromRgbTransform the streams in the
 * opposite order to toRgbTransform. Wherever addProfile rejects a stream with
 * ColorTransformException, it substitutes the default CMYK or RGB profile that fills the same
 * slot. toRGB and fromRGB run the matching transform into a fresh array. The CIE XYZ methods go
 * through the sRGB instance, so every conversion relies on both transforms being set up in the
 * constructor.
 */
package com.belvovio.metadata.internal.streams2.internal.colorspaces;

import com.belvovio.metadata.internal.streams2.internal.profiles.ColorProfileHolder;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StandardProfiles;
import com.belvovio.metadata.internal.streams2.internal.transforms.ColorTransform;
import com.belvovio.metadata.internal.streams2.internal.transforms.ColorTransformException;
import com.belvovio.metadata.internal.streams2.internal.transforms.IccColorTransform;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.awt.color.ColorSpace;

public class ProfileColorSpace extends java.awt.color.ColorSpace {

    private ColorTransform toRgbTransform;
    private ColorTransform fromRgbTransform;

    public ProfileColorSpace(ColorProfileHolder toRgbProfile, ColorProfileHolder fromRgbProfile) {
        // Type 9 is ColorSpace.TYPE_CMYK with four components, declared whatever the supplied
        // profiles actually describe.
        super(9, 4);
        Stream2 toRgbProfileStream;
        Stream2 fromRgbProfileStream;
        // Each stream is fetched once and then fed to both transforms below.
        toRgbProfileStream = toRgbProfile.getStream();
        fromRgbProfileStream = fromRgbProfile.getStream();
        toRgbTransform = new IccColorTransform();
        try {
            toRgbTransform.addProfile(toRgbProfileStream);
        } catch (ColorTransformException ex) {
            // A rejected first stream is replaced by the default CMYK profile, and a rejected
            // second stream by the default RGB profile; the second transform applies the same
            // mapping per stream.
            toRgbTransform.addProfile(StandardProfiles.getDefaultCmykProfile().getStream());
        }
        try {
            toRgbTransform.addProfile(fromRgbProfileStream);
        } catch (ColorTransformException ex) {
            toRgbTransform.addProfile(StandardProfiles.getDefaultRgbProfile().getStream());
        }

        fromRgbTransform = new IccColorTransform();
        try {
            fromRgbTransform.addProfile(fromRgbProfileStream);
        } catch (ColorTransformException ex) {
            fromRgbTransform.addProfile(StandardProfiles.getDefaultRgbProfile().getStream());
        }
        try {
            fromRgbTransform.addProfile(toRgbProfileStream);
        } catch (ColorTransformException ex) {
            fromRgbTransform.addProfile(StandardProfiles.getDefaultCmykProfile().getStream());
        }
    }

    public float[] toRGB(float[] colorvalue) {
        // A new three-element array is allocated on each call, so callers may keep the result.
        float[] rgb = new float[3];
        toRgbTransform.transform(colorvalue, rgb);
        return rgb;
    }

    public float[] fromRGB(float[] rgbvalue) {
        float[] cmyk = new float[4];
        fromRgbTransform.transform(rgbvalue, cmyk);
        return cmyk;
    }

    public float[] toCIEXYZ(float[] colorvalue) {
        // Component values are first turned into RGB by toRGB, then sRGB (type 1000) maps them to
        // XYZ; fromCIEXYZ runs the same chain backwards.
        return ColorSpace.getInstance(1000).toCIEXYZ(toRGB(colorvalue));
    }

    public float[] fromCIEXYZ(float[] colorvalue) {
        return fromRGB(ColorSpace.getInstance(1000).fromCIEXYZ(colorvalue));
    }

}
