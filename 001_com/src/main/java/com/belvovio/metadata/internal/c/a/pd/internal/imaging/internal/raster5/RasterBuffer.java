/*
 * Records drawing operations for a fixed-size surface by forwarding each call to one Renderer,
 * whose collected elements are later read back through getPoints. Width and height are set once in
 * a constructor and never change. One constructor starts empty; the other seeds the renderer with
 * every element of an ApsPage and takes the page size. State setters such as pen, brush, font and
 * transform, and the group and path brackets, go to the same renderer as the drawing calls, so
 * they arrive in the order the caller issues them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.PolylineCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterizer.Renderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.SaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class RasterBuffer {
    private final int width;
    private final int height;
    /**
     * The single renderer that receives every call; all members below share it.
     */
    private final Renderer pixels;

    public RasterBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new Renderer();
    }

    /**
     * Copies each of the page's elements into a new CanvasElement in index order, then adds that
     * canvas to the renderer. The page's width and height are converted to ints through
     * ValueConverter.
     */
    public RasterBuffer(ApsPage page) {
        pixels = new Renderer();
        CanvasElement canvas = new CanvasElement();
        int pageSize = page.getCount();
        for (int i = 0; i < pageSize; i++)
            canvas.add(page.get(i));
        this.width = ValueConverter.toInt(page.getWidth());
        this.height = ValueConverter.toInt(page.getHeight());
        pixels.addElements(canvas);
    }

    /**
     * Package-private; RasterImage2 answers its size queries through these getters.
     */
    final int getWidth() {
        return width;
    }

    final int getHeight() {
        return height;
    }

    public void drawPoint(PointF2 point) {
        pixels.drawPoint(point);
    }

    public void drawLine(PointF2 xy, PointF2 wh) {
        pixels.drawLine(xy, wh);
    }

    public void drawRectangle(RectangleF2 rectangle) {
        pixels.drawRectangle(rectangle);
    }

    public void fillRectangle(RectangleF2 rectangle) {
        pixels.fillRectangle(rectangle);
    }

    public void drawScaledRectangle(RectangleF2 rectangle, Scale2 unitScale) {
        pixels.drawScaledRectangle(rectangle, unitScale);
    }

    public void drawArc(Rectangle2 rectangle, Point2 xy, Point2 wh) {
        pixels.drawArc(rectangle, xy, wh);
    }

    public void drawRoundRectangle(RectangleF2 rectangle, float radiusX, float radiusY) {
        pixels.drawRoundRectangle(rectangle, radiusX, radiusY);
    }

    public void drawEllipse(RectangleF2 rectangle) {
        pixels.drawEllipse(rectangle);
    }

    public void drawPie(Rectangle2 rectangle, Point2 xy, Point2 wh) {
        pixels.drawPie(rectangle, xy, wh);
    }

    public void fillPie(Rectangle2 rectangle, Point2 xy, Point2 wh) {
        pixels.fillPie(rectangle, xy, wh);
    }

    public void fillRoundRectangle(RectangleF2 rectangle, float radiusX, float radiusY) {
        pixels.fillRoundRectangle(rectangle, radiusX, radiusY);
    }

    public void drawPolyline(PointF2[] points) {
        pixels.drawPolyline(points);
    }

    public void drawPolygon(PointF2[] points) {
        pixels.drawPolygon(points);
    }

    public final void drawPath(PolylineCollection polylineCollection) {
        pixels.drawPath(polylineCollection);
    }

    public final void fillPath(PolylineCollection polylineCollection) {
        pixels.fillPath(polylineCollection);
    }

    public void fillPolygon(PointF2[] points) {
        pixels.fillPolygon(points);
    }

    /**
     * Encodes the image into an in-memory stream with default SaveOptions and an empty rectangle.
     * It then passes the encoded bytes with a target rectangle built from the position and the
     * scale. The stream is disposed in the finally block even when saving or drawing throws.
     */
    public final void drawImage(Image2 image, PointF2 position, Scale2 unitScale) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            image.save(stream, new SaveOptions(), Rectangle2.getEmpty());
            pixels.drawImageData(new RectangleF2(position, unitScale), stream.toArray());
        } finally {
            stream.dispose();
        }
    }

    public final void drawString(String text, PointF2 position) {
        pixels.drawText(text, position, null);
    }

    public void setPen(Pen pen) {
        pixels.setPen(pen);
    }

    public void setBrush(Brush brush) {
        pixels.setBrush(brush);
    }

    public void setFont(TrueTypeFontMetrics font) {
        pixels.setFont(font);
    }

    public final void setSize(int size) {
        pixels.setSize(size);
    }

    public void beginGroup() {
        pixels.beginGroup();
    }

    public void endGroup() {
        pixels.endGroup();
    }

    public void saveState() {
        pixels.saveState();
    }

    public void restoreState() {
        pixels.restoreState();
    }

    public void beginPath() {
        pixels.beginPath();
    }

    public void closePath() {
        pixels.closePath();
    }

    public void endPath() {
        pixels.endPath();
    }

    public void setTransform(Matrix2 matrix) {
        pixels.setTransform(matrix);
    }

    public void reset() {
        pixels.reset();
    }

    /**
     * Returns the renderer's collected elements, including any added by the page constructor;
     * RasterImage2.renderPage places them on a new page.
     */
    public CanvasElement getPoints() {
        return pixels.getElements();
    }
}
