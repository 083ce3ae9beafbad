/*
 * Lays out one block box in two passes: layoutContent measures the box and its children into a
 * list of LayoutFragment items, and layoutChildren later turns the laid-out positions into a
 * RenderBox and ContentNode pair. layoutContent chooses one of three routes: layoutInline for
 * display types 1, 51 and 215; a child-by-child loop when prepareBlockSize sets both
 * isSizeNegotiated and isFixedLayout; otherwise createLayoutBlock, which delegates to the nested
 * BlockContainerLayout. State such as contentHeight, position, layoutBounds, the negotiated flags
 * and the edge margins is shared between the passes. initialize must run before layoutContent,
 * because widthConstraint and displayStyle are only set there. layoutContent must run before
 * layoutChildren, because layoutBounds is only set by updateLayoutRect during layoutContent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.FlowRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.InlineBoxLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.ReplacedBox;
import com.belvovio.metadata.internal.c.a.pd.internal.boxmodel.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.boxmodel.BoxSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.boxmodel.BoxStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.values.BoxRect;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssAutoValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Dimension2;
import com.belvovio.metadata.internal.c.a.pd.internal.values.LengthRange;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Percent;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.NodeStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.floats.LineSegment;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutFragment;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.measure.LayoutAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.measure.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.render.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.render.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.render.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.render.LayoutRect;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.render.StyleTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.style.ElementStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.style.LayoutEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LayoutPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LayoutSpecValue;
import com.belvovio.metadata.internal.c.a.pd.internal.units.SpecContext;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ListUtil;

import java.util.Iterator;

public class BlockBox extends BoxLayout implements LayoutBox, LayoutElementHandler {
    public boolean marked = false;
    /**
     * Sum of MarkerItem widths from the last child that returned fragments in
     * BlockContainerLayout.layoutContent; layoutInline adds it to the used height of a FlowRoot.
     */
    public int accumulatedSpacing;
    /**
     * Leading BreakMarkers that BlockContainerLayout moved off its result; the createLayoutBlock
     * path puts them ahead of the block's LineItem.
     */
    public GenericList<LayoutFragment> pendingItems;
    public boolean isDirty = false;
    /**
     * Largest child length plus total spacing seen by BlockContainerLayout; layoutInline may raise
     * it further to the builder's maximum extent.
     */
    public int contentWidth = 0;
    /**
     * Length of the last non-skipped child plus total spacing, written by BlockContainerLayout;
     * becomes the context length on the createLayoutBlock path.
     */
    public LayoutLength extent;
    protected RenderBox renderBox;
    /**
     * Last enumerated position with a non-negative start index in the current layoutChildren pass;
     * null when there is none.
     */
    protected LayoutPositionRef lastPosition = null;
    /**
     * hasTopSpacing and hasBottomSpacing are set only by markEdgeAuto with a null length, cleared
     * by resetLayoutState, and passed to writeVerticalBorders.
     */
    protected boolean hasTopSpacing;
    protected boolean hasBottomSpacing;
    private LengthRange blockStyle;
    private LengthRange innerStyle;
    /**
     * Render box built by createRenderBox; layoutChildren reads it throughout and nulls it at the
     * end.
     */
    private RenderBox renderNode;
    /**
     * A null value makes createRenderBox build a fresh RenderBox and ContentNode pair; a non-null
     * value means the pair already exists and is reused.
     */
    private ContentNode layoutNode;
    private BoxStyle displayStyle;
    private LayoutPosition position;
    private LayoutRect layoutBounds;
    /**
     * Taken from getNodeCount in initialize; the values 220 and 221 switch how horizontal borders
     * are subtracted from or added to widths.
     */
    private int displayType;
    /**
     * Stays -1 until the child-by-child loop finds a first node; it then accumulates
     * BoxUtil.sumSizes of each child's items, and getPriority returns it while the size is
     * negotiated.
     */
    private int lineCount = -1;
    private int baseline;
    /**
     * Set when a render box is created and cleared by the first applyCollapseFlags call, so
     * collapse handling runs once per render box.
     */
    private boolean isSetupPending = false;
    /**
     * Resolved from the style root in initialize; kind 9 is treated as having no value, and the
     * code never resolves it in that case.
     */
    private LayoutSpec widthConstraint;
    /**
     * Used as the rectangle height in updateLayoutRect and as the LineItem size in
     * createLayoutBlock; several paths clamp or raise it.
     */
    private int contentHeight;
    /**
     * Chooses between content-driven sizing (true) and a size fixed by specs (false). It affects
     * getPriority, the render height and which layoutContent path runs.
     */
    private boolean isSizeNegotiated = true;
    /**
     * Set together with isSizeNegotiated only when prepareBlockSize falls back to the context
     * extent; both must be true for the child-by-child loop.
     */
    private boolean isFixedLayout = false;
    private boolean needsLeftSpacing;
    private boolean needsRightSpacing;
    private LayoutLength topMargin;
    private LayoutLength bottomMargin;
    /**
     * originX and originY become the rectangle origin in updateLayoutRect: left padding for x and
     * the two top-border values for y.
     */
    private double originX;
    private double originY;
    private boolean layoutDone = false;
    private boolean rootFlag;
    private int extraSpacing;
    private boolean isHtmlContainer = false;
    /**
     * Margin found by builder.findSegment, made relative to the context offset when non-zero; it
     * shrinks the available width and is passed to setFloatFlag.
     */
    private int collapsedMargin = 0;
    /**
     * Positions registered by descendant boxes through getChildList, for example by layoutInline;
     * layoutChildren lays them out and then clears the list, and layoutContent resizes
     * percentage-height entries.
     */
    private GenericList<LayoutPositionRef> children = new GenericList<>();
    /**
     * Once set by markSameFrameSiblings, layoutChildren only drains the enumerator for display
     * type 1, and createRenderBox skips its horizontal centring shift.
     */
    private boolean isLaidOut = false;
    private int startIndex;
    private int endIndex;

    public BlockBox(LayoutEnvironment env) {
        super(env);
        // The inline-root flag is read once here and never refreshed, so isRoot reflects the
        // environment at construction time.
        rootFlag = env.isInlineRoot();
    }

    private static void layoutChildItem(LayoutContext parentCtx, LayoutContext childCtx, LayoutNode node, LayoutNode firstNode,
            NodeEnumerator<LayoutPositionRef> enumerator) {
        // Flag 128 is true only when the parent context is first and the node is the given
        // firstNode. Every child receives the parent's extent and available width before laying
        // out its own children.
        childCtx.setFlag(128, parentCtx.isFirst() && node == firstNode);
        childCtx.setExtent(parentCtx.getExtentLength());
        childCtx.setWidth(parentCtx.getAvailableWidth());
        node.layoutChildren(enumerator, childCtx);
    }

    /**
     * Returns the style root that initialize stores through setBlockStyle.
     */
    public LengthRange getOffsetX() {
        return blockStyle;
    }

    public void setBlockStyle(LengthRange blockStyle) {
        this.blockStyle = blockStyle;
    }

    private LengthRange getInnerStyle() {
        return innerStyle;
    }

    private void setInnerStyle(LengthRange innerStyle) {
        this.innerStyle = innerStyle;
    }

    public RenderBox newBreakMarker() {
        return renderNode;
    }

    public void setRenderNode(RenderBox renderNode) {
        this.renderNode = renderNode;
    }

    /**
     * Returns the value last stored through setOffsetX; nothing else in this box writes it.
     */
    public int newEndMarker() {
        return baseline;
    }

    public void setOffsetX(int baseline) {
        this.baseline = baseline;
    }

    public LayoutSpec getBoxSpacing() {
        // The style resolver is queried on every call, so a change to the resolver's spec is seen
        // immediately; many checks compare the result's kind with 9.
        return getLayoutEnvironment().getStyleResolver().resolveFor(this).getSpec();
    }

    /**
     * A non-zero value adds a leading LineItem in layoutContent, is added to contentHeight after
     * the block line is made, and is written out by flushPending.
     */
    public void newSpacer(int extraSpacing) {
        this.extraSpacing = extraSpacing;
    }

    @Override
    protected void markLayoutDone() {
        layoutDone = true;
    }

    protected void onBeforeLayout() {}

    public BoxStyle getDisplayStyle() {
        return displayStyle;
    }

    @Override
    public void initialize() {
        // Loads the style, box style, paddings and width spec from the environment; the later
        // layout passes depend on these values.
        setBlockStyle(getLayoutEnvironment().getStyleRoot());
        setInnerStyle(getLayoutEnvironment().getStyleResolver());
        displayStyle = getLayoutEnvironment().getBoxStyle();
        leftSpacing = getLayoutEnvironment().getSpacing().paddingLeft.resolve(this);
        // Right padding is stored both as rightSpacing and as nextSibling; createRenderBox later
        // passes nextSibling to setSiblingOffset.
        nextSibling = rightSpacing = getLayoutEnvironment().getSpacing().paddingRight.resolve(this);
        widthConstraint = getLayoutEnvironment().getStyleRoot().resolveFor(this).getSpec();
        if (getLayoutEnvironment().getElement() != null && StringHelper.isEqualOrdinal("HTML", getLayoutEnvironment().getElement().getTagName())) {
            isHtmlContainer = true;
        }
        // topOffset and bottomOffset are resolved through the padding properties; layoutContent
        // passes them to measureBox and endItem.
        topOffset = getLayoutEnvironment().getSpacing().paddingTop.getProperty().resolveFor(this).getSpec().resolve(this);
        bottomOffset = getLayoutEnvironment().getSpacing().paddingBottom.getProperty().resolveFor(this).getSpec().resolve(this);
        int fixedWidth = 0;
        if (widthConstraint.getKind() != 9) {
            fixedWidth = widthConstraint.resolve(this);
        }
        // When there is no fixed size and no side padding, a non-zero top padding exactly
        // cancelled by the bottom padding (for example 5 and -5) is zeroed. The shared padding
        // specs are set to 0 as well, so later resolves also give 0.
        if (fixedWidth == 0 && topOffset != 0 && topOffset + bottomOffset == 0 && leftSpacing == 0 && rightSpacing == 0) {
            getLayoutEnvironment().getSpacing().paddingBottom.getProperty().resolveFor(this).getSpec().setValue(0);
            getLayoutEnvironment().getSpacing().paddingTop.getProperty().resolveFor(this).getSpec().setValue(0);
            topOffset = 0;
            bottomOffset = 0;
        }
        // displayType is derived from the environment's node count and is only compared against
        // 220 and 221.
        displayType = getLayoutEnvironment().getNodeCount();
    }

    private void resetLayoutState() {
        // Clears the edge flags and margins so each pass starts fresh; with both margins null,
        // layoutChildren recomputes them from the fixed spacing values.
        hasTopSpacing = false;
        hasBottomSpacing = false;
        needsLeftSpacing = false;
        needsRightSpacing = false;
        topMargin = null;
        bottomMargin = null;
    }

    protected int computeFirstLineOffset() {
        return getLayoutEnvironment().getStyleResolver().resolveFor(this).getSpec().resolve(this);
    }

    private boolean hasBreakMarker() {
        // True when either display value equals 57. It marks the render box as fixed and turns off
        // leading and trailing break-marker rewriting.
        int value = getLayoutEnvironment().getDisplayValue();
        int other = getLayoutEnvironment().getDisplayOther();
        return value == 57 || other == 57;
    }

    public int getMarginLeft() {
        // Returns the environment's vertical-border total. Sizes add it and then subtract it, so
        // contentHeight stays at the resolved value.
        return 0 + getLayoutEnvironment().getBorders().getVerticalBorders(false, this);
    }

    public boolean isInlineBlock() {
        // Display types 1, 51 and 215 send layoutContent to layoutInline; isBlockLevel keeps 1 and
        // 215 only.
        return displayStyle.displayType == 1 || displayStyle.displayType == 51 || displayStyle.displayType == 215;
    }

    public boolean isBlockLevel() {
        return displayStyle.displayType == 1 || displayStyle.displayType == 215;
    }

    public boolean isFloatBox() {
        return displayStyle.displayType == 110;
    }

    public boolean isReplaced() {
        return displayStyle.displayType == 215;
    }

    public int getBeforeEdge() {
        return getLayoutEnvironment().getDisplayValue();
    }

    public int getAfterEdge() {
        return getLayoutEnvironment().getDisplayOther();
    }

    private boolean isTableRow() {
        return displayStyle.displayType == 51;
    }

    public LayoutPosition getPosition() {
        return position;
    }

    public int getTrailingSpace() {
        return getLayoutEnvironment().getTrailingKind();
    }

    public boolean isRoot() {
        return rootFlag;
    }

    @Override
    public int getPriority() {
        if (isSizeNegotiated) {
            return lineCount;
        }
        return contentHeight;
    }

    @Override
    public GenericList<LayoutFragment> layoutContent(LayoutContext ctx, int scale) {
        // Forwards with no allowed list, resume position or hint, so the child-by-child loop
        // starts from nextChild.
        return layoutContent(ctx, scale, null, null, null);
    }

    @Override
    protected LayoutContext createChildContext(LayoutContext parent) {
        // The child offset adds the parent offset, this box's left border values and its left
        // margin, and extraHeight collects the matching right-hand values. Each nesting level
        // therefore shifts its children inward by its own left edges.
        LayoutContext ctx = new LayoutContext(0, parent);
        blockWidth = parent.getOffset();
        ctx.setOffset(ctx.getOffset() + (blockWidth + getLayoutEnvironment().getBorders().getLeftBorder(false, this)
                + getLayoutEnvironment().getSpacing().marginLeft.resolve(this) + getLayoutEnvironment().getBorders().getLeftBorder(false)));
        blockHeight = parent.extraHeight;
        ctx.extraHeight += blockHeight + getLayoutEnvironment().getBorders().getRightBorder(false, this)
                + getLayoutEnvironment().getSpacing().marginRight.resolve(this) + getLayoutEnvironment().getBorders().getRightBorder(false);
        applyFloatFlag(ctx);
        // The child extent is the parent extent shifted by position.y, and the child width is
        // position.x.
        ctx.setExtent(parent.getExtentLength().offsetBy(LayoutLength.of(position.y)));
        ctx.setWidth(position.x);
        ctx.setLayoutMode(getLayoutEnvironment().getLayoutMode());
        return ctx;
    }

    @Override
    public boolean isAutoWidth() {
        return getBoxSpacing().getKind() == 9;
    }

    @Override
    public GenericList<LayoutFragment> layoutContent(LayoutContext ctx, int scale, GenericList2<LayoutNode> allowed,
            LayoutPositionRef resumePosition, LayoutNode hint) {
        // Paddings are re-resolved on each pass, because auto-margin centring in createRenderBox
        // may have added offsets to leftSpacing and rightSpacing.
        leftSpacing = getLayoutEnvironment().getSpacing().paddingLeft.resolve(this);
        rightSpacing = getLayoutEnvironment().getSpacing().paddingRight.resolve(this);
        resetLayoutState();
        // The nearest container's LineLayout brackets this box: measureBox opens it here, and each
        // return path below first calls endItem with bottomOffset.
        LineLayout builder = findContainer(this).getLayoutBuilder();
        int width = builder.computeWidth(symbolModules.getContentArea(), getBorderBox().getTopBorder(false, this) + getBorderBox().getTopBorder(false));
        boolean fixedWidthByRight = false;
        // When the builder reports a positive width and the top padding is negative, the top
        // margin is replaced by a zero Dimension2 and topOffset is zeroed. The first item produced
        // is dropped further down.
        if (width > 0 && topOffset < 0) {
            fixedWidthByRight = true;
            getLayoutEnvironment().getSpacing().marginTop = new Dimension2(0.0, 1);
            topOffset = 0;
        }
        builder.measureBox(topOffset, this);
        // Display types 1, 51 and 215 bypass child layout and use the block container. The parent
        // size is updated only when the parent is a FlowRoot.
        if (isInlineBlock()) {
            GenericList result = layoutInline(ctx);
            builder.endItem(bottomOffset, this, null);
            if (Operators.isInstanceOf(getParent(), FlowRoot.class)) {
                updateParentSize();
            }
            return result;
        }
        boolean hasAllowed = allowed != null;
        // true unless a non-empty list of allowed nodes is still to be consumed
        boolean allowedConsumed = !(hasAllowed && allowed.size() != 0);
        // Sets isSizeNegotiated and isFixedLayout, which choose between the loop below and
        // createLayoutBlock.
        prepareBlockSize(ctx);
        GenericList finalItems = new GenericList<>();
        GenericList incomplete = new GenericList<>();
        // When the children cannot be laid out, whatever is already in the incomplete list is
        // returned unchanged, after closing the builder item.
        if (!tryLayoutChildren(ctx, incomplete)) {
            builder.endItem(bottomOffset, this, incomplete);
            return incomplete;
        }
        processItems(incomplete, ctx, scale);
        if (fixedWidthByRight) {
            incomplete.removeAt(0);
        }
        // Lays out children one by one, merging their items into finalItems and then moving them
        // to incomplete.
        if (isSizeNegotiated && isFixedLayout) {
            LayoutNode prevNode = null;
            LayoutLength accumulatedLength = LayoutLength.ZERO;
            LayoutNode node;
            // When an allowed list is given, the loop starts at its first node (or at the hint
            // once the list is consumed), and setCurrentNode places the iteration so nextChild
            // continues from there.
            if (hasAllowed) {
                if (allowedConsumed) {
                    node = hint;
                } else {
                    node = allowed.getFirst();
                }
                setCurrentNode(node);
            } else {
                node = nextChild();
            }
            if (node != null) {
                lineCount = 0;
            }
            while (node != null) {
                LayoutContext child = createChildContext(ctx);
                GenericList hintItems;
                // Only the first node of a non-empty allowed list resumes from resumePosition; its
                // length is not added to accumulatedLength. Later nodes are reset first when an
                // allowed list was given.
                if (hasAllowed && !allowedConsumed) {
                    hintItems = layoutChildNode(node, ctx, child, scale, allowed, resumePosition, hint);
                    allowedConsumed = true;
                } else {
                    if (hasAllowed) {
                        node.resetLayout();
                    }
                    hintItems = layoutChildNode(node, ctx, child, scale, null, null, null);
                    accumulatedLength = accumulatedLength.plus(child.getLength());
                }
                lineCount += BoxUtil.sumSizes(hintItems);
                // While nothing has been collected, a child that can collapse passes its collapsed
                // length to this context and then drops its own.
                if (finalItems.size() == 0 && child.canCollapse()) {
                    ctx.setLength(child.getCollapsedLength());
                    child.clearCollapse();
                }
                // A child whose only item is a break ends the pass at once: everything collected
                // so far is returned after endItem.
                if (hintItems.size() == 1 && BoxUtil.hasBreakOnly(hintItems)) {
                    finalItems.addRange(hintItems);
                    moveItems(finalItems, incomplete);
                    builder.endItem(bottomOffset, this, incomplete);
                    return incomplete;
                }
                if (prevNode != null) {
                    mergeItems(finalItems, ctx, child);
                }
                // A single flag-less LineItem after a list that ends in a break is inserted before
                // that break, so the break stays last.
                if (hintItems.size() == 1 && finalItems.size() > 0 && BoxUtil.endsWithBreak(finalItems)
                        && Operators.isInstanceOf(hintItems.get_Item(0), LineItem.class)
                        && ((LineItem) hintItems.get_Item(0)).getFlags() == 0) {
                    finalItems.insertItem(finalItems.size() - 1, hintItems.get_Item(0));
                } else {
                    finalItems.addRange(hintItems);
                }
                // An empty result from a child moves on to the next node without making it the
                // previous node.
                if (hintItems.size() == 0) {
                    child.closeContext();
                    node = nextChild();
                    continue;
                }
                ctx.setOffset(child.getCarry());
                child.closeContext();
                prevNode = node;
                node = nextChild();
            }
            // The start and end offsets and lines come from the first and last child nodes, and
            // both lines are 0 when the box has no child nodes.
            if (childNodes.size() != 0) {
                startOffset = childNodes.get_Item(0).getStartOffset();
                endOffset = childNodes.get_Item(childNodes.size() - 1).getEndOffset();
                setStartLine(childNodes.get_Item(0).getStartLine());
                setEndLine(childNodes.get_Item(childNodes.size() - 1).getEndLine());
            } else {
                setStartLine(0);
                setEndLine(0);
            }
            // A non-zero extraSpacing places a zero-size LineItem that refers to this box ahead of
            // every item.
            if (extraSpacing != 0) {
                incomplete.insertItem(0, new LineItem(0, createReference(new LayoutPositionBase(this, null)), true));
            }
            // The height never drops below the summed child sizes. For example, lineCount 120 and
            // contentHeight 100 give 120.
            contentHeight = MathHelper.max(lineCount, contentHeight);
            // When both edges are 9, a larger clearance is added as a trailing MarkerItem and the
            // height is left alone. With an after edge of 57, the height itself grows to the
            // clearance.
            if (getAfterEdge() == 9 && getBeforeEdge() == 9 && getLayoutBuilder().getClearance(this) > contentHeight) {
                finalItems.addItem(new MarkerItem(getLayoutBuilder().getClearance(this)));
            }
            if (getAfterEdge() == 57) {
                int clearance = getLayoutBuilder().getClearance(this);
                if (clearance > contentHeight) {
                    contentHeight = clearance;
                }
            }
            contentHeight = MathHelper.max(getLayoutBuilder().getMinHeight(), contentHeight);
            // Clearance raises the height unless the placeholder level is 95 and the height is
            // still 0.
            if (getLayoutEnvironment().getPlaceholderLevel() != 95 || contentHeight != 0) {
                contentHeight = MathHelper.max(builder.getClearance(this), contentHeight);
            }
            moveItems(finalItems, incomplete);
            // With no top border values, leading BreakMarkers with positive width are re-pointed
            // at this box. The walk stops at a marker of width 0 or less, or at any item that is
            // not a flag-less breaking LineItem, and a Fragment right after such a line is stepped
            // over.
            if (!getLayoutEnvironment().isFloatRoot() && !Operators.isInstanceOf(element, PageBreak.class) && !hasBreakMarker()) {
                if (getLayoutEnvironment().getBorders().getTopBorder(false) == 0 && getLayoutEnvironment().getBorders().getTopBorder(false, this) == 0) {
                    for (int i = 0; i < incomplete.size(); i++) {
                        BreakMarker breakMarker = Operators.asType(incomplete.get_Item(i), BreakMarker.class);
                        if (breakMarker == null) {
                            LineItem line = Operators.asType(((LayoutFragment) incomplete.get_Item(i)).getItem(), LineItem.class);
                            if (line == null || !line.isBreaking() || line.getFlags() != 0) {
                                break;
                            }
                            if (i + 1 < incomplete.size() && Operators.isInstanceOf(incomplete.get_Item(i + 1), Fragment.class)) {
                                i++;
                            }
                        } else {
                            if (breakMarker.getWidth().getAmount() <= 0) {
                                break;
                            }
                            breakMarker.setWidth(createReference(new LayoutPositionBase(this, null)));
                        }
                    }
                }
                // Mirrors the leading walk from the end of the list when both bottom border values
                // are 0.
                if (getLayoutEnvironment().getBorders().getBottomBorder(false) == 0 && getLayoutEnvironment().getBorders().getBottomBorder(false, this) == 0) {
                    for (int i = incomplete.size() - 1; i >= 0; i--) {
                        BreakMarker breakMarker = Operators.asType(incomplete.get_Item(i), BreakMarker.class);
                        if (breakMarker == null) {
                            LineItem line = Operators.asType(((LayoutFragment) incomplete.get_Item(i)).getItem(), LineItem.class);
                            if (line == null || !line.isBreaking() || line.getFlags() != 0) {
                                break;
                            }
                            if (i - 1 >= 0 && Operators.isInstanceOf(incomplete.get_Item(i - 1), Fragment.class)) {
                                i--;
                            }
                        } else {
                            if (breakMarker.getWidth().getAmount() <= 0) {
                                break;
                            }
                            breakMarker.setWidth(createReference(new LayoutPositionBase(this, null)));
                        }
                    }
                }
            }
            // When the box spacing is kind 9, the accumulated length grows to the builder's
            // maximum extent and becomes the preferred width. This happens for a before edge of
            // 57, and for a FlowRoot element or a FlowMarker ancestor in a float context.
            if (getBeforeEdge() == 57 && getBoxSpacing().getKind() == 9) {
                int trailingWidth = getLayoutBuilder().getMaxExtent(this);
                if (trailingWidth > accumulatedLength.value) {
                    accumulatedLength = LayoutLength.of(trailingWidth);
                    setPreferredWidth(trailingWidth);
                }
            }
            if ((Operators.isInstanceOf(element, FlowRoot.class) || hasAncestorOfKind(this) && ctx.isFloat())
                    && getBoxSpacing().getKind() == 9) {
                int trailingWidth = getLayoutBuilder().getMaxExtent(this);
                if (trailingWidth > accumulatedLength.value) {
                    accumulatedLength = LayoutLength.of(trailingWidth);
                    setPreferredWidth(trailingWidth);
                }
                setCurrentOffset(accumulatedLength.value);
            }
            // The context length reported to the parent is the children's length plus this box's
            // total spacing.
            ctx.setLength(accumulatedLength.plus(getTotalSpacing()));
            updateLayoutRect();
            // Registered children must be BlockBoxes. Those with a Percent height get the
            // percentage of this height: factor 0.5 with height 200 gives 100. Their rectangle is
            // rebuilt and their negotiated flag cleared.
            Iterator iterator = children.iterator();
            try {
                while (iterator.hasNext()) {
                    BlockBox innerChild = (BlockBox) ((LayoutPositionRef) iterator.next()).getNode();
                    Percent percent = Operators.asType(innerChild.getStyle().getStyleRoot().resolveFor(null).getSpec(), Percent.class);
                    if (percent != null) {
                        innerChild.contentHeight = Operators.castToInt(percent.getFactor() * contentHeight, 14);
                        innerChild.updateLayoutRect();
                        innerChild.isSizeNegotiated = false;
                    }
                }
            } finally {
                if (Operators.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // A non-kind-9 box spec makes the reported length the available offset, unless the
            // context is closed and the spec is a Percent.
            if (getBoxSpacing().getKind() != 9 && (!ctx.isClosed() || !Operators.isInstanceOf(getBoxSpacing(), Percent.class))) {
                ctx.setLength(LayoutLength.of(getAvailableOffset()));
            }
        } else {
            // Pending break markers from the container go ahead of the single block LineItem, and
            // the reported length is the container's last extent.
            LineItem line = createLayoutBlock(ctx);
            if (pendingItems != null) {
                ListUtil.copyInto(incomplete, pendingItems);
            }
            incomplete.addItem(line);
            ctx.setLength(extent);
        }
        applyLeading(incomplete, ctx, scale);
        applyTrailing(incomplete, ctx);
        // A fixed, non-percent spec overrides the reported length with width plus both margins,
        // and display type 221 adds its horizontal borders. For example, 100 plus 10 plus 10 gives
        // 120.
        if (getBoxSpacing().getKind() != 9 && !Operators.isInstanceOf(getBoxSpacing(), Percent.class)) {
            int blockLength = getBoxSpacing().resolve(this) + (getSpacing().marginLeft.resolve(this) + getSpacing().marginRight.resolve(this));
            if (displayType == 221) {
                blockLength += getLayoutEnvironment().getBorders().getHorizontalBorders(false, this);
            }
            ctx.setLength(LayoutLength.of(blockLength));
        }
        ctx.setClearance(getBottomClearance());
        setDone(true);
        // In a float root with more than two items, the second of two leading BreakMarkers is
        // dropped unless its width is 13440, and the same rule applies to the last two items.
        if (getLayoutEnvironment().isFloatRoot()) {
            if (incomplete.size() > 2 && Operators.isInstanceOf(incomplete.get_Item(0), BreakMarker.class)
                    && Operators.isInstanceOf(incomplete.get_Item(1), BreakMarker.class)
                    && ((BreakMarker) incomplete.get_Item(1)).getWidth().getAmount() != 13440) {
                incomplete.removeAt(1);
            }
            if (incomplete.size() > 2 && Operators.isInstanceOf(incomplete.get_Item(incomplete.size() - 1), BreakMarker.class)
                    && Operators.isInstanceOf(incomplete.get_Item(incomplete.size() - 2), BreakMarker.class)
                    && ((BreakMarker) incomplete.get_Item(incomplete.size() - 2)).getWidth().getAmount() != 13440) {
                incomplete.removeAt(incomplete.size() - 2);
            }
        }
        // On paths other than the child-by-child loop, a kind-9 box in a float context reports at
        // least the builder's maximum extent.
        if (ctx.isFloat() && getBoxSpacing().getKind() == 9 && (!isSizeNegotiated || !isFixedLayout)) {
            ctx.setLength(ctx.getLength().max(builder.getMaxExtent(this)));
        }
        updateParentSize();
        builder.endItem(bottomOffset, this, incomplete);
        return incomplete;
    }

    private boolean hasAncestorOfKind(LayoutNode node) {
        // Walks up from the given node, including the node itself, and returns true at the first
        // FlowMarker; it returns false at the root.
        if (Operators.isInstanceOf(node, FlowMarker.class)) {
            return true;
        }
        if (node.getParent() == null) {
            return false;
        }
        return hasAncestorOfKind(node.getParent());
    }

    private void prepareBlockSize(LayoutContext ctx) {
        // Picks the base size. The context extent is used when neither widthConstraint nor
        // style-root selection 3072 has a value, and only this case sets both negotiated flags.
        // contentHeight is the base minus getMarginLeft, for example extent 500 and margin 4 give
        // 496.
        isSizeNegotiated = false;
        int extentAmount = ctx.getExtentLength().getAmount();
        LayoutEnvironment env = getLayoutEnvironment();
        int fixedWidth;
        if (widthConstraint.getKind() == 9 || !widthConstraint.isNumeric() && getSpan() <= 0) {
            LengthRange styleRoot = getLayoutEnvironment().getStyleRoot();
            if (styleRoot.select(3072).getSpec().getKind() == 9) {
                fixedWidth = extentAmount;
                isSizeNegotiated = true;
                isFixedLayout = true;
            } else {
                fixedWidth = styleRoot.select(3072).getSpec().resolve(this) + getMarginLeft();
            }
        } else {
            fixedWidth = widthConstraint.resolve(this) + getMarginLeft();
        }
        contentHeight = fixedWidth - getMarginLeft();
        setWidthFromContext(ctx.getAvailableWidth());
        int segmentOffset = 0;
        LineLayout builder = null;
        // Unless both edges are 159, the container's builder is asked for a segment. segmentOffset
        // is the line width minus the segment length, and single-element arrays carry the out
        // values back.
        if (getBeforeEdge() != 159 || getAfterEdge() != 159) {
            builder = findContainer(this).getLayoutBuilder();
            int[] marginRef = {collapsedMargin};
            LineSegment[] segmentRef = {null};
            builder.findSegment(1, 10, 0, null, 0, marginRef, segmentRef);
            collapsedMargin = marginRef[0];
            LineSegment segment = segmentRef[0];
            if (segment != null) {
                segmentOffset = builder.getLineWidth() - segment.getLength();
            }
            if (collapsedMargin != 0) {
                collapsedMargin -= ctx.getOffset();
            }
        }
        // A kind-9 box spec takes the line width less the collapsed margin and segment offset,
        // except inside an InlineBoxLayout or without a builder. Otherwise the resolved spec is
        // used, with borders removed for display type 220 and the result clamped at 0.
        if (getBoxSpacing().getKind() == 9) {
            LayoutSpec spec1 = getLayoutEnvironment().getStyleResolver().select(2560).getSpec();
            LayoutSpec spec2 = getLayoutEnvironment().getStyleResolver().select(3072).getSpec();
            if (builder != null && !Operators.isInstanceOf(getParent(), InlineBoxLayout.class)) {
                setWidthFromContext(getLineWidth() - (collapsedMargin + segmentOffset));
            }
            setSpecs(spec1, spec2);
        } else {
            int widthParent = getBoxSpacing().resolve(this);
            if (displayType == 220) {
                widthParent -= getLayoutEnvironment().getBorders().getHorizontalBorders(false, this);
                if (widthParent < 0) {
                    widthParent = 0;
                }
            }
            setFixedWidth(widthParent);
        }
        originX = 0.0;
        originY = 0.0;
        originX += (double) env.getSpacing().paddingLeft.resolve(this);
        originY += (double) env.getBorders().getTopBorder(false);
        originY += (double) env.getBorders().getTopBorder(false, this);
        updateLayoutRect();
        // A box wider than the line minus spacing is only reported through TraceWriter; the layout
        // itself is not changed.
        int consumed = getLineWidth() - getTotalSpacing();
        if (getAvailableOffset() > consumed) {
            TraceWriter.forContext(env.getRenderingContext().getOptions()).reportWidthOverflow(this, env.getSymbolCode(),
                    getAvailableOffset(), ctx.getAvailableWidth(), env.getStyleHost());
        }
    }

    private LineItem createLayoutBlock(LayoutContext ctx) {
        LayoutLength maxLength = LayoutLength.of(position.x);
        BlockContainerLayout container;
        // An HTML container first tries negotiated sizing. If the used height falls short of
        // contentHeight (for example 300 against 800), the layout is reset and redone with fixed
        // sizing.
        if (isHtmlContainer && !isSizeNegotiated) {
            isSizeNegotiated = true;
            container = new BlockContainerLayout(this, maxLength);
            container.setup(position.y, isSizeNegotiated, ctx);
            if (container.layoutContext.usedHeight < contentHeight) {
                isSizeNegotiated = false;
                resetLayout();
                container = new BlockContainerLayout(this, maxLength);
                container.setup(position.y, isSizeNegotiated, ctx);
            }
        } else {
            container = new BlockContainerLayout(this, maxLength);
            container.setup(position.y, isSizeNegotiated, ctx);
        }
        // Overflow is judged on the container's first result, before any height clamping below.
        boolean overflow = container.needsSplitLayout();
        if (isSizeNegotiated) {
            contentHeight = container.layoutContext.usedHeight;
            updateLayoutRect();
        }
        LayoutSpec maxSpec = getLayoutEnvironment().getStyleRoot().select(2560).getSpec();
        LayoutSpec limitSpec = getLayoutEnvironment().getStyleRoot().select(3584).getSpec();
        LayoutSpec minSpec = getLayoutEnvironment().getStyleRoot().select(3072).getSpec();
        // With a fixed size, an overflowing container's used height is capped by spec 3584 and
        // then by 2560, and spec 3072 is applied last as a floor. For example, used 500, caps 400
        // and 300, floor 350 give 350.
        if (!isSizeNegotiated) {
            if (overflow) {
                contentHeight = container.layoutContext.usedHeight;
                if (limitSpec.getKind() != 9 && limitSpec.resolve(this) < contentHeight) {
                    contentHeight = limitSpec.resolve(this);
                }
                if (maxSpec.getKind() != 9 && maxSpec.resolve(this) < contentHeight) {
                    contentHeight = maxSpec.resolve(this);
                }
            }
            if (minSpec.getKind() != 9 && minSpec.resolve(this) > contentHeight) {
                contentHeight = minSpec.resolve(this);
            }
        }
        BlockContainerPosition pos = new BlockContainerPosition(this, container);
        // The LineItem carries the height before extraSpacing is added, while the stored
        // contentHeight includes it.
        LineItem line = new LineItem(contentHeight, createReference(pos), false);
        contentHeight += extraSpacing;
        if (overflow) {
            TraceWriter.forContext(getLayoutEnvironment().getRenderingContext().getOptions()).reportContentOverflow(this,
                    getLayoutEnvironment().getSymbolCode(), container.getRemainingHeight(), hasBreakMarker(), true,
                    getLayoutEnvironment().getStyleHost());
        }
        return line;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    private GenericList<LayoutFragment> layoutInline(LayoutContext ctx) {
        isSizeNegotiated = false;
        // Offsets come from computeLayoutSize. Specs resolve against the enclosing box's position
        // when it has one and against this box otherwise.
        Point2 origin = computeLayoutSize().copy();
        LayoutBox advWidth = findBox(false);
        SpecContext advWidthSpec;
        SpecContext advHeightSpec;
        if (advWidth != null && advWidth.getPositionInfo() != null) {
            advWidthSpec = new LayoutSpecValue(null, 5, advWidth.getPositionInfo().x);
            advHeightSpec = new LayoutSpecValue(null, 6, advWidth.getPositionInfo().y);
        } else {
            advWidthSpec = this;
            advHeightSpec = this;
        }
        int adjustedHeight;
        // The height comes from widthConstraint when it is usable. Otherwise it is the available
        // height minus origin.y minus the bottom offset, clamped at 0; for example, 600 minus 50
        // minus 30 gives 520. A kind-9 top or bottom switches to negotiated sizing.
        if (widthConstraint.getKind() != 9 && (widthConstraint.isNumeric() || widthConstraint.resolve(advHeightSpec) > 0)) {
            adjustedHeight = widthConstraint.resolve(advHeightSpec) + getMarginLeft();
        } else {
            if (displayStyle.bottom.getKind() != 9) {
                int available;
                if (isTableRow()) {
                    available = Operators.castToInt(getContainingBlock().getBounds().getHeight(), 13);
                } else {
                    available = ctx.getExtentLength().getAmount();
                }
                adjustedHeight = available - origin.getY() - displayStyle.bottom.resolve(advHeightSpec);
                if (adjustedHeight < 0) {
                    adjustedHeight = 0;
                }
            } else {
                adjustedHeight = ctx.getExtentLength().getAmount();
            }
            if (displayStyle.bottom.getKind() == 9 || displayStyle.top.getKind() == 9) {
                isSizeNegotiated = true;
            }
        }
        int adjustedWidth;
        // A kind-9 spec takes the available width less any set left and right offsets, never below
        // 0; a fixed spec adds total spacing to the resolved width.
        if (getBoxSpacing().getKind() == 9) {
            int available;
            if (isTableRow()) {
                available = Operators.castToInt(getContainingBlock().getBounds().getWidth(), 13);
            } else {
                available = ctx.getAvailableWidth();
            }
            adjustedWidth = available;
            if (displayStyle.left.getKind() != 9) {
                adjustedWidth -= displayStyle.left.resolve(advWidthSpec);
            }
            if (displayStyle.right.getKind() != 9) {
                adjustedWidth -= displayStyle.right.resolve(advWidthSpec);
                if (adjustedWidth < 0) {
                    adjustedWidth = 0;
                }
            } else if (adjustedWidth < 0) {
                adjustedWidth = 0;
            }
        } else {
            adjustedWidth = getBoxSpacing().resolve(advWidthSpec) + getTotalSpacing();
        }
        contentHeight = adjustedHeight - getMarginLeft();
        setCurrentOffset(adjustedWidth - getTotalSpacing());
        originX = 0.0;
        originY = 0.0;
        updateLayoutRect();
        LayoutLength maxLength = LayoutLength.of(position.x);
        BlockContainerLayout container = new BlockContainerLayout(this, maxLength);
        // A negotiated container starts at 0 and a fixed one at position.y.
        container.setup(isSizeNegotiated ? 0 : position.y, isSizeNegotiated, ctx);
        boolean overflow = container.needsSplitLayout();
        // In negotiated mode the used height becomes the box height. With no right offset, a
        // kind-9 width shrinks to contentWidth minus all four side borders, and contentWidth then
        // grows to the builder's maximum extent.
        if (isSizeNegotiated) {
            int newHeight = container.layoutContext.usedHeight;
            if (getBoxSpacing().getKind() == 9) {
                if (displayStyle.right.getKind() == 9) {
                    setCurrentOffset(contentWidth - getLayoutEnvironment().getBorders().getLeftBorder(false)
                            - getLayoutEnvironment().getBorders().getRightBorder(false)
                            - getLayoutEnvironment().getBorders().getLeftBorder(false, advWidthSpec)
                            - getLayoutEnvironment().getBorders().getRightBorder(false, advWidthSpec));
                }
                contentWidth = MathHelper.max(contentWidth, getLayoutBuilder().getMaxExtent(this));
            }
            if (!getInnerStyle().lookup(this).isEmpty() && getInnerStyle().lookup(this).getSpec().resolve(this) > getAvailableOffset()) {
                setCurrentOffset(getInnerStyle().lookup(this).getSpec().resolve(this));
            }
            // A FlowRoot inside a BlockBox includes the parent's vertical margins and borders. The
            // first child uses the builder's minimum height and later ones use the parent's
            // clearance, and either is compared with the used height plus accumulatedSpacing.
            BlockBox parentBox = Operators.asType(parent, BlockBox.class);
            if (Operators.isInstanceOf(this, FlowRoot.class) && parentBox != null) {
                int parentSize = parentBox.getSpacing().marginTop.resolve(parentBox) + parentBox.getSpacing().marginBottom.resolve(parentBox)
                        + parentBox.getBorderBox().getTopBorder(false, parentBox) + parentBox.getBorderBox().getBottomBorder(false, parentBox);
                contentHeight = findContainer((LayoutNode) parent.getChildNodes().get_Item(0)) == this
                        ? MathHelper.max(getLayoutBuilder().getMinHeight() + parentSize, newHeight + accumulatedSpacing)
                        : MathHelper.max(parentBox.getLayoutBuilder().getClearance(parent) + parentSize, newHeight + accumulatedSpacing);
            } else {
                contentHeight = newHeight;
            }
            updateLayoutRect();
        }
        onLayoutChildrenStart();
        GenericList boxes = new GenericList<>();
        // Only an unfinished container yields output: a zero-size LineItem that refers to its
        // position. For display type 1 that position is also registered with the enclosing box,
        // whose layoutChildren lays it out later.
        if (!container.isDone()) {
            BlockContainerPosition containerPos = new BlockContainerPosition(this, container);
            if (advWidth != null && displayStyle.displayType == 1) {
                advWidth.getChildList().addItem(containerPos);
            }
            boxes.addItem(new LineItem(0, createReference(containerPos), false));
            if (!isSizeNegotiated && overflow) {
                TraceWriter.forContext(getLayoutEnvironment().getRenderingContext().getOptions()).reportContentOverflow(this,
                        getLayoutEnvironment().getSymbolCode(), container.getRemainingHeight(), hasBreakMarker(), true,
                        getLayoutEnvironment().getStyleHost());
            }
        }
        setDone(true);
        return boxes;
    }

    protected void onLayoutChildrenStart() {}

    protected void onAfterLayoutChildren() {}

    @Override
    protected void updateParentSize() {
        // A fixed spec sets the parent's outer width to width plus margins, plus borders for 221.
        // Otherwise the parent's preferred width only grows: parent 80 and child 60+10+10 stay at
        // 80.
        BoxLayout parentBox = Operators.asType(getParent(), BoxLayout.class);
        if (parentBox != null) {
            if (getBoxSpacing().getKind() != 9) {
                int childSize = getBoxSpacing().resolve(this) + (getSpacing().marginLeft.resolve(this) + getSpacing().marginRight.resolve(this));
                if (displayType == 221) {
                    childSize += getBorderBox().getHorizontalBorders(false, this);
                }
                parentBox.setOuterWidth(childSize);
            } else {
                parentBox.setPreferredWidth(MathHelper.max(parentBox.getPreferredWidth(), getPreferredWidth() + leftSpacing + rightSpacing));
            }
        }
    }

    private void markSameFrameSiblings() {
        // Marks this box, and each BlockBox in the enclosing box's list that shares the same
        // NodeStyle instance, as laid out. Without an enclosing box nothing is marked, and without
        // a style only this box is marked.
        LayoutBox thisBox = findBox(false);
        if (thisBox == null) {
            return;
        }
        isLaidOut = true;
        NodeStyle thisStyle = getStyle();
        if (thisStyle == null) {
            return;
        }
        Iterator iterator = thisBox.getChildList().iterator();
        try {
            while (iterator.hasNext()) {
                BlockBox other = Operators.asType(((LayoutPositionRef) iterator.next()).getNode(), BlockBox.class);
                if (other == null) {
                    continue;
                }
                NodeStyle otherStyle = other.getStyle();
                if (otherStyle != null && otherStyle == thisStyle) {
                    other.isLaidOut = true;
                }
            }
        } finally {
            if (Operators.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void updateLayoutRect() {
        // Rebuilds the rectangle from the origin, the available offset and contentHeight, and
        // replaces position with a new LayoutPosition(0, 0) on every call.
        RectangleF dimensions = new RectangleF((float) originX, (float) originY, getAvailableOffset(), contentHeight);
        position = new LayoutPosition(0, 0);
        layoutBounds = LayoutRect.of(getLayoutEnvironment().getLayoutMode(), dimensions.toRectangle(), position);
    }

    public int getContentWidth() {
        return contentWidth;
    }

    protected Point2 computeLayoutSize() {
        // The reference box is the parent box for display type 51 and the nearest box otherwise.
        // When that box is a BlockBox in a float root, its grandparent becomes the reference and
        // its top margin is subtracted from top.
        LayoutBox childBox = getDisplayStyle().displayType == 51 ? getParentBox() : findBox(true);
        BlockBox childBlockBox = Operators.asType(childBox, BlockBox.class);
        LayoutBox referenceBox;
        if (childBlockBox != null && childBlockBox.getLayoutEnvironment().isFloatRoot()) {
            referenceBox = Operators.asType(childBlockBox.getParent().getParent(), LayoutBox.class);
        } else {
            referenceBox = childBox;
            childBox = null;
        }
        SpecContext leftSpec;
        SpecContext rightSpec;
        if (referenceBox != null && referenceBox.getPositionInfo() != null) {
            leftSpec = new LayoutSpecValue(null, 5, referenceBox.getPositionInfo().x);
            rightSpec = new LayoutSpecValue(null, 6, referenceBox.getPositionInfo().y);
        } else {
            leftSpec = this;
            rightSpec = this;
        }
        int left = 0;
        int top = 0;
        if (childBox != null && getDisplayStyle().displayType != 51) {
            top -= childBox.getTopMarginSizeValue();
        }
        // A set left offset adds the left margin and removes the reference's left border. A set
        // right offset places the box from the reference's x: x 500, width 100, right 20, margin 5
        // and border 2 give 377.
        if (displayStyle.left.getKind() != 9) {
            left = left + displayStyle.left.resolve(leftSpec) + getLayoutEnvironment().getSpacing().marginLeft.resolve(this);
            if (referenceBox != null) {
                left -= referenceBox.getBorderBox().getLeftBorder(false, leftSpec);
            }
        } else if (displayStyle.right.getKind() != 9) {
            int curWidth;
            if (getBoxSpacing().getKind() != 9) {
                curWidth = getBoxSpacing().resolve(leftSpec);
                if (displayType == 221) {
                    curWidth = curWidth + (getLayoutEnvironment().getBorders().getLeftBorder(false) + getLayoutEnvironment().getBorders().getRightBorder(false))
                            + (getLayoutEnvironment().getBorders().getLeftBorder(false, leftSpec) + getLayoutEnvironment().getBorders().getRightBorder(false, leftSpec));
                }
            } else {
                curWidth = contentWidth - getLayoutEnvironment().getSpacing().marginRight.resolve(this) - getLayoutEnvironment().getSpacing().marginLeft.resolve(this);
            }
            int shifted = left - displayStyle.right.resolve(leftSpec);
            if (referenceBox != null) {
                shifted += referenceBox.getPositionInfo().x - curWidth;
            }
            left = shifted - getLayoutEnvironment().getSpacing().marginRight.resolve(this);
            if (referenceBox != null) {
                left += referenceBox.getBorderBox().getRightBorder(false, leftSpec);
            }
        }
        // Mirrors the horizontal rule; widthConstraint is used as the current height, falling back
        // to the larger of contentHeight and the builder's minimum height, plus borders.
        if (displayStyle.top.getKind() != 9) {
            top = top + displayStyle.top.resolve(rightSpec) + getLayoutEnvironment().getSpacing().marginTop.resolve(this);
            if (referenceBox != null) {
                top -= referenceBox.getBorderBox().getTopBorder(false, rightSpec);
            }
        } else if (displayStyle.bottom.getKind() != 9) {
            int curHeight;
            if (widthConstraint.getKind() != 9) {
                curHeight = widthConstraint.resolve(rightSpec);
                if (displayType == 221) {
                    curHeight = curHeight + (getLayoutEnvironment().getBorders().getTopBorder(false) + getLayoutEnvironment().getBorders().getBottomBorder(false))
                            + (getLayoutEnvironment().getBorders().getTopBorder(false, rightSpec) + getLayoutEnvironment().getBorders().getBottomBorder(false, rightSpec));
                }
            } else {
                curHeight = MathHelper.max(contentHeight, getLayoutBuilder().getMinHeight())
                        + (getLayoutEnvironment().getBorders().getTopBorder(false) + getLayoutEnvironment().getBorders().getBottomBorder(false))
                        + (getLayoutEnvironment().getBorders().getTopBorder(false, rightSpec) + getLayoutEnvironment().getBorders().getBottomBorder(false, rightSpec));
            }
            int shifted = top - displayStyle.bottom.resolve(rightSpec);
            if (referenceBox != null) {
                shifted += referenceBox.getPositionInfo().y - curHeight;
            }
            top = shifted - getLayoutEnvironment().getSpacing().marginBottom.resolve(this);
            if (referenceBox != null) {
                top += referenceBox.getBorderBox().getBottomBorder(false, rightSpec);
            }
        }
        return new Point2(left, top);
    }

    private void applyFloatFlag(LayoutContext child) {
        // Display types 1 and 51 with a kind-9 spec add flag 512 to the child context. A FlowRoot
        // must have an ElementStyle, and the flag is added only when that style is positioned.
        if ((displayStyle.displayType == 1 || displayStyle.displayType == 51) && getBoxSpacing().getKind() == 9) {
            if (Operators.isInstanceOf(this, FlowRoot.class)) {
                if (((ElementStyle) getStyle()).isPositioned()) {
                    child.addFlags(512);
                }
            } else {
                child.addFlags(512);
            }
        }
    }

    @Override
    public <T> void layoutChildren(NodeEnumerator<T> enumerator, LayoutContext ctx) {
        if (ctx.getAlignment() == LayoutAlignment.RIGHT) {
            int offset = getLineWidth() - getAvailableOffset() - getLayoutEnvironment().getBorders().getHorizontalBorders(false, this)
                    - getLayoutEnvironment().getSpacing().marginLeft.resolve(this) - getLayoutEnvironment().getSpacing().marginRight.resolve(this);
            layoutBounds = layoutBounds.offset(offset, 0.0);
            leftSpacing += offset;
        }
        if (element.getStyle().getAlignmentCode() == 251) {
            int offset = (getLineWidth() - getAvailableOffset() - getLayoutEnvironment().getBorders().getHorizontalBorders(false, this)
                    - getLayoutEnvironment().getSpacing().marginLeft.resolve(this) - getLayoutEnvironment().getSpacing().marginRight.resolve(this)) / 2;
            layoutBounds = layoutBounds.offset(offset, 0.0);
            leftSpacing += offset;
        }
        // The render box must exist before the checks below read renderNode.
        createRenderBox((LayoutItem) null);
        // Boxes already marked as laid out with display type 1 consume their positions without
        // laying anything out.
        if (isLaidOut && displayStyle.displayType == 1) {
            while (enumerator.hasMore()) {
                enumerator.next();
            }
            return;
        }
        // In a float context a kind-9 box renders at the available width less the render node's
        // margins and paddings.
        if (ctx.isFloat() && getBoxSpacing().getKind() == 9) {
            renderNode.setWidth(ctx.getAvailableWidth() - renderNode.getMarginLeft() - renderNode.getMarginRight()
                    - renderNode.getPaddingLeft() - renderNode.getPaddingRight());
        }
        if (ctx.getLeadingOffset() > 0) {
            applyLeadingOffset(0.0, LayoutLength.of(ctx.getLeadingOffset()));
        }
        LayoutNode prevNode = null;
        LayoutContext fragmentCtx = new LayoutContext(0, ctx);
        fragmentCtx.setMarginMode(ctx.getMarginMode());
        if (getBoxSpacing().getKind() != 9) {
            fragmentCtx.setFlag(512, false);
        } else {
            applyFloatFlag(fragmentCtx);
        }
        if (element != null && (Operators.isInstanceOf(element.getParent(), ReplacedBox.class)
                || Operators.isInstanceOf(element.getParent().getParent(), FlowRoot.class))) {
            ctx.setWidth(getPreferredWidth());
        } else {
            ctx.setWidth(getAvailableOffset());
        }
        if (ctx.getIndent() > 0) {
            fragmentCtx.setIndent(ctx.getIndent());
        }
        fragmentCtx.setLayoutMode(getLayoutEnvironment().getLayoutMode());
        BlockContainerPosition containerPosition = null;
        GenericList fillItems = new GenericList<>();
        LayoutPositionRef firstPosition = null;
        lastPosition = null;
        LayoutPositionRef lastSeen = null;
        // Collects the positions to lay out. Base positions are resolved, a BlockContainerPosition
        // is kept aside and a second one throws, and items pointing back at this box are dropped
        // unless they are RangeMarkers.
        while (enumerator.hasMore()) {
            LayoutPositionRef current = enumerator.next();
            LayoutPositionRef nodeItem = current;
            lastSeen = current;
            if (nodeItem.getStartIndex() >= 0) {
                if (firstPosition == null) {
                    firstPosition = nodeItem;
                }
                lastPosition = nodeItem;
            }
            LayoutPositionRef item = nodeItem;
            if (Operators.isInstanceOf(nodeItem, LayoutPositionBase.class)) {
                item = nodeItem.resolveNode();
            }
            if (Operators.isInstanceOf(nodeItem, BlockContainerPosition.class)) {
                if (containerPosition != null) {
                    throw new InvalidOperationException2("Only one BlockContainerPosition allowed");
                }
                containerPosition = (BlockContainerPosition) nodeItem;
                continue;
            }
            if (item == null || item.getNode() == this && !Operators.isInstanceOf(item, BoxLayout.RangeMarker.class)) {
                continue;
            }
            fillItems.addItem(item);
            prevNode = item.getNode();
        }
        flushItems();
        // The top edge is kept when the first position leads. The bottom edge is kept when the
        // last trails, when the last seen is a Span with an unresolved or -1 start, or when it
        // belongs to this box.
        applyCollapseFlags(isLeadingPosition(firstPosition),
                isTrailingPosition(lastPosition) || Operators.isInstanceOf(lastSeen, SpanUtil.Span.class)
                && (lastSeen.resolveNode() == null || lastSeen.resolveNode().getStartIndex() == -1) || lastSeen != null && lastSeen.getNode() == this);
        applyEdgeFlags(true, isLeadingPosition(firstPosition), isTrailingPosition(lastPosition));
        // Without a container position, the collected items are laid out first and then the
        // registered children. The children list is copied and cleared beforehand, so new
        // registrations go to the emptied list.
        if (containerPosition == null) {
            NodeEnumerator subEnumerator = new NodeEnumerator<>(new ListEnumerator<>(fillItems));
            LayoutNode sibling;
            while ((sibling = subEnumerator.nextNode()) != null) {
                layoutChildItem(ctx, fragmentCtx, sibling, prevNode, subEnumerator);
            }
            if (children.size() > 0) {
                GenericList childItems = new GenericList<>();
                Iterator iterator = children.iterator();
                try {
                    while (iterator.hasNext()) {
                        childItems.addItem((LayoutPositionRef) iterator.next());
                    }
                } finally {
                    if (Operators.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                children.clear();
                NodeEnumerator childEnum = new NodeEnumerator<>(new ListEnumerator<>(childItems));
                LayoutNode singleNode;
                while ((singleNode = childEnum.nextNode()) != null) {
                    singleNode.setOwner(this);
                    layoutChildItem(ctx, fragmentCtx, singleNode, prevNode, childEnum);
                }
            }
        } else {
            // A container position resumes its BlockContainerLayout with the fragment context
            // instead of laying out items here.
            containerPosition.getLayout().finishLayout(fragmentCtx);
        }
        applyEdgeFlags(false, isLeadingPosition(firstPosition), isTrailingPosition(lastPosition));
        // When setEdgeMargin supplied no margins, the fixed spacing values are used, but only when
        // negative, for block-level boxes or inside a float root.
        if (topMargin == null && bottomMargin == null) {
            int topMarginLength = getLayoutEnvironment().getSpacing().marginTop.getFixedValue();
            int bottomMarginLength = getLayoutEnvironment().getSpacing().marginBottom.getFixedValue();
            if (topMarginLength < 0 || isBlockLevel() || getLayoutEnvironment().isFloatRoot()) {
                topMargin = LayoutLength.of(topMarginLength);
            }
            if (bottomMarginLength < 0 || isBlockLevel() || getLayoutEnvironment().isFloatRoot()) {
                bottomMargin = LayoutLength.of(bottomMarginLength);
            }
        }
        PropertyWriter.writeMargins(renderNode, ctx.getMarginMode(), topMargin, bottomMargin);
        // Negotiated boxes get at least the builder's minimum height, and clearance then applies
        // unless the placeholder level is 95 and the spacing is still 0.
        if (isSizeNegotiated) {
            layoutNode.setSpacing(MathHelper.max(layoutNode.getWidth(), getLayoutBuilder().getMinHeight()));
        }
        if (getLayoutEnvironment().getPlaceholderLevel() != 95 || layoutNode.getSpacing() > 0) {
            LineLayout builder = findContainer(this).getLayoutBuilder();
            layoutNode.setSpacing(MathHelper.max(builder.getClearance(this), layoutNode.getSpacing()));
        }
        // flushPending needs both nodes, so it runs before they are nulled. Nulling lets the next
        // createRenderBox build a fresh pair.
        flushPending();
        renderNode = null;
        layoutNode = null;
        resetLayoutState();
        finishLayout();
        markSameFrameSiblings();
    }

    public int getTopMarginSize() {
        // Returns startIndex as set through setStartIndex.
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public boolean isLayoutDone() {
        return layoutDone;
    }

    public void applyCollapseFlags(boolean hasTopSpacing, boolean hasBottomSpacing) {
        // Runs at most once per render box. Without top spacing, the leading keys are removed and
        // the layout node's bottom margin loses the top border values: 20 with borders 3 and 2
        // becomes 15. Without bottom spacing, the trailing keys are removed.
        if (isSetupPending) {
            if (!hasTopSpacing) {
                renderNode.removeKey(LayoutKey.LEADING_MARGIN);
                renderNode.removeKey(LayoutKey.LEADING_SPACING);
                BorderBox borders = getLayoutEnvironment().getBorders();
                if (borders != null) {
                    int top = borders.getTopBorder(false, this) + borders.getTopBorder(false);
                    if (top > 0) {
                        renderNode.getLayoutNode().setMarginBottom(renderNode.getLayoutNode().getMarginBottom() - top);
                    }
                }
            }
            if (!hasBottomSpacing) {
                renderNode.removeKey(LayoutKey.TRAILING_MARGIN);
                renderNode.removeKey(LayoutKey.TRAILING_SPACING);
            }
            isSetupPending = false;
        }
    }

    @Override
    public LayoutItem createRenderBox(LayoutItem item) {
        // Builds the render box and content node only when none exists; on later calls only the
        // node style is re-applied.
        if (layoutNode == null) {
            isSetupPending = true;
            boolean sizeFlag = this.isSizeNegotiated;
            int styleValue = getLayoutEnvironment().getLineSpacing();
            RenderBox box = new RenderBox(sizeFlag, this);
            renderNode = box;
            renderBox = box;
            renderNode.setSizeSpec(getBoxSpacing());
            renderNode.setKey(LayoutKey.BLOCK_FLAG, Boolean.valueOf(true));
            if (styleValue >= 0) {
                renderNode.setStyleValue(styleValue);
            }
            // Writing mode 82 uses the larger of the preferred width and the available offset;
            // negotiated boxes start at height 0 and grow later.
            renderNode.setWidth(symbolModules.getWritingMode() == 82 ? MathHelper.max(getPreferredWidth(), getAvailableOffset()) : getAvailableOffset());
            if (sizeFlag) {
                renderNode.setHeight(0);
            } else {
                renderNode.setHeight(contentHeight);
            }
            registerTarget((RenderTarget) renderNode);
            PropertyWriter.writeNestingLevel(renderNode, getLayoutEnvironment().getNestingLevel());
            PropertyWriter.writeElement(renderNode, getLayoutEnvironment().getElement());
            PropertyWriter.writeSymbolCode(renderNode, getLayoutEnvironment().getSymbolCode());
            PropertyWriter.writeShapeWrap(renderNode, getLayoutEnvironment().getShapeWrap());
            PropertyWriter.writeBorderStyle(renderNode, getLayoutEnvironment().getBorderStyle(), this);
            PropertyWriter.writeRunIndex(renderNode, getLayoutEnvironment().getRunIndex());
            PropertyWriter.writeFontStyle(renderNode, getLayoutEnvironment().getFontStyle());
            PropertyWriter.writeAnnotation(renderNode, getLayoutEnvironment().getAnnotation());
            PropertyWriter.writeVerticalBorders(renderNode, getLayoutEnvironment().getBorders(), hasTopSpacing, hasBottomSpacing, false, false, this);
            PropertyWriter.writeHorizontalBorders(renderNode, getLayoutEnvironment().getBorders(), needsLeftSpacing, needsRightSpacing, false, false, this);
            // Auto left and right margins centre the box: container 800 and box 600 give 100,
            // clamped at 0. Display types 1, 51 and 215 use a render offset, and the others widen
            // both spacings.
            if (Operators.isInstanceOf(getLayoutEnvironment().getSpacing().marginLeft, CssAutoValue.class)
                    && Operators.isInstanceOf(getLayoutEnvironment().getSpacing().marginRight, CssAutoValue.class)) {
                int width = getAvailableOffset() + getLayoutEnvironment().getBorders().getHorizontalBorders(false, this);
                int offset = (getContainerWidth() - width) / 2;
                if (offset < 0) {
                    offset = 0;
                }
                if (!isLaidOut) {
                    layoutBounds = layoutBounds.offset(offset, 0.0);
                }
                if (displayStyle.displayType != 1 && displayStyle.displayType != 51 && displayStyle.displayType != 215) {
                    leftSpacing += offset;
                    rightSpacing += offset;
                } else {
                    renderNode.setOffset(offset, false, false);
                }
            }
            renderNode.setFloatFlag(collapsedMargin);
            // Auto top and bottom margins centre a fixed-size box of type 1, 51 or 215 with set
            // top and bottom offsets: parent extent 500 and height 300 give 100.
            if (Operators.isInstanceOf(getLayoutEnvironment().getSpacing().marginTop, CssAutoValue.class)
                    && Operators.isInstanceOf(getLayoutEnvironment().getSpacing().marginBottom, CssAutoValue.class)
                    && (displayStyle.displayType == 1 || displayStyle.displayType == 51 || displayStyle.displayType == 215)
                    && displayStyle.top.getKind() != 9 && displayStyle.bottom.getKind() != 9 && !this.isSizeNegotiated) {
                LayoutBox parentBox = findBox(false);
                if (parentBox != null) {
                    int height = getPriority() + getLayoutEnvironment().getBorders().getVerticalBorders(false, this);
                    int offset = (parentBox.getPositionInfo().getVerticalExtent()
                            + (parentBox.getBorderBox().getTopBorder(false, this) + parentBox.getBorderBox().getBottomBorder(false, this)) - height) / 2;
                    renderNode.setOffsetVertical(offset, false, false);
                }
            }
            // For display type 110, each positional offset that is not kind 9 is copied onto the
            // render node.
            if (displayStyle.displayType == 110) {
                if (displayStyle.left.getKind() != 9) {
                    renderNode.left = displayStyle.left.resolve(this);
                }
                if (displayStyle.right.getKind() != 9) {
                    renderNode.right = displayStyle.right.resolve(this);
                }
                if (displayStyle.top.getKind() != 9) {
                    renderNode.top = displayStyle.top.resolve(this);
                }
                if (displayStyle.bottom.getKind() != 9) {
                    renderNode.bottom = displayStyle.bottom.resolve(this);
                }
            }
            PropertyWriter.writeSpacing(renderNode, getLayoutEnvironment().getBorders(), leftSpacing, rightSpacing, this);
            renderNode.setSiblingOffset(nextSibling);
            // The bounds are copied field by field into a new LayoutRect, so later reassignment of
            // layoutBounds does not change the render node.
            renderNode.setBounds(new LayoutRect(layoutBounds.getX(), layoutBounds.getY(), layoutBounds.getWidth(),
                    layoutBounds.getHeight(), layoutBounds.getLeft(), layoutBounds.getTop()));
            renderNode.setFixedLayout(hasBreakMarker());
            // For types 1, 51 and 215, the horizontal offset from computeLayoutSize applies unless
            // both side margins are auto. The vertical offset is added to the centring offset when
            // both vertical margins are auto, and replaces it otherwise.
            if (displayStyle.displayType == 1 || displayStyle.displayType == 51 || displayStyle.displayType == 215) {
                renderNode.setStyleState(getLayoutEnvironment().getLayoutFlags());
                Point2 layoutSize = computeLayoutSize().copy();
                if (!Operators.isInstanceOf(getLayoutEnvironment().getSpacing().marginLeft, CssAutoValue.class)
                        || !Operators.isInstanceOf(getLayoutEnvironment().getSpacing().marginRight, CssAutoValue.class)) {
                    renderNode.setOffset(layoutSize.getX(), displayStyle.left.getKind() == 9, displayStyle.right.getKind() == 9);
                }
                if (Operators.isInstanceOf(getLayoutEnvironment().getSpacing().marginTop, CssAutoValue.class)
                        && Operators.isInstanceOf(getLayoutEnvironment().getSpacing().marginBottom, CssAutoValue.class)) {
                    renderNode.setOffsetVertical(renderNode.getVerticalOffset() + layoutSize.getY(), displayStyle.top.getKind() == 9,
                            displayStyle.bottom.getKind() == 9);
                } else {
                    renderNode.setOffsetVertical(layoutSize.getY(), displayStyle.top.getKind() == 9, displayStyle.bottom.getKind() == 9);
                }
                if (displayStyle.displayType == 51 && (displayStyle.left.getKind() != 9 || displayStyle.right.getKind() != 9)) {
                    renderNode.setKey(LayoutKey.HORIZONTAL_OFFSET_FLAG, Boolean.valueOf(true));
                }
                if (displayStyle.displayType == 51 && (displayStyle.top.getKind() != 9 || displayStyle.bottom.getKind() != 9)) {
                    renderNode.setKey(LayoutKey.VERTICAL_OFFSET_FLAG, Boolean.valueOf(true));
                }
                if (this.isSizeNegotiated) {
                    renderNode.setHeight(MathHelper.max(getLayoutBuilder().getClearance(this), renderNode.getHeight()));
                }
            }
            onAfterLayoutChildren();
            layoutNode = new ContentNode();
            layoutNode.setKey(LayoutKey.CONTENT_FLAG, Boolean.valueOf(true));
            if (styleValue >= 0) {
                layoutNode.setStyleValue(styleValue);
            }
            PropertyWriter.writeNestingLevel(layoutNode, getLayoutEnvironment().getNestingLevel());
            PropertyWriter.writeElement(layoutNode, getLayoutEnvironment().getElement());
            PropertyWriter.writeSymbolCode(layoutNode, getLayoutEnvironment().getSymbolCode());
            // Display types 1, 215, 51 and 110 map to box kinds 2, 5, 3 and 1; other types leave
            // the kind unset.
            if (displayStyle.displayType == 1) {
                renderNode.setBoxKind(2);
            } else if (displayStyle.displayType == 215) {
                renderNode.setBoxKind(5);
            } else if (displayStyle.displayType == 51) {
                renderNode.setBoxKind(3);
            } else if (displayStyle.displayType == 110) {
                renderNode.setBoxKind(1);
            }
            element.addContentNode(layoutNode);
            layoutNode.setBaseWidth(position.x);
            registerStyleTarget((StyleTarget) renderNode);
        }
        if (getNodeDisplay() != null) {
            applyNodeStyle(layoutNode, getNodeDisplay(), getStyleInfo());
        }
        return layoutNode;
    }

    @Override
    public void attachItem(LayoutItem item) {
        // Ignored until a content node exists; the item must be a ContentNode.
        if (layoutNode != null) {
            layoutNode.setLayoutItem((ContentNode) item);
        }
    }

    @Override
    protected void flushPending() {
        // Attaches the content node using the current negotiated flag and writes the extra spacing
        // before the base flush.
        renderNode.attachContent(layoutNode, isSizeNegotiated);
        PropertyWriter.writeExtraSpacing(renderNode, getLayoutEnvironment().getBorders(), this, extraSpacing);
        super.flushPending();
    }

    @Override
    public int measureAt(int height, LayoutElement child) {
        // Always returns 0 regardless of height or child.
        return 0;
    }

    @Override
    public void visit(LayoutVisitor visitor) {}

    @Override
    public BoxRect getPadding() {
        return getLayoutEnvironment().getPaddingRect();
    }

    @Override
    public BoxRect getBorderRect() {
        return getLayoutEnvironment().getBorderRect();
    }

    @Override
    public BoxRect getContentRect() {
        return getLayoutEnvironment().getContentRect();
    }

    public LayoutEnvironment getLayoutEnvironment() {
        // The shared symbolModules must be a LayoutEnvironment, or this cast throws.
        return (LayoutEnvironment) symbolModules;
    }

    @Override
    public boolean isSplittable() {
        return true;
    }

    @Override
    public boolean allowsPageBreak() {
        return true;
    }

    @Override
    public void setEdgeMargin(EdgeKind edge, LayoutLength length) {
        // A null length is ignored. START sets the top margin and any other edge sets the bottom
        // one, which stops layoutChildren from using the spacing defaults.
        if (length == null) {
            return;
        }
        if (EdgeKind.START == edge) {
            topMargin = length;
        } else {
            bottomMargin = length;
        }
    }

    public LayoutLength getTopMargin() {
        return topMargin;
    }

    public LayoutLength getBottomMargin() {
        return bottomMargin;
    }

    @Override
    public void markEdgeAuto(EdgeKind edge, LayoutLength length) {
        // Only a null length records the edge, START for the top and any other edge for the
        // bottom; non-null lengths are ignored.
        if (length == null) {
            if (EdgeKind.START == edge) {
                hasTopSpacing = true;
            } else {
                hasBottomSpacing = true;
            }
        }
    }

    @Override
    public void markEdgeAutoEnd(EdgeKind edge, LayoutLength length) {
        // Same rule as markEdgeAuto, but the flags feed writeHorizontalBorders.
        if (length == null) {
            if (EdgeKind.START == edge) {
                needsLeftSpacing = true;
            } else {
                needsRightSpacing = true;
            }
        }
    }

    @Override
    public BoxStyle getBoxStyle() {
        return getLayoutEnvironment().getBoxStyle();
    }

    @Override
    public LayoutPosition getPositionInfo() {
        return position;
    }

    @Override
    public GenericList<LayoutPositionRef> getChildList() {
        return children;
    }

    @Override
    public BorderBox getBorderBox() {
        return getLayoutEnvironment().getBorders();
    }

    @Override
    public BoxSpacing getSpacing() {
        return getLayoutEnvironment().getSpacing();
    }

    @Override
    public int getTopMarginSizeValue() {
        // Returns 0 while no top margin is set; computeLayoutSize subtracts this from the top
        // offset.
        return topMargin != null ? topMargin.getAmount() : 0;
    }

    /**
     * Runs the owner's children inside a block container and writes extent, contentWidth,
     * accumulatedSpacing and pendingItems back to the owner. layoutContext stays null until
     * setupLayout stores the LineBreaker that needsSplitLayout and getRemainingHeight read.
     */
    private static class BlockContainerLayout extends BlockContainerBase {
        public LineBreaker layoutContext;
        public BlockContainerBase.Layout previousLayout;
        private BlockBox owner;
        private LayoutLength layoutState;
        private BlockContainerBase.Layout nextLayout;

        public BlockContainerLayout(BlockBox owner, LayoutLength layoutState) {
            this.owner = owner;
            this.layoutState = layoutState;
        }

        @Override
        protected void addMarkers(GenericList<LayoutFragment> result) {
            MarkerUtil.addMarker(result, "block-container", owner.getLayoutEnvironment().getNestingLevel());
        }

        @Override
        protected boolean isPrimary() {
            return false;
        }

        @Override
        protected boolean isFinal() {
            return true;
        }

        public boolean needsSplitLayout() {
            // True for an unfinished layout with several results or with more height used than
            // consumed. Used 900, start 100 and consumed 700 give 800 against 700, so it is true,
            // and getRemainingHeight gives 100.
            return !isDone() && (layoutContext.getResults().size() > 1
                    || layoutContext.usedHeight - layoutContext.startHeight > layoutContext.getConsumed());
        }

        public int getRemainingHeight() {
            return layoutContext.usedHeight - layoutContext.startHeight - layoutContext.getConsumed();
        }

        @Override
        protected LayoutNode getParentNode() {
            return owner;
        }

        @Override
        protected LayoutContext createChildContext(LayoutContext parent) {
            // Keeps the parent's offset and extraHeight and sets the width to the length the owner
            // passed in.
            LayoutContext ctx = super.createChildContext(parent);
            ctx.setOffset(parent.getOffset());
            ctx.extraHeight = parent.extraHeight;
            ctx.setWidth(layoutState.getAmount());
            ctx.setLayoutMode(owner.getLayoutEnvironment().getLayoutMode());
            return ctx;
        }

        @Override
        protected GenericList<LayoutFragment> layoutContent(LayoutContext ctx, int scale) {
            GenericList result = new GenericList<>();
            LayoutNode child;
            // Skipped children produce no fragments and leave extent unchanged. accumulatedSpacing
            // restarts for each child that returns fragments, so it ends up holding the last such
            // child's markers.
            while ((child = owner.nextChild()) != null) {
                LayoutContext context = owner.createChildContext(ctx);
                GenericList fragments = null;
                if (!child.isSkipped()) {
                    fragments = child.layoutContent(context, scale);
                    LayoutLength length = context.getLength().plus(owner.getTotalSpacing());
                    owner.extent = length;
                    owner.contentWidth = MathHelper.max(length.getAmount(), owner.contentWidth);
                }
                if (fragments != null) {
                    owner.accumulatedSpacing = 0;
                    Iterator iterator = fragments.iterator();
                    try {
                        while (iterator.hasNext()) {
                            MarkerItem marker = Operators.asType((LayoutFragment) iterator.next(), MarkerItem.class);
                            if (marker != null) {
                                owner.accumulatedSpacing += marker.getWidth();
                            }
                        }
                    } finally {
                        if (Operators.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    owner.moveItems(fragments, result);
                }
            }
            GenericList nodes = owner.getChildNodes();
            if (nodes.size() != 0) {
                owner.startOffset = ((LayoutNode) nodes.get_Item(0)).getStartOffset();
                owner.endOffset = ((LayoutNode) nodes.get_Item(nodes.size() - 1)).getEndOffset();
                owner.setStartLine(((LayoutNode) nodes.get_Item(0)).getStartLine());
                owner.setEndLine(((LayoutNode) nodes.get_Item(nodes.size() - 1)).getEndLine());
            } else {
                owner.setStartLine(0);
                owner.setEndLine(0);
            }
            // For an owner without a page break, float root, break marker, inline-block type or
            // top border values, leading BreakMarkers are re-pointed at the owner and copied to
            // pendingItems. At the first other item they are removed from the result, and a
            // negative-width marker clears the copies and stops.
            if (!Operators.isInstanceOf(owner.element, PageBreak.class) && !owner.getLayoutEnvironment().isFloatRoot()
                    && !owner.hasBreakMarker() && !owner.isInlineBlock() && owner.getLayoutEnvironment().getBorders().getTopBorder(false) == 0
                    && owner.getLayoutEnvironment().getBorders().getTopBorder(false, owner) == 0) {
                owner.pendingItems = new GenericList<>();
                for (int i = 0; i < result.size(); i++) {
                    BreakMarker breakMarker = Operators.asType(result.get_Item(i), BreakMarker.class);
                    if (breakMarker == null) {
                        result.removeRange(0, i);
                        break;
                    }
                    if (breakMarker.getWidth().getAmount() < 0) {
                        owner.pendingItems.clear();
                        break;
                    }
                    breakMarker.setWidth(owner.createReference(new LayoutPositionBase(owner, null)));
                    owner.pendingItems.addItem(breakMarker);
                }
            }
            SpanUtil.normalize(result);
            owner.setDone(true);
            return result;
        }

        @Override
        protected int getInnerWidth() {
            return owner.getLayoutEnvironment().getInnerWidth();
        }

        @Override
        protected boolean canSplit() {
            return !owner.isSkipped();
        }

        @Override
        protected <T> void layoutChildren(NodeEnumerator<T> enumerator, LayoutContext context) {
            ContainerLayoutHelper.layoutChildren(owner, enumerator, context);
        }

        @Override
        protected void setupLayout(LineBreaker layout, int startIndex, BlockContainerBase.Layout previousLayout,
                BlockContainerBase.Layout nextLayout) {
            layoutContext = layout;
            this.previousLayout = previousLayout;
            this.nextLayout = nextLayout;
        }

        @Override
        protected void setupCallback(LineBreaker lineBreaker, BlockContainerBase.Callback callback) {}

        @Override
        protected LayoutNode getParentNodeValue() {
            return owner.parent;
        }

        public void finishLayout(LayoutContext ctx) {
            // Does nothing once done; otherwise clears the results and resumes with the stored
            // previous and next layouts under the given context.
            if (isDone()) {
                return;
            }
            layoutContext.clearResults();
            resume(layoutContext, layoutContext.getResults().size(), previousLayout, nextLayout, ctx);
        }
    }

    /**
     * Ties the owner node to its container layout, so layoutChildren can finish the container when
     * this position is enumerated.
     */
    private static class BlockContainerPosition extends LayoutPositionBase {
        private BlockContainerLayout layout;

        public BlockContainerPosition(LayoutNode node, BlockContainerLayout layout) {
            super(node, null);
            this.layout = layout;
        }

        public BlockContainerLayout getLayout() {
            return layout;
        }
    }
}
