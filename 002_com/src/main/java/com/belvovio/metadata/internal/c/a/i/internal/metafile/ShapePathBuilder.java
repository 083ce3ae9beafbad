/*
 * Receives drawing callbacks from a MetafileRenderer and turns each one into a node of a Drawing
 * tree. Lines and shapes become GraphicsPath children that carry the state's pen, brush, fill mode
 * and transform, text becomes a TextNode over a background rectangle, and images become BitmapNode
 * children. load builds the sink, whose constructor puts a scaled layer under the root, then lets
 * the renderer call back into it and returns the root. Between beginPath and a fill, stroke or
 * close call, geometry collects in a PathBuilder batch that is flushed as figures into one pending
 * GraphicsPath, and group, clip and layer calls switch which drawing receives new nodes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Brush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Brush2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Color2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Matrix;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.SolidBrush;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.ParentNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.regions.RegionPaths;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

class ShapePathBuilder extends PathSink {
    private final MetafileRenderer context;
    /**
     * Holds the position of the previous text run. drawRun overwrites it on each run and compares
     * the next run's position against it.
     */
    private final PointF2 zeroPoint = PointF2.empty.copy();
    /**
     * Holds the drawings saved by beginGroup; endLayer pops them back into current.
     */
    private final ObjectStack stateStack = new ObjectStack();
    /**
     * Returned by load; its first child is the layer whose transform the constructor scales to the
     * requested size.
     */
    private final Drawing root;
    /**
     * The drawing that new nodes are added to; beginGroup, pushLayer and endLayer replace it.
     */
    private Drawing current;
    /**
     * Collects lines and polygons while grouping and is null when nothing is collected; flushBatch
     * moves it into pendingGroup as one figure.
     */
    private PathBuilder batch;
    /**
     * Created by beginPath and set back to null by commitGroup or closePath, which returns early
     * while it is null.
     */
    private GraphicsPath pendingGroup;
    /**
     * True from beginPath until endPath; while set, line and polygon calls feed the batch instead
     * of adding finished paths.
     */
    private boolean grouping;

    /**
     * Builds a drawing from the stream, read from its start.
     * @param stream The stream
     * @param size The size
     * @param reader The reader
     * @return The drawing
     */
    public static Drawing loadFromStream(Stream2 stream, PointF size, TableReader reader) {
        // Rewinds the stream so the header reader starts at the first byte, wherever an earlier
        // reader left the position.
        stream.setPosition(0L);
        return load(new WmfHeaderReader(stream), size, reader);
    }

    /**
     * Builds a drawing from the header reader.
     * @param header The header
     * @param size The size
     * @param reader The reader
     * @return The drawing
     */
    public static Drawing load(WmfHeaderReader header, PointF size, TableReader reader) {
        // The renderer is chosen by the header's format and drives every callback below through
        // the builder, so root is complete once render returns.
        MetafileRenderer context = MetafileRenderer.create(header.getFormat());
        ShapePathBuilder builder = new ShapePathBuilder(header, context, size);
        context.render(header, builder, reader);
        return builder.root;
    }

    private ShapePathBuilder(WmfHeaderReader header, MetafileRenderer context, PointF size) {
        this.context = context;
        this.root = new Drawing();
        Drawing layer = new Drawing();
        root.addChild(layer);
        current = layer;
        RectangleF bounds = header.getBounds();
        // Maps the metafile bounds onto the requested size: bounds 1000 wide at size 21600 give
        // scaleX 21.6. Zero-width or zero-height bounds give an infinite or NaN scale under float
        // division, not an exception.
        float scaleX = size.getWidth() / bounds.getWidth();
        float scaleY = size.getHeight() / bounds.getHeight();
        current.setTransform(new Matrix(scaleX, 0, 0, scaleY, 0, 0));
        // The translation by the negated bounds corner makes coordinates relative to the bounds
        // instead of the metafile origin.
        current.getTransform().translate(-bounds.getX(), -bounds.getY(), 0);
    }

    @Override
    void restoreDefaults() {
        // Resets both the renderer's size and the current state's size to the initial state's
        // size.
        PointF defaultSize = context.getInitialState().getSize();
        context.setSize(defaultSize);
        context.getState().setSize(defaultSize);
    }

    @Override
    void drawText(PointF2 pos, String text) {
        drawRun(pos, text);
    }

    @Override
    void drawTextAt(PointF2 pos, String text) {
        drawRun(pos, text);
    }

    private void drawRun(PointF2 pos, String text) {
        // The lowest alignment bit, when set, makes runs start at the renderer's current position
        // and advance it.
        boolean updateHotspot = (context.getState().getTextAlign() & 1) != 0;
        // With that bit set, a run whose position equals the previous run's position (or the empty
        // point for the first run) is moved to the current position; pos is overwritten in place.
        if (updateHotspot && PointF2.areEqual(pos, zeroPoint)) {
            context.getCurrentPosition().copyTo(pos);
        }

        // Remembers this run's position for the comparison on the next run.
        pos.copyTo(zeroPoint);

        ModuleContext styles = context.getState();
        PointF size = styles.measureText(text);

        TextNode run = new TextNode(styles.getFont(), styles.getTextColor(),
                Color2.empty,
                pos, text, size, styles.getTextFlags());

        // A one-element array lets alignText hand back the adjusted location along with its
        // alignment result.
        PointF2[] location = new PointF2[]{pos.copy()};
        run.setAlignment(styles.alignText(location, size, run.getMetrics()));
        run.setPosition(location[0]);
        // The background rectangle is added before the run, so it comes first among current's
        // children.
        appendRun(run);
        current.addChild(run);
        // Advances the current position by the measured width: a run at x 10 with width 40 moves
        // it to x 50 on the same y.
        if (updateHotspot)
            context.setCurrentPosition(new PointF2(pos.getX() + size.getWidth(), pos.getY()));
    }

    @Override
    void drawPoint(PointF2 point, Color2 color) {
        GraphicsPath path = GraphicsPath.fromPoints(point, point);
        path.setPen(new Brush2(color));
        enqueue(path, false, false);
    }

    @Override
    void lineTo(PointF2 pt) {
        // While grouping, the segment from the current position to pt joins the batch; otherwise
        // it becomes a standalone pen-only path.
        if (grouping) {
            ensureBatch();
            batch.addLines(new PointF2[]{
                    context.getCurrentPosition().copy(),
                    pt.copy()
            });
        } else {
            enqueue(GraphicsPath.fromPoints(context.getCurrentPosition(), pt), true, false);
        }
    }

    @Override
    void drawRect(RectangleF r) {
        // drawRect uses both pen and brush, fillRect only the brush, and fillRectOpaque the brush
        // swapped for the background colour.
        enqueue(GraphicsPath.fromVector(r), true, true);
    }

    @Override
    void fillRect(RectangleF r) {
        enqueue(GraphicsPath.fromVector(r), false, true);
    }

    @Override
    void fillRectOpaque(RectangleF r) {
        enqueueWithFill(GraphicsPath.fromVector(r), false, true, true);
    }

    @Override
    void fillRegions(WmfRegionState regions, Brush2 pen, Brush brush) {
        // Each region rectangle becomes a figure of one path, drawn with the given pen and brush
        // rather than the state's.
        GraphicsPath draft = new GraphicsPath();
        for (int i = 0; i < regions.getRegions().size(); i++) {
            draft.addFigure(PathBuilder.fromRectangle((RectangleF) regions.getRegions().get_Item(i)));
        }

        append(draft, pen, brush);
    }

    @Override
    void drawPolyline(PointF2[] points) {
        // An empty array adds nothing; the length check means a null array is not accepted.
        if (points.length > 0) {
            if (grouping) {
                ensureBatch();
                batch.addLines(points);
            } else {
                GraphicsPath path = PathFactory.fromPoints(points, false);
                enqueue(path, true, false);
            }
        }
    }

    @Override
    void drawPolygon(PointF2[] points) {
        if (points.length > 0) {
            if (grouping) {
                ensureBatch();
                batch.addPolygon(points);
            } else {
                GraphicsPath path = PathFactory.fromPolygon(points);
                enqueue(path, true, false);
            }
        }
    }

    @Override
    void drawPolyPolygon(PointF2[][] points) {
        // While grouping, each point set is flushed as its own unfilled figure of the pending
        // group.
        if (points != null) {
            if (grouping) {
                for (PointF2[] p : points) {
                    ensureBatch();
                    batch.addLines(p);
                    flushBatch(false);
                }
            } else {
                GraphicsPath path = PathFactory.fromPointSets(points, false);
                enqueue(path, true, false);
            }
        }
    }

    @Override
    void fillPolygon(PointF2[] points) {
        if (points.length > 0) {
            // While grouping, the polygon is flushed at once and finished as filled, so later
            // geometry starts a new figure.
            if (grouping) {
                ensureBatch();
                batch.addLines(points);
                flushBatch(true);
            } else {
                GraphicsPath path = PathFactory.fromPoints(points, true);
                enqueue(path, true, true);
            }
        }
    }

    @Override
    void fillPolyPolygon(PointF2[][] points) {
        if (points.length > 0) {
            // Each point set becomes its own filled figure while grouping; otherwise all sets go
            // into one path with pen and brush.
            if (grouping) {
                for (PointF2[] pts : points) {
                    ensureBatch();
                    batch.addLines(pts);
                    flushBatch(true);
                }
            } else {
                GraphicsPath path = PathFactory.fromPointSets(points, true);
                enqueue(path, true, true);
            }
        }
    }

    @Override
    void drawArc(RectangleF rect, PointF2 start2, PointF2 end) {
        // Arcs use only the pen, while pies, segments and ellipses below use pen and brush.
        GraphicsPath gpath = PathFactory.arc(rect, start2, end);
        enqueue(gpath, true, false);
    }

    @Override
    void drawPie(RectangleF r, PointF2 start2, PointF2 end) {
        GraphicsPath path = PathFactory.pie(r, start2, end);
        enqueue(path, true, true);
    }

    @Override
    void fillPie(RectangleF r, PointF2 start2, PointF2 end) {
        GraphicsPath path = PathFactory.segment(r, start2, end);
        enqueue(path, true, true);
    }

    @Override
    void drawEllipse(RectangleF ellipse) {
        enqueue(PathFactory.ellipse(ellipse), true, true);
    }

    @Override
    void fillImage(RectangleF rect, PointF p) {
        // The rectangle path built from rect and p is drawn with the state's pen and brush.
        GraphicsPath path = PathFactory.fromRectangle(rect, p);
        enqueue(path, true, true);
    }

    @Override
    void drawBitmap(RectangleF destRect, RectangleF sourceRect, byte[] buf) {
        Drawing node = new Drawing();

        ByteStream stream = new ByteStream(buf);
        // The bitmap node is placed and sized by the source rectangle, with the state's transform
        // on its wrapping drawing.
        PointF2 position = new PointF2(sourceRect.getLeft(), sourceRect.getTop());
        PointF size = new PointF(sourceRect.getWidth(), sourceRect.getHeight());
        node.addChild(new BitmapNode(position, size, stream));

        ModuleContext styles = context.getState();
        node.setTransform(styles.getTransform().copy());
        current.addChild(node);
    }

    @Override
    void drawBitmapTransformed(RectangleF rect, RectangleF sourceRect, Matrix transform, Color2 color, int format, byte[] buf) {
        Drawing node = new Drawing();

        PointF2 position = new PointF2(sourceRect.getLeft(), sourceRect.getTop());
        PointF size = new PointF(sourceRect.getWidth(), sourceRect.getHeight());
        node.addChild(new BitmapNode(position, size, new ByteStream(buf)));

        ModuleContext styles = context.getState();
        node.setTransform(styles.getTransform().copy());
        // Combines the record's transform with the state's transform on the bitmap's wrapping
        // drawing.
        node.getTransform().multiply(transform, 0);
        current.addChild(node);
    }

    private void enqueue(GraphicsPath path, boolean usePen, boolean useBrush) {
        enqueueWithFill(path, usePen, useBrush, false);
    }

    private void enqueueWithFill(GraphicsPath path, boolean usePen, boolean useBrush, boolean useFill) {
        ModuleContext styles = context.getState();
        // The flags decide which style members apply; when both end up null, append adds nothing.
        Brush2 pen = usePen ? styles.getPen() : null;
        Brush brush = useBrush ? styles.getBrush() : null;
        // The opaque fill happens only when the state has a brush, whose colour is replaced by the
        // background colour.
        if (useFill && brush != null)
            brush = new SolidBrush(styles.getBackgroundColor());

        append(path, pen, brush);
    }

    private void append(GraphicsPath path, Brush2 pen, Brush brush) {
        // Paths with neither pen nor brush are dropped and never reach the tree.
        if (pen != null || brush != null) {
            path.setPen(pen);
            path.setBrush(brush);

            ModuleContext ctx = context.getState();
            // The state's fill mode code is converted through toFillMode, and the path takes the
            // state's transform at the time of the call.
            path.setFillMode(MetafileRenderer.toFillMode(ctx.getFillMode()));
            path.setTransform(ctx.getTransform().copy());
            current.addChild(path);
        }
    }

    private void appendRun(TextNode node) {
        // The background rectangle spans the run's location and measured size, with the run's own
        // transform.
        GraphicsPath path = GraphicsPath.fromVector(new RectangleF(node.getLocation(), node.getSize()));

        path.setBrush(new SolidBrush(context.getState().getBackgroundColor()));

        path.setTransform(node.getTransform().copy());
        // Moved by the negated ascent, as the run's location is measured from the baseline.
        path.getTransform().translate(0, -node.getMetrics().getAscent(), 0);
        current.addChild(path);
    }

    /**
     * Applies the path's transform to its geometry and clears it, then lets current take in the
     * path through accept instead of adding it as a child.
     */
    private void appendPath(GraphicsPath path) {
        if (path.getTransform() != null) {
            path.accept(path.getTransform());
            path.setTransform((Matrix) null);
        }

        current.accept(path);
    }

    // region grouping

    @Override
    void setFillMode(int mode) {
        // The state's fill mode reaches the pending group only while grouping; outside a path,
        // append sets it on each path.
        if (grouping)
            pendingGroup.setFillMode(MetafileRenderer.toFillMode(context.getState().getFillMode()));
    }

    @Override
    void beginPath() {
        // A new group replaces any pending group that was not committed or closed.
        grouping = true;
        pendingGroup = new GraphicsPath();
    }

    @Override
    void endPath() {
        // Ends the path with any open batch flushed unfilled; the pending group stays until a
        // fill, stroke or close call.
        flushBatch(false);
        applyTransform();
        grouping = false;
    }

    @Override
    void updateTransform() {
        applyTransform();
    }

    private void applyTransform() {
        // The group takes the state's transform only once: the first of endPath or updateTransform
        // sets it, and later calls keep it.
        if (grouping && pendingGroup.getTransform() == null)
            pendingGroup.setTransform(context.getState().getTransform().copy());
    }

    @Override
    void fillBatch() {flushBatch(true);}

    /**
     * Adds the pending batch to the pending group.
     *
     * @param brush The flag the batch is finished with
     */
    @Override
    public void flushBatch(boolean brush) {
        // Does nothing when no batch is open, so callers may flush unconditionally.
        if (batch == null) return;

        // The batch is finished with the flag and added as a figure, then reset so the next
        // geometry starts a new figure.
        batch.finish(brush);
        pendingGroup.addFigure(batch);
        batch = null;
    }

    @Override
    void closePath(int mode) {
        // Does nothing without a pending group; otherwise flushes the batch as filled and merges
        // the group into current with its transform applied.
        if (pendingGroup == null)
            return;

        flushBatch(true);
        appendPath(pendingGroup);
        pendingGroup = null;
    }

    @Override
    void fillPathWithBrush() {
        Brush brush = context.getState().getBrush();
        // Fills only when a group is pending and the state has a brush; otherwise the group stays
        // pending.
        if (pendingGroup != null && brush != null) {
            flushBatch(true);
            pendingGroup.setBrush(brush);
            commitGroup();
        }
    }

    @Override
    void strokePathWithPen() {
        Brush2 pen = context.getState().getPen();
        if (pendingGroup != null && pen != null) {
            // Stroking flushes the open batch unfilled and commits the group with the state's pen.
            flushBatch(false);
            pendingGroup.setPen(pen);
            commitGroup();
        }
    }

    @Override
    void fillAndStrokePath() {
        Brush fillBrush = context.getState().getBrush();
        Brush2 pen = context.getState().getPen();
        // Either a brush or a pen is enough; the missing one is set to null on the group.
        if (pendingGroup != null && (fillBrush != null || pen != null)) {
            flushBatch(false);
            pendingGroup.setBrush(fillBrush);
            pendingGroup.setPen(pen);
            commitGroup();
        }
    }

    private void commitGroup() {
        // Unlike closePath, the committed group keeps its transform as a property instead of
        // having it applied to its points.
        current.addChild(pendingGroup);
        pendingGroup = null;
    }

    @Override
    void beginGroup() {
        // Saves current on the stack and nests a new child drawing that receives the following
        // nodes.
        stateStack.push(current);
        Drawing node = new Drawing();
        current.addChild(node);
        current = node;
    }

    @Override
    void clipRect(RectangleF clip) {
        // A new layer is opened before the clip is intersected with the rectangle.
        beginLayer();
        context.getState().getClip().intersect(clip);
    }

    @Override
    void clipRegion(RectangleF clip) {
        beginLayer();
        // A new layer is opened before the rectangle is excluded from the clip.
        context.getState().getClip().exclude(clip);
    }

    @Override
    void beginLayer() {
        // Puts the clip outline into an empty current drawing before switching to a new layer.
        ensureMoveTo();
        pushLayer();
    }

    @Override
    void endLayer() {
        ensureMoveTo();
        // Makes current the drawing most recently pushed by beginGroup.
        current = (Drawing) stateStack.pop();
    }

    // endregion

    private void ensureBatch() {
        if (batch == null)
            batch = new PathBuilder();
    }

    private void ensureMoveTo() {
        ModuleContext styles = context.getState();
        // The clip outline is added only when the state has a clip and current has no items yet,
        // with its transform applied to its points.
        if (styles.hasClip()) {
            if (current.getItems() == null || current.getItems().getCount() == 0) {
                GraphicsPath path = RegionPaths.toPath(styles.getClip());
                appendPath(path);
            }
        }
    }

    private void pushLayer() {
        Drawing node = new Drawing();
        // The new layer sits beside current under current's parent and takes current's transform.
        ParentNode parent = (ParentNode) current.getParent();
        node.setTransform(current.getTransform());

        // When current has no parent, the new drawing is not attached to any parent, though it
        // still becomes current.
        if (parent != null)
            parent.addChild(node);
        current = node;
    }
}
