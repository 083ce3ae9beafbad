/*
 * Static helpers that turn DGN element styling into drawing values: a line width from the
 * element's weight, a dash pattern scaled for a line style, and a draw color chosen from the
 * rasterization options.
 */
package com.belvovio.metadata.internal.cad.internal.dgnraster;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.cad.fileformats.dgn.DgnLineStyle;
import com.belvovio.metadata.internal.cad.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;

public class DgnStyleHelper {
    // Line weight is kept in the low byte; the division is an integer one
    public static double getLineWidth(DgnDrawingElementBase element) {
        // For example, a low byte of 12 gives 12 / 5 = 2, returned as 2.0.
        return (element.getMetadata().getLineWeight() & 0xff) / 5;
    }

    public static float[] scaleDashPattern(DgnLineStyle lineStyle, double scale) {
        // A zero scale would divide every dash entry by zero, so it yields no pattern.
        if (scale == 0) {
            return null;
        }

        float[] pattern = getDashPattern(lineStyle);

        if (pattern != null) {
            for (int i = 0; i < pattern.length; i++) {
                // Each entry is divided by scale * 5; for example, MediumDashed {3, 1} at scale 2
                // becomes {0.3, 0.1}.
                pattern[i] /= (float) scale * 5;
            }
        }

        return pattern;
    }

    private static float[] getDashPattern(DgnLineStyle lineStyle) {
        // Each call builds a new array, so scaling in place never alters the table. Solid or
        // unknown styles give null.
        switch (lineStyle) {
            case MediumDashed:
                return new float[]{3, 1};
            case ShortDashed:
                return new float[]{2, 1};
            case LongDashed:
                return new float[]{4, 1};
            case LongDashShortDash:
                return new float[]{4, 2, 4, 2};
            case DotDashed:
                return new float[]{3, 1, 1, 1};
            case DashDoubleDot:
                return new float[]{2, 1, 1, 2, 1, 1};
            case Dotted:
                return new float[]{1, 1};
            default:
                return null;
        }
    }

    public static Color2 resolveDrawColor(int color, DgnRasterizer rasterizer) {
        // UseDrawColor overrides the element's own color completely.
        if (rasterizer.getRasterizationOptions().getDrawType() == CadDrawTypeMode.UseDrawColor) {
            return new Color2(rasterizer.getRasterizationOptions().getDrawColor().toArgb());
        }

        Color2 result = new Color2(color);

        // A color equal to the background is swapped for a contrasting one
        if (Color2.isEqual(result, new Color2(rasterizer.getRasterizationOptions().getBackgroundColor().toArgb()))) {
            // The swap happens only when the color matches the background and also equals
            // backgroundDefault; a color matching any other background is kept.
            if (Color2.isEqual(result, Color2.backgroundDefault)) {
                return Color2.contrastColor;
            }
        }

        return result;
    }
}
