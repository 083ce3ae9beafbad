/*
 * Lays out the children of a block-level box one after another and turns their output into a flat
 * list of layout boxes: start and end markers, break fragments, border lines and corners, float
 * markers and side spacers. layoutContent is the main path. It takes the line width from the
 * context, emits leading borders and the left corner float, lays out each child in a derived child
 * context, and widens auto-sized boxes to fit wide children. It merges each child's output through
 * FloatPair, stops at a breakable fragment, and finally appends trailing borders and any end
 * fragment. Later, measureItem sums side-spacer widths into leftFloatWidth and rightFloatWidth,
 * onLineItem clears them, and splitByFragments regroups items by owner and wraps them with side
 * spacers for those widths. The state shared across these steps is lineWidth, offsetX (the
 * available width), the side spacings and the first-line and pending flags, which reset clears.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.content.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.content.LayoutSink;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.DefaultOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.BlockEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.InlineEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.LayoutEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.FlowEngine;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.LayoutEngine;
import com.belvovio.metadata.internal.c.a.pd.internal.values.BoxRect;
import com.belvovio.metadata.internal.c.a.pd.internal.rules.CornerRule;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Percent;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.BoxMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.util.IntUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ListUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.InlineBoxLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.LineLayouter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.ReplacedBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.TextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCellBox;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableLayout2;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableRowBox;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.NodeList2;

import java.util.Iterator;

/**
 * The superclass of all block-level box implementations that can accumulate
 * content on a line.
 */
public abstract class BoxLayout extends IntegerCollection implements FlowNode {

    /**
     * Subtracted from lineWidth wherever the available width is derived (clampAvailableWidth,
     * constrainWidth, reserveSpaceOrOverflow) and summed with rightSpacing in getTotalSpacing.
     */
    public int leftSpacing;

    /**
     * Mirrors leftSpacing, but reserveSpaceOrOverflow may lower it by a width shortfall, so it can
     * become negative.
     */
    public int rightSpacing;

    /**
     * Records the parent context width each time createChildContext runs; reset sets it back to
     * zero.
     */
    public int blockWidth;

    /**
     * Records the parent context height each time createChildContext runs; reset sets it back to
     * zero.
     */
    public int blockHeight;

    /**
     * Sink that appendElement routes items into; flushPending adds it to flowItems when it is set.
     */
    protected LayoutSink pendingElement;

    /**
     * Divisor in scaleToUnits and multiplier on range widths in measureItem, so range results come
     * out in whole multiples of it.
     */
    protected int scaleFactor;

    /**
     * Sum of widths of left-side spacers measured by measureItem since the last left-side
     * onLineItem; when non-zero, splitByFragments emits a left side spacer of this width.
     */
    protected int leftFloatWidth;

    /**
     * Sum of widths of right-side spacers, kept the same way as leftFloatWidth and emitted as a
     * right side spacer by splitByFragments.
     */
    protected int rightFloatWidth;

    /**
     * Elements that range markers index into: measureItem walks from a range's start index through
     * its end index, and reads the Spacer stored at the end index.
     */
    protected GenericList<LayoutElement>  items;

    /**
     * Set by the first markLayoutStarted call of a layout pass, so the start-fragment check runs
     * at most once until reset clears it.
     */
    protected boolean hasFirstLine;

    /**
     * Stays false until appendLeadingSpacing first runs, which decides whether the left corner
     * float and start clearance are emitted and whether the leading borders carry the first-time
     * flag.
     */
    protected boolean hasLinePending;

    /**
     * Full line width including both side spacings; the available width stored in offsetX is
     * derived from it.
     */
    protected int lineWidth;

    protected int nextSibling;

    /**
     * Lazily created and cached by getContext, so every border, corner and fragment this box
     * creates shares one position object.
     */
    private LayoutPositionRef context;

    /**
     * Current available width, returned by getAvailableOffset and written only through
     * setCurrentOffset.
     */
    private int offsetX;

    private int fixedWidth;

    /**
     * Becomes true on the first setFixedWidth call, which lets updateFixedWidth tell "no value
     * yet" apart from a stored zero.
     */
    private boolean hasFixedWidth;

    public BoxLayout(StyleProperty style) {
        super(style);
        setExpandable(true);
    }

    /**
     * Finds a nesting block box.
     */
    public static IntegerCollection findEnclosingBox(LayoutNode current) {
        // Starts at the parent, so current itself is never returned. Each ancestor is tested in
        // turn and the first that qualifies ends the search; null is returned when the root is
        // passed without a match.
        LayoutNode node = current.getParent();
        for (; node != null; node = node.getParent())
        {
            BlockBox blockBox = ValueConverter.castTo(node, BlockBox.class);
            if (blockBox != null) {
                int display = blockBox.getDisplayStyle().code;
                // The width and height specs must both be of kind 9 for the block to count as
                // auto-sized; display codes 51 and 215 qualify only when it is not.
                boolean isAutoSize = blockBox.getDisplayStyle().widthSpec.getKind() == 9 &&
                        blockBox.getDisplayStyle().heightSpec.getKind() == 9 ;

                // A block with display code 1, a non-auto-sized block with code 51 or 215, or a
                // TextBox is returned as is.
                if (display == 1 ||
                        display == 51 && !isAutoSize ||
                        display == 215 && !isAutoSize ||
                        ValueConverter.isInstanceOf(blockBox, TextBox.class)) return blockBox;

                // For a flow-root block, the search ends with its grandparent cast to BlockBox,
                // which is null when the grandparent is not one.
                if (blockBox.getLayoutEnvironment().isFlowRoot()) return ValueConverter.castTo(blockBox.getParent().getParent(), BlockBox.class);
                if (ValueConverter.isInstanceOf(node.getParent(), MarkerBox.class)) return blockBox;
                // A block whose before or after edge differs from code 159 also ends the search;
                // otherwise the walk goes on past it.
                if (blockBox.getBeforeEdge() != 159 || blockBox.getAfterEdge() != 159) return blockBox;
            }
            // Tables, replaced boxes, marker boxes and footnote separator boxes end the search
            // even when they are not BlockBox instances.
            TableLayout2 tableLayout = ValueConverter.castTo(node, TableLayout2.class);
            if (tableLayout != null) return tableLayout;

            ReplacedBox replacedBox = ValueConverter.castTo(node, ReplacedBox.class);
            if (replacedBox != null) return replacedBox;
            if (ValueConverter.isInstanceOf(node, MarkerBox.class)) return ValueConverter.castTo(node, MarkerBox.class);
            if (ValueConverter.isInstanceOf(node, FootnoteSeparatorBox.class)) return  ValueConverter.castTo(node, FootnoteSeparatorBox.class);
        }

        return null;
    }

    protected int getLineWidth() {
        return lineWidth;
    }

    protected void setLineWidth(int value) {
        lineWidth = value;
    }

    private int getOffsetX() {
        return offsetX;
    }

    private void setOffsetX(int value) {
        offsetX = value;
    }

    public LayoutSink getPendingElement() {
        return pendingElement;
    }

    protected void setPendingElement(LayoutSink value) {
        pendingElement = value;
    }

    /**
     * It is allowed to insert a line break.
     */
    public boolean allowsLineBreak() {
        return true;
    }

    /**
     * Adds spacing to the line, relative to the current position.
     */
    public void addSpacing(double relativeShift, LayoutLength dimension) {
        // The scaled shift is truncated to an int, so any shift that scales to zero adds no
        // spacing node.
        int offset = PropertyWriter.toScaledValue(relativeShift, dimension);
        if (offset != 0) {
            ContentNode spacing = new ContentNode();
            spacing.setSpacing(offset);
            flowItems.addItem(spacing);
        }
    }

    /**
     * Appends a pending item to the given sink.
     */
    protected void appendToElement(LayoutItem element, LayoutSink current) {
        // The element must be a ContentNode or the cast throws. Through appendElement, current is
        // the pending element, which must therefore be set first; after the add, flushPending also
        // appends that sink to flowItems.
        current.add((ContentNode)element);
        flushPending();
    }

    /**
     * Constrains the line width to the specified lengths.
     */
    protected void constrainWidth(LayoutSpec maxLength, LayoutSpec minLength) {
        // Content width is the line width less both side spacings. A min spec is checked before a
        // max spec, so a min above the max wins. Example: lineWidth 500 and spacings 20 and 30
        // give 450; min 480 yields 480, or else max 400 yields 400. Specs of kind 9 are skipped.
        int width = getLineWidth() - leftSpacing - rightSpacing;
        if (minLength.getKind() != 9 && width < minLength.resolve(this)) {
            // Expand
            width = minLength.resolve(this);
        } else if (maxLength.getKind() != 9 && width > maxLength.resolve(this)) {
            width = maxLength.resolve(this);
        }

        // Negative results are stored as zero available width.
        if (width < 0) width = 0;
        setCurrentOffset(width);
    }

    /**
     * Lays out the children without a resume point.
     */
    @Override
    public GenericList<LayoutBox> layoutChildren(LayoutContext context, int limit) {
        // With a null node list, layoutContent lays out every child from scratch instead of
        // resuming.
        return layoutContent(context, limit, null, null, null);
    }

    public void setHasLeadingBreak(boolean hasLeadingBreak) {
        this.hasLeadingBreak = hasLeadingBreak;
    }

    public void setHasTrailingBreak(boolean hasTrailingBreak) {
        this.hasTrailingBreak = hasTrailingBreak;
    }

    @Override
    public void setTopSpacing(int value) {
        // The stored top spacing is the given value plus any positive leading border width, any
        // positive leading corner width and the resolved top metric. Example: 4 + 1 + 2 + 3 gives
        // 10.
        lineSource = value;
        BorderBox border = getBoxSpacing();
        if (border != null) {
            if (border.getLeadingWidth(false) > 0) lineSource += border.getLeadingWidth(false);
            if (border.getLeadingWidth(false, this) > 0) lineSource += border.getLeadingWidth(false, this);
        }

        BoxMetrics metrics = getBoxMetrics();
        if (metrics != null) lineSource += metrics.top.resolve(this);
    }

    @Override
    public void setBottomSpacing(int value) {
        // Built like setTopSpacing, but from the trailing border and corner widths and the bottom
        // metric.
        bottomSpacing = value;

        BorderBox border = getBoxSpacing();
        if (border != null) {
            if (border.getTrailingWidth(false) > 0) bottomSpacing += border.getTrailingWidth(false);
            if (border.getTrailingWidth(false, this) > 0) bottomSpacing += border.getTrailingWidth(false, this);
        }

        BoxMetrics metrics = getBoxMetrics();
        if (metrics != null) bottomSpacing += metrics.bottom.resolve(this);
    }

    /**
     * Lays out the content, optionally resuming at a given node.
     */
    @Override
    public GenericList<LayoutBox> layoutContent(LayoutContext context, int limit, GenericList2<LayoutNode> nodes, LayoutPositionRef resumeContext, LayoutNode resumeNode) {
        // Set the width to the available and applicable width
        setLineWidth(context.getColumnWidth());
        // Sets the available width to the context's column width less both side spacings, before
        // any child is measured against it.
        clampAvailableWidth();
        boolean hasNodes = nodes != null;
        // A missing or empty node list means no child is resumed from inside; an empty list still
        // starts the walk at resumeNode.
        boolean justStarting = (!hasNodes || nodes.size() == 0);
        GenericList<LayoutBox> pendingItems = new GenericList<LayoutBox>();
        GenericList<LayoutBox> layoutedItems = new GenericList<LayoutBox>();

        // When the first call adds a start fragment outside a nested context, that fragment alone
        // is returned and the children are not laid out in this pass.
        if (!markLayoutStarted(context, layoutedItems)) return layoutedItems;

        // Add borders
        appendLeadingSpacing(layoutedItems, context, limit);

        Fragment incompleteFragment = null;
        LayoutNode contentNode = null;

        if (hasNodes)
        {
            // A non-empty list resumes at its first node; the loop then advances with
            // getNextSibling from there.
            contentNode = justStarting ? resumeNode : nodes.first();
            startNode(contentNode);
        }
        else
            contentNode = getNextSibling();

        for (; contentNode != null; contentNode = getNextSibling())
        {
            // Each child gets a fresh context derived from the parent context, so widths,
            // clearances and flags from one child do not leak into the next.
            LayoutContext childContext = createChildContext(context);
            GenericList<LayoutBox> elements = null;

            // Only the first child of a resume pass receives the node list and resume position;
            // justStarting then flips, so later children are reset and laid out anew.
            if (!hasNodes || justStarting)
            {
                // Reset the node before laying it out again
                if (hasNodes) contentNode.reset();

                elements = layoutChild(contentNode, context, childContext, limit, null, null, null);
            }
            else
            {
                // Layout, using the provided parameters
                elements = layoutChild(contentNode, context, childContext, limit, nodes, resumeContext, resumeNode);
                justStarting = true;
            }

            int childWidth = childContext.getColumnWidth();

            // The parent keeps its own maximum but takes the child's minimum and value. If the
            // child's maximum is -1 and the merged maximum is 0, the child's length replaces it
            // whole.
            LayoutLength updated = context.getLayoutLength().withMin(childContext.getLayoutLength().getMin()).withValue(childContext.getLayoutLength().getValue());
            if (childContext.getLayoutLength().getMax() == -1 && updated.getMax() == 0) updated = childContext.getLayoutLength();

            // A table row whose merged maximum is 0 lends its column width as the minimum.
            if (ValueConverter.castTo(contentNode, TableRowBox.class) != null && updated.getMax() == 0) updated = updated.withMin(childContext.getColumnWidth());
            context.setLength(updated);

            TableCellBox cellBox = ValueConverter.castTo(contentNode, TableCellBox.class);
            if (cellBox != null)
            {
                int possibleWidth;

                // For auto-width cells, the candidate width is summed over spanned columns 1
                // through the count from newBreakMarker.
                if (cellBox.isAutoWidth())
                {
                    // Sum up the widths of the spanned columns
                    boolean excludeSpacing = cellBox.newEndMarker().usesSpacing();
                    int cols = cellBox.newBreakMarker().getCount();
                    LayoutLength total = LayoutLength.ZERO;

                    for (int c = 1; c <= cols; c++)
                    {
                        ColumnInfo ci = cellBox.newBreakMarker().getColumn(c);
                        LayoutLength spec = ci.getWidthSpec();

                        if (spec != null) total = total.plus(spec);

                        // Each column adds either its border spacing on both sides or half its
                        // width, with integer division. Example without spacing: specs 100 and 120
                        // with widths 10 and 14 give 100+5+120+7 = 232.
                        if (excludeSpacing)
                            total = total.plus(0 + ci.getBorders().getLeadingSpacing(false) +
                                    ci.getBorders().getLeadingSpacing(false, DefaultOptions.defaults()) +
                                    ci.getBorders().getTrailingSpacing(false) +
                                    ci.getBorders().getTrailingSpacing(false, DefaultOptions.defaults()));
                        else total = total.plus(ci.width / 2);
                    }

                    possibleWidth = total.getValue();

                    // For a percent width, the available width of the enclosing table is used, or
                    // of the table's parent when the table reports zero. If it lies strictly
                    // between the summed minimum and maximum, the cell uses the minimum plus its
                    // own spacing.
                    if (ValueConverter.castTo(cellBox.newEndMarker().getWidth().resolve(this), Percent.class) != null)
                    {
                        LayoutNode parentNode = ValueConverter.castTo(getParent(), TableLayout2.class);

                        if (parentNode != null && parentNode.getAvailableOffset() == 0) parentNode = parentNode.getParent();

                        if (parentNode != null && parentNode.getAvailableOffset() != 0 &&
                                parentNode.getAvailableOffset() < total.getMax() && parentNode.getAvailableOffset() > total.getMin())
                        {
                            possibleWidth = total.getMin() + cellBox.getTotalSpacing();
                        }
                    }

                    if (cellBox.newEndMarker().usesSpacing())
                    {
                        possibleWidth += cellBox.newEndMarker().getBorders().getLeadingSpacing(false) +
                                cellBox.newEndMarker().getBorders().getTrailingSpacing(false);
                    }
                }
                else
                {
                    // A fixed-width cell offers its available width minus the width of its last
                    // spanned column.
                    ColumnInfo ci = cellBox.newBreakMarker().getColumn(cellBox.newBreakMarker().getCount());
                    possibleWidth = cellBox.getAvailableOffset() - ci.width;
                }

                // Relayout, if we are auto sized (but not too small)
                if (isAutoSized() && getAvailableOffset() < possibleWidth)
                {
                    setLineWidth(possibleWidth);
                    clampAvailableWidth();
                    context.setLineLimit(getLineWidth());
                }
            }
            else if (ValueConverter.isInstanceOf(contentNode, LineLayouter.class))
            {
                // Unlike the other branch, spacing is added back around the child width. Example:
                // spacings 10 and 10, child 300 and available 250 give lineWidth 320 and available
                // 300.
                if (getAvailableOffset() < childWidth && isAutoSized())
                {
                    setLineWidth(leftSpacing + childWidth + rightSpacing);
                    clampAvailableWidth();
                    context.setLineLimit(getLineWidth());
                }
            }
            else
            {
                // Here the line width itself, not the available width, is compared with the child
                // width and replaced by it.
                if (getLineWidth() < childWidth && isAutoSized())
                {
                    setLineWidth(childWidth);
                    clampAvailableWidth();
                    context.setLineLimit(getLineWidth());
                }
            }

            if (pendingItems.size() == 0)
            {
                // The start clearance comes from a child only while nothing is pending yet, so the
                // first contributing child decides it.
                context.setStartClearance(childContext.getStartClearance());
            }

            // Did we produce any new items?
            if (elements != null && elements.size() != 0)
            {
                // Between already pending items and new non-simple output, a break fragment is
                // inserted. The one exception is output made of a single zero-spacing LineItem
                // owned by a block-level BlockBox.
                if (pendingItems.size() != 0 && !BoxUtil.isSimple(elements))
                {
                    // Add line breaker
                    boolean addBreak = true;

                    if (elements.size() == 1)
                    {
                        LineItem breakItem = ValueConverter.castTo(elements.get_Item(0), LineItem.class);
                        if (breakItem != null && breakItem.getSpacing() == 0)
                        {
                            BlockBox blockBox = ValueConverter.castTo(breakItem.getOwner(), BlockBox.class);

                            if (blockBox != null && blockBox.isBlockLevel()) addBreak = false;
                        }
                    }

                    if (addBreak) appendBreakFragment(pendingItems, context, childContext);
                }

                // A single simple item either becomes the unfinished fragment that stops the loop,
                // when the child is breakable and line breaks are not deferred, or ends the pass
                // at once. An early return skips the trailing borders, spacing updates and
                // setLayoutDone below.
                if (elements.size() == 1 && BoxUtil.isSimple(elements))
                {
                    if (contentNode.isBreakable() && !isLineBreakDeferred())
                    {
                        incompleteFragment = (Fragment)elements.get_Item(0);
                        context.clearPending();
                        break;
                    }

                    if (pendingItems.size() == 0)
                    {
                        // An end marker precedes the merged items only when nothing had been
                        // pending before this child.
                        layoutedItems.addItem(newEndMarker());
                    }

                    FloatPair.mergeFloats(pendingItems, elements);
                    copyItems(pendingItems, layoutedItems);
                    return layoutedItems;
                }

                // Append the new elements to the pending items
                FloatPair.mergeFloats(pendingItems, elements);

                if (BoxUtil.startsWithBreak(elements))
                {
                    // A breakable child pops the last pending item, which must be a Fragment, to
                    // finish later; otherwise everything pending is copied and returned.
                    if (contentNode.isBreakable() && !isLineBreakDeferred())
                    {
                        incompleteFragment = (Fragment)ListUtil.removeLast(pendingItems);
                        context.clearPending();
                        break;
                    }

                    copyItems(pendingItems, layoutedItems);
                    return layoutedItems;
                }

                context.setEndClearance(childContext.getEndClearance());
            }
        }

        // Break flags and top and bottom spacing come from the first and last child; without
        // children both spacings start at zero, though the setters still add this box's own
        // borders and metrics.
        if (children.size() != 0)
        {
            hasLeadingBreak = children.get_Item(0).isLeadingBreak();
            hasTrailingBreak = children.get_Item(children.size() - 1).hasTrailingBreak();
            setTopSpacing(children.get_Item(0).getTopSpacing());
            setBottomSpacing(children.get_Item(children.size() - 1).getBottomSpacing());
        }
        else
        {
            setTopSpacing(0);
            setBottomSpacing(0);
        }

        if (pendingItems.size() == 0)
        {
            // An end marker is added only when nothing was pending and the loop did not stop at an
            // unfinished fragment.
            if (incompleteFragment == null) layoutedItems.addItem(newEndMarker());
        }
        else
        {
            copyItems(pendingItems, layoutedItems);
        }

        // Add corner items
        appendTrailingSpacing(layoutedItems, context, limit);

        // The unfinished fragment is finished and placed last, after the trailing borders and
        // corner float; otherwise a float-code end fragment may close the list.
        if (incompleteFragment == null)
        {
            appendEndFragmentIfMatch(layoutedItems, context);
        }
        else
        {
            // Fragment still unfinished
            incompleteFragment.finish();
            layoutedItems.addItem(incompleteFragment);
        }

        context.setEndClearance(getBottomClearance());
        setLayoutDone(true);

        return layoutedItems;
    }

    protected LayoutContext createChildContext(LayoutContext context) {
        // The parent width and height are added onto the new context, then its border spacing and
        // left and bottom metrics. inheritFrom follows, and the final setWidth replaces the
        // accumulated width with the parent's indent, while the accumulated height is kept.
        LayoutContext childContext = new LayoutContext(0, context);
        blockWidth = context.getWidth();
        blockHeight = context.height;
        childContext.setWidth(childContext.getWidth() + context.getWidth());
        childContext.height += context.height;
        BorderBox border = getBoxSpacing();
        if (border != null)
        {
            childContext.setWidth(childContext.getWidth() + (border.getLeadingSpacing(false) + border.getLeadingSpacing(false, this)));
            childContext.height += border.getTrailingSpacing(false) + border.getTrailingSpacing(false, this);
        }
        BoxMetrics metrics = getBoxMetrics();
        if (metrics != null)
        {
            childContext.setWidth(childContext.getWidth() + metrics.left.resolve(this));
            childContext.height += metrics.bottom.resolve(this);
        }
        childContext.inheritFrom(context);
        childContext.setWidth(context.getIndent());
        childContext.setLineLimit(getLineWidth());
        return childContext;
    }

    protected void appendLeadingSpacing(GenericList<LayoutBox> layoutedItems, LayoutContext context, int limit) {
        // Only the first call of a layout pass emits the left corner float and copies the right
        // clearance in as start clearance.
        if (!hasLinePending) {
            appendLeftCornerFloat(layoutedItems, limit);
            context.setStartClearance(getRightClearance());
        }

        // Add borders
        appendLeadingBorders(layoutedItems, !hasLinePending);

        hasLinePending = true;

        // After the box's own items, the same border lines and corners are also registered with
        // the context.
        addBorderFragments(context);
    }

    protected void appendTrailingSpacing(GenericList<LayoutBox> layoutedItems, LayoutContext context, int limit) {
        // Add borders
        appendTrailingBorders(layoutedItems, true);

        // Add corner items
        appendRightCornerFloat(layoutedItems, limit);

        context.clearPending();
    }

    protected boolean markLayoutStarted(LayoutContext context, GenericList<LayoutBox> pendingItems) {
        // Returns false only on the first call, outside a nested context, when a start fragment
        // was added; every other call returns true.
        if (!hasFirstLine) {
            hasFirstLine = true;

            // Outside a nested context a start fragment may be added
            if (!context.isNested() && appendFragmentIfMatch(pendingItems, context)) {
                return false;
            }
        }

        return hasFirstLine;
    }

    private LineItem newBreakMarker() {
        // A plain line item whose position base has no inner position; splitByFragments places
        // these around float side spacers.
        return new LineItem(0, new LayoutPositionBase(this, null), false);
    }

    private LineItem newEndMarker() {
        // Differs from newBreakMarker by passing true and a reference wrapped by wrapPosition;
        // layoutContent uses it to close this box's content.
        return new LineItem(0, wrapPosition(new LayoutPositionRef(this)), true);
    }

    private Spacer newSpacer(int value) {
        return new Spacer(0, value, false, new LayoutPositionBase(this, null), false);
    }

    /**
     * Position base as for the markers; the width and side go to the spacer, and addToLeft is
     * passed last.
     */
    private SideSpacer createSideSpacer(int width, commands side, boolean addToLeft) {
        return new SideSpacer(width, 0, 0, side, new LayoutPositionBase(this, null), addToLeft);
    }

    protected GenericList<LayoutBox> layoutChild(LayoutNode contentNode, LayoutContext context, LayoutContext childContext, int limit, GenericList2<LayoutNode> nodes, LayoutPositionRef resumeContext, LayoutNode resumeNode)
    {
        // Only the first child's context gets flag 16.
        if (contentNode == children.get_Item(0))
        {
            childContext.setFlags(16);
        }

        if (nodes == null)
        {
            return contentNode.layoutChildren(childContext, limit);
        }
        else
        {
            return contentNode.layoutContent(childContext, limit, nodes, resumeContext, resumeNode);
        }
    }

    protected void appendBreakFragment(GenericList<LayoutBox> pendingItems, LayoutContext context, LayoutContext childContext)
    {
        // When this box is left-blocked, the context is the root, or the child context is fixed,
        // the context is committed. The left clearance, the parent's end clearance and the child's
        // start clearance are summed, and their offset and length size the break fragment.
        if (isLeftBlocked() || context.isRoot() || childContext.isFixed())
        {
            SpacingValue leftRule = getLeftClearance().plus(context.getEndClearance());
            context.commit();
            SpacingValue absRule = leftRule.plus(childContext.getStartClearance());
            childContext.finishInline();
            pendingItems.addItem(new Fragment(new LayoutPositionRef(this), absRule.getOffset(), absRule.getLength(), context));
        }
        else
        {
            // Only add a breaker if the last item is not already a box or a break
            PositionedElement last = null;

            // Reads the last positioned element, looking inside a nested list when the last item
            // is one. Any RuntimeException, such as a ClassCastException for a non-positioned
            // item, is logged and leaves last null.
            try
            {
                Object item = ListUtil.getLast(pendingItems);

                if (ValueConverter.isInstanceOf(item, GenericList.class))
                    last = (PositionedElement)ListUtil.getLast( (GenericList)item);
                else
                    last = (PositionedElement)ListUtil.getLast(pendingItems);
            }
            catch (RuntimeException ex) { ExceptionLogger.log(ex);
            }

            // Adds a fragment only when the last element is not a box and the list does not
            // already end with a break, so breaks never double up.
            if ((last == null || !last.isBox()) && !BoxUtil.endsWithBreak(pendingItems))
            {
                pendingItems.addItem(new Fragment(new LayoutPositionRef(this), 0, 9, context));
            }
        }
    }

    @Override
    public int measureItem(int width, LayoutElement item) {
        // There are three cases. An unreferenced box is a side spacer. A RangeMarker spans items.
        // A reference owned by another node is handed to that owner. Anything else measures 0.
        LayoutPositionRef box = item.getPosition().getRef();
        if (box == null && item.isBox()) {
            // The spacer's width joins the float total for its side; x2 counts as left and any
            // other side as right.
            if (((SideSpacer)item).getSide() == commands.x2)
            {
                leftFloatWidth += width;
            }
            else
            {
                rightFloatWidth += width;
            }

            return width;
        }
        else if (box != null && ValueConverter.isInstanceOf(box, RangeMarker.class))
        {
            RangeMarker range = (RangeMarker)box;

            if (item.isBox())
            {
                // Each box between the range's start and end indices, inclusive, is measured by
                // its owner with the width left after the boxes before it.
                NodeList2 e = new ListEnumerator<LayoutElement>(items, range.getStart());
                int overwriteWidth = 0;

                while (e.getPeekIndex() <= range.getEnd())
                {
                    LayoutElement child = (LayoutElement)e.next();

                    if (child.isBox()) overwriteWidth += ((FlowNode)child.getOwner()).measureItem(width - overwriteWidth, child);
                }

                // Magnitudes round up to a multiple of scaleFactor and the sign is kept. Example:
                // scaleFactor 4 and a sum of 10 give ceil(2.5) = 3, then 12; a sum of -10 gives
                // -12.
                return overwriteWidth > 0 ? scaleFactor * scaleToUnits(overwriteWidth) : -scaleFactor * scaleToUnits(-overwriteWidth);
            }
            else
            {
                // A non-box range reads the Spacer at the end index and delegates only for a
                // positive value; otherwise the given width is returned unchanged.
                Spacer last = (Spacer)items.get_Item(range.getEnd());

                if (last.getValue() > 0) return ((FlowNode)last.getOwner()).measureItem(last.getValue(), last);

                return width;
            }
        }
        else if (box != null && box.getOwner() != this)
        {
            // The item's position is swapped for the reference so the owner sees its own position,
            // then restored so the caller's item is left as it was.
            LayoutPositionBase current = (LayoutPositionBase)item.getPosition();
            item.setPosition(box);
            int overwriteWidth = ((FlowNode)item.getOwner()).measureItem(width, item);
            item.setPosition(current);
            return overwriteWidth;
        }

        return 0;
    }

    @Override
    public void onLineItem(SideSpacer item) {
        LayoutPositionRef box = item.getPosition().getRef();

        if (box != null && box.getOwner() != this)
        {
            LayoutPositionBase current = (LayoutPositionBase)item.getPosition();
            item.setPosition(box);
            ((FlowNode)item.getOwner()).onLineItem(item);
            item.setPosition(current);
        }
        else
        {
            // Handling a line item for a side clears the float width collected for that side, so
            // the next measurement starts from zero.
            if (item.getSide() == commands.x2)
            {
                leftFloatWidth = 0;
            }
            else
            {
                rightFloatWidth = 0;
            }
        }
    }

    @Override
    public GenericList<LayoutBox> splitByFragments(GenericList<LayoutBox> layoutedItems, int baseline) {
        // The first pass points each item at its own reference, or at a new reference to this box,
        // which the owner test in the second pass relies on.
        NodeList2 e = new ListEnumerator<LayoutBox>((GenericList<LayoutBox>)layoutedItems);
        LayoutElement lastItem = null;
        LayoutElement nextItem = null;
        GenericList<LayoutBox> items = new GenericList<LayoutBox>();
        GenericList<LayoutBox> fittingItems = new GenericList<LayoutBox>();
        int last = 0;

        // Assign positions
        while (e.hasNext())
        {
            nextItem = (LayoutElement)e.next();
            LayoutPositionRef position = nextItem.getPosition().getRef();

            if (position != null)
            {
                nextItem.setPosition(position);
            }
            else
            {
                nextItem.setPosition(new LayoutPositionRef(this));
            }
        }

        e = new ListEnumerator<LayoutBox>((GenericList<LayoutBox>)layoutedItems);

        while (e.hasNext())
        {
            nextItem = (LayoutElement)e.next();

            // At each change of owner, a run owned by another node is sent to that owner's
            // splitByFragments and its results are collected; runs owned by this box add nothing
            // here.
            if (lastItem != null && lastItem.getOwner() != nextItem.getOwner())
            {
                FlowNode parent = (FlowNode)lastItem.getOwner();
                FlowNode current = (FlowNode)nextItem.getOwner();
                boolean addRange = false;

                if (parent != this)
                {
                    int tipIndex = e.getCurrentIndex();
                    GenericList<LayoutBox> subItems = layoutedItems.getRange(last, tipIndex - last + 1);

                    Iterator subItemIter = parent.splitByFragments(subItems, baseline).iterator();

                    try
                    {
                        while (subItemIter.hasNext())
                        {
                            LayoutBox subItemEnum = (LayoutBox)subItemIter.next();
                            items.addItem(subItemEnum);
                        }
                    }
                    finally
                    {
                        if (ValueConverter.isInstanceOf(subItemIter, Disposable.class))
                        {
                            ((Disposable)subItemIter).dispose();
                        }
                    }
                    addRange = true;
                }

                last = e.getCurrentIndex();

                // After a delegated run, a zero spacer is added when this box is left-blocked, the
                // previous owner is bottom-blocked or the next owner is right-blocked, or when the
                // last collected item is not a box.
                if (addRange && (isLeftBlocked() || parent.isBottomBlocked() || current.isRightBlocked()))
                {
                    items.addItem(newSpacer(Spacer.ZERO));
                }
                else if (addRange && !((LayoutElement)ListUtil.getLast(items)).isBox())
                {
                    items.addItem(newSpacer(Spacer.ZERO));
                }
            }

            lastItem = nextItem;
        }

        // Close the trailing fragment
        if (lastItem != null)
        {
            // The final run is delegated the same way; if this box owns it, the last collected
            // item is dropped instead.
            LayoutNode parent = lastItem.getOwner();

            if (parent != this)
            {
                Iterator subItemIter = parent.splitByFragments(layoutedItems.getRange(last, layoutedItems.size() - last), baseline).iterator();
                try
                {
                    while (subItemIter.hasNext())
                    {
                        LayoutBox subItemEnum = (LayoutBox)subItemIter.next();
                        items.addItem(subItemEnum);
                    }
                }
                finally
                {
                    if (ValueConverter.isInstanceOf(subItemIter, Disposable.class))
                    {
                        ((Disposable)subItemIter).dispose();
                    }
                }
            }
            else if (items.size() != 0)
            {
                // Remove last tip
                ListUtil.removeLast(items);
            }
        }

        // Maybe add left cornering markers
        boolean leadingItemsEmpty = true;

        // Corner rules are read only for a BlockEnvironment; any other environment counts as an
        // empty corner.
        if (ValueConverter.isInstanceOf(symbolModules, BlockEnvironment.class)) leadingItemsEmpty = getLeftCornerRule().isEmpty();

        if (leftFloatWidth != 0)
        {
            // With a non-empty left corner, a break marker and zero spacer come before the left
            // side spacer.
            if (!leadingItemsEmpty)
            {
                fittingItems.addItem(newBreakMarker());
                fittingItems.addItem(newSpacer(Spacer.ZERO));
            }

            fittingItems.addItem(createSideSpacer(leftFloatWidth, commands.x2, false));
        }

        Iterator itemIter = items.iterator();
        try
        {
            while (itemIter.hasNext())
            {
                LayoutElement item = (LayoutElement)itemIter.next();
                // Each collected item's position is wrapped in a base owned by this box around its
                // previous position.
                item.setPosition(new LayoutPositionBase(this, item.getPosition()));
                fittingItems.addItem(item);
            }
        }
        finally
        {
            if (ValueConverter.isInstanceOf(itemIter, Disposable.class))
            {
                ((Disposable)itemIter).dispose();
            }
        }

        // Maybe add right cornering markers
        boolean tailingItemsEmpty = true;

        if (ValueConverter.isInstanceOf(symbolModules, BlockEnvironment.class)) tailingItemsEmpty = getRightCornerRule().isEmpty();

        if (rightFloatWidth != 0)
        {
            // With a non-empty right corner, a zero spacer and a trailing break marker surround
            // the right side spacer, and addToLeft is false; otherwise addToLeft is true.
            if (!tailingItemsEmpty)
            {
                fittingItems.addItem(newSpacer(Spacer.ZERO));
            }

            fittingItems.addItem(createSideSpacer(rightFloatWidth, commands.y2, tailingItemsEmpty));

            if (!tailingItemsEmpty)
            {
                fittingItems.addItem(newBreakMarker());
            }
        }

        return fittingItems;
    }

    protected SpacingValue getSpacingMode() {
        SpacingValue spacing = SpacingValue.EMPTY;
        // A FlowNode parent contributes its whole left clearance, which itself includes its own
        // parent's, so clearances pile up along the chain. An InlineBoxLayout parent with a
        // pending break gives BREAK_SPACING, and anything else gives none.
        if (ValueConverter.isInstanceOf(getParent(), FlowNode.class))
        {
            spacing = ((FlowNode)getParent()).getLeftClearance();
        }
        else if (ValueConverter.isInstanceOf(getParent(), InlineBoxLayout.class) && ((InlineBoxLayout)getParent()).hasPendingBreak())
        {
            spacing = SpacingValue.BREAK_SPACING;
        }
        return spacing;
    }

    @Override
    public boolean isLeftBlocked() {
        return !getLeftClearance().isEmpty();
    }

    @Override
    public boolean isRightBlocked() {
        return !getRightClearance().isEmpty();
    }

    @Override
    public boolean isBottomBlocked() {
        return !getBottomClearance().isEmpty();
    }

    @Override
    public SpacingValue getLeftClearance() {
        // The box's own left rule plus whatever getSpacingMode inherits from the parent.
        return SpacingValue.of(getLeftRule()).plus(getSpacingMode());
    }

    @Override
    public SpacingValue getRightClearance() {
        return SpacingValue.of(getRightRule());
    }

    @Override
    public SpacingValue getBottomClearance() {
        return SpacingValue.of(getBottomRule());
    }

    @Override
    public BoxRect getLeftRule() {
        // The base versions throw InvalidOperationException2. Any subclass reached by the
        // clearance or blocked checks must override these rules.
        throw new InvalidOperationException2();
    }

    @Override
    public BoxRect getRightRule() {
        throw new InvalidOperationException2();
    }

    @Override
    public BoxRect getBottomRule() {
        throw new InvalidOperationException2();
    }

    protected void addBorderFragments(LayoutContext context) {
        BorderBox border = getBoxSpacing();

        if (border != null)
        {
            // Uses the same conditions as the leading and trailing border appenders, with both
            // extraction flags false.
            if (border.getLeadingWidth(false) > 0) context.addLeadingBorder(new BorderLine(getContext(), border.getSide(0).getWidth(), EdgeKind.START, false, false, this));

            if (border.getLeadingWidth(false, this) > 0) context.addLeadingBorder(new BorderCorner(getContext(), border.getCorner(0), EdgeKind.START, false, false, this));

            if (border.getTrailingWidth(false) > 0) context.addTrailingBorder(new BorderLine(getContext(), border.getSide(1).getWidth(), EdgeKind.END, false, false, this));

            if (border.getTrailingWidth(false, this) > 0) context.addTrailingBorder(new BorderCorner(getContext(), border.getCorner(1), EdgeKind.END, false, false, this));
        }
    }

    private BorderBox getBoxSpacing() {
        // The first matching environment type supplies the borders; null turns off every border
        // step in this class.
        if (ValueConverter.isInstanceOf(symbolModules, BlockEnvironment.class)) return ((BlockEnvironment)symbolModules).getBorders();
        if (ValueConverter.isInstanceOf(symbolModules, LayoutEnvironment.class)) return ((LayoutEnvironment)symbolModules).getBorders();
        if (ValueConverter.isInstanceOf(symbolModules, InlineEnvironment.class)) return ((InlineEnvironment)symbolModules).getBorders();
        if (ValueConverter.isInstanceOf(symbolModules, FlowEngine.class)) return ((FlowEngine)symbolModules).getBorders();
        if (ValueConverter.isInstanceOf(symbolModules, LayoutEngine.class)) return ((LayoutEngine)symbolModules).getBorders();
        return null;
    }

    protected CornerRule getLeftCornerRule() {
        // Corner rules come from the same ordered environment checks as getBoxSpacing, via the
        // metrics.
        if (ValueConverter.isInstanceOf(symbolModules, BlockEnvironment.class)) return ((BlockEnvironment)symbolModules).getMetrics().leftCorner;
        if (ValueConverter.isInstanceOf(symbolModules, LayoutEnvironment.class)) return ((LayoutEnvironment)symbolModules).getMetrics().leftCorner;
        if (ValueConverter.isInstanceOf(symbolModules, InlineEnvironment.class)) return ((InlineEnvironment)symbolModules).getMetrics().leftCorner;
        if (ValueConverter.isInstanceOf(symbolModules, FlowEngine.class)) return ((FlowEngine)symbolModules).getMetrics().leftCorner;
        if (ValueConverter.isInstanceOf(symbolModules, LayoutEngine.class)) return ((LayoutEngine)symbolModules).getMetrics().leftCorner;
        return null;
    }

    private BoxMetrics getBoxMetrics() {
        // Metrics come from the same ordered checks; null means no top, bottom or left metric is
        // added.
        if (ValueConverter.isInstanceOf(symbolModules, BlockEnvironment.class)) return ((BlockEnvironment)symbolModules).getMetrics();
        if (ValueConverter.isInstanceOf(symbolModules, LayoutEnvironment.class)) return ((LayoutEnvironment)symbolModules).getMetrics();
        if (ValueConverter.isInstanceOf(symbolModules, InlineEnvironment.class)) return ((InlineEnvironment)symbolModules).getMetrics();
        if (ValueConverter.isInstanceOf(symbolModules, FlowEngine.class)) return ((FlowEngine)symbolModules).getMetrics();
        if (ValueConverter.isInstanceOf(symbolModules, LayoutEngine.class)) return ((LayoutEngine)symbolModules).getMetrics();
        return null;
    }

    protected CornerRule getRightCornerRule() {
        if (ValueConverter.isInstanceOf(symbolModules, BlockEnvironment.class)) return ((BlockEnvironment)symbolModules).getMetrics().rightCorner;
        if (ValueConverter.isInstanceOf(symbolModules, LayoutEnvironment.class)) return ((LayoutEnvironment)symbolModules).getMetrics().rightCorner;
        if (ValueConverter.isInstanceOf(symbolModules, InlineEnvironment.class)) return ((InlineEnvironment)symbolModules).getMetrics().rightCorner;
        if (ValueConverter.isInstanceOf(symbolModules, FlowEngine.class)) return ((FlowEngine)symbolModules).getMetrics().rightCorner;
        if (ValueConverter.isInstanceOf(symbolModules, LayoutEngine.class)) return ((LayoutEngine)symbolModules).getMetrics().rightCorner;
        return null;
    }

    protected void appendLeadingBorders(GenericList<LayoutBox> layoutedItems, boolean isExtraction) {
        BorderBox border = getBoxSpacing();

        if (border != null)
        {
            // Left border
            if (border.getLeadingWidth(false) > 0) layoutedItems.addItem(new BorderLine(getContext(), border.getSide(0).getWidth(), EdgeKind.START, isExtraction, false, this));

            // Left corner
            if (border.getLeadingWidth(false, this) > 0) layoutedItems.addItem(new BorderCorner(getContext(), border.getCorner(0), EdgeKind.START, isExtraction, false, this));
        }
    }

    protected void appendTrailingBorders(GenericList<LayoutBox> layoutedItems, boolean isExtraction) {
        // Mirrors appendLeadingBorders in reverse order, with the extraction flag passed in the
        // other position.
        BorderBox border = getBoxSpacing();

        if (border != null)
        {
            // Right corner
            if (border.getTrailingWidth(false, this) > 0) layoutedItems.addItem(new BorderCorner(getContext(), border.getCorner(1), EdgeKind.END, false, isExtraction, this));

            // Right border
            if (border.getTrailingWidth(false) > 0) layoutedItems.addItem(new BorderLine(getContext(), border.getSide(1).getWidth(), EdgeKind.END, false, isExtraction, this));
        }
    }

    public int getComputedDisplay() {
        // Returns the largest display code over this box and each following BoxLayout sibling,
        // recursing until a sibling is missing or not a BoxLayout. Example: codes 3, 7 and 5 give
        // 7.
        int display = symbolModules.getDisplayCode();
        BoxLayout future = ValueConverter.castTo(getNextSibling(), BoxLayout.class);

        if (future != null) display = IntUtil.max(display, future.getComputedDisplay());

        return display;
    }

    protected boolean appendFragmentIfMatch(GenericList<LayoutBox> pendingItems, LayoutContext context) {
        int display = getComputedDisplay();

        // Only these four codes produce a start fragment, sized by the negated break flag and
        // carrying the code.
        if (display != 104 &&
                display != 28 &&
                display != 44 &&
                display != 100)
        {
            return false;
        }

        pendingItems.addItem(new Fragment(getContext(), 0, -LayoutElement.BREAK_FLAG, display, context));
        return true;
    }

    protected boolean appendEndFragmentIfMatch(GenericList<LayoutBox> layoutedItems, LayoutContext newContext) {
        // Uses the float code rather than the computed display, but the same four codes.
        int display = symbolModules.getFloatCode();

        if (display != 104 &&
                display != 28 &&
                display != 44 &&
                display != 100)
        {
            return false;
        }

        layoutedItems.addItem(new Fragment(getContext(), 0, -LayoutElement.BREAK_FLAG, display, newContext));
        return true;
    }

    protected void appendLeftCornerFloat(GenericList<LayoutBox> layoutedItems, int limit) {
        CornerRule rule = getLeftCornerRule();

        // A float marker is added only when the rule's start or end value resolves to non-zero.
        if (rule != null && ((rule.getStart(this).getValue().resolve(this) != 0) || (rule.getEnd(this).getValue().resolve(this) != 0)))
            layoutedItems.addItem(new FloatMarker(getContext(), rule, EdgeKind.START, true, false, this));
    }

    protected void appendRightCornerFloat(GenericList<LayoutBox> layoutedItems, int limit) {
        CornerRule rule = getRightCornerRule();

        if (rule != null && ((rule.getStart(this).getValue().resolve(this) != 0) || (rule.getEnd(this).getValue().resolve(this) != 0)))
            layoutedItems.addItem(new FloatMarker(getContext(), rule, EdgeKind.END, false, true, this));
    }

    protected void copyItems(GenericList<LayoutBox> itemsSource, GenericList<LayoutBox> destination) {
        // Positions are wrapped only for elements owned elsewhere.
        copyItems(itemsSource, destination, false);
    }

    protected void copyItems(GenericList<LayoutBox> itemsSource, GenericList<LayoutBox> destination, boolean declareOwner) {
        Iterator iterator = itemsSource.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox item = (LayoutBox) iterator.next();
                // Nested lists are flattened recursively and positioned items are added. Items
                // that are neither are not copied.
                if (item.isNested()) {
                    copyItems(item.getNested(), destination, declareOwner);
                } else if (item.isPositioned()) {
                    addPositioned(item.getPositioned(), destination, declareOwner);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected void addPositioned(PositionedElement element, GenericList<LayoutBox> destination, boolean declareOwner) {
        // Wrapping puts this box's base around a foreign element's position; declareOwner forces
        // this for the box's own elements too.
        if (declareOwner || element.getOwner() != this) {
            element.setPosition(wrapPosition(new LayoutPositionBase(this, element.getPosition())));
        }

        destination.addItem(element);
    }

    public int getTotalSpacing() {
        return leftSpacing + rightSpacing;
    }

    @Override
    public int getAvailableOffset() {
        return getOffsetX();
    }

    public void setCurrentOffset(int value) {
        setOffsetX(value);
    }

    @Override
    public int getPriority() {
        return -1;
    }

    /**
     * Resets the layout state of the box.
     */
    @Override
    public void reset() {
        // Clearing hasFirstLine and hasLinePending makes the next pass check for a start fragment
        // and emit the leading corner float again. Fixed width, line width and float widths keep
        // their values.
        blockWidth = blockHeight = 0;
        super.reset();
        hasFirstLine = false;
        hasLinePending = false;
    }

    public int getFixedWidth() {
        return fixedWidth;
    }

    public void setFixedWidth(int value) {
        hasFixedWidth = true;
        fixedWidth = value;
    }

    public void updateFixedWidth(int available) {
        // The first call takes the given width, and later calls keep the larger. Example: 0 then
        // 120 then 80 ends at 120.
        setFixedWidth(hasFixedWidth ? MathHelper.max(getFixedWidth(), available) : available);
    }

    /**
     * Propagates the currently calculated fixed width to the parent.
     */
    protected void propagateFixedWidth() {
        BoxLayout parent = ValueConverter.castTo(getParent(), BoxLayout.class);

        // The parent takes the larger of its fixed width, zero if never set, and this box's.
        if (parent != null) parent.setFixedWidth(MathHelper.max(parent.getFixedWidth(), getFixedWidth()));
    }

    protected int scaleToUnits(int units) {
        // Rounds up after division. Example: 10 units with scaleFactor 4 gives ceil(2.5) = 3,
        // clamped through ValueConverter.
        return ValueConverter.toIntClamped(MathHelper.ceiling((double)((float)units / scaleFactor)), 14);
    }

    protected int clampAvailableWidth() {
        int left = getLineWidth() - (leftSpacing + rightSpacing);

        // A negative width is reported to the logger for the style's level, with the source node
        // and the remainder, then treated as zero. Example: lineWidth 30 and spacings 20 and 20
        // report -10 and store 0.
        if (left < 0)
        {
            mathQuoteTrie.logFor(getLayoutContext().getStyle().getLevel()).report(this, getLayoutContext().getSourceNode(), left, getLayoutContext().getRemainder());

            left = 0;
        }

        setCurrentOffset(left);
        return left;
    }

    protected int reserveSpace(int needed) {
        return reserveSpaceOrOverflow(needed, false);
    }

    protected int reserveSpaceOrOverflow(int needed, boolean overflow) {
        // Example: lineWidth 100, spacings 10 and 10 and needed 90 give -10. With overflow, 80 is
        // stored and returned; without it, rightSpacing drops to 0 and 90 is returned.
        int left = getLineWidth() - needed - leftSpacing - rightSpacing;

        if (left < 0)
        {
            if (overflow)
            {
                int extra = getLineWidth() - leftSpacing - rightSpacing;
                setCurrentOffset(extra);
                return extra;
            }

            mathQuoteTrie.logFor(getLayoutContext().getStyle().getLevel()).report(this, getLayoutContext().getSourceNode(), left, getLayoutContext().getRemainder());

            rightSpacing += left;
        }

        setCurrentOffset(needed);
        return needed;
    }

    @Override
    public void appendElement(LayoutItem element) {
        appendToElement(element, getPendingElement());
    }

    protected void flushPending() {
        // Adds nothing when no pending sink is set.
        if (getPendingElement() != null) {
            flowItems.addItem(getPendingElement());
        }
    }

    protected LayoutPositionRef getContext() {
        LayoutPositionRef ctx = context;

        if (ctx == null) {
            LayoutPositionBase created = new LayoutPositionBase(this, null);
            context = created;
            ctx = created;
        }

        return ctx;
    }

    /**
     * Defines a range marker.
     */
    public static class RangeMarker extends LayoutPositionRef {

        /**
         * Index of the first element of the range in the owning box's items.
         */
        private int start;

        /**
         * Inclusive index of the last element; measureItem reads the Spacer stored here.
         */
        private int end;

        public RangeMarker(LayoutNode owner, int start, int end) {
            super(owner);
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    private static class FloatPair {

        /**
         * The left float marker.
         */
        private FloatMarker leftFloat;

        /**
         * The right float marker.
         */
        private FloatMarker rightFloat;

        /**
         * Whether no border or line item with a non-zero offset was seen.
         */
        private boolean compatible;

        /**
         * Collects the float markers of the given items.
         */
        private FloatPair(GenericList<LayoutBox> items) {
            // Keeps the first START marker and the last END marker, but every LineItem clears the
            // right marker, so only an END marker after the last line item counts. Compatibility
            // is lost once a border with a non-zero target offset or a non-zero-spacing line item
            // is seen.
            this.compatible = true;
            ListEnumerator enumerator = new ListEnumerator(items);

            while (enumerator.hasNext())
            {
                Object next = enumerator.next();
                FloatMarker floatMarker = ValueConverter.castTo(next, FloatMarker.class);

                if (floatMarker != null)
                {
                    if (floatMarker.getEdge().equals(EdgeKind.START))
                    {
                        if (leftFloat == null) leftFloat = floatMarker;
                    }
                    else if (floatMarker.getEdge().equals(EdgeKind.END))
                    {
                        rightFloat = floatMarker;
                    }
                    continue;
                }

                BorderLine border = ValueConverter.castTo(next, BorderLine.class);
                if (border != null && compatible && border.getTarget().getOffset() != 0) compatible = false;

                LineItem breaker = ValueConverter.castTo(next, LineItem.class);
                if (breaker != null)
                {
                    if (compatible && breaker.getSpacing() != 0) compatible = false;

                    rightFloat = null;
                }
            }
        }

        /**
         * Merges the contents of the provided two item lists into the first one.
         */
        public static void mergeFloats(GenericList<LayoutBox> first, GenericList<LayoutBox> second) {
            // ffloats describes the second (incoming) list and sfloats the first (pending) one.
            // Nothing changes unless the incoming list is complete. Example with both complete:
            // incoming left 30 and right 50 and pending right 40 leave incoming left 0, pending
            // right 0 and incoming right 50.
            FloatPair ffloats = new FloatPair(second);
            FloatPair sfloats = new FloatPair(first);

            if (ffloats.isComplete())
            {
                if (sfloats.isComplete())
                {
                    LayoutLength currentLeftDim = ffloats.leftFloat.getLength();
                    LayoutLength currentRightDim = ffloats.rightFloat.getLength();

                    if (currentLeftDim.getMax() < currentRightDim.getMax()) currentLeftDim = currentRightDim;

                    ffloats.leftFloat.setLength(LayoutLength.ZERO);
                    ffloats.rightFloat.setLength(currentLeftDim);

                    LayoutLength maxCurrent = sfloats.rightFloat.getLength();
                    currentRightDim = ffloats.rightFloat.getLength();
                    if (maxCurrent.getMax() < currentRightDim.getMax()) maxCurrent = currentRightDim;

                    sfloats.rightFloat.setLength(LayoutLength.ZERO);
                    ffloats.rightFloat.setLength(maxCurrent);
                }
                else if (sfloats.rightFloat != null)
                {
                    LayoutLength maxDimension = sfloats.rightFloat.getLength();

                    LayoutLength currentLeftDim = ffloats.leftFloat.getLength();

                    if (maxDimension.getMax() < currentLeftDim.getMax()) maxDimension = currentLeftDim;

                    LayoutLength currentRightDim = ffloats.rightFloat.getLength();

                    if (maxDimension.getMax() < currentRightDim.getMax()) maxDimension = currentRightDim;

                    // Combine on the right side
                    sfloats.rightFloat.setLength(LayoutLength.ZERO);
                    ffloats.leftFloat.setLength(LayoutLength.ZERO);
                    ffloats.rightFloat.setLength(maxDimension);
                }
                else
                {
                    LayoutLength maxDimension = ffloats.leftFloat.getLength();
                    LayoutLength currentRightDim = ffloats.rightFloat.getLength();
                    if (maxDimension.getMax() < currentRightDim.getMax()) maxDimension = currentRightDim;

                    // Combine on the right side
                    ffloats.leftFloat.setLength(LayoutLength.ZERO);
                    ffloats.rightFloat.setLength(maxDimension);
                }
            }

            // The second list is appended in every case, whether or not any lengths were moved.
            ListUtil.appendAll(first, second);
        }

        private boolean isComplete() {
            // Complete means compatible with both a start and an end marker present.
            return compatible && leftFloat != null && rightFloat != null;
        }
    }
}
