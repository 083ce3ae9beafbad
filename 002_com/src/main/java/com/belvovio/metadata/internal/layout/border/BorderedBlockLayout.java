/*
 * Lays out a block that wraps its child layout items in borders, padding and spacing taken from
 * its style. prepare() reads the style into fields (font metrics, break info, spacing and border
 * info, padding, cell width); layout() reads textFormat and style, which only prepare() sets.
 * layout() builds a fresh LineBreaker, walks the children through nextItem() against a narrowed
 * inner context, and frames their output with leading and trailing border nodes. layoutChildren()
 * runs a second pass that builds the first line segment, opens and closes spacing through tryBreak
 * and tryMerge, attaches edge decorators and flushes the box. The lastItem and layoutDone fields
 * carry state between these passes.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.c.a.s.internal.footnotes.CodeBlock;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.Image2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.InputSource2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutBreak;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem;

/**
 * The layout node implements borders, paddings and margins.
 */
public class BorderedBlockLayout extends LayoutNode {

    /**
     * Stays null until prepare() sets it from the style. Every border helper adds zero spacing
     * while it is null.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.format.BorderInfo borderInfo = null;
    /**
     * Comes from the style's getSpacingInfo(). Every use is guarded, so a null value removes its
     * border sizes and spacing from widths, offsets and border nodes.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.format.ParagraphFormat spacingInfo = null;
    /**
     * Built in prepare() from the font context. It is passed to every LineBreaker and applied to
     * the first line segment unless the cell's code marker is '_'.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.metrics.Dimensions textFormat;
    /**
     * Stays false until the first layoutChildren() completes, and goes back to false whenever a
     * child is a break point. tryBreak() and applyFlags() receive it, so it decides whether
     * leading border spacing is counted.
     */
    private boolean layoutDone = false;
    /**
     * Holds the last child that produced non-empty output in layout(), and stays null before the
     * first one. The width calculation uses it to pick a border variant, and layoutChildren()
     * compares it with the last item it builds.
     */
    private LayoutItem lastItem = null;

    protected com.belvovio.metadata.internal.c.a.s.internal.units.Margin paddingTop;

    /**
     * 96 / 8 gives a default of 12. It is kept when the style is none of the three types that
     * prepare() checks.
     */
    protected int paddingLeft = 96 / 8;

    protected com.belvovio.metadata.internal.c.a.s.internal.units.Margin paddingBottom;

    protected int paddingRight;
    protected com.belvovio.metadata.internal.c.a.s.internal.format.BreakInfo style;
    /**
     * Default of 161. Only CellStyle and StyleSource sources replace it.
     */
    private int cellWidth = 161;
    /**
     * A new instance is created on every layout() call. layoutChildren() and the border helpers
     * use whichever instance layout() created last.
     */
    private LineBreaker lineBreaker = null;

    public BorderedBlockLayout(com.belvovio.metadata.internal.c.a.s.internal.styles.BlockStyle blockStyle) {
        super(blockStyle);
    }

    @Override
    public void prepare() {
        // The cast throws ClassCastException if source is not a BlockStyle.
        com.belvovio.metadata.internal.c.a.s.internal.styles.BlockStyle textStyleBase = (com.belvovio.metadata.internal.c.a.s.internal.styles.BlockStyle) source;
        int topMargin = 0;
        com.belvovio.metadata.internal.c.a.s.internal.metrics.MetricsFactory metrics = textStyleBase.getDocument().getMetricsFactory();
        com.belvovio.metadata.internal.c.a.s.internal.format.FontContext fontContext = textStyleBase.getFontContext();
        // Uses the first font that the font context resolves, the context's measured value for
        // this node, and the font size.
        textFormat = metrics.create(fontContext.resolve(metrics)[0], fontContext.metrics.measure(this), fontContext.getSize());
        this.style = textStyleBase.getBreakInfo();
        spacingInfo = textStyleBase.getSpacingInfo();
        borderInfo = textStyleBase.getBorderInfo();

        // The checks run in order, and only the first match copies padding. A RowStyle does not
        // set cellWidth, so it keeps 161 or a value left by an earlier prepare() call.
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(textStyleBase, com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle.class)) {
            paddingTop = ((com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle) textStyleBase).getPaddingTop();
            paddingLeft = ((com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle) textStyleBase).getPaddingLeft();
            paddingBottom = ((com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle) textStyleBase).getPaddingBottom();
            paddingRight = ((com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle) textStyleBase).getPaddingRight();
            cellWidth = ((com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle) textStyleBase).getCellWidth();
        } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(textStyleBase, com.belvovio.metadata.internal.c.a.s.internal.styles.RowStyle.class)) {
            paddingTop = ((com.belvovio.metadata.internal.c.a.s.internal.styles.RowStyle) textStyleBase).getPaddingTop();
            paddingLeft = ((com.belvovio.metadata.internal.c.a.s.internal.styles.RowStyle) textStyleBase).getPaddingLeft();
            paddingBottom = ((com.belvovio.metadata.internal.c.a.s.internal.styles.RowStyle) textStyleBase).getPaddingBottom();
            paddingRight = ((com.belvovio.metadata.internal.c.a.s.internal.styles.RowStyle) textStyleBase).getPaddingRight();
        } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(textStyleBase, com.belvovio.metadata.internal.c.a.s.internal.styles.StyleSource.class)) {
            paddingTop = ((com.belvovio.metadata.internal.c.a.s.internal.styles.StyleSource) textStyleBase).getPaddingTop();
            paddingLeft = ((com.belvovio.metadata.internal.c.a.s.internal.styles.StyleSource) textStyleBase).getPaddingLeft();
            paddingBottom = ((com.belvovio.metadata.internal.c.a.s.internal.styles.StyleSource) textStyleBase).getPaddingBottom();
            paddingRight = ((com.belvovio.metadata.internal.c.a.s.internal.styles.StyleSource) textStyleBase).getPaddingRight();
            cellWidth = ((com.belvovio.metadata.internal.c.a.s.internal.styles.StyleSource) textStyleBase).getCellWidth();
        }
        // Adds the border and spacing sizes at indices 0 and 1. For example, border 1 + spacing 4
        // + border 2 + spacing 0 gives 7. With no spacingInfo the total stays 0.
        if (spacingInfo != null) {
            topMargin = spacingInfo.getBorderSize(0, false, this) + spacingInfo.getSpacingSize(0, false) + spacingInfo.getBorderSize(1, false, this) + spacingInfo.getSpacingSize(1, false);
        }

        // Stores the computed top margin as a fixed value in the inherited textStyle field.
        this.textStyle = com.belvovio.metadata.internal.c.a.s.internal.geometry.FixedValue.of(topMargin);
    }

    public final int getCellWidth() {
        return cellWidth;
    }

    @Override
    protected boolean tryBreak(boolean layout) {
        // && binds tighter than ||, so the result is true if spacingInfo has a positive border or
        // spacing at index 2, or if borderInfo has positive leading spacing. For example, index-2
        // sizes of 0 and 0 with leading spacing 3 return true.
        return spacingInfo != null && (spacingInfo.getBorderSize(2, layout, this) > 0 || spacingInfo.getSpacingSize(2, layout) > 0) || borderInfo != null && borderInfo.leadingSpacing.measure(this) > 0;
    }

    @Override
    protected boolean tryMerge(boolean layout) {
        // Mirrors tryBreak() with index 3 and the trailing spacing. layoutChildren() uses it to
        // decide whether to add closing spacing.
        return spacingInfo != null && (spacingInfo.getBorderSize(3, layout, this) > 0 || spacingInfo.getSpacingSize(3, layout) > 0) || borderInfo != null && borderInfo.trailingSpacing.measure(this) > 0;
    }

    @Override
    protected com.belvovio.metadata.internal.c.a.s.internal.format.BreakInfo getLeftEdge() {
        // Returns null when there is no borderInfo, and callers then add no left-edge decorator.
        return borderInfo != null ? borderInfo.leftEdge : null;
    }

    @Override
    protected com.belvovio.metadata.internal.c.a.s.internal.format.BreakInfo getRightEdge() {
        return borderInfo != null ? borderInfo.rightEdge : null;
    }

    /**
     * The first segment comes from createDefaultParams() with its length cleared to 0 and
     * cell-style settings applied. Later segments are plain. Afterwards, any CellStyle or
     * StyleSource source gets its style source applied, and only a CellStyle also adds background
     * and margin.
     */
    protected com.belvovio.metadata.internal.c.a.s.internal.textlayout.Segment buildLineParams(boolean firstSegment) {
        com.belvovio.metadata.internal.c.a.s.internal.textlayout.Segment result;
        if (firstSegment) {
            result = createDefaultParams();
            result.setLength(0);
            com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle cellStyle = com.belvovio.metadata.internal.convert.TypeConverter.castTo(source, com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle.class);
            if (cellStyle != null) {
                com.belvovio.metadata.internal.c.a.s.internal.format.CodeMarker codeMarker = cellStyle.getCodeMarker();
                // The code marker is passed to apply() before the null check, and that check
                // guards only the getCode() call.
                com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.apply(result, codeMarker);
                if (codeMarker != null) {
                    // A marker code of '_' keeps the text format off the segment.
                    if (codeMarker.getCode() != '_')
                        com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.apply(result, textFormat);
                }

                // Leading and trailing resolution, border style and spacing style are applied in
                // this order, and each is resolved against this node.
                com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.apply(result, cellStyle.resolveLeading(this));
                com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.applyEdge(result, cellStyle.resolveTrailing(this));
                com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.applyEdge(result, cellStyle.getBorderStyle());
                com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.applyFill(result, cellStyle.getSpacingStyle());
            }
        } else {
            result = new com.belvovio.metadata.internal.c.a.s.internal.textlayout.PlainSegment();
        }
        // A StyleSource that is not a CellStyle gets only getStyleSource() applied, because the
        // following castTo result is null-checked before any background or margin is added.
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(source, com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle.class) || com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(source, com.belvovio.metadata.internal.c.a.s.internal.styles.StyleSource.class)) {
            com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.apply(result, source.getStyleSource());
            com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle textStyleBase = com.belvovio.metadata.internal.convert.TypeConverter.castTo(source, com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle.class);
            if (textStyleBase != null) {
                com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.applyFill(result, textStyleBase.getBackground());
                com.belvovio.metadata.internal.c.a.s.internal.units.Margin margin = textStyleBase.getMarginBox();
                // The margin is set only when the box holds a value, and that value goes through
                // toInt32 with 14 before it is applied.
                if (margin.hasValue()) {
                    result.setMargin(com.belvovio.metadata.internal.convert.TypeConverter.toInt32(margin.getValue(), 14));
                }
            }
        }
        return result;
    }

    /**
     * Returns the cell style's margin box, or null for any other source, including a StyleSource
     * that is not a CellStyle.
     */
    public final com.belvovio.metadata.internal.c.a.s.internal.units.Margin getMarginBox() {
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(source, com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle.class) || com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(source, com.belvovio.metadata.internal.c.a.s.internal.styles.StyleSource.class)) {
            com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle cellStyle = com.belvovio.metadata.internal.convert.TypeConverter.castTo(source, com.belvovio.metadata.internal.c.a.s.internal.styles.CellStyle.class);
            if (cellStyle != null)
                return cellStyle.getMarginBox();
        }
        return null;
    }

    /**
     * Subclasses can override this factory for the first segment. layoutChildren() stretches that
     * segment to the full line width only when it is a Scalable.
     */
    protected com.belvovio.metadata.internal.c.a.s.internal.textlayout.Scalable createDefaultParams() {
        return new com.belvovio.metadata.internal.c.a.s.internal.textlayout.Scalable();
    }

    @Override
    protected void applyFlags(boolean topBorder, boolean bottomBorder) {
        if (spacingInfo != null) {
            com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.drawBorders(getBox(), spacingInfo, topBorder, bottomBorder, this);
            com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.drawBackground(getBox(), spacingInfo, this);
        }
        if (borderInfo != null) {
            int borderLeft = 0;
            int borderRight = 0;
            if (!topBorder)
                borderLeft = borderInfo.leadingSpacing.measure(this);
            if (!bottomBorder)
                borderRight = borderInfo.trailingSpacing.measure(this);
            com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter.drawBorderSpacing(getBox(), spacingInfo, borderLeft, borderRight, this);
        }
    }

    /**
     * Starts the parent walk from this node's parent.
     */
    public final boolean hasTrailingBreak() {
        return checkTrailingBreak(getParent());
    }

    /**
     * Checks the given item first and then climbs its parents. An Image2 answers through
     * isBreak(), and a bordered ancestor hands over to its own hasTrailingBreak(), which continues
     * from that ancestor's parent.
     */
    private boolean checkTrailingBreak(LayoutItem item) {
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(item, Image2.class)) {
            return ((Image2) item).isBreak();
        } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(item, BorderedBlockLayout.class)) {
            return ((BorderedBlockLayout) item).hasTrailingBreak();
        } else {
            return checkTrailingBreak(item.getParent());
        }
    }

    /**
     * Returns the nearest ParagraphLayout2, starting with the item itself, or null once the parent
     * chain ends.
     */
    private ParagraphLayout2 findBlockOwner(LayoutItem item) {
        if (item == null)
            return null;
        ParagraphLayout2 owner = com.belvovio.metadata.internal.convert.TypeConverter.castTo(item, ParagraphLayout2.class);
        if (owner != null)
            return owner;
        return findBlockOwner(item.getParent());
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> layout(com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext context, int width) {
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> result = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry>();
        com.belvovio.metadata.internal.c.a.s.internal.footnotes.NodeList2 verticalItems = null;
        boolean leadingBorderLayed = false;

        // RegionNode sources build the breaker from the context's text style. Other sources pass
        // the four paddings and the break context. Both measure the layout span from the break
        // info resolved for this node.
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(source, com.belvovio.metadata.internal.c.a.s.internal.regions.RegionNode.class)) {
            lineBreaker = new LineBreaker(textFormat, style.resolveFor(this).getLayoutSpan().measure(this),
                    context.getTextStyle()
            );
        } else {
            lineBreaker = new LineBreaker(textFormat, style.resolveFor(this).getLayoutSpan().measure(this),
                    paddingTop, paddingLeft, paddingBottom, paddingRight, context.getBreakContext());
        }
        // Children lay out against this copy, so changes to position, width and groups stay off
        // the caller's context until they are pushed back explicitly.
        this.innerContext = new com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext(context);
        innerContext.setLineBreaker(lineBreaker);

        // The left edge is decorated here only when the incoming context has a leading break.
        if (context.hasLeadingBreak()) {
            if (getLeftEdge() != null) {
                context.getItemSink().add(new com.belvovio.metadata.internal.c.a.s.internal.geometry.BorderDecorator(getLeftEdge(), this));
            }
        }
        if (spacingInfo != null) {
            // X shifts by border size plus leading spacing, and Y by inner width plus trailing
            // spacing. Both use the true variant.
            innerContext.setX(context.getX() + spacingInfo.getBorderSize(true, this) + spacingInfo.getLeadingSpacing(true));
            innerContext.setY(context.getY() + spacingInfo.getInnerWidth(true, this) + spacingInfo.getTrailingSpacing(true));
        }

        LayoutItem ownerItem;
        while ((ownerItem = nextItem()) != null) {

            if (!com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(ownerItem, FlowItem.class)) {

                // Missing border info counts as 0. lastItem != null selects the variant used after
                // the first laid-out item.
                if (spacingInfo != null) {
                    // Flow items keep the width left by the previous child. For example, width 200
                    // minus border 1, leading 4, inner 1, trailing 4, border leading 2 and border
                    // trailing 2 gives 186. hasPendingBreak() picks the variant for the trailing
                    // side.
                    innerContext.setWidth(context.getWidth() - spacingInfo.getBorderSize(lastItem != null, this) - spacingInfo.getLeadingSpacing(lastItem != null) -
                            spacingInfo.getInnerWidth(hasPendingBreak(), this) - spacingInfo.getTrailingSpacing(hasPendingBreak()) - (borderInfo != null ? borderInfo.leadingSpacing.measure(this) : 0)
                            - (borderInfo != null ? borderInfo.trailingSpacing.measure(this) : 0));
                }
            }

            // A sized item under a ParagraphLayout2 with a pending break always consumes the next
            // item. Only when that item is a ScalingAwareElement does the sized item take the
            // owner's width and height and become fixed.
            SizedItem sizedItem = com.belvovio.metadata.internal.convert.TypeConverter.castTo(ownerItem, SizedItem.class);
            if (sizedItem != null) {
                ParagraphLayout2 blockOwner = findBlockOwner(getParent());
                if (blockOwner != null && hasPendingBreak()) {
                    ScalingAwareElement scalingAwareAfter = com.belvovio.metadata.internal.convert.TypeConverter.castTo(peekItem(), ScalingAwareElement.class);
                    skipItem();
                    if (scalingAwareAfter != null) {
                        sizedItem.setWidth(blockOwner.getLayoutWidth());
                        sizedItem.setFixed(true);
                        sizedItem.setHeight(blockOwner.getLayoutHeight());
                    }
                }
            }

            com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> layoutArea;
            if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(ownerItem, SizedItem.class)) {
                // Sized items lay out against the outer width
                int tmpW = innerContext.getWidth();
                // Sized items see the outer width during their layout. Restoring the saved width
                // afterwards keeps later children on the narrowed width.
                innerContext.setWidth(context.getWidth());
                layoutArea = ownerItem.layout(innerContext, width);
                innerContext.setWidth(tmpW);
            } else {
                layoutArea = ownerItem.layout(innerContext, width);
            }

            com.belvovio.metadata.internal.c.a.s.internal.geometry.FixedValue newBounds;
            // When the caller already has a limit, it is kept and only its width and height are
            // replaced from the inner limit. Otherwise the inner limit is adopted as is.
            if (context.getLimit() != null) {
                newBounds = context.getLimit().withWidth(innerContext.getLimit().getWidthValue()).withHeight(innerContext.getLimit().getHeightValue());
            } else {
                newBounds = innerContext.getLimit();
            }
            context.setBounds(newBounds);
            // While nothing has been collected yet, a break raised on the inner context is cleared
            // instead of carried forward.
            if (result.size() == 0 && innerContext.canBreak()) {
                innerContext.resetBreak();
            }
            if (layoutArea != null && layoutArea.size() != 0) {

                if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(ownerItem, FlowItem.class)) {
                    context.beginGroup();
                    com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeCursor<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> nodeCursor = new com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEnumerator<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry>(layoutArea);
                    while (nodeCursor.hasNext()) {
                        // Every entry's group is attached to this block before its entries are
                        // copied into the result.
                        nodeCursor.next().getGroup().attach(this);
                    }

                    // Skip the first entry when it continues the previous vertical items
                    int firstIndex = 0;
                    if (verticalItems != null && verticalItems.canFollow(layoutArea.get_Item(0).getGroup())) {
                        firstIndex = 1;
                    }
                    // The first entry is cast to an ItemList. If it is a NodeGroup,
                    // insertLeadingBorder() leaves it unchanged, yet the flag is still set.
                    if (!leadingBorderLayed && layoutArea.size() != 0) {
                        insertLeadingBorder((com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry>) layoutArea.get_Item(0));
                        leadingBorderLayed = true;
                    }
                    // Starting at firstIndex drops an entry that continues the previous vertical
                    // items.
                    com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeStream<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> nodes = new com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEnumerator<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry>(layoutArea, firstIndex);
                    while (nodes.hasNext()) {
                        result.addItem(nodes.next());
                    }
                } else {

                    com.belvovio.metadata.internal.c.a.s.internal.footnotes.NodeGroup group = new com.belvovio.metadata.internal.c.a.s.internal.footnotes.NodeGroup(layoutArea);
                    group.attach(this);
                    boolean vertAligned = false;
                    if (verticalItems != null) {
                        // If the new group can merge, mergeWith() decides through the
                        // trailing-break, merged or breakable state and a wrapper for this node. A
                        // merged group is not added on its own. A group that cannot merge resets
                        // the vertical items first.
                        if (verticalItems.canMerge(group)) {
                            com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutWrapper container = new com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutWrapper(new com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2(this), 0, context);
                            vertAligned = verticalItems.mergeWith(group, hasTrailingBreak() || context.isMerged() || innerContext.canBreak(), container);

                        } else {
                            verticalItems.reset();
                        }
                    }
                    if (!vertAligned) {
                        if (!leadingBorderLayed) {
                            // insertLeadingBorder() returns at once for a NodeGroup, so this only
                            // records that the leading border has been handled.
                            insertLeadingBorder(group);
                            leadingBorderLayed = true;
                        }
                        result.addItem(group);
                    }
                    // Each non-flow child pushes its inner state to the caller's context and
                    // closes the inner group.
                    context.add(innerContext.getState());
                    innerContext.endGroup();
                }
                // The list is rebuilt from the whole result after every non-empty child, so the
                // next child is compared against everything collected so far.
                verticalItems = (com.belvovio.metadata.internal.c.a.s.internal.footnotes.NodeList2) com.belvovio.metadata.internal.c.a.s.internal.collections.Lists.toNodeList(result);
                lastItem = ownerItem;
            }
        }

        // The trailing border goes onto verticalItems, the list last built from the result, rather
        // than onto result itself.
        if (verticalItems != null)
            appendTrailingBorder(verticalItems);

        finishLines(true);

        // An empty result at a break point still yields one zero-width line break node, so the
        // break is kept.
        if (result.size() == 0 && source.hasBreakPoint()) {
            com.belvovio.metadata.internal.c.a.s.internal.footnotes.RootNodeList borderLayout = new com.belvovio.metadata.internal.c.a.s.internal.footnotes.RootNodeList();
            borderLayout.addItem(new LineBreakNode(0, lineBreaker, getStyleOf(createBorderItem()), true));
            result.addItem(borderLayout);
        }
        // An empty but styled block gets a border-only layout. It is added only if the combined
        // spacing produced at least one node.
        if (result.size() == 0 && (spacingInfo != null || borderInfo != null)) {
            com.belvovio.metadata.internal.c.a.s.internal.footnotes.RootNodeList invisibleLayout = new com.belvovio.metadata.internal.c.a.s.internal.footnotes.RootNodeList();
            insertLeadingBorder(invisibleLayout);
            appendTrailingBorder(invisibleLayout);
            if (invisibleLayout.size() > 0) {
                result.addItem(invisibleLayout);
            }
        }
        return result.size() == 0 ? null : result;
    }

    @Override
    public void layoutChildren(com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeStream<com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2> content, com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext iterator) {
        // Second pass: it collects the children's items, opens spacing, attaches a first line
        // segment to the line breaker's spacing and width, builds each child, then closes spacing
        // and edges and flushes the box. It relies on lineBreaker from layout(). layoutDone is set
        // true at the end, so a repeat call without new break points skips leading border spacing.
        reset();
        setContext(new com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutContext(iterator));

        com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2 item = null;
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> blockItems = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry>();
        // This local shadows the field. It holds the owner of the last non-null child, while
        // this.lastItem below still refers to the field set by layout().
        LayoutItem lastItem = null;
        while (content.hasNext()) {
            com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2 next = content.next();
            if (next != null && next.getItem() != null) {
                // Any break-point child clears layoutDone before tryBreak() and applyFlags() read
                // it.
                if (isBreakPoint(next)) {
                    layoutDone = false;
                }
                blockItems.addItem(next.getItem());
                lastItem = next.getItem().getOwner();
                item = next;
            }
        }
        // When spacing opens, an InputSource2(false) is added first. Flag 256 records the outcome
        // either way.
        if (tryBreak(layoutDone)) {
            getContext().add(new InputSource2(false));
            getContext().setFlag(256, true);
        } else {
            getContext().setFlag(256, false);
        }
        // Unlike layout(), this adds the left edge whenever borderInfo has one, whatever the
        // leading break.
        if (getLeftEdge() != null) {
            iterator.getItemSink().add(new com.belvovio.metadata.internal.c.a.s.internal.geometry.BorderDecorator(getLeftEdge(), this));
        }
        // This setFlags() call with true is paired with the call using false after the box is
        // flushed, and the two bracket the build.
        setFlags(true, !layoutDone, item == null || isTrailing(item));

        // The segment is built as a first segment when there is no child owner or when that owner
        // is a FlowItem.
        com.belvovio.metadata.internal.c.a.s.internal.textlayout.Segment first = buildLineParams(lastItem == null || com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(lastItem, FlowItem.class));
        first.setOffset(lineBreaker.getSpacing());
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(first, com.belvovio.metadata.internal.c.a.s.internal.textlayout.Scalable.class)) {
            // Scalable segments span the line width. Plain ones span the outer border, outer width
            // and leading border spacing, which counts as 0 without borderInfo.
            first.setLength(lineBreaker.getLineWidth());
        } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(first, com.belvovio.metadata.internal.c.a.s.internal.textlayout.PlainSegment.class) && spacingInfo != null) {
            // For example, an outer border of 1, an outer width of 10 and leading spacing of 2
            // give a length of 13.
            first.setLength(spacingInfo.getOuterBorderSize(false, this) + spacingInfo.getOuterWidth(false) + (borderInfo != null ? borderInfo.leadingSpacing.measure(this) : 0));
        }

        setSegment(first);
        com.belvovio.metadata.internal.c.a.s.internal.footnotes.CodeBlock<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeCursor<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry>, LayoutItem> blockBuilder = new CodeBlock<>(new com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEnumerator<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry>(blockItems));

        LayoutItem buildedItem, lastBuildedItem = null;
        while ((buildedItem = blockBuilder.next()) != null) {

            // Flag 128 is set only while the last child is built, and only if the caller has a
            // break.
            getContext().setFlag(128, iterator.hasBreak() && buildedItem == lastItem);
            buildedItem.layoutWith(blockBuilder, getContext());
            // After each child its last state is pushed back and flag 256 is set, so later
            // children see spacing as already open.
            getContext().add(getContext().getLast());
            getContext().setFlag(256, true);
            lastBuildedItem = buildedItem;
        }

        // True only when the context ends in a break and the last built item is the one layout()
        // last recorded.
        boolean mergedTrailing = getContext().hasBreak() && lastBuildedItem == this.lastItem;
        // If trailing spacing applies, it is added to the box and the caller gets an
        // InputSource2(false) in place of the last state.
        if (tryMerge(mergedTrailing)) {
            addSpacing(getBox(), getContext().getLast().measure(false), getContext().getOffset());
            iterator.append(new InputSource2(false));
        } else {
            iterator.append(getContext().getLast());
        }

        // The right edge needs both a last entry on the caller and a right edge from borderInfo.
        if (iterator.getLast() != null) {
            if (getRightEdge() != null)
                iterator.getLast().add(new com.belvovio.metadata.internal.c.a.s.internal.geometry.BorderDecorator(getRightEdge(), this));
        }

        // With no child, bottomBorder is false, so trailing spacing counts. Otherwise a trailing
        // child also makes it false and a non-trailing child makes it true. Leading spacing counts
        // only while layoutDone is false.
        if (item == null) {
            applyFlags(layoutDone, false);
        } else {
            applyFlags(layoutDone, !isTrailing(item));
        }
        // The box is flushed after borders and background are drawn and before the closing
        // setFlags() call.
        boxFlusher.flush(getBox());
        setFlags(false, !layoutDone, item == null || isTrailing(item));

        // Passes the merged-trailing outcome back to the caller through flag 128.
        iterator.setFlag(128, mergedTrailing);
        layoutDone = true;
        finishItem(item);
    }

    @Override
    public void output(com.belvovio.metadata.internal.c.a.s.internal.rendering.OutputBox canvas) {
        com.belvovio.metadata.internal.c.a.s.internal.rendering.OutputBox secondBox = getBox();
        if (getContext().hasOutput())
            addSpacing(secondBox, getContext().getItemSink().measure(false), getContext().getOffset());
        secondBox.append(canvas);
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> splitRange(com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> clipped, int offset, int length) {
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> out = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry>();

        insertLeadingBorder(out);

        out.addAll(super.splitRange(clipped, offset, length));

        appendTrailingBorder(out);

        return out;
    }

    /**
     * NodeGroup lists are left unchanged. Leading spacing plus border size plus border leading
     * spacing, for example 4 + 1 + 2 = 7, becomes a line break node at index 0 only when the total
     * is positive.
     */
    protected final void insertLeadingBorder(com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> layoutList) {
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(layoutList, com.belvovio.metadata.internal.c.a.s.internal.footnotes.NodeGroup.class))
            return;
        int leadingSpacing = 0;
        if (spacingInfo != null) {
            leadingSpacing += spacingInfo.getLeadingSpacing(false) + spacingInfo.getBorderSize(false, this);
        }
        if (borderInfo != null) {
            leadingSpacing += borderInfo.leadingSpacing.measure(this);
        }
        if (leadingSpacing > 0)
            layoutList.insertItem(0, new LineBreakNode(leadingSpacing, lineBreaker, createBorderItem(), true));
    }

    /**
     * Mirrors insertLeadingBorder() with trailing spacing, inner width and border trailing
     * spacing, and appends the node at the end instead.
     */
    protected final void appendTrailingBorder(com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry> layoutList) {
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(layoutList, com.belvovio.metadata.internal.c.a.s.internal.footnotes.NodeGroup.class))
            return;
        int trailingSpacing = 0;
        if (spacingInfo != null) {
            trailingSpacing += spacingInfo.getTrailingSpacing(false) + spacingInfo.getInnerWidth(false, this);
        }
        if (borderInfo != null) {
            trailingSpacing += borderInfo.trailingSpacing.measure(this);
        }

        if (trailingSpacing > 0) {
            layoutList.addItem(new LineBreakNode(trailingSpacing, lineBreaker, createBorderItem(), true));
        }
    }

    /**
     * Each call returns a new LayoutBreak owned by this node, so every border node gets its own
     * item.
     */
    protected final com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2 createBorderItem() {
        return new LayoutBreak(this, null);
    }

}
