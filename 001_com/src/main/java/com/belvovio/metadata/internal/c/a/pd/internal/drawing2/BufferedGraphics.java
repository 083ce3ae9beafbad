/*
 * Draws through the WmfGraphics base class, but in every method it overrides the base class never
 * receives the image the caller passed in. Each point, rectangle, gradient, pie, polygon, shape,
 * ellipse and clear operation first hands the image to createBuffer, which copies it into a new
 * bitmap of equal size. It then calls the same base method with that copy and the other arguments
 * unchanged. No buffer is kept between calls, so two calls on the same image each start from a
 * fresh copy of it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.imaging2.MetafileImage;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;

/**
 * The constructor forwards the metafile image unchanged; this class adds no state of its own.
 */
class BufferedGraphics extends WmfGraphics {
    public BufferedGraphics(MetafileImage image) {
        super(image);
    }

    @Override
    public void drawPoint(ImageBase image, Point2 pt) {
        // createBuffer runs before the base call, so the copy already holds what the caller's
        // image held when the point is drawn onto it.
        super.drawPoint(createBuffer(image), pt);
    }

    @Override
    public void drawMatrixPoint(ImageBase image, PointF2 pt) {
        super.drawMatrixPoint(createBuffer(image), pt);
    }

    @Override
    public void drawPoints(ImageBase image, Point2[] points) {
        super.drawPoints(createBuffer(image), points);
    }

    @Override
    public void drawMatrixPoints(ImageBase image, PointF2[] points) {
        super.drawMatrixPoints(createBuffer(image), points);
    }

    @Override
    public void drawRectangleTarget(ImageBase image, Rectangle2 rect) {
        super.drawRectangleTarget(createBuffer(image), rect);
    }

    @Override
    public void drawRectangleFTarget(ImageBase image, RectangleF2 rect) {
        super.drawRectangleFTarget(createBuffer(image), rect);
    }

    @Override
    public void drawPointInt(ImageBase image, int x, int y) {
        super.drawPointInt(createBuffer(image), x, y);
    }

    @Override
    public void drawPointFloat(ImageBase image, float x, float y) {
        super.drawPointFloat(createBuffer(image), x, y);
    }

    @Override
    public void drawGradientRect(ImageBase image, Rectangle2 colour, Rectangle2 rect, int mode) {
        // Only the image argument is swapped; colour, rect and mode go to the base method exactly
        // as received, with no conversion.
        super.drawGradientRect(createBuffer(image), colour, rect, mode);
    }

    @Override
    public void drawGradientRectF(ImageBase image, RectangleF2 colour, RectangleF2 rect, int mode) {
        super.drawGradientRectF(createBuffer(image), colour, rect, mode);
    }

    @Override
    public void drawPolygonGradient(ImageBase image, Point2[] vertices, Rectangle2 triangles, int degrees) {
        super.drawPolygonGradient(createBuffer(image), vertices, triangles, degrees);
    }

    @Override
    public void drawPolygonGradientF(ImageBase image, PointF2[] vertices, RectangleF2 triangles, int shape) {
        super.drawPolygonGradientF(createBuffer(image), vertices, triangles, shape);
    }

    @Override
    public void drawPolygonGradientOptions(ImageBase image, Point2[] vertices, Rectangle2 triangles, int shape, RenderHints hints) {
        super.drawPolygonGradientOptions(createBuffer(image), vertices, triangles, shape, hints);
    }

    @Override
    public void drawPolygonGradientFOptions(ImageBase image, PointF2[] vertices, RectangleF2 triangles, int shape, RenderHints hints) {
        super.drawPolygonGradientFOptions(createBuffer(image), vertices, triangles, shape, hints);
    }

    @Override
    public void fillRect(ImageBase image, int width, int height, int x, int y) {
        // Argument order is kept as the base method declares it, with width and height before x
        // and y, so callers must pass them in that order.
        super.fillRect(createBuffer(image), width, height, x, y);
    }

    @Override
    public void fillRectF(ImageBase image, float width, float height, float degrees, float size) {
        // The float overload forwards its four floats in the same positions; none are rounded or
        // converted here.
        super.fillRectF(createBuffer(image), width, height, degrees, size);
    }

    @Override
    public void fillRectWithBrush(ImageBase image, int width, int height, Rectangle2 brush, int x) {
        super.fillRectWithBrush(createBuffer(image), width, height, brush, x);
    }

    @Override
    public void fillRectFWithBrush(ImageBase image, float width, float height, RectangleF2 brush, int x) {
        super.fillRectFWithBrush(createBuffer(image), width, height, brush, x);
    }

    @Override
    public void fillPie(ImageBase image, Rectangle2 rect, int i, int j, int count, int n, int points) {
        super.fillPie(createBuffer(image), rect, i, j, count, n, points);
    }

    @Override
    public void fillPieF(ImageBase image, Rectangle2 rect, float i, float j, float count, float n, int points) {
        super.fillPieF(createBuffer(image), rect, i, j, count, n, points);
    }

    @Override
    public void fillPieOptions(ImageBase image, Rectangle2 rect, int i, int j, int count, int n, int points, RenderHints hints) {
        super.fillPieOptions(createBuffer(image), rect, i, j, count, n, points, hints);
    }

    @Override
    public void fillPieFOptions(ImageBase image, Rectangle2 rect, float i, float j, float count, float n, int points, RenderHints hints) {
        super.fillPieFOptions(createBuffer(image), rect, i, j, count, n, points, hints);
    }

    @Override
    public void fillPolygonBrush(ImageBase image, Point2[] vertices, Rectangle2 rect, int i, RenderHints hints, GraphicsContext.PendingOperation operation) {
        // The pending operation is handed on without being read or changed here.
        super.fillPolygonBrush(createBuffer(image), vertices, rect, i, hints, operation);
    }

    @Override
    public void fillPolygonBrushF(ImageBase image, PointF2[] vertices, RectangleF2 rect, int i, RenderHints hints, GraphicsContext.PendingOperation operation) {
        super.fillPolygonBrushF(createBuffer(image), vertices, rect, i, hints, operation);
    }

    @Override
    public void fillPolygonBrushLayer(ImageBase image, Point2[] vertices, Rectangle2 rect, int i, RenderHints hints, GraphicsContext.PendingOperation operation, int angle) {
        super.fillPolygonBrushLayer(createBuffer(image), vertices, rect, i, hints, operation, angle);
    }

    @Override
    public void fillPolygonBrushFLayer(ImageBase image, PointF2[] vertices, RectangleF2 rect, int i, RenderHints hints, GraphicsContext.PendingOperation operation, int angle) {
        super.fillPolygonBrushFLayer(createBuffer(image), vertices, rect, i, hints, operation, angle);
    }

    @Override
    public void fillShapeBrush(ImageBase image, Rectangle2 colour, int angle, int rect, int pos, int i, int baseBounds, RenderHints hints, GraphicsContext.PendingOperation operation) {
        super.fillShapeBrush(createBuffer(image), colour, angle, rect, pos, i, baseBounds, hints, operation);
    }

    @Override
    public void fillShapeBrushF(ImageBase image, Rectangle2 colour, float angle, float rect, float pos, float i, int boundsi, RenderHints hints, GraphicsContext.PendingOperation baseBounds) {
        super.fillShapeBrushF(createBuffer(image), colour, angle, rect, pos, i, boundsi, hints, baseBounds);
    }

    @Override
    public void fillShapeBrushTask(ImageBase image, Rectangle2 colour, int angle, int rect, int pos, int i, int baseBounds, RenderHints hints, GraphicsContext.PendingOperation operation, Int64Value id) {
        // The Int64Value id is forwarded by reference along with the copy; this class neither
        // reads nor sets it.
        super.fillShapeBrushTask(createBuffer(image), colour, angle, rect, pos, i, baseBounds, hints, operation, id);
    }

    @Override
    public void fillShapeBrushFTask(ImageBase image, Rectangle2 colour, float angle, float rect, float pos, float i, int boundsi, RenderHints hints, GraphicsContext.PendingOperation baseBounds, Int64Value id) {
        super.fillShapeBrushFTask(createBuffer(image), colour, angle, rect, pos, i, boundsi, hints, baseBounds, id);
    }

    @Override
    public void fillPoint(ImageBase image, Point2 point) {
        super.fillPoint(createBuffer(image), point);
    }

    @Override
    public void fillRectangleTarget(ImageBase image, Rectangle2 rect) {
        super.fillRectangleTarget(createBuffer(image), rect);
    }

    @Override
    public void fillPointInt(ImageBase image, int x, int y) {
        super.fillPointInt(createBuffer(image), x, y);
    }

    @Override
    public void fillEllipse(ImageBase image, int x, int y, int colour, int min) {
        super.fillEllipse(createBuffer(image), x, y, colour, min);
    }

    @Override
    public void clearRectangle(ImageBase image, Rectangle2 rect) {
        // As with the drawing calls, the base method receives the copy, not the caller's image.
        super.clearRectangle(createBuffer(image), rect);
    }

    // Draws the image onto a new bitmap of the same size and returns that bitmap.
    private ImageBase createBuffer(ImageBase image) {
        // The buffer takes its width and height from getWidth13 and getHeight13 of the source, so
        // the copy and the source have equal size; the third argument is always the same fixed
        // value.
        BitmapImage2 buffer = new BitmapImage2(image.getWidth13(), image.getHeight13(), 137224);
        // The context draws into the new buffer, not into the source.
        GraphicsContext context = GraphicsContext.create(buffer);
        // The source is drawn at offset 0,0, so with equal sizes a coordinate in the copy refers
        // to the same place as in the source.
        context.drawPointInt(image, 0, 0);
        // The context is local to this method and is disposed once the copy is drawn, before the
        // buffer is returned, so it never outlives the call.
        context.dispose();
        // A new bitmap is returned on every call; nothing is cached, so each overridden operation
        // pays for one allocation and one full copy of the source.
        return buffer;
    }
}
