/*
 * Builds a tree of drawing nodes from drawing calls. Each add method turns its geometry into a
 * PathBuilder figure and wraps it in a GraphicsPath styled by the subclass's pen, outline and
 * brush getters. That path goes into currentStream carrying the state's combined transform.
 * Between beginBatch and endBatch, lines, arcs, curves and polylines instead extend pendingFigure,
 * finished figures gather in pendingPath, and fillPath, strokePath or fillAndStrokePath style and
 * commit that path. Text and images become TextNode and BitmapNode children of the same stream.
 * prepareStream starts a fresh stream beside the current one, and collectStreams returns the root
 * after pruning empty groups.
 */
package com.belvovio.metadata.internal.graphics.paths;

import com.belvovio.metadata.internal.core.graphics.imaging.SizeF;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.AlphaImage;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.RectangleF;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.painting.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.painting.Brush2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.painting.Brush;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.painting.Font2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.painting.Color2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.painting.ImageBrush;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.Drawing;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.ParentNode;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.BitmapNode;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.PathNode;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.EllipseGeometry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.CubicSegment;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.GraphicsPath;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.PathBuilder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.TextNode;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.factory.ObjectFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.Stream;

import java.util.HashMap;
import java.util.Map;

/**
 * The state field is not assigned here, so a subclass must set it before any method that reads the
 * transform, clip, stroke width or clip mode.
 */
public abstract class DrawingSource extends TextFormatBase {
    protected final ObjectFactory nodeFactory;
    /**
     * Drawing that receives every new node; it starts as the only child of rootStream and is
     * replaced by splitStream.
     */
    protected Drawing currentStream;
    /**
     * Top of the tree handed out by collectStreams; splitStream adds new streams to the current
     * stream's parent, which starts as this root.
     */
    protected Drawing rootStream;
    protected GraphicsState state;
    /**
     * Figure being built in batch mode; null until ensurePendingFigure or a rectangle call creates
     * it, and reset to null whenever a figure is finished.
     */
    protected PathBuilder pendingFigure;
    /**
     * Collects finished figures in batch mode; finishFigure adds to it, so it must be non-null
     * whenever a pending figure is finished.
     */
    protected GraphicsPath pendingPath;
    private ExportOptions options;
    protected boolean batching;

    /**
     * The first stream passes through nodeFactory.prepare before becoming the root's only child.
     */
    protected DrawingSource(ObjectFactory nodeFactory, ExportOptions options) {
        this.nodeFactory = nodeFactory;
        this.currentStream = this.nodeFactory.prepare(new Drawing());
        this.rootStream = new Drawing();

        this.rootStream.addChild(this.currentStream);
        this.options = options;
    }

    /**
     * The outline path shares the text's geometry but is filled with the given color; addTextRun
     * adds it to the stream before the text node itself.
     */
    public static GraphicsPath createOutlinePath(TextNode textNode, Color2 color) {
        GraphicsPath path = GraphicsPath.copyNode(textNode.getGeometry());
        path.setBrush(new ImageBrush(color));
        return path;
    }

    // Substitutes every configured key in the text with its replacement value.
    protected final String applyReplacements(String text) {
        // Keys are replaced one at a time in HashMap iteration order, which is unspecified, so a
        // replacement value that contains another key may or may not be replaced again; a null or
        // empty map leaves the text as is.
        HashMap<String, String> replacements = this.options.getTextReplacements();
        if (replacements != null && !replacements.isEmpty()) {
            for (Map.Entry<String, String> entry : replacements.entrySet()) {
                text = StringHelper.replaceValue(text, entry.getKey(), entry.getValue());
            }
        }

        return text;
    }

    public final GraphicsState getState() {
        return this.state;
    }

    public final Drawing getCurrentStream() {
        return this.currentStream;
    }

    public final ExportOptions getOptions() {
        return this.options;
    }

    /**
     * Outside a batch the point becomes a zero-length line from the point to itself, stroked with
     * the pen; inside a batch it adds one line point to the pending figure.
     */
    public void addPoint(PointF point) {
        if (this.batching) {
            this.ensurePendingFigure();
            this.pendingFigure.addLines(new PointF2[]{TableReader.toPointF2(point)});
        } else {
            this.appendFigure(PathBuilder.createLine(TableReader.toPointF2(point), TableReader.toPointF2(point)));
        }
    }

    /**
     * Inside a batch both points extend the pending figure; outside it the segment becomes its own
     * stroked path.
     */
    public void addLine(PointF start, PointF end) {
        if (this.batching) {
            this.ensurePendingFigure();
            this.pendingFigure.addLines(TableReader.toPointF2Array(new PointF[]{start, end}));
        } else {
            this.appendFigure(PathBuilder.createLine(TableReader.toPointF2(start), TableReader.toPointF2(end)));
        }

    }

    /**
     * In batch mode the rectangle replaces any pending figure instead of extending it, and it
     * stays unfinished until a later finish call; outside a batch it is drawn with the outline
     * style and the brush.
     */
    public final void addRectangle(RectangleF rect) {
        if (this.batching) {
            this.pendingFigure = PathBuilder.createRectangle(TableReader.toRectangleF2(rect));
        } else {
            this.appendShadowFigure(PathBuilder.createRectangle(TableReader.toRectangleF2(rect)));
        }

    }

    /**
     * Same batching as addRectangle, but outside a batch the path gets only the brush, with no
     * pen.
     */
    public final void addRectangleFill(RectangleF rect) {
        if (this.batching) {
            this.pendingFigure = PathBuilder.createRectangle(TableReader.toRectangleF2(rect));
        } else {
            this.appendFillFigure(PathBuilder.createRectangle(TableReader.toRectangleF2(rect)));
        }

    }

    /**
     * Always draws at once with pen and brush, even while batching. An empty size gives a plain
     * rectangle. Otherwise size is the bounding box of each corner ellipse: for rect (0,0,100,50)
     * and size (20,10) the boxes sit at (0,0), (80,0), (80,40) and (0,40), with arcs starting at
     * 180, 270, 0 and 90 degrees, each sweeping 90, and the figure is closed.
     */
    public final void addRoundedRectangle(RectangleF rect, SizeF size) {
        RectangleF corner = new RectangleF(rect.toPointF(), size);
        GraphicsPath path = new GraphicsPath();
        if (size.isEmpty()) {
            path.addChild(PathBuilder.createRectangle(TableReader.toRectangleF2(rect)));
            this.appendStrokeFill(path);
        } else {
            PathBuilder figure = new PathBuilder();
            figure.addSegment(new EllipseGeometry(TableReader.toRectangleF2(corner), 180.0D, 90.0D));
            corner.setX(rect.getRight() - size.getWidth());
            figure.addSegment(new EllipseGeometry(TableReader.toRectangleF2(corner), 270.0D, 90.0D));
            corner.setY(rect.getBottom() - size.getHeight());
            figure.addSegment(new EllipseGeometry(TableReader.toRectangleF2(corner), 0.0D, 90.0D));
            corner.setX(rect.getLeft());
            figure.addSegment(new EllipseGeometry(TableReader.toRectangleF2(corner), 90.0D, 90.0D));
            figure.setClosed(true);
            path.addChild(figure);
            this.appendStrokeFill(path);
        }

    }

    /**
     * Equal start and end points give a full ellipse. Otherwise compositingMode.computeArcAngles
     * derives the start and sweep from the two points and the state's stroke width, returning them
     * through one-element arrays. The open figure is stroked with the pen and ignores batching.
     */
    public final void addArcPath(Rectangle2 rect, Point2 startPoint, Point2 endPoint) {
        PathBuilder figure = new PathBuilder();
        if (Point2.areNotEqual(startPoint, endPoint)) {
            float initialX = 0.0F;
            float initialY = 0.0F;
            float[] startAngles = new float[1];
            float[] sweepAngles = new float[1];
            compositingMode.computeArcAngles(RectangleF.fromRectangle(rect), Point2.toPointF(startPoint), Point2.toPointF(endPoint), this.state.getStrokeWidth(), startAngles, sweepAngles);
            float startAngle = startAngles[0];
            float sweepAngle = sweepAngles[0];
            figure.addSegment(new EllipseGeometry(RectangleF2.fromRectangle(TableReader.convertRectangle(rect)), startAngle, sweepAngle));
        } else {
            figure.addSegment(new EllipseGeometry(RectangleF2.fromRectangle(TableReader.convertRectangle(rect))));
        }

        this.appendFigure(figure);
    }

    /**
     * Batched arcs extend the pending figure; otherwise the arc becomes its own stroked path.
     */
    public final void addArc(RectangleF rect, float startAngle, float sweepAngle) {
        PathBuilder figure;

        if (this.batching) {
            this.ensurePendingFigure();
            EllipseGeometry ellipse = new EllipseGeometry(TableReader.toRectangleF2(rect), startAngle, sweepAngle);
            this.pendingFigure.addSegment(ellipse);
        } else {
            figure = new PathBuilder();
            figure.addSegment(new EllipseGeometry(TableReader.toRectangleF2(rect), startAngle, sweepAngle));
            this.appendFigure(figure);
        }

    }

    /**
     * Never batched; the ellipse is drawn with the outline style and the brush.
     */
    public final void addEllipse(RectangleF rect) {
        PathBuilder figure = new PathBuilder();
        figure.addSegment(new EllipseGeometry(TableReader.toRectangleF2(rect)));
        this.appendShadowFigure(figure);
    }

    /**
     * Works like addArcPath, but only the partial arc is closed, and the result gets the outline
     * style and brush instead of the pen alone.
     */
    public final void addClosedArcPath(Rectangle2 rect, Point2 startPoint, Point2 endPoint) {
        PathBuilder figure = new PathBuilder();
        if (Point2.areNotEqual(startPoint, endPoint)) {
            float initialX = 0.0F;
            float initialY = 0.0F;
            float[] startAngles = new float[1];
            float[] sweepAngles = new float[1];
            compositingMode.computeArcAngles(RectangleF.fromRectangle(rect), Point2.toPointF(startPoint), Point2.toPointF(endPoint), this.state.getStrokeWidth(), startAngles, sweepAngles);
            float startAngle = startAngles[0];
            float sweepAngle = sweepAngles[0];
            figure.addSegment(new EllipseGeometry(RectangleF2.fromRectangle(TableReader.convertRectangle(rect)), startAngle, sweepAngle));
            figure.setClosed(true);
        } else {
            figure.addSegment(new EllipseGeometry(RectangleF2.fromRectangle(TableReader.convertRectangle(rect))));
        }

        this.appendShadowFigure(figure);
    }

    // Draws an arc and closes it through the rectangle's center.
    public final void addArcToCenter(RectangleF rect, float startAngle, float sweepAngle) {
        PathBuilder figure = new PathBuilder();
        float centerX = rect.getX() + rect.getWidth() / 2.0F;
        float centerY = rect.getY() + rect.getHeight() / 2.0F;
        figure.addSegment(new EllipseGeometry(TableReader.toRectangleF2(rect), startAngle, sweepAngle));
        // The start point is read from the figure's first child as a CubicSegment; if the figure
        // has no children, the empty point is used.
        PointF startPoint = figure.getChildCount() > 0 ? TableReader.toPointF(((CubicSegment) figure.getChild(0)).getStart().getPoint()) : PointF.getEmpty();
        // A line from the center to the arc's start is added after the arc, and the figure is then
        // closed to form a pie-slice outline.
        figure.addLine(TableReader.toPointF2(new PointF(centerX, centerY)), TableReader.toPointF2(startPoint));
        figure.setClosed(true);
        this.appendShadowFigure(figure);
    }

    /**
     * Differing points are turned into angles, as in addArcPath, and drawn through addArcToCenter;
     * equal points give a full ellipse with the outline style and brush.
     */
    public final void addPieSlice(Rectangle2 rect, Point2 startPoint, Point2 endPoint) {
        PathBuilder figure = new PathBuilder();
        float startAngle;
        float sweepAngle;
        if (Point2.areNotEqual(startPoint, endPoint)) {
            startAngle = 0.0F;
            sweepAngle = 0.0F;
            float[] startAngles;
            float[] sweepAngles;
            GraphicsState currentState = this.state;
            compositingMode.computeArcAngles(RectangleF.fromRectangle(rect), Point2.toPointF(startPoint), Point2.toPointF(endPoint), currentState.getStrokeWidth(), startAngles = new float[]{startAngle}, sweepAngles = new float[]{sweepAngle});
            startAngle = startAngles[0];
            sweepAngle = sweepAngles[0];
            this.addArcToCenter(RectangleF.fromRectangle(rect), startAngle, sweepAngle);
        } else {
            figure.addSegment(new EllipseGeometry(RectangleF2.fromRectangle(TableReader.convertRectangle(rect))));
            this.appendShadowFigure(figure);
        }

    }

    /**
     * In a batch the figure is closed and wrapped in its own path carrying the clip mode as fill
     * mode; otherwise it is appended with pen, brush and that fill mode.
     */
    public final void addClosedPolyline(PointF[] points) {
        if (this.batching) {
            this.ensurePendingFigure();
            this.pendingFigure.addLines(TableReader.toPointF2Array(points));
            this.finishFigureClosed(true);
        } else {
            this.appendStrokeFillFigure(PathBuilder.createPolyline(TableReader.toPointF2Array(points), true));
        }

    }

    /**
     * Batched points extend the pending figure without finishing it, so later calls keep adding to
     * the same figure.
     */
    public final void addPolyline(PointF[] points) {
        if (this.batching) {
            this.ensurePendingFigure();
            this.pendingFigure.addLines(TableReader.toPointF2Array(points));
        } else {
            this.appendFigure(PathBuilder.createPolyline(TableReader.toPointF2Array(points), false));
        }

    }

    /**
     * Points go straight to addBeziers, which decides how they group into curves.
     */
    public final void addBezier(PointF[] points) {
        PathBuilder figure = new PathBuilder();
        if (this.batching) {
            this.ensurePendingFigure();
            this.pendingFigure.addBeziers(TableReader.toPointF2Array(points));
        } else {
            figure.addBeziers(TableReader.toPointF2Array(points));
            this.appendFigure(figure);
        }

    }

    /**
     * In a batch each point set becomes its own open figure in pendingPath. Otherwise all sets
     * become open polylines under one stroked path, and an empty set list still appends an empty
     * path.
     */
    public final void addPolylineSet(ModuleContext set) {
        PointF[][] pointSets = set.getPolylines();
        GraphicsPath path;
        if (this.batching) {
            PointF[][] sets = pointSets;
            int count = pointSets.length;

            for (int index = 0; index < count; ++index) {
                PointF[] points = sets[index];
                this.ensurePendingFigure();
                this.pendingFigure.addLines(TableReader.toPointF2Array(points));
                this.finishFigure(false);
            }
        } else {
            path = new GraphicsPath();
            PointF[][] sets = pointSets;
            int count = pointSets.length;

            for (int index = 0; index < count; ++index) {
                PointF[] points = sets[index];
                path.addChild(PathBuilder.createPolyline(TableReader.toPointF2Array(points), false));
            }

            this.appendStroke(path);
        }

    }

    /**
     * Closed version of addPolylineSet: batched sets each get their own fill-mode path, and the
     * immediate path gets pen, brush and the clip mode as fill mode.
     */
    public final void addClosedPolylineSet(ModuleContext set) {
        PointF[][] pointSets = set.getPolylines();
        GraphicsPath path;
        if (this.batching) {
            PointF[][] sets = pointSets;
            int count = pointSets.length;

            for (int index = 0; index < count; ++index) {
                PointF[] points = sets[index];
                this.ensurePendingFigure();
                this.pendingFigure.addLines(TableReader.toPointF2Array(points));
                this.finishFigureClosed(true);
            }
        } else {
            path = new GraphicsPath();
            PointF[][] sets = pointSets;
            int count = pointSets.length;

            for (int index = 0; index < count; ++index) {
                PointF[] points = sets[index];
                path.addChild(PathBuilder.createPolyline(TableReader.toPointF2Array(points), true));
            }

            this.appendStrokeFillShadow(path);
        }

    }

    /**
     * Uses the subclass's text format, pen style and text brush, with Color2.DEFAULT as the
     * outline color.
     */
    public final void addTextBox(String text, RectangleF rect, Matrix transform, boolean isVertical) {
        this.addTextRun(text, this.getTextFormat(), this.getPenStyle(), this.getTextBrush(), Color2.DEFAULT, rect, transform, isVertical);
    }

    public final void addTextRun(String text, Font2 font, Brush2 pen, Brush brush, Color2 color, RectangleF rect, Matrix transform, boolean isVertical) {
        // Replacements run before the node is built, so the stored text is the substituted one.
        text = this.applyReplacements(text);
        // The node is placed at the rectangle's origin with the rectangle's size. Unlike shapes,
        // it does not receive the state's combined transform; only the passed matrix is set, as
        // its text transform.
        TextNode node = new TextNode(font, brush, pen, TableReader.toPointF2(rect.toPointF()), text, TableReader.toSize(rect.getSize()), 0.0F);
        node.setVertical(isVertical);
        node.setTextTransform(transform);
        // The outline path is added only for a non-null color that differs from Color2.EMPTY.
        if (color != null && Color2.notEquals(color, Color2.EMPTY)) {
            GraphicsPath outline = createOutlinePath(node, color);
            this.currentStream.addChild(outline);
        }

        this.currentStream.addChild(node);
    }

    /**
     * Does nothing without a pending path or a brush. The figure is closed before filling, and
     * since commitPath clears pendingPath, a second call without a new beginBatch also does
     * nothing.
     */
    public final void fillPath() {
        Brush brush = this.getBrushStyle();
        if (this.pendingPath != null && brush != null) {
            this.finishFigure(true);
            this.pendingPath.setBrush(brush);
            this.pendingPath.setFillMode(this.state.getClipMode());
            this.commitPath();
        }
    }

    /**
     * The figure is finished open, and the call is skipped when the pen is null.
     */
    public final void strokePath() {
        Brush2 pen = this.getPenStyle();
        if (this.pendingPath != null && pen != null) {
            this.finishFigure(false);
            this.pendingPath.setPen(pen);
            this.commitPath();
        }
    }

    /**
     * Unlike fillPath and strokePath, this runs even when the pen or brush is null and stores
     * whichever values it gets.
     */
    public final void fillAndStrokePath() {
        Brush2 pen = this.getPenStyle();
        Brush brush = this.getBrushStyle();
        if (this.pendingPath != null) {
            this.finishFigure(true);
            this.pendingPath.setPen(pen);
            this.pendingPath.setBrush(brush);
            this.pendingPath.setFillMode(this.state.getClipMode());
            this.commitPath();
        }
    }

    public final void setCurrentPoint(PointF point) {
        this.state.setCurrentPoint(point);
    }

    /**
     * Drops the pending path and figure without committing them.
     */
    public final void endBatch() {
        this.batching = false;
        this.pendingPath = null;
        this.pendingFigure = null;
    }

    /**
     * A new empty path replaces any uncommitted one, which is lost.
     */
    public final void beginBatch() {
        this.batching = true;
        this.pendingPath = new GraphicsPath();
        this.pendingFigure = null;
    }

    /**
     * Finishes the figure open but neither commits nor clears pendingPath.
     */
    public final void flushAndEndBatch() {
        this.finishFigure(false);
        this.batching = false;
    }

    public final void flushFigure() {
        this.finishFigure(true);
    }

    public final void appendStream(Drawing stream) {
        this.currentStream.addChild(stream);
    }

    // Removes empty child groups before handing out the root.
    public final Drawing collectStreams() {
        // The clip is applied before pruning, so a stream with a clip is still dropped if it has
        // no children.
        this.ensureStreamRoot();
        int count = this.rootStream.getChildCount();

        for (int i = 0; i < count; ++i) {
            PathNode node = this.rootStream.getChild(i);
            ParentNode parent = ObjectConverter.castTo(node, ParentNode.class);
            // Only children that castTo yields as a ParentNode with no children are removed. After
            // a removal, count and i step back so that the child shifted into slot i is checked
            // next: with children [empty A, B], A is removed at i=0, count becomes 1, and B is
            // checked at i=0.
            if (parent != null && parent.getChildCount() == 0) {
                this.rootStream.removeChild(node);
                --count;
                --i;
            }
        }

        return this.rootStream;
    }

    protected final void appendPath(GraphicsPath path) {
        // getCombinedTransform returns a copy, so each path holds its own matrix, and later state
        // changes do not alter paths already appended.
        path.setTransform(this.state.getCombinedTransform());
        this.currentStream.addChild(path);
    }

    /**
     * These helpers differ only in styling: which of pen, outline style and brush they set, and
     * whether the clip mode becomes the fill mode.
     */
    private void appendStrokeFillFigure(PathBuilder figure) {
        GraphicsPath path = new GraphicsPath();
        path.setPen(this.getPenStyle());
        path.setBrush(this.getBrushStyle());
        path.setFillMode(this.state.getClipMode());
        path.addChild(figure);
        this.appendPath(path);
    }

    protected final void appendFigure(PathBuilder figure) {
        GraphicsPath path = new GraphicsPath();
        path.setPen(this.getPenStyle());
        path.addChild(figure);
        this.appendPath(path);
    }

    private void appendFillFigure(PathBuilder figure) {
        GraphicsPath path = new GraphicsPath();
        path.setBrush(this.getBrushStyle());
        path.addChild(figure);
        this.appendPath(path);
    }

    private void appendStroke(GraphicsPath path) {
        path.setPen(this.getPenStyle());
        this.appendPath(path);
    }

    private void appendStrokeFill(GraphicsPath path) {
        path.setPen(this.getPenStyle());
        path.setBrush(this.getBrushStyle());
        this.appendPath(path);
    }

    private void appendStrokeFillShadow(GraphicsPath path) {
        path.setPen(this.getPenStyle());
        path.setBrush(this.getBrushStyle());
        path.setFillMode(this.state.getClipMode());
        this.appendPath(path);
    }

    /**
     * Shapes that use this helper take their stroke from getOutlineStyle rather than getPenStyle.
     */
    private void appendShadowFigure(PathBuilder figure) {
        GraphicsPath path = new GraphicsPath();
        path.setPen(this.getOutlineStyle());
        path.setBrush(this.getBrushStyle());
        path.addChild(figure);
        this.appendPath(path);
    }

    public final void addImageFromSource(RectangleF rect, AlphaImage image, int marker) {
        Stream stream = ImageStreams.toStream(image);
        // The stream is rewound so the node reads the image from its first byte.
        stream.setPosition(0L);
        this.addImageStream(rect, stream, marker);
    }

    public void addImageStream(RectangleF rect, Stream stream, int marker) {
        // The bitmap is placed in untransformed coordinates and wrapped in its own Drawing, which
        // carries the combined transform.
        BitmapNode bitmap = new BitmapNode(TableReader.toPointF2(rect.toPointF()), TableReader.toSize(rect.getSize()), stream);
        bitmap.setMarker(marker);
        Drawing drawing = new Drawing();
        drawing.setTransform(this.state.getCombinedTransform());
        drawing.addChild(bitmap);
        this.currentStream.addChild(drawing);
    }

    public final void addImage(RectangleF rect, Stream stream) {
        // Uses a fixed marker value for images added without one.
        this.addImageStream(rect, stream, 13369376);
    }

    protected final void ensurePendingFigure() {
        if (this.pendingFigure == null) {
            this.pendingFigure = new PathBuilder();
        }

    }

    /**
     * The combined transform is applied to the figure's points here, unlike immediate mode, where
     * the transform is set on the path; an identity transform is skipped.
     */
    protected final void finishFigure(boolean closeLastLine) {
        if (this.pendingFigure == null) {
            return;
        }

        this.pendingFigure.setClosed(closeLastLine);
        Matrix transform = this.state.getCombinedTransform();
        if (!transform.isIdentity()) {
            this.pendingFigure.applyTransform(transform);
        }

        this.pendingPath.addChild(this.pendingFigure);
        this.pendingFigure = null;
    }

    // Like finishFigure, but wraps the figure in its own path carrying the fill mode.
    private void finishFigureClosed(boolean closeLastLine) {
        if (this.pendingFigure == null) {
            return;
        }

        this.pendingFigure.setClosed(closeLastLine);
        if (!this.state.getCombinedTransform().isIdentity()) {
            this.pendingFigure.applyTransform(this.state.getCombinedTransform());
        }

        // The inner path carries the clip mode as its fill mode, while the outer pendingPath gets
        // its styling later.
        GraphicsPath path = new GraphicsPath();
        path.setFillMode(this.state.getClipMode());
        path.addChild(this.pendingFigure);
        this.pendingPath.addChild(path);
        this.pendingFigure = null;
    }

    protected void commitPath() {
        // Pen and brush are adjusted by the combined transform, matching the figures whose points
        // finishFigure already transformed.
        if (this.pendingPath.getPen() != null) {
            TableReader.transformPen(this.pendingPath.getPen(), this.state.getCombinedTransform());
        }

        if (this.pendingPath.getBrush() != null) {
            TableReader.transformBrush(this.pendingPath.getBrush(), this.state.getCombinedTransform());
        }

        this.currentStream.addChild(this.pendingPath);
        this.pendingPath = null;
    }

    protected final void finishPending() {
        // Any pending figure is finished open into pendingPath.
        this.finishFigure(false);
    }

    protected final void prepareStream() {
        // The current stream gets its clip before splitStream replaces it; the new stream copies
        // only the transform, not the clip.
        this.ensureStreamRoot();
        this.splitStream();
    }

    protected final void ensureStreamRoot() {
        // A clip is set only when the stream has none or an empty one, and the state holds a
        // pattern or a path; getPath converts a pattern into a path if needed.
        if (this.currentStream.getClip() == null || this.currentStream.getClip().getChildCount() == 0) {
            if (!this.state.hasNoPattern() || !this.state.hasNoPath()) {
                this.currentStream.setClip(this.state.getPath());
            }

        }
    }

    private void splitStream() {
        Drawing child = new Drawing();
        child.setTransform(this.currentStream.getTransform());
        ParentNode parent = (ParentNode) this.currentStream.getParent();

        // The assertion is checked only when assertions are enabled; otherwise a null parent fails
        // at addChild.
        assert parent != null : "Parent must be not null.";

        parent.addChild(child);
        this.currentStream = child;
    }

    /**
     * Subclass style getters, read when each node is built. fillPath and strokePath skip their
     * work when the getter they need returns null.
     */
    public abstract Brush2 getPenStyle();

    public abstract Brush2 getOutlineStyle();

    public abstract Brush getBrushStyle();

    public abstract Font2 getTextFormat();

    public abstract Brush getTextBrush();

    @Override
    protected void releaseManagedResources() {
        // Nodes are disposed only when the root has no parent; the fields are cleared in every
        // case.
        if (this.rootStream != null && this.rootStream.getParent() == null) {
            if (this.currentStream != null) {
                this.currentStream.dispose();
            }

            this.rootStream.dispose();
        }

        this.currentStream = null;
        this.rootStream = null;
        super.releaseManagedResources();
    }
}
