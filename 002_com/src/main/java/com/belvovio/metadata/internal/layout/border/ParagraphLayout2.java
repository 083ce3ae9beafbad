/*
 * Lays out a block of child content as lines of text. On the first layout call, layoutItems
 * collects every child's layout lists into rows: inline lists are grouped into LayoutRow instances
 * and block lists are stored as they come. layout then sums the vertical metrics, and buildLines
 * asks a Report to break each inline row into a Segment of lines. buildOutput turns the rows and
 * segments into a flat list of runs, paddings and break points. Later, layoutAll renders each
 * BoxMetrics line into an OutputContainer through layoutLine, placing floats and indents on the
 * way. The fields rows, segments, layoutSource and cursorX are shared by these steps, and init
 * must run before layout because layout reads the fields init fills.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.core.engine.shared.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.engine.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.engine.shared.internal.fonts.Dimensions;
import com.belvovio.metadata.internal.core.engine.shared.internal.fonts.Style;
import com.belvovio.metadata.internal.layout.border.BorderedBlockLayout;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.BreakPoint;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.FormulaException;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.InputSource2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutBreak;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.LayoutEdge;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.LayoutFrame;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutIterator;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeBase;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeRef;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.LayoutPadding;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.LayoutRun;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.LayoutShift;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.LayoutSlice;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.LayoutSource;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.LayoutWrapper;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LineLayout;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.MarkCollector;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.NodeList2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.RootNodeList;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.TileArray;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.TileGrid;
import com.belvovio.metadata.internal.core.engine.shared.internal.metrics.FixedValue;
import com.belvovio.metadata.internal.core.engine.shared.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.core.engine.shared.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.core.engine.shared.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.core.engine.shared.internal.nodes.NodeStream;
import com.belvovio.metadata.internal.core.engine.shared.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.core.engine.shared.internal.output.OutputBox;
import com.belvovio.metadata.internal.core.engine.shared.internal.output.OutputContainer;
import com.belvovio.metadata.internal.core.engine.shared.internal.output.OutputElement;
import com.belvovio.metadata.internal.core.engine.shared.internal.output.OutputGroup;
import com.belvovio.metadata.internal.core.engine.shared.internal.rendering.Renderer;
import com.belvovio.metadata.internal.core.engine.shared.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.core.engine.shared.internal.segments.OutputSegment;
import com.belvovio.metadata.internal.core.engine.shared.internal.segments.SegmentImpl;
import com.belvovio.metadata.internal.core.engine.shared.internal.segments.SegmentRef;
import com.belvovio.metadata.internal.layout.columns.DocumentLayoutState;
import com.belvovio.metadata.internal.core.engine.shared.internal.styles.StyleInfo;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.core.engine.shared.internal.units.AnnotationRef;
import com.belvovio.metadata.internal.core.engine.shared.internal.units.Metric;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Acts both as a layout node and as the LayoutSource for its own lines; the break rules and
 * breakability are taken from the parent, which must itself be a LayoutSource.
 */
public class ParagraphLayout2 extends LayoutNode implements LayoutSource {
    public int top = -1;
    /**
     * Holds -1 until init reads it from lineContext; layoutLine copies it onto every line's
     * output.
     */
    private int originY = -1;
    /**
     * Replaced in init. It is used as the row line mode, passed to Report as the line width, and
     * used as the output width of every line that does not end its row.
     */
    private int bodyWidth = 70;
    private int bodyHeight;
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Computed by resolveWrap in init; it is passed to every child's layout call and to relayout
     * in applyPendingRuns.
     */
    private int wrapMode;
    private Metric leftIndent;
    private Metric rightIndent;
    private StyleInfo styleInfo;
    private AnnotationRef alignment;
    public LayoutOptions lineContext;
    /**
     * Replaced in init. Breaks are counted in the metrics only while this is not 93.
     */
    public int lineGap = 161;
    private int justifyMode;
    private Metric frameMetrics;
    /**
     * Set in init; LayoutRow.initialize uses it so that only the first row of the parent's first
     * child gets a leading LineBreakNode.
     */
    public boolean isFirstChild;
    /**
     * Built on the first layout call and reused afterwards; it is placed on every context given to
     * items, and layoutLine sets its range for each line.
     */
    private LineContext layoutSource;
    /**
     * Created anew by each init and shared with every Report; placeFloats reads the floats
     * collected in it.
     */
    private MarkCollector markCollector;
    /**
     * Reset to the context's start X on each layout call. In shrink-to-fit mode layoutItems adds
     * every item width to it, and LayoutRow.initialize reads it for the depth of its limit box.
     */
    public int cursorX = 0;
    private boolean firstSegmentSeen;
    /**
     * Stays null until the first layout call, then holds the committed rows in order. Its indices
     * are shared with segments, with BoxMetrics.rowIndex and with TileGrid indices, so removing a
     * row shifts all of them.
     */
    public ItemList<NodeList2> rows;
    /**
     * Segment of the row being broken in layoutSource; it is replaced for every inline row.
     */
    public Segment currentSegment;
    /**
     * Kept in parallel with rows: segments[i] holds the lines of rows[i], and block rows get an
     * empty Segment.
     */
    private Segment[] segments;
    /**
     * Amount that stands for one line in the paddings and shifts of appendBreaks and in
     * getLineOffset; for example 3 lines become 36000.
     */
    public int unitScale = 12000;
    private int scratch = 0;
    /**
     * When true, layoutLine leaves the output's indent X unset.
     */
    public boolean suppressTail = false;

    public final int getLayoutWidth() {
        return layoutWidth;
    }

    public final int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Stores the options both in the base class and in lineContext. The remaining settings are
     * read from lineContext in init, not here.
     */
    public ParagraphLayout2(LayoutOptions options, Metric frame, int layoutWidth, int layoutHeight) {
        super(options);
        lineContext = options;
        previousResult = null;
        frameMetrics = frame;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
    }

    @Override
    public void init() {
        originY = lineContext.getOriginY();
        bodyWidth = lineContext.getBodyWidth();
        bodyHeight = lineContext.getBodyHeight();
        leftIndent = lineContext.getLeftIndent();
        rightIndent = lineContext.getRightIndent();
        styleInfo = lineContext.getStyleInfo();
        alignment = lineContext.getAlignment();
        lineGap = lineContext.getLineGap();
        // The override replaces lineGap only when the override value is exactly 97; any other
        // override value leaves getLineGap's result in place.
        if (lineContext.getLineGapOverride() == 97) {
            lineGap = lineContext.getLineGapOverride();
        }

        justifyMode = lineContext.getJustifyMode();
        wrapMode = resolveWrap(bodyWidth);
        // Compares identity with the parent's first child, so a parent that has children is
        // required here.
        isFirstChild = this == getParent().getChildren().get_Item(0);
        markCollector = new MarkCollector(this);
    }

    /**
     * Returns bodyWidth unless bodyWidth is not 70 and bodyHeight is 70, in which case it returns
     * 0. For example, 70/23 gives 70, 23/70 gives 0 and 23/39 gives 23. Only the fields are read.
     */
    private int resolveWrap(int mode) {
        int bi = bodyWidth;
        return (bi == 70 || bodyHeight != 70) ? bodyWidth : 0;
    }

    /**
     * Builds the rows once, derives the ascent and descent from every node of every row, writes
     * them to the context metrics and then breaks the rows into lines. It returns null when there
     * is nothing to lay out.
     */
    @Override
    public ItemList<NodeEntry> layout(LayoutContext context, int mode) {
        // The line context is built from the first font name, the resolved font size and style,
        // and the resolved frame metric at the first call's scale; later calls keep it even if
        // their context differs.
        if (layoutSource == null) {
            Style style = lineContext.getDocument().getStyle();
            Dimensions dimensions = style.getDimensions(lineContext.getFont().getNames(style)[0],
                    lineContext.getFont().size.resolve(this), lineContext.getFont().getFontStyle());
            layoutSource = new LineContext(dimensions, frameMetrics.resolve(this), context.getScale());
        }

        context.setLineContext(layoutSource);

        cursorX = context.getStartX();
        // Rows are gathered only once; later calls reuse them, including any trimming done by the
        // TileGrid overload.
        if (rows == null) {
            rows = new ItemList<>();
            layoutItems(context);
        }

        // An empty paragraph is marked dirty and yields null instead of an empty list.
        if (rows.size() == 0) {
            markDirty(true);
            return null;
        }

        // A LayoutRun with metrics replaces descent with its bottom instead of adding to it, while
        // node refs add their width and tile arrays add their height. A run therefore restarts the
        // sum for the nodes after it.
        int ascent = 0;
        int descent = 0;
        NodeCursor rowCursor = new NodeEnumerator<>(rows);
        // When lineGap is 93, breaks are skipped and ascent is later set equal to descent.
        boolean countBreaks = lineGap != 93;
        while (rowCursor.hasNext()) {
            NodeList2 row = (NodeList2) rowCursor.next();

            NodeCursor nodeCursor = new NodeEnumerator<>(row);
            while (nodeCursor.hasNext()) {
                LayoutNodeBase node = (LayoutNodeBase) nodeCursor.next();
                if (TypeHelper.is(node, LayoutRun.class)) {
                    FixedValue metrics = ((LayoutRun) node).getMetrics();
                    if (metrics != null) {
                        descent = metrics.getBottom();
                    }
                } else if (TypeHelper.is(node, LayoutNodeRef.class)) {
                    descent += ((LayoutNodeRef) node).getWidth();
                } else if (TypeHelper.is(node, TileArray.class)) {
                    descent += ((TileArray) node).getMetrics().getHeight();
                }

                if (countBreaks && TypeHelper.is(node, LineBreakNode.class)) {
                    // The first break of a run of breaks sets ascent, or raises it to the break's
                    // width. Each break right after it adds its width to both sums. For example,
                    // widths 5 then 3 give an ascent of 8 and add 3 to descent.
                    ascent = (ascent == 0) ? ((LineBreakNode) node).getWidth()
                            : MathHelper.max(ascent, ((LineBreakNode) node).getWidth());
                    // Sum up the breaks that directly follow this one
                    while (nodeCursor.hasNext()) {
                        NodeEntry next = (NodeEntry) nodeCursor.next();
                        if (TypeHelper.is(next, LineBreakNode.class)) {
                            LineBreakNode lineBreak = TypeHelper.as(next, LineBreakNode.class);
                            ascent += lineBreak.getWidth();
                            descent += lineBreak.getWidth();
                            continue;
                        }
                        // A flagged BorderedBlockLayout that has a next node adds its width. A
                        // LayoutShift after it is added too and the scan goes on; a LineBreakNode
                        // is stepped back over so that this loop reads it as a break.
                        if (TypeHelper.is(next, BorderedBlockLayout.class)
                                && TypeHelper.as(next, BorderedBlockLayout.class).isFlagged() && nodeCursor.hasNext()) {
                            descent += ((BorderedBlockLayout) next).getWidth();
                            NodeEntry following = (NodeEntry) nodeCursor.next();
                            if (TypeHelper.is(following, LayoutShift.class)) {
                                descent += ((LayoutShift) following).getWidth();
                                continue;
                            }
                            if (TypeHelper.is(following, LineBreakNode.class)) {
                                nodeCursor.previous();
                                continue;
                            }
                            nodeCursor.previous();
                            break;
                        }
                        // Any other node is pushed back so that the outer node loop handles it
                        // normally.
                        nodeCursor.previous();
                        break;
                    }
                }
            }
        }

        if (!countBreaks) {
            ascent = descent;
        }
        // Descent is raised to at least the ascent; for example, an ascent of 8 and a descent of 5
        // both end up as 8.
        if (descent < ascent) {
            descent = ascent;
        }

        FixedValue metrics = context.getMetrics();
        // Existing metrics keep their other parts and get the new top and bottom; without metrics
        // a new value is built from ascent, descent and descent.
        metrics = (metrics != null) ? metrics.withTop(ascent).withBottom(descent) : FixedValue.of(ascent, descent, descent);
        context.setMetrics(metrics);

        return buildLines(context.getVerticalAlign(), context);
    }

    /**
     * Resumes after a break point: the grid names the row and the last node already placed. Every
     * node up to and including that index is removed, and then the leading non-box nodes are
     * dropped. For example, a sub-index of 4 drops nodes 0 to 4.
     */
    public final ItemList<NodeEntry> layout(LayoutContext context, int mode, TileGrid grid) {
        int rowIndex = grid.getIndex();
        NodeList2 row = rows.get_Item(rowIndex);
        row.removeRange(0, grid.getSubIndex() + 1);
        NodeStream stream = new NodeEnumerator<>(row);
        // Stops at the first box and keeps it; every node read here must be a LayoutNodeRef.
        while (stream.hasNext() && !((LayoutNodeRef) ((NodeEntry) stream.next()).asNode()).isBox()) {
            stream.remove();
        }
        // A row left empty is removed, so the indices of the rows after it drop by one; the other
        // rows keep their content.
        if (row.size() == 0) {
            rows.removeAt(rowIndex);
        }

        if (rows.size() == 0) {
            markDirty(true);
            return null;
        }

        cursorX = context.getStartX();
        return buildLines(context.getVerticalAlign(), context);
    }

    /**
     * Walks the children in order with one shared child context. Inline lists are appended to an
     * open LayoutRow, and block lists go straight into rows. A forced break, a block list or a
     * fixed-width child closes the open row.
     */
    private void layoutItems(LayoutContext context) {
        LayoutContext childContext = new LayoutContext(context);
        boolean previousHasWidth = false;
        LayoutRow row = null;
        int maxWidth = -1;
        int startX = this.cursorX;
        TextNode child;
        while ((child = (TextNode) nextChild()) != null) {
            // A SizedNode that is followed by another child always consumes that child. The layout
            // size is passed on only when the consumed child is a ScalingAwareElement.
            SizedNode sized = TypeHelper.as(child, SizedNode.class);
            if (sized != null && hasNextChild()) {
                ScalingAwareElement scaling = TypeHelper.as(peekChild(), ScalingAwareElement.class);
                skipChild();
                if (scaling != null) {
                    sized.setLayoutWidth(layoutWidth);
                    sized.setLayoutHeight(layoutHeight);
                }
            }

            ItemList items = child.layout(childContext, wrapMode);
            FixedValue metrics = context.getMetrics();
            // Copies the child's top and bottom into the context metrics; when the context has
            // none, the inherited layoutContext's metrics are used.
            metrics = (metrics != null)
                    ? metrics.withTop(childContext.getMetrics().getTop()).withBottom(childContext.getMetrics().getBottom())
                    : layoutContext.getMetrics();
            context.setMetrics(metrics);
            if (items != null && items.size() != 0) {
                // A fixed width of -1 means none. A FixedWidthBlock sets it whenever its width
                // exists and its unit is not 9.
                int fixedWidth = -1;
                FixedWidthBlock block = TypeHelper.as(child, FixedWidthBlock.class);
                if (block != null) {
                    Metric width = block.getFixedWidth();
                    if (width != null && width.getUnit() != 9) {
                        fixedWidth = TypeHelper.convert(width.getValue(), 14);
                    }
                }

                if (row != null) {
                    NodeList2 first = (NodeList2) items.get_Item(0);
                    // The open row is committed when the child starts with a block list or has a
                    // fixed width, so that such a child always starts a fresh row.
                    if (!first.isInline() || fixedWidth != -1) {
                        row.commitRow();
                        row = null;
                        previousHasWidth = false;
                    }

                    if (row != null) {
                        LayoutNodeRef firstNode = (LayoutNodeRef) first.get_Item(0);
                        // A space is added between two children only when the previous one ended
                        // with a visible box of nonzero width and this one starts with a visible
                        // box.
                        if (firstNode.isBox() && !firstNode.isHidden() && previousHasWidth) {
                            row.addSpace();
                        }
                    }
                }

                NodeCursor itemCursor = new NodeEnumerator<>(items);
                // lineWidth restarts at the entry cursor for every child, while cursorX keeps
                // growing across children. For example, with startX 0 and item widths 30 and 20,
                // lineWidth is 50.
                int lineWidth = startX;
                while (itemCursor.hasNext()) {
                    NodeList2 list = ((NodeEntry) itemCursor.next()).asList();
                    // Shrink-to-fit sums node widths here, using the height of a tile array's
                    // metrics as its width.
                    if (isShrinkToFit()) {
                        NodeCursor nodeCursor = new NodeEnumerator<>(list);
                        while (nodeCursor.hasNext()) {
                            LayoutNodeBase node = ((NodeEntry) nodeCursor.next()).asNode();
                            int width = 0;
                            if (TypeHelper.is(node, LayoutNodeRef.class)) {
                                width = ((LayoutNodeRef) node).getWidth();
                            } else if (TypeHelper.is(node, TileArray.class)) {
                                width = ((TileArray) node).getMetrics().getHeight();
                            }

                            this.cursorX += width;
                            lineWidth += width;
                        }
                    }

                    if (list.isInline()) {
                        LayoutNodeBase last = list.lastItem();
                        // Records whether this list ended with a visible, nonzero-width box, for
                        // the space test on the next child.
                        previousHasWidth = last.isBox() && !((LayoutNodeRef) last).isHidden()
                                && ((LayoutNodeRef) last).getWidth() != 0;
                        // The row is created lazily from the body sizes and resolved indents, and
                        // it carries this child's fixed width as its tail width.
                        if (row == null) {
                            row = new LayoutRow(this, bodyWidth, bodyHeight, leftIndent.resolve(this), rightIndent.resolve(this), this);
                            row.tailWidth = fixedWidth;
                            row.initialize();
                        }

                        FloatWrapper wrapper = TypeHelper.as(child, FloatWrapper.class);
                        // A float's items are not added to the row; its line layout only records
                        // the row's current size as its position.
                        if (wrapper != null) {
                            wrapper.getLineLayout().setRowIndex(row.size());
                        } else {
                            row.addRange((Enumerable) list);
                        }

                        // A forced break ends the current row
                        if (last.isPenalty() && ((BorderedBlockLayout) last).getPenalty() == -1000 && wrapper == null) {
                            row.trimTrailing();

                            if (!row.hasBox()) {
                                row.addItem(new LayoutShift(this.cursorX, 0, this.cursorX, null, true));
                            }

                            row.commitRow();
                            row = null;
                            previousHasWidth = false;
                        }
                    } else {
                        // A block list becomes its own row; any open row was already committed
                        // above when this child began with such a list.
                        rows.addItem(list);
                    }
                }

                if (isShrinkToFit()) {
                    // A fixed width wins over the measured width in the shrink-to-fit maximum.
                    if (fixedWidth != -1) {
                        maxWidth = MathHelper.max(maxWidth, fixedWidth);
                    } else {
                        maxWidth = MathHelper.max(maxWidth, lineWidth);
                    }
                }
            }
        }

        // Commits the row still open after the last child.
        if (row != null) {
            row.commitRow();
        }

        if (isShrinkToFit()) {
            // The maximum stays -1 when no child produced items.
            context.setMaxWidth(maxWidth);
        }
    }

    /**
     * Rebuilds segments to match rows: block rows get an empty Segment, and inline rows are broken
     * into lines with their fixed width and a flag marking the final row.
     */
    private ItemList<NodeEntry> buildLines(int align, LayoutContext context) {
        NodeStream stream = new NodeEnumerator<>(rows);
        segments = new Segment[rows.size()];

        int index = 0;
        while (stream.hasNext()) {
            NodeList2 list = (NodeList2) stream.next();
            Segment segment;
            if (!list.isInline()) {
                segment = new Segment();
            } else {
                segment = layoutSource(context, align, (LayoutRow) list, !stream.hasNext(), list.fixedWidth);
            }
            segments[index] = segment;
            index++;
        }

        markDirty(true);
        return buildOutput(align, context);
    }

    /**
     * Breaks one row into lines with a Report. The row's first-row flag comes from its position in
     * rows, and the alignment value is passed as 0 when its kind is 0x59.
     */
    private Segment layoutSource(LayoutContext context, int align, LayoutRow row, boolean isLast, int fixedWidth) {
        currentSegment = new Segment();
        double tolerance = 1.0;
        Report report = new Report(align, bodyWidth, bodyHeight, leftIndent.resolve(this), row.limitBox.getHeight(),
                frameMetrics.resolve(this), layoutWidth, layoutHeight, rows.indexOf(row) == 0,
                (alignment.getKind() == 0x59) ? 0 : alignment.getValue(), this, markCollector);
        report.context = context;
        // A fixed width moves the start; for example, cursorX 100 with a fixed width of 40 starts
        // at 140.
        report.setStartX(fixedWidth != -1 ? MathHelper.add(cursorX, fixedWidth) : cursorX);
        boolean countBreaks = lineGap != 93;
        boolean mergeText = countBreaks && styleInfo.textDirection.getKind() == 149;

        if (mergeText && !firstSegmentSeen) {
            // The flag takes isLast before merging, so runs are merged on every call up to and
            // including the one for the final row, and then never again.
            firstSegmentSeen = isLast;
            mergeRuns(row);
        }

        int breakMode = countBreaks ? 1 : 2;
        boolean strict = getOwnerDocument().getSettings().isStrict();
        int result = report.breakLines(row, tolerance, strict, breakMode);
        // The looser passes run when the first pass returns 0 or when align is 70. Only in the
        // align 70 case can the first result be positive, and then the report is reset and the
        // segment marked not fitted.
        if (result == 0 || align == 70) {
            if (result > 0) {
                report.reset();
                currentSegment.setFitted(false);
            }

            // Retry with looser settings
            if (mergeText && breakMode != 2) {
                breakMode = 0;
            } else {
                tolerance = 5.0;
            }
            if (report.breakLines(row, tolerance, strict, breakMode) == 0) {
                report.breakLines(row, 20.0, true, breakMode);
            }

            // finish is called only on this retry path; a row that breaks on the first pass
            // without align 70 returns its segment unfinished.
            currentSegment.finish();
        }

        return currentSegment;
    }

    /**
     * Flattens rows and segments into one list. Every row after the first is preceded by a break
     * point built from the parent's end break rule.
     */
    private ItemList<NodeEntry> buildOutput(int align, LayoutContext context) {
        ItemList result = new ItemList<>();
        int lastIndex = -1;

        for (int index = 0; index < rows.size(); index++) {
            if (index > 0) {
                FormulaException rule = getEndBreak();
                result.addItem(new BreakPoint(new LayoutItem2(this), rule.getPenalty(), rule.getMode(), context));
            }

            Segment segment = segments[index];
            NodeList2 list = rows.get_Item(index);

            if (!list.isInline()) {
                ItemList nodes = new ItemList<>();
                NodeCursor cursor = new NodeEnumerator<>(list);
                while (cursor.hasNext()) {
                    LayoutNodeBase node = ((NodeEntry) cursor.next()).asNode();
                    // Nodes of a block row owned by another item get their source wrapped in a
                    // LayoutBreak that points back to this layout.
                    if (node.getOwner() != this) {
                        node.setSource(wrapSource(new LayoutBreak(this, node.getSource())));
                    }
                    nodes.addItem(node);
                }

                result.addRange(nodes);
            } else if (list.isInline() && align == 70) {
                // With align 70, inline rows are emitted as paddings and shifts by appendBreaks
                // instead of as one run per line.
                appendBreaks(result, segment, new TileGrid(this, index));
            } else {
                int start = 0;
                for (int line = 0; line < segment.getLineCount(); line++) {
                    if (result.size() > 0 && line > 0 && line >= lineContext.getOrphanLines()
                            && line <= segment.getLineCount() - lineContext.getWidowLines()) {
                        FormulaException rule = getEndBreak();
                        // The grid holds the previous line's last node index, because lastIndex is
                        // updated only after this; layout(context, mode, grid) later removes nodes
                        // up to that index.
                        result.addItem(new BreakPoint(new TileGrid(this, index, lastIndex), rule.getPenalty(),
                                rule.getMode(), context));
                    }

                    lastIndex = ((BoxMetrics) segment.getLine(line)).getIndex();
                    ItemList leading = new ItemList<>();
                    ItemList trailing = new ItemList<>();
                    NodeCursor cursor = new NodeEnumerator<>(list, start);

                    // Walks the line's nodes from start through lastIndex inclusive, collecting
                    // the leading and trailing items of breaks with content and of runs.
                    while (cursor.position() <= lastIndex) {
                        LayoutNodeRef node = (LayoutNodeRef) cursor.next();
                        if (TypeHelper.is(node, LineBreakNode.class) && ((LineBreakNode) node).hasContent()) {
                            if (((LineBreakNode) node).isLeading()) {
                                leading.addItem(((LineBreakNode) node).getLeadingItem());
                                continue;
                            }
                            trailing.addItem(((LineBreakNode) node).getTrailingItem());
                            continue;
                        }

                        if (TypeHelper.is(node, LayoutRun.class)) {
                            leading.addRange(((LayoutRun) node).getLeadingItems());
                            trailing.addRange(((LayoutRun) node).getTrailingItems());
                        }
                    }

                    start = lastIndex + 1;
                    BoxMetrics box = (BoxMetrics) segment.getLine(line);
                    FixedValue metrics;
                    // For align 70 the metrics are top-offsetX-leading, top-offsetX and
                    // top-offsetX+trailing; for example, top 100, offsetX 20, leading 5 and
                    // trailing 3 give 75, 80 and 83. For align 39, top 50 and ascent 10 give a
                    // height of 40.
                    if (align == 70) {
                        metrics = FixedValue.of(box.top - box.offsetX - box.leading, box.top - box.offsetX,
                                box.top - box.offsetX + box.trailing);
                    } else if (align == 23) {
                        metrics = FixedValue.ofHeight(box.top - 2 * box.ascent);
                    } else if (align == 39) {
                        metrics = FixedValue.ofHeight(box.top - box.ascent);
                    } else {
                        metrics = FixedValue.ofHeight(box.top - box.offsetX + box.ascent);
                    }

                    // The run width is the sum of startX, lineSpacing and endX from the line box.
                    LayoutRun run = new LayoutRun(box.startX + box.lineSpacing + box.endX, leading, trailing, box, false);
                    run.setMetrics(metrics);
                    result.addItem(run);
                }
            }
        }

        return result;
    }

    // Emits the line boxes and breaks for a row, honoring the orphan and widow line counts
    private void appendBreaks(ItemList<NodeEntry> result, Segment segment, LayoutItem2 item) {
        // With N being orphans plus widows, the case is chosen by comparing N with the full,
        // partial and total counts. For example, N=4 with full 5, partial 7 and total 9 gives 2
        // plain, 2 middle and 1 extra line. With the 2 orphan and 2 widow lines that accounts for
        // all 9.
        int extraLines = 0;
        int plainLines = 0;
        int leadGap = 0;
        int midLines = 0;
        int tailGap = 0;
        int orphans = lineContext.getOrphanLines();
        int widows = lineContext.getWidowLines();

        ItemList separator = new ItemList<>();

        if (lineContext.getOrphanLines() + lineContext.getWidowLines() <= segment.getFullCount()) {
            extraLines = segment.getFullCount() - (lineContext.getOrphanLines() + lineContext.getWidowLines());
            plainLines = segment.getTotalCount() - segment.getPartialCount();
            midLines = segment.getPartialCount() - segment.getFullCount();
        } else if (lineContext.getOrphanLines() + lineContext.getWidowLines() <= segment.getPartialCount()) {
            plainLines = segment.getTotalCount() - segment.getPartialCount();
            midLines = segment.getPartialCount() - (lineContext.getOrphanLines() + lineContext.getWidowLines());
            tailGap = lineContext.getOrphanLines() + lineContext.getWidowLines() - segment.getFullCount();
        } else if (lineContext.getOrphanLines() + lineContext.getWidowLines() <= segment.getTotalCount()) {
            plainLines = segment.getTotalCount() - (lineContext.getOrphanLines() + lineContext.getWidowLines());
            leadGap = lineContext.getOrphanLines() + lineContext.getWidowLines() - segment.getPartialCount();
            tailGap = segment.getPartialCount() - segment.getFullCount();
            orphans -= leadGap;
        } else {
            // When N exceeds the total, no widow lines are kept and the orphan padding covers the
            // partial count.
            leadGap = segment.getTotalCount() - segment.getPartialCount();
            tailGap = segment.getPartialCount() - segment.getFullCount();
            orphans = segment.getPartialCount();
            widows = 0;
        }

        // The separator is built once and repeated before every later line group and before the
        // widow padding; with no widow lines it stays empty.
        if (widows != 0 && (leadGap > 0 || tailGap > 0)) {
            separator.addItem(new BorderedBlockLayout(0, 1000, false, item, false));
            separator.addItem(new LayoutShift(0, -leadGap * unitScale, -tailGap * unitScale, LayoutEdge.DEFAULT_EDGE, item, false));
            separator.addItem(new BorderedBlockLayout(leadGap * unitScale, 0, false, item, false));
            separator.addItem(new LayoutShift(0, leadGap * unitScale, tailGap * unitScale, LayoutEdge.DEFAULT_EDGE, item, false));
        } else if (widows != 0) {
            separator.addItem(new BorderedBlockLayout(0, 0, false, item, false));
        }

        // The opening padding covers the orphan lines; its flag is set only when there are no
        // widow lines and no gaps.
        result.addItem(new LayoutPadding(orphans * unitScale, item, widows == 0 && leadGap == 0 && tailGap == 0));

        if (leadGap > 0 || tailGap > 0) {
            result.addItem(new BorderedBlockLayout(0, 1000, false, item, false));
            result.addItem(new LayoutShift(0, leadGap * unitScale, tailGap * unitScale, LayoutEdge.DEFAULT_EDGE, item, false));
            result.addItem(new LayoutPadding(0, item, widows == 0));
        }

        // Each plain line adds one unit as the first shift amount, and each middle line adds one
        // unit of padding plus one unit as the second shift amount.
        for (int line = 0; line < plainLines; line++) {
            result.addRange(separator);
            result.addItem(new LayoutPadding(0, item, false));
            result.addItem(new BorderedBlockLayout(0, 1000, false, item, false));
            result.addItem(new LayoutShift(0, unitScale, 0, LayoutEdge.DEFAULT_EDGE, item, false));
            result.addItem(new LayoutPadding(0, item, false));
        }

        for (int line = 0; line < midLines; line++) {
            result.addRange(separator);
            result.addItem(new LayoutPadding(unitScale, item, false));
            result.addItem(new BorderedBlockLayout(0, 1000, false, item, false));
            result.addItem(new LayoutShift(0, 0, unitScale, LayoutEdge.DEFAULT_EDGE, item, false));
            result.addItem(new LayoutPadding(0, item, false));
        }

        for (int line = 0; line < extraLines; line++) {
            result.addRange(separator);
            result.addItem(new LayoutPadding(unitScale, item, false));
        }

        // The widow lines end the list as one padding whose flag is set.
        if (widows > 0) {
            result.addRange(separator);
            result.addItem(new LayoutPadding(widows * unitScale, item, true));
        }
    }

    @Override
    public final boolean isBreakable() {
        // Both calls cast the parent to LayoutSource, so a parent of any other type fails here.
        return ((LayoutSource) getParent()).isBreakable();
    }

    @Override
    public final FormulaException getEndBreak() {
        return ((LayoutSource) getParent()).getEndBreak();
    }

    @Override
    public final boolean canBreakAfter() {
        // Both answers negate isEmpty of the rule from emptyAfter or emptyBefore, which here is
        // always FormulaException.EMPTY.
        return !emptyAfter().isEmpty();
    }

    @Override
    public final boolean canBreakBefore() {
        return !emptyBefore().isEmpty();
    }

    public final FormulaException emptyBefore() {
        return FormulaException.EMPTY;
    }

    public final FormulaException emptyAfter() {
        return FormulaException.EMPTY;
    }

    @Override
    public final int getLineOffset(int offset, LayoutNodeRef node) {
        TileGrid grid = (TileGrid) node.getSource();
        int line = TypeHelper.convert(MathHelper.round((double) offset / unitScale + (offset > 0 ? -0.4 : 0.4)), 14);
        return segments[grid.getIndex()].getOffset(line) * unitScale;
    }

    @Override
    public final void adjustShift(LayoutShift shift) {
    }

    /**
     * Delegates to buildLines(ItemList, int) with the same content and alignment.
     */
    @Override
    public ItemList<NodeEntry> rebuildLines(ItemList<NodeEntry> content, int align, int unused) {
        return buildLines(content, align);
    }

    /**
     * Rebuilds one run per line from the current segments, not from the input list. When the
     * parent is not breakable, a zero BorderedBlockLayout is placed before each line inside the
     * orphan and widow window.
     */
    @Override
    public ItemList<NodeEntry> buildLines(ItemList<NodeEntry> input, int align) {
        ItemList result = new ItemList<>();
        for (int index = 0; index < rows.size(); index++) {
            Segment segment = segments[index];

            for (int line = 0; line < segment.getLineCount(); line++) {
                if (!((LayoutSource) parent).isBreakable() && line >= lineContext.getOrphanLines()
                        && line <= segment.getLineCount() - lineContext.getWidowLines()) {
                    result.addItem(new BorderedBlockLayout(0, 0, false, new LayoutItem2(this), false));
                }

                BoxMetrics box = (BoxMetrics) segment.getLine(line);
                FixedValue metrics;
                if (align == 70) {
                    metrics = FixedValue.of(box.top - box.offsetX - box.leading, box.top - box.offsetX,
                            box.top - box.offsetX + box.trailing);
                } else if (align == 23) {
                    metrics = FixedValue.ofHeight(box.top - 2 * box.ascent);
                } else if (align == 39) {
                    metrics = FixedValue.ofHeight(box.top - box.ascent);
                } else {
                    metrics = FixedValue.ofHeight(box.top - box.offsetX + box.ascent);
                }

                // The run gets a nonzero extra offset of top minus offsetX only when the line has
                // extra width.
                result.addItem(new LayoutRun(box.startX, metrics, box.extraWidth != 0.0 ? box.top - box.offsetX : 0, box, false));
            }
        }

        return result;
    }

    // Collects consecutive text runs of a row and lets their owners merge them
    private void mergeRuns(LayoutRow row) {
        NodeCursor cursor = new NodeEnumerator<>(row, row.prefixCount);
        ItemList pendingRuns = new ItemList<>();
        TextNode owner = null;

        while (cursor.hasNext()) {
            LayoutNodeRef node = (LayoutNodeRef) cursor.next();
            if (node.getOwner() != owner) {
                owner = (TextNode) node.getOwner();
                if (owner == null) {
                    break;
                }

                pendingRuns.addItem(new PendingRun(owner, cursor.index()));
            } else if (owner == null) {
                break;
            }

            if (node.isBox() && !node.isHidden()) {
                int runCount = 1;
                int ghostRunCount = 0;

                ByteStringBuilder runContents = new ByteStringBuilder();
                runContents.append(owner.getText(node.getSource()));

                while (cursor.hasNext()) {
                    LayoutNodeRef next = (LayoutNodeRef) cursor.next();
                    if (next.isBox() && !next.isHidden()) {
                        if (owner != next.getOwner()) {
                            owner = (TextNode) next.getOwner();
                            pendingRuns.addItem(new PendingRun(owner, cursor.index()));
                        }
                        runCount++;
                        runContents.append(owner.getText(next.getSource()));
                        continue;
                    }

                    // A visible non-box ends the stretch and is pushed back so that the outer loop
                    // reads it next.
                    if (!next.isHidden()) {
                        cursor.previous();
                        break;
                    }

                    if (owner != next.getOwner()) {
                        owner = (TextNode) next.getOwner();
                        pendingRuns.addItem(new PendingRun(owner, cursor.index()));
                    }
                    ghostRunCount++;
                }

                TextSink mergedOutput = createSink(runContents);

                if (mergedOutput != null) {
                    LayoutNodeRef runNode = null;

                    // Rewinds over every node of the stretch. For example, with box, hidden, box
                    // and then a visible non-box, 3 steps back land before the first box, and 3
                    // reads replay the stretch.
                    for (int i = 0; i < runCount + ghostRunCount; i++) {
                        cursor.previous();
                    }

                    for (int i = 0; i < runCount + ghostRunCount; i++) {
                        runNode = (LayoutNodeRef) cursor.next();
                        if (runNode.isBox() && !runNode.isHidden()) {
                            ((TextNode) runNode.getOwner()).applySink(runNode.getSource(), mergedOutput);
                        }
                    }
                }
            }
        }

        applyPendingRuns(row, pendingRuns);
    }

    /**
     * Each pending run covers the nodes from its start to the next run's start, and the last one
     * runs up to the row's trailing nodes. offsetChange moves the later ranges when a relayout
     * changes the size. For example, 3 nodes relaid as 5 move the next run's start from 5 to 7.
     */
    private void applyPendingRuns(LayoutRow row, ItemList<PendingRun> pendingRuns) {
        NodeCursor cursor = new NodeEnumerator<>(pendingRuns);
        int offsetChange = 0;

        while (cursor.hasNext()) {
            PendingRun run = (PendingRun) cursor.next();
            int start = run.startOffset;
            int end;

            if (cursor.hasNext()) {
                end = ((PendingRun) cursor.next()).startOffset;
                cursor.previous();
            } else {
                // row.size() already includes earlier growth, so offsetChange is subtracted to get
                // back to the original offsets.
                end = row.size() - row.startIndex - offsetChange;
            }

            ItemList content = row.getRange(start + offsetChange, end - start);
            if (run.runHandler.canRelayout(content)) {
                ItemList newRange = run.runHandler.relayout(content, wrapMode);
                row.getRange(start + offsetChange, end - start).clear();
                row.insertRange(start + offsetChange, newRange);
                offsetChange += newRange.size() - (end - start);
            }
        }

        pendingRuns.clear();
    }

    @Override
    protected boolean tryBreak(boolean force) {
        return true;
    }

    @Override
    protected boolean tryMerge(boolean force) {
        return true;
    }

    private TextSink createSink(ByteStringBuilder contents) {
        return null;
    }

    /**
     * Renders the line items in order. BoxMetrics lines go to layoutLine, standalone LayoutBreak
     * items go to layoutStandalone, and all others are skipped; the output is cleared at the end.
     */
    @Override
    public void layoutAll(NodeStream<LayoutItem2> lines, LayoutContext context) {
        while (lines.hasNext()) {
            LayoutItem2 item = lines.next();
            boolean lastNode = !lines.hasNext();

            if (TypeHelper.is(item, BoxMetrics.class)) {
                layoutLine(context, (BoxMetrics) item, lastNode);
                continue;
            }
            if (TypeHelper.is(item, LayoutBreak.class) && item.isStandalone()) {
                layoutStandalone(context, item, lastNode);
            }
        }

        setOutput(null);
    }

    /**
     * Renders one line into a new OutputContainer. Its width is bodyWidth unless the line ends at
     * the row's last node, in which case bodyHeight is used. The ascent and descent properties are
     * set only when nonzero.
     */
    private void layoutLine(LayoutContext context, BoxMetrics row, boolean lastRow) {
        NodeList2 list = rows.get_Item(row.rowIndex);
        int start = row.startIndex;
        int end = row.getIndex();

        OutputContainer output = new OutputContainer(row.getIndex() < list.size() - 1 ? bodyWidth : bodyHeight,
                row.offsetX, row.trailing, row.leading);

        if (row.ascent != 0) {
            output.setProperty(0x1B, row.ascent);
        }

        if (row.descent != 0) {
            output.setProperty(0x1C, row.descent);
        }
        output.setX(row.startX);
        output.setY(row.top);
        output.setOriginY(originY);
        output.setProperty(0x1D, row.lineSpacing);
        output.setProperty(0x1E, row.endX);

        layoutSource.setRange(row.startX, row.endCount);

        // In a LayoutRow the first line skips the prefix nodes. A line ending at the last node
        // drops the trailing nodes finishRow appended; for example, size 10 with startIndex 3
        // turns end 9 into 6. That line's Y is also lowered by the resolved right indent.
        if (TypeHelper.is(list, LayoutRow.class)) {
            LayoutRow layoutRow = (LayoutRow) list;
            start += (start == 0) ? layoutRow.prefixCount : 0;

            if (end == layoutRow.size() - 1) {
                end -= layoutRow.startIndex;
                output.setY(output.getY() - rightIndent.resolve(this));
            }
        }

        NodeCursor cursor = new NodeEnumerator<>(list, end);
        LayoutNodeRef lastNode = (LayoutNodeRef) cursor.next();
        LayoutItem lastItem = lastNode.getOwner();

        // For justify modes 63, 60 and 62 a trailing space is left out, and the last item becomes
        // the owner of the node before it.
        if (lastNode.isTrailingSpace() && (justifyMode == 63 || justifyMode == 60 || justifyMode == 62)) {
            end--;
            cursor.previous();

            if (cursor.hasPrevious()) {
                lastItem = ((LayoutNodeRef) cursor.previous()).getOwner();
            }
        }
        // For justify modes 63, 60 and 61 the leading non-box nodes are skipped; the loop stops at
        // the first box without counting it.
        if (justifyMode == 63 || justifyMode == 60 || justifyMode == 61) {
            NodeCursor skipCursor = new NodeEnumerator<>(list, start);
            while (skipCursor.hasNext() && !((LayoutNodeRef) skipCursor.next()).isBox()) {
                start++;
            }
        }

        // The slice end is exclusive, so end + 1 keeps the last node of the line.
        LayoutIterator layoutItems = new LayoutSlice<>(list, start, end + 1);
        LayoutContext itemContext = new LayoutContext(0);
        itemContext.setLineContext(layoutSource);
        itemContext.setScaleX(row.scaleA);
        itemContext.setExtraWidth(row.extraWidth);
        itemContext.setStartState(new InputSource2(true));
        itemContext.setEndState(new InputSource2(false));
        itemContext.setFlag(0x100, true);

        // The output and context are installed before the items lay out, so the segments they
        // produce reach this line's container through addOutput.
        setOutput(output);
        setContext(itemContext);

        LayoutItem item;
        // Flag 0x80 marks only the line's last item, and each item's final state becomes the start
        // state of the next one.
        while ((item = layoutItems.nextLayoutItem()) != null) {
            itemContext.setFlag(0x80, item == lastItem);
            item.layoutInto(layoutItems, itemContext);
            itemContext.setStartState(itemContext.getFinalState());
            itemContext.setEndState(new InputSource2(false));
        }

        LayoutFrame frame = TypeHelper.as(parent, LayoutFrame.class);
        int frameLine = 0;
        if (frame != null) {
            // Without a LayoutFrame parent, the line number stays 0 and placeFloats receives -1.
            frameLine = frame.getLineNumber();
        }

        placeFloats(output, frameLine - 1);
        int indent = 0;

        // Every registered wrapped, non-relative float that still has remaining lines pushes the
        // indent to at least its offset plus width. Each such float loses one remaining line only
        // when this line produced segments. The iterator is disposed even if the loop throws.
        Iterator iterator = ModuleMapper.getInstance().getRegistry().iterate();
        try {
            while (iterator.hasNext()) {
                LineLayout layout = (LineLayout) iterator.next();
                if (layout != null && layout.isWrapped() && !layout.isRelative() && layout.getRemainingLines() > 0) {
                    indent = MathHelper.max(indent, layout.getOffsetX() + layout.getWidth());
                    if (output.getSegments().size() > 0) {
                        layout.setRemainingLines(layout.getRemainingLines() - 1);
                    }
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (output.getSegments().size() > 0 && !suppressTail) {
            SegmentRef first = TypeHelper.as(output.getSegments().get_Item(0), SegmentRef.class);

            // The indent is applied only when the first segment is not a SegmentRef to a
            // SegmentImpl and no DocumentLayoutState above has a level other than 0.
            if (first == null || !TypeHelper.is(first.getTarget(), SegmentImpl.class)) {
                DocumentLayoutState state = findLayoutState(this);
                if (state == null || state.getLevel() == 0) {
                    output.setIndentX(indent);
                }
            }
        }

        // The trailing offset is skipped only when the context's last line is also the last row.
        if (context.getTrailingOffset() > 0 && (!context.isLastLine() || !lastRow)) {
            output.setX(output.getX() + context.getTrailingOffset());
        }

        output.finishLine();
        // Rendering happens only for a page index of 0 or more, but the output is always passed to
        // the parent.
        if (output.getPageIndex() >= 0) {
            Renderer.render(output);
        }

        parent.addOutput(output);
    }

    /**
     * Checks the item itself first and then each ancestor; it returns null once the parent chain
     * ends.
     */
    private DocumentLayoutState findLayoutState(LayoutItem item) {
        if (item == null) {
            return null;
        }

        DocumentLayoutState state = TypeHelper.as(item, DocumentLayoutState.class);
        if (state != null) {
            return state;
        }

        return findLayoutState(item.getParent());
    }

    /**
     * Places the collected floats that match this line. A document-scoped float must share this
     * owner document. A relative float must have the nearest DocumentLayoutState as its parent.
     * Any other float needs the line to reach its start line (a start line of 0 passes) and a
     * parent that is this, a LayoutWrapper, or it must be anchored.
     */
    private void placeFloats(OutputContainer box, int line) {
        ItemList floats = markCollector.getFloats();

        if (floats == null) {
            return;
        }

        Iterator iterator = floats.iterate();
        try {
            while (iterator.hasNext()) {
                FloatWrapper wrapper = (FloatWrapper) iterator.next();
                LineLayout layout = wrapper.getLineLayout();
                if (layout != null && layout.getOutput() != null
                        && (!layout.isDocumentScoped() || getOwnerDocument() == layout.getOwnerDocument())
                        && (!layout.isRelative()
                        ? (layout.getStartLine() == 0 || line >= layout.getStartLine())
                        && (wrapper.getParent() == this || TypeHelper.is(wrapper.getParent(), LayoutWrapper.class)
                        || wrapper.isAnchored())
                        : findLayoutState(this) == wrapper.getParent())) {
                    OutputElement element = TypeHelper.as(layout.getOutput(), OutputElement.class);
                    if (element != null) {
                        OutputSegment segment = new SegmentImpl();
                        if (TypeHelper.is(layout.getOutput(), OutputElement.class)) {
                            segment.add(layout.getOutput());
                        }

                        // Registering the float lets the indent loop in layoutLine wrap later
                        // lines around it.
                        ModuleMapper.getInstance().getRegistry().addItem(layout);

                        // For a group, the move is applied to its first child instead of the group
                        // itself.
                        OutputElement target = TypeHelper.is(element, OutputGroup.class)
                                ? TypeHelper.as(element.getChildren().get_Item(0), OutputElement.class) : element;

                        int offsetX = layout.getOffsetX();
                        if (layout.isRelative()) {
                            offsetX -= layout.getWidth();
                        }

                        // A relative float starts its width left of its offset. For example,
                        // offset 200, x 50 and left margin 10 give a shift of 160.
                        int shift = offsetX - (element.getX() - element.getMarginLeft());
                        target.moveX(shift, true, true);
                        target.moveY(layout.getOffsetY(), true, true);
                        if (layout.isWrapped() || layout.isClipped()) {
                            target.setWrapped(true);
                            target.setWrapWidth(layout.getWidth());
                        }

                        // When the element flows its children, the segments of its last child
                        // container are shifted by the same amount.
                        if (element.flowsChildren) {
                            ItemList children = element.getChildren();
                            OutputContainer lastContainer = TypeHelper.as(children.get_Item(children.size() - 1),
                                    OutputContainer.class);
                            if (lastContainer != null) {
                                Iterator childIterator = lastContainer.getSegments().iterate();
                                try {
                                    while (childIterator.hasNext()) {
                                        OutputElement child = ((SegmentImpl) childIterator.next()).getElement();
                                        child.setOffsetX(child.getOffsetX() + shift);
                                    }
                                } finally {
                                    if (TypeHelper.canCast(childIterator, Disposable.class)) {
                                        ((Disposable) childIterator).dispose();
                                    }
                                }
                            }
                        }

                        box.addSegment(segment);
                    }

                    // The float's output is cleared once it has been handled, so it is never
                    // placed again.
                    layout.setOutput((OutputBox) null);
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Lays out one wrapped item in its own container. Flag 0x80 is set only on the context's last
     * line, and only when the flagged item is the last one. Each item's end state comes from the
     * outer context.
     */
    private void layoutStandalone(LayoutContext context, LayoutItem2 item, boolean lastInLine) {
        ItemList items = new ItemList<>(1);
        LayoutItem2 inner = item.getInner();
        items.addItem(inner);
        LayoutItem lastItem = null;
        if (lastInLine) {
            lastItem = inner.getItem();
        }

        OutputContainer output = new OutputContainer();
        setOutput(output);

        LayoutContext lineContextCopy = new LayoutContext(0);
        lineContextCopy.setLineContext(layoutSource);

        setContext(lineContextCopy);

        LayoutIterator layoutItems = new LayoutIterator<>(new NodeEnumerator<>(items));
        LayoutContext itemContext = new LayoutContext(0);
        itemContext.setStartState(new InputSource2(true));
        itemContext.setEndState(new InputSource2(false));
        itemContext.setFlag(0x100, true);

        LayoutItem next;
        while ((next = layoutItems.nextLayoutItem()) != null) {
            itemContext.setFlag(0x80, context.isLastLine() && next == lastItem);
            itemContext.setEndState(context.getCurrentState());
            next.layoutInto(layoutItems, itemContext);
            itemContext.setStartState(itemContext.getFinalState());
            itemContext.setEndState(new InputSource2(false));
        }

        output.finish();
        if (output.getPageIndex() >= 0) {
            Renderer.render(output);
        }

        parent.addOutput(output);
    }

    @Override
    public void addOutput(OutputBox box) {
        // Only OutputSegment boxes are kept, and all others are ignored. When the context has a
        // background, it is drawn onto the margin box before each segment is added.
        if (TypeHelper.is(box, OutputSegment.class)) {
            OutputBox margin = getMarginBox();
            if (getContext().hasBackground()) {
                drawBackground(margin, getContext().getBackground().copy(false), getContext().getBounds());
            }

            margin.add(box);
        }
    }

    @Override
    public boolean canSplit() {
        return true;
    }

    @Override
    public boolean isBlockLevel() {
        return true;
    }

    @Override
    public boolean hasOwnLines() {
        return true;
    }

    /**
     * A row of inline nodes. The call in layoutItems passes bodyWidth as the line mode, bodyHeight
     * as the direction, and the resolved left and right indents as the spacing and the margin.
     */
    public static class LayoutRow extends RootNodeList {
        private int lineMode;
        private int direction;
        private int spacing;
        private int margin;
        private ParagraphLayout2 outerLayout;
        private ParagraphLayout2 parentLayout;

        public LayoutRow(ParagraphLayout2 layout, int lineMode, int direction, int spacing, int margin, ParagraphLayout2 owner) {
            outerLayout = layout;
            this.lineMode = lineMode;
            this.direction = direction;
            this.spacing = spacing;
            this.margin = margin;
            parentLayout = owner;
        }

        /**
         * Counts the nodes initialize placed at the front of the row; mergeRuns and the first line
         * of layoutLine skip them.
         */
        public int prefixCount = 0;
        public FixedValue limitBox;
        /**
         * Copied into the committed list's fixedWidth, where -1 means the row has no fixed width.
         */
        public int tailWidth = -1;
        /**
         * Number of nodes finishRow appended at the end (1, 2 or 3); layoutLine and
         * applyPendingRuns leave them out.
         */
        public int startIndex = 0;

        @Override
        public void initialize() {
            // 23 here and 0x17 in finishRow are the same value.
            if (lineMode == 23) {
                limitBox = FixedValue.ofHeight(margin);
            } else {
                limitBox = FixedValue.of(margin, margin, outerLayout.cursorX);
            }
            if (lineMode == 23 && direction != 70) {
                addItem(new LayoutShift(0, 0x2718, 0, null, false));
                prefixCount++;
            }

            // A leading break of height spacing is added only to the first row of the first child,
            // and only when spacing is nonzero; rows must already be built.
            if (!parentLayout.isFirstChild || parentLayout.rows.size() != 0 || spacing == 0) {
                return;
            }

            addItem(new LineBreakNode(spacing, null, null, false));
            prefixCount++;
        }

        /**
         * A row holding only prefix nodes is cleared and not added to the parent's rows.
         */
        public final void commitRow() {
            NodeList2 list = finishRow();

            if (list != null) {
                list.fixedWidth = tailWidth;
                parentLayout.rows.addItem(list);
            }
        }

        @Override
        public NodeList2 finishRow() {
            // The three tail shapes differ in their node count. Each one ends with a penalty -1000
            // block sized to the limit box, which forces a break after the row.
            if (size() > prefixCount) {
                if (lineMode == 0x17 && direction != 70) {
                    addItem(new LayoutShift(0, 0x2718, 0, null, false));
                    addItem(new BorderedBlockLayout(limitBox.getHeight(), -1000, false, null, false));
                    startIndex = 2;
                } else if (direction != 70) {
                    addItem(new BorderedBlockLayout(0, 1000, false, null, false));
                    addItem(new LayoutShift(0, limitBox.getRise(), limitBox.getDepth(), null, false));
                    addItem(new BorderedBlockLayout(limitBox.getHeight(), -1000, false, null, false));
                    startIndex = 3;
                } else {
                    addItem(new BorderedBlockLayout(limitBox.getHeight(), -1000, false, null, false));
                    startIndex = 1;
                }

                return this;
            }

            clear();
            return null;
        }

        public final boolean hasBox() {
            for (int index = 0; index < size(); index++) {
                if (((LayoutNodeRef) get_Item(index)).isBox()) {
                    return true;
                }
            }

            return false;
        }
    }

    private static class PendingRun {
        public TextNode runHandler;
        public int startOffset;

        public PendingRun(TextNode handler, int start) {
            runHandler = handler;
            startOffset = start;
        }
    }

    /**
     * Line box produced by the line breaking. The constructor stores width, height and baseline as
     * leading, trailing and offsetX, ySize as descent, and widthAtEnd as endX, and it passes index
     * as the line's last node index to TileGrid.
     */
    public static class BoxMetrics extends TileGrid {
        public int rowIndex;
        public int startIndex;
        public int leading;
        public int trailing;
        public int offsetX;
        public double scaleA;
        public double extraWidth;
        public int ascent;
        public int descent;
        public int startX;
        public int top;
        public int lineSpacing;
        public int endX;
        public int endCount;

        public BoxMetrics(LayoutItem owner, int rowIndex, int startIndex, int index, int width, int height, int baseline,
                          double extraWidth, double scaleA, int ascent, int ySize, int startX, int top, int lineSpacing,
                          int widthAtEnd, int endCount) {
            super(owner, index);
            leading = width;
            trailing = height;
            offsetX = baseline;
            this.rowIndex = rowIndex;
            this.startIndex = startIndex;
            this.extraWidth = extraWidth;
            this.scaleA = scaleA;
            this.ascent = ascent;
            this.descent = ySize;
            this.startX = startX;
            this.top = top;
            this.lineSpacing = lineSpacing;
            this.endX = widthAtEnd;
            this.endCount = endCount;
        }
    }
}
