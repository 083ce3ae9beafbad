package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.StringHelper;

/**
 * Internal class allowing to blend colors using convenient interface.
 */
public class ColorBlend {

    /**
     * The CMYK to RGB transform.
     */
    private static StringHelper cmykToRgbTransform = new StringHelper();

    /**
     * The RGB to CMYK transform.
     */
    private static StringHelper rgbToCmykTransform;

    static {
        // The SWOP profile goes first so the chain runs CMYK to sRGB; the order of the two
        // profiles sets the transform direction.
        cmykToRgbTransform.addProfile(IccProfiles.loadSwopProfile().getData());
        cmykToRgbTransform.addProfile(IccProfiles.loadSrgbProfile().getData());
        rgbToCmykTransform = new StringHelper();
        // Same two profiles in reverse order, giving the sRGB to CMYK direction.
        rgbToCmykTransform.addProfile(IccProfiles.loadSrgbProfile().getData());
        rgbToCmykTransform.addProfile(IccProfiles.loadSwopProfile().getData());
    }

    /**
     * Performs {@code color = color1 * weight1 + color2 * weight2} operation.
     * 
     * @param a1
     *            First color's alpha channel.
     * @param r1
     *            First color's red channel.
     * @param g1
     *            First color's green channel.
     * @param b1
     *            First color's blue channel.
     * @param a2
     *            Second color's alpha channel.
     * @param r2
     *            Second color's red channel.
     * @param g2
     *            Second color's green channel.
     * @param b2
     *            Second color's blue channel.
     * @param weight1
     *            First color's weight.
     * @param weight2
     *            Second color's weight.
     * @return The blended color.
     */
    public static Color2 blend(int a1, int r1, int g1, int b1, int a2, int r2, int g2, int b2, double weight1, double weight2) {
        // The result alpha is the weighted sum of the input alphas, truncated toward zero.
        int a = (int) (a1 * weight1 + a2 * weight2);

        // Each color's share is its alpha-weighted contribution over the result alpha, so a more
        // opaque color pulls the RGB harder. When the result alpha is 0 this divides by zero and
        // c1 and c2 become NaN or infinite.
        double c1 = a1 * weight1 / a;
        double c2 = a2 * weight2 / a;

        // Adding 0.5 before the int cast rounds non-negative values to the nearest integer.
        // Example: c1 = c2 = 0.5 with r1 = 10 and r2 = 11 gives 10.5 + 0.5 = 11.
        int r = (int) (c1 * r1 + c2 * r2 + 0.5);
        int g = (int) (c1 * g1 + c2 * g2 + 0.5);
        int b = (int) (c1 * b1 + c2 * b2 + 0.5);

        return createColor(a, r, g, b);
    }

    /**
     * Blends two colors using the specified weights.
     *
     * @param color1
     *            The first color
     * @param color2
     *            The second color
     * @param weight1
     *            The first color's weight
     * @param weight2
     *            The second color's weight
     * @return The blended color.
     */
    public static Color2 blend(Color2 color1, Color2 color2, double weight1, double weight2) {
        // The mask turns each channel byte into an unsigned value from 0 to 255 before blending.
        return blend(color1.getA() & 0xFF, color1.getR() & 0xFF, color1.getG() & 0xFF, color1.getB() & 0xFF, color2.getA() & 0xFF, color2.getR() & 0xFF, color2.getG() & 0xFF, color2.getB() & 0xFF, weight1, weight2);
    }

    /**
     * Clamps a channel value to the 0..255 range.
     *
     * @param c
     *            The channel value
     * @return The clamped value.
     */
    private static int clamp(int c) {
        return c < 0 ? 0 : c > 255 ? 255 : c;
    }

    /**
     * Creates a color from clamped channel values.
     *
     * @param a
     *            The alpha channel
     * @param r
     *            The red channel
     * @param g
     *            The green channel
     * @param b
     *            The blue channel
     * @return The color.
     */
    private static Color2 createColor(int a, int r, int g, int b) {
        // All four channels are clamped here, so callers may pass values outside 0..255, such as
        // from weights above 1 or rounding overshoot.
        return Color2.fromArgb((int) clamp(a), (int) clamp(r), (int) clamp(g), (int) clamp(b));
    }

    /**
     * Converts RGB channels to CMYK channels.
     * 
     * @param r
     *            The r channel
     * @param g
     *            The g channel
     * @param b
     *            The b channel
     * @return The CMYK channels.
     */
    private static int[] rgbToCmyk(int r, int g, int b) {
        // The channels are normalized to 0..1 for the profile transform, which writes four output
        // channels.
        float[] channelsb = { r / 255f, g / 255f, b / 255f };
        float[] channelsb2 = new float[4];
        // transform between color profiles
        rgbToCmykTransform.transform(channelsb, channelsb2);
        // The 0..1 results are scaled back to 0..255 by truncation, so 0.999 becomes 254.
        return new int[] { (int) (channelsb2[0] * 255f), (int) (channelsb2[1] * 255f), (int) (channelsb2[2] * 255f), (int) (channelsb2[3] * 255f) };
    }

    /**
     * Converts CMYK channels to RGB channels.
     * 
     * @param c
     *            The c channel
     * @param m
     *            The m channel
     * @param y
     *            The y channel
     * @param k
     *            The k channel
     * @return The RGB channels.
     */
    private static int[] cmykToRgb(int c, int m, int y, int k) {
        float[] channelsb = { c / 255f, m / 255f, y / 255f, k / 255f };
        float[] channelsb2 = new float[3];
        // transform between color profiles
        cmykToRgbTransform.transform(channelsb, channelsb2);
        return new int[] { (int) (channelsb2[0] * 255f), (int) (channelsb2[1] * 255f), (int) (channelsb2[2] * 255f) };
    }

    /**
     * Method performing encoded colors mixing.
     * 
     * @param a1
     *            First color alpha.
     * @param r1
     *            First color red.
     * @param g1
     *            First color green.
     * @param b1
     *            First color blue.
     * @param a2
     *            Second color alpha.
     * @param r2
     *            Second color r.
     * @param g2
     *            Second color g.
     * @param b2
     *            Second color b.
     * @param weight1
     *            The weight1.
     * @param weight2
     *            The weight2.
     * @return The result color.
     */
    public static Color2 blendEncoded(int a1, int r1, int g1, int b1, int a2, int r2, int g2, int b2, double weight1, double weight2) {
        // The byte cast keeps only the low 8 bits of each argument before decoding.
        int da1 = CodecSupport.decode((byte) a1);
        int da2 = CodecSupport.decode((byte) a2);
        int dr1 = CodecSupport.decode((byte) r1);
        int dr2 = CodecSupport.decode((byte) r2);
        int dg1 = CodecSupport.decode((byte) g1);
        int dg2 = CodecSupport.decode((byte) g2);
        int db1 = CodecSupport.decode((byte) b1);
        int db2 = CodecSupport.decode((byte) b2);

        // The decoded alpha is blended and then re-encoded, and the mask keeps it within 0..255.
        int a = CodecSupport.encode((int) (da1 * weight1 + da2 * weight2)) & 0xFF;

        // These weights use the raw a1 and a2 but the encoded result alpha, so they differ from
        // the decoded-space alphas used in the line above.
        double c1 = a1 * weight1 / a;
        double c2 = a2 * weight2 / a;

        // Each color channel is blended in decoded space, rounded, and re-encoded.
        int r = CodecSupport.encode((int) (c1 * dr1 + c2 * dr2 + 0.5)) & 0xFF;
        int g = CodecSupport.encode((int) (c1 * dg1 + c2 * dg2 + 0.5)) & 0xFF;
        int b = CodecSupport.encode((int) (c1 * db1 + c2 * db2 + 0.5)) & 0xFF;

        return createColor(a, r, g, b);
    }

    /**
     * Blends two colors in the CMYK color space.
     *
     * @param a1
     *            First color alpha
     * @param r1
     *            First color red
     * @param g1
     *            First color green
     * @param b1
     *            First color blue
     * @param a2
     *            Second color alpha
     * @param r2
     *            Second color red
     * @param g2
     *            Second color green
     * @param b2
     *            Second color blue
     * @param weight1
     *            First color's weight
     * @param weight2
     *            Second color's weight
     * @return The blended color.
     */
    public static Color2 blendCmyk(int a1, int r1, int g1, int b1, int a2, int r2, int g2, int b2, double weight1, double weight2) {
        // transform from RGB to CMYK
        int[] channels1 = rgbToCmyk(r1, g1, b1);
        // Each color is converted to CMYK on its own so that the blend below happens in CMYK
        // space.
        int[] channels2 = rgbToCmyk(r2, g2, b2);

        // Alpha is blended linearly and is never converted through CMYK.
        int a = (int) (a1 * weight1 + a2 * weight2);

        // calculate CMYK values
        int c = (int) (channels1[0] * weight1 + channels2[0] * weight2);
        // Unlike blend(), the CMYK channels are not weighted by alpha and are truncated without
        // rounding.
        int m = (int) (channels1[1] * weight1 + channels2[1] * weight2);
        int y = (int) (channels1[2] * weight1 + channels2[2] * weight2);
        int k = (int) (channels1[3] * weight1 + channels2[3] * weight2);

        // transform back from CMYK to RGB
        int[] channels = cmykToRgb(c, m, y, k);

        // return result Color
        return createColor(a, channels[0], channels[1], channels[2]);
    }
}
