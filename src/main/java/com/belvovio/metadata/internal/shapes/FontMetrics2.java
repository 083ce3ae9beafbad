/*
 * Returns an approximate width for a font name and size from one of three fixed tables, extending
 * each table's values for sizes outside its range, and 0 for any other name. isWidePunctuation
 * separately tests a code point against a fixed set of punctuation characters.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Width tables for a few fonts, indexed by integer font size.
 */

final class FontMetrics2 {

    static final float[] widthsPrimary = new float[] // MS PGothic, MS PMincho; sizes 10 to 30
    {
            17.0f, 19.0f, 20.66666f, 22.444445f, 24.0f, 25.88888f, 27.666666f, 29.444445f, 31.222221f, 32.666664f, 34.555553f,
            36.22222f, 37.88889f, 39.666664f, 41.444443f, 43.22222f, 45.0f, 46.88889f, 48.444443f, 50.0f, 51.666664f,
    };

    // Arial Unicode MS; sizes 6 to 23
    static final float[] widthsSecondary = new float[]
    {
            14.2f, 16.4f, 18.84f, 21.142857f, 23.5f, 25.823528f, 28.166668f,
            30.5f, 32.0f, 35.291668f, 37.541668f, 39.85185f, 42.5f, 44.7419f, 47.16129f,
            49.3611f, 51.69444f, 54.11111f,
    };

    // Microsoft YaHei; sizes 6 to 23
    static final float[] widthsTertiary = new float[]
    {
            14.2f, 16.63636f, 18.83333f, 21.142857f, 23.4375f, 25.7647f, 28.0f, 30.3f,
            32.590908f, 34.5f, 37.4f, 39.666668f, 41.892857f, 44.064514f, 46.419353f, 48.63889f,
            51.0f, 53.36111f,
    };

    /**
     * True for ASCII ! " ' , . ? and a set of ideographic and full-width punctuation code points;
     * false for anything else.
     */
    static boolean isWidePunctuation(int i)
    {
        boolean wide = false;
        switch (i)
        {
            case 33:
            case 34:
            case 39:
            case 44:
            case 46:
            case 63:
            case 0x3001:
            case 0x3002:
            case 0xFF01:
            case 0xFF02:
            case 0xFF07:
            case 0xFF0C:
            case 0xFF0E:
            case 0xFF1F:
            case 0xFF61:
            case 0xFF64:
                wide = true;
                break;
        }
        return wide;
    }

    /**
     * The size is truncated toward zero first, e.g. 12.9 looks up 12; names matching no table give
     * 0.
     */
    static float getFontWidth(String name, float fontSize)
    {
        int size = (int)fontSize;
        float width = 0;
        if ("\uFF2D\uFF33 \uFF30\u30B4\u30B7\u30C3\u30AF".equals(name) || "MS PGothic".equals(name) || "MS PMincho".equals(name))
        {
            // Above 30 the width grows about 1.67 per point, e.g. size 32 gives 51.666664 + 2 ×
            // 1.666666 ≈ 55.0; below 10 it drops 2 per point from 17, e.g. size 8 gives 13.
            if (size > 30)
                width = widthsPrimary[widthsPrimary.length - 1] + (size - 30) * 1.666666f;
            else
            {
                if (size > 9 && size < 31)
                    width = widthsPrimary[size - 10];
                else
                    width = widthsPrimary[0] - (10 - size) * 2;
            }
        }
        else if ("Arial Unicode MS".equals(name))
        {
            // Sizes below 6 use the first entry; any size above 23 adds one fixed step to the last
            // entry, however far above it is, e.g. 40 gives about 56.42.
            if (size < 6)
                width = widthsSecondary[0];
            else if (size > 23)
                width = widthsSecondary[widthsSecondary.length - 1] + 2.3101833f;
            else
                width = widthsSecondary[size - 6];
        }
        else if ("Microsoft YaHei".equals(name))
        {
            // Same clamping as the previous table, with its own fixed step for sizes above 23.
            if (size < 6)
                width = widthsTertiary[0];
            else if (size > 23)
                width = widthsTertiary[widthsTertiary.length - 1] + 2.3611112f;
            else
                width = widthsTertiary[size - 6];
        }

        return width;
    }

}
