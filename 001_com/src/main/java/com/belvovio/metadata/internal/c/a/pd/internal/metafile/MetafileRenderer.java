/*
 * Declares the drawing backend that metafile playback calls into. Methods with empty bodies, such
 * as the save, clip, restore and frame hooks, do nothing by default, so a backend overrides only
 * the ones it needs. Every abstract method must be implemented. Because most members are
 * package-private, a concrete backend has to live in this package to override them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;

public abstract class MetafileRenderer {
    void save() {
    }

    void clipRect(RectangleF2 rect) {
    }

    void intersectClip(RectangleF2 rect) {
    }

    void restore() {
    }

    abstract void drawArc(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint);

    abstract void drawChord(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint);

    abstract void drawEllipse(RectangleF2 rect);

    abstract void drawText(PointF2 origin, String text);

    abstract void fillEllipse(RectangleF2 rect);

    /**
     * The player passes either a pen with a null brush or a brush with a null pen, so
     * implementations must accept either argument being null.
     */
    abstract void fillRegion(RegionObject region, Pen pen, Brush2 brush);

    abstract void moveTo(PointF2 point);

    abstract void drawPie(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint);

    abstract void drawPolyline(PointF2[] points);

    abstract void drawPolyPolygons(PointF2[][] pointGrid);

    abstract void drawPolygon(PointF2[] points);

    abstract void drawBezier(PointF2[] pts);

    abstract void fillPolyPolygons(PointF2[][] pointGrid);

    abstract void fillRectangle(RectangleF2 rect);

    /**
     * Receives the size that record 0x061c stores before its rectangle.
     */
    abstract void drawImageSize(RectangleF2 rect, SizeF2 size);

    abstract void setTextColor(PointF2 origin, DrColor color);

    /**
     * data holds the bytes that follow the bitmap record's header, unparsed.
     */
    abstract void drawBitmap(RectangleF2 destRect, RectangleF2 srcRect, byte[] data);

    abstract void drawTextAt(PointF2 origin, String text);

    abstract void drawRoundRect(RectangleF2 rect);

    abstract void drawImageEx(RectangleF2 imageBounds, RectangleF2 clipBounds, Matrix2 originalMatrix, DrColor key, int mode, byte[] data);

    abstract void beginPath();

    abstract void endPath();

    abstract void closePath();

    abstract void strokePath();

    abstract void fillPath();

    abstract void selectClipPath();

    abstract void flushPath();

    abstract void setPolyFillMode(int value);

    abstract void setMapMode(int value);

    void beginFrame() {
    }

    void endFrame() {
    }

    public abstract void setAntiAlias(boolean value);


}
