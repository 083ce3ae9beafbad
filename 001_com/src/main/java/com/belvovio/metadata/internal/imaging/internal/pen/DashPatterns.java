/*
 * Maps a pen's dash style to a dash array in units of pen width, which PenRenderer then scales by
 * the stroke width.
 */
package com.belvovio.metadata.internal.imaging.internal.pen;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;

public final class DashPatterns {
    private static final float[] DASH_PATTERN_3_2 = new float[]{3f, 2f};
    private static final float[] DASH_PATTERN_1_2 = new float[]{1f, 2f};
    private static final float[] DASH_PATTERN_5_2_1_2 = new float[]{5f, 2f,
            1f, 2f};
    private static final float[] DASH_PATTERN_5_2_1_2_1_2 = new float[]{
            5f, 2f, 1f, 2f, 1f, 2f};

    public static float[] getDashPattern(Pen pen) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        // Styles 1 to 4 return shared fixed arrays, which callers must not modify; PenRenderer
        // makes a new array when it scales them. Any other style returns the pen's own pattern.
        switch (pen.getDashStyle()) {
            case 1:
                return DashPatterns.DASH_PATTERN_3_2;

            case 2:
                return DashPatterns.DASH_PATTERN_1_2;

            case 3:
                return DashPatterns.DASH_PATTERN_5_2_1_2;

            case 4:
                return DashPatterns.DASH_PATTERN_5_2_1_2_1_2;
        }

        return pen.getDashPattern();
    }

    private DashPatterns() {
    }
}
