/*
 * Renders a laid-out page tree into a Canvas by walking it as a NodeVisitor. renderPage or
 * renderPair creates the canvas and starts a page on the OutputSink. renderBlock then sends the
 * node's accept into the enter, exit and visit handlers below, and the page is finished. Almost
 * every enter opens a canvas group, content op, fill or clip entry that the matching exit closes,
 * so the pairs must stay balanced. Text runs and elements go to a PageWriter that is rebuilt per
 * block. Borders collect in shared TextState objects and are drawn when an enclosing node exits.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.styles.internal.AnnotationOp;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.ContentOp;
import com.belvovio.metadata.internal.styles.internal.ContourShape;
import com.belvovio.metadata.internal.styles.internal.DefaultState;
import com.belvovio.metadata.internal.styles.internal.GraphicsState;
import com.belvovio.metadata.internal.styles.internal.Layer;
import com.belvovio.metadata.internal.styles.internal.LinkOp;
import com.belvovio.metadata.internal.styles.internal.Margins;
import com.belvovio.metadata.internal.styles.internal.OutlineSource;
import com.belvovio.metadata.internal.styles.internal.PackedSize;
import com.belvovio.metadata.internal.styles.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.PsLength;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.Stack2;
import com.belvovio.metadata.internal.styles.internal.StateApplier;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Visitor state is per page but reused across calls: canvas and writer are replaced for each page
 * or block, while the gridline painter and frame cache persist for the renderer's lifetime.
 */
final class PageRenderer extends NodeVisitor {
    /**
     * Replaced by every renderPage and renderPair call; all handlers draw into its current group.
     */
    private Canvas canvas;
    /**
     * Rebuilt in each renderBlock, so the two blocks of renderPair each get their own writer.
     */
    private PageWriter writer;
    /**
     * Shared border accumulator filled by drawRowBorders and drawn on section and PartHeaders
     * exits, where deferred row borders end up.
     */
    private TextState cellState;
    /**
     * Reset and refilled for each page border that drawBorder handles.
     */
    private TextState pageBorderState;
    /**
     * One entry per open GroupNode; table cells and fields read its top through currentState, so
     * they expect an enclosing GroupNode to have pushed one.
     */
    private Stack2<TextState> stateStack;
    /**
     * Chosen once by initGridlinePainter and then kept, so later pages ignore a different gridline
     * mode.
     */
    private GridlinePainter gridlinePainter;
    private OutputSink output;
    private EventRecorder recorder;
    private boolean nodeSequences;
    private boolean credentials2;
    /**
     * Bounds of shaded table cells and shaded fields; drawCellBackgrounds clips row backgrounds to
     * the top entry.
     */
    private Stack2<RectF> clipStack;
    /**
     * Keyed by frame width and height, so pages with equal frame sizes share one PathList.
     */
    private HashMap<String, PathList> frameCache;

    /**
     * Uses DefaultOptions as the sink with both flags off.
     */
    PageRenderer() {
        this(new DefaultOptions(), false, false);
    }

    /**
     * nodeSequences is handed to every PageWriter and reported by useNodeSequences; credentials2
     * only affects which gridline painter is built.
     */
    PageRenderer(OutputSink outputSink, boolean nodeSequences, boolean credentials2) {
        this.stateStack = new Stack2();
        this.clipStack = new Stack2();
        this.frameCache = new HashMap();
        this.recorder = new EventRecorder(this, outputSink);
        this.output = outputSink;
        this.nodeSequences = nodeSequences;
        this.credentials2 = credentials2;
    }

    final PsLength renderPage(RenderNode3 node, RenderOptions2 options) throws Exception {
        // The page size is converted to a packed long and combined with the content's resolution
        // and portrait flag; the same PsLength is returned to the caller.
        PsLength size = new PsLength(TypeCaster.toLong(((PageContent) node.content).getPageSize()), ((PageContent) node.content).getResolution(), ((PageContent) node.content).isPortrait());
        this.canvas = new Canvas(size, options);
        this.output.startPage(size.getPageIndex(), this.canvas);
        // Has an effect only on the first page, since the painter is kept once created.
        initGridlinePainter(options.getGridlineMode());
        renderBlock(node);
        this.output.finishPage();
        return size;
    }

    /**
     * Renders one block node into the current canvas group, guarded by the content's render lock
     * so the same content cannot be rendered while it is already being rendered.
     */
    private void renderBlock(RenderNode3 renderNode3) throws Exception {
        RenderLock rel = renderNode3.content.getRenderLock();
        // The check sits before the try so that this exception does not run the finally and clear
        // a lock held by the render already in progress.
        if (rel.isLocked()) {
            throw new IllegalStateException("Page rendering has already started");
        }
        try {
            renderNode3.content.getRenderLock().setLocked(true);
            // Marks 10 here and 11 at the end bracket the block; FrameNode handlers use the same
            // pair.
            RenderMarker.mark(renderNode3.content, 10);
            ParagraphMark mark = renderNode3.context.getBackground();
            boolean newGs = mark != null && mark.isVisible();
            // The background fill is pushed only when a visible background exists, and the same
            // flag decides the pop below.
            if (newGs) {
                this.canvas.pushFill(mark.getFill().createBrush((ShapeStyle) null));
            }
            this.writer = new PageWriter(this.canvas, this.output, renderNode3.context.getResources(), this.nodeSequences);
            // Fresh border states per block, so borders from an earlier block or page are not
            // redrawn.
            this.cellState = new TextState(2);
            this.pageBorderState = new TextState(3);
            // The tree is prepared before accept, because the visit handlers read positions and
            // sizes from it.
            TreeNode.prepareTree(renderNode3.content);
            renderNode3.accept(this);
            // For an overlay node, enter opened an extra group that exit already popped, so that
            // group is the first child of the current one and is the layer bound here.
            Layer pageLayer = renderNode3.isOverlay() ? (Layer) TypeCaster.as(this.canvas.getCurrent().getChild(0), Layer.class) : this.canvas.getCurrent();
            LayerBinder.bind(pageLayer, (PageContent) renderNode3.content, renderNode3.content.getDocument().getLayoutSettings());
            Finisher.finish(pageLayer);
            // Runs after the whole block is drawn so the colour state covers all content in the
            // current group.
            applyColorMode();
            if (newGs) {
                this.canvas.popFill();
            }
            RenderMarker.mark(renderNode3.content, 11);
        } finally {
            rel.setLocked(false);
        }
    }

    /**
     * Mode 0 leaves the drawing unchanged, mode 1 applies DefaultState to the current group, and
     * any other value throws.
     */
    private void applyColorMode() throws Exception {
        switch (this.canvas.getOptions().getColorMode().getValue()) {
            case 0:
                return;
            case 1:
                StateApplier.apply(this.canvas.getCurrent(), new DefaultState());
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Places up to two blocks on one sheet, split at the middle of the longer side. Example: a
     * side of width 800 and height 600 gives horizontal true and d2 400. n1 is offset by 400 minus
     * its width so it ends at the middle, and n2 starts at x 400. The portrait flag is then false.
     */
    final PsLength renderPair(RenderNode3 n1, RenderNode3 n2, long side, int dpi, RenderOptions2 options) throws Exception {
        PsLength size;
        // the packed size keeps the width as float bits in its low word
        boolean horizontal = Float.intBitsToFloat((int) side) >= PackedSize.getHeight(side);
        // Half of the longer side; the split line between the two halves.
        float d2 = Math.max(Float.intBitsToFloat((int) side), PackedSize.getHeight(side)) / 2.0f;
        size = new PsLength(side, dpi, !horizontal);
        this.canvas = new Canvas(size, options);
        this.output.startPage(size.getPageIndex(), this.canvas);
        initGridlinePainter(options.getGridlineMode());
        // Either node may be null, which leaves that half of the sheet empty.
        if (n1 != null) {
            float dx = 0.0f;
            float dy = 0.0f;
            if (horizontal) {
                dx = d2 - n1.getWidth();
            } else {
                dy = d2 - n1.getHeight();
            }
            renderAt(n1, dx, dy);
        }
        if (n2 != null) {
            float dx2 = 0.0f;
            float dy2 = 0.0f;
            if (horizontal) {
                dx2 = d2;
            } else {
                dy2 = d2;
            }
            renderAt(n2, dx2, dy2);
        }
        this.output.finishPage();
        return size;
    }

    /**
     * Wraps the block in a group translated by (tx, ty) and pops that group afterwards, so the
     * block's own coordinates start at its half of the sheet.
     */
    private void renderAt(RenderNode3 node, float tx, float ty) throws Exception {
        if (node == null) {
            return;
        }
        this.canvas.openGroup(PointPacker.pack(tx, ty), false);
        renderBlock(node);
        this.canvas.getCurrent();
        this.canvas.pop();
    }

    @Override
    final void enter(RenderNode3 node) throws Exception {
        // Overlay nodes get a zero-offset group that exit closes after attaching the annotation.
        if (node.isOverlay()) {
            this.canvas.openGroup(PointPacker.pack(0.0f, 0.0f), false);
        }
        drawFrame(node);
        if (node.isOverlay()) {
            this.gridlinePainter.beginPage(node);
        }
        BorderSpec border;
        // A page border drawn here, before the children, lies behind the content; borders marked
        // as in front wait for exit. Pages without a first child get no border at all.
        if (((PageContent) node.content).getFirstChild() != null && (border = node.getBorder()) != null && !border.isInFront()) {
            drawBorder(border);
        }
    }

    @Override
    final void exit(RenderNode3 node) throws Exception {
        BorderSpec border;
        // In-front borders are drawn after all children, so they cover the content.
        if (((PageContent) node.content).getFirstChild() != null && (border = node.getBorder()) != null && border.isInFront()) {
            drawBorder(border);
        }
        PropertyHelper.drawOverlays(node, this.canvas, this);
        if (node.isOverlay()) {
            this.gridlinePainter.endPage(node, this.canvas);
        }
        if (!this.canvas.getOptions().getPageBoundsColor().isEmpty()) {
            this.canvas.drawBounds(new RectF(node.getLeft(), node.getTop(), node.getWidth(), node.getHeight()), this.canvas.getOptions().getPageBoundsColor());
        }
        // The annotation is set while the overlay group is still current, which is why the pop
        // comes last.
        if (node.isOverlay()) {
            ((AnnotationOp) TypeCaster.as(this.canvas.getCurrent(), AnnotationOp.class)).setAnnotation(node.getAnnotation());
            this.canvas.getCurrent();
            this.canvas.pop();
        }
    }

    /**
     * Draws the page frame into a layer of its own, building the frame paths once per frame size
     * and reusing them from frameCache.
     */
    private void drawFrame(RenderNode3 node) throws Exception {
        if (!node.hasFrame()) {
            return;
        }
        Layer layer = this.output.newLayer();
        this.canvas.pushLayer(layer);
        // For example a frame of width 600 and height 800 gives the key B600x800, shared by every
        // page with that frame.
        String key = StringUtils2.format("B{0}x{1}", new Object[]{((PageContent) node.content).getFrameWidth(), ((PageContent) node.content).getFrameHeight()});
        PathList paths = (PathList) TypeCaster.getOrDefault((Map) this.frameCache, (Object) key, (Object) null);
        // On a cache miss the paths are built from this node and stored under the key.
        if (paths == null) {
            PathList p = FrameItem.createPaths(node);
            paths = p;
            this.frameCache.put(key, p);
        }
        ContentOp op = new ContentOp(268435456);
        op.setKey(key);
        op.setPaths(paths.getPaths());
        this.canvas.add(op);
        this.canvas.getCurrent();
        this.canvas.pop();
    }

    /**
     * Loads the page border sides into pageBorderState and draws them in a new layer; when no side
     * is set, no layer is pushed.
     */
    private void drawBorder(BorderSpec border) throws Exception {
        if (border == null) {
            return;
        }
        this.pageBorderState.reset();
        this.pageBorderState.set(border.getBounds(), border.getLeft(), border.getTop(), border.getRight(), border.getBottom());
        if (!this.pageBorderState.hasBorders()) {
            return;
        }
        Layer layer = this.output.newLayer();
        this.canvas.pushLayer(layer);
        this.pageBorderState.draw(this.canvas);
        this.canvas.getCurrent();
        this.canvas.pop();
    }

    @Override
    final void visit(LeafNode leafNode) throws Exception {
        // Opens a group at the leaf position; endLeaf pops it.
        this.canvas.openGroup(leafNode.getPosition(), false);
    }

    @Override
    final void endLeaf() {
        this.canvas.getCurrent();
        this.canvas.pop();
    }

    @Override
    final void enter(MetaXmlParser section) throws Exception {
        this.canvas.openGroup(section.getPosition(), false);
    }

    @Override
    final void exit(MetaXmlParser section) throws Exception {
        // Pending cell borders are drawn inside the section group, before it is popped.
        this.cellState.draw(this.canvas);
        this.canvas.getCurrent();
        this.canvas.pop();
        // Bounds and the separator are drawn after the pop, so they use the parent group's
        // coordinates.
        if (!this.canvas.getOptions().getSectionBoundsColor().isEmpty()) {
            this.canvas.drawBounds(new RectF(section.getLeft(), section.getTop(), section.getWidth(), section.getHeight()), this.canvas.getOptions().getSectionBoundsColor());
        }
        drawSeparator(section);
    }

    // Draws the vertical separator line, leaving gaps where listed shapes cross it.
    private void drawSeparator(MetaXmlParser section) throws Exception {
        // Integer.MIN_VALUE marks a section with no separator.
        if (section.getSeparatorX() == Integer.MIN_VALUE) {
            return;
        }
        ArrayList<Insets> wrapIntervals = new ArrayList();
        PropertyList shapePx = ((PageContent) ((RenderNode) section.content).getContainer()).getShapes(false);
        if (shapePx != null) {
            Iterator it = shapePx.iterator();
            while (it.hasNext()) {
                ShapeRecord s = (ShapeRecord) it.next();
                // Only shapes of these two type codes can cut the separator.
                if (s.getShapeType() == 21595 || s.getShapeType() == 21537) {
                    Margins m = section.getShapeBounds(s);
                    // The shape must straddle the separator strictly; a shape whose edge lies
                    // exactly on it does not cut the line.
                    if (section.getSeparatorX() > m.getLeft() && section.getSeparatorX() < m.getRight()) {
                        CollectionUtil.add(wrapIntervals, new Insets(m.getTop(), m.getBottom()));
                    }
                }
            }
        }
        // The full separator runs from its top over its length; subtract leaves the pieces not
        // covered by any collected interval.
        Insets base = new Insets(section.getSeparatorTop(), section.getSeparatorTop() + section.getSeparatorLength());
        ArrayList wrapPx = base.subtract(wrapIntervals);
        // Coordinates are divided by 1000. For example, a separator at x 72000 with a remaining
        // piece 0..5000 becomes a line from (72.0, 0.0) to (72.0, 5.0).
        float side = ((float) section.getSeparatorX()) / 1000.0f;
        Iterator it2 = wrapPx.iterator();
        while (it2.hasNext()) {
            Insets wrapPx2 = (Insets) it2.next();
            ContourShape shape = ContourShape.line(PointPacker.pack(side, ((float) wrapPx2.getStart()) / 1000.0f), PointPacker.pack(side, ((float) wrapPx2.getEnd()) / 1000.0f));
            shape.setOutline(new OutlineSource(ColorValue.DEFAULT));
            this.canvas.add(shape);
        }
    }

    @Override
    final void enter(LayoutNode node) throws Exception {
        // These are separate checks, so content matching several types gets each begin call, and
        // exit makes the matching end calls after popping the group.
        if (node.content instanceof ListNode) {
            this.output.beginList(node);
        }
        if (node.content instanceof HeaderNode) {
            this.output.beginHeader();
        }
        if (node.content instanceof SectionStreamReader) {
            this.output.beginSection(node);
        }
        // The node's transform and annotation go on the group just opened, so they apply to
        // everything drawn inside it.
        PathList paths = this.canvas.openGroup(node.getPosition(), false);
        if (node.hasTransform()) {
            paths.setState(GraphicsState.fromTransform(node.getTransform()));
        }
        if (node.getAnnotation() != null) {
            paths.setAnnotation(node.getAnnotation());
        }
    }

    @Override
    final void exit(LayoutNode node) {
        this.canvas.getCurrent();
        this.canvas.pop();
        if (node.content instanceof ListNode) {
            this.output.endList();
        }
        if (node.content instanceof HeaderNode) {
            this.output.endHeader(node);
        }
        if (node.content instanceof SectionStreamReader) {
            this.output.endSection();
        }
    }

    @Override
    final void enter(PartHeaders node) throws Exception {
        this.output.beginNode(node);
        // This group always gets the node's transform as its state.
        this.canvas.openGroup(node.getPosition(), false).setState(GraphicsState.fromTransform(node.getTransform()));
    }

    @Override
    final void exit(PartHeaders node) throws Exception {
        // Deferred cell borders are flushed inside the text group before it closes.
        this.cellState.draw(this.canvas);
        this.canvas.getCurrent();
        this.canvas.pop();
        // Inline nodes use the inline bounds colour and other nodes the text bounds colour; each
        // is drawn only when its colour is set.
        if (node.isInline() && !this.canvas.getOptions().getInlineBoundsColor().isEmpty()) {
            this.canvas.drawBounds(new RectF(node.getLeft(), node.getTop(), node.getWidth(), node.getHeight()), this.canvas.getOptions().getInlineBoundsColor());
        } else if (!(node.isInline() || this.canvas.getOptions().getTextBoundsColor().isEmpty())) {
            this.canvas.drawBounds(new RectF(node.getLeft(), node.getTop(), node.getWidth(), node.getHeight()), this.canvas.getOptions().getTextBoundsColor());
        }
        this.output.endNode(node);
    }

    @Override
    final void enter(GroupNode node) throws Exception {
        // Opens recorder, output and canvas in that order and pushes the border state that nested
        // cells and fields fill.
        this.recorder.begin(node);
        this.output.beginNode(node);
        this.canvas.openGroup(node.getPosition(), false);
        this.stateStack.push(new TextState(0));
    }

    @Override
    final void exit(GroupNode node) throws Exception {
        // The collected borders go into a new layer inside the group; the layer, then the state
        // entry, then the group are popped, and the end calls run in the reverse order of enter.
        Layer layer = this.output.newLayer();
        this.canvas.pushLayer(layer);
        currentState().draw(this.canvas);
        this.canvas.getCurrent();
        this.canvas.pop();
        this.stateStack.pop();
        this.canvas.getCurrent();
        this.canvas.pop();
        this.output.endNode(node);
        this.recorder.end(node);
    }

    /**
     * Declares no checked exceptions, so failures are wrapped in a RuntimeException.
     */
    @Override
    final void enter(TableNode node) {
        try {
            if (((Node4) node.content).needsHeaderRepeat()) {
                // repeat the heading rows above this cell, shifted up by the header height
                TableRow2 tableMarker = (TableRow2) ((Node4) node.content).getParent();
                TableBlock divergences = (TableBlock) tableMarker.getParent();
                // The header height is divided by 1000 in the same way as other coordinates; for
                // example 2500 shifts the repeated headings up by 2.5.
                int diff = divergences.getHeaderHeight();
                float factor = ((float) diff) / 1000.0f;
                this.canvas.openGroup(PointPacker.pack(Float.intBitsToFloat((int) node.getPosition()), PointPacker.getY(node.getPosition()) - factor), false).setState(GraphicsState.fromTransform(TypeCaster.convert(VectorMath.computeShift(((TableRow2) divergences.getFirstRow()).getFirstCell(), 0, diff))));
                // Each leading heading row contributes its first cell, visited as a new TableNode;
                // the loop stops at the first row that is not a heading.
                for (TableRow2 r = (TableRow2) divergences.getFirstRow(); r != null && r.isHeading(); r = (TableRow2) r.getNextSibling()) {
                    r.getFirstCell();
                    r.getLastCell();
                    new TableNode(r.getFirstCell(), true).accept(this);
                }
                // The current border state is moved up by the same amount as the repeated
                // headings.
                currentState().offset(0.0f, -factor);
                this.canvas.getCurrent();
                this.canvas.pop();
            }
            this.recorder.begin(node);
            this.output.beginNode(node);
            this.canvas.openGroup(node.getPosition(), false);
            // Cleared before this cell's own borders are collected into it.
            currentState().reset();
            // For shaded rows the cell's borders, fill, background layer and clip bounds are set
            // up here, and exit undoes the fill and the clip entry.
            if (((TableRow2) ((Node4) node.content).getParent()).hasShading()) {
                VectorMath.collectCellBorders((Node4) node.content, node.getLeft(), node.getTop(), currentState());
                GradientSource brush = ((TableRow2) ((Node4) node.content).getParent()).getFormat().getShading().toBrush();
                this.canvas.pushFill(brush);
                RectF bounds = PropertyHelper.getCellBounds((Node4) node.content);
                ContourShape bg = PropertyHelper.createBackground(bounds, brush);
                if (bg != null) {
                    Layer layer = this.output.newLayer();
                    layer.addShape(bg);
                    this.canvas.add(layer);
                }
                this.clipStack.push(bounds);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    final void exit(TableNode node) throws Exception {
        this.canvas.getCurrent();
        this.canvas.pop();
        // Re-reads hasShading, so the row's shading must stay the same between enter and exit or
        // the fill and clip pushes and pops go out of balance.
        if (((TableRow2) ((Node4) node.content).getParent()).hasShading()) {
            this.canvas.popFill();
        }
        this.output.endNode(node);
        this.recorder.end(node);
        if (((TableRow2) ((Node4) node.content).getParent()).hasShading()) {
            this.clipStack.pop();
        }
    }

    @Override
    final void enter(FieldNode node) throws Exception {
        this.recorder.beginField(node);
        this.output.beginField(node);
        // A shaded field pushes a fill, a background layer, a content op with a group inside it
        // and a clip entry; an unshaded field opens only a group, and exit uses isShaded to undo
        // the right set.
        if (node.isShaded()) {
            this.canvas.pushFill(node.getBrush());
            ContourShape bg = PropertyHelper.createBackground(node.getBounds(), node.getBrush());
            if (bg != null) {
                Layer layer = this.output.newLayer();
                layer.addShape(bg);
                this.canvas.add(layer);
            }
            ContentOp ulChild = this.canvas.beginContent(33554432);
            PathList paths = this.canvas.openGroup(node.getPosition(), false);
            FieldValue v = new FieldValue(node.getTransform(), paths);
            ulChild.setValue(v);
            RectF formatRect = node.getClipBounds();
            // When a clip path is used, it clips the field and the pushed clip rectangle is empty,
            // so row backgrounds inside are not clipped again.
            if (node.hasClipPath()) {
                v.setClipPath(((FloaterShape) node.content).getClipPath((AffineMatrix) null));
                formatRect = RectF.EMPTY;
            }
            this.clipStack.push(formatRect);
            return;
        }
        this.canvas.openGroup(node.getPosition(), false);
    }

    @Override
    final void exit(FieldNode node) {
        try {
            this.canvas.getCurrent();
            this.canvas.pop();
            // The shaded branch closes the content op that enter opened around the field group.
            if (node.isShaded()) {
                ((ContentOp) this.canvas.getCurrent()).close();
                this.canvas.pop();
            }
            // Fields in shaded rows draw their borders at once into a private state, and only for
            // kind 1. Fields in other rows add their borders to the enclosing group's state, which
            // is drawn when that group exits.
            if (node.hasBorders()) {
                if (((TableRow2) ((NoteNode) ((FloaterShape) node.content).getParent()).getParent()).hasShading()) {
                    if (node.getKind() == 1) {
                        RectF callback = PropertyHelper.getNoteBounds((FloaterShape) node.content);
                        TextState selPos = new TextState(0);
                        collectBorders(selPos, (FloaterShape) node.content, callback);
                        selPos.draw(this.canvas);
                    }
                } else {
                    collectBorders(currentState(), (FloaterShape) node.content);
                }
            } else if (node.getKind() == 4) {
                FloaterShape driver = (FloaterShape) node.content;
                boolean sel = ((TableRow2) ((NoteNode) driver.getParent()).getParent()).hasShading();
                if (sel) {
                    TextState po = new TextState(0);
                    FloaterShape noteParagraph = (FloaterShape) node.content;
                    int i = ((NoteNode) noteParagraph.getParent()).getIndex();
                    Node4 section = (Node4) noteParagraph.getContainer();
                    NoteNode tr = ((TableRow2) section.getParent()).getCell(i);
                    FloaterShape p = (FloaterShape) section.getFirstChild();
                    // find the paragraph of the cell at the same index
                    while (((NoteNode) p.getParent()) != tr) {
                        p = (FloaterShape) p.getNext();
                    }
                    VectorMath.collectParagraphBorders(p, po, node.getTop());
                    po.draw(this.canvas);
                }
            }
            if (node.isShaded()) {
                this.canvas.popFill();
            }
            this.output.endField(node);
            this.recorder.endField(node);
            // The linked field is rendered before this field's clip entry is popped, so it is
            // clipped the same way.
            renderLinkedField(node);
            if (node.isShaded()) {
                this.clipStack.pop();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only kind 3 fields have a linked field; it is visited as a new FieldNode, so its enter and
     * exit run nested in this exit.
     */
    private void renderLinkedField(FieldNode node) throws Exception {
        if (node.getKind() != 3) {
            return;
        }
        new FieldNode(PropertyHelper.findLinked((FloaterShape) node.content), (FloaterShape) node.content).accept(this);
    }

    /**
     * Uses the field's own bounds from FieldNode.getBounds.
     */
    static void collectBorders(TextState display, FloaterShape driver) throws Exception {
        collectBorders(display, driver, FieldNode.getBounds(driver));
    }

    static void collectBorders(TextState display, FloaterShape driver, RectF rect) throws Exception {
        ((NoteNode) driver.getParent()).getNextSibling();
        QrSymbol fld;
        QrSymbol v;
        // A continued field takes borders 6 and 7 from the part that splitRegions separates out;
        // the other sides always come from the driver itself.
        if (driver.isContinued()) {
            Object obj = null;
            ObjectRef rgns = new ObjectRef(null);
            ObjectRef sep = new ObjectRef(obj);
            PropertyHelper.splitRegions(driver, rgns, sep);
            rgns.get();
            FloaterShape separated = (FloaterShape) sep.get();
            fld = FieldNode.getBorder(separated, 6);
            v = FieldNode.getBorder(separated, 7);
        } else {
            fld = FieldNode.getBorder(driver, 6);
            v = FieldNode.getBorder(driver, 7);
        }
        // The merge mode is adjusted by whether the container is open at its start and end.
        // Examples: mode 2 with both ends open becomes 0; mode 2 open only at the start becomes 1;
        // mode 2 open only at the end becomes 3; mode 1 open only at the start stays 1.
        int i = ((NoteNode) driver.getParent()).getMergeMode();
        if (i != 0) {
            boolean openBeg = driver.getContainer().isOpenStart();
            boolean openEnd = driver.getContainer().isOpenEnd();
            boolean mismatch = (!openBeg && i != 1) || (!openEnd && i != 3);
            if (!mismatch) {
                i = 0;
            } else if (openBeg && i == 2) {
                i = 1;
            } else if (openEnd) {
                i = 3;
            }
        }
        // Border sides 1, 2, 3 and 0 are passed in that order, followed by 6 and 7 and the
        // adjusted mode.
        display.set(rect, FieldNode.getBorder(driver, 1), FieldNode.getBorder(driver, 2), FieldNode.getBorder(driver, 3), FieldNode.getBorder(driver, 0), fld, v, i);
    }

    @Override
    final void enter(RowNode row) throws Exception {
        this.recorder.beginRow(row);
        this.output.beginRow(row);
        // The content op and the fill pushed by drawCellBackgrounds are both closed in
        // exit(RowNode).
        this.canvas.beginContent(67108864);
        drawCellBackgrounds(row);
        if (this.gridlinePainter != null) {
            this.gridlinePainter.paintRow((TableElement) ((RowElement) row.content).getParent(), row.content.getNestingLevel(), this.canvas);
        }
        // The row group is clipped when the row is, and links are added inside it so they use row
        // coordinates.
        this.canvas.openGroup(row.getPosition(), row.isClipped());
        addLinks(row.getLinks());
    }

    private void drawCellBackgrounds(RowNode row) throws Exception {
        // The fill is pushed before the hidden check, so exit's popFill stays balanced even for
        // hidden rows.
        this.canvas.pushFill(row.getBrush());
        if (((RowElement) row.content).isHidden()) {
            return;
        }
        // Backgrounds are drawn when the previous block is shaded or the row brush is visible.
        if (((BlockElement) ((TableElement) ((RowElement) row.content).getParent()).getPreviousSibling()).getFormat(true).hasShading() || this.canvas.isVisible(row.getBrush())) {
            // With no clip entry, the empty rectangle makes the loop skip intersection, so cell
            // bounds are used as they are.
            RectF clip = this.clipStack.size() > 0 ? (RectF) this.clipStack.peek() : RectF.EMPTY;
            ArrayList<ContourShape> cells = new ArrayList(row.getCellBounds().getCount());
            for (int i = 0; i < row.getCellBounds().getCount(); i++) {
                RectF f = row.getCellBounds().get(i);
                if (!clip.isEmpty()) {
                    f = RectF.intersect(f, clip);
                }
                ContourShape bg = PropertyHelper.createBackground(f, row.getBrush());
                if (bg != null) {
                    CollectionUtil.add(cells, bg);
                }
            }
            // The output group is opened only when at least one background shape was made.
            if (cells.size() != 0) {
                this.output.beginGroup();
                Iterator it = cells.iterator();
                while (it.hasNext()) {
                    this.canvas.add((ContourShape) it.next());
                }
                this.output.endGroup();
            }
        }
    }

    /**
     * Null lists, null entries and targets that are blank after trimming are skipped; each link is
     * placed at the canvas transform of point 0L.
     */
    private void addLinks(ArrayList<LinkEntry> arrayList) {
        if (arrayList == null) {
            return;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            LinkEntry link = (LinkEntry) it.next();
            if (link != null && StringUtils.hasText(StringUtils2.trim(link.getTarget()))) {
                this.canvas.add(new LinkOp(this.canvas.transform(0L), link.getName(), link.getTarget()));
            }
        }
    }

    @Override
    final void exit(RowNode row) throws Exception {
        // Row output and recording are flushed before the row group closes.
        this.output.flushRow();
        this.recorder.flushRow();
        this.canvas.getCurrent();
        this.canvas.pop();
        // Grid lines and borders are drawn after the row group is popped, inside the content op
        // opened in enter.
        drawLines(row.getGridLines());
        this.output.beginGroup();
        drawRowBorders(row);
        this.output.endGroup();
        // Matches the pushFill at the start of drawCellBackgrounds.
        this.canvas.popFill();
        if (!this.canvas.getOptions().getRowBoundsColor().isEmpty()) {
            this.canvas.drawBounds(row.getBounds(), this.canvas.getOptions().getRowBoundsColor());
        }
        ((ContentOp) this.canvas.getCurrent()).close();
        this.canvas.pop();
        this.output.endRow(row);
        this.recorder.endRow(row);
    }

    private void drawLines(Iterable<CoordPair> iterable) {
        for (CoordPair c : iterable) {
            this.canvas.add(createLine(c.getStart(), c.getEnd()));
        }
    }

    /**
     * Makes a straight line with the default outline colour, as used for grid lines.
     */
    static ContourShape createLine(long start, long end) {
        ContourShape s = ContourShape.line(start, end);
        s.setOutline(new OutlineSource(ColorValue.DEFAULT));
        return s;
    }

    private void drawRowBorders(RowNode row) throws Exception {
        // A deferred row border leaves its sides in cellState without drawing them, so the section
        // or text exit draws them. A row without borders draws whatever cellState already holds.
        if (row.hasBorders()) {
            this.cellState.reset();
            this.cellState.set(row.getBorderBounds(), row.getLeftBorder(), row.getTopBorder(), row.getRightBorder(), row.getBottomBorder());
            if (row.isBorderDeferred()) {
                return;
            }
        }
        this.cellState.draw(this.canvas);
    }

    @Override
    final void enter(FrameNode depth) throws Exception {
        RenderMarker.mark(depth.content, 10);
        // The writer is opened before the recorder, and exit closes them in the opposite order.
        this.writer.beginFrame(depth);
        this.recorder.beginFrame(depth);
    }

    @Override
    final void exit(FrameNode depth) throws Exception {
        this.recorder.endFrame(depth);
        this.writer.endFrame();
        RenderMarker.mark(depth.content, 11);
    }

    @Override
    final void visit(MetaXmlParser2 field) {
        this.writer.addRun(field);
    }

    @Override
    final void visit(SHAPE_UNUSED node) {
        this.writer.addRun(node);
    }

    @Override
    final void visit(Registry node) throws Exception {
        this.writer.addElement(node);
    }

    @Override
    final void visit(OutlineNode outline) {
        this.writer.addRun(outline);
    }

    @Override
    final void visit(ImageElement image) throws Exception {
        this.writer.addElement(image);
    }

    @Override
    final void visit(SpecialNode node) throws Exception {
        this.writer.addSpecial(node);
    }

    @Override
    final void visit(Ruling rule) throws Exception {
        if (rule.isVisible()) {
            this.writer.addElement(rule);
        }
    }

    @Override
    final void visit(Marker brush) throws Exception {
        this.writer.addElement(brush);
    }

    @Override
    final void visit(Pattern texture) throws Exception {
        // Pending writer output is flushed first so it comes before the recorded pattern.
        this.writer.flush();
        this.recorder.record(texture);
    }

    @Override
    final void visit(Gradient gradient) throws Exception {
        this.writer.addElement(gradient);
    }

    @Override
    final void beginMarkedContent(int index) {
        // Opens a content op with the given index; endMarkedContent closes and pops it.
        this.canvas.beginContent(index);
    }

    @Override
    final void endMarkedContent(int index) {
        ((ContentOp) this.canvas.getCurrent()).close();
        this.canvas.pop();
    }

    /**
     * Top of stateStack, the border state of the innermost open GroupNode.
     */
    private TextState currentState() {
        return (TextState) this.stateStack.peek();
    }

    final Canvas getCanvas() {
        return this.canvas;
    }

    final OutputSink getOutput() {
        return this.output;
    }

    @Override
    final boolean useNodeSequences() {
        return this.nodeSequences;
    }

    /**
     * The alternate painter is used only when credentials2 is set and the mode is 2; every other
     * combination uses ShapeDrawer.
     */
    private void initGridlinePainter(int liFormatOverride) {
        if (this.gridlinePainter != null) {
            return;
        }
        if (!this.credentials2 || liFormatOverride != 2) {
            this.gridlinePainter = new ShapeDrawer(this);
        } else {
            this.gridlinePainter = new AlternateGridlinePainter(this);
        }
    }
}
