/*
 * Defines the calls a player makes on its drawing target while records play. Shape, path, pen,
 * text, image and clip operations are abstract, so every target must supply them. beginRecords,
 * onRestore, drawRect, fillRect, beginDraw and endDraw default to doing nothing and are overridden
 * only where needed. MetafilePlayer calls beginRecords at the start of playback, onRestore when it
 * saves state, beginDraw when it restores it, and sends drawRect and fillRect rectangles already
 * mapped through the current transform.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.metafile;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.PointF;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.Color;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.Matrix;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.RenderOptions;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.TransformMode;

/*
 * Receives the drawing calls produced while metafile records are played.
 */
abstract class MetafileRecordHandler {

    void beginRecords() {
    }

    void onRestore() {
    }

    abstract void drawEllipse(RectangleF boundaries);

    abstract void drawChord(RectangleF ellipse, PointF diaStartPoint,
                                       PointF diaEndPoint);

    /**
     * Receives a rectangle in output coordinates, since the player transforms it before calling.
     */
    void drawRect(RectangleF point) {
    }

    void fillRect(RectangleF rect) {
    }

    abstract void drawPie(RectangleF ellipse, PointF diaStartPoint,
                                     PointF diaEndPoint);

    void beginDraw() {
    }

    void endDraw() {
    }

    abstract void beginPath();

    abstract void endPath();

    abstract void closeFigure();

    abstract void fillPath();

    abstract void strokePath();

    abstract void strokeAndFillPath();

    abstract void abortPath();

    abstract void setPenWidth(int penWidth);

    abstract void setColor(int argb);

    /**
     * Called before the player stores the same point as its current one.
     */
    abstract void moveTo(PointF point);

    abstract void drawArc(RectangleF rect,
                                   PointF startPoint, PointF endPoint);

    abstract void drawPolyline(PointF[] points);

    abstract void drawPolygon(PointF[] points);

    abstract void drawText(PointF point, String text);

    abstract void drawRectangle(RectangleF boundaries);

    abstract void drawExtText(PointF point, String text);

    abstract void setPixel(PointF point, Color argb);

    abstract void drawRasterImage(RectangleF src, RectangleF dst, Matrix transform, Color bkArgb,
                                int rasterOp, byte[] pixelData);

    abstract void drawImage(RectangleF src, RectangleF dst, byte[] pixelData);

    /**
     * The player passes the rectangle without applying its transform.
     */
    abstract void setClipRect(RectangleF rect);

    abstract void intersectClipRect(RectangleF rect);

    abstract void drawBeziers(PointF[] bezierPoints);

    abstract void drawPolyPolygon(PointF[][] figures);

    abstract void drawPolyPolyline(PointF[][] figures);

    abstract void drawCanvas(Canvas2 canvas, TransformMode transformMode, RenderOptions options);

    abstract void drawRoundRect(RectangleF rect, SizeF ellipseSize);

    /**
     * The player passes false when the current point is moved without drawing.
     */
    public abstract void setFigureStarted(boolean applyXys);
}
