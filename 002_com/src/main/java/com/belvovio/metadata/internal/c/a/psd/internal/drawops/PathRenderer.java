/*
 * Builds a Canvas scene tree from a metafile by acting as the record handler that a
 * version-specific MetafileHandler drives. Each drawing callback adds a ClipPath, TextRun or image
 * node under currentNode and stamps it with a copy of the device context's world transform. The
 * root holds an owner canvas whose transform maps the metafile bounds onto the requested size.
 * Between startRecording and a fill, stroke or endGroup callback, line drawing is collected into
 * pendingBatch and pendingNode instead of being emitted directly. A fill or stroke then adds the
 * collected path as a child, while endGroup installs it as the current canvas's clip.
 * pushNodeStack and popState use nodeStack to descend into and return from nested canvases.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawops;

import com.belvovio.metadata.internal.c.a.psd.internal.paint.Brush;
import com.belvovio.metadata.internal.c.a.psd.internal.paint.Brush2;
import com.belvovio.metadata.internal.c.a.psd.internal.paint.BrushRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.paint.MaskReference;
import com.belvovio.metadata.internal.c.a.psd.internal.paint.Pen;
import com.belvovio.metadata.internal.c.a.psd.internal.clipping.ClipPathFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.GroupElement;
import com.belvovio.metadata.internal.c.a.psd.internal.scene.ImageElement;
import com.belvovio.metadata.internal.c.a.psd.internal.scene.PathBatch;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.TextRun;
import com.belvovio.metadata.internal.c.a.psd.internal.collections.StateStack;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;

class PathRenderer extends MetafileRecordHandler {

    public static Canvas renderBytes(byte[] data, SizeF size, CompletionListener callback) {
        MetafileHeader metafile = new MetafileHeader(data);
        return render(metafile, size, callback);
    }

    public static Canvas render(MetafileHeader metafile, SizeF size, CompletionListener callback) {
        // The handler is chosen by the metafile's version and is given this renderer as the
        // receiver of its records when initialize is called.
        MetafileHandler subject = MetafileHandler.createHandler(metafile.getVersion());
        PathRenderer renderer = new PathRenderer(metafile, subject, size);

        subject.initialize(metafile, renderer, callback);

        // rootNode is read only after initialize returns, so it holds whatever the handler's
        // callbacks added during that call.
        return renderer.rootNode;
    }

    private final MetafileHandler context;
    private final StateStack nodeStack;
    private final Canvas rootNode;
    /**
     * Holds the location of the most recent text output, starting at zero; appendText compares
     * incoming locations against it.
     */
    private final PointF origin;
    private Canvas currentNode;

    /**
     * The path being assembled while recording; it is set to null once it is committed as a child
     * or installed as a clip.
     */
    private ClipPath pendingNode;
    /**
     * The open subpath batch; finishPendingBatch moves it into pendingNode and clears it.
     */
    private PathBatch pendingBatch;
    /**
     * True between startRecording and stopRecording; it routes line and polygon records into
     * pendingBatch instead of creating standalone nodes.
     */
    private boolean recording;

    private PathRenderer(MetafileHeader metafile, MetafileHandler subject, SizeF size) {
        origin = PointF.ZERO.copy();
        nodeStack = new StateStack();

        context = subject;
        rootNode = new Canvas();

        Canvas ownerNode = new Canvas();
        rootNode.addChild(ownerNode);
        currentNode = ownerNode;

        RectangleF bounds = metafile.getBounds();
        // For bounds 0,0,1000,500 and a size of 21600 by 21600, sx is 21.6 and sy is 43.2.
        float sx = size.getWidth() / bounds.getWidth();
        float sy = size.getHeight() / bounds.getHeight();

        currentNode.setPathRecord(new Brush2(sx, 0, 0, sy, 0, 0));

        // Negating the top-left corner moves the bounds' corner to the origin before scaling, so
        // the metafile's content lands at 0,0.
        float dx = -bounds.getLeft();
        float dy = -bounds.getTop();

        currentNode.getPathRecord().translate(dx, dy, 0);
    }

    @Override
    void flushState() {
        // Resets both the handler's size and the state's window extent to the size declared by the
        // metafile.
        SizeF size = context.getMetafile().getSize();
        context.setSize(size);
        context.getState().setWindowExtent(size);
    }

    @Override
    void showText(PointF location, String text) {
        appendText(location, text);
    }

    @Override
    void showTextAt(PointF location, String text) {
        appendText(location, text);
    }

    private void appendText(PointF location, String text) {
        // Bit 0 of the text alignment: text output moves the current position.
        boolean updateLocation = (context.getState().getTextAlign() & 1) != 0;
        // When the given location equals the origin and alignment bit 0 is on, the text starts
        // at the stored current point.
        if (updateLocation && PointF.isEqual(location, origin)) {
            location = context.getCurrentPoint().copy();
        }

        // The origin keeps the last location, so a later call at that same point continues from
        // the current point.
        location.copyTo(origin);

        DeviceContext state = context.getState();
        SizeF size = state.measureString(text);
        TextRun span = new TextRun(state.getFont(), state.getPenColor(), Brush.DEFAULT, location, text, size, state.getCharSpacing());
        // A one-element array is passed so that computeTextTransform receives the start point
        // together with the measured size and font.
        PointF[] points = new PointF[1];
        points[0] = location.copy();
        span.setFillStyle(state.computeTextTransform(points, size, span.getFont()));
        span.copyPositionTo(points[0]);

        // The text box node is added before the run, so it comes first in the child order.
        addTextNode(span);
        currentNode.addChild(span);

        if (updateLocation) {
            // The current point advances by the measured width on the same baseline; for example,
            // x 10 with width 40 moves it to x 50.
            context.copyPointTo(new PointF(location.getX() + size.getWidth(), location.getY()));
        }
    }

    @Override
    void drawShape(PointF location, Brush brush) {
        ClipPath child = ClipPath.ofPoints(location, location);
        child.setPen(new Pen(brush));
        addNode(child, false, false);
    }

    @Override
    void addShapeAt(PointF location) {
        // While recording, the segment from the current point to the location joins the open
        // batch; otherwise it becomes its own outline-only node.
        if (recording) {
            ensurePendingBatch();
            pendingBatch.addPolyline(new PointF[]{context.getCurrentPoint().copy(), location.copy()});
        } else {
            ClipPath node = ClipPath.ofPoints(context.getCurrentPoint(), location);
            addNode(node, true, false);
        }
    }

    @Override
    void addClipRect(RectangleF rect) {
        ClipPath node = ClipPath.ofRect(rect);
        addNode(node, true, true);
    }

    @Override
    void addStrokeRect(RectangleF rect) {
        ClipPath node = ClipPath.ofRect(rect);
        addNode(node, false, true);
    }

    @Override
    void addEllipse(RectangleF rect) {
        ClipPath node = ClipPath.ofRect(rect);
        addNodeWithFlags(node, false, true, true);
    }

    @Override
    void addPathNodes(DrawRecord graphics, Pen pen, BrushRecord brush) {
        ClipPath node = new ClipPath();
        for (int i = 0; i < graphics.getNodes().size(); i++) {
            // Each entry is cast to RectangleF and becomes its own batch under one node, drawn
            // with the pen and brush passed in rather than the state's.
            RectangleF rect = (RectangleF) graphics.getNodes().get_Item(i);
            node.addChild(PathBatch.ofRect(rect));
        }

        addNodeWithEffects(node, pen, brush);
    }

    @Override
    void addPolyline(PointF[] data) {
        // Empty point arrays add nothing.
        if (data.length <= 0) {
            return;
        }

        if (recording) {
            ensurePendingBatch();
            pendingBatch.addPolyline(data);
        } else {
            ClipPath node = PathBuilder.createPolyline(data, false);
            addNode(node, true, false);
        }
    }

    @Override
    void addSubpaths(PointF[] data) {
        if (data.length <= 0) {
            return;
        }

        if (recording) {
            ensurePendingBatch();
            pendingBatch.addClosedPolyline(data);
        } else {
            ClipPath node = PathBuilder.createPolygon(data);
            addNode(node, true, false);
        }
    }

    @Override
    void addOpenSubpaths(PointF[][] data) {
        if (data == null) {
            return;
        }

        if (recording) {
            // Each line is finished as a separate open batch, so consecutive subpaths are not
            // joined into one.
            for (PointF[] line : data) {
                ensurePendingBatch();
                pendingBatch.addPolyline(line);
                finishPendingBatch(false);
            }
        } else {
            ClipPath node = PathBuilder.createPolylines(data, false);
            addNode(node, true, false);
        }
    }

    @Override
    void addClosedPolyline(PointF[] data) {
        if (data.length <= 0) {
            return;
        }

        if (recording) {
            ensurePendingBatch();
            pendingBatch.addPolyline(data);
            // The batch is closed right away, so a later segment starts a new subpath.
            finishPendingBatch(true);
        } else {
            ClipPath node = PathBuilder.createPolyline(data, true);
            addNode(node, true, true);
        }
    }

    @Override
    void addClosedSubpaths(PointF[][] data) {
        if (data.length <= 0) {
            return;
        }

        if (recording) {
            for (PointF[] line : data) {
                ensurePendingBatch();
                pendingBatch.addPolyline(line);
                finishPendingBatch(true);
            }
        } else {
            ClipPath node = PathBuilder.createPolylines(data, true);
            addNode(node, true, true);
        }
    }

    @Override
    void addCubicCurve(RectangleF rect, PointF focus, PointF target) {
        ClipPath node = PathBuilder.createChord(rect, focus, target);
        addNode(node, true, false);
    }

    @Override
    void addRoundRect(RectangleF rect) {
        ClipPath node = PathBuilder.createEllipse(rect);
        addNode(node, true, true);
    }

    @Override
    void addArc(RectangleF rect, PointF focus, PointF target) {
        ClipPath node = PathBuilder.createPie(rect, focus, target);
        addNode(node, true, true);
    }

    @Override
    void addLinearGradient(RectangleF rect, PointF focus, PointF target) {
        ClipPath node = PathBuilder.createArc(rect, focus, target);
        addNode(node, true, true);
    }

    @Override
    void addImageRect(RectangleF rect, SizeF size) {
        ClipPath node = PathBuilder.createRoundedRect(rect, size);
        addNode(node, true, true);
    }

    @Override
    void addImageData(RectangleF destRect, RectangleF srcRect, byte[] data) {
        Canvas childNode = new Canvas();

        PointF location = new PointF(srcRect.getX(), srcRect.getY());
        SizeF size = new SizeF(srcRect.getWidth(), srcRect.getHeight());
        childNode.addChild(new ImageElement(location, size, data));

        Brush2 record = context.getState().getWorldTransform();
        childNode.setPathRecord(record.copy());

        currentNode.addChild(childNode);
    }

    @Override
    void addTransformedImage(RectangleF destRect, RectangleF rect, Brush2 transform, Brush brush, int step, byte[] data) {
        Canvas childNode = new Canvas();

        PointF location = new PointF(rect.getX(), rect.getY());
        SizeF size = new SizeF(rect.getWidth(), rect.getHeight());
        childNode.addChild(new ImageElement(location, size, data));

        Brush2 record = context.getState().getWorldTransform();
        childNode.setPathRecord(record.copy());
        childNode.getPathRecord().multiply(transform, 0);

        currentNode.addChild(childNode);
    }

    /**
     * strokeMode picks the state's getBrushPaint Pen as the outline and fillMode picks its getPen
     * BrushRecord as the fill; with both false, nothing is added.
     */
    private void addNode(ClipPath node, boolean strokeMode, boolean fillMode) {
        addNodeWithFlags(node, strokeMode, fillMode, false);
    }

    private void addNodeWithFlags(ClipPath node, boolean strokeMode, boolean fillMode, boolean maskFlag) {
        DeviceContext state = context.getState();

        Pen pen = strokeMode ? state.getBrushPaint() : null;
        BrushRecord brush = fillMode ? state.getPen() : null;

        // Only addEllipse passes maskFlag; it replaces a present fill with a MaskReference of the
        // brush color.
        if (maskFlag && brush != null) {
            brush = new MaskReference(state.getBrushColor());
        }

        addNodeWithEffects(node, pen, brush);
    }

    private void addNodeWithEffects(ClipPath node, Pen pen, BrushRecord brush) {
        // A node with neither an outline nor a fill is dropped, not added to the tree.
        if ((pen == null) && (brush == null)) {
            return;
        }

        node.setPen(pen);
        node.setFillStyle(brush);

        DeviceContext state = context.getState();
        node.setFillMode(MetafileHandler.mapFillMode(state.getPolyFillMode()));

        Brush2 record = state.getWorldTransform();
        // Each node keeps a copy of the world transform in effect at its record, so later
        // transform records do not move it.
        node.setPathRecord(record.copy());

        currentNode.addChild(node);
    }

    @Override
    void applyOpacity(int alpha) {
        if (recording) {
            int fillMode = context.getState().getPolyFillMode();
            // applyOpacity only acts while recording, and then only refreshes the pending node's
            // fill mode from the current poly fill mode.
            pendingNode.setFillMode(MetafileHandler.mapFillMode(fillMode));
        }
    }

    @Override
    public void finishPendingBatch(boolean close) {
        // With no open batch this returns at once, so calling it again after a flush has no
        // further effect.
        if (pendingBatch == null) {
            return;
        }

        pendingBatch.finish(close);

        pendingNode.addChild(pendingBatch);

        // Clearing the batch lets ensurePendingBatch start a fresh one on the next segment.
        pendingBatch = null;
    }

    private void ensurePendingBatch() {
        if (pendingBatch == null) {
            pendingBatch = new PathBatch();
        }
    }

    @Override
    void closeGroup() {
        finishPendingBatch(true);
    }

    @Override
    void startRecording() {
        recording = true;
        // A new recording replaces any pending node that was never committed.
        pendingNode = new ClipPath();
    }

    @Override
    void stopRecording() {
        finishPendingBatch(false);
        // applyDefaultState runs before recording is cleared, because it returns early when
        // recording is false.
        applyDefaultState();

        recording = false;
    }

    @Override
    void flushRecording() {
        applyDefaultState();
    }

    private void applyDefaultState() {
        if (!recording) {
            return;
        }

        // The first world transform captured for a recording is kept; later flushes leave it
        // unchanged.
        if (pendingNode.getPathRecord() != null) {
            return;
        }

        Brush2 record = context.getState().getWorldTransform();
        pendingNode.setPathRecord(record.copy());
    }

    @Override
    void applyFillEffect() {
        BrushRecord fillBrush = context.getState().getPen();
        if ((pendingNode == null) || (fillBrush == null)) {
            return;
        }

        // A fill closes the open batch, whereas the stroke and fill-and-stroke paths below finish
        // it open.
        finishPendingBatch(true);
        pendingNode.setFillStyle(fillBrush);
        commitRecording();
    }

    @Override
    void applyStrokeEffect() {
        Pen pen = context.getState().getBrushPaint();
        if ((pendingNode == null) || (pen == null)) {
            return;
        }

        finishPendingBatch(false);
        pendingNode.setPen(pen);
        commitRecording();
    }

    @Override
    void applyFillAndStroke() {
        BrushRecord fillBrush = context.getState().getPen();
        Pen pen = context.getState().getBrushPaint();
        // This proceeds when either a fill or an outline exists, so either one may be null on the
        // committed node.
        if ((pendingNode == null) || ((fillBrush == null) && (pen == null))) {
            return;
        }

        finishPendingBatch(false);
        pendingNode.setFillStyle(fillBrush);
        pendingNode.setPen(pen);
        commitRecording();
    }

    private void commitRecording() {
        currentNode.addChild(pendingNode);
        // Once cleared, further fill or stroke callbacks return early until startRecording creates
        // a new pending node.
        pendingNode = null;
    }

    @Override
    void endGroup(int v) {
        if (pendingNode == null) {
            return;
        }

        // The recorded path is closed and installed as the current canvas's clip rather than
        // drawn.
        finishPendingBatch(true);
        appendNode(pendingNode);

        pendingNode = null;
    }

    @Override
    void pushNodeStack() {
        // The current canvas is saved and drawing descends into a new child; popState later
        // restores the saved canvas.
        nodeStack.push(currentNode);

        Canvas childNode = new Canvas();
        currentNode.addChild(childNode);

        currentNode = childNode;
    }

    @Override
    void beginClip(RectangleF rect) {
        pushState();

        // Clipping narrows the state's region to the rectangle, while beginMask below removes the
        // rectangle from it; both first move drawing to a new canvas.
        context.getState().getClipRegion().intersect(rect);
    }

    @Override
    void beginMask(RectangleF rect) {
        pushState();

        context.getState().getClipRegion().subtract(rect);
    }

    @Override
    void pushState() {
        // The current clip region is emitted as the current canvas's clip before drawing switches
        // to a sibling canvas, so earlier content keeps the clip that applied to it.
        ensureRootNode();
        splitCurrentNode();
    }

    @Override
    void popState() {
        ensureRootNode();
        // Restores the canvas most recently saved by pushNodeStack.
        currentNode = (Canvas) nodeStack.pop();
    }

    private void addTextNode(TextRun span) {
        RectangleF spanRect = new RectangleF(span.getPosition(), span.getSize());
        ClipPath node = ClipPath.ofRect(spanRect);
        node.setFillStyle(new MaskReference(context.getState().getBrushColor()));

        node.setPathRecord(span.getPathRecord().copy());
        // The box is shifted up by the font height from the run's position.
        node.getPathRecord().translate(0.0F, -span.getFont().getHeight(), 0);

        currentNode.addChild(node);
    }

    private void appendNode(ClipPath node) {
        if (node.getPathRecord() != null) {
            // Bake the transform into the path so it can serve as a clip.
            node.applyTransform(node.getPathRecord());
            // Clearing the transform keeps it from being applied a second time to the already
            // transformed path.
            node.setPathRecord((Brush2) null);
        }

        currentNode.setLayerInfo(node);
    }

    private void ensureRootNode() {
        DeviceContext state = context.getState();
        // Without a clip region there is nothing to emit.
        if (!state.hasClipRegion()) {
            return;
        }

        // A current canvas that already has a clip with children keeps it, so the clip region is
        // emitted at most once per canvas in that state.
        if (currentNode.getLayerInfo() != null) {
            if (currentNode.getLayerInfo().getChildCount() > 0) {
                return;
            }
        }

        ClipPath clip = ClipPathFactory.create(state.getClipRegion());
        appendNode(clip);
    }

    private void splitCurrentNode() {
        Canvas childNode = new Canvas();

        GroupElement parent = (GroupElement) currentNode.getParent();
        // The new canvas takes the current canvas's transform, so content drawn after the switch
        // keeps the same mapping.
        childNode.setPathRecord(currentNode.getPathRecord());
        // When the current canvas has no parent, the new canvas is not attached to the tree.
        if (parent != null) {
            parent.addChild(childNode);
        }

        currentNode = childNode;
    }
}
