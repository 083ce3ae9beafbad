/*
 * Static helpers that turn a PathStyle into a BrushStyle and draw with it on a RenderContext2.
 * Each drawing helper returns early when the style lacks stroke or fill. Otherwise it builds a
 * fresh brush with createStrokePaint, makes one draw call and disposes the brush in a finally
 * block. The PlotArea and RectangleF overloads convert their arguments and forward to the float
 * versions.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.drawing.geometry.primitives.PlotArea;
import com.belvovio.metadata.internal.drawing.geometry.primitives.PointF;
import com.belvovio.metadata.internal.drawing.geometry.primitives.RectangleF;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.graphics.pen.ScalableStroke;

final class ShapeRenderer2 {
    //~ Methods ──────────────────────────────────────────────────────────────────────────────────────

    public static void strokeRect(RenderContext2 context, float x, float y, float width, float height,
                                  PathStyle style) {
        // When the style has no stroke, no brush is built, so there is nothing to dispose.
        if (!style.hasStroke()) {
            return;
        }

        BrushStyle paint = createStrokePaint(style);

        try {
            // The four floats are passed on unchanged; strokeLine puts its second point's
            // coordinates in the width and height positions.
            context.drawLine(
                paint,
                x,
                y,
                width,
                height);
        } finally {
            // Disposing in finally releases the brush even when the draw call throws.
            if (paint != null) {
                paint.dispose();
            }
        }
    }

    public static void strokeLine(RenderContext2 context, PointF p1, PointF p2, PathStyle style) {
        strokeRect(context, p1.getX(), p1.getY(), p2.getX(), p2.getY(), style);
    }

    public static void strokeRect(RenderContext2 context, RectangleF rect, PathStyle style) {
        fillRect(context, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), style);
    }

    public static boolean isInside(PointF p, RectangleF rect) {
        // Returns true when p lies left of, right of, above or below rect; a point exactly on an
        // edge gives false.
        return p.getX() < rect.getX() || p.getX() > rect.getRight() ||
               p.getY() < rect.getY() || p.getY() > rect.getBottom();
    }

    public static void fillRect(RenderContext2 context, float x, float y, float width, float height,
                                PathStyle style) {
        if (!style.hasFill()) {
            return;
        }

        // Filling uses the same brush builder as stroking, so dash settings apply here too.
        BrushStyle paint = createStrokePaint(style);

        try {
            context.drawRectangle(
                paint,
                x,
                y,
                width,
                height);
        } finally {
            if (paint != null) {
                paint.dispose();
            }
        }
    }

    public static BrushStyle createStrokePaint(PathStyle style) {
        float strokeWidth = (float) style.geometry().getWidth();
        double value = style.geometry().getDashFactor();
        // The brush starts with the style colour and width; several branches below replace it
        // entirely.
        BrushStyle stroke = new BrushStyle(style.getColor(), strokeWidth);

        // Dash code 6 and every unlisted code get brush dash style 0. Codes 0, 10, 1 and 9 get
        // style 5 with an explicit pattern. Codes 8, 12 and 11 swap in a brush built on a
        // ScalableStroke.
        if (style.geometry().getDashStyle() == 6) {
            stroke.setDashStyle(0);
        } else if (style.geometry().getDashStyle() == 0) {
            stroke.setDashStyle(5);

            // Only a dash factor strictly between 0 and 1 is used. Example: 0.5 gives 0.5 / 0.25 =
            // 2, so the pattern is {3, 2}. Other factors fall back to a pattern chosen by width.
            if (value > 0.0 && value < 1.0) {
                float[] dashPattern = { (float) ((value / 0.25) + 1.0), (float) (value / 0.25) };
                stroke.setDashPattern(dashPattern);
            } else if (strokeWidth < 2.0f) {
                stroke.setDashPattern(new float[] { 19.0f, 5.0f });
            } else {
                stroke.setDashPattern(new float[] { 7.0f, 4.0f });
            }
        } else if (style.geometry().getDashStyle() == 10) {
            stroke.setDashStyle(5);

            if (strokeWidth < 2.0f) {
                if (strokeWidth < 1.25f) {
                    // Below width 1.25 the pattern scales with the width, so width 1 gives {3,
                    // 1.2}; from 1.25 up to 2 it is fixed at {3, 1}.
                    stroke.setDashPattern(new float[] { 3.0f * strokeWidth, 1.2f * strokeWidth });
                } else {
                    stroke.setDashPattern(new float[] { 3.0f, 1.0f });
                }
            } else {
                stroke.setDashPattern(new float[] { 2.0f, 4.0f });
            }
        } else if (style.geometry().getDashStyle() == 1) {
            stroke.setDashStyle(5);

            if (strokeWidth < 2.0f) {
                stroke.setDashPattern(new float[] { 9.0f, 6.0f, 3.0f, 6.0f });
            } else {
                stroke.setDashPattern(new float[] { 7.0f, 4.0f, 2.0f, 4.0f });
            }
        } else if (style.geometry().getDashStyle() == 9) {
            stroke.setDashStyle(5);

            if (strokeWidth < 2.0f) {
                stroke.setDashPattern(new float[] { 9.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f });
            } else {
                stroke.setDashPattern(new float[] { 7.0f, 4.0f, 2.0f, 4.0f, 2.0f, 4.0f });
            }
        } else if (style.geometry().getDashStyle() == 8) {
            // These three branches ignore the style colour and use fixed black and white; only the
            // width carries over from the style.
            DrawingColor black = DrawingColor.getBlack();
            DrawingColor white = DrawingColor.getWhite();
            ScalableStroke strokePen = new ScalableStroke(
                    14,
                    black,
                    white
            );

            stroke = new BrushStyle(strokePen, strokeWidth);
        } else if (style.geometry().getDashStyle() == 12) {
            DrawingColor black = DrawingColor.getBlack();
            DrawingColor white = DrawingColor.getWhite();
            ScalableStroke strokePen = new ScalableStroke(
                    12,
                    black,
                    white
            );

            stroke = new BrushStyle(strokePen, strokeWidth);
        } else if (style.geometry().getDashStyle() == 11) {
            DrawingColor black = DrawingColor.getBlack();
            DrawingColor white = DrawingColor.getWhite();
            ScalableStroke strokePen = new ScalableStroke(
                    9,
                    black,
                    white
            );

            stroke = new BrushStyle(strokePen, strokeWidth);
        } else {
            stroke.setDashStyle(0);
        }

        return stroke;
    }

    public static void strokeShape(RenderContext2 context, PlotArea shape, PathStyle style) {
        // The PlotArea is copied into a RectangleF and sent through the RectangleF overload of
        // strokeRect.
        strokeRect(
            context,
            new RectangleF(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight()),
            style);
    }

    public static boolean isInsideShape(PointF p, PlotArea shape) {
        // The same edge rule as isInside applies to the PlotArea's bounds.
        return isInside(
            p,
            new RectangleF(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight()));
    }
}
