/*
 * Defines the drawing target that MetafilePlayer drives, where each replayed operation becomes a
 * call on a subclass. The document, clip and path hooks do nothing by default, so a subclass
 * overrides only those it needs. Every drawing, path and mode operation is abstract and must be
 * implemented. The player calls beginDocument at the start of play, except for type 1. It passes
 * rectangles to beginClip and endClip already mapped through its current transform.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.Transform;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.RectangleD;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.SizeD;

abstract class MetafileRenderer {
    void beginDocument() {
    }

    void endDocument() {
    }

    void beginClip(RectangleD rect) {
    }

    void endClip(RectangleD rect) {
    }

    void beginPath() {
    }

    void endPath() {
    }

    abstract void drawArc(RectangleD bounds, PointF2 p2, PointF2 p3);

    abstract void drawPie(RectangleD bounds, PointF2 p2, PointF2 p3);

    abstract void closeFigure(RectangleD rect);

    abstract void drawString(PointF2 point, String text);

    abstract void drawRoundRect(RectangleD rect);

    abstract void drawImage(Canvas2 canvas, Transform transform, Brush brush);

    /**
     * MetafilePlayer.moveAndLine passes the point as received, then records it as the current
     * point.
     */
    abstract void moveTo(PointF2 point);

    abstract void drawEllipse(RectangleD bounds, PointF2 p2, PointF2 p3);

    abstract void drawPolyline(PointF2[] points);

    abstract void drawPolygon(PointF2[] points);

    abstract void drawPolyBezier(PointF2[] points);

    abstract void drawPolyPolygon(PointF2[][] points);

    abstract void drawPolyPolyline(PointF2[][] points);

    /**
     * Reached from fillPathRect with a rectangle that has not gone through the player's transform.
     */
    abstract void fillEllipse(RectangleD rect);

    abstract void drawText(RectangleD rect, SizeD size);

    abstract void drawPixel(PointF2 point, Color2 color);

    abstract void drawBitmap(RectangleD rect, RectangleD clip, byte[] data);

    abstract void drawTextAt(PointF2 point, String text);

    abstract void fillPolygon(RectangleD rect);

    abstract void drawDibBits(RectangleD bounds, RectangleD clip, Matrix matrix, Color2 color, int mode, byte[] data);

    abstract void strokePath();

    abstract void fillPath();

    abstract void closeFigure2();

    abstract void beginFigure();

    abstract void strokeAndFillPath();

    abstract void flattenPath();

    abstract void widenPath();

    abstract void setPolyFillMode(int mode);

    abstract void setRop2(int rop);

    /**
     * Public, unlike the other members; strokeLine calls it with false after recording the current
     * point.
     */
    public abstract void setStrokeEnabled(boolean b);
}
