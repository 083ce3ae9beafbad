package com.belvovio.metadata.internal.graphics.drawing.engine.internal.brush;

import com.belvovio.metadata.internal.graphics.drawing.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.graphics.drawing.engine.internal.outline.PathBuilder;
import com.belvovio.metadata.internal.graphics.drawing.engine.internal.outline.PathSplitter;
import com.belvovio.metadata.internal.graphics.drawing.engine.internal.outline.PathStore;
import com.belvovio.metadata.internal.graphics.drawing.engine.internal.geometry.ShapePart;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.graphics.drawing.engine.internal.paths.PathPaint;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PenState;
import com.belvovio.metadata.internal.graphics.drawing.engine.internal.paths.TransformMatrix;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.List;

/**
 * This class renders shapes
 */
public class ShapeRenderer
{
    // A flag indicating whether primitive debug is enabled
    private final boolean debugEnabled = false;
    private final DefaultRenderer renderer;
    // The offset used for indexed canvas
    private final AffineTransform halfPixelOffset =
            AffineTransform.getTranslateInstance(0.5, 0.5);

    /**
     * Initializes an instance of the {@code ShapeRenderer} class.
     *
     * @param graphicsContext The {@code graphicsContext} instance needed by the new class.
     */
    public ShapeRenderer(DefaultRenderer graphicsContext)
    {
        this.renderer = graphicsContext;
    }

    /**
     * Validate input arguments of the public render methods.
     *
     * @param pen A pen used to render the shape
     * @param shape A shape to render
     */
    private void checkArguments(Pen pen, Shape shape)
    {
        if ( pen == null )
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        if ( shape == null )
            throw new ArgumentNullException("Value of 'path' cannot be null");
    }

    /**
     * Strokes the specified shape with the pen.
     *
     * @param pen A pen used to render the shape.
     * @param shape A shape to render.
     */
    public void strokePath(Pen pen, Shape shape)
    {
        checkArguments(pen, shape);
        Graphics2D g2d = renderer.getGraphics();
        // Capture the original paint of the input pen.
        TransformablePaint originalPaint = pen.getBrush();
        // Capture the current state of graphical objects before rendering.
        SavedState savedState = new SavedState(renderer, g2d, pen);

        try
        {
            renderer.beginRender();
            /** Capture the base transform. */
            AffineTransform baseTransform = renderer.getBaseTransform();
            // There can be a world transform on the input graphics object
            baseTransform.preConcatenate(g2d.getTransform());
            // Set the world transform to identity
            g2d.setTransform(TransformMatrix.Factory.identity());

            // The matrix used for render object isn't equal to the matrix of TransformablePaint,
            // so we have to "manually" concatenate them for corresponding paints
            if (!(originalPaint instanceof PathPaint))
            {
                TransformMatrix savedMatrix = originalPaint.getMatrix();
                // Multiplying with order 1 folds the render transform into the brush matrix. The
                // brush matrix captured in SavedState is written back in the finally block, so
                // this change lasts only for this call.
                savedMatrix.multiply(TransformMatrix.fromAffine(baseTransform), 1);
                originalPaint.setMatrix(savedMatrix);
            }

            // Paints of this kind are set through their underlying paint
            if (originalPaint instanceof CachedFont)
            {
                // For this brush type the wrapped paint is set, not the brush object itself.
                g2d.setPaint(originalPaint.getPaint());
            }
            else
            {
                g2d.setPaint(originalPaint);
            }

            // Determine if hairline line metrics should be used
            boolean isHairline = isHairline(pen, baseTransform);

            // If conditions are met, then a direct drawing will be used
            if (canUseDirectPaint(pen, isHairline))
            {
                // The hairline shape is drawn with the current stroke in device space, with no
                // splitting into primitives.
                drawDirect(g2d, pen, baseTransform, shape);
                return;
            }
            if (canUseDirectFill(pen, isHairline))
            {
                // Texture and path brushes on a plain hairline are handled by per-pixel masking
                // instead of Graphics2D paint.
                rasterizeShape(pen, shape);
                return;
            }

            // The store gets the pen-width scale of the base transform alone. For a uniform scale
            // of 2, this is 1/2 = 0.5.
            PathStore store = new PathStore(pen, computeScale(baseTransform, 1));
            PathBuilder builder = new PathBuilder();
            builder.setShape(shape);
            builder.setStore(store);
            builder.setTransform(baseTransform);
            builder.setHairline(isHairline);

            Pen currentPen = store.getPen();
            // The join and dash combination is read from the store's pen rather than from the
            // argument.
            boolean isBevelJoinMiter = ((currentPen.getLineJoin() == 2 || currentPen.getLineJoin() == 3)
                    && currentPen.getDashStyle() == 5);

            PathSplitter splitter = new PathSplitter(builder);
            List<ShapePart> primitives = splitter.split().getParts();

            // This counts path segments across all parts, and the count is shared between parts.
            // Once it passes 150000, the while condition stops iterating the remaining parts at
            // once. Only the fact that the limit was crossed matters.
            int c = 0;
            if (isBevelJoinMiter)
            {
                for (ShapePart shapePart : primitives)
                {
                    PathIterator iterator = shapePart.body.getPathIterator(null);

                    while (!iterator.isDone() && c <= 150_000)
                    {
                        iterator.next();
                        c++;
                    }
                }

                // Past the limit, the split primitives are skipped. The original shape is drawn
                // with the brush's underlying paint instead.
                if (c > 150_000)
                {
                    // too many segments: draw directly with the underlying paint
                    g2d.setPaint(originalPaint.getPaint());
                    drawDirect(g2d, pen, baseTransform, shape);
                    return;
                }
            }

            for (ShapePart primitive : primitives)
            {
                if (debugEnabled)
                {
                    drawPrimitives(g2d, primitive);
                }
                else
                {
                    renderPrimitives(primitive, isHairline);
                }
            }
        }
        finally
        {
            // This also runs after the early returns and on exceptions, so the caller's transform,
            // paint, clip, stroke, layer matrix and brush matrix always come back.
            savedState.restore(renderer, g2d, pen);
        }
    }

    /**
     * Draws a {@link ShapePart} to the {@link Graphics2D} canvas.
     *
     * @param part A shape primitive.
     * @param isHairline Whether the part is rendered as a hairline.
     */
    private void renderPrimitives(ShapePart part, boolean isHairline)
    {
        if (isHairline)
        {
            // Draw the body outline and fill the end caps
            drawTransformed(part.body);
            fillTransformed(part.startPart);
            fillTransformed(part.endPart);
        }
        else if (isEmpty(part.startPart) && isEmpty(part.endPart))
        {
            // If both end caps are empty filling the body is enough.
            fillTransformed(part.body);
        }
        else if (!requiresTransform())
        {
            // If we don't need to transform the shapes we have a small optimization,
            // which eliminates all joins between the parts.
            fillTransformed(part.body);
            fillTransformed(part.startPart);
            fillTransformed(part.endPart);
        }
        else
        {
            // With the half-pixel offset in use, the body and both caps are merged into one Area.
            // Their overlapping regions are then filled once instead of once per piece.
            Area shape = combineShapes(part);
            fillTransformed(shape);
        }
    }

    /**
     * Join the body and ends of an object into one shape.
     *
     * @param part A shape primitives
     * @return The combined shape.
     */
    private Area combineShapes(ShapePart part)
    {
        Area combined = new Area(part.body);
        combined.add(new Area(part.startPart));
        combined.add(new Area(part.endPart));
        return combined;
    }

    /**
     * Draws the transformed shape to the {@code graphics} instance.
     *
     * @param shape A shape.
     */
    private void drawTransformed(Shape shape)
    {
        Shape transformed = transformShape(shape);
        Graphics2D graphics2D = renderer.getGraphics();
        graphics2D.draw(transformed);
    }

    /**
     * Fills the transformed shape to the {@code graphics} instance.
     *
     * @param shape A shape.
     */
    private void fillTransformed(Shape shape)
    {
        Shape transformed = transformShape(shape);
        Graphics2D graphics2D = renderer.getGraphics();
        graphics2D.fill(transformed);
    }

    /**
     * Check if the transform should be used.
     *
     * @return True if a transform is required.
     */
    private boolean requiresTransform()
    {
        return isIndexedCanvas() && isCanvasTypeSupported();
    }

    /**
     * Transform the specified shape.
     *
     * @param shape A shape.
     * @return The transformed shape.
     */
    private Shape transformShape(Shape shape)
    {
        if (requiresTransform())
        {
            // On indexed canvases every filled or drawn primitive is shifted by half a pixel. This
            // moves the geometry onto pixel centres.
            return halfPixelOffset.createTransformedShape(shape);
        }
        return shape;
    }

    /**
     * Check if a shape should be rendered as a hairline.
     *
     * @param pen A pen used to render the shape.
     * @param baseTransform The base transform.
     * @return True if the shape is a hairline.
     */
    private boolean isHairline(Pen pen, AffineTransform baseTransform)
    {
        if (isIndexedCanvas())
        {
            // Indexed canvases never take the hairline path. They always go through the split and
            // fill route.
            return false;
        }

        // The pen's own transform is combined with the base transform before measuring. A copy is
        // made so the pen's matrix is left untouched.
        AffineTransform transform = new AffineTransform(pen.getTransform().toAffine());
        transform.concatenate(baseTransform);
        // The result is 1.5 divided by the transform's scale factor, so a pen is a hairline when
        // it is at most about 1.5 device pixels wide. For a uniform scale of 3, det = 9, sqrt = 3,
        // and 1.5/3 = 0.5, so widths up to 0.5 qualify. A NaN scale also counts, and any dash
        // style other than 0 never does.
        float scale = computeScale(transform, 1.5f);
        return ((pen.getWidth() <= scale || Float.isNaN(scale)) && pen.getDashStyle() == 0);
    }

    /**
     * Determine if the class surface is using indexed canvas.
     *
     * @return True if the class surface is using indexed canvas.
     */
    private boolean isIndexedCanvas()
    {
        return renderer.getCanvasType() == 4 || renderer.getCanvasType() == 2;
    }

    /**
     * Determine if the canvas type supported.
     *
     * @return True if the class surface defines a supported canvas type.
     */
    private boolean isCanvasTypeSupported()
    {
        return (renderer.getSurfaceMode() == 0) ||
                (renderer.getSurfaceMode() == 3) ||
                (renderer.getSurfaceMode() == 1);
    }

    /**
     * Determine if direct rendering supported.
     *
     * @param pen A pen used to render the shape.
     * @param isHairline Whether the shape is a hairline.
     * @return True if direct rendering supported.
     */
    private boolean canUseDirectPaint(Pen pen, boolean isHairline)
    {
        if (!isHairline)
        {
            return false;
        }
        return pen.getBrush() instanceof CachedFont
                && !pen.hasCompoundArray()
                && pen.getDashStyle() == 0
                && pen.getStartCap() == 0
                && pen.getEndCap() == 0
                && pen.getTransform().isIdentity();
    }

    /**
     * Perform the drawing procedure manually.
     *
     * @param graphicsContext A graphics class instance that is used for drawing.
     * @param pen A pen used to render the shape.
     * @param baseTransform The base transform.
     * @param shape The shape to draw.
     */
    private void drawDirect(Graphics2D graphicsContext, Pen pen, AffineTransform baseTransform, Shape shape)
    {
        Shape transformed = shape;
        if (!baseTransform.isIdentity())
        {
            transformed = baseTransform.createTransformedShape(shape);
        }
        graphicsContext.draw(transformed);
    }

    /**
     * Determine if can use a direct fill. Some brush and pen combinations
     * can be rendered directly.
     *
     * @param pen A pen used to render the shape.
     * @param isHairline Whether the shape is a hairline.
     * @return True if the fill can be applied directly.
     */
    private boolean canUseDirectFill(Pen pen, boolean isHairline)
    {
        if (!isHairline)
        {
            return false;
        }
        TransformablePaint brush = pen.getBrush();
        return (brush instanceof TextureBrush || brush instanceof PathPaint)
                && !pen.hasCompoundArray()
                && pen.getDashStyle() == 0
                && pen.getStartCap() == 0
                && pen.getEndCap() == 0
                && pen.getTransform().isIdentity();
    }

    /**
     * Rasterize given shape
     * @param pen A pen whose brush paints the shape.
     * @param shape The shape to rasterize.
     */
    private void rasterizeShape(Pen pen, Shape shape)
    {
        GraphicsPath path = GraphicsPath.fromShape(shape);
        float startX = (float) path.getBounds2D().getMinX();
        float startY = (float) path.getBounds2D().getMinY();
        int width = renderer.surface.getWidth();
        int height = renderer.surface.getHeight();

        // Mask of the pixels covered by the shape
        BitmapImage2 image = new BitmapImage2(width, height);
        GraphicsContext graphics = GraphicsContext.create(image);
        PenState pen2 = new PenState(this.renderer, null, false);
        pen2.apply(graphics);
        graphics.drawGeometry(new Pen(Color2.getDefault()), path);
        BitmapImage2 rasterized = new BitmapImage2(width, height);
        graphics = GraphicsContext.create(rasterized);
        pen2 = new PenState(this.renderer, null, false);
        pen2.apply(graphics);
        // The rectangle starts at the rounded shape origin and reaches past the surface by that
        // origin plus one pixel. This leaves no column or row of the surface unpainted.
        graphics.strokePaintPen(pen.getBrush(), new IntRectangle(Math.round(startX), Math.round(startY),
                width + Math.round(startX) + 1,
                height + Math.round(startY) + 1));

        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                // Only pixels the mask drew into are taken from the brush image. Every other pixel
                // of the surface is left as it was.
                if (image.getPixel(x, y).getAlpha() != 0)
                {
                    // A bitmap surface gets the brush pixel written directly, without blending.
                    // Other surfaces blend each pixel through the mask context's composite mode.
                    if (renderer.surface instanceof BitmapImage2)
                    {
                        ((BitmapImage2)renderer.surface).setPixel(x, y, rasterized.getPixel(x, y));
                    }
                    else
                    {
                        renderer.blendRegion(rasterized, new RectangleF2(x, y, 1, 1), new RectangleF2(x, y, 1, 1), graphics.getCompositeMode());
                    }
                }
            }
        }
    }

    /**
     * Calculate a scalar for the pen width from the transform.
     *
     * @param transform The transform.
     * @param basePenWidth The pen thickness.
     * @return The rendering pen width.
     */
    private float computeScale(AffineTransform transform, float basePenWidth)
    {
        final double scaleX = transform.getScaleX();
        final double scaleY = transform.getScaleY();
        // If either axis scale is exactly 1, the base width is returned unchanged, even when the
        // other axis is scaled.
        if (scaleX == 1.0 || scaleY == 1.0)
        {
            return basePenWidth;
        }

        // Get the transform energy of the transform.
        double scaleFactor;
        double det = transform.getDeterminant();
        // For a scaling or general transform with a non-negative determinant, the scale factor is
        // sqrt(det). For example, scale(2, 8) gives det 16 and a factor of 4, so 1/4 is returned.
        if ((transform.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0 && det >= 0.0)
        {
            scaleFactor = Math.sqrt(det);
        }
        else
        {
            // Otherwise the scale factor is the largest stretch of the 2x2 part. For A = 2, D = -2
            // and no shear, EA = ED = 4 and EB = 0, so sqrt((4 + 4 + 0) / 2) = 2.
            double A = transform.getScaleX();
            double B = transform.getShearX();
            double C = transform.getShearY();
            double D = transform.getScaleY();
            double EA = A * A + C * C, EB = 2.0 * (A * B + C * D), ED = B * B + D * D;
            scaleFactor = Math.sqrt((EA + ED + Math.sqrt(EB * EB + (EA - ED) * (EA - ED))) / 2.0);
        }
        // A zero scale factor gives infinity here. A NaN matrix entry gives NaN, which isHairline
        // treats as a hairline.
        return (float) (basePenWidth / scaleFactor);
    }

    /**
     * Determine if shape contains geometry.
     *
     * @param shape A shape.
     * @return True if shape is empty.
     */
    private boolean isEmpty(Shape shape)
    {
        // A shape counts as empty when its iterator has no segments at all.
        return shape.getPathIterator(null).isDone();
    }

    /**
     * Apply the stroke.
     *
     * @param path The path.
     * @param pen The pen.
     * @param matrix The matrix.
     * @param flatness The flatness.
     */
    public static void applyStroke(GraphicsPath path, Pen pen, TransformMatrix matrix, float flatness)
    {
        if (matrix != null)
            path.transform(matrix);
        path.flatten((TransformMatrix) null, flatness);
        if (matrix != null)
        {
            // The inverse is taken on a copy, so the caller's matrix is not changed.
            TransformMatrix transformMatrix = matrix.copy();
            transformMatrix.invert();
            path.transform(transformMatrix);
        }
        PathStore store = new PathStore(pen, 1f);
        PathBuilder builder = new PathBuilder();
        builder.setPath(path);
        builder.setStore(store);
        // A null matrix is treated as identity.
        builder.setTransform((matrix != null) ? matrix.toAffine() : new AffineTransform());
        builder.setHairline(false);

        PathSplitter splitter = new PathSplitter(builder);
        List<ShapePart> primitives = splitter.split().getParts();

        GraphicsPath outline = new GraphicsPath();
        for(ShapePart primitive : primitives)
        {
            outline.getPath().addShape(primitive.body, false);
            // Caps can be null here and are skipped; the body is always added.
            if (primitive.startPart != null)
            {
                outline.getPath().addShape(primitive.startPart, false);
            }
            if (primitive.endPart != null)
            {
                outline.getPath().addShape(primitive.endPart, false);
            }
        }
        // The path's own store is replaced with the outline. Filling it with fill mode 1 then
        // gives the stroked area.
        path.setStore(outline.getPath());
        path.setFillMode(1);
    }

    /**
     * Draw the additional path objects for debugging.
     *
     * @param g2d A graphics instance used to draw the debug outline.
     * @param primitive A shape primitive.
     */
    private void drawPrimitives(Graphics2D g2d, ShapePart primitive)
    {
        drawDebugOutline(g2d, primitive.body);
        drawDebugOutline(g2d, primitive.startPart);
        drawDebugOutline(g2d, primitive.endPart);
    }

    /**
     * Draw an outline for a shape.
     *
     * @param g2d The graphics2D object.
     * @param shape The shape to draw.
     */
    private void drawDebugOutline(Graphics2D g2d, Shape shape)
    {
        // Omit null shape.
        if (shape == null)
        {
            return;
        }

        // The caller's paint is saved here and restored after the blue outline and black markers.
        Paint initialBrush = g2d.getPaint();
        g2d.setPaint(Color.BLUE);
        g2d.draw(shape);
        g2d.setPaint(Color.BLACK);

        // Draw a black mark on each primitive
        drawVertexMarkers(shape);
        g2d.setPaint(initialBrush);
    }

    /**
     * Draw a mark at each vertex.
     *
     * @param shape The shape.
     */
    private void drawVertexMarkers(Shape shape)
    {
        PathIterator primitiveItr = shape.getPathIterator(null);
        float[] points = new float[6];
        // Each marker is one pixel, placed at the integer-truncated point. Control points of
        // curves are marked as well as end points.
        int vertexSize = 1;

        while (!primitiveItr.isDone())
        {
            int type = primitiveItr.currentSegment(points);

            switch (type)
            {
                case PathIterator.SEG_MOVETO:
                    renderer.getGraphics().fillRect((int)points[0], (int)points[1], vertexSize, vertexSize);
                    break;
                case PathIterator.SEG_LINETO:
                    renderer.getGraphics().fillRect((int)points[0], (int)points[1], vertexSize, vertexSize);
                    break;
                case PathIterator.SEG_QUADTO:
                    renderer.getGraphics().fillRect((int)points[0], (int)points[1], vertexSize, vertexSize);
                    renderer.getGraphics().fillRect((int)points[2], (int)points[3], vertexSize, vertexSize);
                    break;
                case PathIterator.SEG_CUBICTO:
                    renderer.getGraphics().fillRect((int)points[0], (int)points[1], vertexSize, vertexSize);
                    renderer.getGraphics().fillRect((int)points[2], (int)points[3], vertexSize, vertexSize);
                    renderer.getGraphics().fillRect((int)points[4], (int)points[5], vertexSize, vertexSize);
                    break;
                default:
                    break;
            }

            primitiveItr.next();
        }
    }

    /**
     *  This class represents the state of graphical objects.
     */
    static class SavedState
    {
        /**
         * The stored fields are written back by restore in the same set that the constructor read
         * them.
         */
        AffineTransform transform;
        Paint paint;
        Shape clip;
        Stroke stroke;
        TransformMatrix savedLayer;
        TransformMatrix savedFill;

        /**
         * Initializes an instance of the {@code SavedState} class.
         */
        SavedState(GraphicsContext graphicsContext, Graphics2D g2d, Pen pen)
        {
            transform = g2d.getTransform();
            paint = g2d.getPaint();
            clip = g2d.getClip();
            stroke = g2d.getStroke();
            savedLayer = graphicsContext.getTransformMatrix();
            savedFill = pen.getBrush().getMatrix();
        }

        /**
         * Restores the last saved state.
         */
        public void restore(GraphicsContext graphicsContext, Graphics2D g2d, Pen pen)
        {
            g2d.setTransform(transform);
            g2d.setPaint(paint);
            g2d.setClip(clip);
            g2d.setStroke(stroke);
            graphicsContext.setTransformMatrixValue(savedLayer);
            pen.getBrush().setMatrix(savedFill);
        }
    }
}
