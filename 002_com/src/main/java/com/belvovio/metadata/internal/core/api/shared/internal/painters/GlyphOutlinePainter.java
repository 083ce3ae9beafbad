/*
 * Paints custom line-cap glyphs as stroked outlines and emits the resulting geometry into a
 * Dimensions target. PathPainter calls paintGlyph at each line end with the cap's position and
 * direction. paintGlyph builds a brush from the current pen and uses transformPath to move and
 * rotate the glyph's stroke path into place. OutlineWalker then turns that path into fill, line
 * and cap pieces, which are replayed into the target. One compositingMode, drawState, is reused,
 * and each call replaces its path, context, transform and fill setting.
 */
package com.belvovio.metadata.internal.core.api.shared.internal.painters;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.GlyphParams;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.api.shared.internal.outline.OutlineParts;
import com.belvovio.metadata.internal.core.api.shared.internal.scaling.LineWidthCalculator;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.ClutBase;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.Dimensions;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.OutlineWalker;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.PathTraverser;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.TableReader;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.compositingMode;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Painter which is used to render glyph outline.
 */
public class GlyphOutlinePainter extends PathPainter
{
    /**
     * Working state handed to OutlineWalker; its path, context, transform and fill flag are set
     * again on every paintGlyph call.
     */
    private final compositingMode drawState;
    /**
     * Glyph scaler.
     */
    private final LineWidthCalculator glyphScaler;

    /**
     * Initializes a new instance of the GlyphOutlinePainter class.
     *
     * @param renderState State of the render.
     */
    public GlyphOutlinePainter(compositingMode renderState)
    {
        // The base class keeps this context as renderState, so this.renderState below is the
        // context, not the compositingMode passed in here.
        super(renderState.getContext());
        this.drawState = new compositingMode(renderState);
        // Derives each cap glyph's scale from the render transform and the context.
        this.glyphScaler = new LineWidthCalculator(renderState.getTransform(), renderState.getContext());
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
        Brush2 brush = createPaintState(glyph);
        // Skips caps too thin to show: with a brush width of 0.4 and a pixel size of 1, 0.8 is
        // below 1, so nothing is painted.
        if (2 * brush.getWidth() < this.renderState.getPixelSize())
        {
            return;
        }

        float strokeWidth = this.glyphScaler.getStrokeWidth(glyph);
        // Cosine and sine are multiplied by the stroke width, so transformPath rotates and scales
        // the glyph in one step. With width 2, angle 0 and position (10, 5), the glyph point (1,
        // 0) lands at (12, 5).
        GraphicsPath glyphPath = GraphicsPath.fromObject(transformPath(glyph.getStrokePath(), x, y, angleCosine * strokeWidth, angleSine * strokeWidth));
        this.drawState.setPath(glyphPath);
        // The pixel size is read from the context drawState holds before setContext replaces it.
        this.drawState.setContext(new TableReader(brush, this.drawState.getContext().getPixelSize()));
        // The path is already in target coordinates, so the outline is computed with no further
        // transform.
        this.drawState.setTransform(Matrix.IDENTITY.toAffineTransform());
        // All four settings are made before OutlineWalker is created from drawState.
        this.drawState.setFillEnabled(false);
        OutlineWalker traverser = new OutlineWalker(this.drawState);
        // Each part adds its fill, line and cap paths to the target, in that order.
        for (OutlineParts entry : traverser.getOutline().getParts())
        {
            PathTraverser.traverse(entry.fillPath, path);
            PathTraverser.traverse(entry.linePath, path);
            PathTraverser.traverse(entry.capPath, path);
        }
    }

    /**
     * Creates the paint state.
     *
     * @param glyph The glyph.
     * @return PaintState.
     */
    private Brush2 createPaintState(GlyphParams glyph)
    {
        // Starts from a clone of the pen's brush, so the settings below are made on the clone
        // rather than on the pen.
        Brush2 state = new Brush2(this.renderState.getPen().cloneBrush());
        AffineTransform transform = this.renderState.getPen().getTransform().toAffineTransform();
        // When the diagonal entry is 0, as under a 90-degree rotation, the scale sits in the shear
        // entry, so that entry's absolute value is used instead.
        double scaleX = transform.getScaleX() != 0 ? Math.abs(transform.getScaleX()) : Math.abs(transform.getShearY());
        double scaleY = transform.getScaleY() != 0 ? Math.abs(transform.getScaleY()) : Math.abs(transform.getShearX());
        double shearX = Math.abs(transform.getShearX());
        double shearY = Math.abs(transform.getShearY());
        // Scale factors below 1 are inverted, so the brush transform does not shrink: a pen scale
        // of 0.5 becomes 2, while 3 stays 3.
        state.setTransform((Matrix.fromAffineTransform(new AffineTransform(scaleX < 1 ? 1 / scaleX : scaleX, 0, 0, scaleY < 1 ? 1 / scaleY : scaleY, 0, 0))));
        // The width is set only when neither axis was below 1; otherwise the cloned pen width
        // stays. For example, a line width of 2 with a width scale of 0.5 gives 1.
        if (scaleX >= 1 && scaleY >= 1)
        {
            state.setWidth(this.renderState.getLineWidth() * glyph.getWidthScale());
        }

        state.setLineJoin(glyph.getLineJoin());

        // One-element arrays serve as out parameters for getCaps.
        int[] startCap = new int[1];
        int[] endCap = new int[1];
        glyph.getCaps(startCap,endCap);
        state.setStartCap(startCap[0]);
        state.setEndCap(endCap[0]);
        return state;
    }

    /**
     * Transforms the path.
     *
     * @param glyphPath The glyph path.
     * @param offsetX The offset X.
     * @param offsetY The offset Y.
     * @param angleCosine The angle cosine.
     * @param angleSine The angle sine.
     * @return Transformed path.
     */
    private Shape transformPath(GraphicsPath glyphPath, final float offsetX, final float offsetY, final float angleCosine, final float angleSine)
    {
        // Collects the moved glyph path into a new shape rather than writing to the target,
        // because paintGlyph still has to stroke it.
        final ClutBase pathBuilder = new ClutBase();
        PathTraverser.traverse(glyphPath, new Dimensions()
        {
            @Override
            public void moveTo(float x, float y)
            {
                // Every point is mapped by x' = offsetX + cos*x - sin*y and y' = offsetY + sin*x +
                // cos*y, using transformX and transformY.
                pathBuilder.moveTo(GlyphOutlinePainter.this.transformX(offsetX, angleCosine, angleSine, x, y), GlyphOutlinePainter.this.transformY(offsetY, angleCosine, angleSine, x, y));
            }

            @Override
            public void lineTo(float x, float y)
            {
                pathBuilder.lineTo(GlyphOutlinePainter.this.transformX(offsetX, angleCosine, angleSine, x, y), GlyphOutlinePainter.this.transformY(offsetY, angleCosine, angleSine, x, y));
            }

            @Override
            public void quadTo(float x, float y, float cx, float cy)
            {
                // Both points of the quad segment are mapped, and their order in the call is kept.
                pathBuilder.quadTo(GlyphOutlinePainter.this.transformX(offsetX, angleCosine, angleSine, x, y), GlyphOutlinePainter.this.transformY(offsetY, angleCosine, angleSine, x, y),
                        GlyphOutlinePainter.this.transformX(offsetX, angleCosine, angleSine, cx, cy), GlyphOutlinePainter.this.transformY(offsetY, angleCosine, angleSine, cx, cy));
            }

            @Override
            public void curveTo(float cx1, float cy1, float cx2, float cy2, float x, float y)
            {
                pathBuilder.curveTo(GlyphOutlinePainter.this.transformX(offsetX, angleCosine, angleSine, cx1, cy1), GlyphOutlinePainter.this.transformY(offsetY, angleCosine, angleSine, cx1, cy1),
                        GlyphOutlinePainter.this.transformX(offsetX, angleCosine, angleSine, cx2, cy2), GlyphOutlinePainter.this.transformY(offsetY, angleCosine, angleSine, cx2, cy2),
                        GlyphOutlinePainter.this.transformX(offsetX, angleCosine, angleSine, x, y), GlyphOutlinePainter.this.transformY(offsetY, angleCosine, angleSine, x, y));
            }

            @Override
            public void closePath()
            {
                pathBuilder.closePath();
            }

            /**
             * End point of path drawing
             */
            @Override
            public void endPath()
            {
            }
        });
        // The returned shape holds the glyph in target coordinates and becomes drawState's path in
        // paintGlyph.
        return pathBuilder.getShape();
    }
}
