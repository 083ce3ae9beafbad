/*
 * Colour helpers for the non-separable modes: weighted luminance, saturation as the spread between
 * channels, and setters that move a packed pixel to a target luminance or saturation. setLuminance
 * shifts every channel by the same amount and relies on clipColor to bring the channels back into
 * 0-255 while holding luminance. setSaturation rescales channels by their rank. Both setters keep
 * the input pixel's alpha.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;

public final class ColorMath {

    private ColorMath() {
    }

    /**
     * The weights sum to 1, so a grey (v, v, v) maps to v.
     */
    public static float luminance(int r, int g, int b) {
        return 0.3f * r + 0.59f * g + 0.11f * b;
    }


    /**
     * Single-element arrays receive the channels from unpackRgb, and each channel is masked to
     * 0-255 before weighting.
     */
    public static float luminance(int p) {
        byte r = 0, g = 0, b = 0;

        byte[] outR = {r};
        byte[] outG = {g};
        byte[] outB = {b};
        ColorConverter.unpackRgb(p, outR, outG, outB);
        r = outR[0];
        g = outG[0];
        b = outB[0];
        return luminance(r & 0xff, g & 0xff, b & 0xff);
    }

    /**
     * Spread between the channels that MathUtils picks as largest and smallest, each read as
     * 0-255. setSaturation reads the byte result unsigned.
     */
    public static byte saturation(byte r, byte g, byte b) {
        return (byte) ((MathUtils.max(MathUtils.max(r, g), b) & 0xff) -
                (MathUtils.min(MathUtils.min(r, g), b) & 0xff));
    }

    public static byte saturation(int p) {
        byte r = 0, g = 0, b = 0;
        byte[] outR = {r};
        byte[] outG = {g};
        byte[] outB = {b};
        ColorConverter.unpackRgb(p, outR, outG, outB);
        r = outR[0];
        g = outG[0];
        b = outB[0];
        return saturation(r, g, b);
    }

    /**
     * Adds d = l - current luminance to every channel, then clips. For example, grey 100 with l
     * 150 gives d 50 and grey 150 with no clipping.
     */
    public static int setLuminance(int c, float l) {
        float d = l - luminance(c);

        return clipColor(TypeConverter.toInt32(Float.valueOf(((c >> 16) & 0xff) + d)),
                TypeConverter.toInt32(Float.valueOf(((c >> 8) & 0xff) + d)),
                TypeConverter.toInt32(Float.valueOf((c & 0xff) + d)),
                (byte) (c >> 24 & 0xff));
    }

    public static int clipColor(int r, int g, int b, byte a) {
        float l = luminance(r, g, b);
        int n = MathUtils.min(MathUtils.min(r, g), b);
        int x = MathUtils.max(MathUtils.max(r, g), b);

        // Scales channels toward l so the smallest lands on 0: at r = n the term reduces to l - l.
        if (n < 0) {
            r = TypeConverter.toInt32(Float.valueOf(l + ((r - l) * l / (l - n))));
            g = TypeConverter.toInt32(Float.valueOf(l + ((g - l) * l / (l - n))));
            b = TypeConverter.toInt32(Float.valueOf(l + ((b - l) * l / (l - n))));
        }

        // Scales channels toward l so the largest lands on 255. For example, (300, 200, 100) has l
        // 219 and becomes about (255, 211, 166), still with luminance 219.
        if (x > 255) {
            r = TypeConverter.toInt32(Float.valueOf(l + ((r - l) * (255 - l) / (x - l))));
            g = TypeConverter.toInt32(Float.valueOf(l + ((g - l) * (255 - l) / (x - l))));
            b = TypeConverter.toInt32(Float.valueOf(l + ((b - l) * (255 - l) / (x - l))));
        }

        // The final clamp bounds anything the scaling steps leave outside 0-255, then packs the
        // result with the given alpha.
        return ColorConverter.packArgb((byte) (MathUtils.max(0, MathUtils.min(255, r))),
                (byte) (MathUtils.max(0, MathUtils.min(255, g))),
                (byte) (MathUtils.max(0, MathUtils.min(255, b))),
                a);
    }

    public static int setSaturation(int p, byte s) {
        byte r = 0, g = 0, b = 0, a = 0;
        byte[] outR = {r};
        byte[] outG = {g};
        byte[] outB = {b};
        byte[] outA = {a};
        ColorConverter.unpackArgb(p, outR, outG, outB, outA);
        r = outR[0];
        g = outG[0];
        b = outB[0];
        a = outA[0];
        byte[] c = new byte[]{r, g, b};

        // Each row pairs a channel index with its value, so the values can be written back to
        // their original channels after sorting.
        byte[][] x = new byte[][]{
                {0, c[0]},
                {1, c[1]},
                {2, c[2]}
        };

        // Selection sort by unsigned value, ascending; because the comparison is strict, ties keep
        // the earlier channel first.
        for (int i = 0; i < x.length; i++) {
            byte min = x[i][1];
            int mi = i;
            for (int j = i + 1; j < x.length; j++) {
                if ((x[j][1] & 0xff) < (min & 0xff)) {
                    min = x[j][1];
                    mi = j;
                }
            }

            // Swap(x[i], x[mi])
            byte[] t = x[mi];
            x[mi] = x[i];
            x[i] = t;
        }

        // Rescales by rank: min goes to 0, max to s, and the middle proportionally with integer
        // division. (50, 100, 200) with s 60 becomes (0, 20, 60); equal channels give all zeros.
        if ((x[2][1] & 0xff) > (x[0][1] & 0xff)) {
            x[1][1] = TypeConverter.toByte((((x[1][1] & 0xff) - (x[0][1] & 0xff)) * (s & 0xff)) / ((x[2][1] & 0xff) - (x[0][1] & 0xff)));
            x[2][1] = s;
        } else {
            x[1][1] = 0;
            x[2][1] = 0;
        }

        x[0][1] = 0;

        for (int i = 0; i < 3; i++)
            c[x[i][0] & 0xff] = x[i][1];

        return ColorConverter.packArgb(c[0], c[1], c[2], a);
    }
}
