/*
 * Declares the drawing operations a metafile rendering target must support, covering clipping,
 * filling and outlining shapes, text, images, state, transforms, and fill and map modes.
 * beginRendering, endRendering, setClip, resetClip, saveState and restoreState have empty bodies,
 * so a subclass overrides only those it needs. Every other operation is abstract and must be
 * implemented.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;

abstract class MetafileRenderer {
    void beginRendering() {
    }

    void endRendering() {
    }

    void setClip(RectangleF2 clipRect) {
    }

    void resetClip(RectangleF2 clipRect) {
    }

    /**
     * saveState and restoreState do nothing by default, while pushState and popState are abstract,
     * so a subclass must implement the latter pair and may also override the former.
     */
    void saveState() {
    }

    void restoreState() {
    }

    abstract void combineClip(RectangleF2 clipRect, FloatPoint position, FloatPoint size);
    abstract void intersectClip(RectangleF2 clipRect, FloatPoint position, FloatPoint size);
    abstract void fillRect(RectangleF2 rect);
    abstract void drawString(FloatPoint origin, String text);
    abstract void drawRect(RectangleF2 rect);
    abstract void drawRecordWithPen(MetafileRecord record, Pen pen, Brush background);
    abstract void selectObject(FloatPoint location);
    abstract void fillRectWithBrush(RectangleF2 clipRect, FloatPoint position, FloatPoint size);
    abstract void fillPath(FloatPoint[] corners);
    abstract void drawPath(FloatPoint[] corners);
    abstract void drawPolyline(FloatPoint[] corners);
    abstract void drawPolyPolygon(FloatPoint[][] corners);
    abstract void fillPolyPolygon(FloatPoint[][] corners);
    abstract void drawEllipse(RectangleF2 rect);
    abstract void drawImageSized(RectangleF2 rect, SizeF2 size);
    abstract void setBrushColor(FloatPoint location, Color2 color);
    abstract void drawBitmap(RectangleF2 clipRect, RectangleF2 bones, byte[] dibImage);
    abstract void drawFontText(FloatPoint bounds, String text);
    abstract void drawPie(RectangleF2 pieRect);
    abstract void drawImage(RectangleF2 clipRect, RectangleF2 size, Matrix2 position, Color2 transparentColor, int unit, byte[] interpretedData);
    abstract void flush();

    abstract void pushState();
    abstract void popState();
    abstract void resetTransform();
    abstract void applyTransform();

    abstract void finishFrame();

    abstract void closeFigure();
    abstract void setPolyFillMode(int value);

    abstract void setMapMode(int value);
    /**
     * This is the only public member, so code outside the package can switch anti-aliasing on any
     * renderer instance.
     */
    public abstract void setAntiAlias(boolean value);
}
