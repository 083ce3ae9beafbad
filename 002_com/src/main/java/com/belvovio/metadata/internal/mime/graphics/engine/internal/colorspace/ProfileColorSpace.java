/*
 * Builds a four-component color space of CMYK type from two profile streams: the first serves the
 * CMYK side and the second the RGB side. The constructor chains the first then the second stream
 * into the forward transform, and the second then the first into the inverse transform. toRGB uses
 * the forward chain to map four values to three, fromRGB uses the inverse chain to map three to
 * four, and the CIEXYZ methods pass through the built-in sRGB space on top of those two.
 */
package com.belvovio.metadata.internal.mime.graphics.engine.internal.colorspace;

import com.belvovio.metadata.internal.icc.ColorTransformChain;
import com.belvovio.metadata.internal.icc.DefaultColorTransform;
import com.belvovio.metadata.internal.icc.TransformException;
import com.belvovio.metadata.internal.mime.graphics.engine.internal.profiles.ColorSpaces;
import com.belvovio.metadata.internal.streams.StreamHolder;
import com.belvovio.metadata.internal.mime.graphics.engine.system.io.ByteStream;

import java.awt.color.ColorSpace;

public class ProfileColorSpace extends ColorSpace
{
    private ColorTransformChain m_forwardTransform;
    private ColorTransformChain m_inverseTransform;

    public ProfileColorSpace(final StreamHolder holder, final StreamHolder streamHolder) {
        // Type 9 is ColorSpace.TYPE_CMYK, declared with four components.
        super(9, 4);
        final ByteStream stream = holder.getStream();
        final ByteStream stream2 = streamHolder.getStream();
        // A profile that cannot be loaded is replaced by the matching default profile.
        this.m_forwardTransform = new DefaultColorTransform();
        try {
            this.m_forwardTransform.addProfileStream(stream);
        }
        catch (TransformException ex) {
            this.m_forwardTransform.addProfileStream(ColorSpaces.defaultCmykProfile().getStream());
        }
        try {
            this.m_forwardTransform.addProfileStream(stream2);
        }
        catch (TransformException ex) {
            this.m_forwardTransform.addProfileStream(ColorSpaces.defaultRgbProfile().getStream());
        }
        // The inverse chain uses the same two streams in reverse order, with the same fallback for
        // each stream. A bad RGB stream is therefore replaced on its own while a good CMYK stream
        // is still used.
        this.m_inverseTransform = new DefaultColorTransform();
        try {
            this.m_inverseTransform.addProfileStream(stream2);
        }
        catch (TransformException ex2) {
            this.m_inverseTransform.addProfileStream(ColorSpaces.defaultRgbProfile().getStream());
        }
        try {
            this.m_inverseTransform.addProfileStream(stream);
        }
        catch (TransformException ex2) {
            this.m_inverseTransform.addProfileStream(ColorSpaces.defaultCmykProfile().getStream());
        }
    }

    public float[] toRGB(final float[] array) {
        final float[] array2 = new float[3];
        this.m_forwardTransform.transform(array, array2);
        return array2;
    }

    public float[] fromRGB(final float[] array) {
        final float[] array2 = new float[4];
        this.m_inverseTransform.transform(array, array2);
        return array2;
    }

    public float[] toCIEXYZ(final float[] array) {
        // Instance 1000 is ColorSpace.CS_sRGB, so the three values from toRGB are read as sRGB to
        // reach XYZ, and fromCIEXYZ goes through sRGB the same way before fromRGB.
        return ColorSpace.getInstance(1000).toCIEXYZ(this.toRGB(array));
    }

    public float[] fromCIEXYZ(final float[] array) {
        return this.fromRGB(ColorSpace.getInstance(1000).fromCIEXYZ(array));
    }
}
