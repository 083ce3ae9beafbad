/*
 * Describes a two-point linear gradient as a Java2D paint built on the shared compositingMode
 * base. Both constructors copy the start and end points into new Point2D.Double objects and keep
 * the cycle method. createContext combines the device transform with the gradient transform,
 * converts the colors to ArgbColor values and returns a LinearGradientContext that does the
 * per-pixel work.
 */
package com.belvovio.metadata.internal.core.base.engine.internal.gradient;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LinearGradient extends compositingMode {
    private final Point2D startPoint;
    private final Point2D endPoint;
    private final TableReader.CycleMethod cycleMethod;
    private float opacity;
    private float offset;
    private boolean cyclic;

    /**
     * Always uses the SRGB colour space, and it must assign opacity, offset and cyclic after the
     * delegated call, which first resets them to 1, 0 and false.
     */
    public LinearGradient(float x1, float y1, float x2, float y2, float[] fractions, Color[] colors, TableReader.CycleMethod cycleMethod, float offset, float opacity, boolean cyclic, AffineTransform lgTransform) {
        this(new Point2D.Float(x1, y1), new Point2D.Float(x2, y2), fractions, colors, cycleMethod, TableReader.ColorSpaceType.SRGB, lgTransform);
        this.opacity = opacity;
        this.offset = offset;
        this.cyclic = cyclic;
    }

    public LinearGradient(Point2D start, Point2D end, float[] fractions, Color[] colors, TableReader.CycleMethod cycleMethod, TableReader.ColorSpaceType colorSpace, AffineTransform lgTransform) {
        super(fractions, colors, cycleMethod, colorSpace, lgTransform);
        this.cycleMethod = cycleMethod;
        this.opacity = 1.0F;
        this.offset = 0.0F;
        this.cyclic = false;
        // This null check runs after the superclass constructor, so a null point is only rejected
        // once super has already received the other arguments.
        if (start != null && end != null) {
            this.startPoint = new Point2D.Double(start.getX(), start.getY());
            this.endPoint = new Point2D.Double(end.getX(), end.getY());
        } else {
            throw new NullPointerException("Start and end points must be non-null");
        }
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // Copies the device transform so that concatenating the gradient transform onto it leaves
        // the caller's object unchanged.
        AffineTransform t = new AffineTransform(transform);
        t.concatenate(this.gradientTransform);
        ArgbColor[] argbColors = new ArgbColor[this.colors.length];

        for(int i = 0; i < this.colors.length; ++i) {
            // getRGB yields a packed ARGB int, alpha included, which fromArgbValue reads back.
            argbColors[i] = ArgbColor.fromArgbValue(this.colors[i].getRGB());
        }

        return new LinearGradientContext(cm, deviceBounds, userBounds, t, hints, this.startPoint, this.endPoint, this.fractions, argbColors, this.cycleMethod, this.cyclic);
    }
}
