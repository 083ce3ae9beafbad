/*
 * Applies a Pen to the shared canvas context before stroking. renderPen first works out a stroke
 * width from the pen and the context matrix, then sets the miter limit, width, cap, join and
 * stroke style, and finally sets or clears a dash array scaled by that width. It draws nothing
 * itself; callers such as PathRenderer call stroke or strokeText after it.
 */
package com.belvovio.metadata.internal.imaging.internal.pen;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.CodeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.MatrixHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush.BrushStyleProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvas.Canvas2DContext;

public class PenRenderer {
    public static final int SOLID_STYLE = 1;

    private final BrushStyleProvider brushStyleProvider;
    private final Canvas2DContext canvasContext;

    /**
     * Initializes a new instance of the PenRenderer class.
     * @param brushStyleProvider A brush style provider.
     * @param canvasContext A canvas context.
     */
    public PenRenderer(
            BrushStyleProvider brushStyleProvider,
            Canvas2DContext canvasContext) {
        if (brushStyleProvider == null) {
            throw new ArgumentNullException("brushStyleProvider");
        }

        if (canvasContext == null) {
            throw new ArgumentNullException("canvasContext");
        }

        this.brushStyleProvider = brushStyleProvider;
        this.canvasContext = canvasContext;
    }

    public final void renderPen(Pen pen) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        // The width is computed once and used both for the line width and for dash scaling, so the
        // dashes grow with the stroke.
        float width = this.computeStrokeWidth(pen);
        this.applyPenStyle(pen, width);
        this.applyDashes(pen, width);
    }

    private static boolean isValidTransform(Matrix2 matrix) {
        // A transform counts only when it is present and MatrixHelper reports a non-zero scale,
        // because a zero scale would have no inverse to use below.
        return matrix != null && MatrixHelper.hasNonZeroScale(matrix);
    }

    private static float[] getDashArray(Pen pen, float penWidthAjusted) {
        return PenRenderer.scaleDashArray(DashPatterns.getDashPattern(pen), penWidthAjusted);
    }

    private static float[] scaleDashArray(float[] pattern, float scale) {
        float[] result = new float[pattern.length];
        // Each entry is multiplied by the width and rounded; e.g. style 1 at width 3 gives {9, 6},
        // and an empty pattern gives an empty array.
        for (int i = 0; i < result.length; i++) {
            result[i] = MathUtils.round(pattern[i] * scale);
        }

        return result;
    }

    // Keeps the stroke at least one device pixel wide under the current transform.
    private float computeStrokeWidth(Pen pen) {
        // Without a usable transform, the pen width is clamped to at least 1, so 0.3 becomes 1.
        if (!PenRenderer.isValidTransform(this.canvasContext.declareVariable())) {
            return MathUtils.max(pen.getWidth(), 1.0f);
        }

        Matrix2 matrix = MatrixHelper.getScaleOnly(this.canvasContext.declareVariable());

        // E.g. a scale of 0.5 with pen width 1 gives 0.5 device pixels, which is below 1, so the
        // inverted scale maps 1 pixel back to a width of 2; a width of 4 gives 2 pixels and is
        // kept.
        if (MatrixHelper.scaleValue(matrix, pen.getWidth()) < 1.0f) {
            Matrix2 penMatrix = matrix.getInverted();
            return MatrixHelper.scaleValue(penMatrix, 1.0f);
        }

        return pen.getWidth();
    }

    private void applyPenStyle(Pen pen, float penWidthAjusted) {
        this.canvasContext.createPattern(pen.getMiterLimit());

        this.canvasContext.setLineWidth(penWidthAjusted);

        // The cap comes from the pen's dash cap and the join from the pen's line join, and both
        // pen codes pass through CodeMapper before they reach the context.
        this.canvasContext.setLineCap(CodeMapper.swapPair(pen.getDashCap()));

        this.canvasContext.setLineJoin(CodeMapper.mapCode(pen.getLineJoin()));

        this.canvasContext.setStrokeStyle(this.brushStyleProvider.getStyle(pen.getBrush()));
    }

    private void applyDashes(Pen pen, float penWidthAjusted) {
        // Dash style 0 clears the dashes, so a solid pen does not inherit a pattern left on the
        // shared context by an earlier pen.
        if (pen.getDashStyle() == 0) {
            this.resetDashes();
        } else {
            this.applyCustomDashes(pen, penWidthAjusted);
        }
    }

    private void applyCustomDashes(Pen pen, float penWidthAjusted) {
        // The offset is in pen widths; e.g. offset 2 at width 3 shifts the pattern by 6.
        this.canvasContext.setLineDashOffset(pen.getDashOffset() * penWidthAjusted);

        if (pen.getDashStyle() != 0) {
            this.canvasContext.setLineDash(PenRenderer.getDashArray(pen, penWidthAjusted));
        }
    }

    private void resetDashes() {
        this.canvasContext.setLineDashOffset(0);
        this.canvasContext.setLineDash(new float[0]);
    }
}
