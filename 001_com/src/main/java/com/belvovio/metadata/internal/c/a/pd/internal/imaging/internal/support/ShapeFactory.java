/*
 * Builds a stroke pen from a drawing pen by copying its settings one by one, with the brush
 * converted through BrushFactory. The miter limit is capped, and the dash pattern and custom
 * dashes are copied only under the conditions checked below.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

/// <summary>
/// Represents shape factory
/// </summary>
public final class ShapeFactory {
    private final static int maxScale = 10000;

    /// <summary>
    /// create path from drawing pen
    /// </summary>
    /// <param name="pen">pen</param>
    /// <param name="mtx">matrix</param>
    /// <returns>stroke pen</returns>
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen createPath(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen pen, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2 mtx) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen smthPen = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen(BrushFactory.createBrush(pen.getBrush()));
        smthPen.setWidth(pen.getWidth());
        smthPen.setStartCap(pen.getStartCap());
        smthPen.setEndCap(pen.getEndCap());
        smthPen.setLineJoin(pen.getLineJoin());
        // The miter limit is capped at maxScale: 25000 becomes 10000, while 4 stays 4.
        smthPen.setMiterLimit(((pen.getMiterLimit() > maxScale)) ? maxScale : pen.getMiterLimit());
        smthPen.setDashOffset(pen.getDashOffset());
        smthPen.setDashCap(pen.getDashCap());
        smthPen.setAlignment(pen.getAlignment());
        smthPen.setDashStyle(pen.getDashStyle());
        // The dash pattern is copied only for dash style 5; for other styles only the style value
        // itself is carried over.
        if (pen.getDashStyle() != 0) {
            float[] dp = pen.getDashPattern();
            if (pen.getDashStyle() == 5) {
                smthPen.setDashPattern(dp);

            }
        }
        // custom dash pattern
        if (pen.getCustomDashes().length > 0) {
            // Custom dashes are copied only when the alignment already copied is not 1; otherwise
            // none are set here.
            if (smthPen.getAlignment() != 1)
            {
                smthPen.setCustomDashes(pen.getCustomDashes());
            }
        }

        return smthPen;
    }

    private ShapeFactory() {
    }
}
