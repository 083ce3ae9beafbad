/*
 * Fills a canvas background in one of two ways. It looks for the first tile size that fits inside
 * the canvas, renders that tile into a bitmap and passes the encoded bytes to the owning
 * CanvasDrawer's drawImage at the origin. When no tile size fits, it instead strokes both
 * diagonals of the canvas in white with the difference composite, which inverts the pixels under
 * the lines. The inverter shares its canvas context and pen renderer with the CanvasDrawer that
 * creates it, so style changes it makes stay on that context afterwards.
 */
package com.belvovio.metadata.internal.c.a.i.internal.canvas;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Transform;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pen.PenRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.primitives.Bitmap2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.primitives.BitmapLayout;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.primitives.PointF2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ImageCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.surface.CanvasContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.surface.CanvasSurface;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.tiles.TileSize;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.tiles.TileSizeList;

/**
 * Utility class for doing background inversion on canvas surface.
 */
public class BackgroundInverter {
    private final CanvasSurface canvas;
    private final CanvasContext canvasContext;
    private final CanvasDrawer canvasDrawer;
    private final PenRenderer penRenderer;
    private final TileSizeList tileSizes;

    /**
     * Initializes an instance of the {@link BackgroundInverter} class.
     * 
     * @param canvas The canvas
     * @param canvasContext The canvas context
     * @param canvasDrawer The canvas drawer
     * @param penChanger The pen changer
     */
    public BackgroundInverter(CanvasSurface canvas, CanvasContext canvasContext, CanvasDrawer canvasDrawer, PenRenderer penChanger) {
        // All four collaborators are required, and each null check throws before any field is
        // assigned.
        if (canvas == null) {
            throw new ArgumentNullException2("canvas");
        }

        if (canvasContext == null) {
            throw new ArgumentNullException2("canvasContext");
        }

        if (canvasDrawer == null) {
            throw new ArgumentNullException2("canvasDrawer");
        }

        if (penChanger == null) {
            throw new ArgumentNullException2("penChanger");
        }

        this.canvas = canvas;
        this.canvasContext = canvasContext;
        this.canvasDrawer = canvasDrawer;
        this.penRenderer = penChanger;
        // Each inverter builds its own tile size list; the list is not taken from the caller.
        this.tileSizes = new TileSizeList();
    }

    /**
     * Paints the background with inversion.
     */
    public final void paintBackground() {
        // The tile path is used whenever any tile size fits. The diagonal inversion runs only when
        // the canvas is smaller than every listed tile size.
        if (!tryPaintTile()) {
            paintInvertedBackground();
        }
    }

    private static Transform createWhitePen() {
        Transform pen = new Transform(new Color2(255, 255, 255), 1);
        pen.setAlignment(2);
        return pen;
    }

    private boolean tryPaintTile() {
        for (TileSize tileSize : this.tileSizes.getTileSizes()) {
            // A size fits only if both dimensions do. For example, a 300x200 canvas accepts a
            // 256x128 tile but not a 256x256 one. The first fitting size in list order is used,
            // even if a later size would also fit.
            if (this.canvas.getWidth() >= tileSize.getWidth() && this.canvas.getHeight() >= tileSize.getHeight()) {
                paintTile(tileSize);
                return true;
            }
        }

        return false;
    }

    private void paintTile(TileSize tileSize) {
        Bitmap2 bitmap = renderTile(tileSize);
        byte[] imageBytes = ImageCodec.toBytes(bitmap);
        // The tile is drawn once at the origin at its own bitmap size, not stretched to the
        // canvas.
        PointF2 point = new PointF2(0, 0);
        this.canvasDrawer.drawImage(point, BitmapLayout.toSizeD(bitmap.getSize()), imageBytes);
    }

    private Bitmap2 renderTile(TileSize tileSize) {
        Bitmap2 bitmap = new Bitmap2(tileSize.getWidth(), tileSize.getHeight());
        this.tileSizes.drawTiles(bitmap, null, null);
        return bitmap;
    }

    private void paintInvertedBackground() {
        this.canvasContext.beginPath();

        // Both diagonals of the viewport
        this.canvasContext.moveTo(0, 0);
        this.canvasContext.lineTo(this.canvas.getWidth(), this.canvas.getHeight());
        this.canvasContext.moveTo(0, this.canvas.getHeight());
        this.canvasContext.lineTo(this.canvas.getWidth(), 0);
        this.canvasContext.closePath();

        // Stroke in white using difference composition
        this.penRenderer.renderPen(createWhitePen());
        // This is set after renderPen, so the pen setup runs first. The difference mode stays on
        // the context after this method returns, so later drawing on the same context also
        // composites this way unless something sets it again.
        this.canvasContext.setCompositeOperation("difference");
        this.canvasContext.stroke();
    }
}
