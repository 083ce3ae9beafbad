/*
 * Renders a path gradient once into a small bitmap tile and turns it into a TextureBrush. render
 * builds a clip shape, sizes the tile to the shape's device coverage, and moves the path and
 * center point into tile coordinates. It then fills the tile through TilePaint, which samples with
 * TilePaintContext, and cuts the result to the clip with an alpha mask. Finally it gives the brush
 * a transform from tile pixels back to device space. The combined device transform built in the
 * constructor drives tile sizing, flattening tolerance and that final brush transform.
 */
package com.belvovio.metadata.internal.core.graphics.render.internal.pathgradient;

import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.GeometryUtils;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.core.graphics.render.internal.paths.PathGeometry;
import com.belvovio.metadata.internal.core.graphics.render.internal.regions.ClipRegions;
import com.belvovio.metadata.internal.core.render.imaging.internal.stroke.ShapeRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.List;

public class ShapePaint {
    private final RenderContext source;
    private final Matrix transform;
    private final ShapeRenderer maskFactory;
    private final RenderingHints renderHints;

    /**
     * The stored transform is a copy of the caller's affine combined with the source's own
     * transform, giving the full mapping from path coordinates to device space.
     */
    ShapePaint(RenderContext source, ShapeRenderer maskFactory, AffineTransform affine, RenderingHints hints) {
        this.source = source;
        this.maskFactory = maskFactory;
        this.transform = Matrix.fromAffineTransform(new AffineTransform(affine));
        this.transform.multiply(source.getTransform());
        this.renderHints = hints;
    }

    public TextureBrush render() {
        GraphicsPath path = source.getPath();
        PointF anchor = source.getCenterPoint();

        Shape clip = clipShape(path);
        Rectangle2D bounds2D = clip.getBounds2D();
        // The aspect ratio comes from the untransformed clip bounds, while the covered area comes
        // from those bounds after the device transform.
        ImageSize imageSize = computeTileSize(bounds2D, getShapeBounds(clip), transform);
        Matrix tileTransform = createTileTransform(bounds2D, imageSize);
        GraphicsPath tilePath = ShapeTransforms.prepareShape(path, tileTransform);
        PointF tileAnchor = GeometryUtils.transformPoint(anchor, tileTransform);
        // The path, center point and clip shape all move into the same tile coordinates, so the
        // gradient and its mask line up pixel for pixel.
        Shape maskShape = PathGeometry.transformPath(tileTransform, clip);

        // The tile source gets an identity transform and the moved center because tilePath and
        // tileAnchor are already in tile coordinates. These changes go on the clone, not on
        // source.
        RenderContext tileSource = (RenderContext) source.deepClone();
        tileSource.setTransform(new Matrix());
        tileSource.setCenterPoint(tileAnchor);

        Bitmap bitmap = paintTile(imageSize, tileSource, tilePath, renderHints);
        // The mask is drawn only after the tile is painted and is then applied to it, so pixels
        // outside the clip shape lose their alpha.
        applyMask(bitmap, drawMask(imageSize, maskShape, renderHints));
        return transformImage(bitmap, tileTransform, transform);
    }

    private Shape clipShape(GraphicsPath path) {
        Shape clip = buildClipPath();
        // For every wrap mode other than 4, the clip is cut to the path's bounding box. Wrap mode
        // 4 keeps the clip whole.
        if (source.getWrapMode() != 4) {
            Rectangle2D bounds2D = path.getBounds2D();
            Area area = new Area(clip);
            area.intersect(new Area(bounds2D));
            return area;
        }
        return clip;
    }

    private Rectangle2D getShapeBounds(Shape shape) {
        return PathGeometry.transformPath(transform, shape).getBounds2D();
    }

    private void applyMask(Bitmap target, Bitmap mask) {
        Canvas canvas = Canvas.fromImage(target);
        try {
            // DstIn keeps the tile's colors and scales their alpha by the mask's alpha. The canvas
            // is disposed in finally even if drawing throws.
            canvas.getNativeGraphics().setComposite(AlphaComposite.DstIn);
            canvas.getNativeGraphics().drawImage(mask.getBufferedImage(), 0, 0, null);
        } finally {
            canvas.dispose();
        }
    }

    // Fits a tile of at most 256x256 to the aspect ratio of the bounds and shrinks it
    // when the shape covers fewer device pixels than that.
    private ImageSize computeTileSize(Rectangle2D bounds, Rectangle2D shapeBounds, Matrix matrix) {
        double tileWidth = 256.0;
        double tileHeight = 256.0;
        // Example: bounds of 400x100 give an aspect of 4, so the tile starts at 256x64 (area
        // 16384). Bounds of 100x400 give 64x256.
        double aspect = bounds.getWidth() / bounds.getHeight();
        if (aspect > 1.0) {
            tileHeight /= aspect;
        } else {
            tileWidth *= aspect;
        }
        double targetArea = tileWidth * tileHeight;

        double baseArea = 0.0;
        double sourceArea;
        // Without shear, the device bounding box gives the covered area. With shear, three
        // transformed corners of the bounds give two side lengths, and their product stands in for
        // the area.
        if (matrix.getAffineTransform().getShearX() == 0.0 && matrix.getAffineTransform().getShearY() == 0.0) {
            sourceArea = shapeBounds.getWidth() * shapeBounds.getHeight();
        } else {
            PointF corner1 = GeometryUtils.transformPoint(new PointF((float) bounds.getMinX(), (float) bounds.getMaxY()), matrix);
            PointF corner2 = GeometryUtils.transformPoint(new PointF((float) bounds.getMaxX(), (float) bounds.getMaxY()), matrix);
            PointF corner3 = GeometryUtils.transformPoint(new PointF((float) bounds.getMinX(), (float) bounds.getMinY()), matrix);
            sourceArea = GeometryUtils.distanceBetween(corner1, corner2) * GeometryUtils.distanceBetween(corner1, corner3);
        }

        // A tile is only shrunk here. With a target of 16384 and a 5000-pixel shape, the scale is
        // 3.2768, each side is divided by about 1.81, and 256x64 becomes 141x35.
        if (targetArea > sourceArea) {
            double scale = targetArea / sourceArea;
            tileWidth /= Math.sqrt(scale);
            tileHeight /= Math.sqrt(scale);
        }
        // Each side is rounded and held at 1 or more, so a tiny shape still yields at least a 1x1
        // bitmap.
        return new ImageSize(Math.max(1, (int) Math.round(tileWidth)), Math.max(1, (int) Math.round(tileHeight)));
    }

    private Matrix createTileTransform(Rectangle2D bounds, ImageSize size) {
        // One uniform scale (the tile's longer side over the bounds' longer side) keeps the
        // gradient undistorted. For 400x100 bounds and a 256x64 tile it is 0.64, paired with an
        // offset of minus the bounds' origin.
        double scale = Math.max(size.getWidth(), size.getHeight()) / Math.max(bounds.getWidth(), bounds.getHeight());
        double offsetX = -bounds.getX();
        double offsetY = -bounds.getY();
        Matrix matrix = new Matrix();
        matrix.scale((float) scale, (float) scale);
        matrix.translate((float) offsetX, (float) offsetY);
        return matrix;
    }

    private Bitmap paintTile(ImageSize size, RenderContext tileSource, GraphicsPath tilePath, RenderingHints hints) {
        Bitmap bitmap = new Bitmap(size.getWidth(), size.getHeight(), 2498570);
        Canvas canvas = Canvas.fromImage(bitmap);
        // Filling the whole tile rectangle makes Java2D ask TilePaint for a context, so every tile
        // pixel is sampled from the gradient.
        canvas.getNativeGraphics().setPaint(new TilePaint(tileSource, tilePath));
        canvas.getNativeGraphics().fill(new Rectangle(0, 0, size.getWidth(), size.getHeight()));
        return bitmap;
    }

    private Bitmap drawMask(ImageSize size, Shape shape, RenderingHints hints) {
        Bitmap bitmap = new Bitmap(size.getWidth(), size.getHeight(), 2498570);
        Canvas canvas = Canvas.fromImage(bitmap);
        // The caller's hints, such as antialiasing, apply to the mask edge. Only the alpha of the
        // opaque black fill matters to the DstIn step.
        canvas.getNativeGraphics().setRenderingHints(hints);
        canvas.getNativeGraphics().setPaint(new Color(0, 0, 0, 255));
        // The shape passes through the renderer taken from the hints, or built from the canvas,
        // before it is filled.
        Shape maskShape = maskFactory.transformShape(null, shape);
        canvas.getNativeGraphics().fill(maskShape);
        return bitmap;
    }

    private TextureBrush transformImage(Bitmap bitmap, Matrix tileTransform, Matrix viewTransform) {
        // Inverting a clone leaves the tile transform itself intact. Combined with the device
        // transform, the result maps tile pixels back through path coordinates into device space.
        Matrix matrix = tileTransform.cloneMatrix();
        matrix.invert();
        matrix.multiplyOrdered(viewTransform, 1);
        // The brush repeats the tile using the source's own wrap mode.
        TextureBrush brush = new TextureBrush(bitmap, source.getWrapMode());
        brush.setTransform(matrix);
        return brush;
    }

    private float getSamplingTolerance() {
        // The tolerance is 0.25 divided by the larger scale, so a scale of 4 gives 0.0625. A zero
        // or negative scale falls back to 1, giving 0.25.
        float scale = (float) Math.max(transform.getAffineTransform().getScaleX(), transform.getAffineTransform().getScaleY());
        if (scale <= 0.0f) {
            scale = 1.0f;
        }
        return 0.25f / scale;
    }

    private Shape buildClipPath() {
        GraphicsPath path = source.getPath();
        PointF anchor = source.getCenterPoint().clonePoint();
        boolean tiled = needsTiling(path, anchor);
        // The path is flattened without a transform, using a tolerance tightened for the device
        // scale.
        GraphicsPath clipPath = ShapeTransforms.transformShape(path, null, getSamplingTolerance());
        if (tiled) {
            // A path that needs tiling is split into pieces around the anchor, and the pieces are
            // unioned back into one Area.
            List<Shape> list = ClipRegions.splitByPoint(clipPath, anchor);
            Area area = new Area();
            for (Shape shape : list) {
                area.add(new Area(shape));
            }
            return area;
        }
        return clipPath;
    }

    private boolean needsTiling(GraphicsPath path, PointF anchor) {
        // An anchor outside the path means tiling is needed.
        if (!path.contains(anchor.getX(), anchor.getY())) {
            return true;
        }
        // The regions around an anchor inside the path are XORed with the path. If they cover it
        // exactly, the result is empty and no tiling is needed; any leftover area means it is.
        Area area = new Area(path.getPathData());
        for (Shape shape : ClipRegions.regionsAround(path, anchor)) {
            area.exclusiveOr(new Area(shape));
        }
        if (!isEmptyArea(area)) {
            return true;
        }
        return false;
    }

    private boolean isEmptyArea(Area area) {
        double epsilon = 1e-05;
        Rectangle2D bounds2D = area.getBounds2D();
        // An area whose bounds are narrower or shorter than 1e-05 counts as empty, so slivers left
        // by the XOR are ignored.
        return area.isEmpty() || bounds2D.getWidth() < 1e-05 || bounds2D.getHeight() < 1e-05;
    }

    /**
     * Lets Graphics2D fill the tile through TilePaintContext. It ignores the device bounds and
     * transform and passes an identity matrix, because the tile path is already in bitmap pixels.
     */
    private static class TilePaint implements Paint {
        private RenderContext source;
        private GraphicsPath clip;

        TilePaint(RenderContext source, GraphicsPath clip) {
            this.source = source;
            this.clip = clip;
        }

        @Override
        public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
            return new TilePaintContext(source, new Matrix(), clip);
        }

        @Override
        public int getTransparency() {
            // 3 is Transparency.TRANSLUCENT, since sampled colors can have any alpha.
            return 3;
        }
    }
}
