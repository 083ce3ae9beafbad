/*
 * Lays out inline content as stacked line boxes. The first layoutLines call gathers each child's
 * item sequences into lineSequences through prepareLines, merging builder sequences into
 * LineBuilder lines, then records minimum and maximum widths on the state. collectLines breaks
 * each builder line with a LineArranger, which writes LineSlot records into currentSlots, and
 * createItems turns those slots into fragments and separators. layoutSequence later replays each
 * slot as a LayoutGroup added to parentLayout. lineSequences, lineSlots, lineHeights and unitScale
 * are shared across these phases, so slots must exist before createItems, getItemOffset,
 * buildFragments or layoutLineItem run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.adjust.BoxAdjuster;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Abort;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BlockContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BoxFinisher;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ContainerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ContentFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Gap;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Inset;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ItemPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Kern;
import com.belvovio.metadata.internal.c.a.pd.internal.border.KernKind;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutHost;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutState;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LineSeparator;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ListBase;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Marker;
import com.belvovio.metadata.internal.c.a.pd.internal.border.MarkerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.NodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.border.NodeSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.border.PositionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.border.RangeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Spacing;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeLink;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.BidirectionalCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEnumerator;
import com.belvovio.metadata.internal.render.pdf.drawing.BaseElement;
import com.belvovio.metadata.internal.render.pdf.drawing.Frame;
import com.belvovio.metadata.internal.c.a.pd.internal.content.Placeholder;
import com.belvovio.metadata.internal.render.pdf.drawing.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontInstance;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.options.BlockOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.LineOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Filter;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.SpacingRule;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextRunKey;
import com.belvovio.metadata.internal.c.a.pd.internal.tracking.LineTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.tracking.TrackerEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.tracking.TrackerMark;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Length;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Numeric;

import java.util.Iterator;

/**
 * Inline container node that is also its own LayoutHost: filter and spacing queries are forwarded
 * to the parent, and groups produced while children lay out arrive through addChild.
 */
public class LineLayouter extends ContainerNode implements LayoutHost {
    /**
     * Shared base width for LineBuilder: when alignment is 23 and the last-line alignment is not
     * 70, a kern of three units (3 * 3336 = 10008) is placed at both the start and the end of a
     * line.
     */
    public static int unitSize = 3336;
    private LineOptions options;
    private boolean isFirst;
    /**
     * Copied from the state on each layoutLines call; layoutLineItem applies a tracker break
     * offset only when it lies beyond this value, and subtracts it in some cases.
     */
    private int breakIndex;
    /**
     * Width handed to the arranger by layoutLineSlots: currentX, capped by the line's max width
     * unless that is -1. layoutLineItem compares the state's current x against it to detect
     * overflow.
     */
    private int lineWidth;
    public int lineIndex = -1;
    private boolean suppressed = false;
    private RenderContext renderContext = null;
    /**
     * Read from options in initialize and handed to each line group as its style code.
     */
    private int firstIndex = -1;
    /**
     * Holds 70 until initialize replaces it with the options' default alignment.
     */
    private int alignment = 70;
    private int previousAlignment;
    private int childAlignment;
    private Length startIndent;
    private Length endIndent;
    private SpacingRule spacing;
    private Numeric scale;
    /**
     * Holds 161 until initialize reads the options; layoutLines tracks border runs separately only
     * when this is 161 and styleCode is 108, and skips border measuring when it is 93.
     */
    private int style = 161;
    private int styleCode;
    /**
     * One entry per line in lineSequences: the diff of the line's last slot, set by collectLines
     * and lowered by reduceLineHeight.
     */
    private int[] lineHeights;
    private Length lineHeight;
    private int marginLeft;
    private int marginRight;
    private LayoutPosition layoutBox;
    /**
     * Null until the first layoutLines call fills it through prepareLines. Each entry is either a
     * LineBuilder (isBuilder true), which is broken into slots, or a child sequence passed through
     * unchanged.
     */
    public GenericList<NodeSequence> lineSequences;
    /**
     * Slot set that LineArranger.addLine and storeLine write into; layoutLineSlots replaces it for
     * every line it arranges.
     */
    private LineSlotSet currentSlots;
    /**
     * Slot sets parallel to lineSequences, index for index; non-builder lines get an empty set.
     */
    private LineSlotSet[] lineSlots;
    /**
     * Current horizontal extent taken from the state; prepareLines grows it when the node is
     * expandable, and it becomes the width of every slot.
     */
    private int currentX = 0;
    /**
     * Becomes true once applyLineSpacing has run on the last line, so later arrange passes skip
     * it.
     */
    private boolean prepared;
    /**
     * Scale for the Gap and Kern amounts in emitSlotItems and for getItemOffset. Starts at 12000;
     * createSlot overwrites it with the height of the slot it just built, so the value left is
     * that of the last slot created.
     */
    private int unitScale = 12000;
    private int pendingLines = 0;
    /**
     * Set by LineArranger.onPageBreak just before it aborts the layout with a new layout box.
     */
    private boolean restarted = false;

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public LayoutPosition getLayoutBox() {
        return layoutBox;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public void setSuppressed(boolean value) {
        suppressed = value;
    }

    /**
     * Returns the style value read from the options (161 before initialize), not the alignment
     * field.
     */
    public int getAlignment() {
        return style;
    }

    public LineLayouter(LineOptions options, Length lineHeight, int marginLeft, int marginRight) {
        super(options);
        this.options = options;
        // nextNode is cleared here; the node starts unlinked.
        nextNode = null;
        this.lineHeight = lineHeight;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    /**
     * Copies every setting from the options into fields; must run before layoutLines, since
     * resolveSpacing and the resolve calls there depend on them. isFirst is true only when this
     * node is its parent's first child; LineBuilder.start and storeLine use it to apply the start
     * indent.
     */
    @Override
    public void initialize() {
        firstIndex = options.getFirstIndex();
        alignment = options.getDefaultAlignment();
        previousAlignment = options.getPreviousAlignment();
        startIndent = options.getStartIndent();
        endIndent = options.getEndIndent();
        spacing = options.getSpacing();
        scale = options.getScale();
        style = options.getStyle();
        styleCode = options.getStyleCode();
        // For example, alignment 23 with previousAlignment 70 gives children alignment 0; any
        // other pairing passes alignment through unchanged.
        childAlignment = resolveSpacing(alignment);
        isFirst = this == getParent().getChildNodes().get_Item(0);
    }

    /**
     * The result depends only on the alignment and previousAlignment fields: 0 when alignment
     * differs from 70 while previousAlignment is 70, otherwise alignment.
     */
    private int resolveSpacing(int value) {
        if (alignment != 70 && previousAlignment == 70) {
            return 0;
        }
        return alignment;
    }

    /**
     * Picks the first font family of the context, with size and style resolved against this node,
     * and pairs its font with the resolved line height and the current render context. layoutLines
     * calls it once lazily; onPageBreak calls it again to get a fresh box it can offset.
     */
    public LayoutPosition buildLayoutBox() {
        FontSource fontSource = options.getDocument().getFonts();
        FontInstance fontInstance = fontSource.getFont(options.getContext().getFamilies(fontSource)[0],
                options.getContext().fontSize.resolve(this), options.getContext().getFontStyle());
        return new LayoutPosition(fontInstance, lineHeight.resolve(this), renderContext);
    }

    /**
     * Entry point of a layout pass. The first call builds the layout box and the line sequences;
     * if no lines result, the node is marked complete and null is returned. Otherwise every item
     * is scanned to find a minimum width (delta, the widest run of border wrappers and the glue
     * and kerns tied to them) and a maximum width (totalWidth); both go on the state's layout
     * context, the parent container is widened, and collectLines produces the items.
     */
    @Override
    public GenericList<LayoutNode> layoutLines(LayoutState state, int mode) {
        breakIndex = state.breakIndex;
        renderContext = state.getRenderContext();
        if (layoutBox == null) {
            layoutBox = buildLayoutBox();
        }
        state.setLayoutBox(layoutBox);
        currentX = state.getCurrentX();
        // prepareLines runs only once; later passes reuse the sequences it built and only
        // re-measure and re-collect.
        if (lineSequences == null) {
            lineSequences = new GenericList<>();
            prepareLines(state);
        }
        if (lineSequences.size() == 0) {
            markComplete(true);
            return null;
        }
        int delta = 0;
        int totalWidth = 0;
        // When true, wrappers after the first in a run add to localDelta and delta keeps the
        // largest run; when false, every following wrapper adds straight into delta.
        boolean trackSeparately = styleCode == 108 && style == 161;
        BidirectionalCursor cursor = new ListCursor<>(lineSequences);
        // Style 93 turns border measuring off; the minimum then equals the full total width.
        boolean measureBorders = style != 93;
        while (cursor.hasNext()) {
            NodeSequence items = (NodeSequence) cursor.next();
            BidirectionalCursor itemsCursor = new ListCursor<>(items);
            while (itemsCursor.hasNext()) {
                LayoutItem item = (LayoutItem) itemsCursor.next();
                // A content fragment's own maximum replaces the running total rather than adding
                // to it.
                if (Operators.is(item, ContentFragment.class)) {
                    LayoutContext layoutContext = ((ContentFragment) item).getSpace();
                    if (layoutContext != null) {
                        totalWidth = layoutContext.getMaximum();
                    }
                } else if (Operators.is(item, TreeItem.class)) {
                    totalWidth += ((TreeItem) item).getWidth();
                } else if (Operators.is(item, Inset.class)) {
                    totalWidth += ((Inset) item).getSpace().getOptimum();
                }
                // a border wrapper opens a run whose following wrappers, glue and kerns are measured together
                if (measureBorders && Operators.is(item, BorderWrapper.class)) {
                    // localDelta starts at this wrapper's width. delta takes that width outright
                    // only while it is still 0; after that the wider of the two wins.
                    int localDelta = ((BorderWrapper) item).getWidth();
                    if (delta == 0) {
                        delta = ((BorderWrapper) item).getWidth();
                    } else {
                        delta = MathUtils.max(delta, ((BorderWrapper) item).getWidth());
                    }
                    // Consumes the rest of the run. Further wrappers add their width and continue;
                    // a paired glue that is not the last item adds its width and is followed by a
                    // kern or another wrapper; anything else ends the run after stepping back so
                    // the outer loop sees that item.
                    while (itemsCursor.hasNext()) {
                        LayoutNode next = (LayoutNode) itemsCursor.next();
                        if (Operators.is(next, BorderWrapper.class)) {
                            BorderWrapper wrapper = Operators.as(next, BorderWrapper.class);
                            if (trackSeparately) {
                                localDelta += wrapper.getWidth();
                            } else {
                                delta += wrapper.getWidth();
                            }
                            totalWidth += wrapper.getWidth();
                            continue;
                        }
                        // The run stops here when the item is not a paired glue, or when it is the
                        // final item of the sequence.
                        if (!Operators.is(next, Glue.class)
                                || !Operators.as(next, Glue.class).isPaired()
                                || !itemsCursor.hasNext()) {
                            // In tracked mode a kern, glue, kern pattern is looked ahead: if it
                            // matches, the trailing kern counts toward the run and the cursor
                            // stays past it. Otherwise the cursor steps back over every item it
                            // read, so the kern is read again by the outer loop.
                            if (Operators.is(next, Kern.class) && trackSeparately) {
                                if (Operators.is((LayoutNode) itemsCursor.next(), Glue.class)) {
                                    LayoutNode afterGlue = (LayoutNode) itemsCursor.next();
                                    if (Operators.is(afterGlue, Kern.class)) {
                                        Kern kern = Operators.as(afterGlue, Kern.class);
                                        localDelta += kern.getWidth();
                                        totalWidth += kern.getWidth();
                                        break;
                                    }
                                    itemsCursor.previous();
                                }
                                itemsCursor.previous();
                                itemsCursor.previous();
                            } else {
                                itemsCursor.previous();
                            }
                            break;
                        }
                        // Example, untracked: wrapper 500, paired glue 100, kern 20, wrapper 300
                        // gives delta 500 + 300 = 800, and totalWidth gains 100 + 20 + 300 = 420.
                        // The first wrapper's own width is not added to totalWidth here.
                        totalWidth += ((Glue) next).getWidth();
                        LayoutNode afterGlue = (LayoutNode) itemsCursor.next();
                        if (Operators.is(afterGlue, Kern.class)) {
                            totalWidth += ((Kern) afterGlue).getWidth();
                            continue;
                        }
                        if (!Operators.is(afterGlue, BorderWrapper.class)) {
                            itemsCursor.previous();
                            break;
                        }
                        // A wrapper after the glue is stepped back over so the next loop iteration
                        // counts it as part of the same run.
                        itemsCursor.previous();
                    }
                    // The tracked run's sum competes with the widest first wrapper seen so far.
                    if (trackSeparately) {
                        delta = MathUtils.max(delta, localDelta);
                    }
                }
            }
        }
        if (!measureBorders) {
            delta = totalWidth;
        }
        // The maximum is never allowed below the minimum.
        if (totalWidth < delta) {
            totalWidth = delta;
        }
        // An existing context keeps its optimum while its minimum and maximum are replaced;
        // without one, the optimum equals the maximum.
        LayoutContext layoutContext = state.getLayoutContext();
        LayoutContext newContext;
        if (layoutContext != null) {
            newContext = layoutContext.withMinimum(delta).withMaximum(totalWidth);
        } else {
            newContext = LayoutContext.create(delta, totalWidth, totalWidth);
        }
        state.setLayoutContext(newContext);
        // The parent container only ever widens: its width becomes the larger of its old width and
        // the smaller of the optimum and the current x.
        ContainerBase container = Operators.as(getParent(), ContainerBase.class);
        if (container != null) {
            container.setWidth(MathUtils.max(container.getWidth(),
                    MathUtils.min(state.getLayoutContext().getOptimum(), state.getCurrentX())));
        }
        // Inside a fixed-width table row whose width unit is 9, the current x is cut back to the
        // content's total width when it is larger.
        TableRow row = Operators.as(parentLayout.getParent(), TableRow.class);
        if (row != null && row.hasFixedWidth() && row.getWidth().getUnit() == 9 && state.getCurrentX() > totalWidth) {
            state.setCurrentX(totalWidth);
            currentX = totalWidth;
        }
        return collectLines(state.getAlignment(), state);
    }

    /**
     * Resumes layout after a break position. Items up to and including the position's offset are
     * removed from its line, then leading non-text items are dropped. If no lines remain, the node
     * is marked complete and null is returned; otherwise the current x is recorded in the state's
     * position record and the lines are collected again.
     */
    public GenericList<LayoutNode> layoutLinesFrom(LayoutState layoutState, int mode, ItemPosition position) {
        int index = position.getIndex();
        NodeSequence seq = lineSequences.get_Item(index);
        seq.removeRange(0, position.getOffset() + 1);
        ListEnumerator itemsEnum = new ListCursor<>(seq);
        // The loop stops after reading the first text item, so the check below looks at what
        // follows that item.
        while (itemsEnum.hasNext() && !((TreeItem) ((LayoutNode) itemsEnum.next()).getItem()).isText()) {
            itemsEnum.remove();
        }
        // If the scan consumed the line's last item, the whole line is removed from lineSequences.
        if (!itemsEnum.hasNext()) {
            lineSequences.removeAt(index);
        }
        if (lineSequences.size() == 0) {
            markComplete(true);
            return null;
        }
        currentX = layoutState.getCurrentX();
        if (layoutState.getPositionRecord() != null) {
            layoutState.getPositionRecord().getEntries().addItem(new PositionRecord.Entry(this, currentX));
        }
        return collectLines(layoutState.getAlignment(), layoutState);
    }

    /**
     * Walks from the given node up through its ancestors and reports whether any is a MarkerNode;
     * prepareLines uses this to choose how a new LineBuilder starts.
     */
    private boolean containsMarker(TreeElement node) {
        if (node == null) {
            return false;
        }
        if (Operators.is(node, MarkerNode.class)) {
            return true;
        }
        return containsMarker(node.getParent());
    }

    /**
     * Prepares line boxes from the children's layout sequences.
     */
    private void prepareLines(LayoutState nest) {
        // Children lay out against a state derived from nest; their minimum and maximum are copied
        // back onto nest after each child.
        LayoutState state = new LayoutState(nest);
        // 1 when the last sequence added to the open builder ended in non-space text of non-zero
        // width; the next child's leading text then gets a spacing item before it.
        int indent = 0;
        boolean collapsible = isCollapsible();
        boolean expandable = isExpandable();
        LineBuilder builder = null;
        // Widest child seen, either its fixed width or its measured width; stays -1 until a child
        // counts, and is written to nest's current x when the node is collapsible or expandable.
        int maxIndent = -1;
        // Snapshot taken before the expandable case grows this.currentX, so each child's
        // measurement starts from the same base.
        int nestCurrentX = this.currentX;
        TreeNode node;
        while ((node = (TreeNode) nextChild()) != null) {
            LayoutLine line = Operators.as(node, LayoutLine.class);
            // A pending TextMode node hands this node's margins to the next LayoutLine child; the
            // pending node is cleared whether or not it was a TextMode.
            if (line != null && hasPendingText()) {
                TextMode textMode = Operators.as(getPendingNode(), TextMode.class);
                clearPending();
                if (textMode != null) {
                    line.setMarginLeft(marginLeft);
                    line.setMarginRight(marginRight);
                }
            }
            GenericList sequences = node.layoutLines(state, childAlignment);
            // When styleCode is not 108 and no line is open, leading triples of a zero kern, zero
            // glue and kern are stripped from the first sequence of an element or text child. A
            // following glue whose stretch is negative infinity is also dropped, and if the
            // sequence becomes empty, its entry is removed from the child's sequences.
            if (styleCode != 108 && sequences != null
                    && (Operators.is(node, LayoutElement.class) || Operators.is(node, TextMode.class))
                    && (builder == null || builder.size() == 0)) {
                NodeSequence first = ((LayoutNode) sequences.get_Item(0)).getSequence();
                // drop leading empty kern/glue/kern triples
                if (first.size() >= 3) {
                    int j = 0;
                    while (j + 2 < first.size()) {
                        LayoutItem item1 = first.get_Item(0).getItem();
                        LayoutItem item2 = first.get_Item(1).getItem();
                        LayoutItem item3 = first.get_Item(2).getItem();
                        if (!Operators.is(item1, Kern.class)
                                || ((Kern) item1).getWidth() != 0
                                || !Operators.is(item2, Glue.class)
                                || ((Glue) item2).getWidth() != 0
                                || !Operators.is(item3, Kern.class)) {
                            break;
                        }
                        first.removeRange(0, 3);
                        if (first.size() != 0
                                && Operators.is(first.get_Item(0).getItem(), Glue.class)
                                && DoubleComparer.areEqual(((Glue) first.get_Item(0).getItem()).getStretch(),
                                -TreeItem.INFINITY)) {
                            first.removeAt(0);
                        }
                        if (first.size() == 0) {
                            sequences.removeAt(0);
                        }
                    }
                }
            }
            // If nest has no layout context yet, it falls back to initialState's context instead
            // of taking the child's values.
            LayoutContext layoutContext = nest.getLayoutContext();
            LayoutContext newContext;
            if (layoutContext != null) {
                newContext = layoutContext.withMinimum(state.getLayoutContext().getMinimum())
                        .withMaximum(state.getLayoutContext().getMaximum());
            } else {
                newContext = initialState.getLayoutContext();
            }
            nest.setLayoutContext(newContext);
            if (sequences != null && sequences.size() != 0) {
                int currentMaxIndent = -1;
                LayoutElement element = Operators.as(node, LayoutElement.class);
                // An element with a width whose unit is not 9 gives a fixed width, truncated to
                // int; -1 means none.
                if (element != null) {
                    Length width = element.getWidth();
                    if (width != null && width.getUnit() != 9) {
                        currentMaxIndent = Operators.castToInt32(width.getValue(), 14);
                    }
                }
                // An open line is closed before a child whose first sequence is not a builder, or
                // whose width is fixed, so such children start a new line and the indent flag
                // resets.
                if (builder != null) {
                    NodeSequence seq = (NodeSequence) sequences.get_Item(0);
                    if (!seq.isBuilder() || currentMaxIndent != -1) {
                        builder.finish();
                        BoxFinisher.finish(builder, "line", null);
                        builder = null;
                        indent = 0;
                    }
                    if (builder != null) {
                        // Adjacent non-space text from different children gets a spacing item
                        // between them when the open line ended in text.
                        TreeItem textItem = (TreeItem) seq.get_Item(0);
                        if (textItem.isText() && !textItem.isSpace() && indent != 0) {
                            builder.addSpacing();
                        }
                    }
                }
                BidirectionalCursor enumer = new ListCursor<>(sequences);
                // Collapsible nodes measure each child from 0; otherwise measuring starts at the
                // snapshot taken before the loop.
                int measuredWidth = nestCurrentX;
                if (collapsible) {
                    measuredWidth = 0;
                }
                while (enumer.hasNext()) {
                    NodeSequence seq = ((LayoutNode) enumer.next()).getSequence();
                    // Item widths are summed only when they matter: the expandable case also grows
                    // this.currentX by each width.
                    if (expandable || collapsible) {
                        BidirectionalCursor itemCursor = new ListCursor<>(seq);
                        while (itemCursor.hasNext()) {
                            LayoutItem item = ((LayoutNode) itemCursor.next()).getItem();
                            int width = 0;
                            if (Operators.is(item, TreeItem.class)) {
                                width = ((TreeItem) item).getWidth();
                            } else if (Operators.is(item, Inset.class)) {
                                width = ((Inset) item).getSpace().getOptimum();
                            }
                            if (expandable) {
                                this.currentX += width;
                            }
                            measuredWidth += width;
                        }
                    }
                    // Builder sequences are merged into the open line; any other sequence is
                    // appended to lineSequences as a line of its own.
                    if (seq.isBuilder()) {
                        LayoutItem last = seq.last();
                        indent = last.isText() && !((TreeItem) last).isSpace() && ((TreeItem) last).getWidth() != 0 ? 1 : 0;
                        if (builder == null) {
                            // The builder is created lazily. A collapsible node without a
                            // MarkerNode ancestor starts it horizontal with offset set to the
                            // measured width; otherwise offset is the fixed width, or -1 when
                            // there is none.
                            builder = new LineBuilder(this, alignment, previousAlignment, startIndent.resolve(this),
                                    endIndent.resolve(this), this);
                            if (collapsible && !containsMarker(this)) {
                                builder.offset = measuredWidth;
                                builder.start(true);
                            } else {
                                builder.offset = currentMaxIndent;
                                builder.start(false);
                            }
                        } else if (collapsible) {
                            builder.offset += measuredWidth;
                        }
                        builder.addRange(seq);
                        // a glue with negative infinite stretch forces the line to end here
                        if (last.isGlue() && ((Glue) last).getStretch() == -Glue.INFINITY) {
                            // The line is ended at once. If it holds no text, a kern of the
                            // current x is added so the line still has extent; the builder is then
                            // released so the next sequence opens a new line.
                            builder.forceBreak();
                            if (!builder.hasText()) {
                                builder.addItem(new Kern(this.currentX, 0, this.currentX, null, true));
                            }
                            builder.finish();
                            BoxFinisher.finish(builder, "line", null);
                            builder = null;
                            indent = 0;
                        }
                        continue;
                    }
                    lineSequences.addItem(seq);
                }
                // Widest-width tracking only matters for collapsible or expandable nodes; a fixed
                // width takes precedence over the measured one.
                if (!collapsible && !expandable) {
                    continue;
                }
                if (currentMaxIndent != -1) {
                    maxIndent = MathUtils.max(maxIndent, currentMaxIndent);
                    continue;
                }
                maxIndent = MathUtils.max(maxIndent, measuredWidth);
            }
        }
        // The last open line is closed with the options' spacing rule instead of null.
        if (builder != null && builder.size() != 0) {
            builder.finish();
            BoxFinisher.finish(builder, "line", options.getSpacingRule());
        }
        // Reports the widest child back to the caller; this stays -1 if no child contributed.
        if (collapsible || expandable) {
            nest.setCurrentX(maxIndent);
        }
    }

    /**
     * Builds the slot set for every line: a non-builder line gets an empty set, and a builder line
     * is arranged with its sequenceIndex (the builder's offset, -1 for uncapped) as its maximum
     * width. The tracker registers this node and marks every arranged line; the node is then
     * marked complete and createItems builds the output.
     */
    private GenericList<LayoutNode> collectLines(int mode, LayoutState state) {
        ListEnumerator enum1 = new ListCursor<>(lineSequences);
        lineSlots = new LineSlotSet[lineSequences.size()];
        lineHeights = new int[lineSequences.size()];
        LineTracker tracker = ContainerBase.of(this).getTracker();
        tracker.register(this);
        int i = 0;
        while (enum1.hasNext()) {
            NodeSequence nodeSequence = (NodeSequence) enum1.next();
            LineSlotSet slots;
            if (!nodeSequence.isBuilder()) {
                slots = new LineSlotSet();
            } else {
                slots = layoutLineSlots(state, mode, (LineBuilder) nodeSequence, !enum1.hasNext(),
                        nodeSequence.sequenceIndex);
                // Reads the diff of the line's last slot, so the arranger must have produced at
                // least one slot for the line.
                lineHeights[i] = Operators.as(slots.getSlot(slots.getCount() - 1), LineSlot.class).diff;
                tracker.markLine(i);
            }
            lineSlots[i] = slots;
            i++;
        }
        markComplete(true);
        return createItems(mode, state);
    }

    /**
     * Same as collectLines but without tracker registration or lineHeights, and every builder line
     * is arranged with maximum width 0, so lineWidth becomes min(currentX, 0).
     */
    private GenericList<LayoutNode> buildBlocks(int mode, LayoutState state) {
        ListEnumerator enum1 = new ListCursor<>(lineSequences);
        lineSlots = new LineSlotSet[lineSequences.size()];
        int i = 0;
        while (enum1.hasNext()) {
            NodeSequence nodeSequence = (NodeSequence) enum1.next();
            LineSlotSet slots;
            if (!nodeSequence.isBuilder()) {
                slots = new LineSlotSet();
            } else {
                slots = layoutLineSlots(state, mode, (LineBuilder) nodeSequence, !enum1.hasNext(), 0);
            }
            lineSlots[i] = slots;
            i++;
        }
        markComplete(true);
        return createItems(mode, state);
    }

    /**
     * Arranges one builder line into slots. The arranger gets the mode, the alignments, the
     * resolved start indent and line height, the margins, whether this is the first line, and an
     * item limit (0 when the scale unit is 89). Relaxed spacing applies when borders are measured
     * and the spacing unit is 149.
     */
    private LineSlotSet layoutLineSlots(LayoutState state, int mode, LineBuilder line, boolean isLast, int maxWidth) {
        currentSlots = new LineSlotSet();
        double stretchFactor = 1.0;
        LineArranger arranger = new LineArranger(mode, alignment, previousAlignment, startIndent.resolve(this),
                line.space.getOptimum(), lineHeight.resolve(this), marginLeft, marginRight,
                lineSequences.indexOf(line) == 0, scale.getUnit() == 89 ? 0 : scale.getIntValue(), this);
        arranger.owner = state;
        // For example, currentX 8000 with maxWidth 6000 gives 6000; maxWidth -1 leaves 8000.
        lineWidth = maxWidth != -1 ? MathUtils.min(currentX, maxWidth) : currentX;
        arranger.setLineWidth(lineWidth);
        boolean measureBorders = style != 93;
        boolean relaxed = measureBorders && spacing.type.getUnit() == 149;
        // applyLineSpacing runs for each arranged line until the last one sets prepared.
        if (relaxed && !prepared) {
            prepared = isLast;
            applyLineSpacing(line);
        }
        int layout = measureBorders ? LayoutAlgorithm.LAYOUT_JUSTIFY : LayoutAlgorithm.LAYOUT_PLAIN;
        boolean strict = getOptions().getSettings().isStrict();
        int result = arranger.arrange(line, stretchFactor, strict, layout);
        // retry with looser stretching when the first pass found no fit
        if (result == 0 || mode == 70) {
            // In mode 70 a successful first pass is discarded: the arranger's slot group and the
            // slot set are reset before the retry.
            if (result > 0) {
                arranger.resetLine();
                currentSlots.reset(false);
            }
            if (relaxed && layout != LayoutAlgorithm.LAYOUT_PLAIN) {
                layout = LayoutAlgorithm.LAYOUT_JUSTIFY_EXTENDED;
            } else {
                stretchFactor = 5.0;
            }
            if (arranger.arrange(line, stretchFactor, strict, layout) == 0) {
                arranger.arrange(line, 20.0, true, layout);
            }
            currentSlots.commit();
        }
        return currentSlots;
    }

    /**
     * Turns arranged lines into items for the parent. A LineSeparator built from the parent's
     * spacing goes between lines. A non-builder line passes its items through, re-referenced when
     * another node owns them; in mode 70 a builder line becomes glue and kern material via
     * emitSlotItems; otherwise each slot becomes one ContentFragment.
     */
    private GenericList<LayoutNode> createItems(int mode, LayoutState state) {
        GenericList nodes = new GenericList<>();
        int lastIndex = -1;
        for (int line = 0; line < lineSequences.size(); line++) {
            if (line > 0) {
                Spacing lineSpacing = createSpacing();
                nodes.addItem(new LineSeparator(new TreeNodeRef(this), lineSpacing.getWidth(),
                        lineSpacing.getHeight(), state));
            }
            LineSlotSet slots = lineSlots[line];
            NodeSequence seq = lineSequences.get_Item(line);
            if (!seq.isBuilder()) {
                GenericList fragmentNodes = new GenericList<>();
                BidirectionalCursor itemsCursor = new ListCursor<>(seq);
                while (itemsCursor.hasNext()) {
                    LayoutItem item = ((LayoutNode) itemsCursor.next()).getItem();
                    // Items owned by other nodes get a reference linking back through this node,
                    // so later layout can find its way here.
                    if (item.getNode() != this) {
                        item.setReference(wrapReference(new TreeNodeLink(this, item.getReference())));
                    }
                    fragmentNodes.addItem(item);
                }
                nodes.addRange(fragmentNodes);
            } else if (seq.isBuilder() && mode == 70) {
                emitSlotItems(nodes, slots, new ItemPosition(this, line));
            } else {
                int prevItemIndex = 0;
                for (int itemIndex = 0; itemIndex < slots.getCount(); itemIndex++) {
                    // Break separators are placed between slots only where orphans and widows
                    // allow. Example: 5 slots with orphans 2 and widows 2 gives breaks before slot
                    // indexes 2 and 3 only.
                    if (nodes.size() > 0 && itemIndex > 0 && itemIndex >= options.getOrphans()
                            && itemIndex <= slots.getCount() - options.getWidows()) {
                        Spacing lineSpacing = createSpacing();
                        nodes.addItem(new LineSeparator(new ItemPosition(this, line, lastIndex),
                                lineSpacing.getWidth(), lineSpacing.getHeight(), state));
                    }
                    // The slot's index is its last item; items from the previous slot's end up to
                    // it are scanned. Border wrappers that have content put their start item into
                    // pre or their end item into post, and fragments contribute their leading and
                    // trailing items.
                    lastIndex = ((LineSlot) slots.getSlot(itemIndex)).getIndex();
                    GenericList pre = new GenericList<>();
                    GenericList post = new GenericList<>();
                    BidirectionalCursor enumer = new ListCursor<>(seq, prevItemIndex);
                    while (enumer.nextIndex() <= lastIndex) {
                        TreeItem item = (TreeItem) enumer.next();
                        if (Operators.is(item, BorderWrapper.class) && ((BorderWrapper) item).hasContent()) {
                            if (((BorderWrapper) item).isStart()) {
                                pre.addItem(((BorderWrapper) item).getStartItem());
                                continue;
                            }
                            post.addItem(((BorderWrapper) item).getEndItem());
                            continue;
                        }
                        if (Operators.is(item, ContentFragment.class)) {
                            pre.addRange(((ContentFragment) item).getLeadingItems());
                            post.addRange(((ContentFragment) item).getTrailingItems());
                        }
                    }
                    prevItemIndex = lastIndex + 1;
                    LineSlot slot = (LineSlot) slots.getSlot(itemIndex);
                    LayoutContext layoutContext;
                    // The width context depends on the mode. In mode 70, width 10000, diff 1500,
                    // shrink 200 and stretch 800 give 8300, 8500 and 9300. Mode 23 removes the
                    // left shift twice, mode 39 once, and any other mode uses width minus diff
                    // plus the left shift.
                    if (mode == 70) {
                        layoutContext = LayoutContext.create(slot.width - slot.diff - slot.shrinkWidth,
                                slot.width - slot.diff, slot.width - slot.diff + slot.stretchWidth);
                    } else if (mode == 23) {
                        layoutContext = LayoutContext.fixed(slot.width - 2 * slot.shiftLeft);
                    } else if (mode == 39) {
                        layoutContext = LayoutContext.fixed(slot.width - slot.shiftLeft);
                    } else {
                        layoutContext = LayoutContext.fixed(slot.width - slot.diff + slot.shiftLeft);
                    }
                    // The first slot of the first line fixes the top offset, and the last slot of
                    // the last line the bottom offset. With lead 800, gapBefore 100, height 1000
                    // and gapAfter 100, these give 900 and 300.
                    if (line == 0 && itemIndex == 0) {
                        topOffset = slot.lead + slot.gapBefore;
                        hasTopOffset = true;
                    }
                    if (line == lineSequences.size() - 1 && itemIndex == slots.getCount() - 1) {
                        bottomOffset = slot.height - slot.lead + slot.gapAfter;
                        hasBottomOffset = true;
                    }
                    // The fragment's height includes the gaps on both sides of the slot.
                    ContentFragment fragment = new ContentFragment(slot.height + slot.gapBefore + slot.gapAfter, pre,
                            post, slot, false);
                    fragment.setSpace(layoutContext);
                    nodes.addItem(fragment);
                }
            }
        }
        return nodes;
    }

    /**
     * Emits a run of Gap, Glue and Kern items for a mode 70 line, measured in unitScale units. The
     * slot set's fixed (F), shrink (S) and total (T) counts are split against N = orphans +
     * widows. In each case the before block, after block, slotWidth, diffAfter and spaceAfter
     * counts together add up to T; for example F 6, S 8, T 10 with orphans 2 and widows 2 gives 2
     * + 2 + 2 + 2 + 2.
     */
    private void emitSlotItems(GenericList<LayoutNode> nodes, LineSlotSet slots, TreeNodeRef start) {
        int spaceAfter = 0;
        int slotWidth = 0;
        int diffBefore = 0;
        int diffAfter = 0;
        int spaceBefore = 0;
        int beforeBeginBlock = options.getOrphans();
        int afterEndBlock = options.getWidows();
        GenericList space = new GenericList<>();
        // N <= F: spaceAfter F - N, slotWidth T - S, diffAfter S - F.
        if (options.getOrphans() + options.getWidows() <= slots.getFixedCount()) {
            spaceAfter = slots.getFixedCount() - (options.getOrphans() + options.getWidows());
            slotWidth = slots.getTotalCount() - slots.getShrinkCount();
            diffAfter = slots.getShrinkCount() - slots.getFixedCount();
        } else if (options.getOrphans() + options.getWidows() <= slots.getShrinkCount()) {
            slotWidth = slots.getTotalCount() - slots.getShrinkCount();
            diffAfter = slots.getShrinkCount() - (options.getOrphans() + options.getWidows());
            spaceBefore = options.getOrphans() + options.getWidows() - slots.getFixedCount();
        } else if (options.getOrphans() + options.getWidows() <= slots.getTotalCount()) {
            slotWidth = slots.getTotalCount() - (options.getOrphans() + options.getWidows());
            diffBefore = options.getOrphans() + options.getWidows() - slots.getShrinkCount();
            spaceBefore = slots.getShrinkCount() - slots.getFixedCount();
            beforeBeginBlock -= diffBefore;
        } else {
            diffBefore = slots.getTotalCount() - slots.getShrinkCount();
            spaceBefore = slots.getShrinkCount() - slots.getFixedCount();
            beforeBeginBlock = slots.getShrinkCount();
            afterEndBlock = 0;
        }
        // Prefix repeated before each break unit. With an after block and leftover before counts,
        // a glue plus kern, glue, kern group is used in which the second kern's values are the
        // first kern's negated; with only an after block, a single zero glue is used.
        if (afterEndBlock != 0 && (diffBefore > 0 || spaceBefore > 0)) {
            space.addItem(new Glue(0, TreeItem.INFINITY, false, start, false));
            space.addItem(new Kern(0, -diffBefore * unitScale, -spaceBefore * unitScale, KernKind.LINE_FILL, start,
                    false));
            space.addItem(new Glue(diffBefore * unitScale, 0, false, start, false));
            space.addItem(new Kern(0, diffBefore * unitScale, spaceBefore * unitScale, KernKind.LINE_FILL, start,
                    false));
        } else if (afterEndBlock != 0) {
            space.addItem(new Glue(0, 0, false, start, false));
        }
        // Leading block of orphan lines; it is flagged when no after block and no before counts
        // follow.
        nodes.addItem(new Gap(beforeBeginBlock * unitScale, start,
                afterEndBlock == 0 && diffBefore == 0 && spaceBefore == 0));
        if (diffBefore > 0 || spaceBefore > 0) {
            nodes.addItem(new Glue(0, TreeItem.INFINITY, false, start, false));
            nodes.addItem(new Kern(0, diffBefore * unitScale, spaceBefore * unitScale, KernKind.LINE_FILL, start,
                    false));
            nodes.addItem(new Gap(0, start, afterEndBlock == 0));
        }
        // Each slotWidth unit is a breakable glue followed by a kern of unitScale in its second
        // amount; each diffAfter unit is a unitScale gap with the kern carrying unitScale in its
        // third amount; each spaceAfter unit is a plain gap.
        for (int i = 0; i < slotWidth; i++) {
            nodes.addRange(space);
            nodes.addItem(new Gap(0, start, false));
            nodes.addItem(new Glue(0, TreeItem.INFINITY, false, start, false));
            nodes.addItem(new Kern(0, unitScale, 0, KernKind.LINE_FILL, start, false));
            nodes.addItem(new Gap(0, start, false));
        }
        for (int i = 0; i < diffAfter; i++) {
            nodes.addRange(space);
            nodes.addItem(new Gap(unitScale, start, false));
            nodes.addItem(new Glue(0, TreeItem.INFINITY, false, start, false));
            nodes.addItem(new Kern(0, 0, unitScale, KernKind.LINE_FILL, start, false));
            nodes.addItem(new Gap(0, start, false));
        }
        for (int i = 0; i < spaceAfter; i++) {
            nodes.addRange(space);
            nodes.addItem(new Gap(unitScale, start, false));
        }
        // The trailing block of widow lines ends the run as one flagged gap.
        if (afterEndBlock > 0) {
            nodes.addRange(space);
            nodes.addItem(new Gap(afterEndBlock * unitScale, start, true));
        }
    }

    /**
     * These queries go straight to the parent, so the parent must implement LayoutHost or the cast
     * fails.
     */
    public boolean isFirstPage() {
        return ((LayoutHost) getParent()).isFirstPage();
    }

    public Filter getStartFilter() {
        return ((LayoutHost) getParent()).getStartFilter();
    }

    public Filter getEndFilter() {
        return ((LayoutHost) getParent()).getEndFilter();
    }

    public Filter getMidFilter() {
        return ((LayoutHost) getParent()).getMidFilter();
    }

    public Spacing createSpacing() {
        return ((LayoutHost) getParent()).createSpacing();
    }

    /**
     * Both checks test Spacing.NONE, because that is what defaultSpacing and noSpacing return.
     */
    public boolean isNotAligned() {
        return !noSpacing().isEmpty();
    }

    public boolean isNotJustified() {
        return !defaultSpacing().isEmpty();
    }

    public Spacing defaultSpacing() {
        return Spacing.NONE;
    }

    public Spacing noSpacing() {
        return Spacing.NONE;
    }

    public int getItemOffset(int offset, TreeItem item) {
        ItemPosition position = (ItemPosition) item.getReference();
        int index = Operators.castToInt32(MathUtils.round((double) offset / unitScale
                + (offset > 0 ? -0.4 : 0.4)), 14);
        return lineSlots[position.getIndex()].getLineTop(index) * unitScale;
    }

    public void visitKern(Kern kern) {}

    @Override
    public GenericList<LayoutNode> buildFragmentsForLevel(GenericList<LayoutNode> content, int mode, int level) {
        return buildFragments(content, mode);
    }

    /**
     * Rebuilds one ContentFragment per stored slot, using the same mode rules as createItems;
     * lineSlots must already be filled. Zero glue break points go between slots only when the
     * parent is not on its first page and orphans and widows allow.
     */
    @Override
    public GenericList<LayoutNode> buildFragments(GenericList<LayoutNode> content, int mode) {
        GenericList nodes = new GenericList<>();
        for (int line = 0; line < lineSequences.size(); line++) {
            LineSlotSet slots = lineSlots[line];
            for (int itemIndex = 0; itemIndex < slots.getCount(); itemIndex++) {
                if (!((LayoutHost) parentLayout).isFirstPage() && itemIndex >= options.getOrphans()
                        && itemIndex <= slots.getCount() - options.getWidows()) {
                    nodes.addItem(new Glue(0, 0, false, new TreeNodeRef(this), false));
                }
                LineSlot slot = (LineSlot) slots.getSlot(itemIndex);
                LayoutContext layoutContext;
                if (mode == 70) {
                    layoutContext = LayoutContext.create(slot.width - slot.diff - slot.shrinkWidth,
                            slot.width - slot.diff, slot.width - slot.diff + slot.stretchWidth);
                } else if (mode == 23) {
                    layoutContext = LayoutContext.fixed(slot.width - 2 * slot.shiftLeft);
                } else if (mode == 39) {
                    layoutContext = LayoutContext.fixed(slot.width - slot.shiftLeft);
                } else {
                    layoutContext = LayoutContext.fixed(slot.width - slot.diff + slot.shiftLeft);
                }
                // The fragment's third value is the slot width minus diff when the slot stretches,
                // and 0 otherwise.
                nodes.addItem(new ContentFragment(slot.height, layoutContext,
                        slot.stretch != 0.0 ? slot.width - slot.diff : 0, slot, false));
            }
        }
        return nodes;
    }

    /**
     * Walks the builder's items after its start padding. A LineRef is recorded wherever the owning
     * node changes, and each run of text and space items is gathered into one TextBuilder. If
     * createTextSize yields a size, the cursor rewinds over the run and every text item in it gets
     * that size. The walk stops at the first item without a node, and applyLineOffsets then uses
     * the recorded refs.
     */
    private void applyLineSpacing(LineBuilder builder) {
        BidirectionalCursor cursor = new ListCursor<>(builder, builder.startCount);
        GenericList list = new GenericList<>();
        TreeNode node = null;
        while (cursor.hasNext()) {
            TreeItem textItem = (TreeItem) cursor.next();
            if (textItem.getNode() != node) {
                node = (TreeNode) textItem.getNode();
                if (node == null) {
                    break;
                }
                list.addItem(new LineRef(node, cursor.currentIndex()));
            } else if (node == null) {
                break;
            }
            if (textItem.isText() && !textItem.isSpace()) {
                int textCount = 1;
                int spaceCount = 0;
                TextBuilder lineText = new TextBuilder();
                lineText.append(node.getText(textItem.getReference()));
                // Inner scan: non-space text extends the run, spaces are counted, and any other
                // item ends the run.
                while (cursor.hasNext()) {
                    TreeItem next = (TreeItem) cursor.next();
                    if (next.isText() && !next.isSpace()) {
                        if (node != next.getNode()) {
                            node = (TreeNode) next.getNode();
                            list.addItem(new LineRef(node, cursor.currentIndex()));
                        }
                        textCount++;
                        lineText.append(node.getText(next.getReference()));
                        continue;
                    }
                    // The non-space item that ends the run is stepped back over so the outer loop
                    // handles it next.
                    if (!next.isSpace()) {
                        cursor.previous();
                        break;
                    }
                    if (node != next.getNode()) {
                        node = (TreeNode) next.getNode();
                        list.addItem(new LineRef(node, cursor.currentIndex()));
                    }
                    spaceCount++;
                }
                TextSize size = createTextSize(lineText);
                if (size != null) {
                    Object o = null;
                    // textCount starts at 1 for the item read before the inner loop, so rewinding
                    // textCount + spaceCount steps lands back on the run's first text item.
                    for (int i = 0; i < textCount + spaceCount; i++) {
                        cursor.previous();
                    }
                    for (int i = 0; i < textCount + spaceCount; i++) {
                        TreeItem next = (TreeItem) cursor.next();
                        if (next.isText() && !next.isSpace()) {
                            ((TreeNode) next.getNode()).setTextSize(next.getReference(), size);
                        }
                    }
                }
            }
        }
        applyLineOffsets(builder, list);
    }

    /**
     * For each LineRef, the builder range from its index to the next ref's index, or to the end
     * padding for the last ref, is offered to its node. A node that can build fragments gets its
     * range replaced by them, and shift records the change in size so later ranges still line up.
     * Example: 4 items replaced by 2 makes shift -2.
     */
    private void applyLineOffsets(LineBuilder builder, GenericList<LineRef> list) {
        BidirectionalCursor cursor = new ListCursor<>(list);
        int shift = 0;
        while (cursor.hasNext()) {
            LineRef lineRef = (LineRef) cursor.next();
            int start = lineRef.index;
            int end;
            if (cursor.hasNext()) {
                end = ((LineRef) cursor.next()).index;
                cursor.previous();
            } else {
                // size() already reflects earlier replacements, so shift is subtracted to get back
                // to the index the refs were recorded against.
                end = builder.size() - builder.endCount - shift;
            }
            GenericList range = builder.getRange(start + shift, end - start);
            if (lineRef.node.canBuildFragments(range)) {
                GenericList replaced = lineRef.node.buildFragments(range, childAlignment);
                builder.getRange(start + shift, end - start).clear();
                builder.insertRange(start + shift, replaced);
                shift += replaced.size() - (end - start);
            }
        }
        list.clear();
    }

    @Override
    protected boolean canShrink(boolean check) {
        return true;
    }

    @Override
    protected boolean canGrow(boolean check) {
        return true;
    }

    private TextSize createTextSize(TextBuilder text) {
        return null;
    }

    /**
     * References are routed by type: LineSlot references are laid out as lines, resolved
     * TreeNodeLink references as single linked nodes, and anything else is skipped. isLast is
     * taken before handling so the last reference is known. The current group is cleared when
     * done.
     */
    @Override
    public <T> void layoutSequence(NodeIterator<T> iterator, LayoutState state) {
        while (iterator.hasNext()) {
            TreeNodeRef reference = iterator.next();
            boolean isLast = !iterator.hasNext();
            if (Operators.is(reference, LineSlot.class)) {
                layoutLineItem(state, (LineSlot) reference, isLast);
                continue;
            }
            if (Operators.is(reference, TreeNodeLink.class) && reference.isResolved()) {
                layoutNodeRef(state, reference, isLast);
            }
        }
        setCurrentGroup((Group) null);
    }

    /**
     * Builds and lays out one LayoutGroup for the items covered by a slot, sets its vertical
     * offset from the line tracker, and adds it to parentLayout.
     */
    private void layoutLineItem(LayoutState state, LineSlot slot, boolean isLast) {
        NodeSequence line = lineSequences.get_Item(slot.slotIndex);
        int start = slot.lineIndex;
        int end = slot.getIndex();
        // When the state's x is past lineWidth, alignment 23 splits the excess between both
        // shifts, and alignment 39 moves the whole excess left. Example: x 9000 and lineWidth 8000
        // under 23 add 500 to each side.
        if (state.getCurrentX() > lineWidth) {
            switch (alignment) {
                case 23:
                    {
                        int moveRight = (state.getCurrentX() - lineWidth) / 2;
                        slot.shiftLeft += moveRight;
                        slot.shiftRight += moveRight;
                        break;
                    }
                case 39:
                    slot.shiftLeft += state.getCurrentX() - lineWidth;
                    break;
                default:
                    break;
            }
        }
        // For the line's final item under alignment 39, the left shift drops by diff minus the
        // line's stored height. Example: diff 1200 with lineHeights 1000 lowers shiftLeft by 200.
        if (alignment == 39 && end == line.size() - 1) {
            slot.shiftLeft -= slot.diff - lineHeights[slot.slotIndex];
        }
        // The final slot of a line uses previousAlignment; every other slot uses alignment.
        LayoutGroup group = new LayoutGroup(slot.getIndex() < line.size() - 1 ? alignment : previousAlignment,
                slot.diff, slot.stretchWidth, slot.shrinkWidth);
        // Zero shifts are not stored. shiftRight is stored under TOP and the two gaps under WIDTH
        // and HEIGHT, so readers of the group must use those keys.
        if (slot.shiftLeft != 0) {
            group.setProperty(LayoutProperty.LEFT, Operators.boxing(Integer.valueOf(slot.shiftLeft)));
        }
        if (slot.shiftRight != 0) {
            group.setProperty(LayoutProperty.TOP, Operators.boxing(Integer.valueOf(slot.shiftRight)));
        }
        group.setHeight(slot.height);
        group.setWidth(slot.width);
        group.setStyleCode(firstIndex);
        group.setProperty(LayoutProperty.WIDTH, Operators.boxing(Integer.valueOf(slot.gapBefore)));
        group.setProperty(LayoutProperty.HEIGHT, Operators.boxing(Integer.valueOf(slot.gapAfter)));
        layoutBox.setLine(slot.height, slot.lead);
        // The builder's own padding is excluded: startCount is skipped only for the slot starting
        // at item 0, and endCount plus the end indent is removed only for the slot ending at the
        // builder's last item.
        if (Operators.is(line, LineBuilder.class)) {
            LineBuilder builder = (LineBuilder) line;
            start += start == 0 ? builder.startCount : 0;
            if (end == builder.size() - 1) {
                end -= builder.endCount;
                group.setWidth(group.getWidth() - endIndent.resolve(this));
            }
        }
        BidirectionalCursor cursor = new ListCursor<>(line, end);
        TreeItem lastItem = (TreeItem) cursor.next();
        TreeElement lastElement = lastItem.getNode();
        // For style codes 63, 60 and 62, a trailing line-end item is left out, and the element
        // before it is the one flagged as last.
        if (lastItem.isLineEnd() && (styleCode == 63 || styleCode == 60 || styleCode == 62)) {
            end--;
            cursor.previous();
            if (cursor.hasPrevious()) {
                lastElement = ((TreeItem) cursor.previous()).getNode();
            }
        }
        // For style codes 63, 60 and 61, leading non-text items are skipped so the line starts at
        // its first text item.
        if (styleCode == 63 || styleCode == 60 || styleCode == 61) {
            BidirectionalCursor startCursor = new ListCursor<>(line, start);
            while (startCursor.hasNext() && !((TreeItem) startCursor.next()).isText()) {
                start++;
            }
        }
        // The iterator covers start through end inclusive. Each element's end marker becomes the
        // next element's start marker, flag 256 is always set, and flag 128 marks the element that
        // owns the line's last item.
        NodeIterator iterator = new RangeIterator<>(line, start, end + 1);
        LayoutState lineState = new LayoutState(0, state);
        lineState.setLayoutBox(layoutBox);
        lineState.setBaseStretch(slot.baseRatio);
        lineState.setStretch(slot.stretch);
        lineState.setStartMarker(new Marker(true));
        lineState.setEndMarker(new Marker(false));
        lineState.setFlag(256, true);
        setCurrentGroup(group);
        setState(lineState);
        TreeElement element;
        while ((element = iterator.nextElement()) != null) {
            lineState.setFlag(128, element == lastElement);
            element.layoutSequence(iterator, lineState);
            lineState.setStartMarker(lineState.getEndMarker());
            lineState.setEndMarker(new Marker(false));
        }
        int offsetY = 0;
        GenericList children = group.getChildren();
        LineTracker tracker = ContainerBase.of(this).getTracker();
        // Table context chooses which tracker index the break lookup uses.
        int index = isTable(getParent()) ? tracker.getTableIndex() : tracker.getIndex();
        if (children.size() > 0) {
            Frame frame = Operators.as(group.getChildren().get_Item(0), Frame.class);
            // The tracker is consulted unless the first child is a Frame holding a Placeholder, or
            // is also a TextRun.
            if (frame == null || !Operators.is(frame.getContent(), Placeholder.class)
                    && !Operators.is(group.getChildren().get_Item(0), TextRun.class)) {
                TrackerEntry[] entries = {null};
                // findBreak fills the one-element array with the matching entry. A non-zero offset
                // beyond breakIndex is applied, and it is reduced by breakIndex unless the entry's
                // node and the enclosing LayoutLine share the same ancestor three levels up.
                int breakOffset = tracker.findBreak(index, entries);
                TrackerEntry entry = entries[0];
                LayoutLine previousLine = findLine(getParent());
                if (breakOffset != 0 && breakOffset > breakIndex) {
                    group.setOffsetY(breakOffset);
                    // keep the break offset only when both share the same ancestor three levels up
                    if (previousLine == null || entry == null || entry.getNode().getParent() == null
                            || entry.getNode().getParent().getParent() == null
                            || entry.getNode().getParent().getParent().getParent() == null
                            || previousLine.getParent() == null || previousLine.getParent().getParent() == null
                            || previousLine.getParent().getParent().getParent() == null
                            || entry.getNode().getParent().getParent().getParent()
                            != previousLine.getParent().getParent().getParent()) {
                        group.setOffsetY(group.getOffsetY() - breakIndex);
                    }
                }
                // The enclosing LayoutLine always takes the group's offset, whether or not a break
                // offset was applied.
                if (previousLine != null) {
                    previousLine.setOffsetY(group.getOffsetY());
                }
            }
        } else if (children.size() > 0 && !restarted) {
            Frame frame = Operators.as(group.getChildren().get_Item(0), Frame.class);
            if (frame == null || !Operators.is(frame.getContent(), Placeholder.class)) {
                TableCell cell = findCell(this);
                if (cell == null || cell.getSpan() == 0) {
                    group.setOffsetY(offsetY);
                }
            }
        }
        // Extra height from the state is added to every line except the last item on the state's
        // last line.
        if (state.getExtraHeight() > 0 && (!state.isLastLine() || !isLast)) {
            group.setHeight(group.getHeight() + state.getExtraHeight());
        }
        group.finishLine();
        if (group.getAdjustIndex() >= 0) {
            BoxAdjuster.adjust(group);
        }
        // A suppressed node only passes on groups that ended up with no children.
        if (isSuppressed()) {
            if (group.getChildren().size() == 0) {
                parentLayout.addChild(group);
            }
        } else {
            parentLayout.addChild(group);
        }
    }

    /**
     * Returns the nearest TableCell, checking the given node itself first; null when none exists.
     */
    private TableCell findCell(TreeElement node) {
        if (node == null) {
            return null;
        }
        TableCell cell = Operators.as(node, TableCell.class);
        if (cell != null) {
            return cell;
        }
        return findCell(node.getParent());
    }

    /**
     * Returns the nearest LayoutLine, starting with the given node itself; null when none exists.
     */
    private LayoutLine findLine(TreeElement node) {
        if (node == null) {
            return null;
        }
        LayoutLine line = Operators.as(node, LayoutLine.class);
        if (line != null) {
            return line;
        }
        return findLine(node.getParent());
    }

    /**
     * Walks up the ancestors and reports true at the first TableRow that is a table, but returns
     * false as soon as it meets a BlockLayouter first.
     */
    private boolean isTable(TreeElement node) {
        if (node == null) {
            return false;
        }
        if (Operators.is(node, BlockLayouter.class)) {
            return false;
        }
        TableRow row = Operators.as(node, TableRow.class);
        if (row != null && row.isTable()) {
            return true;
        }
        return isTable(node.getParent());
    }

    /**
     * Lays out the outer reference of a linked node on its own in a new group. state2 becomes the
     * current state and carries the layout box, while state3 drives the iteration with nest's
     * indent. Flag 128 is set only on the last reference of nest's last line. The group is then
     * finished, adjusted when needed, and added to parentLayout.
     */
    private void layoutNodeRef(LayoutState nest, TreeNodeRef reference, boolean isLast) {
        GenericList list = new GenericList<>(1);
        TreeNodeRef node = reference.getOuter();
        list.addItem(node);
        TreeElement marker = null;
        if (isLast) {
            marker = node.getNode();
        }
        LayoutGroup group = new LayoutGroup();
        setCurrentGroup(group);
        LayoutState state2 = new LayoutState(0, nest);
        state2.setLayoutBox(layoutBox);
        setState(state2);
        NodeIterator iterator = new NodeIterator<>(new ListCursor<>(list));
        LayoutState state3 = new LayoutState(0, nest);
        state3.setStartMarker(new Marker(true));
        state3.setEndMarker(new Marker(false));
        state3.setFlag(256, true);
        TreeElement element;
        while ((element = iterator.nextElement()) != null) {
            state3.setFlag(128, nest.isLastLine() && element == marker);
            state3.setIndent(nest.getIndent());
            element.layoutSequence(iterator, state3);
            state3.setStartMarker(state3.getEndMarker());
            state3.setEndMarker(new Marker(false));
        }
        group.finish();
        if (group.getAdjustIndex() >= 0) {
            BoxAdjuster.adjust(group);
        }
        parentLayout.addChild(group);
    }

    /**
     * Indexed by line; valid only after collectLines has filled lineHeights.
     */
    public int getLineHeight(int index) {
        return lineHeights[index];
    }

    /**
     * Lowers the stored height that layoutLineItem later subtracts from diff for alignment 39.
     */
    public void reduceLineHeight(int delta, int slotIndex) {
        lineHeights[slotIndex] -= delta;
    }

    /**
     * Only BaseElement groups are kept, and other groups are ignored. Any pending text is flushed
     * into the current group first, so text stays ahead of the element in order.
     */
    @Override
    public void addChild(Group group) {
        if (Operators.is(group, BaseElement.class)) {
            Group parent = getCurrentGroup();
            if (getTextBuilder().hasPending()) {
                flushPending(parent, getTextBuilder().getQueue().take(false), getTextBuilder().isLast());
            }
            parent.add(group);
        }
    }

    @Override
    public boolean isInline() {
        return true;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean isBlock() {
        return true;
    }

    /**
     * Line breaker that stores its chosen lines as LineSlot records in the owning layouter's
     * currentSlots, works out each slot's vertical extent, asks the line tracker for space at
     * breaks, and aborts layout when a page break falls after a border wrapper.
     */
    public static class LineArranger extends LayoutAlgorithm {
        private LineLayouter layouter;
        private int alignment;
        private int currentIndex;
        private int itemCount;
        private int startIndent;
        /**
         * Holds the resolved line height passed in by layoutLineSlots; when 0, boxHeight is used
         * as the limit instead.
         */
        private int totalWidth;
        private int leftWidth;
        private int rightWidth;
        /**
         * Demerits threshold in selectBestLine above which competing boxes are dropped.
         */
        private static double maxWidth = 1E07;
        /**
         * Ascent of the box of the last border wrapper gap that had one.
         */
        private int boxHeight;
        /**
         * Vertical alignment found on an ancestor row or block, or 95 when none sets one.
         */
        private int lineLimit;
        private LineTracker tracker;
        private TableRow row;
        public LayoutState owner;
        /**
         * -1 until onPageBreak records the line at which a break happened; computeSpace compares
         * later line numbers against it.
         */
        private int lineNumber = -1;

        /**
         * Returns totalWidth, which holds the line height, rather than leftWidth.
         */
        public int getLeftSpace() {
            return totalWidth;
        }

        public int getRightSpace() {
            return rightWidth;
        }

        /**
         * Walks from node up to, but not including, stop. The first TableRow or BlockContainer
         * whose vertical alignment is not 95 supplies the result, and a matching row is remembered
         * for onPageBreak; otherwise the result is 95.
         */
        private int findPrevSpanIndex(TreeElement node, TreeElement stop) {
            if (node != null && node != stop) {
                TableRow tableRow = Operators.as(node, TableRow.class);
                if (tableRow != null && tableRow.getVerticalAlign() != 95) {
                    row = tableRow;
                    return tableRow.getVerticalAlign();
                }
                BlockContainer block = Operators.as(node, BlockContainer.class);
                if (block != null && block.getVerticalAlign() != 95) {
                    return block.getVerticalAlign();
                }
                return findPrevSpanIndex(node.getParent(), stop);
            }
            return 95;
        }

        /**
         * Called positionally by layoutLineSlots: alignment receives the layout mode, totalWidth
         * the resolved line height, and leftSpace and rightSpace the margins.
         */
        public LineArranger(int alignment, int textAlignment, int lastLineAlignment, int startIndent,
                int spaceWidth, int totalWidth, int leftSpace, int rightSpace, boolean isFirstLine,
                int maxItemsLimit, LineLayouter owner1) {
            super(textAlignment, lastLineAlignment, isFirstLine, false, maxItemsLimit);
            this.alignment = alignment;
            this.startIndent = startIndent;
            this.totalWidth = totalWidth;
            this.leftWidth = leftSpace;
            this.rightWidth = rightSpace;
            layouter = owner1;
            currentIndex = -1;
            ContainerBase container = ContainerBase.of(owner1);
            lineLimit = findPrevSpanIndex(owner1.getParent(), container);
            tracker = container.getTracker();
        }

        /**
         * Opens a group of line slots in the layouter's current set; storeLine then fills groups
         * in order.
         */
        @Override
        public void addLine(int count, double ratio) {
            layouter.currentSlots.addLine(count, ratio);
        }

        /**
         * Scans downward from index, inclusive, for the nearest BorderWrapper; -1 when there is
         * none.
         */
        private int findWrapperBefore(int index) {
            for (; index >= 0; index--) {
                if (Operators.as(items.get_Item(index), BorderWrapper.class) != null) {
                    return index;
                }
            }
            return -1;
        }

        /**
         * A break with a border wrapper at or before its index restarts layout: the line number is
         * recorded, the layouter is marked restarted, and a fresh box (and any remembered row) is
         * offset by the break offset and thrown inside an Abort with the wrapper index. Without a
         * wrapper it returns normally.
         */
        @Override
        protected void onPageBreak(int index, int lineNo, int offset) {
            int wrapperIndex = findWrapperBefore(index);
            if (wrapperIndex != -1) {
                lineNumber = lineNo;
                layouter.restarted = true;
                LayoutPosition box = layouter.buildLayoutBox();
                box.setOffset(offset);
                if (row != null) {
                    row.setOffset(offset);
                }
                throw new Abort(true, box, wrapperIndex);
            }
        }

        private int computeSpace(int index, TrackerMark mark, int[] breakAttribute, int lineNo) {
            int spaceValue = 0;
            if (!mark.isValid()) {
                return 0;
            }
            switch (lineLimit) {
                case 19:
                    if (lineNo > lineNumber) {
                        spaceValue = mark.getBaselineOffset();
                    }
                    break;
                case 39:
                    if (lineNo > lineNumber && mark.hasTopOffset()) {
                        spaceValue = mark.getTopOffset();
                    }
                    break;
                case 135:
                    if (lineNo > lineNumber && mark.hasBottomOffset()) {
                        spaceValue = mark.getBottomOffset();
                    }
                    break;
                default:
                    break;
            }
            if (spaceValue != 0) {
                return spaceValue;
            }
            if (lineLimit != 95) {
                breakAttribute[0] = -1;
                return 0;
            }
            boolean isMax = layouter.style == 93;
            if (layouter.style != 93 && breakAttribute[0] < 0 && lineNo != lineNumber && !mark.isDelayed()
                    && !mark.isStartLevel() && !mark.isEndLevel() && lineNumber == -1 && lineNo == 0) {
                int wrapperIndex = findPreviousWrapper(index);
                // The wrapper found must not belong to a LayoutLine; isMax is then decided by the
                // neighbouring-wrapper checks.
                if (wrapperIndex >= 0
                        && !Operators.is(((BorderWrapper) items.get_Item(wrapperIndex)).getNode(), LayoutLine.class)) {
                    if (!isMax) {
                        int nextIndex = findNextWrapper(index + 1);
                        if (nextIndex != -1 && nextIndex < index || findPreviousWrapper(wrapperIndex - 1) == -1) {
                            isMax = true;
                        }
                    }
                    if (isMax) {
                        spaceValue = mark.getMaxOffset();
                    }
                }
            }
            return spaceValue;
        }

        /**
         * A computed space is dropped when the tracker cannot break at one unit past it.
         */
        @Override
        protected int getSpace(int index, TrackerMark mark, int[] breakAttribute, int lineNo) {
            int spaceWidth = computeSpace(index, mark, breakAttribute, lineNo);
            if (spaceWidth != 0 && !tracker.canBreakAt(spaceWidth + 1)) {
                spaceWidth = 0;
            }
            return spaceWidth;
        }

        /**
         * Index 0 or below gives -1. Otherwise the scan goes forward from index, and any runtime
         * failure while reading items also gives -1.
         */
        private int findNextWrapper(int index) {
            if (index != 0 && index >= 0) {
                try {
                    for (; index < items.size(); index++) {
                        if (Operators.as(items.get_Item(index), BorderWrapper.class) != null) {
                            return index;
                        }
                    }
                    return -1;
                } catch (RuntimeException e) {
                    return -1;
                }
            }
            return -1;
        }

        /**
         * Index 0 gives -1 even when item 0 is a wrapper; otherwise the scan goes downward,
         * inclusive.
         */
        private int findPreviousWrapper(int index) {
            if (index != 0 && index >= 0) {
                for (; index >= 0; index--) {
                    if (Operators.as(items.get_Item(index), BorderWrapper.class) != null) {
                        return index;
                    }
                }
                return -1;
            }
            return -1;
        }

        /**
         * Besides the default handling, remembers the ascent of a wrapper's box for use as the
         * fallback limit.
         */
        @Override
        protected void addGap(Gap gap) {
            super.addGap(gap);
            BorderWrapper wrapper = Operators.as(gap, BorderWrapper.class);
            if (wrapper != null) {
                LayoutPosition box = wrapper.getBox();
                if (box != null) {
                    boxHeight = box.getAscent();
                }
            }
        }

        @Override
        protected TrackerMark createMark(int mode) {
            return tracker.createMark(mode, totalWidth == 0 ? boxHeight : totalWidth, measureMode, owner);
        }

        /**
         * Reports a line to the tracker with the line height as its limit, or boxHeight when that
         * is 0. On page 1, after an entry that starts a page, a wrapper whose node options are the
         * same object as that entry's grandparent options replaces the tracker's limit instead of
         * adding a line.
         */
        @Override
        protected void trackLine(int pageIndex, NodeSequence sequence) {
            int actualLineLimit = totalWidth == 0 ? boxHeight : totalWidth;
            LineTracker lineTracker = ContainerBase.of(layouter).getTracker();
            if (lineTracker != null) {
                if (lineTracker.getLast() != null && pageIndex == 1 && lineTracker.getLast().getNode().isPageStart()) {
                    TextRunKey key = lineTracker.getLast().getNode().getParent().getParent().getOptions();
                    Iterator iterator = sequence.iterator();
                    while (iterator.hasNext()) {
                        BorderWrapper wrapper = Operators.as((LayoutNode) iterator.next(), BorderWrapper.class);
                        if (wrapper != null && wrapper.getNode().getOptions() == key) {
                            lineTracker.setLimit(actualLineLimit);
                            return;
                        }
                    }
                }
                lineTracker.addLine(pageIndex, actualLineLimit);
            }
        }

        /**
         * Converts a chosen line box into a LineSlot. Boxes before the last line use the text
         * alignment; the last uses the last-line alignment. Under 23, diff 600 splits 300/300, but
         * a negative diff with align property 0 goes entirely right. Under 39, a positive diff
         * shifts left; under 135, a positive diff shifts right; 70 and any other value shift
         * nothing.
         */
        @Override
        public void storeLine(LayoutAlgorithm.LineBox box, NodeSequence seq, int lines) {
            int diff = box.diff;
            int align = box.lineNumber < lines ? textAlign : lastLineAlign;
            int shiftLeft;
            int shiftRight;
            switch (align) {
                case 23:
                    if (diff < 0 && layouter.options.getAlignProperty().numeric.getIntValue() == 0) {
                        shiftLeft = 0;
                        shiftRight = diff;
                        break;
                    }
                    shiftLeft = diff / 2;
                    shiftRight = shiftLeft;
                    break;
                case 39:
                    shiftLeft = diff > 0 ? diff : 0;
                    shiftRight = 0;
                    break;
                case 70:
                    shiftLeft = 0;
                    shiftRight = 0;
                    break;
                case 135:
                    shiftLeft = 0;
                    shiftRight = diff > 0 ? diff : 0;
                    break;
                default:
                    shiftLeft = 0;
                    shiftRight = 0;
                    break;
            }
            int left = shiftLeft + (box.lineNumber == 1 && firstLine && layouter.isFirst ? startIndent : 0);
            // The ratio is kept for alignment 70, or when the line overruns by no more than its
            // own width; otherwise stretch is 0.
            double stretch = align != 70 && (diff >= 0 || -diff > box.lineWidth) ? 0.0 : box.ratio;
            // Slots are distributed over the groups opened by addLine: once a group holds its
            // reserved count, the next group starts. resetLine sends the next store back to the
            // first group.
            if (currentIndex == -1) {
                currentIndex = 0;
                itemCount = 0;
            }
            if (itemCount == layouter.currentSlots.getLineSlotCount(currentIndex)) {
                currentIndex++;
                itemCount = 0;
            }
            LineSlot slot = createSlot(seq, box.lineNumber > 1 ? box.prev.breakIndex + 1 : 0, box.breakIndex,
                    box.lineWidth - (itemCount > 0 ? 0 : ((LineBuilder) seq).space.getShrink()), box.lineIndex, diff,
                    stretch, left, shiftRight);
            layouter.currentSlots.addSlot(slot, currentIndex);
            itemCount++;
        }

        public void resetLine() {
            currentIndex = -1;
        }

        /**
         * Measures a slot's vertical extent from the border wrapper boxes in its item range and
         * stores the result in unitScale. The inline-block path is taken when some boxed wrapper
         * has an enclosing LayoutElement whose display type is not 95.
         */
        private LineSlot createSlot(NodeSequence nodes, int firstIndex, int lastIndex, int offset, int lineIndex,
                int diff, double stretch, int shiftLeft, int shiftRight) {
            int isInlineBlockCase = 0;
            BidirectionalCursor cursor = new ListCursor<>(nodes, firstIndex);
            for (int i = firstIndex; i <= lastIndex; i++) {
                TreeItem item = (TreeItem) cursor.next();
                if (Operators.is(item, BorderWrapper.class) && ((BorderWrapper) item).getBox() != null) {
                    // Follows the outer chain of references; the break below ends only this chain,
                    // and the scan over items continues.
                    for (TreeNodeRef nodeRef = item.getReference(); nodeRef != null; nodeRef = nodeRef.getOuter()) {
                        if (Operators.is(nodeRef.getNode(), LayoutElement.class)
                                && Operators.as(Operators.as(nodeRef.getNode(), LayoutElement.class).getOptions(),
                                BlockOptions.class).getDisplay().getType() != 95) {
                            isInlineBlockCase = 1;
                            break;
                        }
                    }
                }
            }
            int lead = 0;
            int trail = 0;
            int extraLeft = 0;
            int extraRight = 0;
            int alignBullet = 0;
            int blockLeft;
            int blockRight;
            // Inline-block path: the line height minus the margins is split into lead and trail.
            // For example, 1400 - 200 - 200 gives 500 and 500, while 1001 gives 500 and 501. The
            // block extents start at the margins.
            if (isInlineBlockCase != 0) {
                lead = (totalWidth - this.leftWidth - this.rightWidth) / 2;
                trail = totalWidth - this.leftWidth - this.rightWidth - lead;
                blockLeft = this.leftWidth;
                blockRight = this.rightWidth;
                alignBullet = diff == layouter.currentX ? 1 : 0;
                int fitWidth = totalWidth >= blockLeft && layouter.options.getListMode() != 76 ? 1 : 0;
                // Unless list mode is 52, each distinct box is measured once. Boxes with block
                // display 14 or 4 only raise the tallest paragraph height; other boxes extend the
                // extents above and below by ascent plus shift and descent minus shift. The first
                // such box replaces the margin defaults when fitWidth is set.
                if (layouter.options.getListMode() != 52) {
                    BidirectionalCursor itemCursor = new ListCursor<>(nodes, firstIndex);
                    LayoutPosition prev = null;
                    int maxParagraph = 0;
                    for (int i = firstIndex; i <= lastIndex; i++) {
                        TreeItem item = (TreeItem) itemCursor.next();
                        if (Operators.is(item, BorderWrapper.class)) {
                            LayoutPosition box = ((BorderWrapper) item).getBox();
                            if (box != null && prev != box) {
                                if (box.isBlock() && (box.getDisplayType() == 14 || box.getDisplayType() == 4)) {
                                    if (box.getHeight() > maxParagraph) {
                                        maxParagraph = box.getHeight();
                                    }
                                } else if (layouter.options.getPositionMode() == 30 || box.getPosition() == 0) {
                                    int localOffset = box.getBaselineShift();
                                    if (fitWidth != 0) {
                                        if (localOffset + box.getAscent() > 0) {
                                            blockLeft = localOffset + box.getAscent();
                                        }
                                        if (box.getDescent() - localOffset > 0) {
                                            blockRight = box.getDescent() - localOffset;
                                        }
                                        fitWidth = 0;
                                    }
                                    if (localOffset + box.getAscent() > blockLeft) {
                                        blockLeft = localOffset + box.getAscent();
                                    }
                                    if (box.getDescent() - localOffset > blockRight) {
                                        blockRight = box.getDescent() - localOffset;
                                    }
                                }
                                prev = box;
                            }
                            // alignBullet survives only while every wrapper is a space and has no
                            // box with height.
                            if (alignBullet != 0 && (!item.isSpace() || box != null && box.getHeight() > 0)) {
                                alignBullet = 0;
                            }
                        }
                    }
                    // Ensures the two extents together cover the tallest paragraph box.
                    if (blockRight < maxParagraph - blockLeft) {
                        blockRight = maxParagraph - blockLeft;
                    }
                }
            } else {
                // Standard path: each box's extent includes half of its leading on each side.
                // Example: line height 1200, ascent 800 and descent 200 give leading 200, so top
                // 900 and bottom 300; a shift of 100 makes them 1000 and 200, with both clamped at
                // 0.
                int maxLeft = 0;
                int maxRight = 0;
                int maxParagraph = 0;
                int needToTake = 1;
                BidirectionalCursor itemCursor = new ListCursor<>(nodes, firstIndex);
                for (int j = firstIndex; j <= lastIndex; j++) {
                    TreeItem item = (TreeItem) itemCursor.next();
                    if (Operators.is(item, BorderWrapper.class)) {
                        LayoutPosition box = ((BorderWrapper) item).getBox();
                        if (box != null) {
                            if (box.isBlock() && (box.getDisplayType() == 14 || box.getDisplayType() == 4)) {
                                maxParagraph = MathUtils.max(box.getHeight(), maxParagraph);
                            } else if (layouter.options.getPositionMode() == 30 || box.getPosition() == 0) {
                                int localOffset = box.getBaselineShift();
                                int ascent = box.getAscent();
                                int descent = box.getDescent();
                                // split the half-leading above and below the glyphs
                                int halfLeading = (box.getLineHeight() - ascent - descent) / 2;
                                int otherHalf = box.getLineHeight() - ascent - descent - halfLeading;
                                int top = ascent + halfLeading;
                                int bottom = descent + otherHalf;
                                if (localOffset != 0) {
                                    top += localOffset;
                                    bottom -= localOffset;
                                    if (bottom < 0) {
                                        bottom = 0;
                                    }
                                    if (top < 0) {
                                        top = 0;
                                    }
                                }
                                if (needToTake != 0) {
                                    needToTake = 0;
                                    maxLeft = top;
                                    maxRight = bottom;
                                } else {
                                    maxLeft = MathUtils.max(maxLeft, top);
                                    maxRight = MathUtils.max(maxRight, bottom);
                                }
                            }
                        }
                    }
                }
                blockLeft = maxLeft;
                blockRight = maxRight;
                // In list mode 76 each extent is also at least half the line height minus the
                // margins, plus the matching margin.
                if (layouter.options.getListMode() == 76) {
                    int halfLeading = (totalWidth - this.leftWidth - this.rightWidth) / 2;
                    int otherHalf = totalWidth - this.leftWidth - this.rightWidth - halfLeading;
                    blockLeft = MathUtils.max(blockLeft, halfLeading + this.leftWidth);
                    blockRight = MathUtils.max(blockRight, otherHalf + this.rightWidth);
                }
                if (blockRight < maxParagraph - blockLeft) {
                    blockRight = maxParagraph - blockLeft;
                }
            }
            // The slot height becomes the layouter's shared unitScale, so emitSlotItems and
            // getItemOffset use the height of the most recently created slot.
            layouter.unitScale = blockLeft + blockRight;
            // An alignBullet slot has zero height, zero gaps and zero lead.
            if (alignBullet != 0) {
                return new LineSlot(layouter, layouter.lineSequences.indexOf(nodes), firstIndex, lastIndex, offset,
                        lineIndex, diff, stretch, 0.0, shiftLeft, shiftRight, 0, layouter.currentX, 0, 0, 0);
            }
            return new LineSlot(layouter, layouter.lineSequences.indexOf(nodes), firstIndex, lastIndex, offset,
                    lineIndex, diff, stretch, 0.0, shiftLeft, shiftRight, blockLeft + blockRight, layouter.currentX,
                    lead, trail, blockLeft);
        }

        /**
         * In mode 70 (held in alignment), the best box across all lines is found first, then boxes
         * on other line numbers whose demerits exceed 1E07 are removed. In any other mode, every
         * box is compared as it is met and any box that is not the current best is removed. The
         * best box's line number is returned.
         */
        @Override
        protected int selectBestLine() {
            LayoutAlgorithm.LineBox maximumInlineBox = null;
            if (alignment == 70) {
                for (int line = getFirstLine(); line < lineCount; line++) {
                    for (LayoutAlgorithm.LineBox box = getBoxes(line); box != null; box = box.next) {
                        maximumInlineBox = better(maximumInlineBox, box);
                    }
                }
                for (int line = getFirstLine(); line < lineCount; line++) {
                    for (LayoutAlgorithm.LineBox box = getBoxes(line); box != null; box = box.next) {
                        if (box.lineNumber != maximumInlineBox.lineNumber && box.demerits > maxWidth) {
                            removeBox(line, box);
                        }
                    }
                }
            } else {
                for (int line = getFirstLine(); line < lineCount; line++) {
                    for (LayoutAlgorithm.LineBox box = getBoxes(line); box != null; box = box.next) {
                        maximumInlineBox = better(maximumInlineBox, box);
                        if (box != maximumInlineBox) {
                            removeBox(line, box);
                        }
                    }
                }
            }
            return maximumInlineBox.lineNumber;
        }
    }

    /**
     * Item list for one line being built, with padding added by start and close; startCount and
     * endCount let slots exclude that padding.
     */
    private static class LineBuilder extends ListBase {
        public int startCount = 0;
        public int endCount = 0;
        /**
         * End space set by start; close uses its optimum, stretch and shrink in the closing glue
         * and kern.
         */
        public LayoutContext space;
        private int alignment;
        private int lastAlignment;
        private int startIndent;
        private int endIndent;
        private LineLayouter layouter;
        private LineLayouter container;
        /**
         * Stays -1 unless prepareLines sets it before start; finish copies it to sequenceIndex,
         * which collectLines uses as the line's maximum width.
         */
        public int offset = -1;

        public LineBuilder(LineLayouter layouter, int alignment, int lastAlignment, int startIndent, int endIndent,
                LineLayouter container) {
            this.layouter = layouter;
            this.alignment = alignment;
            this.lastAlignment = lastAlignment;
            this.startIndent = startIndent;
            this.endIndent = endIndent;
            this.container = container;
        }

        /**
         * Alignment 23 fixes the end space at the end indent; otherwise it ranges from the end
         * indent up to the current x. Alignment 23 with a last alignment other than 70 adds a
         * leading kern. The start indent wrapper goes in only on the first line of a first child,
         * and a horizontal start adds the indent to offset.
         */
        @Override
        public void start(boolean horizontal) {
            if (alignment == 23) {
                space = LayoutContext.fixed(endIndent);
            } else {
                space = LayoutContext.create(endIndent, endIndent, layouter.currentX);
            }
            if (alignment == 23 && lastAlignment != 70) {
                addItem(new Kern(0, 3 * LineLayouter.unitSize, 0, null, false));
                startCount++;
            }
            if (container.isFirst && container.lineSequences.size() == 0 && startIndent != 0) {
                addItem(new BorderWrapper(startIndent, null, null, false));
                if (horizontal) {
                    offset += startIndent;
                }
                startCount++;
            }
        }

        /**
         * Lines that close to null are not added, so empty builders leave lineSequences unchanged.
         */
        public void finish() {
            NodeSequence sequence = close();
            if (sequence != null) {
                sequence.sequenceIndex = offset;
                container.lineSequences.addItem(sequence);
            }
        }

        @Override
        public NodeSequence close() {
            // avoid generating empty boxes
            if (size() > startCount) {
                // Three possible endings; endCount records how many items each adds. Every ending
                // closes with a glue whose stretch is negative infinity, the marker prepareLines
                // treats as a forced line end.
                if (alignment == 23 && lastAlignment != 70) {
                    addItem(new Kern(0, 3 * LineLayouter.unitSize, 0, null, false));
                    addItem(new Glue(space.getOptimum(), -TreeItem.INFINITY, false, null, false));
                    endCount = 2;
                } else if (lastAlignment != 70) {
                    addItem(new Glue(0, TreeItem.INFINITY, false, null, false));
                    addItem(new Kern(0, space.getStretch(), space.getShrink(), null, false));
                    addItem(new Glue(space.getOptimum(), -TreeItem.INFINITY, false, null, false));
                    endCount = 3;
                } else {
                    addItem(new Glue(space.getOptimum(), -TreeItem.INFINITY, false, null, false));
                    endCount = 1;
                }
                return this;
            }
            // A builder holding only its start padding is cleared and yields nothing.
            clear();
            return null;
        }

        /**
         * Returns true if any item of the line is text.
         */
        public boolean hasText() {
            for (int i = 0; i < size(); i++) {
                if (((TreeItem) get_Item(i)).isText()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Builder index at which a node's items begin; applyLineOffsets uses consecutive refs as range
     * bounds.
     */
    private static class LineRef {
        public TreeNode node;
        public int index;

        public LineRef(TreeNode node, int index) {
            this.node = node;
            this.index = index;
        }
    }

    /**
     * Filled positionally by createSlot: shrinkWidth gets the arranged line width, stretchWidth
     * the box's line index, height the sum of the block extents, width the layouter's current x,
     * gapBefore and gapAfter the lead and trail, and lead the upper block extent.
     */
    private static class LineSlot extends ItemPosition {
        public int slotIndex;
        public int lineIndex;
        public int shrinkWidth;
        public int stretchWidth;
        public int diff;
        public double baseRatio;
        public double stretch;
        public int shiftLeft;
        public int shiftRight;
        public int height;
        public int width;
        public int gapBefore;
        public int gapAfter;
        public int lead;

        public LineSlot(LineLayouter owner, int slotIndex, int lineIndex, int endIndex, int shrinkWidth,
                int stretchWidth, int diff, double stretch, double baseRatio, int shiftLeft, int shiftRight,
                int height, int width, int gapBefore, int gapAfter, int lead) {
            // The inherited index is the slot's last item, which layoutLineItem and createItems
            // read as the end of the slot.
            super(owner, endIndex);
            this.shrinkWidth = shrinkWidth;
            this.stretchWidth = stretchWidth;
            this.diff = diff;
            this.slotIndex = slotIndex;
            this.lineIndex = lineIndex;
            this.stretch = stretch;
            this.baseRatio = baseRatio;
            this.shiftLeft = shiftLeft;
            this.shiftRight = shiftRight;
            this.height = height;
            this.width = width;
            this.gapBefore = gapBefore;
            this.gapAfter = gapAfter;
            this.lead = lead;
        }
    }
}
