/*
 * Strokes a shape onto the Graphics2D held by a PsdGraphics canvas. strokeShape checks its
 * arguments and saves graphics and brush state in a GraphicsState. It merges the canvas device
 * transform with the current Graphics2D transform, then resets Graphics2D to identity so it maps
 * the geometry itself. It then takes one of three routes: a direct draw for thin solid pens, a
 * per-pixel mask copy through rasterizeStroke for thin texture or shape paints, or outline
 * conversion through PathConverter whose PathParts are drawn by drawSegment. The saved state is
 * put back in a finally block on every route, including early returns and exceptions.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.AffineMatrix;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PsdPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.RenderSettings;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ShapePaint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stroking.PathConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stroking.PathSettings;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stroking.PenContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.strokes.PathParts;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.List;

public class PathDrawer {
    /**
     * Canvas whose Graphics2D, image, modes and matrices every drawing step reads and changes.
     */
    private final PsdGraphics canvas;
    private final boolean skipTransform = false;
    /**
     * Shift of half a pixel in both x and y, applied by offsetShape when needsOffset holds.
     */
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5);

    public PathDrawer(final PsdGraphics renderer) {
        this.canvas = renderer;
    }

    private void checkArguments(final ShapeStroke pen, final Shape path) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
    }

    /**
     * Throws ArgumentNullException before any state is touched when pen or path is null; the brush
     * transform, Graphics2D paint and canvas matrix changed below are restored afterwards by
     * GraphicsState.
     */
    public void strokeShape(final ShapeStroke pen, final Shape path) {
        this.checkArguments(pen, path);
        final Graphics2D nativeGraphics = this.canvas.getGraphics();
        final PaintBase brush = pen.cloneBrush();
        final GraphicsState state = new GraphicsState(this.canvas, nativeGraphics, pen);
        try {
            // Recomputes the canvas scaled matrix before the device transform is built on the next
            // line.
            this.canvas.computeScaledMatrix();
            final AffineTransform devTransform = this.canvas.buildDeviceTransform();
            // Puts the existing Graphics2D transform after the device transform, so geometry
            // mapped by devTransform already includes it; Graphics2D is then set to identity so
            // that transform is not applied a second time.
            devTransform.preConcatenate(nativeGraphics.getTransform());
            nativeGraphics.setTransform(AffineMatrix.IDENTITY.getTransform());
            // Other brushes get devTransform appended to their own transform so the paint pattern
            // follows the geometry now mapped by hand; ShapePaint brushes keep theirs.
            if (!(brush instanceof ShapePaint)) {
                final AffineMatrix bmatrix = brush.getTransform();
                bmatrix.concatenate(AffineMatrix.wrap(devTransform), 1);
                brush.setTransform(bmatrix);
            }
            // ConstantPath brushes are turned into a Paint; any other brush is passed to
            // Graphics2D as a Paint itself.
            if (brush instanceof ConstantPath) {
                nativeGraphics.setPaint(brush.createPaint());
            } else {
                nativeGraphics.setPaint(brush);
            }
            // True for undashed pens at most 1.5 device pixels wide (see needsRasterFallback); it
            // selects the two shortcut routes below and the thin-outline drawing in drawSegment.
            final boolean custom = this.needsRasterFallback(pen, devTransform);
            // Draws with whatever Stroke the Graphics2D already holds, since none is set here.
            if (this.isPlainSolidStroke(pen, custom)) {
                this.drawTransformed(nativeGraphics, pen, devTransform, path);
                return;
            }
            if (this.isPlainShapeStroke(pen, custom)) {
                this.rasterizeStroke(pen, path);
                return;
            }
            // The pen is scaled by the reciprocal of the device scale; for a uniform scale of 2,
            // computeStrokeScale returns 1 / 2 = 0.5.
            final PenContext gstate = new PenContext(pen, this.computeStrokeScale(devTransform, 1.0f));
            final PathSettings settings = new PathSettings();
            settings.setShape(path);
            settings.setPen(gstate);
            settings.setTransform(devTransform);
            settings.setFlag(custom);
            final ShapeStroke strokeset = gstate.getStroke();
            boolean sharpAngle = false;
            // Line join 2 or 3 together with dash style 5 marks the case whose command count is
            // checked before drawing.
            if ((strokeset.getLineJoin() == 2 || strokeset.getLineJoin() == 3)
                    && strokeset.getDashStyle() == 5) {
                sharpAngle = true;
            }
            final List<PathParts> segments = new PathConverter(settings).getResult().toList();
            int commandCount = 0;
            if (sharpAngle) {
                // Too many path commands: fall back to a plain draw of the whole path.
                for (final PathParts element : segments) {
                    final PathIterator p = element.main.getPathIterator(null);
                    // The count runs across all segments and stops at 150001, so a huge path is
                    // not walked to its end.
                    while (!p.isDone() && commandCount <= 150000) {
                        ++commandCount;
                        p.next();
                    }
                }
                if (commandCount > 150000) {
                    // The fallback draws the original path with the brush's createPaint result
                    // instead of the outline pieces.
                    nativeGraphics.setPaint(brush.createPaint());
                    this.drawTransformed(nativeGraphics, pen, devTransform, path);
                    return;
                }
            }
            for (final PathParts element2 : segments) {
                this.drawSegment(element2, custom);
            }
        } finally {
            state.restore(this.canvas, nativeGraphics, pen);
        }
    }

    /**
     * Thin pens draw the center line and fill the side pieces. Otherwise a segment with empty
     * sides fills only its main outline. With the half-pixel offset active, the three pieces are
     * merged into one Area and filled once, so overlapping parts are covered a single time.
     */
    private void drawSegment(final PathParts segment, final boolean custom) {
        if (custom) {
            this.drawOutline(segment.main);
            this.fillOutline(segment.left);
            this.fillOutline(segment.right);
        } else if (this.isEmpty(segment.left) && this.isEmpty(segment.right)) {
            this.fillOutline(segment.main);
        } else if (!this.needsOffset()) {
            this.fillOutline(segment.main);
            this.fillOutline(segment.left);
            this.fillOutline(segment.right);
        } else {
            this.fillOutline(this.unionSegments(segment));
        }
    }

    private Area unionSegments(final PathParts segment) {
        final Area union = new Area(segment.main);
        union.add(new Area(segment.left));
        union.add(new Area(segment.right));
        return union;
    }

    private void drawOutline(final Shape outline) {
        final Shape adjusted = this.offsetShape(outline);
        canvas.getGraphics().draw(adjusted);
    }

    private void fillOutline(final Shape outline) {
        final Shape adjusted = this.offsetShape(outline);
        canvas.getGraphics().fill(adjusted);
    }

    /**
     * True only when paint mode is 2 or 4 and stroke mode is 0, 1 or 3.
     */
    private boolean needsOffset() {
        return this.isInvertedMode() && this.isAxisAligned();
    }

    private Shape offsetShape(Shape outline) {
        if (this.needsOffset()) {
            outline = this.halfPixelOffset.createTransformedShape(outline);
        }
        return outline;
    }

    /**
     * Combines the pen transform with devTransform and compares the pen width with 1.5 divided by
     * the resulting scale. With a scale of 3 the limit is 0.5, so a 0.4 wide undashed pen returns
     * true. A NaN limit also counts, and paint modes 2 and 4 always return false.
     */
    private boolean needsRasterFallback(final ShapeStroke pen, final AffineTransform devTransform) {
        if (this.isInvertedMode()) {
            return false;
        }
        final AffineTransform t = new AffineTransform(pen.getTransform().getTransform());
        t.concatenate(devTransform);
        final float threshold = 1.5f;
        final float value = this.computeStrokeScale(t, threshold);
        return (pen.getWidth() <= value || Float.isNaN(value)) && pen.getDashStyle() == 0;
    }

    private boolean isInvertedMode() {
        return this.canvas.getPaintMode() == 4 || this.canvas.getPaintMode() == 2;
    }

    private boolean isAxisAligned() {
        return this.canvas.getStrokeMode() == 0 || this.canvas.getStrokeMode() == 3 || this.canvas.getStrokeMode() == 1;
    }

    /**
     * Requires forceSimple, a ConstantPath brush, no compound array, dash style 0, both caps 0 and
     * an identity pen transform.
     */
    private boolean isPlainSolidStroke(final ShapeStroke pen, final boolean forceSimple) {
        if (!forceSimple) {
            return false;
        }
        final PaintBase brush = pen.cloneBrush();
        return brush instanceof ConstantPath && !pen.hasCompoundArray() && pen.getDashStyle() == 0
                && pen.getStartCap() == 0 && pen.getEndCap() == 0
                && pen.getTransform().isIdentity();
    }

    /**
     * Maps the shape by hand because the caller has set the Graphics2D transform to identity; an
     * identity devTransform leaves the shape as given.
     */
    private void drawTransformed(final Graphics2D g2d, final ShapeStroke pen, final AffineTransform devTransform, final Shape path) {
        Shape shaped = path;
        if (!devTransform.isIdentity()) {
            shaped = devTransform.createTransformedShape(path);
        }
        g2d.draw(shaped);
    }

    /**
     * Same checks as isPlainSolidStroke, but for TextureBrush or ShapePaint brushes, which go to
     * rasterizeStroke.
     */
    private boolean isPlainShapeStroke(final ShapeStroke pen, final boolean forceSimple) {
        if (!forceSimple) {
            return false;
        }
        final PaintBase brush = pen.cloneBrush();
        return (brush instanceof TextureBrush || brush instanceof ShapePaint) && !pen.hasCompoundArray()
                && pen.getDashStyle() == 0 && pen.getStartCap() == 0
                && pen.getEndCap() == 0 && pen.getTransform().isIdentity();
    }

    // Draws the stroke into a mask, fills a second image with the brush and copies the covered pixels.
    private void rasterizeStroke(final ShapeStroke pen, final Shape shape) {
        // The fill region's origin is the minimum of the path bounds, rounded to whole pixels.
        final PsdPath path = PsdPath.fromShape(shape);
        final float offsetX = (float) path.getBounds2D().getMinX();
        final float offsetY = (float) path.getBounds2D().getMinY();
        final int w = canvas.image.getWidth();
        final int h = canvas.image.getHeight();
        // Both images match the canvas image size, so a pixel index means the same place in the
        // mask, the fill and the canvas.
        final RasterImage stroke = new RasterImage(w, h);
        final Renderer maskRenderer = Renderer.create(stroke);
        new RenderSettings(this.canvas, null, false).applyTo(maskRenderer);
        maskRenderer.drawPath(new ShapeStroke(ColorValue.getDefault()), path);
        final RasterImage fillMask = new RasterImage(w, h);
        final Renderer fillRenderer = Renderer.create(fillMask);
        new RenderSettings(this.canvas, null, false).applyTo(fillRenderer);
        fillRenderer.fillRegion(pen.cloneBrush(), new IntRect(Math.round(offsetX), Math.round(offsetY), w + Math.round(offsetX) + 1, h + Math.round(offsetY) + 1));
        // Visits every canvas pixel, w times h, and copies only pixels the mask covered with
        // nonzero alpha. A RasterImage canvas gets the fill pixel written directly, replacing what
        // was there; other images receive a 1x1 drawImage.
        for (int x = 0; x < w; ++x) {
            for (int y = 0; y < h; ++y) {
                if (stroke.getPixel(x, y).getAlpha() != 0) {
                    if (this.canvas.image instanceof RasterImage) {
                        ((RasterImage) this.canvas.image).setPixel(x, y, fillMask.getPixel(x, y));
                    } else {
                        this.canvas.drawImage(fillMask, new RectangleF(x, y, 1.0f, 1.0f), new RectangleF(x, y, 1.0f, 1.0f), fillRenderer.getFillRule());
                    }
                }
            }
        }
    }

    // Divides the width by the largest scale factor of the transform.
    private float computeStrokeScale(final AffineTransform transform, final float width) {
        final double sx = transform.getScaleX();
        final double sy = transform.getScaleY();
        // With both scale entries at 1 the width comes back unchanged, even if the transform
        // shears.
        if (sx != 1.0 || sy != 1.0) {
            double scale;
            final double determinant = transform.getDeterminant();
            // Masks the AffineTransform TYPE_GENERAL_SCALE and TYPE_GENERAL_TRANSFORM bits.
            final boolean isScaleOnly = (transform.getType() & 0x24) != 0x0;
            // This branch takes the largest singular value of the 2x2 part. For scale(2,2), which
            // sets neither bit, E = F = 4 and B = 0, giving sqrt(4) = 2 and a result of width / 2.
            if (!isScaleOnly || determinant < 0.0) {
                final double m00 = transform.getScaleX();
                final double m2 = transform.getShearX();
                final double m3 = transform.getShearY();
                final double m4 = transform.getScaleY();
                final double E = m00 * m00 + m3 * m3;
                final double B = 2.0 * (m00 * m2 + m3 * m4);
                final double F = m2 * m2 + m4 * m4;
                final double sqrt = Math.sqrt(B * B + (E - F) * (E - F));
                scale = Math.sqrt((E + F + sqrt) / 2.0);
            } else {
                // Square root of the determinant. For scale(4,1) the type has the general scale
                // bit and the determinant is 4, so the result is width / 2.
                scale = Math.sqrt(determinant);
            }
            return (float) (width / scale);
        }
        return width;
    }

    /**
     * True when the shape has no path segments at all.
     */
    private boolean isEmpty(final Shape shape) {
        return shape.getPathIterator(null).isDone();
    }

    /**
     * Snapshot of the Graphics2D transform, paint, clip and stroke, the renderer's transform state
     * and the pen's brush transform, taken before strokeShape changes them.
     */
    static class GraphicsState {
        AffineTransform savedTransform;
        Paint savedPaint;
        Shape savedClip;
        Stroke savedStroke;
        AffineMatrix savedMatrix;
        AffineMatrix savedBrushTransform;

        GraphicsState(final Renderer renderer, final Graphics2D g2d, final ShapeStroke pen) {
            this.savedTransform = g2d.getTransform();
            this.savedPaint = g2d.getPaint();
            this.savedClip = g2d.getClip();
            this.savedStroke = g2d.getStroke();
            this.savedMatrix = renderer.getTransformState();
            this.savedBrushTransform = pen.cloneBrush().getTransform();
        }

        /**
         * Writes every saved value back; strokeShape calls it in its finally block.
         */
        public void restore(final Renderer renderer, final Graphics2D g2d, final ShapeStroke pen) {
            g2d.setTransform(this.savedTransform);
            g2d.setPaint(this.savedPaint);
            g2d.setClip(this.savedClip);
            g2d.setStroke(this.savedStroke);
            renderer.setMatrix(this.savedMatrix);
            pen.cloneBrush().setTransform(this.savedBrushTransform);
        }
    }
}
