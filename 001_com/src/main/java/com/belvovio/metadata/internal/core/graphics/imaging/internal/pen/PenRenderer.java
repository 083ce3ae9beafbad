/*
 * Copies a pen's settings onto the canvas context before a stroke. renderPen first works out the
 * line width from the pen and the context's current transform. It then sets miter limit, width,
 * cap, join and stroke style, and finally either a scaled dash pattern or a cleared solid line.
 * Because the context keeps its stroke state between calls, each renderPen call sets all of these
 * again so nothing from the previous pen carries over.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.pen;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.arrays3.ArrayHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brush.BrushStyleProvider;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.MathUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Transform;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ColorConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.PathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.surface.CanvasContext;

/**
 * Utility class for changing pens on canvas surface.
 */
public class PenRenderer {
    private final BrushStyleProvider brushStyleProvider;
    private final CanvasContext canvasContext;

    /**
     * Initializes an instance of the {@link PenRenderer} class.
     *
     * @param brushStyleProvider The brush styleProvider
     * @param canvasContext      The canvas context
     */
    public PenRenderer(BrushStyleProvider brushStyleProvider, CanvasContext canvasContext) {
        if (brushStyleProvider == null) {
            throw new ArgumentNullException2("brushStyleProvider");
        }
        if (canvasContext == null) {
            throw new ArgumentNullException2("canvasContext");
        }
        this.brushStyleProvider = brushStyleProvider;
        this.canvasContext = canvasContext;
    }

    /**
     * Renders the pen.
     *
     * @param pen The pen.
     */
    public final void renderPen(Transform pen) {
        if (pen == null) {
            throw new ArgumentNullException2("pen");
        }

        float penWidth = computeStrokeWidth(pen);
        applyStrokeStyle(pen, penWidth);
        applyDashOrSolid(pen, penWidth);
    }

    private static boolean hasValidTransform(Matrix current) {
        return current != null && PathHelper.isValid(current);
    }

    /**
     * Gets the scaled dash pattern.
     *
     * @param pen       The pen.
     * @param penWidth  Width of the pen.
     * @return The scaled dash pattern.
     */
    private static float[] getScaledDashes(Transform pen, float penWidth) {
        return scaleDashes(DashPatterns.getDashPattern(pen), penWidth);
    }

    /**
     * Scales the dashes.
     *
     * @param dashes   The dashes.
     * @param penWidth Width of the pen.
     * @return The scaled dashes
     */
    private static float[] scaleDashes(float[] dashes, float penWidth) {
        float[] dashPatterns = new float[dashes.length];
        for (int i = 0; i < dashPatterns.length; i++) {
            // Each entry is multiplied by the pen width and made positive, so the dashed pattern
            // {3, 2} with width 2 becomes {6, 4}. Writing into a new array keeps the shared static
            // patterns unchanged.
            dashPatterns[i] = MathUtils.abs(dashes[i] * penWidth);
        }
        return dashPatterns;
    }

    private float computeStrokeWidth(Transform pen) {
        // Without a usable transform, the pen width is used with a floor of 1, so widths 0 and 0.3
        // both give 1.
        if (!hasValidTransform(this.canvasContext.getCurrentTransform())) {
            return MathUtils.max(pen.getWidth(), 1f);
        }
        Matrix current = PathHelper.getScaleMatrix(this.canvasContext.getCurrentTransform());
        float minScale = PathHelper.getTransformedWidth(current, pen.getWidth());
        // When the pen width measured under the current scale is at least 1, the pen's own width
        // is kept. Otherwise the width comes from getWidthForScale, using the transform's scale
        // factor and 1.
        if (minScale >= 1) {
            return pen.getWidth();
        }
        return PathHelper.getWidthForScale(current.getScaleFactor(), 1f);
    }

    private void applyStrokeStyle(Transform pen, float penWidth) {
        this.canvasContext.setMiterLimit(pen.getMiterLimit());
        this.canvasContext.setLineWidth(penWidth);
        this.canvasContext.setLineCap(ColorConverter.toLineCap(pen.getLineCap()));
        this.canvasContext.setLineJoin(ColorConverter.toLineJoin(pen.getLineJoin()));
        this.canvasContext.setStrokeStyle(this.brushStyleProvider.getStyle(pen.getBrush()));
    }

    private void applyDashOrSolid(Transform pen, float penWidth) {
        if (pen.getDashStyle() == 0) {
            applySolidLine();
        } else {
            applyDashes(pen, penWidth);
        }
    }

    private void applyDashes(Transform pen, float penWidth) {
        // The offset is in units of pen width, like the pattern, so an offset of 1.5 at width 2
        // becomes 3.
        this.canvasContext.setLineDashOffset(pen.getDashOffset() * penWidth);
        if (pen.getDashStyle() != 0) {
            this.canvasContext.setLineDash(getScaledDashes(pen, penWidth));
        }
    }

    private void applySolidLine() {
        // Both the offset and the dash array are reset, so a dashed pen used earlier on this
        // context does not leave its pattern on a solid stroke.
        this.canvasContext.setLineDashOffset(0);
        this.canvasContext.setLineDash(ArrayHelper.EMPTY_FLOATS);
    }
}
