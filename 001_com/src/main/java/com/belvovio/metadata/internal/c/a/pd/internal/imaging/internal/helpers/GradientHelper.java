package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GeometryVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradients.GradientStops;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TwoColorBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;

/**
 * Utility methods for working with gradients and brush shapes.
 */
public final class GradientHelper {

    /**
     * Calculates the radius for a radial brush from the measured bounds of its element.
     *
     * @param brush Radial brush instance.
     * @return Half of the larger side of the bounds.
     */
    public static float getBrushRadius(RadialBrush brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        GeometryVisitor measureVisitor = new GeometryVisitor();
        // The measured bounds are copied before being read, leaving the visitor's rectangle
        // unchanged.
        RectangleF2 rect = measureVisitor.measure((DrawingElement) brush.getElement()).copy();
        float width = rect.getWidth();
        float height = rect.getHeight();
        float largestSide = MathUtils.max(width, height);
        // A 40 by 100 bounding box gives a radius of 50.
        float radius = largestSide / 2f;
        return radius;
    }

    /**
     * Applies all optional gradient information encoded in a fill brush.
     *
     * @param gradient Native gradient description.
     * @param brush    Fill brush that can contain stops or gradient hints.
     */
    public static void applyGradientBrush(GradientStops gradient, GradientBrush brush) {
        if (gradient == null) {
            throw new ArgumentNullException("gradient");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        // Explicit stops take priority; the radial and two-color fallbacks apply only when the
        // brush has none.
        if (brush.getGradientStops() != null) {
            addStops(gradient, brush.getGradientStops());
        } else if (ValueConverter.isInstanceOf(brush, RadialBrush.class)) {
            addRadialStops(gradient, (RadialBrush) brush);
        } else if (ValueConverter.isInstanceOf(brush, TwoColorBrush.class)) {
            addTwoColorStops(gradient, (TwoColorBrush) brush);
        }
    }

    /**
     * Returns the most relevant corner/edge point for the supplied angle and bounds.
     *
     * @param angle  Gradient angle expressed in degrees.
     * @param bounds Bounding rectangle of the gradient area.
     * @return Point located on the bounds that best represents the angle.
     */
    public static FloatPoint getBoundaryPoint(double angle, RectangleF2 bounds) {
        // Each quarter up to and including its upper bound picks one corner: 0 to 90 top-left, up
        // to 180 top-right, up to 270 bottom-right, beyond that bottom-left. Negative angles also
        // land on top-left and are not normalized.
        if (angle <= 90d) {
            return new FloatPoint(bounds.getLeft(), bounds.getTop());
        }

        if (angle <= 180d) {
            return new FloatPoint(bounds.getRight(), bounds.getTop());
        }

        if (angle <= 270d) {
            return new FloatPoint(bounds.getRight(), bounds.getBottom());
        }

        return new FloatPoint(bounds.getLeft(), bounds.getBottom());
    }

    /**
     * Projects the supplied angle onto the bounds to obtain a representative boundary point.
     *
     * @param angle  Screen angle.
     * @param bounds Rectangle to project onto.
     * @return Approximate point at the requested angle.
     */
    public static FloatPoint getPointAtAngle(double angle, RectangleF2 bounds) {
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        // The larger side is used as the radius from the rectangle's origin, not its center, so
        // the point can lie outside the bounds.
        float radius = MathUtils.max(width, height);
        double radians = DxfDocument.toRadians(angle);

        // For a 0,0,100,50 rectangle at 90 degrees this gives roughly (0, 100).
        float x = bounds.getX() + (float) MathUtils.cos(radians) * radius;
        float y = bounds.getY() + (float) MathUtils.sin(radians) * radius;
        return new FloatPoint(x, y);
    }

    /**
     * Adds stops from a gradient brush to the native gradient.
     *
     * @param gradient Native gradient target.
     * @param stops    Stops described by the brush.
     */
    private static void addStops(GradientStops gradient, GradientStop[] stops) {
        for (GradientStop stop : stops) {
            // Stops outside 0..1 are dropped silently instead of clamped.
            if (stop.getPosition() >= 0 && stop.getPosition() <= 1) {
                gradient.addStop(stop.getPosition(), stop.getColor());
            }
        }
    }

    /**
     * Converts a radial brush into two stops.
     *
     * @param gradient Native gradient target.
     * @param brush    Radial brush description.
     */
    private static void addRadialStops(GradientStops gradient, RadialBrush brush) {
        // Only the first surround color is used as the stop at 0; without one, the gradient gets
        // just the edge color at 1.
        if (brush.getSurroundColors() != null && brush.getSurroundColors().length > 0) {
            gradient.addStop(0, brush.getSurroundColors()[0]);
        }

        gradient.addStop(1, brush.getEdgeColor());
    }

    /**
     * Adds the start and end colors of a two-color brush as stops.
     *
     * @param gradient Native gradient target.
     * @param brush    Two-color brush definition.
     */
    private static void addTwoColorStops(GradientStops gradient, TwoColorBrush brush) {
        gradient.addStop(0, brush.getStartColor());
        gradient.addStop(1, brush.getEndColor());
    }

    private GradientHelper() {
    }
}
