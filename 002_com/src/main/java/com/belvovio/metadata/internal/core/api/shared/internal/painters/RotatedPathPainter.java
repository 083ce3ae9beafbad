package com.belvovio.metadata.internal.core.api.shared.internal.painters;

import com.belvovio.metadata.internal.core.api.shared.internal.drawing.GlyphParams;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.core.api.shared.internal.scaling.LineWidthCalculator;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.Dimensions;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.PathTraverser;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.TableReader;

import java.awt.geom.AffineTransform;

/**
 * Painter which can transform(slope, scale, rotate) characters in local space.
 */
public class RotatedPathPainter extends PathPainter
{
    /**
     * Glyph scaler.
     */
    private final LineWidthCalculator glyphScaler;

    /**
     * Initializes a new instance of the RotatedPathPainter class.
     *
     * @param coordTransform Transform applied to glyph.
     * @param renderState State of the render.
     */
    public RotatedPathPainter(AffineTransform coordTransform, TableReader renderState)
    {
        super(renderState);
        // Stroke width is scaled with the supplied coordTransform, not with a transform taken from
        // the render state.
        this.glyphScaler = new LineWidthCalculator(coordTransform, renderState);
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
    @Override
    protected void paintGlyph(Dimensions path, GlyphParams glyph, float x, float y, float angleCosine, float angleSine)
    {
        float strokeWidth = this.glyphScaler.getStrokeWidth(glyph);
        // Cosine and sine are multiplied by strokeWidth so one transformX/transformY call both
        // scales and rotates. For example, strokeWidth 2 at angle 0 maps (1, 1) to (x + 2, y + 2).
        paintPath(glyph.getFillPath(), path, x, y, angleCosine * strokeWidth, angleSine * strokeWidth);
    }

    /**
     * Paints the path.
     *
     * @param glyphPath The glyph path.
     * @param target The target.
     * @param originX The origin X.
     * @param originY The origin Y.
     * @param angleCosine The angle cosine.
     * @param angleSine The angle sine.
     */
    private void paintPath(GraphicsPath glyphPath, final Dimensions target, final float originX, final float originY, final float angleCosine, final float angleSine)
    {
        // The fill path is written straight into the target without stroking; closePath is
        // forwarded, but endPath is not, so the target's path is not ended per glyph.
        PathTraverser.traverse(glyphPath, new Dimensions()
        {
            @Override
            public void moveTo(float x, float y)
            {
                target.moveTo(RotatedPathPainter.this.transformX(originX, angleCosine, angleSine, x, y), RotatedPathPainter.this.transformY(originY, angleCosine, angleSine, x, y));
            }

            @Override
            public void lineTo(float x, float y)
            {
                target.lineTo(RotatedPathPainter.this.transformX(originX, angleCosine, angleSine, x, y), RotatedPathPainter.this.transformY(originY, angleCosine, angleSine, x, y));
            }

            @Override
            public void quadTo(float x, float y, float cx, float cy)
            {
                target.quadTo(RotatedPathPainter.this.transformX(originX, angleCosine, angleSine, x, y), RotatedPathPainter.this.transformY(originY, angleCosine, angleSine, x, y),
                        RotatedPathPainter.this.transformX(originX, angleCosine, angleSine, cx, cy), RotatedPathPainter.this.transformY(originY, angleCosine, angleSine, cx, cy));
            }

            @Override
            public void curveTo(float cx1, float cy1, float cx2, float cy2, float x, float y)
            {
                target.curveTo(RotatedPathPainter.this.transformX(originX, angleCosine, angleSine, cx1, cy1), RotatedPathPainter.this.transformY(originY, angleCosine, angleSine, cx1, cy1),
                        RotatedPathPainter.this.transformX(originX, angleCosine, angleSine, cx2, cy2), RotatedPathPainter.this.transformY(originY, angleCosine, angleSine, cx2, cy2),
                        RotatedPathPainter.this.transformX(originX, angleCosine, angleSine, x, y), RotatedPathPainter.this.transformY(originY, angleCosine, angleSine, x, y));
            }

            @Override
            public void closePath()
            {
                target.closePath();
            }

            /**
             * End point of path drawing
             */
            @Override
            public void endPath()
            {
            }
        });
    }
}
