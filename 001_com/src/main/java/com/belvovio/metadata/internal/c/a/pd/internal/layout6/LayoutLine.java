/*
 * Lays out one line area in two passes over shared fields. initialize copies spacing, border,
 * shadow and size options from the LineElement. layout then builds one break sequence: an opening
 * penalty, a top spacer, a space item carrying a SubBreakerPosition for the inner
 * JustifiedLineBreaker when the breaker is not leader filled, a bottom spacer and a closing
 * penalty; it also fixes baseline (used as paint width) and lineWidth. arrange consumes the
 * resulting node refs, and createPaint builds the paints once from those fields. layout relies on
 * initialize having run first, and arrange and painting rely on layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.BreakList;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.BreakPenalty;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.BreakRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.BreakSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.Breaks;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.ContentBreaker;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.FlowNode;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.LayoutState;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.LineContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.SubBreakerPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeLink;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.context.HeightTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Span;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.BorderPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.PaintElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.ContentPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.PaintGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.PositionedPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderSet;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FrameProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ParagraphInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ShadowInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Structure;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Length;
import com.belvovio.metadata.internal.c.a.pd.internal.units.Size;

import java.util.Iterator;

/**
 * Line area whose children are laid out and placed through a line breaker.
 */
public class LayoutLine extends LayoutArea implements LineContainer {
    /**
     * Stays null when the element has no block alignment set; every border or padding term below
     * is guarded and counts as zero then.
     */
    private BorderSet borderSet = null;
    private Length lineBox;
    /**
     * Holds 12 only until initialize overwrites it with the element's keep-together value; it is
     * passed unchanged into each AreaBuffer.
     */
    private int lineHeight = 12;
    private Length contentBox;
    private int alignment;
    private CssValue breakerFormatter;
    private int rotation;
    /**
     * Refs that arrange lays out after the main nodes, with this line as their parent; the list is
     * emptied during that pass, so each item is arranged once.
     */
    private GenericList<TreeNodeRef> pendingItems = new GenericList<>();
    private FrameProperties frameProperties;
    private ShadowInfo shadowInfo = null;
    /**
     * Chosen in initialize by orientation. A unit code of 9 makes layout treat the line as empty
     * and makes getLineBottom fall back to lineWidth.
     */
    protected Length width;
    /**
     * Option on the axis not used for width; percentage ranges in it turn on hasSubBreaker, and
     * its area bounds the inner breaker.
     */
    protected Structure positionFormat;
    private Length minWidthBox;
    /**
     * True when width has unit code 9, or is neither explicit nor backed by a positive content
     * size; the line is then sized from its content.
     */
    private boolean isEmpty;
    /**
     * Only ever set to true, inside layout, when positionFormat has a percentage range; it then
     * switches available width to the breaker area's width.
     */
    private boolean hasSubBreaker;
    /**
     * Inline size of the line: paint width, first half of getSize and the available width handed
     * to children in arrange.
     */
    private int baseline;
    /**
     * Block size without the border's block extent; createBuffer adds that extent and the shadow
     * offsets back.
     */
    private int lineWidth;
    /**
     * Copied from the breaker position at the start of layout; used as a fallback baseline and as
     * the content paint width.
     */
    private int breakerIndex;
    private boolean isMarked = false;
    private int verticalAlignment;
    private PositionedPaint paintPosition;
    private PaintGroup paintSettings;
    private BorderPaint borderPaint;
    private int leftIndent;
    private int rightIndent;
    /**
     * Compared with the last node arranged, at the end of arrange, to decide flag 128 on the
     * breaker position.
     */
    private FlowNode subBreakerLast = null;
    private int columnIndex;
    private int columnWidth;

    public boolean isMarked() {
        return isMarked;
    }

    public void setMarked(boolean value) {
        isMarked = value;
    }

    protected boolean isLineEmpty() {
        return isEmpty;
    }

    protected boolean containsSubBreaker() {
        return hasSubBreaker;
    }

    protected PositionedPaint getPaintPosition() {
        return paintPosition;
    }

    protected void setPaintPosition(PositionedPaint value) {
        paintPosition = value;
    }

    protected PaintGroup getPaintSettings() {
        return paintSettings;
    }

    protected void setPaintSettings(PaintGroup value) {
        paintSettings = value;
    }

    protected BorderPaint getBorderPaint() {
        return borderPaint;
    }

    protected void setBorderPaint(BorderPaint value) {
        borderPaint = value;
    }

    protected int getLeftIndent() {
        return leftIndent;
    }

    protected void setLeftIndent(int value) {
        leftIndent = value;
    }

    protected int getRightIndent() {
        return rightIndent;
    }

    protected void setRightIndent(int value) {
        rightIndent = value;
    }

    protected Length getLineBox() {
        return lineBox;
    }

    protected Length getContentBox() {
        return contentBox;
    }

    protected int getLineHeight() {
        return lineHeight;
    }

    protected int getAlignment() {
        return alignment;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int value) {
        columnIndex = value;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int value) {
        columnWidth = value;
    }

    /**
     * Only stores the element in the base class; the line's properties are read later, in
     * initialize.
     */
    public LayoutLine(LineElement symbolPosition) {
        super(symbolPosition);
    }

    /**
     * Copies the element's properties into fields and picks width, minWidthBox and positionFormat
     * by orientation: with orientation 90, 90 % 180 is 90, so the keep-together option supplies
     * width; with 180 the remainder is 0, so the wrap option does.
     */
    @Override
    public void initialize() {
        LineElement symbolPos = (LineElement) this.symbolModules;
        frameProperties = symbolPos.getHyphenation();
        borderSet = symbolPos.getBlockAlign();
        lineBox = symbolPos.getSpaceBefore();
        lineHeight = symbolPos.getKeepTogether();
        contentBox = symbolPos.getSpaceAfter();
        alignment = symbolPos.getEndIndent();
        shadowInfo = symbolPos.getTextAlign();
        verticalAlignment = symbolPos.getWidows();
        rotation = symbolPos.getOrphans();

        boolean isRotated = symbolPos.getOrientation() % 180 != 0;
        if (isRotated) {
            width = symbolPos.getKeepTogetherOption().getInlineRange(this).getLength();
            minWidthBox = symbolPos.getKeepTogetherOption().getRange(3072).getLength();
            positionFormat = symbolPos.getWrapOption();
        } else {
            // The non-rotated width starts from the wrap option's 3584 range and is capped below
            // by its maximum range.
            width = symbolPos.getWrapOption().getRange(3584).getLength();
            minWidthBox = symbolPos.getWrapOption().getRange(3072).getLength();
            Length l = symbolPos.getWrapOption().getMaximumRange(this).getLength();
            // Keeps the smaller of the two pixel widths: a 300 px range with a 200 px maximum
            // leaves width as the 200 px maximum length.
            if (l.toPixels(this) < width.toPixels(this)) {
                width = l;
            }
            positionFormat = symbolPos.getKeepTogetherOption();
        }

        breakerFormatter = symbolPos.getInlineDirection().resolve(this);
    }

    protected void setBaseline(int value) {
        baseline = value;
    }

    /**
     * Appends a spacer whose size is bottom border width plus bottom padding plus the shadow
     * spread radius; border 1, padding 4 and spread 2 give 7.
     */
    @Override
    protected void addBottomSpacer(GenericList<LayoutNode> value) {
        int offset = 0;
        if (borderSet != null)
            offset += borderSet.getBottomWidth(false) +
                    borderSet.getBottomPadding(false, this);

        if (shadowInfo != null)
            offset += shadowInfo.spreadRadius.toPixels(this);

        value.addItem(new SpaceItem(offset, buffer, new TreeNodeLink(this, null), true));
    }

    /**
     * Inserts at index 0 so the spacer precedes what is already in the list; the size adds the
     * shadow blur radius rather than the spread radius.
     */
    @Override
    protected void addTopSpacer(GenericList<LayoutNode> value) {
        int offset = 0;
        if (borderSet != null)
            offset += borderSet.getTopWidth(false) +
                    borderSet.getTopPadding(false, this);

        if (shadowInfo != null)
            offset += shadowInfo.blurRadius.toPixels(this);

        value.insertItem(0, new SpaceItem(offset, buffer, new TreeNodeLink(this, null), true));
    }

    protected ShadowInfo getShadowInfo() {
        return shadowInfo;
    }

    /**
     * Sets beforeOffset, not a width: the value plus left border width and left padding, each only
     * when positive, plus the shadow's x offset. A value of 10 with a 2 px border, 3 px padding
     * and no shadow gives 15.
     */
    @Override
    public void setLineWidth(int value) {
        beforeOffset = value;
        if (borderSet != null) {
            if (borderSet.getLeftWidth(false) > 0) {
                beforeOffset += borderSet.getLeftWidth(false);
            }

            if (borderSet.getLeftPadding(false, this) > 0) {
                beforeOffset += borderSet.getLeftPadding(false, this);
            }
        }

        if (shadowInfo != null) {
            beforeOffset += shadowInfo.offsetX.toPixels(this);
        }
    }

    /**
     * Mirror of setLineWidth for afterOffset, using the right border width, right padding and the
     * shadow's y offset.
     */
    @Override
    public void setBottom(int value) {
        afterOffset = value;
        if (borderSet != null) {
            if (borderSet.getRightWidth(false) > 0) {
                afterOffset += borderSet.getRightWidth(false);
            }
            if (borderSet.getRightPadding(false, this) > 0) {
                afterOffset += borderSet.getRightPadding(false, this);
            }
        }

        if (shadowInfo != null) {
            afterOffset += shadowInfo.offsetY.toPixels(this);
        }
    }

    /**
     * Builds the single break sequence for this line, sizes it through the inner breaker, and
     * records the final block size in the shared height tracker.
     */
    @Override
    public GenericList<LayoutNode> layout(TreeNodeList breakerPosition, int limit) {
        HeightTracker tracker = LayoutState.of(this).getHeightTracker();
        // The tracker is cleared first so the max height read for an empty line reflects only this
        // layout run.
        tracker.reset();
        int rotated = ((LineElement) symbolModules).getOrientation() % 180 != 0 ? 1 : 0;
        isEmpty = false;
        breakerPosition.getState().reset();
        breakerIndex = breakerPosition.getBreakerIndex();
        int height;
        // An explicit width, or any positive content size, gives a fixed block size of width plus
        // the border's block extent; otherwise the line is marked empty and sized later from its
        // content.
        if (width.getUnit() != 9 && (width.isExplicit() || getContentSize() > 0)) {
            height = width.toPixels(this) + (borderSet != null ? borderSet.getBlockExtent(false, this) : 0);
        } else {
            height = 0;
            isEmpty = true;
        }

        // A percentage in any of the three ranges makes the line depend on its breaker area, so
        // baseline starts at breakerIndex.
        if (positionFormat.getInlineRange(this).isPercentage() || positionFormat.getOptimumRange(this).isPercentage()
                || positionFormat.getMaximumRange(this).isPercentage()) {
            setBaseline(breakerIndex);
            hasSubBreaker = true;
        }

        if (!isEmpty) {
            // Strips the border extent added above: width 100 px with a 6 px block extent gives
            // height 106 and lineWidth 100.
            lineWidth = height - (borderSet != null ? borderSet.getBlockExtent(false, this) : 0);
        } else {
            lineWidth = height;
        }

        resetLayout();
        GenericList result = new GenericList<>();
        BreakSequence sequence = new BreakList();
        addTopSpacer(sequence);
        // addTopSpacer has already put its spacer at index 0, so inserting this penalty at 0 makes
        // the sequence open with the penalty, then the spacer.
        sequence.insertItem(0, new BreakPenalty(0, 0, 0, new TreeNodeLink(this, null), false));
        Span area;
        // For vertical alignment code 220 the area is shrunk by the border's inline extent and its
        // left edge is clamped to 0; a maximum range of type 9 falls back to an area of
        // breakerIndex.
        if (verticalAlignment == 220) {
            area = positionFormat.getMaximumRange(this).getType() != 9
                    ? positionFormat.getArea(this).inset(borderSet != null ? borderSet.getInlineExtent(false, this) : 0)
                    : Span.create(0, 0, breakerIndex);
            if (area.getLeft() < 0) {
                area = area.withLeft(0);
            }
        } else {
            area = positionFormat.getMaximumRange(this).getType() != 9 ? positionFormat.getArea(this)
                    : Span.create(0, 0, breakerIndex);
        }

        JustifiedLineBreaker breaker = new JustifiedLineBreaker(this, area, breakerPosition);
        // Lays out all children through JustifiedLineBreaker.layoutContent, which also sets
        // beforeOffset, afterOffset, leadingNode and continued on this line.
        breaker.breakLine(width.toPixels(this), isEmpty, breakerPosition);
        // A leader-filled breaker skips all sizing and the marker, leaving the sequence with just
        // penalties and spacers.
        if (!breaker.isLeaderFilled()) {
            setRightIndent(rotated != 0
                    ? MathHelper.min(breakerPosition.getArea().getWidth(), breakerPosition.getBreakerIndex())
                    : breaker.getLineWidth());
            if (isEmpty) {
                // An empty line takes the larger of the breaker's line width and the tracker's max
                // height, at least minWidthBox: 40, 55 and a 60 minimum give 60.
                int contentHeight = MathHelper.max(breaker.getLineWidth(), tracker.getMaxHeight(this));
                if (contentHeight < minWidthBox.toPixels(this)) {
                    contentHeight = minWidthBox.toPixels(this);
                }

                // A rotated line stores that content size as its inline size (baseline); otherwise
                // it becomes the block size.
                if (rotated != 0) {
                    setBaseline(contentHeight);
                } else {
                    lineWidth = contentHeight;
                }

                resetLayout();
            }

            // Baseline is chosen in one of three ways: bounded by the breaker area when sizes are
            // percentages, the inline range minus inline border extent for alignment code 220, or
            // the inline range length as it stands.
            if (hasSubBreaker) {
                if (positionFormat.getMaximumRange(this).getType() == 9) {
                    setBaseline(MathHelper.min(breakerPosition.getArea().getWidth(), breakerPosition.getBreakerIndex()));
                } else {
                    setBaseline(MathHelper.min(breakerPosition.getArea().getWidth(),
                            positionFormat.getArea(this).getExtent()));
                }
            } else if (verticalAlignment == 220) {
                int inlineWidth = positionFormat.getInlineRange(this).getLength().toPixels(this)
                        - (borderSet != null ? borderSet.getInlineExtent(false, this) : 0);
                // Clamps the width to 0 when the border extent exceeds the inline range, such as 4
                // px against 10 px of border.
                if (inlineWidth < 0) {
                    inlineWidth = 0;
                }

                setBaseline(inlineWidth);
            } else {
                setBaseline(positionFormat.getInlineRange(this).getLength().toPixels(this));
            }

            // The marker carries the breaker so arrange can recognise it and complete the breaker
            // instead of arranging the nodes itself.
            SubBreakerPosition marker = new SubBreakerPosition(this, breaker);
            // createBuffer runs here, after lineWidth is final, so the buffer reflects the
            // content-derived size of an empty line.
            sequence.addItem(new SpaceItem(getAvailableWidth(breakerPosition), createBuffer(breakerPosition),
                    wrap(marker), false));
        }

        addBottomSpacer(sequence);
        sequence.addItem(new BreakPenalty(0, 0, 0, new TreeNodeLink(this, null), false));
        result.addItem(sequence);
        setLaidOut(true);
        // Publishes this line's block size to the shared tracker that later layouts read as max
        // height.
        tracker.update(lineWidth);
        return result;
    }

    /**
     * Width offered to the line's content: the breaker area's width when sizes are percentages,
     * otherwise baseline.
     */
    protected int getAvailableWidth(TreeNodeList breakerPosition) {
        if (hasSubBreaker) {
            return breakerPosition.getArea().getWidth();
        }

        return baseline;
    }

    /**
     * The value must be a BorderPaint; borderPaint is set in createPaint, which builds it.
     */
    @Override
    public void addPaint(PaintElement value) {
        getBorderPaint().add((BorderPaint) value);
    }

    /**
     * Raises the positioned paint's rotation to at least offset and never lowers it; with no paint
     * yet it does nothing.
     */
    public void applyRotation(int offset) {
        if (getPaintPosition() != null) {
            getPaintPosition().setRotation(MathHelper.max(getPaintPosition().getRotation(), offset));
        }
    }

    /**
     * Arranges the refs one line produced. A first pass unwraps links to their targets, drops
     * fillers and null targets, and pulls out the SubBreakerPosition, of which more than one
     * throws InvalidDataException2.
     */
    @Override
    public <T> void arrange(NodeCursor<T> cursor, TreeNodeList breakerPosition) {
        GenericList nodes = new GenericList<>();

        FlowNode lastNode = null;
        TreeNodeRef lastPart = null;
        SubBreakerPosition breakerPos = null;
        while (cursor.hasNext()) {
            TreeNodeRef curElement = cursor.next();
            TreeNodeRef masterElement = curElement;
            if (Operators.is(curElement, TreeNodeLink.class)) {
                masterElement = curElement.getTarget();
            }

            if (Operators.is(curElement, SubBreakerPosition.class)) {
                if (breakerPos != null) {
                    throw new InvalidDataException2("Only one SubBreakerPosition allowed");
                }

                breakerPos = (SubBreakerPosition) curElement;
                continue;
            }

            if (masterElement != null && !Operators.is(masterElement, Breaks.Filler.class)) {
                nodes.addItem(masterElement);
                lastNode = masterElement.getNode();
                lastPart = masterElement;
            }
        }

        prepareArrange();
        // The last argument is true when no part was kept or the last kept part is the final one;
        // markEdges is called again with false as first argument once arranging ends.
        markEdges(true, true, lastPart == null || isLastPart(lastPart));
        FlowNode validNode = null;
        // Children are arranged against the line's inline size computed in layout.
        breakerPosition.setAvailableWidth(baseline);
        // Without a marker each collected node is arranged in order; flag 128 is set only for the
        // last node on the last line, and flag 256 after every node.
        if (breakerPos == null) {
            NodeCursor nodeCursor = new NodeCursor<>(new ListCursor<>(nodes));
            FlowNode curNode;
            while ((curNode = nodeCursor.nextNode()) != null) {
                breakerPosition.setFlag(128, breakerPosition.isLastLine() && curNode == lastNode);
                curNode.arrange(nodeCursor, breakerPosition);
                breakerPosition.setCurrentOffset(breakerPosition.getCurrentOffset());
                breakerPosition.setFlag(256, true);
                validNode = curNode;
            }

            // The positioned paint, once created, gets the content paint and is added to the paint
            // target after the children have painted into it.
            if (getPaintPosition() != null) {
                getPaintPosition().setContent(getPaintSettings());
                getPaintTarget().add(getPaintPosition());
            }

            if (pendingItems.size() > 0) {
                // Pending refs are copied into a separate list and the field is cleared before
                // arranging, so the loop works over a snapshot of the items.
                GenericList tmp = new GenericList<>();
                Iterator iterator = pendingItems.iterator();
                try {
                    while (iterator.hasNext()) {
                        tmp.addItem((TreeNodeRef) iterator.next());
                    }
                } finally {
                    if (Operators.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                pendingItems.clear();

                NodeCursor pendingCursor = new NodeCursor<>(new ListCursor<>(tmp));
                FlowNode pendingNode;
                while ((pendingNode = pendingCursor.nextNode()) != null) {
                    pendingNode.setParent(this);
                    breakerPosition.setFlag(128, breakerPosition.isLastLine() && pendingNode == lastNode);
                    pendingNode.arrange(pendingCursor, breakerPosition);
                }
            }
        } else {
            ((ContentBreaker) breakerPos.getBreaker()).complete();
        }

        markEdges(false, true, lastPart == null || isLastPart(lastPart));
        breakerPosition.setFlag(128, breakerPosition.isLastLine() && validNode == subBreakerLast);
    }

    @Override
    public int getLineBaseline() {
        return baseline;
    }

    protected BorderSet getBorderSet() {
        return borderSet;
    }

    /**
     * Block size reported to the container: lineWidth when width has unit code 9, otherwise width
     * in pixels without the border extent.
     */
    @Override
    public int getLineBottom() {
        return width.getUnit() == 9 ? lineWidth : width.toPixels(this);
    }

    /**
     * Builds the paint pair on the first call only and returns the same ContentPaint afterwards,
     * so later arguments are ignored. The positioned paint is sized baseline by getLineBottom.
     */
    @Override
    public PaintElement createPaint(PaintElement value) {
        if (getPaintSettings() == null) {
            setPaintPosition(new PositionedPaint(value));
            // Position type code 110 makes the paint relative: left wins over right and top over
            // bottom, and the far edge is negated, so an unset left with right 5 gives offsetX -5.
            if (frameProperties.positionType == 110) {
                getPaintPosition().setRelative(true);
                if (frameProperties.left.getUnit() != 9)
                    getPaintPosition().setOffsetX(frameProperties.left.toPixels(this));
                else if (frameProperties.right.getUnit() != 9)
                    getPaintPosition().setOffsetX(-frameProperties.right.toPixels(this));
                if (frameProperties.top.getUnit() != 9)
                    getPaintPosition().setOffsetY(frameProperties.top.toPixels(this));
                else if (frameProperties.bottom.getUnit() != 9)
                    getPaintPosition().setOffsetY(-frameProperties.bottom.toPixels(this));
            }

            getPaintPosition().setProperty(LayoutProperty.LINE_AREA, Operators.box(Boolean.valueOf(true)));
            getPaintPosition().setWidth(getLineBaseline());
            getPaintPosition().setHeight(getLineBottom());

            AnnotationDictionaryWriter.writeNonDefaultCodeFromObject(getPaintPosition(), symbolModules.getColor());
            AnnotationDictionaryWriter.writeSpecialCodeA(getPaintPosition(), symbolModules.getOpacity());

            AnnotationDictionaryWriter.writeBoundariesExcept(getPaintPosition(), borderSet, false, false,
                    false, false, this);
            AnnotationDictionaryWriter.writeEdgeValues(getPaintPosition(), borderSet, false,
                    false, false, false, this);
            AnnotationDictionaryWriter.writeAnnotationBounds(getPaintPosition(), borderSet, this);
            AnnotationDictionaryWriter.writeOffsets(getPaintPosition(), borderSet,
                    shadowInfo != null ? shadowInfo.blurRadius.toPixels(this) : 0,
                    shadowInfo != null ? shadowInfo.spreadRadius.toPixels(this) : 0, this);

            double zero = 0;
            AnnotationDictionaryWriter.writeScaledPair(getPaintPosition(), zero,
                    Span.fromSize(shadowInfo != null ? shadowInfo.offsetX.toPixels(this) : 0),
                    Span.fromSize(shadowInfo != null ? shadowInfo.offsetY.toPixels(this) : 0));

            AnnotationDictionaryWriter.writeOptionalLength(getPaintPosition(), ((LineElement) symbolModules).getZIndex());
            // Clipping follows the overflow codes tested in isRotatedFlag.
            getPaintPosition().setClipped(isRotatedFlag());
            getPaintPosition().setBounds(new RectangleF2(0.0F, 0.0F, getLineBaseline(), getLineBottom()));

            // The background comes from the buffer last built by createBuffer, and is copied only
            // when lineBox is set with a unit code other than 14.
            if (lineBox != null && lineBox.getUnit() != 14) {
                getPaintPosition().setBackground(buffer.getBackground());
            }

            setPaintSettings(new ContentPaint());

            // Content is shifted by the left padding so it starts inside the border.
            getPaintSettings().setOffset(borderSet != null ? borderSet.getLeftPadding(false, this) : 0);
            getPaintSettings().setProperty(LayoutProperty.LINE_CONTENT, Operators.box(Boolean.valueOf(true)));
            AnnotationDictionaryWriter.writeNonDefaultCodeFromObject(getPaintSettings(), symbolModules.getColor());
            AnnotationDictionaryWriter.writeSpecialCodeA(getPaintSettings(), symbolModules.getOpacity());

            getPaintTarget().register(getPaintSettings());
            // Content width is breakerIndex from the latest layout, not baseline.
            getPaintSettings().setWidth(breakerIndex);

            setBorderPaint(new BorderPaint());
            getPaintSettings().setBorder(getBorderPaint());

            ((LayoutArea) this).registerPaint((PaintGroup) getPaintPosition());
        }

        return getPaintSettings();
    }

    /**
     * True only for overflow codes 57 and 42; used as the clip flag of the positioned paint.
     */
    protected boolean isRotatedFlag() {
        int overflow = ((LineElement) symbolModules).getOverflow();
        return overflow == 57 || overflow == 42;
    }

    /**
     * Builds the AreaBuffer from lineWidth plus the border's block extent plus both shadow
     * offsets. A continued line, unless overflow is 57, shrinks by afterOffset and starts at minus
     * afterOffset: width 120 with afterOffset 8 gives 112 starting at -8.
     */
    @Override
    protected AreaBuffer createBuffer(TreeNodeList breakerPosition) {
        int width = lineWidth;
        if (borderSet != null) {
            width += borderSet.getBlockExtent(false, this);
        }

        if (shadowInfo != null) {
            width += shadowInfo.offsetX.toPixels(this) + shadowInfo.offsetY.toPixels(this);
        }

        if (!continued || ((LineElement) symbolModules).getOverflow() == 57) {
            buffer = new AreaBuffer(width, 0, width,
                    width, lineBox, lineHeight, contentBox, alignment,
                    breakerPosition.getDirection(), 0, 0);
        } else {
            buffer = new AreaBuffer(width - afterOffset, -afterOffset,
                    width, width, lineBox, lineHeight, contentBox, alignment,
                    breakerPosition.getDirection(), 0, 0);
        }

        return buffer;
    }

    @Override
    protected Span getAvailableArea(int side) {
        // Ignores side and returns a span of the content area's height.
        return Span.fromSize(contentArea.getHeight());
    }

    /**
     * Non-forcing variant: only records owned by another area get relinked.
     */
    private void collectNodes(GenericList<LayoutNode> source, GenericList<LayoutNode> target) {
        collectNodes(source, target, false);
    }

    // Flattens nested node groups into target, relinking records that belong to other owners.
    private void collectNodes(GenericList<LayoutNode> source, GenericList<LayoutNode> target, boolean force) {
        // The iterator is disposed in finally when it is Disposable, even if a nested call throws.
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode node = (LayoutNode) iterator.next();
                if (node.isGroup()) {
                    collectNodes(node.getChildren(), target, force);
                    continue;
                }

                if (node.isRecord()) {
                    collectNode(node.asRecord(), target, force);
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Wraps the record's position in a link to this line when forced or when another area owns it,
     * so arrange can unwrap it back through the link; the record is always appended.
     */
    private void collectNode(BreakRecord record, GenericList<LayoutNode> target, boolean force) {
        if (force || record.getOwner() != this) {
            record.setPosition(wrap(new TreeNodeLink(this, record.getPosition())));
        }

        target.addItem(record);
    }

    @Override
    public boolean isSplitByBreaker() {
        return hasSubBreaker;
    }

    public boolean isFloating() {
        return false;
    }

    private void resetLayout() {
    }

    public FrameProperties getFrameProperties() {
        return frameProperties;
    }

    /**
     * Inline size first, block size second.
     */
    public Size getSize() {
        return new Size(baseline, lineWidth);
    }

    public GenericList<TreeNodeRef> getPendingItems() {
        return pendingItems;
    }

    public BorderSet getBorders() {
        return borderSet;
    }

    public ParagraphInfo getParagraphInfo() {
        return null;
    }

    /**
     * Reads shadowInfo without a null check, so it needs a shadow to have been set by initialize.
     */
    public int getBaselineShift() {
        return shadowInfo.offsetX.toPixels(this);
    }

    /**
     * Breaker that lays out each child of the line in turn, collects their break records and
     * copies edge offsets back onto the line.
     */
    private static class JustifiedLineBreaker extends ContentBreaker {
        private Span position;
        private LayoutLine line;
        private TreeNodeList breakerPosition;

        public JustifiedLineBreaker(LayoutLine line, Span position, TreeNodeList breakerPosition) {
            super(line, position);
            this.position = position;
            this.line = line;
            this.breakerPosition = breakerPosition;
        }

        @Override
        public boolean canSplit() {
            // Splitting needs more than one item and no leader fill.
            return !isLeaderFilled() && owner.getItems().size() > 1;
        }

        @Override
        public int getIndent() {
            return 0;
        }

        @Override
        protected TreeNodeList createPosition(TreeNodeList parent) {
            TreeNodeList result = super.createPosition(parent);
            // Child positions take the line element's writing mode instead of the parent's.
            result.setWritingMode(((LineElement) line.symbolModules).getWritingMode());
            return result;
        }

        /**
         * Pulls children from the line until nextChild returns null. Each gets a fresh position
         * sharing the parent's state and the area's extent as available width; skipped children
         * contribute no nodes. After each child the breaker position takes that child's area, so
         * the last child's area remains.
         */
        @Override
        protected GenericList<LayoutNode> layoutContent(TreeNodeList parent, int limit) {
            GenericList result = new GenericList<>();
            FlowNode child;
            while ((child = line.nextChild()) != null) {
                TreeNodeList childPosition = new TreeNodeList(0, parent);
                childPosition.setState(parent.getState());
                childPosition.setAvailableWidth(position.getExtent());
                childPosition.setWritingMode(((LineElement) line.symbolModules).getWritingMode());
                GenericList childNodes = null;
                if (!child.isSkipped()) {
                    childNodes = child.layout(childPosition, limit);
                }

                if (childNodes != null) {
                    // Records are flattened and relinked to this line unless the line already owns
                    // them.
                    line.collectNodes(childNodes, result);
                }

                breakerPosition.getArea();
                Span area = childPosition.getArea();
                breakerPosition.setArea(area);
            }

            // The first and last laid-out children supply leadingNode, continued and the before
            // and after offsets; with no children both offsets go through the setters as 0,
            // leaving only border and shadow terms.
            GenericList children = line.getLaidOutChildren();
            if (children.size() != 0) {
                line.leadingNode = ((FlowNode) children.get_Item(0)).getLeadingNode();
                line.continued = ((FlowNode) children.get_Item(children.size() - 1)).isContinued();
                line.setLineWidth(((FlowNode) children.get_Item(0)).getBeforeOffset());
                line.setBottom(((FlowNode) children.get_Item(children.size() - 1)).getAfterOffset());
            } else {
                line.setLineWidth(0);
                line.setBottom(0);
            }

            // Break records are normalized only after all children are collected.
            Breaks.normalize(result);
            line.setLaidOut(true);
            return result;
        }

        @Override
        protected <T> void arrangeContent(NodeCursor<T> cursor, TreeNodeList breakerPosition) {
            getNode().arrange(cursor, breakerPosition);
        }

        @Override
        protected int getContentLimit() {
            // Content limit is the element's own line limit, not the limit passed to
            // layoutContent.
            return ((LineElement) line.symbolModules).getLineLimit();
        }
    }
}
