/*
 * Renders a path gradient once into a small offscreen tile and wraps that tile as a texture brush.
 * buildContext clips the gradient's path and sizes a tile of at most 256 pixels on its longer
 * side, shrunk toward the destination area when that area is smaller. It then maps the clip bounds
 * into the tile and draws the gradient over the whole tile through TilePaint. Next it draws a mask
 * of the clip shape and composites it with DstIn, so pixels outside the clip become transparent.
 * The brush transform takes tile pixels back through the inverse tile matrix and the destination
 * transform.
 */
package com.belvovio.metadata.internal.paint;

import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.pattern.PathGradientPaint;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.TextureBrush;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.clipping.ShapeClipper;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shapes.ShapeTransforms;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.subpaths.SubpathSplitter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.List;

public class MaskedTileRenderer {
    private final RenderingHints renderingHints;
    private final Matrix transform;
    private final ShapeClipper shapeClipper;
    private final PathGradientPaint source;

    MaskedTileRenderer(PathGradientPaint source, ShapeClipper shapeClipper, AffineTransform xform, RenderingHints hints) {
        this.source = source;
        this.shapeClipper = shapeClipper;
        // The caller's transform is copied before conversion, so the multiplication below cannot
        // change it.
        this.transform = Matrix.fromAffineTransform(new AffineTransform(xform));
        this.transform.multiply(source.getBaseColor());

        this.renderingHints = hints;
    }

    public TextureBrush buildContext() {
        GraphicsPath pathData = source.getPath();
        PointF focalPoint = source.getCenter();

        Shape clipPath = clipShape(pathData);
        Rectangle2D clipBounds = clipPath.getBounds2D();
        Rectangle2D destBounds = transformedBounds(clipPath);

        Size size = computeTileSize(clipBounds, destBounds, transform);
        Matrix matrix = computeTransform(clipBounds, size);

        GraphicsPath tilePath = TableReader.transformPath(pathData, matrix);
        PointF tileFocus = GeometryUtils.transformPoint(focalPoint, matrix);
        // Path, focus and clip are all moved by the same tile matrix, so the gradient and the mask
        // line up pixel for pixel.
        Shape tileClip = ShapeTransforms.transform(matrix, clipPath);

        // A deep clone is modified here rather than the source paint; its state becomes an
        // identity matrix because the tile path is already in tile pixels.
        PathGradientPaint tilePaint = (PathGradientPaint) source.deepClone();
        Matrix identityMatrix = new Matrix();
        tilePaint.setState(identityMatrix);
        tilePaint.copyCenterTo(tileFocus);

        Bitmap tileBitmap = renderTile(size, tilePaint, tilePath, renderingHints);
        Bitmap mask = renderMask(size, tileClip, renderingHints);
        applyMask(tileBitmap, mask);

        return finalizeTile(tileBitmap, matrix, transform);
    }

    private Shape clipShape(GraphicsPath path) {
        Shape clipSource = buildClipArea();
        // For any wrap mode other than 4, the clip is also limited to the path's bounding box;
        // with mode 4 the clip source is used whole.
        if (source.getWrapMode() != 4) {
            Rectangle2D clipBounds = path.getBounds2D();
            Area clipArea = new Area(clipSource);
            clipArea.intersect(new Area(clipBounds));
            return clipArea;
        } else {
            return clipSource;
        }
    }

    private Rectangle2D transformedBounds(Shape clipPath) {
        Shape destPath = ShapeTransforms.transform(transform, clipPath);
        return destPath.getBounds2D();
    }

    private void applyMask(Bitmap tileBitmap, Bitmap mask) {
        GraphicsCanvas canvas = GraphicsCanvas.fromBitmap(tileBitmap);
        try {
            // DstIn keeps each tile pixel scaled by the mask's alpha, so the gradient outside the
            // clip shape becomes transparent.
            canvas.getGraphics().setComposite(AlphaComposite.DstIn);
            canvas.getGraphics().drawImage(mask.getImage(), 0, 0, null);
        } finally {
            // Released in finally so the canvas is freed even if drawing throws.
            canvas.release();
        }
    }

    /**
     * Starts from a 256 square and shortens the smaller side by the clip aspect ratio, then
     * shrinks both sides by the square root of the area ratio if the tile is larger than the
     * destination. For example, 200 by 100 clip bounds give 256 by 128 (area 32768); a 128 by 64
     * destination (area 8192) gives scale 2 and a 128 by 64 tile.
     */
    private Size computeTileSize(Rectangle2D clipBounds, Rectangle2D destRect, Matrix matrix) {
        double width = 256;
        double height = 256;

        double clipRatio = clipBounds.getWidth() / clipBounds.getHeight();
        if (clipRatio > 1) {
            height = height / clipRatio;
        } else {
            width = width * clipRatio;
        }

        double tileArea = width * height;
        double clipArea = 0;
        if (matrix.getAffineTransform().getShearX() == 0 && matrix.getAffineTransform().getShearY() == 0) {
            clipArea = destRect.getWidth() * destRect.getHeight();
        } else {
            PointF point1 = GeometryUtils.transformPoint(new PointF((float) clipBounds.getMinX(), (float) clipBounds.getMaxY()), matrix);
            PointF point2 = GeometryUtils.transformPoint(new PointF((float) clipBounds.getMaxX(), (float) clipBounds.getMaxY()), matrix);
            PointF point3 = GeometryUtils.transformPoint(new PointF((float) clipBounds.getMinX(), (float) clipBounds.getMinY()), matrix);
            clipArea = GeometryUtils.distance(point1, point2) * GeometryUtils.distance(point1, point3);
        }

        if (tileArea > clipArea) {
            double fraction = tileArea / clipArea;
            double scale = Math.sqrt(fraction);
            width = width / scale;
            height = height / scale;
        }

        // A zero destination area makes the scale infinite, so both sides fall to the minimum of
        // 1.
        return new Size(Math.max(1, (int) Math.round(width)), Math.max(1, (int) Math.round(height)));
    }

    /**
     * Uses one uniform factor, the tile's longer side over the clip bounds' longer side, so
     * proportions are kept, plus a shift by the negated clip origin; for example, 200 by 100
     * bounds into a 128 by 64 tile give 0.64.
     */
    private Matrix computeTransform(Rectangle2D clipBounds, Size size) {
        double scale = Math.max(size.getWidth(), size.getHeight()) /
                Math.max(clipBounds.getWidth(), clipBounds.getHeight());
        double shiftX = -clipBounds.getX();
        double shiftY = -clipBounds.getY();

        Matrix tileMatrix = new Matrix();
        tileMatrix.scale((float) scale, (float) scale);
        tileMatrix.translate((float) shiftX, (float) shiftY);
        return tileMatrix;
    }

    private Bitmap renderTile(Size size, PathGradientPaint tilePaint, GraphicsPath pathData, RenderingHints hints) {
        Bitmap bitmap = new Bitmap(size.getWidth(), size.getHeight(), 2498570);
        GraphicsCanvas canvas = GraphicsCanvas.fromBitmap(bitmap);
        // TilePaint ignores the transform Graphics passes in, so the gradient is evaluated
        // directly in tile pixel coordinates.
        canvas.getGraphics().setPaint(new TilePaint(tilePaint, pathData));
        canvas.getGraphics().fill(new Rectangle(0, 0, size.getWidth(), size.getHeight()));
        return bitmap;
    }

    private Bitmap renderMask(Size size, Shape clipPath, RenderingHints hints) {
        Bitmap bitmap = new Bitmap(size.getWidth(), size.getHeight(), 2498570);
        GraphicsCanvas canvas = GraphicsCanvas.fromBitmap(bitmap);

        canvas.getGraphics().setRenderingHints(hints);
        // The DstIn step uses only the mask's alpha, so an opaque fill marks the pixels to keep.
        canvas.getGraphics().setPaint(new Color(0, 0, 0, 255));

        Shape maskShape = shapeClipper.clip(null, clipPath);
        canvas.getGraphics().fill(maskShape);
        return bitmap;
    }

    private TextureBrush finalizeTile(Bitmap tileBitmap, Matrix tileTransform, Matrix matrix) {
        // Copied so the tile matrix is not inverted in place; the inverse takes tile pixels back
        // to clip space before the destination transform is combined in.
        Matrix wrappedMatrix = tileTransform.copy();
        wrappedMatrix.invert();
        wrappedMatrix.multiplyOrdered(matrix, 1);

        TextureBrush brush = new TextureBrush(tileBitmap, source.getWrapMode());
        brush.setTransform(wrappedMatrix);
        return brush;
    }

    private float computeScale() {
        float scale = (float) Math.max(transform.getAffineTransform().getScaleX(), transform.getAffineTransform().getScaleY());
        if (scale <= 0f) {
            scale = 1f;
        }

        // The flattening tolerance shrinks as the transform scales up, for example to 0.125 at
        // scale 2; a non-positive scale falls back to 1.
        return 0.25f / scale;
    }

    private Shape buildClipArea() {
        GraphicsPath path = source.getPath();
        PointF focus = source.getCenter().copy();

        boolean needsClipping = needsClipping(path, focus);
        GraphicsPath flatPath = TableReader.flattenPath(path, null, computeScale());

        // When clipping is needed, the flattened path is split around the focus and the pieces are
        // joined into one Area.
        if (needsClipping) {
            List<Shape> subpaths = SubpathSplitter.splitToList(flatPath, focus);
            Area area = new Area();
            for (Shape subpath : subpaths) {
                area.add(new Area(subpath));
            }
            return area;
        } else {
            return flatPath;
        }
    }

    private boolean needsClipping(GraphicsPath path, PointF focus) {
        // A focus outside the path always requires splitting.
        if (!path.contains(focus.getX(), focus.getY())) {
            return true;
        }

        // Each subpath is XORed into the outline's area, and any non-empty remainder means the
        // path and its subpaths differ.
        Area pathArea = new Area(path.getOutline());
        for (Shape subpath : SubpathSplitter.split(path, focus)) {
            pathArea.exclusiveOr(new Area(subpath));
        }

        return !isEmptyArea(pathArea);
    }

    private boolean isEmptyArea(Area area) {
        // Areas thinner than this in either direction count as empty, so tiny slivers left by the
        // XOR do not force clipping.
        double MAGNITUDE_TOLERANCE = 1e-5;

        Rectangle2D bounds = area.getBounds2D();
        return area.isEmpty() ||
                bounds.getWidth() < MAGNITUDE_TOLERANCE ||
                bounds.getHeight() < MAGNITUDE_TOLERANCE;
    }

    /**
     * Paint that always builds a CachedPaintContext over the tile path with an identity matrix,
     * ignoring the color model, bounds, transform and hints passed to it, and reports itself as
     * translucent.
     */
    private static class TilePaint implements Paint {
        private PathGradientPaint source;
        private GraphicsPath pathData;

        TilePaint(PathGradientPaint source, GraphicsPath pathData) {
            this.source = source;
            this.pathData = pathData;
        }

        public PaintContext createContext(ColorModel cm,
                                          Rectangle deviceBounds,
                                          Rectangle2D userBounds,
                                          AffineTransform xform,
                                          RenderingHints hints) {
            Matrix matrix = new Matrix();
            return new CachedPaintContext(source, matrix, pathData);
        }

        public int getTransparency() {
            return Transparency.TRANSLUCENT;
        }
    }
}
