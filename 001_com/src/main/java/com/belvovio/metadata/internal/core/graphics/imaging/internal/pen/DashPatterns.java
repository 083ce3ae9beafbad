/*
 * Maps a pen's dash style to a dash array. Styles 1 to 4 return fixed patterns in units of pen
 * width, and any other style falls back to the pen's own dash pattern. The fixed arrays are shared
 * static instances returned as they are, so callers must not modify them; PenRenderer copies them
 * into a new scaled array.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.pen;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Transform;

/**
 * Utility class representing dash patterns.
 */
public final class DashPatterns {
    private static final float[] dashedPattern = new float[]{3, 2};
    private static final float[] dottedPattern = new float[]{1, 2};
    private static final float[] dashDotPattern = new float[]{5, 2, 1, 2};
    private static final float[] dashDotDotPattern = new float[]{5, 2, 1, 2, 1, 2};

    /**
     * Gets the dash pattern.
     * 
     * @param pen The pen.
     *
     * @return The dash pattern.
     */
    public static float[] getDashPattern(Transform pen) {
        if (pen == null) {
            throw new ArgumentNullException2("pen");
        }

        switch (pen.getDashStyle()) {
            case 1:
                return dashedPattern;
            case 2:
                return dottedPattern;
            case 3:
                return dashDotPattern;
            case 4:
                return dashDotDotPattern;
        }

        return pen.getDashPattern();
    }
}
