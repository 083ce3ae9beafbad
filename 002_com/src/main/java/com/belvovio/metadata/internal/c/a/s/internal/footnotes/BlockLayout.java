/*
 * Lays out a block container's children and builds the pair of boxes that describe it. Blocks
 * whose style kind is 1, 51, 206 or 215 go through layoutFloating, which resolves a start offset
 * and size from explicit offsets or refs. Every other kind goes through prepareLayout, then either
 * lays each child into its own sub-context (auto-positioned and unrotated) or packs all content
 * into one LayoutBreak built by ContainerLayoutContext. initBlock must run first because it sets
 * blockStyle and the two refs that every later path reads. The later layout pass consumes
 * positions, fills the boxes created lazily by createBuilder, attaches them in
 * notifyContextChanged, and also lays out positions that later kind-1 blocks queued on this
 * block's pendingChildren.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.core.api.shared.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.api.shared.internal.boxes.BlockBox;
import com.belvovio.metadata.internal.core.api.shared.internal.boxes.Box;
import com.belvovio.metadata.internal.core.api.shared.internal.boxes.BoxNode;
import com.belvovio.metadata.internal.core.api.shared.internal.boxes.BoxTransform;
import com.belvovio.metadata.internal.core.api.shared.internal.boxes.ContentBox;
import com.belvovio.metadata.internal.core.api.shared.internal.css.StyleMap;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.Point;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.api.shared.internal.flow.FlowItem;
import com.belvovio.metadata.internal.core.api.shared.internal.flow.FlowReader;
import com.belvovio.metadata.internal.core.api.shared.internal.flow.ListFlowReader;
import com.belvovio.metadata.internal.core.api.shared.internal.nodes.Header;
import com.belvovio.metadata.internal.core.api.shared.internal.numerics.FixedValue;
import com.belvovio.metadata.internal.core.api.shared.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.core.api.shared.internal.sources.ValueSource;
import com.belvovio.metadata.internal.core.api.shared.internal.styles.AutoLength;
import com.belvovio.metadata.internal.core.api.shared.internal.styles.BorderStyle;
import com.belvovio.metadata.internal.core.api.shared.internal.styles.ComputedStyle;
import com.belvovio.metadata.internal.core.api.shared.internal.styles.LengthValue;
import com.belvovio.metadata.internal.core.api.shared.internal.values.FieldContext;
import com.belvovio.metadata.internal.core.api.shared.internal.values.FrameInfo;
import com.belvovio.metadata.internal.core.api.shared.internal.values.LayoutMetrics;
import com.belvovio.metadata.internal.core.api.shared.internal.values.LengthRef;
import com.belvovio.metadata.internal.core.api.shared.internal.values.Size;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;

import java.util.Iterator;

/************************************************************************************
 * Represents a block-level layout container
 * 
 * This class lays out the child items of a block, either in normal flow or
 * through the positioned path, and builds the boxes that describe the block.
 ***********************************************************************************/
public class BlockLayout extends LayoutBase implements LayoutContainer
{
    /**
     * Outer box, created lazily by createBuilder and set back to null at the end of layout, so the
     * next pass builds a fresh one.
     */
    private BlockBox elementBuilder;
    /**
     * Inner box returned by createBuilder; while it is null, the next createBuilder call rebuilds
     * both boxes, and addNode merges child boxes only while it exists.
     */
    private ContentBox innerBuilder;
    private ComputedStyle blockStyle;
    /**
     * Replaced by a new Size(0, 0) each time updateLayoutParams runs, and that same instance is
     * passed to BoxTransform.create; its width and height are later read as the container's size
     * and as a previous block's reference size.
     */
    private Size containerBounds;
    private BoxTransform layoutParams;
    private LengthRef verticalRef;
    private LengthRef horizontalRef;
    /**
     * Start offset of the content; getLevel reports it unless the block is auto-positioned, and
     * createBuilder uses it as the box offset.
     */
    private int contentPosition;
    /**
     * True while the start comes from the flow rather than a resolved ref or offset; it starts
     * true so getLevel returns -1 before any layout, and both layout paths set it to false first.
     */
    private boolean autoPositioned = true;
    /**
     * Set only in prepareLayout's fallback branch, where it becomes true only for rotation 0;
     * together with autoPositioned it selects the per-child loop in layoutLinesFrom.
     */
    private boolean isAutoFit = false;
    /**
     * These four flags are set by markEdgeOpen and markBoundaryOpen, read when createBuilder
     * writes border edges and boundaries, and cleared by resetFlags.
     */
    private boolean startEdgeOpen;
    private boolean endEdgeOpen;
    private boolean startBoundaryOpen;
    private boolean endBoundaryOpen;
    /**
     * Null means no spacing was supplied on that side during the pass; layout then falls back to
     * the style margins.
     */
    private FixedValue leadingSpacing;
    private FixedValue trailingSpacing;
    /**
     * Origin of the layout rectangle in updateLayoutParams; prepareLayout builds them from leading
     * space and border values, while layoutFloating leaves both at zero.
     */
    private double accumulatedWidth;
    private double accumulatedHeight;
    private boolean isFirstInSection;
    /**
     * Positions queued by following kind-1 positioned blocks that found this block as their
     * previous block; layout runs them after its own items and then clears the list.
     */
    private ItemList<LayoutPosition> pendingChildren = new ItemList<LayoutPosition>();
    /**
     * Largest child start offset seen by ContainerLayoutContext.layoutLines; computeOffsets uses
     * it as the block's width when the vertical ref has kind 9.
     */
    private int maxLineWidth = 0;
    /**
     * Set by markLinkedLayouts; for a kind-1 block, layout then drains its reader and returns
     * without laying out children.
     */
    private boolean isLayoutDone = false;
    
    /**
     * Gets the block style for this layout
     */
    public final ComputedStyle getBlockStyle()
    {
        return this.blockStyle;
    }
    
    // Constructor
    
    /**
     * Initializes a new instance of the BlockLayout class
     * 
     * @param page The header containing layout context
     */
    public BlockLayout(Header page)
    {
        super(page);
        // A boolean copied once from the header at construction, so later changes on the header do
        // not reach this field.
        this.isFirstInSection = page.isFirstInSection();
    }
    
    /**
     * Initializes the block layout with styling and positioning information
     */
    @Override
    public void initBlock()
    {
        // Must be set before any other method runs, since isParagraphLike, computeOffsets and the
        // layout paths all dereference blockStyle.
        this.blockStyle = this.getLayoutContext().getStyle();
        // Leading space becomes usedSpace, and the trailing space measure is stored in both
        // overflow and extraSpace through the chained assignment.
        this.usedSpace = this.getLayoutContext().getStyles().leadingSpace.measure(this);
        this.overflow = this.extraSpace = this.getLayoutContext().getStyles().trailingSpace.measure(this);
        
        // When the rotation is 90 or 270 degrees the header's vertical refs feed horizontalRef and
        // its horizontal refs feed verticalRef, so the two fields follow the rotated axes.
        if (this.isRotated90())
        {
            this.horizontalRef = this.getLayoutContext().getVerticalRefs().bindTo(this).resolve();
            this.verticalRef = this.getLayoutContext().getHorizontalRefs().bindTo(this).resolve();
        }
        else
        {
            this.horizontalRef = this.getLayoutContext().getHorizontalRefs().bindTo(this).resolve();
            this.verticalRef = this.getLayoutContext().getVerticalRefs().bindTo(this).resolve();
        }
        
        this.leftFloatExtent = this.getLayoutContext().getStyles().leftFloat.toStore().bindTo(this).resolve().measure(this);
        this.rightFloatExtent = this.getLayoutContext().getStyles().rightFloat.toStore().bindTo(this).resolve().measure(this);
        
        // Stays 0 when the horizontal ref has kind 9, so an unset ref counts as zero length in the
        // test below.
        int someLength = 0;
        if (this.horizontalRef.getKind() != 9)
        {
            someLength = this.horizontalRef.measure(this);
        }
        
        // Clears float extents that cancel out on a block with no width or spacing: with left 5
        // and right -5 and all other terms 0, both stored values and both cached extents become 0,
        // while left 0 and right 0 skip this step.
        if (someLength == 0 && this.leftFloatExtent != 0 && this.leftFloatExtent + this.rightFloatExtent == 0 && this.usedSpace == 0 && this.extraSpace == 0)
        {
            this.getLayoutContext().getStyles().rightFloat.toStore().bindTo(this).resolve().setValue(0);
            this.getLayoutContext().getStyles().leftFloat.toStore().bindTo(this).resolve().setValue(0);
            this.leftFloatExtent = 0;
            this.rightFloatExtent = 0;
        }
    }
    
    /**
     * Resets all state flags and pending operations
     */
    private void resetFlags()
    {
        // Runs at the start of layoutLinesFrom and at the end of layout, so edge flags and spacing
        // from one pass never carry into the next.
        this.startEdgeOpen = false;
        this.endEdgeOpen = false;
        this.startBoundaryOpen = false;
        this.endBoundaryOpen = false;
        this.leadingSpacing = null;
        this.trailingSpacing = null;
    }
    
    // Computed Properties
    
    /**
     * Determines if this is a special wrap case (element types 57 and 42, or framed content)
     */
    private boolean isSpecialWrap()
    {
        // The result feeds setWrapMode on the outer box and the overflow reports in
        // createFirstLine and layoutFloating.
        int type = this.getLayoutContext().getElementType();
        return type == 57 || type == 42 || this.getLayoutContext().getFrame() != null;
    }
    
    /**
     * Gets the leading offset for positioning
     */
    private int getLeadingOffset()
    {
        // Leading border measure; prepareLayout and layoutFloating subtract it from a start offset
        // to get contentPosition.
        int result = 0;
        result += this.getLayoutContext().getBorders().measureLeading(false, this);
        return result;
    }
    
    /**
     * Determines if this block is laid out through the positioned path
     */
    private boolean isParagraphLike()
    {
        // The same four kinds are tested inline in createBuilder to decide how the outer box gets
        // its horizontal and vertical position.
        return this.blockStyle.kind == 1 || 
               this.blockStyle.kind == 51 || 
               this.blockStyle.kind == 206 || 
               this.blockStyle.kind == 215;
    }
    
    /**
     * Gets a value indicating whether the style kind is 1
     */
    public final boolean isTopLevelBlock()
    {
        return this.blockStyle.kind == 1;
    }
    
    /**
     * Determines if the style kind is 51, which measures against the layout root
     */
    private boolean isCellLike()
    {
        // In layoutFloating these blocks take their reference width and height from the layout
        // root's metrics rather than from the passed context.
        return this.blockStyle.kind == 51;
    }
    
    /**
     * Gets a value indicating whether this is the first block in a section
     */
    public final boolean isFirstInSection()
    {
        return this.isFirstInSection;
    }
    
    @Override
    public int getLevel()
    {
        // -1 tells callers the block has no resolved level because its start comes from the flow.
        return this.autoPositioned ? -1 : this.contentPosition;
    }
    
    @Override
    public ItemList<FlowItem> layoutLines(LayoutContext data, int next)
    {
        // Passing no stack makes hasProcessedCursor true, so children are pulled fresh through
        // nextItem.
        return this.layoutLinesFrom(data, next, null, null, null);
    }
    
    @Override
    protected LayoutContext createSubContext(LayoutContext data)
    {
        // Each child gets a fresh context starting below this container: parent bounds 200 and
        // container height 30 give bounds 230, with the container width as its size.
        LayoutContext subContext = new LayoutContext(0);
        subContext.setBounds(data.getBounds().plus(FixedValue.of(this.containerBounds.height)));
        subContext.setSize(this.containerBounds.width);
        subContext.setDirection(this.getLayoutContext().getDirection());
        return subContext;
    }
    
    @Override
    public ItemList<FlowItem> layoutLinesFrom(LayoutContext context, int lineLimit, NodeStack<LayoutItem> layoutStack, LayoutPosition layoutCursor, LayoutItem rootLayout)
    {
        // Positioned kinds return from the next branch without prepareLayout, leading or trailing
        // items, break code or a trailing break.
        this.resetFlags();
        if (this.isParagraphLike())
        {
            return this.layoutFloating(context);
        }
        
        // A non-empty stack means resuming: the saved child is popped and laid out with the stack,
        // cursor and root passed on; an empty stack means the caller's rootLayout is the first
        // child, and no stack means nextItem supplies it.
        boolean hasLayoutStack = layoutStack != null;
        boolean hasProcessedCursor = !hasLayoutStack || layoutStack.size() == 0;
        this.prepareLayout(context);
        
        ItemList<FlowItem> subResult = new ItemList<FlowItem>();
        ItemList<FlowItem> result = new ItemList<FlowItem>();
        
        // When layout cannot start, whatever tryStartLayout put into result is returned as it is.
        if (!this.tryStartLayout(context, result))
        {
            return result;
        }
        
        this.addLeadingItems(result, context, lineLimit);
        // Only an auto-positioned, unrotated block lays children one by one; every other block
        // packs its content into a single LayoutBreak through createFirstLine.
        if (this.autoPositioned && this.isAutoFit)
        {
            LayoutItem currentItem = null;
            ItemList<FlowItem> childResult;
            LayoutItem layoutItem = null;
            
            if (hasLayoutStack)
            {
                layoutItem = hasProcessedCursor ? rootLayout : layoutStack.pop();
                this.beginChild(layoutItem);
            }
            else
            {
                layoutItem = this.nextItem();
            }
            
            FixedValue siblingLine;
            while (layoutItem != null)
            {
                LayoutContext subContext = this.createSubContext(context);
                // Only the first child of a resumed pass receives the saved stack and cursor;
                // hasProcessedCursor then makes later siblings take the fresh branch.
                if (hasLayoutStack && !hasProcessedCursor)
                {
                    childResult = this.layoutChild(layoutItem, context, subContext, lineLimit, layoutStack, layoutCursor, rootLayout);
                    hasProcessedCursor = true;
                }
                else
                {
                    if (hasLayoutStack)
                    {
                        // In a resumed pass, later siblings are reset so they are laid out from
                        // the start.
                        layoutItem.reset();
                    }
                    
                    childResult = this.layoutChild(layoutItem, context, subContext, lineLimit, null, null, null);
                    // Advances the parent by how far the child moved: a start point of 150 with a
                    // used extent of 20 adds 130; the resumed child skips this step.
                    FixedValue offset = subContext.getStartPoint().minus(this.getUsedExtent());
                    context.addOffset(offset);
                }
                
                // Only before any child output has been collected, an empty line recorded by the
                // sub-context becomes the parent's bounds and is cleared from the sub-context.
                if (subResult.size() == 0 && subContext.hasEmptyLine())
                {
                    siblingLine = subContext.getEmptyLine();
                    context.setBounds(siblingLine);
                    subContext.clearEmptyLine();
                }
                
                // A single-node child result ends the pass early: collected items plus this one
                // are returned without trailing items, break code or markDirty.
                if (childResult.size() == 1 && LayoutLists.isSingleNode(childResult))
                {
                    subResult.appendCollection(childResult);
                    this.appendAll(subResult, result);
                    return result;
                }
                
                // currentItem is set only after a child produced output, so breaks go only between
                // children that contributed items.
                if (currentItem != null)
                {
                    this.addLineBreak(subResult, context, subContext);
                }
                
                // A lone LayoutBreak with count 0 is placed before the last collected item when
                // non-empty content was already gathered, instead of being appended.
                if (childResult.size() == 1 && subResult.size() > 0 && 
                    LayoutLists.hasNonEmpty(subResult) && 
                    TypeHelper.isInstance(childResult.get_Item(0), LayoutBreak.class) && 
                    ((LayoutBreak)childResult.get_Item(0)).getCount() == 0)
                {
                    subResult.insertItem(subResult.size() - 1, childResult.get_Item(0));
                }
                else
                {
                    subResult.appendCollection(childResult);
                }
                
                // Empty child results move to the next child without updating the remainder or
                // currentItem.
                if (childResult.size() == 0)
                {
                    layoutItem = this.nextItem();
                    continue;
                }
                
                // The child's remainder is carried over to the parent context before the next
                // child starts.
                context.addRemainder(subContext.getRemainder());
                subContext.resetRemainder();
                currentItem = layoutItem;
                layoutItem = this.nextItem();
            }
            
            this.appendAll(subResult, result);
        }
        else
        {
            // Non-auto-fit blocks get one LayoutBreak holding all content, positioned at
            // contentPosition.
            result.addItem(this.createFirstLine());
            context.addOffset(FixedValue.of(-1));
        }
        
        // Trailing items and the break code are added, the trailing break is passed to the
        // context, and the block is marked dirty before the auto layout pruning below.
        this.addTrailingItems(result, context, lineLimit);
        this.addBreakCode(result, context);
        context.setTrailingBreak(this.getTrailingBreak());
        this.markDirty(true);
        
        if (this.getLayoutContext().isAutoLayout())
        {
            // In auto layout, a TileArray right after a leading TileArray is removed unless its
            // extent value is 13440: [T, T(200), X] becomes [T, X], while [T, T(13440), X] stays.
            if (result.size() > 2 && 
                TypeHelper.isInstance(result.get_Item(0), TileArray.class) && 
                TypeHelper.isInstance(result.get_Item(1), TileArray.class) && 
                ((TileArray)result.get_Item(1)).getExtent().getValue() != 13440)
            {
                result.removeAt(1);
            }
            
            // Mirror check at the end of the list; the size is read again because the first
            // removal may have shortened it.
            if (result.size() > 2 && 
                TypeHelper.isInstance(result.get_Item(result.size() - 1), TileArray.class) && 
                TypeHelper.isInstance(result.get_Item(result.size() - 2), TileArray.class) && 
                ((TileArray)result.get_Item(result.size() - 2)).getExtent().getValue() != 13440)
            {
                result.removeAt(result.size() - 2);
            }
        }
        
        return result;
    }
    
    /**
     * Prepares the layout by setting up offsets and dimensions
     */
    private void prepareLayout(LayoutContext context)
    {
        // Cleared first; it becomes true only when neither this block's ref nor the fallback
        // horizontal ref resolves.
        this.autoPositioned = false;
        // Parent bounds, used as the start position when no horizontal ref resolves.
        int value = context.getBounds().getValue();
        Header header = this.getLayoutContext();
        int contentPosition;

        // This block's own ref is used when it has a kind other than 9 and is layoutable or this
        // block has pending items; otherwise the header's horizontal refs are queried with
        // selector 3072.
        if (this.horizontalRef.getKind() != 9 && 
            (this.horizontalRef.isLayoutable() || this.getPendingCount() > 0))
        {
            contentPosition = this.horizontalRef.measure(this) + this.getLeadingOffset();
        }
        else
        {
            LengthRef ref = this.getLayoutContext().getHorizontalRefs().select(3072).resolve();
            if (ref.getKind() == 9)
            {
                // No ref resolved: the block starts at the parent bounds, becomes auto-positioned,
                // and is auto-fit only at rotation 0.
                contentPosition = value;
                this.autoPositioned = true;
                this.isAutoFit = header.getRotation() == 0;
            }
            else
            {
                contentPosition = ref.measure(this) + this.getLeadingOffset();
            }
        }
        
        // For resolved refs the leading offset is added and then removed, leaving the ref's
        // measure; in the fallback case bounds 100 and a leading offset of 4 give 96.
        this.contentPosition = contentPosition - this.getLeadingOffset();
        this.availableWidth = context.getAvailable();
        
        // The size comes from this block's vertical ref, else from the selector-3072 fallback,
        // else clampAvailable when neither resolves.
        if (this.verticalRef.getKind() == 9)
        {
            LengthRef ref2 = this.getLayoutContext().getVerticalRefs().select(3072).resolve();
            if (ref2.getKind() == 9)
            {
                this.clampAvailable();
            }
            else
            {
                this.reserveSpace(ref2.measure(this));
            }
        }
        else
        {
            this.reserveSpace(this.verticalRef.measure(this));
        }
        
        // Reset before accumulating leading space and two border values; updateLayoutParams must
        // run after these additions because it reads them as the rectangle origin.
        this.accumulatedWidth = 0.0;
        this.accumulatedHeight = 0.0;
        this.accumulatedWidth += header.getStyles().leadingSpace.measure(this);
        this.accumulatedHeight += header.getBorders().getValue(false);
        this.accumulatedHeight += header.getBorders().measure(false, this);
        this.updateLayoutParams();
        
        // An offset wider than the space left after the used extent is only reported through the
        // header's reporter; layout continues with the same values.
        int space = this.availableWidth - this.getUsedExtent();
        if (this.getCurrentOffset() > space)
        {
            LayoutReporter reporter = LayoutReporters.forKey(header.getReporter().getKey());
            reporter.reportOffsetOverflow(this, header.getReportContext(), this.getCurrentOffset(), context.getAvailable(), header.getReportFlags());
        }
    }
    
    /**
     * Creates a single line layout for the block content
     */
    private LayoutBreak createFirstLine()
    {
        // The container width becomes the size of every context the line layout creates, through
        // its createContext override.
        FixedValue rowMaxSpacing = FixedValue.of(this.containerBounds.width);
        ContainerLayoutContext layout = new ContainerLayoutContext(this, rowMaxSpacing);
        layout.setStart(this.containerBounds.height, this.autoPositioned);
        // Overflow is read before the auto-positioned adjustments and reported after the line is
        // built.
        boolean descOverflow = layout.hasOverflow();
        
        // An auto-positioned block takes its extent from where the lines ended: the right edge
        // becomes the size when rotated and the content position otherwise, so updateLayoutParams
        // must run again.
        if (this.autoPositioned)
        {
            int lineRight = layout.lines.right;
            if (this.isRotated90())
            {
                this.setSize(lineRight);
            }
            else
            {
                this.contentPosition = lineRight;
            }
            
            this.updateLayoutParams();
        }
        
        ContainerPosition position = new ContainerPosition(this, layout);
        // The line sits at contentPosition and carries whatever layoutInner produced for the
        // container position.
        LayoutBreak line = new LayoutBreak(this.contentPosition, this.layoutInner(position), false);
        if (descOverflow)
        {
            LayoutReporter reporter = LayoutReporters.forKey(this.getLayoutContext().getReporter().getKey());
            boolean isNotType42 = this.getLayoutContext().getElementType() != 42;
            reporter.reportContentOverflow(this, this.getLayoutContext().getReportContext(), layout.getRemainingHeight(), this.isSpecialWrap(), isNotType42, this.getLayoutContext().getReportFlags());
        }
        return line;
    }
    
    /**
     * Determines if the block is rotated 90 degrees
     */
    private boolean isRotated90()
    {
        // True for 90, 270 and -90, false for 0, 180 and 360.
        return this.getLayoutContext().getRotation() % 180 != 0;
    }

    @Override
    public boolean canSplit()
    {
        return true;
    }
    
    /**
     * Handles positioned layout for block elements
     */
    private ItemList<FlowItem> layoutFloating(LayoutContext context)
    {
        // Cleared first; it becomes true only where neither a start nor a size offset is given.
        this.autoPositioned = false;
        boolean r90 = this.isRotated90();
        // Only the Y component is used here, as the distance subtracted in the bottom-offset
        // branch.
        Point offsetPoint = this.computeOffsets().copy();
        LayoutMetrics refA = null;
        LayoutMetrics refB = null;
        BlockLayout previous = this.findPrevBlock();
        
        // Measures use this block itself when there is no previous block or it has no container
        // bounds yet; otherwise they use FieldContext values tagged 5 and 6 that carry the
        // previous block's width and height.
        if (previous == null || previous.containerBounds == null)
        {
            refA = (refB = this);
        }
        else
        {
            refA = new FieldContext(null, 5, previous.containerBounds.width);
            refB = new FieldContext(null, 6, previous.containerBounds.height);
        }
        
        int startOffset;
        // The start offset prefers this block's horizontal ref (when layoutable or the previous
        // block has queued items), then the bottom offset, then the parent bounds.
        if (this.horizontalRef.getKind() != 9 && 
            (this.horizontalRef.isLayoutable() || (previous != null && previous.getQueuedCount() > 0)))
        {
            startOffset = this.horizontalRef.measure(refB) + this.getLeadingOffset();
        }
        else if (this.blockStyle.bottomOffset.getKind() != 9)
        {
            int referenceWidth;
            if (this.isCellLike())
            {
                // Kind 51 measures against the root's width; other kinds use the parent bounds.
                referenceWidth = TypeHelper.castToInt(this.getLayoutRoot().getMetrics().getWidth(), 13);
            }
            else
            {
                referenceWidth = context.getBounds().getValue();
            }
            
            // Start is the reference minus the Y offset minus the bottom offset, clamped at 0:
            // reference 500, Y 40 and bottom 60 give 400, while a bottom of 600 gives 0.
            startOffset = referenceWidth - offsetPoint.getY();
            if (this.blockStyle.bottomOffset.getKind() != 9)
            {
                startOffset -= this.blockStyle.bottomOffset.measure(refB);
                if (startOffset < 0)
                {
                    startOffset = 0;
                }
            }
            else if (startOffset < 0)
            {
                startOffset = 0;
            }
        }
        else
        {
            // With no horizontal information the block starts at the flow bounds and counts as
            // auto-positioned only when unrotated.
            startOffset = context.getBounds().getValue();
            if (!r90)
            {
                this.autoPositioned = true;
            }
        }
        
        int endOffset;
        // Without a vertical ref the size is the reference height minus the right and left
        // offsets, clamped at 0: 300 - 20 - 30 gives 250.
        if (this.verticalRef.getKind() == 9)
        {
            int referenceHeight;
            if (this.isCellLike())
            {
                referenceHeight = TypeHelper.castToInt(this.getLayoutRoot().getMetrics().getHeight(), 13);
            }
            else
            {
                referenceHeight = context.getAvailable();
            }
            
            endOffset = referenceHeight;
            if (this.blockStyle.rightOffset.getKind() != 9)
            {
                endOffset -= this.blockStyle.rightOffset.measure(refA);
            }
            
            if (this.blockStyle.leftOffset.getKind() != 9)
            {
                endOffset -= this.blockStyle.leftOffset.measure(refA);
                if (endOffset < 0)
                {
                    endOffset = 0;
                }
            }
            else
            {
                if (endOffset < 0)
                {
                    endOffset = 0;
                }
                
                // A rotated block with no left offset becomes auto-positioned here instead of in
                // the start-offset branch.
                if (r90)
                {
                    this.autoPositioned = true;
                }
            }
        }
        else
        {
            // The used extent is added here and subtracted again in setSize below, so an explicit
            // vertical ref of 180 yields a size of 180.
            endOffset = this.verticalRef.measure(refA) + this.getUsedExtent();
        }
        
        // contentPosition is the start minus the leading border offset, matching prepareLayout.
        this.contentPosition = startOffset - this.getLeadingOffset();
        this.setSize(endOffset - this.getUsedExtent());
        this.accumulatedWidth = 0.0;
        this.accumulatedHeight = 0.0;
        this.updateLayoutParams();
        FixedValue widthValue = FixedValue.of(this.containerBounds.width);
        ContainerLayoutContext lineLayout = new ContainerLayoutContext(this, widthValue);
        // Auto-positioned lines start at 0 instead of the container height.
        lineLayout.setStart(this.autoPositioned ? 0 : this.containerBounds.height, this.autoPositioned);
        boolean overflows = lineLayout.hasOverflow();
        if (this.autoPositioned)
        {
            int lineRight = lineLayout.lines.right;
            if (r90)
            {
                this.setSize(lineRight);
            }
            else
            {
                this.contentPosition = lineRight;
            }
            
            this.updateLayoutParams();
        }
        
        ItemList<FlowItem> result = new ItemList<FlowItem>();
        // A finished line layout yields an empty result and queues nothing.
        if (!lineLayout.isFinished())
        {
            ContainerPosition position = new ContainerPosition(this, lineLayout);
            // A kind-1 block with a previous block also queues its position there, so the previous
            // block's layout runs it again after its own items with itself as owner.
            if (previous != null && this.blockStyle.kind == 1)
            {
                previous.pendingChildren.addItem(position);
            }
            
            // Unlike the flow path, the positioned line is placed at offset 0.
            result.addItem(new LayoutBreak(0, this.layoutInner(position), false));
            if (!this.autoPositioned & overflows)
            {
                LayoutReporter reporter = LayoutReporters.forKey(this.getLayoutContext().getReporter().getKey());
                boolean isNotType42 = this.getLayoutContext().getElementType() != 42;
                reporter.reportContentOverflow(this, this.getLayoutContext().getReportContext(), lineLayout.getRemainingHeight(), this.isSpecialWrap(), isNotType42, this.getLayoutContext().getReportFlags());
            }
        }
        
        this.markDirty(true);
        return result;
    }
    
    /**
     * Marks this block, and the queued blocks of the previous block that share its value source, as laid out
     */
    private void markLinkedLayouts()
    {
        // Called at the end of layout; with no previous block not even this block is marked.
        BlockLayout previous = this.findPrevBlock();
        if (previous == null)
        {
            return;
        }
        
        // This block is marked, then each queued position of the previous block whose owner is a
        // BlockLayout with the same value source object gets marked too.
        this.isLayoutDone = true;
        ValueSource source = this.getValueSource();
        if (source == null)
        {
            return;
        }
        
        Iterator iterator = previous.pendingChildren.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                BlockLayout nextBlock = TypeHelper.as(((LayoutPosition)iterator.next()).getOwner(), BlockLayout.class);
                if (nextBlock == null)
                {
                    continue;
                }
                
                ValueSource nextBlockSource = nextBlock.getValueSource();
                // Sources are compared by reference, so two equal but distinct sources do not link
                // blocks.
                if (nextBlockSource != null && nextBlockSource == source)
                {
                    nextBlock.isLayoutDone = true;
                }
            }
        }
        finally
        {
            // The enumerator is disposed only when it implements Disposable.
            if (TypeHelper.isType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }
    
    /**
     * Updates the layout parameters
     */
    private void updateLayoutParams()
    {
        // The rectangle takes the accumulated origin, the current offset as width and
        // contentPosition as height; callers run this again after changing any of them.
        RectangleF rc = new RectangleF((float)this.accumulatedWidth, (float)this.accumulatedHeight, this.getCurrentOffset(), this.contentPosition);
        this.containerBounds = new Size(0, 0);
        this.layoutParams = BoxTransform.create(this.getLayoutContext().getRotation(), this.getLayoutContext().getDirection(), rc.toRect(), this.containerBounds);
    }
    
    /**
     * Computes offsets based on the block style
     */
    private Point computeOffsets()
    {
        // Uses the same reference choice as layoutFloating, so offsets are measured against the
        // previous block's size when it has one.
        BlockLayout previous = this.findPrevBlock();
        LayoutMetrics refA = null;
        LayoutMetrics refB = null;
        int xPos = 0;
        int yPos = 0;
        
        if (previous == null || previous.containerBounds == null)
        {
            refA = (refB = this);
        }
        else
        {
            refA = new FieldContext(null, 5, previous.containerBounds.width);
            refB = new FieldContext(null, 6, previous.containerBounds.height);
        }
        
        // X comes from the right offset, or from the left offset as reference width minus left
        // offset minus the block width: previous width 600, left 50 and width 200 give 350.
        if (this.blockStyle.rightOffset.getKind() != 9)
        {
            xPos = this.blockStyle.rightOffset.measure(refA);
        }
        else if (this.blockStyle.leftOffset.getKind() != 9)
        {
            int verticalValue;
            if (this.verticalRef.getKind() != 9)
            {
                verticalValue = this.verticalRef.measure(refA);
            }
            else
            {
                // Without a vertical ref, the widest child line recorded during line layout stands
                // in for the block width.
                verticalValue = this.maxLineWidth;
            }
            
            if (previous != null)
            {
                // With a previous block whose style kind is not 1, X stays 0.
                if (this.getBlockStyle().kind == 1)
                {
                    xPos = previous.containerBounds.width - this.blockStyle.leftOffset.measure(refA) - verticalValue;
                }
            }
            else
            {
                // With no previous block, the parent's current offset is the reference width.
                xPos = this.getParent().getCurrentOffset() - this.blockStyle.leftOffset.measure(refA) - verticalValue;
            }
        }
        
        // Y comes from the top offset, or from the previous block's height minus the bottom offset
        // minus the horizontal ref: 800 - 40 - 100 gives 660; otherwise it stays 0.
        if (this.blockStyle.topOffset.getKind() != 9)
        {
            yPos = this.blockStyle.topOffset.measure(refB);
        }
        else if (previous != null && this.blockStyle.bottomOffset.getKind() != 9 && this.horizontalRef.getKind() != 9)
        {
            yPos = previous.containerBounds.height - this.blockStyle.bottomOffset.measure(refB) - this.horizontalRef.measure(refB);
        }
        
        return new Point(xPos, yPos);
    }
    
    @Override
    public void layout(FlowReader<LayoutPosition> container, LayoutContext context)
    {
        // Boxes are created before the early return below, so the block's own box exists even when
        // its children are skipped.
        this.createBuilder(null);
        // A kind-1 block already laid out through a linked block drains its reader so the caller's
        // reader still advances past its positions.
        if (this.isLayoutDone && this.blockStyle.kind == 1)
        {
            while (container.hasNext())
            {
                container.next();
            }
            
            return;
        }
        
        // A left indent becomes queued spacing, and a right indent becomes the end offset of the
        // shared sub-context.
        if (context.getLeftIndent() > 0)
        {
            this.queueSpacing(0.0, FixedValue.of(context.getLeftIndent()));
        }
        
        LayoutItem sibling = null;
        // One sub-context is shared by all children; layoutQueuedItem resets its bounds and float
        // flag for each child.
        LayoutContext subContext = new LayoutContext(0);
        subContext.setFlags(context.getFlags());
        if (context.getRightIndent() > 0)
        {
            subContext.setEndOffset(context.getRightIndent());
        }
        
        ContainerPosition position = null;
        ItemList<LayoutPosition> items = new ItemList<LayoutPosition>();
        LayoutPosition first = null;
        LayoutPosition last = null;
        
        while (container.hasNext())
        {
            LayoutPosition current = container.next();
            // Only positions with a non-negative order define the first and last indexes passed to
            // setRange.
            if (current.getOrder() >= 0)
            {
                if (first == null)
                {
                    first = current;
                }
                
                last = current;
            }
            
            LayoutPosition inner = current;
            if (TypeHelper.isInstance(current, PositionWrapper.class))
            {
                inner = current.getInner();
            }
            
            // A ContainerPosition is tested before unwrapping matters, since its inner position is
            // null; a second one in the same reader throws.
            if (TypeHelper.isInstance(current, ContainerPosition.class))
            {
                if (position != null)
                {
                    throw new InvalidOperationException("Only one BlockContainerPosition allowed");
                }
                
                position = (ContainerPosition)current;
            }
            else if (inner == null || inner.getOwner() == this && !TypeHelper.isInstance(inner, LayoutBase.IndexRange.class))
            {
                // skip
            }
            else
            {
                items.addItem(inner);
                // The owner of the last collected position becomes the only child that may receive
                // the float flag.
                sibling = inner.getOwner();
            }
        }
        
        this.resetPending();
        // setRange is called with true before the children are laid out and with false afterwards,
        // bracketing the pass.
        this.setRange(true, this.firstIndex(first), this.lastIndex(last));
        // Without a container position the collected items are laid out and then the queued
        // positions; with one, its line layout re-lays its pending lines instead.
        if (position == null)
        {
            CodeBlock<LayoutPosition> blockContext = new CodeBlock<LayoutPosition>(new ListFlowReader<LayoutPosition>(items));
            LayoutItem child;
            while ((child = blockContext.next()) != null)
            {
                layoutQueuedItem(context, subContext, child, sibling, blockContext);
            }
            
            // The queued positions are copied and the list cleared before laying them out, so
            // positions added to pendingChildren while they run are not visited here.
            if (this.pendingChildren.size() > 0)
            {
                ItemList<LayoutPosition> queued = new ItemList<LayoutPosition>();
                Iterator iterator = this.pendingChildren.getEnumerator();
                try
                {
                    while (iterator.hasNext())
                    {
                        queued.addItem((LayoutPosition)iterator.next());
                    }
                }
                finally
                {
                    if (TypeHelper.isType(iterator, Disposable.class))
                    {
                        ((Disposable)iterator).dispose();
                    }
                }
                
                this.pendingChildren.clear();
                CodeBlock<LayoutPosition> queuedContext = new CodeBlock<LayoutPosition>(new ListFlowReader<LayoutPosition>(queued));
                LayoutItem next;
                while ((next = queuedContext.next()) != null)
                {
                    // Queued positions were created by later blocks, so their owner is reset to
                    // this block before layout.
                    next.setOwner(this);
                    layoutQueuedItem(context, subContext, next, sibling, queuedContext);
                }
            }
        }
        else
        {
            position.getContainerPosition().commitPending();
        }
        
        this.setRange(false, this.firstIndex(first), this.lastIndex(last));
        // When no spacing was supplied during the pass, each margin is used only if negative, or
        // the block has kind 1, or the header is in auto layout: a margin of 12 on another kind
        // outside auto layout stays null.
        if (this.leadingSpacing == null && this.trailingSpacing == null)
        {
            int marginBefore = this.getLayoutContext().getStyles().leadingMargin.getMargin();
            int marginAfter = this.getLayoutContext().getStyles().trailingMargin.getMargin();
            if (marginBefore < 0 || this.isTopLevelBlock() || this.getLayoutContext().isAutoLayout())
            {
                this.leadingSpacing = FixedValue.of(marginBefore);
            }
            
            if (marginAfter < 0 || this.isTopLevelBlock() || this.getLayoutContext().isAutoLayout())
            {
                this.trailingSpacing = FixedValue.of(marginAfter);
            }
        }
        
        // Spacing is applied and the boxes attached before the builders are dropped, because
        // notifyContextChanged dereferences both of them.
        StyleRecordWriter.applySpacing(this.elementBuilder, context.getFlags(), this.leadingSpacing, this.trailingSpacing);
        this.notifyContextChanged();
        this.elementBuilder = null;
        this.innerBuilder = null;
        this.resetFlags();
        this.clearState();
        this.markLinkedLayouts();
    }
    
    /**
     * Helper method to layout a queued child element
     */
    private static void layoutQueuedItem(LayoutContext parentContext, LayoutContext subContext, LayoutItem item, LayoutItem lastItem, CodeBlock<LayoutPosition> codeBlock)
    {
        // Only the last collected sibling gets flag 128, and only when the parent allows floats;
        // bounds are copied from the parent for every item, overwriting the previous child's
        // value.
        subContext.setFlag(128, parentContext.isFloatAllowed() && item == lastItem);
        subContext.setBounds(parentContext.getBounds());
        item.layoutInto(codeBlock, subContext);
    }

    @Override
    public Box createBuilder(Box builder)
    {
        // Builds both boxes once per pass and returns the inner box; the argument is not used.
        if (this.innerBuilder == null)
        {
            boolean r90 = this.isRotated90();
            // An auto-positioned, unrotated block gets box offset 0 instead of contentPosition.
            boolean autoLeft = this.autoPositioned && !r90;
            int zval = this.getLayoutContext().getZOrder();
            this.elementBuilder = new BlockBox(autoLeft, this);
            this.elementBuilder.setVerticalRef(this.verticalRef);
            this.elementBuilder.setFlag(32, true);
            // The z-order is applied only when it is non-negative, on both boxes.
            if (zval >= 0)
            {
                this.elementBuilder.setZ(zval);
            }
            
            this.elementBuilder.setSize(this.getCurrentOffset());
            if (autoLeft)
            {
                this.elementBuilder.setOffset(0);
            }
            else
            {
                this.elementBuilder.setOffset(this.contentPosition);
            }
            
            this.configure((BoxNode)this.elementBuilder);
            StyleRecordWriter.applyMargins(this.elementBuilder, this.getLayoutContext().getMargins());
            StyleRecordWriter.applyPadding(this.elementBuilder, this.getLayoutContext().getPadding());
            StyleRecordWriter.applyClip(this.elementBuilder, this.getLayoutContext().getClipInfo(), this);
            StyleRecordWriter.applySpacingInfo(this.elementBuilder, this.getLayoutContext().getSpacing());
            StyleRecordWriter.applyBorderEdges(this.elementBuilder, this.getLayoutContext().getBorders(), this.startEdgeOpen, this.endEdgeOpen, false, false, this);
            StyleRecordWriter.applyBorderBoundaries(this.elementBuilder, this.getLayoutContext().getBorders(), this.startBoundaryOpen, this.endBoundaryOpen, false, false, this);
            int surroundingSpace = this.usedSpace;
            int forcedMargin = this.extraSpace;
            // When both markers are auto lengths, half the spare width becomes both leading and
            // trailing space: limit 600 and content 400 give 100 each, 101 spare gives 50, and a
            // negative spare gives 0.
            if (TypeHelper.isInstance(this.getLayoutContext().getStyles().leftMarker, AutoLength.class) && TypeHelper.isInstance(this.getLayoutContext().getStyles().rightMarker, AutoLength.class))
            {
                int contentWidth = this.getCurrentOffset();
                int fitInside = (this.getWidthLimit() - contentWidth) / 2;
                if (fitInside < 0)
                {
                    fitInside = 0;
                }
                
                LengthValue sz = LengthValue.of(fitInside);
                ((StyleMap)this.getLayoutContext().getStyles().leadingSpace).put(this.getLayoutContext().getStyles().leftMarker, sz);
                ((StyleMap)this.getLayoutContext().getStyles().trailingSpace).put(this.getLayoutContext().getStyles().rightMarker, sz);
                // Positioned kinds put the new leading space into the box's horizontal position;
                // other kinds refresh usedSpace and extraSpace, which the border margins and inner
                // box then use.
                if (this.blockStyle.kind == 1 || this.blockStyle.kind == 51 || this.blockStyle.kind == 206 || this.blockStyle.kind == 215)
                {
                    this.elementBuilder.setHorizontal(this.getLayoutContext().getStyles().leadingSpace.measure(this), false, false);
                }
                else
                {
                    this.usedSpace = this.getLayoutContext().getStyles().leadingSpace.measure(this);
                    this.extraSpace = this.getLayoutContext().getStyles().trailingSpace.measure(this);
                }
            }
            
            // Kind 110 copies every offset that has a kind other than 9 directly onto the box
            // edges.
            if (this.blockStyle.kind == 110)
            {
                if (this.blockStyle.rightOffset.getKind() != 9)
                {
                    this.elementBuilder.right = this.blockStyle.rightOffset.measure(this);
                }
                
                if (this.blockStyle.leftOffset.getKind() != 9)
                {
                    this.elementBuilder.left = this.blockStyle.leftOffset.measure(this);
                }
                
                if (this.blockStyle.topOffset.getKind() != 9)
                {
                    this.elementBuilder.top = this.blockStyle.topOffset.measure(this);
                }
                
                if (this.blockStyle.bottomOffset.getKind() != 9)
                {
                    this.elementBuilder.bottom = this.blockStyle.bottomOffset.measure(this);
                }
            }
            
            // Runs after the auto-length step so the border margins see any updated usedSpace and
            // extraSpace.
            StyleRecordWriter.applyBorderMargins(this.elementBuilder, this.getLayoutContext().getBorders(), this.usedSpace, this.extraSpace, this);
            this.elementBuilder.setMargin(this.overflow);
            this.elementBuilder.setParams(this.layoutParams);
            this.elementBuilder.setWrapMode(this.isSpecialWrap());
            if (this.getLayoutContext().getFrame() != null)
            {
                FrameInfo frame = this.getLayoutContext().getFrame();
                this.elementBuilder.setFrame(frame.getBox().toRect());
            }
            
            // Positioned kinds without two auto markers take their place from computeOffsets; each
            // flag tells whether the matching right, left, top or bottom offset has kind 9.
            if ((this.blockStyle.kind == 1 || this.blockStyle.kind == 51 || this.blockStyle.kind == 206 || this.blockStyle.kind == 215) && (!TypeHelper.isInstance(this.getLayoutContext().getStyles().leftMarker, AutoLength.class) || !TypeHelper.isInstance(this.getLayoutContext().getStyles().rightMarker, AutoLength.class)))
            {
                Point offsets = this.computeOffsets().copy();
                this.elementBuilder.setHorizontal(offsets.getX(), this.blockStyle.rightOffset.getKind() == 9, this.blockStyle.leftOffset.getKind() == 9);
                this.elementBuilder.setVertical(offsets.getY(), this.blockStyle.topOffset.getKind() == 9, this.blockStyle.bottomOffset.getKind() == 9);
            }
            
            this.innerBuilder = new ContentBox();
            this.innerBuilder.setFlag(31, true);
            if (zval >= 0)
            {
                this.innerBuilder.setZ(zval);
            }
            
            StyleRecordWriter.applyMargins(this.innerBuilder, this.getLayoutContext().getMargins());
            // The display code is chosen by style kind; any other kind leaves it unset.
            if (this.blockStyle.kind == 1)
            {
                this.elementBuilder.setDisplay(2);
            }
            else if (this.blockStyle.kind == 206)
            {
                this.elementBuilder.setDisplay(4);
            }
            else if (this.blockStyle.kind == 215)
            {
                this.elementBuilder.setDisplay(5);
            }
            else if (this.blockStyle.kind == 51)
            {
                this.elementBuilder.setDisplay(3);
            }
            else if (this.blockStyle.kind == 110)
            {
                this.elementBuilder.setDisplay(1);
            }
            
            // The inner box is registered and sized to the container width; with both auto markers
            // it is shifted by usedSpace.
            this.boxRegistry.register(this.innerBuilder);
            this.innerBuilder.setSize(this.containerBounds.width);
            if (TypeHelper.isInstance(this.getLayoutContext().getStyles().leftMarker, AutoLength.class) && TypeHelper.isInstance(this.getLayoutContext().getStyles().rightMarker, AutoLength.class))
            {
                this.innerBuilder.setHorizontal(this.usedSpace, false, false);
            }
            
            // Only the outer box is added here; the inner box is attached to it in
            // notifyContextChanged.
            this.addBox(this.elementBuilder);
        }
        
        return this.innerBuilder;
    }
    
    @Override
    public void addNode(Box ref)
    {
        // Child boxes are merged only while a builder exists, and a Box that is not a ContentBox
        // raises ClassCastException.
        if (this.innerBuilder != null)
        {
            this.innerBuilder.combine((ContentBox)ref);
        }
    }
    
    @Override
    protected void notifyContextChanged()
    {
        // Both builders must be non-null, so this must run after createBuilder and before layout
        // clears them.
        this.elementBuilder.attachContent(this.innerBuilder, this.autoPositioned);
        StyleRecordWriter.applyBorders(this.elementBuilder, this.getLayoutContext().getBorders(), this);
        super.notifyContextChanged();
    }
    
    @Override
    public int computeLength(int offset, LayoutNodeRef rootLayout)
    {
        return 0;
    }
    
    @Override
    public void resetFloat(LayoutEvent sender)
    {
    }
    
    @Override
    public BorderStyle getBreakStyle()
    {
        return this.getLayoutContext().getBreakStyle();
    }
    
    @Override
    public BorderStyle getLeadingStyle()
    {
        return this.getLayoutContext().getLeadingStyle();
    }
    
    @Override
    public BorderStyle getTrailingStyle()
    {
        return this.getLayoutContext().getTrailingStyle();
    }
    
    /**
     * Gets the layout context as a Header
     */
    public final Header getLayoutContext()
    {
        // The inherited context is cast to Header, and every style, ref and border lookup in this
        // class goes through it.
        return (Header)this.context;
    }

    @Override
    public boolean isBlockLevel()
    {
        return true;
    }

    @Override
    public boolean isFloatable()
    {
        return true;
    }
    
    @Override
    public final void setSpacing(BorderSide side, FixedValue spacing)
    {
        // Any side other than LEADING is stored as trailing spacing.
        if (BorderSide.LEADING == side)
        {
            this.leadingSpacing = spacing;
        }
        else
        {
            this.trailingSpacing = spacing;
        }
    }
    
    @Override
    public final void markEdgeOpen(BorderSide side, FixedValue spacing)
    {
        // Only a missing spacing opens the edge; a non-null spacing leaves both flags unchanged
        // and is not stored.
        if (spacing == null)
        {
            if (BorderSide.LEADING == side)
            {
                this.startEdgeOpen = true;
            }
            else
            {
                this.endEdgeOpen = true;
            }
        }
    }

    @Override
    public final void markBoundaryOpen(BorderSide side, FixedValue spacing)
    {
        // Same rule as markEdgeOpen, applied to the boundary flags.
        if (spacing == null)
        {
            if (BorderSide.LEADING == side)
            {
                this.startBoundaryOpen = true;
            }
            else
            {
                this.endBoundaryOpen = true;
            }
        }
    }
    
    /**
     * Helper class for container layout contexts
     */
    private static class ContainerLayoutContext extends LineLayout
    {
        /**
         * The block whose items this line layout pulls and whose state it updates.
         */
        private BlockLayout block;
        /**
         * Width given as the size of each context this layout creates.
         */
        private FixedValue startBreak;
        /**
         * Set in bindLines; hasOverflow, getRemainingHeight and commitPending dereference it, so
         * they need bindLines to have run.
         */
        public Vector3 lines;
        /**
         * The callbacks are kept so commitPending can relayout with the same callbacks.
         */
        private LineLayout.LineCallback leadingCb;
        private LineLayout.LineCallback trailingCb;
        
        public ContainerLayoutContext(BlockLayout owner, FixedValue startBreak)
        {
            this.block = owner;
            this.startBreak = startBreak;
        }
        
        @Override
        protected boolean isBreakable()
        {
            return false;
        }
        
        @Override
        protected boolean isRoot()
        {
            return true;
        }
        
        public final boolean hasOverflow()
        {
            // Overflow means unfinished lines that either span more than one line or exceed the
            // margin: left 0, right 120 and margin 100 report true.
            return !this.isFinished() && (this.lines.getLines().size() > 1 || 
                   this.lines.right - this.lines.left > this.lines.getMargin());
        }
        
        public final int getRemainingHeight()
        {
            // Span minus margin, e.g. 20 for right 120, left 0 and margin 100; a span below the
            // margin gives a negative value.
            return this.lines.right - this.lines.left - this.lines.getMargin();
        }
        
        @Override
        protected LayoutItem getOwnerNode()
        {
            return this.block;
        }
        
        @Override
        protected LayoutContext createContext()
        {
            LayoutContext ctx = super.createContext();
            ctx.setSize(this.startBreak.getValue());
            ctx.setDirection(this.block.getLayoutContext().getDirection());
            return ctx;
        }
        
        @Override
        protected ItemList<FlowItem> layoutLines(LayoutContext context, int nextLevel)
        {
            ItemList<FlowItem> lines = new ItemList<FlowItem>();
            LayoutItem item;
            
            // Pulls children until the block's nextItem returns null; children already done are
            // skipped, and for each laid-out child the start point minus used extent, such as 180
            // - 20 = 160, can raise maxLineWidth.
            while ((item = this.block.nextItem()) != null)
            {
                LayoutContext itemCtx = this.block.createSubContext(context);
                ItemList<FlowItem> subResult = null;
                if (!item.isDone())
                {
                    subResult = item.layoutLines(itemCtx, nextLevel);
                    FixedValue pos = itemCtx.getStartPoint().minus(this.block.getUsedExtent());
                    this.block.maxLineWidth = MathHelper.max(pos.getValue(), this.block.maxLineWidth);
                }
                
                if (subResult != null)
                {
                    this.block.appendAll(subResult, lines);
                }
            }
            
            // Markers in the collected lines are released before the block is marked dirty.
            MarkerRegistry.release(lines);
            this.block.markDirty(true);
            return lines;
        }
        
        @Override
        protected int getLevelCount()
        {
            return this.block.getLayoutContext().getLevelCount();
        }
        
        @Override
        protected boolean hasNext()
        {
            // Lines continue while the owning block still has items.
            return !this.block.isDone();
        }
        
        @Override
        protected void layout(FlowReader<LayoutPosition> reader, LayoutContext context)
        {
            FlowLayoutPass.layout(this.block, reader, context);
        }
        
        @Override
        protected void bindLines(Vector3 lines, int initialOffset, LineLayout.LineCallback leadingCb, LineLayout.LineCallback trailingCb)
        {
            this.lines = lines;
            this.leadingCb = leadingCb;
            this.trailingCb = trailingCb;
        }
        
        @Override
        protected void finishLines(Vector3 lines, LineLayout.LineOptions options)
        {
        }
        
        @Override
        protected LayoutItem getOwner()
        {
            // Returns the block's own owner, while getOwnerNode returns the block itself.
            return this.block.owner;
        }
        
        public final void commitPending()
        {
            // A finished layout keeps its lines; otherwise they are cleared and relaid with the
            // saved callbacks, passing the line count read after clearing.
            if (this.isFinished())
            {
                return;
            }
            
            this.lines.clearLines();
            this.relayout(this.lines, this.lines.getLines().size(), this.leadingCb, this.trailingCb);
        }
    }
    
    /**
     * Helper class for container positions
     */
    private static class ContainerPosition extends PositionWrapper
    {
        /**
         * Line layout whose pending lines layout commits instead of laying out children; the
         * wrapper's inner position is null.
         */
        private ContainerLayoutContext containerCtx;
        
        public ContainerPosition(LayoutItem owner, ContainerLayoutContext ctx)
        {
            super(owner, null);
            this.containerCtx = ctx;
        }
        
        /**
         * Gets the container layout context
         */
        public final ContainerLayoutContext getContainerPosition()
        {
            return this.containerCtx;
        }
    }
}
