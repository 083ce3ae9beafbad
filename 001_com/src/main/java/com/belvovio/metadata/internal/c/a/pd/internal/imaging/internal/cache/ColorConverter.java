/*
 * Converts colors between RGB (packed ints or Color2) and CmykColor in two ways. The plain
 * formulas take K as 255 minus the brightest RGB channel and scale the other channels by
 * 255/(255-K), and the reverse multiplies (255-ink) by (255-K)/255. The profile methods build a
 * ProfileTransform from two ICC profile streams, feed it channel values scaled to 0..1 and turn
 * its outputs back into bytes through clampByte. The DefaultProfiles variants take SWOP and sRGB
 * streams from IccProfiles. Every profile method except toCmykWithTransform builds its own
 * transform, so the array forms share one transform across all elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.ProfileTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Base color conversion routines.
 */
public class ColorConverter {

    /**
     * Converts RGB colors to CMYK.
     * @param source - The color to convert from.
     * @return - The color conversion result.
     */
    public static CmykColor[] toCmykArray(int[] source) {
        // The result array is created through SystemArray and TypeCast, and each slot is then
        // filled by copyTo from a freshly built CmykColor rather than by assignment.
        CmykColor[] val = ((CmykColor[]) (SystemArray.unbox(SystemArray.createInstance(TypeCast.getTypeDescriptor(CmykColor.class),
                                                                                        source.length))));

        for (int i = 0; i < source.length; i++) {
            // Blue comes from bits 0-7, green from bits 8-15 and red from bits 16-23; the top byte
            // is not read.
            int b = (source[i]) & 0xff;
            int g = (source[i] >> 8) & 0xff;
            int r = (source[i] >> 16) & 0xff;

            // K is 255 minus the brightest channel. Example: 0x336699 gives r=51, g=102 and b=153,
            // so k=min(204,153,102)=102, and the other channels become 255*102/153=170,
            // 255*51/153=85 and 255*0/153=0, which is CMYK 170,85,0,102.
            int k = MathUtils.min(MathUtils.min(255 - b, 255 - g), 255 - r);
            // K reaches 255 only when r, g and b are all 0; this branch avoids dividing by 255-k=0
            // and yields pure black.
            if (k < 255)
            {
                CmykColor.fromCmyk(255 * (255 - r - k) / (255 - k), 255 * (255 - g - k) / (255 - k), 255 * (255 - b - k) / (255 - k), k).copyTo(val[i]);
            } else
            {
                CmykColor.fromCmyk(0, 0, 0, k).copyTo(val[i]);
            }
        }
        return val;
    }

    public static CmykColor[] toCmykArray(Color2[] source) {
        CmykColor[] val = new CmykColor[source.length];

        for (int i = 0; i < source.length; i++) {
            int r = ((source[i]).getRed()) & 0xff;
            int g = ((source[i]).getGreen()) & 0xff;
            int b = ((source[i]).getBlue()) & 0xff;

            int k = MathUtils.min(MathUtils.min(255 - r, 255 - g), 255 - b);
            if (k < 255) {
                // The arguments are computed from red, green and blue, in that order, which is the
                // same order used by the int overloads.
                val[i] = CmykColor.fromCmyk(255 * (255 - r - k) / (255 - k), 255 * (255 - g - k) / (255 - k),
                                            255 * (255 - b - k) / (255 - k), k);
            } else {
                val[i] = CmykColor.fromCmyk(0, 0, 0, k);
            }
        }
        return val;
    }

    /**
     * Single-color form of the packed-int conversion; toCmykWithTransform relies on it for
     * three-channel profile output.
     */
    public static CmykColor toCmyk(int source){
        int b = (source) & 0xff;
        int g = (source >> 8) & 0xff;
        int r = (source >> 16) & 0xff;

        int k = MathUtils.min(MathUtils.min(255 - b, 255 - g), 255 - r);
        if (k < 255)
            return CmykColor.fromCmyk(255 * (255 - r - k) / (255 - k), 255 * (255 - g - k) / (255 - k), 255 * (255 - b - k) / (255 - k), k);
        else
            return CmykColor.fromCmyk(0, 0, 0, k);
    }

    /**
     * Converts CMYK color to RGB.
     * @param source - The color to convert from.
     * @return - The color conversion result.
     */
    public static Color2[] toRgbArray(CmykColor[] source) {
        Color2[] val = new Color2[source.length];
        for (int i = 0; i < source.length; i++) {
            // Integer division is used throughout. Continuing the example, CMYK 170,85,0,102 gives
            // red=85*153/255=51, green=170*153/255=102 and blue=255*153/255=153, which is exactly
            // 0x336699 again; other inputs can lose a unit to truncation.
            val[i] = Color2.fromRgb((255 - ((source[i]).getCyan() & 0xff)) * (255 - ((source[i]).getBlack() & 0xff)) / 255,
                                   (255 - ((source[i]).getMagenta() & 0xff)) * (255 - ((source[i]).getBlack() & 0xff)) / 255,
                                   (255 - ((source[i]).getYellow() & 0xff)) * (255 - ((source[i]).getBlack() & 0xff)) / 255);
        }
        return val;
    }

    /**
     * Converts CMYK color to RGB.
     * @param source - The color to convert from.
     * @return - The color conversion result.
     */
    public static int[] toArgbInts(CmykColor[] source) {
        int[] val = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            // Same arithmetic as toRgbArray, but packed directly: alpha is forced to 0xff, and
            // because shifts bind tighter than |, each channel is shifted into bits 16, 8 or 0
            // before the ORs.
            val[i] = (int) (0xff000000 | ((255 - ((source[i]).getCyan() & 0xff)) * (255 - ((source[i]).getBlack() & 0xff)) / 255) << 16
                            | ((255 - ((source[i]).getMagenta() & 0xff)) * (255 - ((source[i]).getBlack() & 0xff)) / 255) << 8
                            | ((255 - ((source[i]).getYellow() & 0xff)) * (255 - ((source[i]).getBlack() & 0xff)) / 255));
        }
        return val;
    }

    /**
     * Converts CMYK color to RGB.
     * @param source - The color to convert from.
     * @return - The color conversion result.
     */
    public static Color2 toRgb(CmykColor source) {
        return Color2.fromRgb((255 - (source.getCyan() & 0xff)) * (255 - (source.getBlack() & 0xff)) / 255,
                             (255 - (source.getMagenta() & 0xff)) * (255 - (source.getBlack() & 0xff)) / 255,
                             (255 - (source.getYellow() & 0xff)) * (255 - (source.getBlack() & 0xff)) / 255);
    }

    /**
     * The bytes of the packed value, from bits 24-31 down to bits 0-7, are each divided by 255 and
     * placed in the four-element rgbData, which is the transform's input. The three values written
     * into cmykData become red, green and blue. A new ProfileTransform is built on every call.
     */
    public static Color2 toRgbWithProfiles(CmykColor source, DataStream cmyk, DataStream rgb) {
        ProfileTransform transform = new ProfileTransform(cmyk, rgb);
        double[] cmykData = new double[3];
        double[] rgbData = new double[4];
        long s = source.getPacked();

        rgbData[0] = (double) ((s >> 24) & 0xFF) / 255;
        rgbData[1] = (double) ((s >> 16) & 0xFF) / 255;
        rgbData[2] = (double) ((s >> 8) & 0xFF) / 255;
        rgbData[3] = (double) (s & 0xFF) / 255;

        transform.transform(rgbData, cmykData);

        // Each channel is clamped into one byte, so a result slightly above 1.0 gives 255.
        return Color2.fromRgb(clampByte(TypeCast.doubleToInt(cmykData[0] * 255)),
                              clampByte(TypeCast.doubleToInt(cmykData[1] * 255)),
                              clampByte(TypeCast.doubleToInt(cmykData[2] * 255)));
    }

    public static Color2[] toRgbArrayWithDefaultProfiles(CmykColor[] source) {
        // SWOP is the CMYK side and sRGB is the RGB side; IccProfiles is asked for both profiles
        // on every call.
        return toRgbArrayWithProfiles(source, IccProfiles.loadSwopProfile().getStream(), IccProfiles.loadSrgbProfile().getStream());
    }

    public static Color2 toRgbWithDefaultProfiles(CmykColor source) {
        // The conversion is given a copy of the color from source.copy().
        return toRgbWithProfiles(source.copy(), IccProfiles.loadSwopProfile().getStream(), IccProfiles.loadSrgbProfile().getStream());
    }

    /**
     * Array form of toRgbWithProfiles: one transform and one pair of scratch arrays serve every
     * element, and each pass overwrites them.
     */
    public static Color2[] toRgbArrayWithProfiles(CmykColor[] source, DataStream cmyk, DataStream rgb) {
        ProfileTransform transform = new ProfileTransform(cmyk, rgb);
        double[] cmykData = new double[3];
        double[] rgbData = new double[4];
        Color2[] val = new Color2[source.length];
        long s;

        for (int i = 0; i < source.length; i++) {
            s = source[i].getPacked();

            rgbData[0] = (double) ((s >> 24) & 0xFF) / 255;
            rgbData[1] = (double) ((s >> 16) & 0xFF) / 255;
            rgbData[2] = (double) ((s >> 8) & 0xFF) / 255;
            rgbData[3] = (double) (s & 0xFF) / 255;

            transform.transform(rgbData, cmykData);

            val[i] = (Color2.fromRgb(clampByte(TypeCast.doubleToInt(cmykData[0] * 255)),
                                     clampByte(TypeCast.doubleToInt(cmykData[1] * 255)),
                                     clampByte(TypeCast.doubleToInt(cmykData[2] * 255))));
        }
        return val;
    }

    public static CmykColor[] toCmykArrayWithDefaultProfiles(Color2[] source) {
        // The argument order is reversed here: sRGB is the source profile and SWOP is the target.
        return toCmykArrayWithProfiles(source, IccProfiles.loadSrgbProfile().getStream(), IccProfiles.loadSwopProfile().getStream());
    }

    public static CmykColor toCmykWithDefaultProfiles(Color2 source) {
        return toCmykWithProfiles(source.copy(), IccProfiles.loadSrgbProfile().getStream(), IccProfiles.loadSwopProfile().getStream());
    }

    /**
     * The transform reads three RGB values and writes four outputs, each scaled by 255 and clamped
     * to give the C, M, Y and K bytes.
     */
    public static CmykColor[] toCmykArrayWithProfiles(Color2[] source, DataStream rgb, DataStream cmyk) {
        ProfileTransform transform = new ProfileTransform(rgb, cmyk);
        double[] rgbData = new double[3];
        double[] cmykData = new double[4];
        CmykColor[] val = new CmykColor[source.length];
        int s;

        for (int i = 0; i < source.length; i++) {
            // Only bits 16-23, 8-15 and 0-7 of getArgb go into the transform.
            s = source[i].getArgb();

            rgbData[0] = (double) ((s >> 16) & 0xFF) / 255;
            rgbData[1] = (double) ((s >> 8) & 0xFF) / 255;
            rgbData[2] = (double) (s & 0xFF) / 255;

            transform.transform(rgbData, cmykData);

            val[i] = CmykColor.fromCmyk(clampByte(TypeCast.doubleToInt(255 * cmykData[0])),
                    clampByte(TypeCast.doubleToInt(255 * cmykData[1])),
                    clampByte(TypeCast.doubleToInt(255 * cmykData[2])),
                    clampByte(TypeCast.doubleToInt(255 * cmykData[3])));
        }

        return val;
    }

    public static CmykColor toCmykWithProfiles(Color2 source, DataStream rgb, DataStream cmyk) {
        ProfileTransform transform = new ProfileTransform(rgb, cmyk);
        double[] rgbData = new double[3];
        double[] cmykData = new double[4];
        int s;

        s = source.getArgb();

        rgbData[0] = (double) ((s >> 16) & 0xFF) / 255;
        rgbData[1] = (double) ((s >> 8) & 0xFF) / 255;
        rgbData[2] = (double) (s & 0xFF) / 255;


        transform.transform(rgbData, cmykData);

        return CmykColor.fromCmyk(clampByte(TypeCast.doubleToInt(255 * cmykData[0])),
                clampByte(TypeCast.doubleToInt(255 * cmykData[1])),
                clampByte(TypeCast.doubleToInt(255 * cmykData[2])),
                clampByte(TypeCast.doubleToInt(255 * cmykData[3])));


    }

    public static CmykColor toCmykWithTransform(int a, int r, int g, int b, ProfileTransform transform) {
        double[] rgbData = new double[3];
        double[] cmykData;

        // r, g and b are expected in 0..255 and are scaled to 0..1 before the transform.
        rgbData[0] = (double) r / 255;
        rgbData[1] = (double) g / 255;
        rgbData[2] = (double) b / 255;

        int r1;
        int g1;
        int b1;
        int k;
        // The output buffer follows the transform's channel count. Any count other than 3 is read
        // as four CMYK values, while exactly 3 is read as RGB and converted with the plain
        // formula.
        boolean result = transform.getOutputChannelCount() != 3;
        if (result)
            cmykData = new double[4];
        else
            cmykData = new double[3];

        transform.transform(rgbData, cmykData);

        r1 = clampByte(TypeCast.doubleToInt(255 * cmykData[0]));
        g1 = clampByte(TypeCast.doubleToInt(255 * cmykData[1]));
        b1 = clampByte(TypeCast.doubleToInt(255 * cmykData[2]));

        if (result){
            k = clampByte(TypeCast.doubleToInt(255 * cmykData[3]));
            return CmykColor.fromCmyk(r1, g1, b1, k);
        }
        else{
            // The three clamped outputs are packed as an opaque color and passed through toCmyk;
            // for example, outputs 51,102,153 yield CMYK 170,85,0,102 as traced above.
            int cmykColor = Color2.fromArgb(255, r1, g1, b1).getArgb();
            CmykColor output = toCmyk(cmykColor);
            return output;
        }
    }

    /**
     * Keeps a value in 0..255: 300 becomes 255, -4 becomes 0 and 128 stays 128.
     */
    private static int clampByte(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
