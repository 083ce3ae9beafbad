/*
 * Fills canvas gradients from brushes and works out the geometry used to place them. applyBrush
 * takes color stops from one source per brush: explicit gradient stops first, then a path brush's
 * first and center colors, then a two-color brush's start and end colors. The other methods
 * measure a path brush's extent and map an angle in degrees to a point of a rectangle.
 */
package com.belvovio.metadata.internal.drawing.util;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.apsnodes.BoundsCalculator;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.brushes.Brush;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.brushes.GradientStop;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.brushes.PathBrush;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.brushes.TwoColorBrush;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.canvas.CanvasGradient;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.graphics.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.helpers.AngleConverter;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.MathHelper;

public final class GradientHelper
{
    public static float getBrushRadius(PathBrush brush)
    {
        if (brush == null)
            throw new ArgumentNullException("brush");

        // The radius is half of MathHelper.length taken over the width and height of the path's
        // measured bounds.
        final RectangleF bounds = new BoundsCalculator().measure(brush.getPath());
        return MathHelper.length(bounds.getWidth(), bounds.getHeight()) / 2;
    }

    public static void applyBrush(CanvasGradient gradient, Brush brush)
    {
        if (gradient == null)
            throw new ArgumentNullException("gradient");

        if (brush == null)
            throw new ArgumentNullException("brush");

        // A brush of either subtype that also has gradient stops uses only the stops; a brush with
        // no stops that is neither subtype adds no stop at all.
        if (brush.getGradientStops() != null)
        {
            addColorStops(gradient, brush.getGradientStops());
        }
        else if (ObjectConverter.isInstanceOf(brush, PathBrush.class))
        {
            addLinearStops(gradient, (PathBrush)brush);
        }
        else if (ObjectConverter.isInstanceOf(brush, TwoColorBrush.class))
        {
            addTwoColorStops(gradient, (TwoColorBrush)brush);
        }
    }

    public static PointF2 getEdgePoint(double angleDegrees, RectangleF rect)
    {
        // Corners are chosen by upper bound: 45 gives top-left, 135 top-right, 200 bottom-right,
        // 300 bottom-left; negative angles land in the first case and anything over 270, 360 and
        // above included, in the last.
        if (angleDegrees <= 90)
            return new PointF2(rect.getLeft(), rect.getTop());

        if (angleDegrees <= 180)
            return new PointF2(rect.getRight(), rect.getTop());

        if (angleDegrees <= 270)
            return new PointF2(rect.getRight(), rect.getBottom());

        return new PointF2(rect.getLeft(), rect.getBottom());
    }

    public static PointF2 getRadialPoint(double angleDegrees, RectangleF rect)
    {
        // The distance comes from the rectangle's size and is measured from its X and Y, so at 0
        // degrees the point is (X + distance, Y).
        float distance = MathHelper.length(rect.getWidth(), rect.getHeight());
        double radians = AngleConverter.toRadians(angleDegrees);
        float x = rect.getX() + (float)MathHelper.cos(radians) * distance;
        float y = rect.getY() + (float)MathHelper.sin(radians) * distance;
        return new PointF2(x, y);
    }

    private static void addColorStops(CanvasGradient gradient, GradientStop[] colorMap)
    {
        for (final GradientStop colorStop: colorMap)
        {
            // Offsets outside 0 to 1 are skipped rather than clamped, so a stop at 1.2 is dropped.
            if (colorStop.getOffset() >= 0 && colorStop.getOffset() <= 1)
                gradient.addColorStop(colorStop.getOffset(), colorStop.getColor());
        }
    }

    private static void addLinearStops(CanvasGradient gradient, PathBrush brush)
    {
        if (brush.getColors() != null && brush.getColors().length > 0) {
            // With no colors, only the center color is added, at offset 1.
            gradient.addColorStop(0.0f, brush.getColors()[0]);
        }

        gradient.addColorStop(1.0f, brush.getCenterColor());
    }

    private static void addTwoColorStops(CanvasGradient gradient, TwoColorBrush brush)
    {
        gradient.addColorStop(0.0f, brush.getStartColor());
        gradient.addColorStop(1.0f, brush.getEndColor());
    }
}
