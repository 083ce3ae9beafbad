/*
 * Builds a linear gradient paint along the axis from a start point to an end point, on top of
 * MultipleGradientPaint2, which holds the fractions, colors, cycle method, color space and
 * gradient transform. Every constructor chains down to the seven-argument one. That constructor
 * hands the stop data to the superclass, rejects null or equal points, and stores Double copies.
 * createContext then picks a two-color context or a general LinearGradientContext from the stop
 * count, cycle method and color space.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.numeric;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Linear gradient paint between a start point and an end point.
 */
public final class LinearGradientPaint2 extends MultipleGradientPaint2
{

    // gradient line's start/end points
    private final Point2D startPoint;
    private final Point2D endPoint;
    /**
     * scaleX defaults to 1 and scaleY to 0. Only the nine-argument constructor overrides them, and
     * package code reads them through the getters below.
     */
    private float scaleX = 1.0f;
    private float scaleY = 0.0f;

    float getScaleX()
    {
        return scaleX;
    }

    float getScaleY()
    {
        return scaleY;
    }

    /**
     * The float coordinates are wrapped in Point2D.Float and the cycle method defaults to
     * NO_CYCLE. The point-based constructor later stores its own Double copies.
     */
    public LinearGradientPaint2(float startX, float startY, float endX, float endY, float[] fractions, Color[] colors){
        this(new Point2D.Float(startX, startY), new Point2D.Float(endX, endY),
                fractions, colors, GradientEnums.CycleMethod.NO_CYCLE);
    }

    public LinearGradientPaint2(float startX, float startY, float endX, float endY, float[] fractions, Color[] colors, GradientEnums.CycleMethod cycleMethod){
        this(new Point2D.Float(startX, startY), new Point2D.Float(endX, endY),
                fractions, colors, cycleMethod);
    }

    /**
     * The parameter order is scaleY before scaleX. The fields are assigned only after the chained
     * constructor has validated the points and stops.
     */
    public LinearGradientPaint2(float startX, float startY, float endX, float endY, float[] fractions, Color[] colors, GradientEnums.CycleMethod cycleMethod, float scaleY, float scaleX){
        this(startX, startY, endX, endY, fractions, colors, cycleMethod);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public LinearGradientPaint2(Point2D startPoint,
                               Point2D endPoint,
                               float[] fractions,
                               Color[] colors)
    {
        this(startPoint, endPoint, fractions, colors,
                GradientEnums.CycleMethod.NO_CYCLE);
    }

    public LinearGradientPaint2(Point2D startPoint,
                               Point2D endPoint,
                               float[] fractions,
                               Color[] colors,
                               GradientEnums.CycleMethod methodEnum)
    {
        // Defaults to the sRGB color space and an identity gradient transform.
        this(startPoint, endPoint, fractions, colors, methodEnum,
                GradientEnums.ColorSpaceType.SRGB, new AffineTransform());
    }


    public LinearGradientPaint2(Point2D startPoint,
                               Point2D endPoint,
                               float[] fractions,
                               Color[] colors,
                               GradientEnums.CycleMethod methodEnum,
                               GradientEnums.ColorSpaceType colorSpace,
                               AffineTransform gradientTransform)
    {
        // The superclass call must come first, so the point checks below run only after the
        // fractions and colors have been handed over.
        super(fractions, colors, methodEnum, colorSpace, gradientTransform);

        if (startPoint == null || endPoint == null) {
            throw new NullPointerException("Start and end points must be " +
                    "non-null");
        }
        // Point2D.equals compares coordinates. A start of (0,0) and an end of (0,0) are rejected
        // because the axis would have zero length.
        if (startPoint.equals(endPoint)) {
            throw new IllegalArgumentException("Start point cannot equal " +
                    "endpoint [" + startPoint + "]");
        }

        // Copies are stored so that a caller mutating its points cannot change this paint; the
        // getters return copies for the same reason.
        this.startPoint = new Point2D.Double(startPoint.getX(), startPoint.getY());
        this.endPoint = new Point2D.Double(endPoint.getX(), endPoint.getY());
    }

    /**
     * Creates the paint context of the gradient; a simple two-color
     * context is used when the gradient allows it.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                      Rectangle2D userBounds,
                                      AffineTransform transform,
                                      RenderingHints hints)
    {
        // copy the given transform (we are modifying it and don't
        // want to change the original...)
        transform = new AffineTransform(transform);
        // Concatenating maps gradient space through gradientTransform first and then through the
        // caller's transform, so the context sees both.
        transform.concatenate(gradientTransform);

        // Exactly two stops with sRGB and no REPEAT use the simpler two-color context. Every other
        // combination falls through to the general context.
        if (fractions.length == 2) {
            if (cycleMethod != GradientEnums.CycleMethod.REPEAT &&
                    colorSpace == GradientEnums.ColorSpaceType.SRGB)
            {
                // With REPEAT excluded above, any cycle method other than NO_CYCLE is passed to
                // the two-color context as cyclic.
                boolean cyclic = (cycleMethod != GradientEnums.CycleMethod.NO_CYCLE);

                return new TwoColorGradientContext(cm, startPoint, endPoint,
                        transform, colors[0],
                        colors[1], cyclic);
            }
        }
        // The general context gets the paint itself plus all stop data, bounds and hints, and
        // handles any stop count, cycle method and color space.
        return new LinearGradientContext(this, cm, deviceBounds, userBounds,
                transform, hints,
                startPoint, endPoint,
                fractions, colors,
                cycleMethod, colorSpace);
    }

    /**
     * Returns a copy of the start point of the gradient axis.
     */
    public Point2D getStartPoint() {
        return new Point2D.Double(startPoint.getX(), startPoint.getY());
    }

    /**
     * Returns a copy of the end point of the gradient axis.
     */
    public Point2D getEndPoint() {
        return new Point2D.Double(endPoint.getX(), endPoint.getY());
    }

}
