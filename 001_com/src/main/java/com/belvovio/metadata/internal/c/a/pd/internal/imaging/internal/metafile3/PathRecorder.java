/*
 * Replays a Metafile through Graphics2.play and records each drawing call as a child node
 * (GraphicsPath, TextShape or raster image element) in a CanvasElement tree instead of drawing
 * pixels. Pens, brushes, fill mode and transforms are read from the Graphics2 device context at
 * the moment of each call and stored on the recorded node. Between pushState and popState, line
 * and curve calls only add segments to segmentBuffer. addFigure moves finished figures into
 * pathBuilder, and a later fill, stroke or clip call attaches that builder to the tree.
 * endRendering and saveState push and pop the current element to nest drawing, while restoreState
 * starts a sibling element after applying any pending clip.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ElementStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.FontTableReader;

class PathRecorder extends MetafileRenderer {
    /**
     * Graphics2 that plays the metafile; its device context supplies the pen, brush, transform and
     * clip used for every recorded node.
     */
    private final Graphics2 context;
    /**
     * Tree root returned by render; it is never replaced, only given children.
     */
    private final CanvasElement rootPath;
    /**
     * Element that receives new children; endRendering, saveState and rebuildPath switch it.
     */
    private CanvasElement currentPath;
    /**
     * Path being assembled after pushState; it stays null until then and is cleared again by
     * closeBuffer or setPolyFillMode.
     */
    private GraphicsPath pathBuilder;
    /**
     * Open figure collecting segments; created on demand by ensureBuffer and set back to null by
     * addFigure.
     */
    private PathFigure segmentBuffer;
    /**
     * True from pushState until popState; while true, line, curve and polygon calls add to
     * segmentBuffer instead of emitting paths.
     */
    private boolean collecting;
    private final ElementStack savedStates = new ElementStack();
    /**
     * Last text location, compared by emitText to spot text placed at the same point again; it
     * starts at zero.
     */
    private final FloatPoint defaultPoint = FloatPoint.Zero.copy();

    /**
     * Scales the metafile bounds to the requested size, e.g. bounds 200 by 100 drawn into 400 by
     * 300 gives scaleX 2 and scaleY 3; zero-width or zero-height bounds give an infinite or NaN
     * scale, because float division does not throw.
     */
    private PathRecorder(Metafile metafile, Graphics2 context, SizeF2 size) {
        this.context = context;
        rootPath = new CanvasElement();
        // Drawing goes into a child of the root, so the scale transform sits on that child and the
        // root keeps no transform of its own.
        CanvasElement path = new CanvasElement();
        rootPath.addChild(path);
        currentPath = path;
        RectangleF2 bounds = metafile.getBounds();
        float scaleX = size.getWidth() / bounds.getWidth();
        float scaleY = size.getHeight() / bounds.getHeight();
        currentPath.setTransform(new Matrix2(scaleX, 0, 0, scaleY, 0, 0));
        currentPath.getTransform().translate(-bounds.getX(), -bounds.getY(), 0);
    }

    @Override
    void beginRendering() {
        SizeF2 viewportSize = context.getViewport().getSize();
        context.setSize(viewportSize);
        context.getDeviceContext().setWindowExtent(viewportSize);
    }

    @Override
    void drawFontText(FloatPoint location, String text) {
        emitText(location, text);
    }

    @Override
    void drawString(FloatPoint location, String text) {
        emitText(location, text);
    }

    private void emitText(FloatPoint location, String text) {
        // Only the low bit of the poly fill mode is tested, so a mode of 1 or 3 sets isPolygon and
        // 2 does not.
        boolean isPolygon = (context.getDeviceContext().getPolyFillMode() & 1) != 0;
        // Since defaultPoint starts at zero, the first text drawn at (0,0) with the bit set also
        // takes the last point.
        if (isPolygon && FloatPoint.areEqual(location, defaultPoint)) {
            // Text placed at the previous text location continues from the last point.
            context.getLastPoint().copyTo(location);
        }
        // The location, possibly replaced above, is remembered for the next comparison.
        location.copyTo(defaultPoint);
        DeviceContext deviceContext = context.getDeviceContext();
        SizeF2 size = deviceContext.measureString(text);
        TextShape textShape = new TextShape(deviceContext.getFontMetrics(), deviceContext.getBackgroundColor(),
            Color2.ARGB_00000000, location, text, size, deviceContext.getOriginX());
        FloatPoint[] pathSourcePoint = new FloatPoint[]{ location.copy()};
        textShape.setTransform(deviceContext.computeTextTransform(pathSourcePoint, size, textShape.getFont()));
        textShape.copyOriginTo(pathSourcePoint[0]);
        // The background rectangle is added before the text shape, so it precedes the text among
        // currentPath's children.
        addGlyphPath(textShape);
        currentPath.addChild(textShape);
        if (isPolygon) {
            // Advance the last point past the drawn text.
            context.setLastPoint(new FloatPoint(location.getX() + size.getWidth(), location.getY()));
        }
    }

    @Override
    void setBrushColor(FloatPoint location, Color2 color) {
        GraphicsPath path = GraphicsPath.createFromLine(location, location);
        path.setPen(new Pen(color));
        flushPath(path, false, false);
    }

    @Override
    void selectObject(FloatPoint param) {
        // While collecting, a two-point segment from the last point is appended to the open
        // figure; otherwise a standalone line is emitted with the pen only.
        if (collecting) {
            ensureBuffer();
            segmentBuffer.addPolyLine(new FloatPoint[]{ context.getLastPoint().copy(), param.copy()});
        } else {
            flushPath(GraphicsPath.createFromLine(context.getLastPoint(), param), true, false);
        }
    }

    @Override
    void drawEllipse(RectangleF2 param) {
        flushPath(GraphicsPath.createFromRectangle(param), true, true);
    }

    void appendPath(RectangleF2 param) {
        flushPath(GraphicsPath.createFromRectangle(param), true, false);
    }

    @Override
    void drawRect(RectangleF2 param) {
        flushPath(GraphicsPath.createFromRectangle(param), false, true);
    }

    @Override
    void drawPie(RectangleF2 param) {
        // The fourth flag swaps the fill for a solid brush built from the text brush.
        flushPathWithTransform(GraphicsPath.createFromRectangle(param), false, true, true);
    }

    @Override
    void drawRecordWithPen(MetafileRegion param, Pen pen, Brush brush) {
        // Each region child is cast to RectangleF2 and becomes one figure, so a child of any other
        // type throws ClassCastException. The caller's pen and brush are used instead of the
        // device context's.
        GraphicsPath collected = new GraphicsPath();
        for (int j = 0; j < param.getChildren().size(); j++) {
            collected.addFigure(PathFigure.createFromRectangle((RectangleF2) param.getChildren().get_Item(j)));
        }
        appendPathWithPen(collected, pen, brush);
    }

    @Override
    void drawPolyline(FloatPoint[] param) {
        // Empty arrays are ignored; a null array throws, since its length is read.
        if (param.length > 0) {
            if (collecting) {
                ensureBuffer();
                segmentBuffer.addPolyLine(param);
            } else {
                flushPath(PathFactory.fromPoints(param, false), true, false);
            }
        }
    }

    @Override
    void fillPath(FloatPoint[] param) {
        if (param.length > 0) {
            if (collecting) {
                ensureBuffer();
                // Collected points are added as a Bezier segment, not a polyline.
                segmentBuffer.addBezier(param);
            } else {
                flushPath(PathFactory.fromPoints(param), true, false);
            }
        }
    }

    @Override
    void fillPolyPolygon(FloatPoint[][] param) {
        // Unlike drawPolyPolygon, a null array is ignored here. Each point set ends as its own
        // open figure, but a first set joins any segments already pending in segmentBuffer.
        if (param != null) {
            if (collecting) {
                for (FloatPoint[] points : param) {
                    ensureBuffer();
                    segmentBuffer.addPolyLine(points);
                    addFigure(false);
                }
            } else {
                flushPath(PathFactory.fromPointSets(param, false), true, false);
            }
        }
    }

    @Override
    void drawPath(FloatPoint[] param) {
        if (param.length > 0) {
            if (collecting) {
                ensureBuffer();
                segmentBuffer.addPolyLine(param);
                // Closing the figure straight away keeps each drawPath call a separate closed
                // figure in the builder.
                addFigure(true);
            } else {
                flushPath(PathFactory.fromPoints(param, true), true, true);
            }
        }
    }

    void addBeziers(FloatPoint[] param) {
        if (param.length > 0) {
            flushPath(PathFactory.fromPoints(param, true), false, true);
        }
    }

    void addLines(FloatPoint[] param) {
        if (param.length > 0) {
            flushPath(PathFactory.fromPoints(param, true), true, false);
        }
    }

    @Override
    void drawPolyPolygon(FloatPoint[][] param) {
        // A null array throws here, while an empty one is ignored.
        if (param.length > 0) {
            if (collecting) {
                for (FloatPoint[] points : param) {
                    ensureBuffer();
                    segmentBuffer.addPolyLine(points);
                    addFigure(true);
                }
            } else {
                flushPath(PathFactory.fromPointSets(param, true), true, true);
            }
        }
    }

    @Override
    void combineClip(RectangleF2 param, FloatPoint param2, FloatPoint param3) {
        flushPath(PathFactory.fromShapeWithPoints(param, param2, param3), true, false);
    }

    @Override
    void fillRect(RectangleF2 param) {
        flushPath(PathFactory.fromRectangle(param), true, true);
    }

    void fillRect2(RectangleF2 param) {
        flushPath(PathFactory.fromRectangle(param), true, false);
    }

    void drawEllipse2(RectangleF2 param) {
        flushPath(PathFactory.fromRectangle(param), false, true);
    }

    @Override
    void fillRectWithBrush(RectangleF2 param, FloatPoint param2, FloatPoint param3) {
        flushPath(PathFactory.fromShapeWithOutline(param, param2, param3), true, true);
    }

    void drawScaled(RectangleF2 param, float param2, float param3) {
        flushPath(PathFactory.fromRectangleWithOutline(param, param2, param3), true, false);
    }

    @Override
    void intersectClip(RectangleF2 param, FloatPoint param2, FloatPoint param3) {
        flushPath(PathFactory.fromShapeWithFill(param, param2, param3), true, true);
    }

    @Override
    void drawImageSized(RectangleF2 param, SizeF2 param2) {
        flushPath(PathFactory.fromRoundedRectangle(param, param2), true, true);
    }

    @Override
    void drawBitmap(RectangleF2 param, RectangleF2 param2, byte[] param3) {
        CanvasElement childElement = new CanvasElement();
        FloatPoint asPoint = new FloatPoint(param2.getLeft(), param2.getTop());
        SizeF2 asSize = new SizeF2(param2.getWidth(), param2.getHeight());
        childElement.addChild(new RasterImage2(asPoint, asSize, param3));
        childElement.setTransform(context.getDeviceContext().getCombinedTransform().copy());
        currentPath.addChild(childElement);
    }

    @Override
    void drawImage(RectangleF2 destRect, RectangleF2 srcRect, Matrix2 param3, Color2 param4, int param5, byte[] param6) {
        CanvasElement element = new CanvasElement();
        FloatPoint block = new FloatPoint(srcRect.getLeft(), srcRect.getTop());
        SizeF2 size = new SizeF2(srcRect.getWidth(), srcRect.getHeight());
        element.addChild(new RasterImage2(block, size, param6));
        element.setTransform(context.getDeviceContext().getCombinedTransform().copy());
        element.getTransform().appendTransform(param3, 0);
        currentPath.addChild(element);
    }

    private void flushPath(GraphicsPath param, boolean param2, boolean param3) {
        flushPathWithTransform(param, param2, param3, false);
    }

    /**
     * param2 asks for the device pen (getDeviceMapping) and param3 for the device brush
     * (getPenStroke). param5 replaces that brush with a SolidBrush of the text brush, but only
     * when a brush was both requested and present. For example, drawPie passes false, true, true,
     * which gives no pen and a solid text-colour fill.
     */
    private void flushPathWithTransform(GraphicsPath param, boolean param2, boolean param3, boolean param5) {
        DeviceContext deviceContext = context.getDeviceContext();
        Pen pen = param2 ? deviceContext.getDeviceMapping() : null;
        Brush brush = param3 ? deviceContext.getPenStroke() : null;
        if (param5 && brush != null) {
            brush = new SolidBrush(deviceContext.getTextBrush());
        }
        appendPathWithPen(param, pen, brush);
    }

    private void appendPathWithPen(GraphicsPath param, Pen pen, Brush brush) {
        // With neither pen nor brush there is nothing to draw, so no node is added.
        if (pen == null && brush == null) {
            return;
        }
        param.setPen(pen);
        param.setBrush(brush);
        DeviceContext deviceContext = context.getDeviceContext();
        // The fill mode is derived from the device context's stretch mode, and copy() of the
        // combined transform is stored rather than the shared object.
        param.setFillMode(Graphics2.toFillMode(deviceContext.getStretchMode()));
        param.setTransform(deviceContext.getCombinedTransform().copy());
        currentPath.addChild(param);
    }

    @Override
    void setMapMode(int newMode) {
        // While collecting, the builder's fill mode is refreshed from the stretch mode; newMode
        // itself is not read.
        if (collecting) {
            pathBuilder.setFillMode(Graphics2.toFillMode(context.getDeviceContext().getStretchMode()));
        }
    }

    private void addGlyphPath(TextShape param) {
        // Builds a background box over the text, filled with the text brush, using the text's
        // transform shifted by minus the font ascent on y.
        GraphicsPath path = GraphicsPath.createFromRectangle(new RectangleF2(param.getOrigin(), param.getSize()));
        path.setBrush(new SolidBrush(context.getDeviceContext().getTextBrush()));
        path.setTransform(param.getTransform().copy());
        path.getTransform().translate(0f, -param.getFont().getAscent(), 0);
        currentPath.addChild(path);
    }

    CanvasElement getRootPath() {
        return rootPath;
    }

    private void ensureBuffer() {
        if (segmentBuffer == null) {
            segmentBuffer = new PathFigure();
        }
    }

    @Override
    void resetTransform() {
        // Ends any open figure as closed.
        addFigure(true);
    }

    @Override
    void pushState() {
        // Replaces any previous builder with an empty one; segments are then buffered until a
        // figure ends.
        collecting = true;
        pathBuilder = new GraphicsPath();
    }

    @Override
    void popState() {
        // Pending segments end as an open figure, and the builder gets a transform before
        // collecting stops. The builder stays set until a fill, stroke or clip call consumes it.
        addFigure(false);
        ensureTransform();
        collecting = false;
    }

    @Override
    void flush() {
        ensureTransform();
    }

    /**
     * The transform is only set when missing, so the first combined transform seen while
     * collecting wins.
     */
    private void ensureTransform() {
        if (collecting) {
            if (pathBuilder.getTransform() == null) {
                pathBuilder.setTransform(context.getDeviceContext().getCombinedTransform().copy());
            }
        }
    }

    /**
     * Does nothing without a buffer; otherwise the figure is handed to pathBuilder and the buffer
     * cleared, so the next segment starts a new figure. pathBuilder must exist whenever a buffer
     * does.
     */
    @Override
    public void addFigure(boolean shouldClose) {
        if (segmentBuffer == null) {
            return;
        }
        segmentBuffer.setClosed(shouldClose);
        pathBuilder.addFigure(segmentBuffer);
        segmentBuffer = null;
    }

    /**
     * Fills the collected path with the device brush; if there is no builder or no brush, the
     * builder is kept for a later call.
     */
    @Override
    void applyTransform() {
        Brush brush = context.getDeviceContext().getPenStroke();
        if (pathBuilder != null && brush != null) {
            addFigure(true);
            pathBuilder.setBrush(brush);
            closeBuffer();
        }
    }

    /**
     * Strokes the collected path with the device pen, leaving its last figure open.
     */
    @Override
    void finishFrame() {
        Pen pen = context.getDeviceContext().getDeviceMapping();
        if (pathBuilder != null && pen != null) {
            addFigure(false);
            pathBuilder.setPen(pen);
            closeBuffer();
        }
    }

    /**
     * Fills and strokes together; either the brush or the pen may be null, but not both.
     */
    @Override
    void closeFigure() {
        Brush brush = context.getDeviceContext().getPenStroke();
        Pen pen = context.getDeviceContext().getDeviceMapping();
        if (pathBuilder != null && (brush != null || pen != null)) {
            addFigure(false);
            pathBuilder.setBrush(brush);
            pathBuilder.setPen(pen);
            closeBuffer();
        }
    }

    /**
     * Clearing pathBuilder after attaching it means later fill and stroke calls find nothing to
     * attach twice.
     */
    private void closeBuffer() {
        currentPath.addChild(pathBuilder);
        pathBuilder = null;
    }

    /**
     * Uses the collected path as the clip of the current element instead of drawing it; param1 is
     * not read.
     */
    @Override
    void setPolyFillMode(int param1) {
        if (pathBuilder == null) {
            return;
        }
        addFigure(true);
        appendTransformed(pathBuilder);
        pathBuilder = null;
    }

    @Override
    void endRendering() {
        // The current element is pushed and a nested child becomes current; saveState pops back to
        // the pushed element.
        savedStates.push(currentPath);
        CanvasElement volatilePath = new CanvasElement();
        currentPath.addChild(volatilePath);
        currentPath = volatilePath;
    }

    @Override
    void setClip(RectangleF2 param) {
        // restoreState runs first, so a pending clip is applied to the old element and a fresh
        // element receives drawing under the changed clip.
        restoreState();
        context.getDeviceContext().getClipPath().intersectRectangle(param);
    }

    @Override
    void resetClip(RectangleF2 param) {
        restoreState();
        context.getDeviceContext().getClipPath().setRectangle(param);
    }

    @Override
    void restoreState() {
        // The pending device clip is applied before a sibling element replaces currentPath.
        applyDefaultFill();
        rebuildPath();
    }

    @Override
    void saveState() {
        applyDefaultFill();
        CanvasElement returnedPath = (CanvasElement) savedStates.pop();
        currentPath = returnedPath;
    }

    /**
     * Bakes the path's transform into its points and clears it, then sets the path as the current
     * element's clip.
     */
    private void appendTransformed(GraphicsPath param) {
        if (param.getTransform() != null) {
            param.applyTransform(param.getTransform());
            param.setTransform(null);
        }
        currentPath.setClipPath(param);
    }

    private void applyDefaultFill() {
        DeviceContext deviceContext = context.getDeviceContext();
        // The clip is only applied when the device context has one and the current element's
        // opacity is null or zero.
        if (deviceContext.hasClipPath()) {
            if (currentPath.getOpacity() == null || currentPath.getOpacity().getValue() == 0) {
                appendTransformed(FontTableReader.toPathGeometry(deviceContext.getClipPath()));
            }
        }
    }

    private void rebuildPath() {
        CanvasElement path = new CanvasElement();
        // The new element takes currentPath's transform; when currentPath has no parent, the new
        // element is not attached anywhere.
        GroupShape parent = (GroupShape) currentPath.getParent();
        path.setTransform(currentPath.getTransform());
        if (parent != null) {
            parent.addChild(path);
        }
        currentPath = path;
    }

    /**
     * Parses the bytes into a Metafile and renders it like render.
     */
    public static CanvasElement renderBytes(byte[] param, SizeF2 param2, RenderOptions param3) {
        return render(new Metafile(param), param2, param3);
    }

    /**
     * Each call builds a fresh Graphics2 and recorder, so no state is shared between renders.
     */
    public static CanvasElement render(Metafile param, SizeF2 param2, RenderOptions param3) {
        Graphics2 context2 = Graphics2.create(param.getMetafileType());
        PathRecorder renderer = new PathRecorder(param, context2, param2);
        context2.play(param, renderer, param3);
        return renderer.getRootPath();
    }
}
