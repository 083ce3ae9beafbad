/*
 * Chooses how a gradient-filled path is painted. createContext2 builds the device matrix from the
 * given transform and the paint's own transform, then transforms the path. It returns a per-pixel
 * GradientPaintContext when the clipped canvas area is small or the transformed path has few
 * points. Otherwise it renders the gradient once into a small bitmap tile, in a canonical space
 * found from the path bounds. It then returns the context of a TextureBrush that maps that tile
 * back to the device using the paint's spread mode.
 */
package com.belvovio.metadata.internal.engine.core.pd.internal.imaging.internal.paint;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TextureBrush;
import com.belvovio.metadata.internal.engine.core.pd.internal.imaging.internal.fonts.RenderingKeys;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Creates {@link java.awt.PaintContext} instances that paint a gradient either
 * directly or through a pre-rendered tile.
 */
public class TiledPaintContextFactory {

    // maximum width and height of a pattern tile
    private static final int sampleSize = 256;

    // paint directly when the clipped device area is not larger than this constant
    private static final int maxArea = 1048576;

    // paint directly when the transformed path has no more points than this constant
    private static final int maxLutLength = 257;

    /**
     * Holds the untransformed path and its paint; each createContext2 call derives its transformed
     * data anew and leaves both unchanged.
     */
    private GraphicsContext paint;
    private GraphicsPath path;

    public TiledPaintContextFactory(GraphicsContext paint, GraphicsPath path) {
        this.paint = paint;
        this.path = path;
    }

    /**
     * The matrix is built from a copy of xform and then combined with the paint's transform; the
     * same am serves the direct and the tiled paths.
     */
    public PaintContext createContext2(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                       AffineTransform xform, RenderingHints hints) {
        // transformation matrix to map path points to device space
        Matrix2 am = Matrix2.fromAffine(new AffineTransform(xform));
        am.multiply(paint.getTransform());

        GraphicsPath transformedPath = PathTransformer.transform(path, am);

        // Assumes hints is non-null; the area test only applies when a canvas is supplied under
        // this key.
        if (hints.containsKey(RenderingKeys.CANVAS)) {
            // paint directly when the clipped device area is small
            Rectangle clipBounds = ((GraphicsCanvas) hints.get(RenderingKeys.CANVAS)).getShape().getBounds();
            Rectangle actualBounds = clipBounds.intersection(deviceBounds);
            // Area of the canvas clip intersected with the device bounds; for example 1024 x 1024
            // = 1048576 equals maxArea, so it still paints directly.
            double area = actualBounds.getWidth() * actualBounds.getHeight();
            if (area <= maxArea) {
                return new GradientPaintContext(paint, path, am, transformedPath);
            }
        }

        // For example, 257 points paint directly and 258 go to the tile route.
        if (transformedPath.getPoints().length <= maxLutLength) {
            // paint directly when the transformed path has few points
            return new GradientPaintContext(paint, path, am, transformedPath);
        }

        return createTiledContext(cm, deviceBounds, userBounds, hints, am, transformedPath);
    }

    private PaintContext createTiledContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, RenderingHints hints, Matrix2 transform, GraphicsPath transformedPath) {
        FloatPoint gradientOrigin = paint.getOrigin();

        // Bounds of the original path and of the transformed path, each extended to hold its own
        // origin when the spread mode is 4.
        RectangleF2 shapeBounds = alignBounds(path, gradientOrigin);
        RectangleF2 turbulentBounds = alignBounds(transformedPath, Geometry2.transformPoint(paint.getOrigin(), transform));

        SizeI tileSize = computeTileSize(shapeBounds, turbulentBounds, transform);
        Matrix2 toWrappingTransform = computeTileTransform(shapeBounds, tileSize);
        GraphicsPath canonicalPath = PathTransformer.transform(path, toWrappingTransform);

        // draw tile pattern without any transform, origin only
        FloatPoint canonicalGradientOrigin = Geometry2.transformPoint(gradientOrigin, toWrappingTransform);
        // The deep clone lets the tile paint take an identity transform and a moved origin while
        // the factory's paint keeps its own.
        GraphicsContext backgroundPaint = (GraphicsContext) paint.deepClone();

        backgroundPaint.setTransform(new Matrix2());
        backgroundPaint.setOrigin(canonicalGradientOrigin);

        Bitmap tile = renderTile(tileSize, backgroundPaint, canonicalPath);

        TextureBrush tilingBrush = createTileDrawer(tile, toWrappingTransform, transform);

        // Identity transform here because the brush already carries the full tile-to-device
        // transform.
        return tilingBrush.createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
    }

    /**
     * Expand the bounds of the shape so the gradient origin is covered
     * (only for spread mode 4).
     */
    private RectangleF2 alignBounds(GraphicsPath shape, FloatPoint gradientOrigin) {
        Rectangle2D shapeBounds = shape.getBounds2D();
        RectangleF2 bounds = new RectangleF2((float) shapeBounds.getX(), (float) shapeBounds.getY(), (float)
                shapeBounds.getWidth(), (float) shapeBounds.getHeight());

        // Other spread modes return the plain bounds unchanged.
        if (paint.getSpreadMode() != 4) {
            return bounds;
        }

        // For bounds spanning x 10..30 with origin x=4: delta is 6, x becomes 4 and width 26; with
        // origin x=40, delta is 10 and width becomes 30.
        if (gradientOrigin.getX() < bounds.getLeft()) {
            float delta = bounds.getX() - gradientOrigin.getX();
            bounds.setX(gradientOrigin.getX());
            bounds.setWidth(bounds.getWidth() + delta);
        } else if (gradientOrigin.getX() > bounds.getRight()) {
            float delta = gradientOrigin.getX() - bounds.getRight();
            bounds.setWidth(bounds.getWidth() + delta);
        }

        if (gradientOrigin.getY() < bounds.getTop()) {
            float delta = bounds.getY() - gradientOrigin.getY();
            bounds.setY(gradientOrigin.getY());
            bounds.setHeight(bounds.getHeight() + delta);
        } else if (gradientOrigin.getY() > bounds.getBottom()) {
            float delta = gradientOrigin.getY() - bounds.getBottom();
            bounds.setHeight(bounds.getHeight() + delta);
        }

        return bounds;
    }

    /**
     * Calculate size of tile to pass to {@link #renderTile(SizeI, GraphicsContext, GraphicsPath)}.
     *
     * @param canonicalBounds Bounds of natural path
     * @param turbulentBounds Bounds of path transformed with shear and scale
     */
    private SizeI computeTileSize(RectangleF2 canonicalBounds, RectangleF2 turbulentBounds, Matrix2 ctm) {
        // desired size
        double w = sampleSize;
        double h = sampleSize;
        // The 256-pixel budget is fitted to the aspect ratio; bounds of 200 x 100 give ratio 2, so
        // w=256, h=128 and tileArea = 32768.
        double boundsWHRatio = canonicalBounds.getWidth() / canonicalBounds.getHeight();
        if (boundsWHRatio > 1) {
            h /= boundsWHRatio;
        } else {
            w *= boundsWHRatio;
        }

        double tileArea = w * h;

        // device area covered by the path bounds
        double ratio;

        // With no shear the transformed bounds area is used; with shear it is the product of the
        // two transformed edge lengths from the top-left corner.
        if ((ctm.toAffineTransform().getShearX() == 0) && ctm.toAffineTransform().getShearY() == 0) {
            // no shear: area of the transformed bounds
            ratio = turbulentBounds.getWidth() * turbulentBounds.getHeight();
        } else {
            // with shear: area spanned by the transformed corners
            FloatPoint leftTop = Geometry2.transformPoint(new FloatPoint(canonicalBounds.getLeft(), canonicalBounds.getTop()), ctm);
            FloatPoint rightTop = Geometry2.transformPoint(new FloatPoint(canonicalBounds.getRight(), canonicalBounds.getTop()), ctm);
            FloatPoint leftBottom = Geometry2.transformPoint(new FloatPoint(canonicalBounds.getLeft(), canonicalBounds.getBottom()), ctm);
            ratio = Geometry2.distance(leftTop, rightTop) * Geometry2.distance(leftTop, leftBottom);
        }

        // The tile never has more pixels than that device area; transformed bounds of 100 x 50
        // give area 5000, f = 6.5536, sqrt = 2.56, so the tile becomes 100 x 50.
        if (tileArea > ratio) {
            double f = tileArea / ratio;
            w = w / Math.sqrt(f);
            h = h / Math.sqrt(f);
        }

        // Each side is rounded and kept at least 1 pixel.
        return new SizeI(Math.max(1, (int) Math.round(w)), Math.max(1, (int) Math.round(h)));
    }

    /**
     * Scale bounds of path to size of tile.
     */
    private Matrix2 computeTileTransform(RectangleF2 shapeBounds, SizeI tileSize) {
        // One uniform scale, the larger tile side over the larger bounds side; bounds of 200 x 100
        // and a 100 x 50 tile give 0.5. The translation uses the negated bounds origin.
        float scale = Math.max(tileSize.getWidth(), tileSize.getHeight()) / Math.max(shapeBounds.getWidth(), shapeBounds.getHeight());
        float translateX = -shapeBounds.getX();
        float translateY = -shapeBounds.getY();

        Matrix2 m = new Matrix2();
        m.scale(scale, scale);
        m.translate(translateX, translateY);
        return m;
    }

    private Bitmap renderTile(SizeI tileSize, GraphicsContext tilePaint, GraphicsPath tilePath) {
        // The whole tile rectangle is filled with a paint over the canonical path, so every tile
        // pixel gets its color from that paint.
        Bitmap tile = new Bitmap(tileSize.getWidth(), tileSize.getHeight(), 2498570);
        GraphicsCanvas canvas = GraphicsCanvas.forSurface(tile);
        canvas.getGraphics2D().setPaint(new GradientTilePaint(tilePaint, tilePath));
        canvas.getGraphics2D().fill(new Rectangle(0, 0, tileSize.getWidth(), tileSize.getHeight()));

        return tile;
    }

    private TextureBrush createTileDrawer(Bitmap tile, Matrix2 toWrappingTransform, Matrix2 ctm) {
        // The copy is reset before ctm is combined in, so the brush transform starts from the
        // reset state rather than from the wrapping scale.
        Matrix2 tilePatternTransform = toWrappingTransform.copy();
        tilePatternTransform.reset();
        tilePatternTransform.multiplyWith(ctm, 1);

        // The paint's spread mode goes to the brush along with the tile.
        TextureBrush tilingBrush = new TextureBrush(tile, paint.getSpreadMode());
        tilingBrush.setTransform10(tilePatternTransform);
        return tilingBrush;
    }
}
