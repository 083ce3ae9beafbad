/*
 * Builds the PaintContext that fills a shape with a PaintState, choosing between painting directly
 * and painting through a small cached bitmap tile. createContext3 combines the device transform
 * with the paint state's matrix and prepares a device-space copy of the shape; the untransformed
 * shape stays in the field and is used again for mapping and tiling. Small regions named by the
 * tile hint, and shapes with few segments, go straight to a TilePaintContext. Otherwise
 * createTiledContext sizes a tile from the shape's bounds, renders the shape into it in tile space
 * with a TilePaint, and returns the context of a TileCanvas that maps the tile back through the
 * device matrix.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tile;

import com.belvovio.metadata.internal.imaging.raster2.render.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.drawing.BitmapLayout;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.drawing.Graphics;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.drawing.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.drawing.RectangleD;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.drawing.TileCanvas;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.Matrix3;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.PaintState;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.PathData;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.hints.HintKeys;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.geometry.GeometryUtil;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class TileContextFactory {
    private PaintState paintState;
    private PathData shape;

    public TileContextFactory(PaintState paintState, PathData shape) {
        this.paintState = paintState;
        this.shape = shape;
    }

    /**
     * hints must be non-null, since containsKey is called on it. The matrix is built from a copy
     * of xform, and the paint state's matrix is concatenated onto it.
     */
    public PaintContext createContext3(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                AffineTransform xform, RenderingHints hints) {
        // preparing space
        Matrix3 matrix = Matrix3.fromAffine(new AffineTransform(xform));
        matrix.concatenate(paintState.getMatrix());

        // tmpShape is the transformed, rounded and flattened copy; this.shape is left as it was
        // and both are passed on.
        PathData tmpShape = ShapeTransformer.prepareShape(this.shape, matrix);
        if (hints.containsKey(HintKeys.TILE_HINT)) {
            Rectangle bounds = ((Graphics) hints.get(HintKeys.TILE_HINT))
                    .getRegion().getBounds().intersection(deviceBounds);
            // 1.048576E06 is 1024 × 1024, so a hinted region up to 1024×1024 device pixels is
            // painted directly; larger hinted regions fall through to the segment test below.
            if (bounds.getWidth() * bounds.getHeight() <= 1.048576E06) {
                // no caching for small areas
                return new TilePaintContext(paintState, this.shape, matrix, tmpShape);
            }
        }

        int segments = tmpShape.getSegments().length;
        // The limit is more than 257 segments in the flattened device-space shape.
        if (segments > 256+1) // many segments are painted through a cached tile
            return createTiledContext(cm, deviceBounds, userBounds, hints, matrix, tmpShape);
        else{
            // few segments are painted directly
            return new TilePaintContext(paintState, this.shape, matrix, tmpShape);
        }
    }

    /**
     * Works in two spaces: clip is in shape space and tmpClip in device space. The tile matrix
     * maps shape space onto the tile, and the device matrix is handed to the canvas afterwards.
     * This is why createContext receives an identity AffineTransform.
     */
    private PaintContext createTiledContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                            RenderingHints hints, Matrix3 matrix, PathData tmpShape) {
        PointF2 offset = this.paintState.getOffset();

        // bounds of the untransformed shape, extended to the offset
        RectangleD clip = clipBounds(this.shape, offset);
        // bounds of the transformed shape
        RectangleD tmpClip = clipBounds(tmpShape,
                GeometryUtil.transform(this.paintState.getOffset(), matrix));
        BitmapLayout tileSize = computeTileSize(clip, tmpClip, matrix);
        Matrix3 tileMatrix = computeTileTransform(clip, tileSize);

        PathData tileShape = ShapeTransformer.prepareShape(this.shape, tileMatrix);
        PointF2 tileOffset = GeometryUtil.transform(offset, tileMatrix);
        // setMatrix and setOffset are called on the clone rather than on this.paintState. The
        // identity matrix and tile-space offset let the TilePaint draw tileShape without any
        // further transform.
        PaintState tilePaintState = (PaintState) this.paintState.deepClone();
        tilePaintState.setMatrix(new Matrix3());
        tilePaintState.setOffset(tileOffset);
        Bitmap tmpImage = renderTile(tileSize, tilePaintState, tileShape);
        TileCanvas tileGraphics = createTileContext(tmpImage, tileMatrix, matrix);
        return tileGraphics.createContext(cm, deviceBounds, userBounds,
                new AffineTransform(), hints);
    }

    /**
     * Returns the shape's float bounding box. Only in mode 4 is it widened toward the offset
     * point. For example, bounds starting at x=10 with width 20 and an offset x of 5 become x=5
     * with width 25.
     */
    private RectangleD clipBounds(PathData shape, PointF2 offset) {
        Rectangle2D path = shape.getBounds2D();
        RectangleD clip = new RectangleD(
                (float) path.getX(),
                (float) path.getY(),
                (float) path.getWidth(),
                (float) path.getHeight()
        );

        if (this.paintState.getMode() != 4) {
            return clip;
        }

        if (offset.getX() < clip.getMinX()) {
            float delta = clip.getX() - offset.getX();
            clip.setX(offset.getX());
            clip.setWidth(clip.getWidth() + delta);
        } else if (offset.getX() > clip.getMaxX()) {
            float delta = offset.getX() - clip.getX();
            clip.setWidth(clip.getWidth() + delta);
        }

        if (offset.getY() < clip.getMinY()) {
            float delta = clip.getY() - offset.getY();
            clip.setY(offset.getY());
            clip.setHeight(clip.getHeight() + delta);
        } else if (offset.getY() > clip.getMaxY()) {
            float delta = offset.getY() - clip.getY();
            clip.setHeight(clip.getHeight() + delta);
        }

        return clip;
    }

    /**
     * Starts from 256×256 and shrinks one side to the clip's aspect ratio. A 400×100 clip gives a
     * factor of 4 and a 256×64 tile.
     */
    private BitmapLayout computeTileSize(RectangleD clip, RectangleD tmpClip, Matrix3 matrix) {
        double tileWidth = 256.0;
        double tileHeight = 256.0;

        double clipFactor = clip.getWidth() / clip.getHeight();
        if (clipFactor > 1) {
            tileHeight /= clipFactor;
        } else {
            tileWidth *= clipFactor;
        }

        double tileSquare = tileWidth * tileHeight;
        double squareInParallelogram = 0;

        // Without shear, the device area is the transformed bounds' area. With shear, three
        // transformed corners of clip give two edge lengths whose product is used instead.
        if (matrix.toAffine().getShearX() == 0 && matrix.toAffine().getShearY() == 0) {
            squareInParallelogram = tmpClip.getWidth() * tmpClip.getHeight();
        } else {
            PointF2 point = GeometryUtil.transform(new PointF2(clip.getMinX(), clip.getMinY()), matrix);
            PointF2 point2 = GeometryUtil.transform(new PointF2(clip.getMaxX(), clip.getMinY()), matrix);
            PointF2 point3 = GeometryUtil.transform(new PointF2(clip.getMinX(), clip.getMaxY()), matrix);

            double width = GeometryUtil.edgeLength(point, point2);
            double height = GeometryUtil.edgeLength(point, point3);
            squareInParallelogram = width * height;
        }

        // the tile is never larger than the area the shape covers on the device
        if (tileSquare > squareInParallelogram) {
            double coef = tileSquare / squareInParallelogram;
            tileWidth /= Math.sqrt(coef);
            tileHeight /= Math.sqrt(coef);
        }

        return new BitmapLayout(
                Math.max(1, (int) Math.round(tileWidth)),
                Math.max(1, (int) Math.round(tileHeight))
        );
    }

    /**
     * Scales uniformly by the longer tile side over the longer clip side, together with a
     * translation by minus the clip origin. A 400×100 clip and a 256×64 tile give scale 0.64.
     */
    private Matrix3 computeTileTransform(RectangleD clip, BitmapLayout tileSize) {
        float scale = Math.max(tileSize.getWidth(), tileSize.getHeight()) /
                Math.max(clip.getWidth(), clip.getHeight());
        float dx = -clip.getX();
        float dy = -clip.getY();

        Matrix3 matrix = new Matrix3();
        matrix.scale(scale, scale);
        matrix.translate(dx, dy);
        return matrix;
    }

    /**
     * Filling the whole tile rectangle with TilePaint colors every tile pixel through a
     * TilePaintContext over the tile-space shape.
     */
    private Bitmap renderTile(BitmapLayout tileSize, PaintState tilePaintState, PathData tmpShape) {
        final Bitmap image = new Bitmap(tileSize.getWidth(), tileSize.getHeight(), 2498570);
        Graphics g2 = Graphics.create(image);
        g2.getCanvas().setPaint(new TilePaint(tilePaintState, tmpShape));
        g2.getCanvas().fill(new java.awt.Rectangle(0, 0, tileSize.getWidth(), tileSize.getHeight()));
        return image;
    }

    /**
     * The canvas gets the rendered bitmap, this paint state's mode, and a matrix derived from
     * tileMatrix with the device matrix appended. tileMatrix itself is not passed in.
     */
    private TileCanvas createTileContext(Bitmap tmpImage, Matrix3 tileMatrix, Matrix3 matrix) {
        Matrix3 newMatrix = tileMatrix.copy();
        newMatrix.reset();
        newMatrix.append(matrix, 1);
        TileCanvas context = new TileCanvas(tmpImage, this.paintState.getMode());
        context.setMatrix(newMatrix);
        return context;
    }
}
