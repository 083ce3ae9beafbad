/*
 * Records drawing calls as a tree of DrawOperation objects instead of painting directly. Each
 * shape method scales its coordinates through the subclass's scaleToDevice, snapshots the current
 * transform, attaches a pen built from the brush and/or a copied stroke pen, and appends the
 * operation to currentLayer beneath rootLayer. saveState and restoreState move between nested
 * layers and copied RenderState objects using two stacks that are pushed and popped together. In
 * the arc, curve, line and path draw methods, a brush whose fill or stroke flag is 255 is handed
 * to primitiveDrawer instead of being recorded directly. Text layout, image parts, fills, clipping
 * paths and the unit conversion are left to subclasses, while measurement, the clip rectangle and
 * disposal go to the OutputDevice set through setDevice.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.core.platform.system.StringHelper;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.Canvas;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.FillStyle;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.Font2;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.LabelSize;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.PlotArea;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.TextFormat;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.imaging.render.core.platform.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import com.belvovio.metadata.internal.graphics.pen.BezierOperation;
import com.belvovio.metadata.internal.graphics.pen.BezierSegment;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.graphics.pen.DrawOperation;
import com.belvovio.metadata.internal.graphics.pen.DrawingLayer;
import com.belvovio.metadata.internal.graphics.pen.FloatArray;
import com.belvovio.metadata.internal.graphics.pen.LinkOperation;
import com.belvovio.metadata.internal.graphics.pen.Operation;
import com.belvovio.metadata.internal.graphics.pen.PaintContext2;
import com.belvovio.metadata.internal.graphics.pen.PathData;
import com.belvovio.metadata.internal.graphics.pen.PathSegment;
import com.belvovio.metadata.internal.graphics.pen.ScalableStroke;
import com.belvovio.metadata.internal.imaging.render.core.scene.nodes.StrokeFactory;

import java.util.Stack;

abstract class BaseGraphics implements ShapeOwner {
    protected final int defaultLineWidth = 1;

    /**
     * When true, the arc-stroke, rectangle, path and ellipse operations recorded with a stroke pen
     * also get a clip rectangle equal to their scaled box; brush-only shapes, lines and polylines
     * never get one.
     */
    private boolean trackBounds = false;
    /**
     * Scale handed to each ScalableStroke copy made by copyPen, so it applies to pens copied after
     * setStrokeScale is called.
     */
    private float strokeScale = 1.0f;
    /**
     * Copy of the transform a fresh RenderState starts with, taken in the constructor; it stays
     * null under the no-argument constructor, which restoreInitialMatrix checks for.
     */
    private Matrix initialMatrix;
    protected RenderState currentState;
    /**
     * Parallel stacks: saveState pushes one entry onto each and restoreState pops one from each,
     * so entry n of savedStates belongs with entry n of savedLayers.
     */
    protected Stack savedStates;
    protected Stack savedLayers;
    /**
     * Top of the recorded operation tree, built once by ensureLayers with a scale matrix followed
     * by the first currentLayer.
     */
    protected DrawingLayer rootLayer;
    /**
     * Layer that receives new operations; saveState swaps it for a nested child and restoreState
     * swaps the parent back.
     */
    protected DrawingLayer currentLayer;
    protected int lineCap;
    protected float flatness;
    protected int miterLimit;
    protected int renderMode;
    protected int width;
    protected int height;
    protected ResourceSet resources;
    protected DrawOptions options;
    protected SeekableStream target;
    protected RenderListener listener;
    protected float dpiX = 96.0f;
    protected float dpiY = 96.0f;
    /**
     * Null until setDevice is called; measurement, getClipRect and dispose dereference it, so they
     * need a device set first or throw NullPointerException.
     */
    protected OutputDevice device = null;
    /**
     * Receives the overlay drawing calls made when needsOverlay is true, and gets this object back
     * as its first argument.
     */
    protected PrimitiveDrawer primitiveDrawer = new LineCapRenderer();
    protected PaintContext2 paintContext;

    public boolean isTrackBounds() {
        return this.trackBounds;
    }

    public void setTrackBounds(boolean trackBounds) {
        this.trackBounds = trackBounds;
    }

    public void setStrokeScale(float strokeScale) {
        this.strokeScale = strokeScale;
    }

    /**
     * Leaves options, state, stacks and layers null; only the field initializers run, so a
     * subclass using this constructor has to set those fields before drawing, and ensureLayers can
     * build the layers on demand.
     */
    BaseGraphics() {
    }

    /**
     * A null options argument is replaced by a default DrawOptions. The initial matrix is copied
     * from a fresh RenderState before any transform call, the dpi fields are overwritten with the
     * screen dpi, and the listener is attached last, so it sees the object with its state, stacks
     * and layers already in place.
     */
    public BaseGraphics(int width, int height, ResourceSet resources, DrawOptions options, SeekableStream target, RenderListener listener, PaintContext2 paintContext) {
        if (options == null) {
            this.options = new DrawOptions();
        } else {
            this.options = options;
        }
        this.width = width;
        this.height = height;
        this.resources = resources;
        this.target = target;
        this.listener = listener;
        this.paintContext = paintContext;
        this.currentState = new RenderState();
        this.initialMatrix = this.currentState.getTransform().copy();
        this.lineCap = 2;
        this.flatness = 1.0f;
        this.miterLimit = 4;
        this.renderMode = 0;
        float screenDpi = UnitConverter.getScreenDpi();
        this.dpiX = screenDpi;
        this.dpiY = screenDpi;
        this.savedStates = new Stack();
        this.savedLayers = new Stack();
        ensureLayers();
        if (this.listener != null) {
            this.listener.attach(this);
        }
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Does nothing once rootLayer exists, so repeated calls keep the same tree. The root receives
     * a matrix scaled by 1 in both axes, then an empty layer that becomes currentLayer; recording
     * goes into that child or its descendants, never straight into the root.
     */
    public void ensureLayers() {
        if (this.rootLayer == null) {
            this.rootLayer = new DrawingLayer();
            Matrix matrix = new Matrix();
            matrix.scale(1.0f, 1.0f);
            this.rootLayer.add(matrix);
            this.currentLayer = new DrawingLayer();
            this.rootLayer.add(this.currentLayer);
        }
    }

    @Override
    public OutputDevice getDevice() {
        return this.device;
    }

    public void setDevice(OutputDevice device) {
        this.device = device;
    }

    /**
     * Wraps the link in its own layer that starts with a copy of the current transform, so later
     * transform calls do not alter what the link was recorded with. Each rectangle component is
     * scaled on its own, and every backslash in the url is replaced by a forward slash.
     */
    @Override
    public void addLink(RectangleF rect, String url) {
        DrawingLayer layer = new DrawingLayer();
        layer.add(this.currentState.getTransform().copy());
        LinkOperation link = new LinkOperation(new RectangleF(scaleToDevice(rect.getX()), scaleToDevice(rect.getY()), scaleToDevice(rect.getWidth()), scaleToDevice(rect.getHeight())), StringHelper.replace(url, "\\", "/"));
        layer.add((Operation) link);
        this.currentLayer.add(layer);
    }

    public void disposeDevice() throws Exception {
        this.device.dispose();
    }

    @Override
    public void dispose() throws Exception {
        disposeDevice();
    }

    @Override
    public void applyPen(int value, boolean flag) {
    }

    @Override
    public void applyBrush(int value, boolean flag) {
    }

    @Override
    public void drawImageScaled(BrushStyle brush, RectangleF rect, float startAngle, float sweepAngle) {
        drawImageAt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Records an arc path segment for the brush. With an overlay flag set, the flagged values go
     * into an OverlayInfo and primitiveDrawer draws a capped curve; otherwise appendArc records it
     * with no stroke pen and no clip rectangle.
     */
    @Override
    public void drawImageAt(BrushStyle brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        if (needsOverlay(brush)) {
            OverlayInfo overlay = extractOverlay(brush);
            this.primitiveDrawer.drawCappedCurve(this, overlay.getFillValue(), overlay.getStrokeValue(), overlay.getBrush(), x, y, width, height, startAngle, sweepAngle);
        } else {
            appendArc(brush, null, x, y, width, height, startAngle, sweepAngle);
        }
    }

    @Override
    public void drawCurve(BrushStyle brush, PointF[] points) {
        // A tension of 0.5 places the Bezier control points one sixth of the
        // neighbour-to-neighbour distance away from each point, since appendBezier uses tension /
        // 3.
        drawCurveTension(brush, points, 0.5f);
    }

    @Override
    public void drawCurveTension(BrushStyle brush, PointF[] points, float tension) {
        // Covers the whole array with offset 0 and points.length - 1 segments, so 4 points make 3
        // curve pieces.
        drawCurveSegment(brush, points, 0, points.length - 1, tension);
    }

    /**
     * segments counts curve pieces, so the points offset through offset + segments are joined;
     * neighbours outside that range only shape the end tangents, as appendCurve shows.
     */
    @Override
    public void drawCurveSegment(BrushStyle brush, PointF[] points, int offset, int segments, float tension) {
        if (needsOverlay(brush)) {
            OverlayInfo overlay = extractOverlay(brush);
            this.primitiveDrawer.drawPathSegments(this, overlay.getFillValue(), overlay.getStrokeValue(), overlay.getBrush(), points, offset, segments, tension);
        } else {
            appendCurve(brush, points, offset, segments, tension, false);
        }
    }

    @Override
    public void drawRectangle(BrushStyle brush, RectangleF rect) {
        appendRect(brush, null, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangleAt(BrushStyle brush, float x, float y, float width, float height) {
        appendRect(brush, null, x, y, width, height);
    }

    /**
     * The float box is cast to int, which truncates toward zero, so 2.9 becomes 2 and -1.5 becomes
     * -1 before the subclass draws.
     */
    @Override
    public void drawImagePart(Canvas canvas, PlotArea area, float x, float y, float width, float height, int mode) {
        drawImagePartInts(canvas, area, (int) x, (int) y, (int) width, (int) height, mode);
    }

    public abstract void drawImagePartInts(Canvas canvas, PlotArea area, int x, int y, int width, int height, int mode);

    /**
     * The source area is truncated to int the same way, while the destination rect stays float
     * until drawImagePart truncates it.
     */
    @Override
    public void drawImageRegion(Canvas canvas, RectangleF area, RectangleF rect, int mode) {
        drawImagePart(canvas, new PlotArea((int) area.getX(), (int) area.getY(), (int) area.getWidth(), (int) area.getHeight()), rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), mode);
    }

    /**
     * Both canvas overloads go to the subclass's fillRectangle; this one widens its int arguments
     * to float.
     */
    public void drawCanvasInts(Canvas canvas, int x, int y, int width, int height) {
        fillRectangle(x, y, width, height, canvas);
    }

    @Override
    public void drawCanvasFloats(Canvas canvas, float x, float y, float width, float height) {
        fillRectangle(x, y, width, height, canvas);
    }

    @Override
    public void drawLineBetween(BrushStyle brush, PointF start, PointF end) {
        drawLineSegment(brush, start.getX(), start.getY(), end.getX(), end.getY());
    }

    /**
     * Without an overlay flag, appendFill records the line with the brush only, so it never
     * carries a stroke pen or clip rectangle.
     */
    @Override
    public void drawLineSegment(BrushStyle brush, float x1, float y1, float x2, float y2) {
        if (needsOverlay(brush)) {
            OverlayInfo overlay = extractOverlay(brush);
            this.primitiveDrawer.drawCappedLine(this, overlay.getFillValue(), overlay.getStrokeValue(), overlay.getBrush(), x1, y1, x2, y2);
        } else {
            appendFill(brush, x1, y1, x2, y2);
        }
    }

    /**
     * The points become a GraphicsPath, so polygons share drawPath's overlay check and recording.
     */
    @Override
    public void drawPolygon(BrushStyle brush, PointF[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPoints(points);
        drawPath(brush, path);
    }

    @Override
    public void drawPath(BrushStyle brush, GraphicsPath path) {
        if (needsOverlay(brush)) {
            OverlayInfo overlay = extractOverlay(brush);
            this.primitiveDrawer.strokeWithCap(this, overlay.getFillValue(), overlay.getStrokeValue(), overlay.getBrush(), path);
        } else {
            appendPath(brush, null, path);
        }
    }

    /**
     * Forwards to drawTransformedImage, which records the same arc segment as drawImageAt but
     * always through appendArcStroked, with no overlay check.
     */
    public void drawRectangleScaled(BrushStyle brush, RectangleF rect, float startAngle, float sweepAngle) {
        drawTransformedImage(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawTransformedImage(BrushStyle brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        appendArcStroked(brush, null, x, y, width, height, startAngle, sweepAngle);
    }

    /**
     * Null or empty arrays record nothing. Points are flattened to x0, y0, x1, y1 and so on, then
     * recorded as a closed polyline with the brush; (1,2),(3,4) gives {1,2,3,4}.
     */
    @Override
    public void drawPoints(BrushStyle brush, PointF[] points) {
        if (points == null || points.length == 0) {
            return;
        }
        float[] coords = new float[points.length * 2];
        for (int index = 0; index < points.length; index++) {
            coords[index * 2] = points[index].getX();
            coords[(index * 2) + 1] = points[index].getY();
        }
        appendPolyline(brush, null, coords, 0);
    }

    /**
     * This and the next two brush overloads record an ellipse operation fitted to the given box.
     */
    @Override
    public void drawRectangleBounds(BrushStyle brush, PlotArea area) {
        appendEllipse(brush, null, area.getX(), area.getY(), area.getWidth(), area.getHeight());
    }

    @Override
    public void drawRectangleInts(BrushStyle brush, int x, int y, int width, int height) {
        appendEllipse(brush, null, x, y, width, height);
    }

    @Override
    public void drawRectangleFloats(BrushStyle brush, float x, float y, float width, float height) {
        appendEllipse(brush, null, x, y, width, height);
    }

    /**
     * Each rectangle becomes its own ellipse operation, in array order; a null array throws
     * NullPointerException in the loop.
     */
    @Override
    public void drawRectangles(BrushStyle brush, RectangleF[] rects) {
        for (RectangleF rect : rects) {
            drawRectangleFloats(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * The text methods all end in drawTextLayout; a point origin means no box, so width and height
     * are passed as positive infinity.
     */
    @Override
    public void drawText(String text, Font2 font, Pen pen, PointF point) {
        drawTextLayout(text, font, pen, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawTextInRect(String text, Font2 font, Pen pen, RectangleF rect) {
        drawTextLayout(text, font, pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), null);
    }

    @Override
    public void drawTextFormatted(String text, Font2 font, Pen pen, PointF point, TextFormat format) {
        drawTextLayout(text, font, pen, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * A zero width or height is taken as unbounded, so a 0 by 0 rect behaves like a point origin;
     * negative sizes are passed on unchanged.
     */
    @Override
    public void drawTextInRectFormatted(String text, Font2 font, Pen pen, RectangleF rect, TextFormat format) {
        drawTextLayout(text, font, pen, rect.getX(), rect.getY(), rect.getWidth() == 0.0f ? Float.POSITIVE_INFINITY : rect.getWidth(), rect.getHeight() == 0.0f ? Float.POSITIVE_INFINITY : rect.getHeight(), format);
    }

    @Override
    public void drawTextAt(String text, Font2 font, Pen pen, float x, float y) {
        drawTextLayout(text, font, pen, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawTextAtFormatted(String text, Font2 font, Pen pen, float x, float y, TextFormat format) {
        drawTextLayout(text, font, pen, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * The int area is converted to a float rect, so the zero-means-unbounded rule above applies to
     * it too.
     */
    @Override
    public void drawTextBounds(String text, Font2 font, Pen pen, PlotArea area, TextFormat format) {
        drawTextInRectFormatted(text, font, pen, new RectangleF(area.getX(), area.getY(), area.getWidth(), area.getHeight()), format);
    }

    protected abstract void drawTextLayout(String text, Font2 font, Pen pen, float x, float y, float width, float height, TextFormat format);

    /**
     * The stroke methods mirror the draw methods with the brush slot null, so the operation
     * carries only a copied stroke pen and, with trackBounds on, a clip rectangle.
     */
    @Override
    public void strokeRectangle(Pen pen, RectangleF rect) {
        appendRect(null, pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void strokeRectangleAt(Pen pen, float x, float y, float width, float height) {
        appendRect(null, pen, x, y, width, height);
    }

    @Override
    public void strokePath(Pen pen, GraphicsPath path) {
        appendPath(null, pen, path);
    }

    @Override
    public void strokeArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        appendArcStroked(null, pen, x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void strokePolyline(Pen pen, PointF[] points) {
        strokePolylineFrom(pen, points, 0);
    }

    /**
     * fillMode is stored on the operation because a pen is given, and strokePolyline passes 0; the
     * path is still marked closed by appendPolyline.
     */
    public void strokePolylineFrom(Pen pen, PointF[] points, int fillMode) {
        if (points == null || points.length == 0) {
            return;
        }
        float[] coords = new float[points.length * 2];
        for (int index = 0; index < points.length; index++) {
            coords[index * 2] = points[index].getX();
            coords[(index * 2) + 1] = points[index].getY();
        }
        appendPolyline(null, pen, coords, fillMode);
    }

    /**
     * This and the next three pen overloads record an ellipse fitted to the box, as do
     * strokeRectangles through strokeRect.
     */
    @Override
    public void strokeBounds(Pen pen, PlotArea area) {
        appendEllipse(null, pen, area.getX(), area.getY(), area.getWidth(), area.getHeight());
    }

    @Override
    public void strokeRect(Pen pen, RectangleF rect) {
        appendEllipse(null, pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void strokeRectInts(Pen pen, int x, int y, int width, int height) {
        appendEllipse(null, pen, x, y, width, height);
    }

    @Override
    public void strokeRectFloats(Pen pen, float x, float y, float width, float height) {
        appendEllipse(null, pen, x, y, width, height);
    }

    public void strokeRectangles(Pen pen, RectangleF[] rects) {
        for (RectangleF rect : rects) {
            strokeRect(pen, rect);
        }
    }

    @Override
    public LabelSize measureText(String text, Font2 font) {
        return this.device.measureText(text, font);
    }

    @Override
    public LabelSize measureTextAt(String text, Font2 font, PointF point, TextFormat format) {
        return this.device.measureTextAt(text, font, point, format);
    }

    @Override
    public LabelSize measureTextInBox(String text, Font2 font, LabelSize layoutArea, TextFormat format) {
        return this.device.measureTextInBox(text, font, layoutArea, format);
    }

    @Override
    public LabelSize measureTextWidth(String text, Font2 font, int width, TextFormat format) {
        return this.device.measureTextWidth(text, font, width, format);
    }

    @Override
    public void concatMatrix(Matrix matrix) {
        applyMatrix(matrix, 0);
    }

    /**
     * Only the translation entries values[4] and values[5] go through scaleToDevice; the four
     * linear entries are kept as given. The scaled copy is combined into the current transform in
     * the given order, and the caller's matrix is not written to.
     */
    @Override
    public void applyMatrix(Matrix matrix, int order) {
        float[] values = matrix.getValues();
        Matrix scaled = new Matrix(values[0], values[1], values[2], values[3], scaleToDevice(values[4]), scaleToDevice(values[5]));
        this.currentState.getTransform().apply(scaled, order);
    }

    /**
     * Installs a copy each time, so later transform calls never alter initialMatrix itself.
     */
    @Override
    public void restoreInitialMatrix() {
        if (this.initialMatrix != null) {
            this.currentState.setTransform(this.initialMatrix.copy());
        }
    }

    /**
     * The argument is ignored; the most recent saveState is undone by popping both stacks. With
     * nothing saved this throws IllegalStateException, and the check runs before either pop, so a
     * failed call leaves the stacks as they were.
     */
    @Override
    public void restoreState(GraphicsState state) {
        if (this.savedStates.size() == 0 || this.savedLayers.size() == 0) {
            throw new IllegalStateException();
        }
        this.currentState = (RenderState) this.savedStates.pop();
        this.currentLayer = (DrawingLayer) this.savedLayers.pop();
    }

    @Override
    public void rotate(float angle) {
        rotateWithFlag(angle, 0);
    }

    @Override
    public void rotateWithFlag(float angle, int order) {
        this.currentState.getTransform().rotate(angle, order);
    }

    /**
     * The child layer is attached to the current layer before it becomes current, so operations
     * recorded until the matching restoreState nest inside it in order. The live state is pushed
     * and work continues on a copy, so changes made after the save go to the copy and restoreState
     * reinstates the pushed object. Returns null, so callers get no token.
     */
    @Override
    public GraphicsState saveState() {
        DrawingLayer layer = new DrawingLayer();
        this.currentLayer.add(layer);
        this.savedLayers.push(this.currentLayer);
        this.currentLayer = layer;
        this.savedStates.push(this.currentState);
        this.currentState = this.currentState.copy();
        return null;
    }

    /**
     * Unlike translate, the scale and rotate methods pass their factors and angles to the
     * transform without scaleToDevice.
     */
    @Override
    public void scale(float sx, float sy) {
        this.currentState.getTransform().scale(sx, sy);
    }

    @Override
    public void scaleWithFlag(float sx, float sy, int order) {
        this.currentState.getTransform().scale(sx, sy, order);
    }

    /**
     * Both clip methods build a rectangle path and hand it to the subclass's applyPath with mode
     * 0; how the clip is combined is decided there.
     */
    @Override
    public void clip(PlotArea area) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRect(area);
        applyPath(graphicsPath, 0);
    }

    @Override
    public void intersectClip(RectangleF rect) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectF(rect);
        applyPath(graphicsPath, 0);
    }

    public abstract void applyPath(GraphicsPath graphicsPath, int mode);

    public void fillWithFlag(FillStyle fill, int mode) {
        applyFill(fill, mode);
    }

    @Override
    public void translate(float dx, float dy) {
        translateWithFlag(dx, dy, 0);
    }

    /**
     * Offsets are converted with scaleToDevice to match the translation entries written by
     * applyMatrix and setMatrix.
     */
    @Override
    public void translateWithFlag(float dx, float dy, int order) {
        this.currentState.getTransform().translate(scaleToDevice(dx), scaleToDevice(dy), order);
    }

    @Override
    public void fill(FillStyle fill) {
        fillWithFlag(fill, 0);
    }

    @Override
    public RectangleF getClipRect() {
        return this.device.toRectangle(this.currentState.getClip());
    }

    @Override
    public float getDpiX() {
        return this.dpiX;
    }

    @Override
    public float getDpiY() {
        return this.dpiY;
    }

    @Override
    public int getLineCap() {
        return this.lineCap;
    }

    public void setLineCap(int lineCap) {
        if (lineCap == 2 || lineCap == 3 || lineCap == 1) {
            this.lineCap = lineCap;
        } else {
            this.lineCap = lineCap;
        }
    }

    public void setFlatness(float flatness) {
        this.flatness = flatness;
    }

    @Override
    public void setLineStyle(int lineStyle) {
        this.currentState.setLineStyle(lineStyle);
    }

    @Override
    public int getStateIndex() {
        return this.currentState.getIndex();
    }

    public void setStateIndex(int index) {
        this.currentState.setIndex(index);
    }

    /**
     * Reverses setMatrix by dividing the translation entries by scaleToDevice(1.0f). If a
     * subclass's scaleToDevice doubles values, setMatrix with a translation of 10 stores 20 and
     * getMatrix reports 10 again; the linear entries pass through unchanged both ways.
     */
    @Override
    public Matrix getMatrix() {
        float[] values = this.currentState.getTransform().getValues();
        return new Matrix(values[0], values[1], values[2], values[3], values[4] / scaleToDevice(1.0f), values[5] / scaleToDevice(1.0f));
    }

    @Override
    public void setMatrix(Matrix matrix) {
        float[] values = matrix.getValues();
        this.currentState.setTransform(new Matrix(values[0], values[1], values[2], values[3], scaleToDevice(values[4]), scaleToDevice(values[5])));
    }

    /**
     * Records a single arc segment. No clip rectangle is set here even when trackBounds is on,
     * which is what separates it from appendArcStroked. The brush becomes the operation's pen
     * through StrokeFactory at getDpiX().
     */
    private void appendArc(BrushStyle brush, Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        DrawOperation operation = new DrawOperation();
        operation.setTransform(this.currentState.getTransform().copy());
        PathData path = new PathData();
        PathSegment segment = new PathSegment();
        segment.setStart(new PointF(scaleToDevice(x), scaleToDevice(y)));
        segment.setSize(new LabelSize(scaleToDevice(width), scaleToDevice(height)));
        segment.setStartAngle(startAngle);
        segment.setSweepAngle(sweepAngle);
        path.add(segment);
        operation.setPath(path);
        if (brush != null) {
            operation.setPen(StrokeFactory.fromBrush(brush, getDpiX()));
        }
        if (pen != null) {
            operation.setStrokePen(copyPen(pen));
        }
        this.currentLayer.add(operation);
    }

    /**
     * Same arc recording, but with a stroke pen and trackBounds on, the clip is the scaled box of
     * the whole ellipse, not just the swept part.
     */
    private void appendArcStroked(BrushStyle brush, Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        DrawOperation operation = new DrawOperation();
        operation.setTransform(this.currentState.getTransform().copy());
        PathData path = new PathData();
        PathSegment segment = new PathSegment();
        segment.setStart(new PointF(scaleToDevice(x), scaleToDevice(y)));
        segment.setSize(new LabelSize(scaleToDevice(width), scaleToDevice(height)));
        segment.setStartAngle(startAngle);
        segment.setSweepAngle(sweepAngle);
        path.add(segment);
        operation.setPath(path);
        if (brush != null) {
            operation.setPen(StrokeFactory.fromBrush(brush, getDpiX()));
        }
        if (pen != null) {
            operation.setStrokePen(copyPen(pen));
            if (this.trackBounds) {
                operation.setClipRect(new RectangleF(scaleToDevice(x), scaleToDevice(y), scaleToDevice(width), scaleToDevice(height)));
            }
        }
        this.currentLayer.add(operation);
    }

    /**
     * The brush is passed to StrokeFactory without the null check the other append methods make.
     */
    private void appendFill(BrushStyle brush, float x1, float y1, float x2, float y2) {
        DrawOperation operation = DrawOperation.ofLine(new PointF(scaleToDevice(x1), scaleToDevice(y1)), new PointF(scaleToDevice(x2), scaleToDevice(y2)));
        operation.setTransform(this.currentState.getTransform().copy());
        operation.setPen(StrokeFactory.fromBrush(brush, getDpiX()));
        this.currentLayer.add(operation);
    }

    /**
     * The scaled rectangle serves both as the shape and, with a stroke pen and trackBounds, as the
     * clip rectangle.
     */
    private void appendRect(BrushStyle brush, Pen pen, float x, float y, float width, float height) {
        RectangleF rect = new RectangleF(scaleToDevice(x), scaleToDevice(y), scaleToDevice(width), scaleToDevice(height));
        DrawOperation operation = DrawOperation.ofRectangle(rect);
        operation.setTransform(this.currentState.getTransform().copy());
        if (brush != null) {
            operation.setPen(StrokeFactory.fromBrush(brush, getDpiX()));
        }
        if (pen != null) {
            operation.setStrokePen(copyPen(pen));
            if (this.trackBounds) {
                operation.setClipRect(rect);
            }
        }
        this.currentLayer.add(operation);
    }

    /**
     * PathFactory turns the GraphicsPath into an operation using this object. For the clip
     * rectangle, the path bounds are taken under an identity Matrix, so in caller units, and then
     * scaled; the current transform is not applied to them here.
     */
    private void appendPath(BrushStyle brush, Pen pen, GraphicsPath path) {
        DrawOperation operation = PathFactory.create(path, this);
        operation.setTransform(this.currentState.getTransform().copy());
        if (brush != null) {
            operation.setPen(StrokeFactory.fromBrush(brush, getDpiX()));
        }
        if (pen != null) {
            operation.setStrokePen(copyPen(pen));
            if (this.trackBounds) {
                RectangleF bounds = path.getBounds(new Matrix());
                operation.setClipRect(new RectangleF(scaleToDevice(bounds.getX()), scaleToDevice(bounds.getY()), scaleToDevice(bounds.getWidth()), scaleToDevice(bounds.getHeight())));
            }
        }
        this.currentLayer.add(operation);
    }

    /**
     * Fewer than two values record nothing. The array is scaled in place, so it has to be one the
     * caller no longer reads, and both callers pass a freshly built array. The path is always
     * marked closed, and fillMode is kept only when a stroke pen is given.
     */
    private void appendPolyline(BrushStyle brush, Pen pen, float[] coords, int fillMode) {
        if (coords == null || coords.length < 2) {
            return;
        }
        for (int index = 0; index < coords.length; index++) {
            coords[index] = scaleToDevice(coords[index]);
        }
        DrawOperation operation = new DrawOperation();
        operation.setTransform(this.currentState.getTransform().copy());
        if (brush != null) {
            operation.setPen(StrokeFactory.fromBrush(brush, getDpiX()));
        }
        if (pen != null) {
            operation.setStrokePen(copyPen(pen));
            operation.setFillMode(fillMode);
        }
        PathData path = new PathData();
        path.setClosed(true);
        path.add(new FloatArray(coords));
        operation.setPath(path);
        this.currentLayer.add(operation);
    }

    /**
     * A negative width records nothing; height is not checked, so a negative height is recorded as
     * given.
     */
    private void appendEllipse(BrushStyle brush, Pen pen, float x, float y, float width, float height) {
        if (width < 0.0f) {
            return;
        }
        RectangleF rect = new RectangleF(scaleToDevice(x), scaleToDevice(y), scaleToDevice(width), scaleToDevice(height));
        DrawOperation operation = DrawOperation.ofEllipse(rect);
        operation.setTransform(this.currentState.getTransform().copy());
        if (brush != null) {
            operation.setPen(StrokeFactory.fromBrush(brush, getDpiX()));
        }
        if (pen != null) {
            operation.setStrokePen(copyPen(pen));
            if (this.trackBounds) {
                operation.setClipRect(rect);
            }
        }
        this.currentLayer.add(operation);
    }

    /**
     * Copies points offset - 1 through offset + segments + 1 into coords, duplicating an end point
     * where the array runs out, so appendBezier has one neighbour before and after the joined
     * range. For 4 points, offset 0 and 3 segments: count is 4 and coords has 12 slots; pointIndex
     * 4 equals the length, so point 3 fills slots 10-11, the loop fills 8-9 down to 2-3 with
     * points 3 to 0, and point 0 is copied again into 0-1, giving p0 p0 p1 p2 p3 p3.
     */
    private void appendCurve(BrushStyle brush, PointF[] points, int offset, int segments, float tension, boolean closed) {
        int count = segments + 1;
        float[] coords = new float[(count * 2) + 4];
        int pointIndex = offset + count;
        int coordIndex = coords.length;
        // when the range reaches the end of the array, the last point is written twice
        if (pointIndex == points.length) {
            pointIndex--;
            coordIndex--;
            coords[coordIndex] = points[pointIndex].getY();
            coordIndex--;
            coords[coordIndex] = points[pointIndex].getX();
        }
        // Walks backwards from the slot after the range and stops when coords is full or point 0
        // has been written.
        while (coordIndex > 0 && pointIndex >= 0) {
            coordIndex--;
            coords[coordIndex] = points[pointIndex].getY();
            coordIndex--;
            coords[coordIndex] = points[pointIndex].getX();
            pointIndex--;
        }
        // Reached only when point 0 was written before the front slots filled, which happens with
        // offset 0; point 0 then serves as its own leading neighbour.
        if (coordIndex > 0) {
            coords[1] = points[0].getY();
            coords[0] = points[0].getX();
        }
        appendBezier(brush, coords, tension, closed);
    }

    // builds a cardinal spline from padded coordinates as a chain of Bezier segments
    protected void appendBezier(BrushStyle brush, float[] coords, float tension, boolean closed) {
        DrawOperation operation = new DrawOperation();
        operation.setTransform(this.currentState.getTransform().copy());
        if (brush != null) {
            operation.setPen(StrokeFactory.fromBrush(brush, getDpiX()));
        }
        // The operation is added before its path is filled; segments go into the same PathData
        // afterwards through the reference the operation already holds.
        this.currentLayer.add(operation);
        PathData path = new PathData();
        path.setClosed(closed);
        operation.setPath(path);
        // Coordinates stay in caller units for the tangent arithmetic and are scaled only when
        // each BezierSegment is built.
        float startX = coords[2];
        float startY = coords[3];
        // Each tangent is the vector between a point's two neighbours times tension / 3; the first
        // control point lies forward along the start point's tangent and the second back along the
        // end point's tangent.
        float factor = tension / 3.0f;
        float deltaX = coords[4] - coords[0];
        float deltaY = coords[5] - coords[1];
        // With tension 0.5, p0 = (0,0) duplicated in front and p1 = (6,0), factor is 1/6, the
        // leading tangent is (6,0), and the first control point is (1,0).
        float control1X = coords[2] + (deltaX * factor);
        float control1Y = coords[3] + (deltaY * factor);
        // Stops before the trailing neighbour: with 12 values, limit 8 gives index 2, 4 and 6,
        // three pieces, one per requested segment.
        int limit = coords.length - 4;
        for (int index = 2; index < limit; index += 2) {
            float tangentX = coords[index + 4] - coords[index];
            float tangentY = coords[index + 5] - coords[index + 1];
            float control2X = coords[index + 2] - (tangentX * factor);
            float control2Y = coords[index + 3] - (tangentY * factor);
            BezierSegment segment = new BezierSegment();
            segment.setStart(new PointF(scaleToDevice(startX), scaleToDevice(startY)));
            segment.setControl1(new PointF(scaleToDevice(control1X), scaleToDevice(control1Y)));
            segment.setControl2(new PointF(scaleToDevice(control2X), scaleToDevice(control2Y)));
            segment.setEnd(new PointF(scaleToDevice(coords[index + 2]), scaleToDevice(coords[index + 3])));
            path.add(new BezierOperation(segment));
            // The end point becomes the next start, and control1 moves forward along the same
            // tangent used for control2, so consecutive pieces share a tangent direction at each
            // joint.
            startX = coords[index + 2];
            startY = coords[index + 3];
            control1X = coords[index + 2] + (tangentX * factor);
            control1Y = coords[index + 3] + (tangentY * factor);
        }
    }

    protected abstract void applyFill(FillStyle fill, int mode);

    protected abstract void fillRectangle(float x, float y, float width, float height, Canvas canvas);

    /**
     * Converts a caller length to device units; every recorded coordinate and size passes through
     * it, but angles and the matrix linear entries do not.
     */
    abstract float scaleToDevice(float value);

    /**
     * True when either the fill flag or the stroke flag equals 255.
     */
    private boolean needsOverlay(BrushStyle brush) {
        if (brush.getFillFlag() != 255 && brush.getStrokeFlag() != 255) {
            return false;
        }
        return true;
    }

    /**
     * Moves each 255-flagged value into the OverlayInfo and resets that flag to 0 on the caller's
     * own brush before copying it. The caller's brush therefore leaves this call with those flags
     * at 0, and a later draw with it takes the plain recording path.
     */
    private OverlayInfo extractOverlay(BrushStyle brush) {
        OverlayInfo overlay = new OverlayInfo();
        if (brush.getFillFlag() == 255) {
            overlay.setFillValue(brush.getFillValue());
            brush.setFillFlag(0);
        }
        if (brush.getStrokeFlag() == 255) {
            overlay.setStrokeValue(brush.getStrokeValue());
            brush.setStrokeFlag(0);
        }
        overlay.setBrush((BrushStyle) brush.copy());
        return overlay;
    }

    /**
     * Each recorded operation gets the object returned by copy(); when the original is a
     * ScalableStroke, that copy takes the current strokeScale, which defaults to 1.0.
     */
    protected Pen copyPen(Pen original) {
        Pen copy = (Pen) original.copy();
        if (original instanceof ScalableStroke) {
            ((ScalableStroke) copy).setScale(this.strokeScale);
        }
        return copy;
    }

    @Override
    public DrawOptions getOptions() {
        return this.options;
    }
}
