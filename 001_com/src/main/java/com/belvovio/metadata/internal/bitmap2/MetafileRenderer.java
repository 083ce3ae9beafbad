package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.ported.core.system.Color2;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.drawing.ArcRadii;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.drawing.Point2;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.drawing.RectF;

/**
 * Abstract sink that MetafileRecordReader calls with decoded text, colours, geometry and image
 * bytes; subclasses supply the drawing. It shares the render context with the reader and reaches
 * the state, helper and current point through it, so changes a subclass makes there are seen by
 * the reader as well. When a subclass sets finished, the reader resets the context position and
 * window origin to the helper's default at the start of its next run.
 */
public abstract class MetafileRenderer {

    private final RenderContext context;
    /**
     * Read through isFinished by the reader at the start of each run.
     */
    protected boolean finished = false;

    public MetafileRenderer(RenderContext context) {
        this.context = context;
    }

    /**
     * Called once per run after the data stream is set up and before any record is dispatched; the
     * default does nothing.
     */
    public void onStart(Point2 origin, ArcRadii size) throws Exception {

    }

    public abstract void drawText(Point2 point, String text) throws Exception;
    public abstract void setTextColor(Point2 point, Color2 color) throws Exception;
    public abstract void setPosition(Point2 point) throws Exception;
    public abstract void setClipRegion(RectF rectF) throws Exception;
    public abstract void drawImage(RectF rectF) throws Exception;
    public abstract void drawPolygon(Point2[] points) throws Exception;
    public abstract void drawPolyline(Point2[] points) throws Exception;
    public abstract void drawPolyPolygon(Point2[][] points) throws Exception;
    public abstract void drawArc(RectF bounds, Point2 startPoint, Point2 endPoint) throws Exception;
    public abstract void fillRegion(RectF rectF) throws Exception;
    public abstract void drawRectangle(RectF rect, Point2 width, Point2 heigth) throws Exception;
    public abstract void fillRectangle(RectF rectF, Point2 point1, Point2 point2) throws Exception;
    public abstract void drawEllipse(RectF rectF, ArcRadii size) throws Exception;
    /**
     * The reader passes its destination rectangle as the first argument and the source or crop
     * rectangle as the second.
     */
    public abstract void drawBitmap(RectF source, RectF destination, byte[]bitmapData) throws Exception;

    protected void setCurrentPoint(Point2 point) {
        context.setCurrentPoint(point);
    }

    public Border getState() {
        return context.getState();
    }

    protected RenderHelper getFontInfo() {
        return context.getHelper();
    }

    protected Point2 getCurrentPoint() {
        return context.getCurrentPoint();
    }

    public boolean isFinished() {
        return finished;
    }
}
