/*
 * Changes colors in place in arrays of packed 0xAARRGGBB pixels, and picks a threshold for turning
 * such pixels into two levels. Gamma correction builds a 256-entry lookup table per channel,
 * brightness adds a fixed offset, and contrast scales each channel around mid-gray; all three keep
 * the alpha byte as it is. The Otsu threshold builds a luminance histogram and leaves the array
 * unchanged. Every method is static and works alone, with no shared state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;

/**
 * Color adjustment helper.
 */
public class ColorAdjuster
{
    /**
     * Applies gamma correction to a color array.
     *
     * @param argb The AARRGGBB array representing a color.
     * @param red Red gamma.
     * @param green Green gamma.
     * @param blue Blue gamma.
     */
    public static void applyGamma(int[] argb, float red, float green, float blue)
    {
        byte[] gammaR = new byte[256];
        byte[] gammaG = new byte[256];
        byte[] gammaB = new byte[256];

        // Each table entry is round(255 * (i/255)^(1/gamma)), capped at 255; for gamma 2.0 and i =
        // 64, 64/255 ≈ 0.251, its square root ≈ 0.501, times 255 ≈ 127.8, plus 0.5 gives 128.
        for (int i = 0; i < 256; i++)
        {
            gammaR[i] = (byte) MathUtils.min(255, TypeCast.doubleToInt(
                    (255.0 * MathUtils.pow(i / 255.0, 1.0 / red)) + 0.5));
            gammaG[i] = (byte) MathUtils.min(255, TypeCast.doubleToInt(
                    (255.0 * MathUtils.pow(i / 255.0, 1.0 / green)) + 0.5));
            gammaB[i] = (byte) MathUtils.min(255, TypeCast.doubleToInt(
                    (255.0 * MathUtils.pow(i / 255.0, 1.0 / blue)) + 0.5));
        }
        int v;
        for (int i = 0; i < argb.length; i++)
        {
            v = argb[i];
            // The table bytes are masked with 0xFF because bytes of 128 or more are negative in
            // Java and would otherwise spread set bits into the higher channels.
            argb[i] = (v & 0xFF000000) |
                    ((gammaR[(v >> 16) & 0xFF] & 0xFF) << 16) |
                    ((gammaG[(v >> 8) & 0xFF] & 0xFF) << 8) |
                    (gammaB[v & 0xFF] & 0xFF);
        }
    }

    /**
     * Adjusts color brightness.
     *
     * @param argb The AARRGGBB array representing a color.
     * @param value The brightness [-255..255].
     */
    public static void adjustBrightness(int[] argb, int value)
    {
        // The offset is clamped to [-255, 255], and each channel is clamped again after the add;
        // for example r = 200 with value 100 gives 300, which is stored as 255.
        if (value < -255)
            value = -255;
        if (value > 255)
            value = 255;
        int v, a, r, g, b;
        for (int i = 0; i < argb.length; i++)
        {
            v = argb[i];
            a = v & 0xFF000000;
            r = (v >> 16) & 0xFF;
            g = (v >> 8) & 0xFF;
            b = v & 0xFF;

            r += value;
            if (r < 0)
                r = 0;
            if (r > 255)
                r = 255;
            g += value;
            if (g < 0)
                g = 0;
            if (g > 255)
                g = 255;
            b += value;
            if (b < 0)
                b = 0;
            if (b > 255)
                b = 255;
            argb[i] = a | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * Adjusts color contrast.
     *
     * @param argb The AARRGGBB array representing a color.
     * @param value The contrast [-100..100].
     */
    public static void adjustContrast(int[] argb, float value)
    {
        if (value < -100)
            value = -100;
        if (value > 100)
            value = 100;
        // The factor c is ((100 + value) / 100) squared: 0 gives 1 (no change), -100 gives 0
        // (every channel lands on mid-gray), and 100 gives 4.
        float c = (100.0F + value) / 100.0F;
        c *= c;
        int a, r, g, b;
        float rf, gf, bf;
        int v;
        for (int i = 0; i < argb.length; i++)
        {
            v = argb[i];
            a = v & 0xFF000000;
            r = (v >> 16) & 0xFF;
            g = (v >> 8) & 0xFF;
            b = v & 0xFF;

            // A channel is moved to 0..1, centered on 0.5, scaled by c and moved back; with c =
            // 2.25 (value 50), r = 200 gives (0.784 - 0.5) * 2.25 + 0.5 ≈ 1.14, and times 255 ≈
            // 290.7, which is clamped to 255.
            rf = (float) r;
            rf /= 255;
            rf -= 0.5f;
            rf *= c;
            rf += 0.5f;
            rf *= 255;
            if (rf < 0)
                rf = 0;
            if (rf > 255)
                rf = 255;

            gf = (float) g;
            gf /= 255;
            gf -= 0.5f;
            gf *= c;
            gf += 0.5f;
            gf *= 255;
            if (gf < 0)
                gf = 0;
            if (gf > 255)
                gf = 255;

            bf = (float) b;
            bf /= 255;
            bf -= 0.5f;
            bf *= c;
            bf += 0.5f;
            bf *= 255;
            if (bf < 0)
                bf = 0;
            if (bf > 255)
                bf = 255;
            // After clamping, each channel fits in 0..255, so the shifted values cannot overlap
            // each other or the alpha byte.
            argb[i] = a | (TypeCast.floatToInt(rf) << 16) |
                    (TypeCast.floatToInt(gf) << 8) |
                    (TypeCast.floatToInt(bf));
        }
    }

    /**
     * Computes color threshold suitable for converting to bitonal.
     *
     * @param argb The AARRGGBB array representing a color.
     * @return The optimal brightness level threshold.
     */
    public static byte computeOtsuThreshold(int[] argb)
    {
        int i;

        int[] histogram = new int[256];
        int v;
        int argbLength = argb.length;
        for (i = 0; i < argbLength; i++)
        {
            // Luminance uses the Rec. 709 weights, which sum to 1, so the value stays within the
            // 0..255 histogram index range; alpha is ignored.
            v = TypeCast.doubleToInt(0.2126 * ((argb[i] >> 16) & 0xFF) + 0.7152 * ((argb[i] >> 8) & 0xFF) +
                    0.0722 * (argb[i] & 0xFF));
            histogram[v]++;
        }

        // the threshold with the maximal between-class variance is searched
        int total = argb.length;

        // The sum of level times count over all levels, from which the foreground mean is found by
        // subtraction.
        float sum = 0;
        for (i = 0; i < 256; i++)
            sum += (float) (i * histogram[i]);

        float sum_back = 0;
        int weight_back = 0;
        int weight_fore;

        float max = 0;
        int max_t = 0;

        // Each level t splits the pixels into a background (levels up to t) and a foreground (the
        // rest). Empty backgrounds are skipped, and the loop stops once the foreground is empty.
        // The score weight_back * weight_fore * (mean difference)^2 is kept only when it is
        // strictly larger, so ties keep the lowest t. An empty array never scores and yields 0.
        for (i = 0; i < 256; i++)
        {
            weight_back += histogram[i];
            if (weight_back == 0)
                continue;

            weight_fore = total - weight_back;
            if (weight_fore == 0)
                break;

            sum_back += (float) (i * histogram[i]);

            float m_back = sum_back / weight_back;
            float m_fore = (sum - sum_back) / weight_fore;

            float v_between = (float) weight_back * weight_fore * (m_back - m_fore) * (m_back - m_fore);

            if (v_between > max)
            {
                max = v_between;
                max_t = i;
            }
        }

        // Levels above 127 come back as negative bytes, so callers must mask the result with 0xFF
        // to get 0..255.
        return (byte) max_t;
    }
}
