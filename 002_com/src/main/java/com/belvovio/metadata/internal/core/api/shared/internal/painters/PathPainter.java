package com.belvovio.metadata.internal.core.api.shared.internal.painters;

import com.belvovio.metadata.internal.core.api.shared.internal.drawing.GlyphParams;
import com.belvovio.metadata.internal.core.api.shared.internal.glyphs.AngleRange;
import com.belvovio.metadata.internal.core.api.shared.internal.lines.LineSegment;
import com.belvovio.metadata.internal.core.api.shared.internal.metrics.GlyphMetrics;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.Dimensions;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.TableReader;

/**
 * Base class for drawing glyph with raw coordinates.
 */
public abstract class PathPainter implements AngleRange
{
    /**
     * State of the render.
     */
    protected final TableReader renderState;

    /**
     * Initializes a new instance of the PathPainter class.
     *
     * @param renderState State of the render.
     */
    protected PathPainter(TableReader renderState)
    {
        this.renderState = renderState;
    }

    /**
     * Paints the start cap with the specified painter.
     *
     * @param painter The painter.
     * @param metrics The metrics.
     * @param position Position of the path.
     */
    @Override
    public void paintStartCap(Dimensions painter, GlyphMetrics metrics, LineSegment.Position position)
    {
        float x = metrics.location.getX();
        float y = metrics.location.getY();
        // The start cap points against the path, so the direction is negated. The direction
        // components serve as cosine and sine, so their length scales the cap as well.
        paintGlyph(painter, this.renderState.getPen().getCustomStartCap(), x, y, -metrics.direction.x, -metrics.direction.y);
    }

    /**
     * Paints the end cap with the specified painter.
     *
     * @param painter The painter.
     * @param metrics The metrics.
     * @param position Position of the path.
     */
    @Override
    public void paintEndCap(Dimensions painter, GlyphMetrics metrics, LineSegment.Position position)
    {
        float x = metrics.location.getX();
        float y = metrics.location.getY();
        paintGlyph(painter, this.renderState.getPen().getCustomEndCap(), x, y, metrics.direction.x, metrics.direction.y);
    }

    /**
     * Paints the specified glyph.
     *
     * @param path The path.
     * @param glyph The glyph.
     * @param x The x.
     * @param y The y.
     * @param angleCosine The angle cosine.
     * @param angleSine The angle sine.
     */
    protected abstract void paintGlyph(Dimensions path, GlyphParams glyph, float x, float y, float angleCosine, float angleSine);

    /**
     * Transforms the x-value.
     *
     * @param offsetX The offset.
     * @param angleCosine The angle cosine.
     * @param angleSine The angle sine.
     * @param x The x.
     * @param y The y.
     * @return Returns transformed x.
     */
    protected float transformX(float offsetX, float angleCosine, float angleSine, float x, float y)
    {
        // Rotation followed by translation. With cosine 0 and sine 1 (90 degrees), the point (1,
        // 0) maps to x = offsetX.
        return offsetX + angleCosine * x - angleSine * y;
    }

    /**
     * Transforms the y-value.
     *
     * @param offsetY The offset.
     * @param angleCosine The angle cosine.
     * @param angleSine The angle sine.
     * @param x The x.
     * @param y The y.
     * @return Returns transformed y.
     */
    protected float transformY(float offsetY, float angleCosine, float angleSine, float x, float y)
    {
        // Paired with transformX: with cosine 0 and sine 1, the point (1, 0) maps to y = offsetY +
        // 1.
        return offsetY + angleSine * x + angleCosine * y;
    }
}
