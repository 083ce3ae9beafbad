/*
 * Describes a gradient fill from a start brush to an end brush over a rectangle, as a Pen whose
 * createPaint hands the brush to the gradient painter from PaintFactory and keeps the resulting
 * Paint. Every constructor except the private one chains into the seven-argument form, which turns
 * two corner points into bounds. Callers then add either an integer mode or an angle. setColors
 * and setColorBlend drop the cached Paint so the next createPaint rebuilds it. copy produces a
 * brush with its own copies of bounds, colors, matrix and blends, and with no cached Paint.
 */
package com.belvovio.metadata.internal.graphics.brush;

import com.belvovio.metadata.internal.graphics.engine.common.Brush;
import com.belvovio.metadata.internal.graphics.engine.common.system.drawing.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.graphics.engine.common.system.drawing.primitives.Pen;
import com.belvovio.metadata.internal.graphics.engine.common.system.drawing.primitives.PointF;
import com.belvovio.metadata.internal.graphics.engine.common.system.drawing.primitives.RectangleF;
import com.belvovio.metadata.internal.graphics.engine.common.system.drawing.primitives.paint.PaintFactory;

import java.awt.Paint;

public class GradientBrush extends Pen
{
    RectangleF bounds;
    Brush startColor;
    Brush endColor;
    boolean clamped = false;
    /**
     * Built lazily by createPaint and set back to null by setColorBlend and setColors, so the next
     * call rebuilds it.
     */
    Paint cachedPaint = null;
    int wrapMode;
    /**
     * The seven-argument constructor sets 0 and only the angle constructor replaces it, so null
     * appears only on instances made by the private constructor before copy fills it.
     */
    Float angle = null;
    /**
     * Null for brushes built from points or from an angle; only the int-mode constructors give it
     * a value.
     */
    Integer mode;
    Blend blend;
    ColorBlend colorBlend;

    private GradientBrush()
    {

    }

    GradientBrush(float x1, float y1, Brush startColor, float x2, float y2, Brush endColor, boolean clamped)
    {
        // Width and height are signed differences, so an end point left of or above the start
        // gives negative extents. For example, (10,10) to (4,20) gives width -6 and height 10.
        this.bounds = new RectangleF(x1, y1, x2 - x1, y2 - y1);
        this.startColor = startColor;
        this.endColor = endColor;
        this.clamped = clamped;
        this.mode = null;
        this.angle = 0f;
    }

    GradientBrush(float x1, float y1, Brush startColor, float x2, float y2, Brush endColor, int mode)
    {
        this(x1, y1, startColor, x2, y2, endColor, false);
        // The chained call sets mode to null, so it must be overwritten afterwards.
        this.mode = mode;
    }

    public GradientBrush(PointF point, PointF point1, Brush startColor, Brush endColor)
    {
        this(point.getX(), point.getY(), startColor, point1.getX(), point1.getY(), endColor, false);
    }

    public GradientBrush(RectangleF bounds, Brush startColor, Brush endColor, int mode)
    {
        this(bounds.getX(), bounds.getY(), startColor, bounds.getX() + bounds.getWidth(), bounds.getY()
                + bounds.getHeight(), endColor, mode);
    }

    /**
     * Java picks this overload only for a float argument; an int literal such as 45 selects the
     * int-mode constructor, while 45f sets the angle.
     */
    public GradientBrush(RectangleF bounds, Brush startColor, Brush endColor, float angle)
    {
        this(bounds.getX(), bounds.getY(), startColor, bounds.getX() + bounds.getWidth(), bounds.getY()
                + bounds.getHeight(), endColor, false);
        this.angle = angle;
    }

    public RectangleF getBounds()
    {
        return bounds;
    }

    public Float getAngle()
    {
        return angle;
    }

    public Brush getStartColor()
    {
        return startColor;
    }

    public Brush getEndColor()
    {
        return endColor;
    }

    public boolean isClamped()
    {
        return clamped;
    }

    public Integer getMode()
    {
        return mode;
    }

    @Override
    public Object duplicate()
    {
        return copy();
    }

    @Override
    public Paint createPaint()
    {
        // Later calls return the same Paint until a color setter clears it.
        if (cachedPaint == null)
        {
            cachedPaint = PaintFactory.getInstance().getGradientPainter().createPaint(this);
        }

        return cachedPaint;
    }

    public GradientBrush copy()
    {
        // The private constructor leaves every field at its default, so each field the copy needs
        // is assigned below.
        GradientBrush newInstance = new GradientBrush();
        if (bounds != null)
        {
            newInstance.bounds = bounds.copy();
        }

        newInstance.startColor = startColor.copy();
        newInstance.endColor = endColor.copy();

        newInstance.angle = angle;
        newInstance.wrapMode = wrapMode;
        newInstance.mode = mode;
        if (getMatrix() != null)
        {
            newInstance.setMatrix(getMatrix().copy());
        }

        // Cleared so the copy's first createPaint builds a Paint from its own state.
        newInstance.cachedPaint = null;

        // A new ColorBlend gets arrays from the helper only where the source arrays are non-null;
        // a null source array leaves the new blend's one-slot default in place.
        if (colorBlend != null)
        {
            newInstance.colorBlend = new ColorBlend();
            if (colorBlend.getColors() != null)
            {
                newInstance.colorBlend.setColors(Rgb4BitPaletteConverter.copyBrushes(colorBlend.getColors()));
            }
            if (colorBlend.getPositions() != null)
            {
                newInstance.colorBlend.setPositions(Rgb4BitPaletteConverter.copyFloats(colorBlend.getPositions()));
            }
        }

        if (blend != null)
        {
            newInstance.blend = blend.copy();
        }

        return newInstance;
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void reset()
    {
    }

    public int getWrapMode()
    {
        return wrapMode;
    }

    public void setWrapMode(int value)
    {
        wrapMode = value;
    }

    public ColorBlend getColorBlend()
    {
        return colorBlend;
    }

    public void setColorBlend(ColorBlend value)
    {
        // Rejects null and a blend with no colors; positions are not checked here.
        if (value == null)
            throw new IllegalArgumentException("ColorBlend");

        if (value.getColors() == null || value.getColors().length == 0)
            throw new IllegalArgumentException("ColorBlend");

        colorBlend = value;
        // Drops the cached Paint so the next createPaint uses the new blend.
        cachedPaint = null;
    }

    public void setTransform(Matrix value)
    {
        setMatrix(value);
    }

    public Matrix getTransform()
    {
        return getMatrix();
    }

    public RectangleF getBoundingRect()
    {
        return bounds;
    }

    public Brush[] getColors()
    {
        // Returns a new two-element array on each call, so writing into it does not change the
        // brush; use setColors instead.
        Brush[] result = new Brush[2];
        result[0] = startColor;
        result[1] = endColor;
        return result;
    }

    public void setColors(Brush[] brush)
    {
        // Null or arrays shorter than two are ignored without error, and elements past index 1 are
        // never read.
        if (brush == null || brush.length < 2)
            return;

        startColor = brush[0];
        endColor = brush[1];
        cachedPaint = null;
    }

}
