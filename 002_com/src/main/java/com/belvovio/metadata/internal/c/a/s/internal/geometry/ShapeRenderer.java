/*
 * Turns a base WriteOptions plus three source objects into per-shape write options. buildState
 * copies the base, then overrides the line format, the radius and all four paints. Each override
 * comes from whichever source subtype was supplied. Each resolver tests its source against fixed
 * subtypes in order. It throws NotSupportedException for any other subtype, including null, since
 * instanceof is false for null.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;

/**
 * Base class for shape renderers that derive their write options from the
 * fill, size and paint sources of a shape.
 */
abstract class ShapeRenderer
    extends ResourceTable
{
    private final ShapeType shapeType;
    /**
     * Base options; this class only reads them, and buildState changes a copy.
     */
    private final WriteOptions state;
    private final FillSource fillSource;
    private final SizeSource sizeSource;
    private final PaintSource paintSource;

    /**
     * Initializes renderer.
     *
     * @param shapeType Shape type to render.
     * @param fillSource Shape fill source.
     * @param sizeSource Shape size source.
     * @param paintSource Shape paint source.
     * @param state Write options.
     */
    protected ShapeRenderer(ShapeType shapeType, FillSource fillSource, SizeSource sizeSource, PaintSource paintSource,
        WriteOptions state)
    {
        this.shapeType = shapeType;
        this.fillSource = fillSource;
        this.sizeSource = sizeSource;
        this.paintSource = paintSource;
        this.state = state;
    }

    /**
     * Gets shape type to render.
     * <value>The shape type to render.</value>
     */
    public ShapeType getShapeType()
    {
        return shapeType;
    }

    /**
     * Builds write options state.
     *
     * @return The write options state.
     */
    protected WriteOptions buildState()
    {
        // Works on a copy so repeated calls start from the same base values.
        WriteOptions state = this.state.copy();
        state.setLineFormat(resolveFill());
        state.setRadius(resolveScale());

        // One paint is resolved and handed to every paint slot: shadow, line, fill and outline.
        FontFileEntry paint = resolvePaint();

        state.setShadowPaint(paint);
        state.setLinePaint(paint);
        state.setFillPaint(paint);
        state.setOutlinePaint(paint);

        return state;
    }

    private ShapeFormat resolveFill()
    {
        ShapeFormat m = null;
        // ShapeLineSource keeps the base line format as a copy; ShapeLineRef replaces it with a
        // constant format built from its value.
        if (fillSource instanceof ShapeLineSource)
        {
            m = state.getLineFormat().copy();
        }
        else
        {
            ShapeLineRef cr = fillSource instanceof ShapeLineRef ? (ShapeLineRef) fillSource : null;

            if (null != cr)
            {
                m = new ConstantShapeFormat(cr.getValue());
            }
            else
            {
                throw new NotSupportedException();
            }
        }

        return m;
    }

    private double resolveScale()
    {
        double ly = 0;
        // FixedSize keeps the base radius; ScaledSize multiplies it by scale/100000, so 50000
        // turns a radius of 8 into 4; AbsoluteSize uses its own size. A negative result makes
        // setRadius throw ArgumentException.
        if (null != (sizeSource instanceof FixedSize ? (FixedSize) sizeSource : null))
        {
            ly = state.getRadius();
        }
        else
        {
            ScaledSize e = sizeSource instanceof ScaledSize ? (ScaledSize) sizeSource : null;

            if (null != e)
            {
                ly = state.getRadius() * e.getScale() / 100000;
            }
            else
            {
                AbsoluteSize dg = sizeSource instanceof AbsoluteSize ? (AbsoluteSize) sizeSource : null;

                if (null != dg)
                {
                    ly = dg.getSize();
                }
                else
                {
                    throw new NotSupportedException();
                }
            }
        }

        return ly;
    }

    private FontFileEntry resolvePaint()
    {
        FontFileEntry dw = null;

        // FillPaintSource reuses the base fill paint, while LinePaintSource supplies its own
        // paint.
        FillPaintSource a = paintSource instanceof FillPaintSource ? (FillPaintSource) paintSource : null;
        if (null != a)
        {
            dw = state.getFillPaint();
        }
        else
        {
            LinePaintSource b = paintSource instanceof LinePaintSource ? (LinePaintSource) paintSource : null;
            if (null != b)
            {
                dw = b.getPaint();
            }
            else
            {
                throw new NotSupportedException();
            }
        }

        return dw;
    }
}
