/*
 * Base for transforms that start from a color read out of the host's format properties, with
 * helpers that blend two colors channel by channel.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;

abstract class TransformBase {
    protected final ColorValue transform = new ColorValue();

    protected TransformBase(FormatHost host, Calendar2 formatProvider) {
        ((AlphaColor) host.getFormat()).lookup(formatProvider).getProperties().readInto(this.transform);
    }

    protected static ColorValue lerpColor(ColorValue f, ColorValue t, float p) {
        byte a = lerpByte(f.getAlpha(), t.getAlpha(), p);
        byte r = lerpByte(f.getRed(), t.getRed(), p);
        byte g = lerpByte(f.getGreen(), t.getGreen(), p);
        byte b = lerpByte(f.getBlue(), t.getBlue(), p);
        return ColorValue.fromArgb(a & 255, r & 255, g & 255, b & 255);
    }

    private static byte lerpByte(byte val1, byte val2, float amount) {
        // Masking with 255 reads the signed byte as 0 to 255; for example, from 0 to 200 at 0.25
        // gives 0 + 200 * 0.25 = 50.
        float fv1 = (float) (val1 & 255);
        float fv2 = (float) (val2 & 255);
        return TypeConverter.toByte(fv1 + (fv2 - fv1) * amount, 13);
    }
}
