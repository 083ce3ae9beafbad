/*
 * Mixes two ARGB colors by weight into a Holder whose channels are clamped to 0..255. In blend and
 * blendLinear, each color's RGB counts in proportion to its share of the mixed alpha, so a faint
 * color pulls the result less. blendInColorSpace instead mixes in CMYK, using two static
 * transforms that are set up once when the class loads and shared by every caller.
 */
package com.belvovio.metadata.internal.color.gradient;

import com.belvovio.metadata.internal.color.core.drawing.internal.brush.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.color.core.drawing.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.DefaultProfiles;

public class ColorBlender {
    // Four-channel input to three-channel output
    private static ColorTransform cmykToRgbTransform = new ColorTransform();
    // Three-channel input to four-channel output
    private static ColorTransform rgbToCmykTransform;

    /**
     * Example: alphas 200 and 100 with weights 0.5 and 0.5 give alpha 150 and shares 100/150 and
     * 50/150, so reds 255 and 0 mix to (int)(170 + 0.5) = 170. The added 0.5 rounds to the nearest
     * value before truncation.
     */
    public static Holder blend(int alpha1, int red1, int green1, int blue1, int alpha2, int red2, int green2, int blue2, double weight1, double weight2) {
        int alpha = (int) (alpha1 * weight1 + alpha2 * weight2);
        // Each color contributes in proportion to its share of the resulting alpha
        double share1 = alpha1 * weight1 / alpha;
        double share2 = alpha2 * weight2 / alpha;
        // A truncated alpha can push the shares slightly above 1. For example, alphas 255 and 0 at
        // 0.5 each give alpha 127 and share1 1.004, so red 255 becomes 256 and is clamped back to
        // 255.
        return fromClampedChannels(alpha, (int) (share1 * red1 + share2 * red2 + 0.5), (int) (share1 * green1 + share2 * green2 + 0.5), (int) (share1 * blue1 + share2 * blue2 + 0.5));
    }

    public static Holder blendColors(Holder color1, Holder color2, double weight1, double weight2) {
        // Each channel keeps only its low eight bits, so the inputs are 0..255.
        return blend(color1.alpha() & 255, color1.red() & 255, color1.green() & 255, color1.blue() & 255, color2.alpha() & 255, color2.red() & 255, color2.green() & 255, color2.blue() & 255, weight1, weight2);
    }

    private static int clampChannel(int value) {
        return Math.min(255, Math.max(0, value));
    }

    /**
     * Every public blend path ends here, so sums outside 0..255 are clamped rather than wrapped.
     */
    private static Holder fromClampedChannels(int alpha, int red, int green, int blue) {
        return Holder.fromChannels(clampChannel(alpha), clampChannel(red), clampChannel(green), clampChannel(blue));
    }

    /**
     * Same alpha-weighted mix as blend, but each input is first narrowed to a byte and passed
     * through ByteMath.toUnsigned. Each result also goes through ByteMath.clampToByte and & 255
     * before the final clamp.
     */
    public static Holder blendLinear(int alpha1, int red1, int green1, int blue1, int alpha2, int red2, int green2, int blue2, double weight1, double weight2) {
        int unsignedAlpha1 = ByteMath.toUnsigned((byte) alpha1);
        int unsignedAlpha2 = ByteMath.toUnsigned((byte) alpha2);
        int unsignedRed1 = ByteMath.toUnsigned((byte) red1);
        int unsignedRed2 = ByteMath.toUnsigned((byte) red2);
        int unsignedGreen1 = ByteMath.toUnsigned((byte) green1);
        int unsignedGreen2 = ByteMath.toUnsigned((byte) green2);
        int unsignedBlue1 = ByteMath.toUnsigned((byte) blue1);
        int unsignedBlue2 = ByteMath.toUnsigned((byte) blue2);
        int alpha = ByteMath.clampToByte((int) (unsignedAlpha1 * weight1 + unsignedAlpha2 * weight2)) & 255;
        double share1 = alpha1 * weight1 / alpha;
        double share2 = alpha2 * weight2 / alpha;
        return fromClampedChannels(alpha, ByteMath.clampToByte((int) (share1 * unsignedRed1 + share2 * unsignedRed2 + 0.5)) & 255, ByteMath.clampToByte((int) (share1 * unsignedGreen1 + share2 * unsignedGreen2 + 0.5)) & 255, ByteMath.clampToByte((int) (share1 * unsignedBlue1 + share2 * unsignedBlue2 + 0.5)) & 255);
    }

    private static int[] toCmyk(int red, int green, int blue) {
        float[] input = {red / 255.0f, green / 255.0f, blue / 255.0f};
        float[] output = new float[4];
        rgbToCmykTransform.transform(input, output);
        return new int[]{(int) (output[0] * 255.0f), (int) (output[1] * 255.0f), (int) (output[2] * 255.0f), (int) (output[3] * 255.0f)};
    }

    private static int[] toRgb(int cyan, int magenta, int yellow, int black) {
        float[] input = {cyan / 255.0f, magenta / 255.0f, yellow / 255.0f, black / 255.0f};
        float[] output = new float[3];
        cmykToRgbTransform.transform(input, output);
        return new int[]{(int) (output[0] * 255.0f), (int) (output[1] * 255.0f), (int) (output[2] * 255.0f)};
    }

    /**
     * Both colors go to CMYK, each of the four channels is mixed with the weights, and the mix
     * comes back to RGB. Alpha is mixed on its own and does not weight the colors as it does in
     * blend.
     */
    public static Holder blendInColorSpace(int alpha1, int red1, int green1, int blue1, int alpha2, int red2, int green2, int blue2, double weight1, double weight2) {
        int[] cmyk1 = toCmyk(red1, green1, blue1);
        int[] cmyk2 = toCmyk(red2, green2, blue2);
        int alpha = (int) (alpha1 * weight1 + alpha2 * weight2);
        int[] rgb = toRgb((int) (weight1 * cmyk1[0] + weight2 * cmyk2[0]), (int) (weight1 * cmyk1[1] + weight2 * cmyk2[1]), (int) (weight1 * cmyk1[2] + weight2 * cmyk2[2]), (int) (weight1 * cmyk1[3] + weight2 * cmyk2[3]));
        return fromClampedChannels(alpha, rgb[0], rgb[1], rgb[2]);
    }

    static {
        // The CMYK-to-RGB transform gets the CMYK profile first and then the RGB one; the other
        // transform gets them in reverse order.
        cmykToRgbTransform.setProfile(DefaultProfiles.cmyk().getProfile());
        cmykToRgbTransform.setProfile(DefaultProfiles.rgb().getProfile());
        rgbToCmykTransform = new ColorTransform();
        rgbToCmykTransform.setProfile(DefaultProfiles.rgb().getProfile());
        rgbToCmykTransform.setProfile(DefaultProfiles.cmyk().getProfile());
    }
}
