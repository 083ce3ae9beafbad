/*
 * Converts colors between packed RGB ints and CmykColor values in two ways. Plain integer formulas
 * work on 0..255 channels, while the ProfileConverter paths scale channels to 0..1 fractions,
 * convert between the given source and target profiles, and scale back to 0..255. The Alt methods
 * are the profile paths using DefaultProfiles' CMYK and RGB profiles, with source and target
 * swapped by direction. The array variants repeat the single-color logic per element, and the
 * profile versions reuse one converter and one set of scratch buffers for the whole array.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.common.lib.ported.internal.arrays2.ArrayHelper;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.common.lib.ported.internal.colormanagement.ProfileConverter;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.common.lib.ported.internal.lang.TypeOperators;

public class ColorConverter {

    public static CmykColor[] fromRgbArray(final int[] rgb) {
        // the created array is pre-filled with instances, so copyTo can write into them
        final CmykColor[] cmyks = (CmykColor[]) ArrayHelper.toJavaArray(
                ArrayHelper.createInstance(TypeOperators.typeOf(CmykColor.class), rgb.length));
        for (int i = 0; i < rgb.length; i++) {
            // black is the smallest of the inverted channels
            int k = MathUtils.min(MathUtils.min(
                    0xff - ColorUtils.fromArgb(rgb[i]).getBlue() & 0xff,
                    0xff - ColorUtils.fromArgb(rgb[i]).getGreen() & 0xff),
                    0xff - ColorUtils.fromArgb(rgb[i]).getRed() & 0xff);

            // When k is 255 the pixel is black and 255 - k would be zero, so that case skips the
            // division. Otherwise each channel is 255 * (255 - channel - k) / (255 - k) with
            // integer division: red 200, green 100 and blue 50 give k 55, cyan 0, magenta 25500 /
            // 200 = 127 and yellow 38250 / 200 = 191.
            if (k < 0xff) {
                CmykColor.fromCmyk(255 * (255 - (ColorUtils.fromArgb(rgb[i]).getRed() & 0xff) - k) / (255 - k),
                        255 * (255 - (ColorUtils.fromArgb(rgb[i]).getGreen() & 0xff) - k) / (255 - k),
                        255 * (255 - (ColorUtils.fromArgb(rgb[i]).getBlue() & 0xff) - k) / (255 - k),
                        k).copyTo(cmyks[i]);
            } else {
                CmykColor.fromCmyk(0, 0, 0, k).copyTo(cmyks[i]);
            }

        }

        return cmyks;
    }

    /**
     * Computes the same values as one element of fromRgbArray. Because - binds tighter than &,
     * each term is (0xff - channel) & 0xff, the inverted channel in 0..255.
     */
    public static CmykColor fromRgb(final int rgb) {
        // black is the smallest of the inverted channels
        int k = MathUtils.min(MathUtils.min(
                0xff - ColorUtils.fromArgb(rgb).getBlue() & 0xff,
                0xff - ColorUtils.fromArgb(rgb).getGreen() & 0xff),
                0xff - ColorUtils.fromArgb(rgb).getRed() & 0xff);

        // Uses the same division guard as fromRgbArray, so pure black 0x000000 yields 0, 0, 0,
        // 255.
        if (k < 0xff) {
            return CmykColor.fromCmyk(255 * (255 - (ColorUtils.fromArgb(rgb).getRed() & 0xff) - k) / (255 - k),
                    255 * (255 - (ColorUtils.fromArgb(rgb).getGreen() & 0xff) - k) / (255 - k),
                    255 * (255 - (ColorUtils.fromArgb(rgb).getBlue() & 0xff) - k) / (255 - k),
                    k);
        } else {
            return CmykColor.fromCmyk(0, 0, 0, k);
        }
    }

    public static int[] toRgbArray(final CmykColor[] cmyks) {
        final int[] rgbs = new int[cmyks.length];
        for (int i = 0; i < cmyks.length; i++) {
            // Each channel is (255 - ink) * (255 - black) / 255. The getters return signed bytes,
            // and (0xff - x) & 0xff maps cyan byte 0xC8 (-56) to 55. With cyan 100 and black 100,
            // red is 155 * 155 / 255 = 94.
            int r = (0xff - cmyks[i].getCyan() & 0xff) * (0xff - cmyks[i].getBlack() & 0xff) / 255;
            int g = (0xff - cmyks[i].getMagenta() & 0xff) * (0xff - cmyks[i].getBlack() & 0xff) / 255;
            int b = (0xff - cmyks[i].getYellow() & 0xff) * (0xff - cmyks[i].getBlack() & 0xff) / 255;
            rgbs[i] = ColorUtils.toArgb(ColorUtils.fromRgb(r, g, b));
        }

        return rgbs;
    }

    public static int toRgb(final CmykColor cmyk) {
        // Each channel here is 255 minus the sum of ink and black clamped to 255, so cyan 100 with
        // black 100 gives red 55. The & 0xff turns the signed getters back into 0..255.
        int r = MathUtils.min(0xff, (cmyk.getCyan() & 0xff) + (cmyk.getBlack() & 0xff));
        int g = MathUtils.min(0xff, (cmyk.getMagenta() & 0xff) + (cmyk.getBlack() & 0xff));
        int b = MathUtils.min(0xff, (cmyk.getYellow() & 0xff) + (cmyk.getBlack() & 0xff));
        return ColorUtils.toArgb(ColorUtils.fromRgb(0xff - r, 0xff - g, 0xff - b));
    }

    public static int toRgbWithProfiles(CmykColor color, ImageOutput sourceProfile, ImageOutput targetProfile) {
        ProfileConverter c = new ProfileConverter(sourceProfile, targetProfile);
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        long packed = color.getPacked();
        // Reads the components straight from the packed value in CmykColor's layout, cyan in bits
        // 24 to 31 down to black in bits 0 to 7, each as a 0..1 fraction.
        cmyk[0] = ((packed >> 24) & 0xFF) / 255.0;
        cmyk[1] = ((packed >> 16) & 0xFF) / 255.0;
        cmyk[2] = ((packed >> 8) & 0xFF) / 255.0;
        cmyk[3] = (packed & 0xFF) / 255.0;
        c.convert(cmyk, rgb);
        // Scales output fractions to 0..255 with truncation, so 0.5 gives 127, then narrows them
        // to byte for packRgb; 1.0 becomes byte -1, bit pattern 0xFF.
        return ColorUtils.packRgb((byte) (rgb[0] * 255), (byte) (rgb[1] * 255), (byte) (rgb[2] * 255));
    }

    public static int[] toRgbArrayAlt(final CmykColor[] cmyks) {
        // Uses the default CMYK profile as source and RGB as target; fromRgbArrayAlt swaps them.
        return ColorConverter.toRgbArrayWithProfiles(cmyks, DefaultProfiles.getCmyk().getProfile(), DefaultProfiles.getRgb().getProfile());
    }

    public static int toRgbAlt(final CmykColor cmyk) {
        return ColorConverter.toRgbWithProfiles(cmyk.duplicate(), DefaultProfiles.getCmyk().getProfile(), DefaultProfiles.getRgb().getProfile());
    }

    public static int[] toRgbArrayWithProfiles(final CmykColor[] cmyks,
                                               final ImageOutput sourceProfile,
                                               final ImageOutput targetProfile) {
        // One converter and one pair of scratch buffers serve the whole array. convert overwrites
        // rgb on each pass, and the result is packed before the next element reuses it.
        ProfileConverter c = new ProfileConverter(sourceProfile, targetProfile);
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        final int[] rgbs = SystemArrays.newIntArray(cmyks.length);
        for (int i = 0; i < cmyks.length; i++) {
            long packed = cmyks[i].getPacked();
            cmyk[0] = ((packed >> 24) & 0xFF) / 255.0;
            cmyk[1] = ((packed >> 16) & 0xFF) / 255.0;
            cmyk[2] = ((packed >> 8) & 0xFF) / 255.0;
            cmyk[3] = (packed & 0xFF) / 255.0;
            c.convert(cmyk, rgb);
            rgbs[i] = ColorUtils.packRgb((byte) (rgb[0] * 255), (byte) (rgb[1] * 255), (byte) (rgb[2] * 255));
        }
        return rgbs;
    }

    public static CmykColor[] fromRgbArrayWithProfiles(final int[] rgbs, final ImageOutput sourceProfile, final ImageOutput targetProfile) {
        ProfileConverter c = new ProfileConverter(sourceProfile, targetProfile);
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        // Unlike fromRgbArray, each pre-created element is replaced by a new instance rather than
        // written into.
        CmykColor[] colors = (CmykColor[]) ArrayHelper.toJavaArray(
                ArrayHelper.createInstance(TypeOperators.typeOf(CmykColor.class), rgbs.length));

        for (int i = 0; i < rgbs.length; i++) {
            int rgbValue = rgbs[i];
            // Reads only bits 0 to 23, so any alpha in the top byte is ignored.
            rgb[0] = ((rgbValue >> 16) & 0xFF) / 255.0;
            rgb[1] = ((rgbValue >> 8) & 0xFF) / 255.0;
            rgb[2] = (rgbValue & 0xFF) / 255.0;
            c.convert(rgb, cmyk);
            // Truncates the fractions toward zero; a component that scales above 255, or to -1 or
            // below, makes fromCmyk throw ArgumentOutOfRangeException.
            colors[i] = CmykColor.fromCmyk((int) (cmyk[0] * 255),
                    (int) (cmyk[1] * 255),
                    (int) (cmyk[2] * 255),
                    (int) (cmyk[3] * 255));
        }
        return colors;
    }

    public static CmykColor[] fromRgbArrayAlt(final int[] rgbs) {
        return fromRgbArrayWithProfiles(rgbs, DefaultProfiles.getRgb().getProfile(), DefaultProfiles.getCmyk().getProfile());
    }

    public static CmykColor fromRgbAlt(final int rgb) {
        return fromRgbWithProfiles(rgb, DefaultProfiles.getRgb().getProfile(), DefaultProfiles.getCmyk().getProfile());
    }

    /**
     * Handles a single color with the same channel unpacking, truncation and range rule as
     * fromRgbArrayWithProfiles, building a new ProfileConverter on each call.
     */
    public static CmykColor fromRgbWithProfiles(final int rgb, final ImageOutput sourceProfile, final ImageOutput targetProfile) {
        ProfileConverter c = new ProfileConverter(sourceProfile, targetProfile);
        double[] rgbValues = new double[3];
        double[] cmyk = new double[4];
        int rgbValue = rgb;
        rgbValues[0] = ((rgbValue >> 16) & 0xFF) / 255.0;
        rgbValues[1] = ((rgbValue >> 8) & 0xFF) / 255.0;
        rgbValues[2] = (rgbValue & 0xFF) / 255.0;
        c.convert(rgbValues, cmyk);
        return CmykColor.fromCmyk((int) (cmyk[0] * 255),
                (int) (cmyk[1] * 255),
                (int) (cmyk[2] * 255),
                (int) (cmyk[3] * 255));
    }
}
