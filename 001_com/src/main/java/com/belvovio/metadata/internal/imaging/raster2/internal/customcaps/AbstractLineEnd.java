package com.belvovio.metadata.internal.imaging.raster2.internal.customcaps;

import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.OutlineSpan;
import com.belvovio.metadata.internal.imaging.raster2.internal.lineends.LineEndPainter;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.MarginData;
import com.belvovio.metadata.internal.imaging.raster2.internal.intersection.LineIntersection;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.LineEndContext;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathSink;

/**
 * Draws custom caps defined by an OutlineSpan from the context settings. Subclasses decide how the
 * span's path is placed.
 */
public abstract class AbstractLineEnd implements LineEndPainter {
    protected final LineEndContext context;

    /**
     * Constructor for AbstractLineEnd.
     *
     * @param context A context reference.
     */
    protected AbstractLineEnd(LineEndContext context)
    {
        this.context = context;
    }

    /**
     * Renders line end start cap.
     *
     * @param sink PathSink instance to draw line end cap.
     * @param marginData A MarginData instance that contains line end coords and transformations.
     * @param side Current side.
     */
    @Override
    public void drawStart(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side)
    {
        // Only margin.a and margin.b serve as the direction. They are negated so the start cap
        // faces the opposite way from the end cap. side is not used.
        drawPath(sink, context.getSettings().getCustomStartCap(),
                marginData.startPoint.getX(), marginData.startPoint.getY(),
                -marginData.margin.a, -marginData.margin.b);
    }

    /**
     * Renders line end end cap.
     *
     * @param sink PathSink instance to draw line end cap.
     * @param marginData A MarginData instance that contains line end coords and transformations.
     * @param side Current side.
     */
    @Override
    public void drawEnd(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side)
    {
        drawPath(sink, context.getSettings().getCustomEndCap(),
                marginData.startPoint.getX(), marginData.startPoint.getY(),
                marginData.margin.a, marginData.margin.b);
    }

    /**
     * Renders line end cap specified with outline.
     *
     * @param sink PathSink instance to draw line end cap.
     * @param span OutlineSpan instance that contains line end outline description.
     * @param x X coordinate of line end.
     * @param y Y coordinate of line end.
     * @param xx X component of the cap direction.
     * @param xy Y component of the cap direction.
     */
    protected abstract void drawPath(PathSink sink,
        OutlineSpan span,
        float x,
        float y,
        float xx,
        float xy);

    /**
     * Places the outline point (sx, sy) in the frame of direction (xx, xy): sx runs along it and
     * sy runs across it. With direction (0,1) and point (2,3), the offset from x is -3.
     */
    protected float transformX(float x, float xx, float xy, float sx, float sy) {
        return x + sx * xx - sy * xy;
    }

    /**
     * Callers pass the direction as (yx, yy). With direction (0,1) and point (2,3), the offset
     * from y is 2, which completes the quarter turn of (2,3) to (-3,2).
     */
    protected float transformY(float y, float yx, float yy, float sx, float sy) {
        return y + sx * yy + sy * yx;
    }
}
