/*
 * Lays out a block-level container by asking each child item for its break nodes, stitching them
 * into one list with separators, border, padding and break items, and re-fitting the available
 * extent as children report how much they need. layoutLines drives the pass: tryStartLayout and
 * addLeadingItems open it, layoutChild is called per child, ItemPairing.merge folds each result
 * into a reserve list, and appendAll moves the reserve into the result before trailing items close
 * it. The fields availableSpace, usedSpace and overflow are shared state: clampAvailable and
 * reserveSpace derive the current offset from them. addFloatExtent, clearFloat and relayoutItems
 * route float and relayout requests either to this object's own left and right float extents or
 * back to the item that owns a node.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.core.document.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.document.engine.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.core.document.engine.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.document.engine.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.document.engine.internal.formats.CellFormat;
import com.belvovio.metadata.internal.core.document.engine.internal.formats.FrameFormat;
import com.belvovio.metadata.internal.c.a.s.internal.borders.ParagraphFormat;
import com.belvovio.metadata.internal.core.document.engine.internal.formats.TableFormat;
import com.belvovio.metadata.internal.core.document.engine.internal.graphics.ClutBase;
import com.belvovio.metadata.internal.core.document.engine.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.core.document.engine.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.core.document.engine.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.core.document.engine.internal.output.OutputBox;
import com.belvovio.metadata.internal.core.document.engine.internal.output.OutputContainer;
import com.belvovio.metadata.internal.core.document.engine.internal.output.RowBuffer;
import com.belvovio.metadata.internal.core.document.engine.internal.paragraphs.BreakingLayout;
import com.belvovio.metadata.internal.core.document.engine.internal.paragraphs.ParagraphLayout2;
import com.belvovio.metadata.internal.core.document.engine.internal.properties.BorderSet;
import com.belvovio.metadata.internal.core.document.engine.internal.properties.BreakProperty;
import com.belvovio.metadata.internal.core.document.engine.internal.properties.BreakSettings;
import com.belvovio.metadata.internal.core.document.engine.internal.properties.EdgeSpacing;
import com.belvovio.metadata.internal.core.document.engine.internal.properties.ResizableMarker;
import com.belvovio.metadata.internal.core.document.engine.internal.sections.Hatch;
import com.belvovio.metadata.internal.core.document.engine.internal.sections.SectionFormat;
import com.belvovio.metadata.internal.core.document.engine.internal.spacing.FixedValue;
import com.belvovio.metadata.internal.layout.columns.DocumentLayoutState;
import com.belvovio.metadata.internal.layout.columns.LineEntry;
import com.belvovio.metadata.internal.core.document.engine.internal.utils.BreakTypeHelper;
import com.belvovio.metadata.internal.core.document.engine.internal.utils.ListHelper;
import com.belvovio.metadata.internal.core.document.engine.internal.values.LayoutValueSource;
import com.belvovio.metadata.internal.core.document.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.core.document.engine.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Base for container layouts; subclasses must override the three break-property getters, which
 * throw here, before any break query is made.
 */
public abstract class LayoutBase extends Dimensions implements Image2
{
    /**
     * Lazily built wrapper context returned by getWrapper; reset does not clear it.
     */
    private ModuleContext cachedOwner;
    /**
     * Value behind getCurrentOffset, written only through setSize by clampAvailable and
     * reserveSpace.
     */
    private int position;

    private int getPosition()
    {
        return position;
    }

    private void setPosition(int value)
    {
        position = value;
    }

    /**
     * Container that addNode attaches to and that notifyContextChanged re-appends to output; null
     * until setContext is called.
     */
    private OutputContainer currentContext;
    protected final OutputContainer getContext()
    {
        return currentContext;
    }

    protected final void setContext(OutputContainer value)
    {
        currentContext = value;
    }

    /**
     * Divisor used by scaleToUnits and the multiplier that addFloatExtent applies to its rounded
     * result.
     */
    protected int scale;

    /**
     * Float extents accumulated by addFloatExtent, zeroed per side by clearFloat and emitted as
     * float events by relayoutItems.
     */
    protected int leftFloatExtent;
    protected int rightFloatExtent;
    /**
     * Node list that IndexRange start and end indices point into.
     */
    protected ItemList<LayoutNodeRef> items;

    /**
     * Set by the first tryStartLayout call so that the break-before check runs only once per
     * reset.
     */
    protected boolean contentChecked;
    /**
     * False until the first addLeadingItems, so the top padding and leading break are added only
     * on the first pass.
     */
    protected boolean firstPassDone;

    /**
     * Extent granted by the caller; the current offset is this minus usedSpace plus overflow,
     * floored at zero.
     */
    protected int availableSpace ;
    protected int usedSpace;
    /**
     * Holds a shortfall that reserveSpace adds in when the requested extent exceeds what is left,
     * which is always zero or negative.
     */
    protected int overflow;
    protected int extraSpace;

    public LayoutBase(LayoutValueSource source)
    {
        super(source);
        this.setBreakAfter(true);
    }

    /**
     * Queues a space of specified length.
     * @param spacing Amount of spacing.
     * @param rule Type of spacing
     */
    public final void queueSpacing(double spacing, FixedValue rule)
    {
        // Zero-length spacing appends nothing, so callers need not filter it.
        int units = SpacingConverter.toUnits(spacing, rule);
        if (units != 0)
        {
            RowBuffer current = new RowBuffer();
            current.setLength(units);

            output.append(current);
        }
    }

    /**
     * The node is cast to RowBuffer, so passing any other OutputBox type throws
     * ClassCastException.
     */
    protected final void attachTo(OutputBox node, OutputContainer parent)
    {
        parent.append((RowBuffer) node);
        // After each attach, the current context is appended to output again.
        notifyContextChanged();
    }

    /**
     * Adds the node to the current context.
     * @param rbBase Node to be added.
     */
    @Override
    public void addNode(OutputBox rbBase)
    {
        // Uses the current context as parent, so setContext must have been called first or
        // parent.append is invoked on null.
        attachTo(rbBase, getContext());
    }

    protected void notifyContextChanged()
    {
        if (getContext() != null)
            output.append(getContext());
    }

    /**
     * Creates the ContextLink on first use and returns the same instance afterwards, so every
     * border and break item made by this object shares one wrapper.
     */
    protected ModuleContext getWrapper()
    {
        ModuleContext cur = cachedOwner;
        if (cur == null)
            cachedOwner = cur = new ContextLink(this, null);

        return cur;
    }

    /**
     * Rounds value divided by scale to an int; with scale 100, a value of 260 gives 2.6, which
     * rounds to 3.
     */
    protected final int scaleToUnits(int value)
    {
        return TypeConverter.toInt32(MathHelper.round((float)value / scale), 14);
    }

    /**
     * Recomputes the free extent and stores it as the current offset.
     */
    protected final int clampAvailable()
    {
        // Example: availableSpace 1000, usedSpace 700, overflow 400 gives -100, which is reported
        // to the document's warning sink and then floored to 0.
        int newAvail = availableSpace - (usedSpace + overflow);
        if (newAvail < 0)
        {
            OverflowReporter.forSink(getEnvironment().getDocument().getWarningSink()).report(this, getEnvironment().getPageNumber(), newAvail, getEnvironment().getPage());
            newAvail = 0;
        }

        setSize(newAvail);
        return newAvail;
    }

    /**
     * Claims requested units even when they do not fit; the current offset becomes requested, not
     * what remains.
     */
    protected final int reserveSpace(int requested)
    {
        // Example: 1000 - (300 + 600 + 200) = -100, so overflow goes from 200 to 100 after the
        // warning is reported.
        int newAvail = availableSpace - (requested + (usedSpace + overflow));
        if (newAvail < 0)
        {
            OverflowReporter.forSink(getEnvironment().getDocument().getWarningSink()).report(this, getEnvironment().getPageNumber(), newAvail, getEnvironment().getPage());
            overflow += newAvail;
        }

        setSize(requested);
        return requested;
    }

    @Override
    public ItemList<NodeEntry> layoutLines(LayoutContext context, int level)
    {
        return layoutLines(context, level, null, null, null);
    }

    /**
     * Builds this container's node list for one pass or, when stack is given, resumes a previous
     * pass from a saved item path.
     */
    @Override
    public ItemList<NodeEntry> layoutLines(LayoutContext context, int level, NodeStack<LayoutItem> stack, ModuleContext env, LayoutItem skipUpTo)
    {
        // Starts from the caller's available extent so the current offset is correct before any
        // child is asked.
        availableSpace = context.getAvailable();
        clampAvailable();

        // A non-null stack means resuming; hasResumed is false only when the stack has entries to
        // pop, so an empty stack resumes directly at skipUpTo.
        boolean resuming = stack != null;
        boolean hasResumed = !(resuming && (stack.size() != 0)); //first item check

        ItemList<NodeEntry> reserve = new ItemList<NodeEntry>();
        ItemList<NodeEntry> ret = new ItemList<NodeEntry>();

        // On a first pass away from the line start, a qualifying break-before tag is put into ret
        // and returned alone, without laying out any child.
        if (!tryStartLayout(context, ret))
            return ret;

        addLeadingItems(ret, context, level);

        TagEntry overflowItem = null;

        LayoutItem cur;
        // When resuming, the chosen item becomes current so that later getCurrentOffsetItem calls
        // advance from it.
        if (resuming)
        {
            cur = hasResumed ? skipUpTo : stack.pop();
            setCurrentItem(cur);
        }
        else
            cur = getCurrentOffsetItem();
        while (cur != null)
        {
            // Each child gets a fresh sub-context holding a copy of the parent's state and this
            // object's current available extent.
            LayoutContext subContext = createSubContext(context);

            ItemList<NodeEntry> layoutNodes;
            // Only the first child of a resumed pass receives the saved stack, env and skipUpTo;
            // every later child is reset and laid out from scratch.
            if (resuming && !hasResumed)
            {
                layoutNodes = layoutChild(cur, context, subContext, level, stack, env, skipUpTo);
                hasResumed = true;
            }
            else
            {
                if (resuming)
                    cur.reset();
                layoutNodes = layoutChild(cur, context, subContext, level, null, null, null);
            }

            // Read after the child ran, since the child may have changed the sub-context's
            // available extent to report what it needs.
            int neededExtent = subContext.getAvailable();

            FixedValue subLeadSpacing;
            // Keeps the parent's spacing but takes the child's minimum and value; when the child's
            // maximum is -1 and the merged maximum came out as 0, the child's spacing is used
            // whole.
            subLeadSpacing = context.getSpacing().withMinimum(subContext.getSpacing().getMinimum())
                    .withValue(subContext.getSpacing().getValue());

            if ((subContext.getSpacing().getMaximum() == -1)
                    && (subLeadSpacing.getMaximum() == 0))
                subLeadSpacing = subContext.getSpacing();

            context.setSpacing(subLeadSpacing);

            // A column-section child gets its width limit from its columns instead of from the
            // sub-context.
            DocumentLayoutState subState = TypeConverter.castTo(cur, DocumentLayoutState.class);

            if (subState != null)
            {
                int maxExtent;
                // For several columns, the limit sums each column's spacing plus either its border
                // widths and distances when separator lines are on, or half its width otherwise.
                if (subState.isMultiColumn())
                {
                    boolean withLines = subState.getFormat().hasSeparatorLines();
                    int sectionCount = subState.getColumns().getCount();
                    int runExtent = 0;
                    FixedValue robustCM = FixedValue.ZERO;
                    // Columns are indexed from 1 to the count inclusive.
                    for (int sectionIndex = 1; sectionIndex <= sectionCount; sectionIndex++)
                    {
                        Hatch section =
                                subState.getColumns().get(sectionIndex);

                        FixedValue sectionEm = section.getSpacing();

                        if (sectionEm != null)
                            robustCM = robustCM.combine(sectionEm);

                        if (withLines)
                        {
                            robustCM = robustCM.add(0
                                    + section.getBorders().getLeftWidth(false)
                                    + section.getBorders().getLeftDistance(false, ClutBase.getDefault())
                                    + section.getBorders().getRightWidth(false)
                                    + section.getBorders().getRightDistance(false, ClutBase.getDefault())
                            );
                        }
                        else
                            robustCM = robustCM.add(section.width / 2);
                    }

                    // The combined value becomes the default limit; its minimum and maximum are
                    // also used by the resizable check below.
                    maxExtent = robustCM.getValue();

                    // With a resizable width rule, the limit is lowered to the minimum plus the
                    // child's used extent when the enclosing line entry's offset lies strictly
                    // between the combined minimum and maximum.
                    ResizableMarker colMarker =
                            TypeConverter.castTo(subState.getFormat().getWidthRule().evaluate(this), ResizableMarker.class);

                    if (colMarker != null)
                    {
                        // A line entry at offset 0 defers to its own owner, so the owner's offset
                        // is the one tested.
                        LayoutItem e = TypeConverter.castTo(getOwnerLayoutOf(), LineEntry.class);
                        if (e != null && e.getCurrentOffset() == 0)
                            e = e.getOwnerLayoutOf();

                        if ((e != null) && (e.getCurrentOffset() != 0)
                                && (e.getCurrentOffset() < robustCM.getMaximum())
                                && (e.getCurrentOffset() > robustCM.getMinimum()))
                            maxExtent = robustCM.getMinimum() + subState.getUsedExtent();
                    }

                    // Separator lines also widen the limit by the format's own left and right
                    // border widths.
                    if (subState.getFormat().hasSeparatorLines())
                    {
                        maxExtent += subState.getFormat().getBorders().getLeftWidth(false) + subState.getFormat().getBorders().getRightWidth(false);
                    }
                }
                else
                {
                    // For a single column, the limit is the child's current offset minus the width
                    // of the last column.
                    Hatch last =
                            subState.getColumns().get(subState.getColumns().getCount());

                    maxExtent = subState.getCurrentOffset() - last.width;
                }

                // The extent is only ever widened here, and only when this container can split.
                if (canSplit() && getCurrentOffset() < maxExtent)
                {
                    availableSpace = maxExtent;
                    clampAvailable();
                    context.setAvailable(availableSpace);
                }
            }
            else
            {
                // For a paragraph child, setting availableSpace to used + needed + overflow makes
                // clampAvailable leave exactly neededExtent as the offset; for example 200 + 500 +
                // 0 minus (200 + 0) gives 500.
                if (TypeConverter.is(cur, ParagraphLayout2.class))
                {
                    if (getCurrentOffset() < neededExtent && canSplit())
                    {
                        availableSpace = usedSpace + neededExtent + overflow;
                        clampAvailable();
                        context.setAvailable(availableSpace);
                    }
                }
                else
                {
                    // For any other child, availableSpace itself becomes neededExtent, so the
                    // offset ends up neededExtent minus usedSpace plus overflow.
                    if (availableSpace < neededExtent && canSplit())
                    {
                        availableSpace = neededExtent;
                        clampAvailable();
                        context.setAvailable(availableSpace);
                    }
                }
            }

            // Only the first child that yields nodes can set the container's leading break.
            if (reserve.size() == 0)
                context.setLeadingBreak(subContext.getLeadingBreak());

            // A child that yields nothing is skipped without adding a separator.
            if ((layoutNodes == null) || layoutNodes.size() == 0)
            {
                cur = getCurrentOffsetItem();
                continue;
            }

            // Between earlier reserved nodes and new content, a line break is added unless the new
            // nodes are a single zero-amount BitStream owned by an empty BlockLayout.
            if ((reserve.size() != 0) && !TileArray.isBreakOnly(layoutNodes))
            {
                boolean needBreak = true;

                if (layoutNodes.size() == 1)
                {
                    BitStream e = TypeConverter.castTo(layoutNodes.get_Item(0), BitStream.class);
                    if ((e != null)
                            && (e.getAmount() == 0))
                    {
                        BlockLayout me = TypeConverter.castTo(e.getOwnerItem(), BlockLayout.class);
                        if ((me != null) && me.isEmpty())
                            needBreak = false;
                    }
                }

                if (needBreak)
                    addLineBreak(reserve, context, subContext);
            }

            // A result made of a single break-only node either ends the loop as an overflow item
            // or ends the whole pass.
            if ((layoutNodes.size() == 1) && TileArray.isBreakOnly(layoutNodes))
            {
                // When the child can overflow and this container is not final, the break tag is
                // held back for the trailing position and the line is closed.
                if (cur.canOverflow() && !isFinal())
                {
                    overflowItem =
                            (TagEntry)layoutNodes.get_Item(0);
                    context.closeLine();
                    break;
                }
                // An empty reserve still gets a final marker so the result is not just the break.
                if (reserve.size() == 0)
                    ret.addItem(createFinalMarker());

                // This path returns before addTrailingItems, so trailing borders, bottom padding
                // and the trailing-break update at the end are not added.
                ItemPairing.merge(reserve, layoutNodes);
                appendAll(reserve, ret);
                return ret;
            }

            // Merge adjusts paired padding spacing and then appends layoutNodes to the end of
            // reserve.
            ItemPairing.merge(reserve, layoutNodes);

            // A forced break inside the child's nodes ends the pass the same way, but the break is
            // taken as the last reserved item, which after the merge is the child's last node.
            if (TileArray.hasForcedBreak(layoutNodes))
            {
                if (cur.canOverflow() && !isFinal())
                {
                    overflowItem = (TagEntry)ListHelper.removeLast(reserve);
                    context.closeLine();
                    break;
                }
                appendAll(reserve, ret);
                return ret;
            }

            // Only a child that completes without a forced break passes on its trailing break.
            context.setTrailingBreak(subContext.getTrailingBreak());

            cur = getCurrentOffsetItem();
        }

        // A final marker is added only when nothing was reserved and no overflow item is pending;
        // otherwise the reserve is copied out.
        if (reserve.size() == 0)
        {
            if (overflowItem == null)
                ret.addItem(createFinalMarker());
        }
        else
            appendAll(reserve, ret);

        addTrailingItems(ret, context, level);

        // Break-after tags are added only when no overflow break is carried to the end.
        if (overflowItem == null)
            addTrailingBorderItems(ret, context);
        else
        {
            // The held-back break is marked and placed last so the caller sees it after the
            // trailing borders.
            overflowItem.markOverflow();
            ret.addItem(overflowItem);
        }

        // The container's own trailing break replaces whatever the last child set.
        context.setTrailingBreak(getTrailingBreak());
        setFirstPass(true);
        return ret;
    }

    /**
     * Builds a child's context from a copy of the parent, sharing the parent's frame and using
     * this container's current available extent.
     */
    protected LayoutContext createSubContext(LayoutContext parentContext) {
        LayoutContext sub = new LayoutContext(0);
        sub.copyFrom(parentContext);
        sub.setFrame(parentContext.getFrame());
        sub.setAvailable(availableSpace);
        return sub;
    }

    /**
     * First-pass items come before the leading borders; firstPassDone is set afterwards, so the
     * borders see first as true only once.
     */
    protected void addLeadingItems(ItemList<NodeEntry> items, LayoutContext context, int level)
    {
        if (!firstPassDone) {
            addTopBorder(items, level);
            context.setLeadingBreak(getLeadingBreak());
        }

        addLeadingBorders(items, !firstPassDone);
        firstPassDone = true;

        // Border items are also registered on the context itself, separate from the list items
        // added above.
        addBorders(context);
    }

    /**
     * Closes with bottom border spacing then line, then bottom padding, then ends the line on the
     * context.
     */
    protected final void addTrailingItems(ItemList<NodeEntry> items, LayoutContext context, int level)
    {
        addTrailingBorders(items, true);
        addBottomBorder(items, level);
        context.closeLine();
    }

    /**
     * Returns false only on the first call after a reset, when the context is not at the start and
     * addNoBreak added a tag; later calls return true.
     */
    protected final boolean tryStartLayout(LayoutContext context, ItemList<NodeEntry> ret)
    {
        if (!contentChecked)
        {
            {
                contentChecked = true;

                if (!context.isAtStart())
                {
                    if (addNoBreak(ret, context))
                        return false;
                }
            }
        }
        // Always true by this point, since the block above sets it before checking anything.
        return contentChecked;
    }

    private BitStream createSeparator()
    {
        return new BitStream(0, new ContextLink(this, null), false);
    }

    /**
     * Unlike createSeparator, the marker passes true and routes its context through addBreakCode.
     */
    private BitStream createFinalMarker()
    {
        BitStream ret = new BitStream(0, addBreakCode(new ModuleContext(this)), true);
        return ret;
    }

    private ByteReader createSpacer(int advance)
    {
        ByteReader ret = new ByteReader(0, advance, false, new ContextLink(this, null), false);
        return ret;
    }

    private LayoutEvent createFloat(int leftOffset, FloatSide direction, boolean asChild)
    {
        LayoutEvent ret = new LayoutEvent(leftOffset, 0, 0, direction, new ContextLink(this, null), asChild);
        return ret;
    }

    /**
     * Dispatches to the child's one-shot or resuming layoutLines depending on whether a stack was
     * supplied.
     */
    protected ItemList<NodeEntry> layoutChild(LayoutItem cur, LayoutContext context, LayoutContext subContext, int level, NodeStack<LayoutItem> stack, ModuleContext env, LayoutItem skipUpTo)
    {
        // The first child's sub-context gets flag 16 added before layout.
        if (cur == children.get_Item(0))
            subContext.addFlags(16);

        if (stack == null)
            return cur.layoutLines(subContext, level);
        else
            return cur.layoutLines(subContext, level, stack, env, skipUpTo);
    }

    /**
     * Picks the separator placed between two children's node runs in reserve; reserve must not be
     * empty.
     */
    protected final void addLineBreak(ItemList<NodeEntry> reserve, LayoutContext context, LayoutContext subContext)
    {
        // With no break rule anywhere, a plain tag of kind 9 is added, unless the last reserved
        // node is a float or reserve already ends in a line break.
        if (!hasBreakRule() && !context.hasTrailingBreak() && !subContext.hasLeadingBreak())
        {
            if (!((LayoutNodeBase) ListHelper.last(reserve)).isFloat() && !TileArray.endsWithLineBreak(reserve))
                reserve.addItem(new TagEntry(new ModuleContext(this), 0, 9, context));
            return;
        }

        // Combines this container's rule with the previous child's trailing and the next child's
        // leading break, clearing both so neither is applied twice.
        BreakRule combined = getBreakRule().combine(context.getTrailingBreak());
        context.clearTrailingBreak();
        BreakRule rule = combined.combine(subContext.getLeadingBreak());
        subContext.clearLeadingBreak();
        reserve.addItem(new TagEntry(new ModuleContext(this), rule.getPenalty(), rule.getBreakKind(), context));
    }

    /**
     * Applies a float extent either to this container or to the item that really owns the node,
     * returning how much was applied.
     */
    @Override
    public int addFloatExtent(int amount, LayoutNodeRef node)
    {
        ModuleContext target = node.getContext().getTarget();
        // A float with no target is this container's own float, so its side selects which extent
        // grows.
        if (target == null && node.isFloat())
        {
            if (((LayoutEvent) node).getSide() == FloatSide.Left)
                leftFloatExtent += amount;
            else
                rightFloatExtent += amount;
            return amount;
        }

        // An IndexRange target names an inclusive span of items to pass the request to.
        if (TypeConverter.is(target, IndexRange.class))
        {
            IndexRange range = (IndexRange) target;
            // Each float in the span gets the part not yet applied by earlier floats, and the
            // total is rounded to a multiple of scale; with scale 100, 260 becomes 300 and -260
            // becomes -300.
            if (node.isFloat())
            {
                NodeCursor cursor = new NodeEnumerator<>(items, range.getStartIndex());
                int applied = 0;
                while (cursor.nextIndex() <= range.getEndIndex())
                {
                    LayoutNodeRef entry = (LayoutNodeRef) cursor.next();
                    if (entry.isFloat())
                        applied += ((Image2) entry.getOwnerItem()).addFloatExtent(amount - applied, entry);
                }
                return applied > 0 ? scale * scaleToUnits(applied) : -scale * scaleToUnits(-applied);
            }

            // For a non-float, the item at the end index is taken as a ByteReader, and its own
            // positive amount is forwarded to its owner instead of the requested amount.
            ByteReader spacer = (ByteReader) items.get_Item(range.getEndIndex());
            if (spacer.getAmount() > 0)
                return ((Image2) spacer.getOwnerItem()).addFloatExtent(spacer.getAmount(), spacer);
            return amount;
        }

        // For a target owned by another item, the node's context is swapped to the target for the
        // delegated call and then restored.
        if (target != null && target.getOwner() != this)
        {
            ContextLink link = (ContextLink) node.getContext();
            node.setContext(target);
            int result = ((Image2) node.getOwnerItem()).addFloatExtent(amount, node);
            node.setContext(link);
            return result;
        }

        return 0;
    }

    /**
     * Clears a float's extent here, or on the owning item when the float's target belongs to
     * another item.
     */
    @Override
    public void clearFloat(LayoutEvent floatEvent)
    {
        ModuleContext target = floatEvent.getContext().getTarget();
        if (target != null && target.getOwner() != this)
        {
            ContextLink link = (ContextLink) floatEvent.getContext();
            floatEvent.setContext(target);
            ((Image2) floatEvent.getOwnerItem()).clearFloat(floatEvent);
            floatEvent.setContext(link);
        }
        else if (floatEvent.getSide() == FloatSide.Left)
            leftFloatExtent = 0;
        else
            rightFloatExtent = 0;
    }

    /**
     * Rebuilds nodes after a change by handing each same-owner run back to its owner, then
     * wrapping the results between this container's left and right float events.
     */
    @Override
    public ItemList<NodeEntry> relayoutItems(ItemList<NodeEntry> nodes, int level)
    {
        NodeCursor cursor = new NodeEnumerator<>(nodes);
        LayoutNodeRef current = null;
        LayoutNodeRef previous = null;
        ItemList<NodeEntry> collected = new ItemList<NodeEntry>();
        ItemList<NodeEntry> ret = new ItemList<NodeEntry>();
        int rangeStart = 0;
        // First pass: a node with a target takes it as its context, while any other node gets a
        // fresh context owned by this container.
        while (cursor.hasNext())
        {
            LayoutNodeRef entry = (LayoutNodeRef) cursor.next();
            ModuleContext target = entry.getContext().getTarget();
            if (target != null)
            {
                entry.setContext(target);
                continue;
            }
            entry.setContext(new ModuleContext(this));
        }

        // Hand each run of nodes that shares an owner back to that owner
        NodeCursor groupCursor = new NodeEnumerator<>(nodes);
        while (groupCursor.hasNext())
        {
            current = (LayoutNodeRef) groupCursor.next();
            // A run ends where the owner changes; runs owned by this container are not copied into
            // collected.
            if (previous != null && previous.getOwnerItem() != current.getOwnerItem())
            {
                Image2 previousOwner = (Image2) previous.getOwnerItem();
                Image2 currentOwner = (Image2) current.getOwnerItem();
                boolean laidOut = false;
                if (previousOwner != this)
                {
                    // The range passed starts at rangeStart and has length index() - rangeStart +
                    // 1.
                    Iterator iterator = previousOwner.relayoutItems(nodes.getRange(rangeStart, groupCursor.index() - rangeStart + 1), level).iterator();
                    try
                    {
                        while (iterator.hasNext())
                            collected.addItem((NodeEntry) iterator.next());
                    }
                    finally
                    {
                        if (TypeConverter.isIterator(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }
                    laidOut = true;
                }
                rangeStart = groupCursor.index();
                // After a delegated run, a spacer of advance 1000 is added when any break rule
                // applies or when the last collected node is not a float.
                if (laidOut && (hasBreakRule() || previousOwner.hasTrailingBreak() || currentOwner.hasLeadingBreak()))
                    collected.addItem(createSpacer(1000));
                else if (laidOut && !((LayoutNodeRef) ListHelper.last(collected)).isFloat())
                    collected.addItem(createSpacer(1000));
            }
            previous = current;
        }

        // The last run has no following owner change, so it is handled here; when this container
        // owns it, the last collected item is dropped instead.
        if (current != null)
        {
            LayoutItem owner = current.getOwnerItem();
            if (owner != this)
            {
                Iterator iterator = owner.relayoutItems(nodes.getRange(rangeStart, nodes.size() - rangeStart), level).iterator();
                try
                {
                    while (iterator.hasNext())
                        collected.addItem((NodeEntry) iterator.next());
                }
                finally
                {
                    if (TypeConverter.isIterator(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
            else if (collected.size() != 0)
                ListHelper.removeLast(collected);
        }

        // Only a cell source can make the float non-inline, by its top or bottom padding.
        boolean leftInline = true;
        if (TypeConverter.is(sourceNode, CellFormat.class))
            leftInline = getTopPadding().isInline();

        // A non-inline left float is preceded by a separator and a spacer.
        if (leftFloatExtent != 0)
        {
            if (!leftInline)
            {
                ret.addItem(createSeparator());
                ret.addItem(createSpacer(1000));
            }
            ret.addItem(createFloat(leftFloatExtent, FloatSide.Left, false));
        }

        Iterator iterator = collected.iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNodeRef entry = (LayoutNodeRef) iterator.next();
                // Each collected node keeps its old context as the inner link of a new ContextLink
                // owned by this container.
                entry.setContext(new ContextLink(this, entry.getContext()));
                ret.addItem(entry);
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        boolean rightInline = true;
        if (TypeConverter.is(sourceNode, CellFormat.class))
            rightInline = getBottomPadding().isInline();

        // A non-inline right float is placed between a spacer and a separator.
        if (rightFloatExtent != 0)
        {
            if (!rightInline)
                ret.addItem(createSpacer(1000));
            ret.addItem(createFloat(rightFloatExtent, FloatSide.Right, rightInline));
            if (!rightInline)
                ret.addItem(createSeparator());
        }

        return ret;
    }

    /**
     * Takes the owner's full break rule when the owner is an Image2, FORCED when it is a
     * BreakingLayout with a forced break, and NONE otherwise.
     */
    protected final BreakRule getParentBreakRule()
    {
        BreakRule rule = BreakRule.NONE;
        if (TypeConverter.is(getOwnerLayoutOf(), Image2.class))
            rule = ((Image2) getOwnerLayoutOf()).getBreakRule();
        else if (TypeConverter.is(getOwnerLayoutOf(), BreakingLayout.class)
                && ((BreakingLayout) getOwnerLayoutOf()).isForcedBreak())
            rule = BreakRule.FORCED;
        return rule;
    }

    @Override
    public final boolean hasBreakRule()
    {
        return !getBreakRule().isNone();
    }

    @Override
    public final boolean hasLeadingBreak()
    {
        return !getLeadingBreak().isNone();
    }

    @Override
    public final boolean hasTrailingBreak()
    {
        return !getTrailingBreak().isNone();
    }

    /**
     * Because the parent rule is itself combined with its parent, this walks up the whole owner
     * chain.
     */
    @Override
    public BreakRule getBreakRule()
    {
        return BreakRule.from(getBreakProperty()).combine(getParentBreakRule());
    }

    public BreakRule getLeadingBreak()
    {
        return BreakRule.from(getLeadingBreakProperty());
    }

    public BreakRule getTrailingBreak()
    {
        return BreakRule.from(getTrailingBreakProperty());
    }

    /**
     * Throws unless overridden; getBreakRule and hasBreakRule call this.
     */
    public BreakProperty getBreakProperty()
    {
        throw new NotImplementedException();
    }

    public BreakProperty getLeadingBreakProperty()
    {
        throw new NotImplementedException();
    }

    public BreakProperty getTrailingBreakProperty()
    {
        throw new NotImplementedException();
    }

    /**
     * Registers top border line and spacing as leading, and bottom ones as trailing, each only
     * when its width or distance is positive.
     */
    protected final void addBorders(LayoutContext context)
    {
        BorderSet borders = getBorders();
        if (borders != null)
        {
            if (borders.getTopWidth(false) > 0)
                context.addLeadingBorder(new BorderLineItem(getWrapper(), borders.getLine(0).getStyle(), BorderSide.Top, false, false, this));
            if (borders.getTopDistance(false, this) > 0)
                context.addLeadingBorder(new BorderSpacingItem(getWrapper(), borders.getSpacing(0), BorderSide.Top, false, false, this));
            if (borders.getBottomWidth(false) > 0)
                context.addTrailingBorder(new BorderLineItem(getWrapper(), borders.getLine(1).getStyle(), BorderSide.Bottom, false, false, this));
            if (borders.getBottomDistance(false, this) > 0)
                context.addTrailingBorder(new BorderSpacingItem(getWrapper(), borders.getSpacing(1), BorderSide.Bottom, false, false, this));
        }
    }

    /**
     * Returns the borders of the first matching format type of sourceNode, or null, in which case
     * all border adders do nothing.
     */
    private BorderSet getBorders()
    {
        if (TypeConverter.is(sourceNode, CellFormat.class))
            return ((CellFormat) sourceNode).getBorders();
        if (TypeConverter.is(sourceNode, ParagraphFormat.class))
            return ((ParagraphFormat) sourceNode).getBorders();
        if (TypeConverter.is(sourceNode, TableFormat.class))
            return ((TableFormat) sourceNode).getBorders();
        if (TypeConverter.is(sourceNode, FrameFormat.class))
            return ((FrameFormat) sourceNode).getBorders();
        if (TypeConverter.is(sourceNode, SectionFormat.class))
            return ((SectionFormat) sourceNode).getBorders();
        return null;
    }

    /**
     * Returns null for any source type not listed.
     */
    protected final EdgeSpacing getTopPadding()
    {
        if (TypeConverter.is(sourceNode, CellFormat.class))
            return ((CellFormat) sourceNode).getPadding().top;
        if (TypeConverter.is(sourceNode, ParagraphFormat.class))
            return ((ParagraphFormat) sourceNode).getPadding().top;
        if (TypeConverter.is(sourceNode, TableFormat.class))
            return ((TableFormat) sourceNode).getPadding().top;
        if (TypeConverter.is(sourceNode, FrameFormat.class))
            return ((FrameFormat) sourceNode).getPadding().top;
        if (TypeConverter.is(sourceNode, SectionFormat.class))
            return ((SectionFormat) sourceNode).getPadding().top;
        return null;
    }

    protected final EdgeSpacing getBottomPadding()
    {
        if (TypeConverter.is(sourceNode, CellFormat.class))
            return ((CellFormat) sourceNode).getPadding().bottom;
        if (TypeConverter.is(sourceNode, ParagraphFormat.class))
            return ((ParagraphFormat) sourceNode).getPadding().bottom;
        if (TypeConverter.is(sourceNode, TableFormat.class))
            return ((TableFormat) sourceNode).getPadding().bottom;
        if (TypeConverter.is(sourceNode, FrameFormat.class))
            return ((FrameFormat) sourceNode).getPadding().bottom;
        if (TypeConverter.is(sourceNode, SectionFormat.class))
            return ((SectionFormat) sourceNode).getPadding().bottom;
        return null;
    }

    /**
     * Index 0 of the border lines and spacings is the top, and the line comes before the spacing.
     */
    protected final void addLeadingBorders(ItemList<NodeEntry> items, boolean first)
    {
        BorderSet borders = getBorders();
        if (borders != null)
        {
            if (borders.getTopWidth(false) > 0)
                items.addItem(new BorderLineItem(getWrapper(), borders.getLine(0).getStyle(), BorderSide.Top, first, false, this));
            if (borders.getTopDistance(false, this) > 0)
                items.addItem(new BorderSpacingItem(getWrapper(), borders.getSpacing(0), BorderSide.Top, first, false, this));
        }
    }

    /**
     * Bottom order is the mirror of the top: spacing first, then line, both flagged with last.
     */
    protected final void addTrailingBorders(ItemList<NodeEntry> items, boolean last)
    {
        BorderSet borders = getBorders();
        if (borders != null)
        {
            if (borders.getBottomDistance(false, this) > 0)
                items.addItem(new BorderSpacingItem(getWrapper(), borders.getSpacing(1), BorderSide.Bottom, false, last, this));
            if (borders.getBottomWidth(false) > 0)
                items.addItem(new BorderLineItem(getWrapper(), borders.getLine(1).getStyle(), BorderSide.Bottom, false, last, this));
        }
    }

    /**
     * Only break-before types 104, 28, 44 and 100 produce a tag, with penalty value -1000; any
     * other type adds nothing and returns false.
     */
    protected final boolean addNoBreak(ItemList<NodeEntry> items, LayoutContext context)
    {
        int breakType = getBreakBeforeType();
        if (breakType != 104 && breakType != 28 && breakType != 44 && breakType != 100)
            return false;

        items.addItem(new TagEntry(getWrapper(), 0, -1000, breakType, context));
        return true;
    }

    /**
     * Starts at 9, takes the source's break-before if it has one, then combines it with the first
     * current item's own value, recursing down the chain of first items.
     */
    private int getBreakBeforeType()
    {
        int breakType = 9;
        if (TypeConverter.is(sourceNode, BreakSettings.class))
            breakType = ((BreakSettings) sourceNode).getBreakBefore();

        LayoutBase first = TypeConverter.castTo(getCurrentOffsetItem(), LayoutBase.class);
        if (first != null)
            breakType = BreakTypeHelper.combine(breakType, first.getBreakBeforeType());
        return breakType;
    }

    /**
     * Adds a break-after tag under the same four-type rule as addNoBreak.
     */
    protected final boolean addTrailingBorderItems(ItemList<NodeEntry> items, LayoutContext context)
    {
        // Starting at -1 means a source without break settings never adds a tag.
        int breakType = -1;
        if (TypeConverter.is(sourceNode, BreakSettings.class))
            breakType = ((BreakSettings) sourceNode).getBreakAfter();

        if (breakType != 104 && breakType != 28 && breakType != 44 && breakType != 100)
            return false;

        items.addItem(new TagEntry(getWrapper(), 0, -1000, breakType, context));
        return true;
    }

    /**
     * A top padding item is added only when the padding's start or end length is non-zero in
     * units.
     */
    protected final void addTopBorder(ItemList<NodeEntry> items, int level)
    {
        EdgeSpacing padding = getTopPadding();
        if (padding != null && (padding.getStart(this).getLength().toUnits(this) != 0 || padding.getEnd(this).getLength().toUnits(this) != 0))
            items.addItem(new PaddingItem(getWrapper(), padding, BorderSide.Top, true, false, this));
    }

    protected final void addBottomBorder(ItemList<NodeEntry> items, int level)
    {
        EdgeSpacing padding = getBottomPadding();
        if (padding != null && (padding.getStart(this).getLength().toUnits(this) != 0 || padding.getEnd(this).getLength().toUnits(this) != 0))
            items.addItem(new PaddingItem(getWrapper(), padding, BorderSide.Bottom, false, true, this));
    }

    /**
     * Same as appendItems with isFirst false, so only nodes owned by other items get a new
     * context.
     */
    protected final void appendAll(ItemList<NodeEntry> reserve, ItemList<NodeEntry> ret)
    {
        appendItems(reserve, ret, false);
    }

    /**
     * Copies only box and glue entries from reserve; any other entry kind is dropped.
     */
    protected final void appendItems(ItemList<NodeEntry> reserve, ItemList<NodeEntry> ret, boolean isFirst)
    {
        Iterator e = reserve.iterator();
        try
        {
            while (e.hasNext())
            {
                NodeEntry cur = (NodeEntry)e.next();

                if (cur.isBox())
                {
                    appendAnnotated(cur.asBox(), ret, isFirst);
                }
                else if (cur.isGlue())
                {
                    appendAnnotated(cur.asGlue(), ret, isFirst);
                }
            }

        }
        finally
        {
            if (TypeConverter.isIterator(e, Disposable.class))
                ((Disposable)e).dispose();
        }
    }

    protected final void appendAnnotated(LayoutNodeBase n, ItemList<NodeEntry> ret, boolean isFirst)
    {
        // A node owned by a child, or every node when isFirst is set, gets its context wrapped in
        // a new link to this container via addBreakCode.
        if (isFirst || (n.getOwnerItem() != this))
            n.setContext(addBreakCode(new ContextLink(this, n.getContext())));

        ret.addItem(n);
    }

    /**
     * Combined extent that the current offset is measured against.
     */
    public int getUsedExtent()
    {
        return usedSpace + overflow;
    }

    @Override
    public int getCurrentOffset()
    {
        return getPosition();
    }

    protected void setSize(int value)
    {
        setPosition(value);
    }

    @Override
    public int getLevel()
    {
        return -1;
    }

    /**
     * Clears only the pass flags; float extents, space counters and the cached wrapper are kept.
     */
    @Override
    public void reset()
    {
        super.reset();
        contentChecked = false;
        firstPassDone = false;
    }

    /**
     * Context target naming an inclusive start and end index into items, read by addFloatExtent.
     */
    protected static class IndexRange extends ModuleContext {
        private int startIndex;
        private int endIndex;

        public final int getStartIndex() {
            return startIndex;
        }

        public final int getEndIndex() {
            return endIndex;
        }
    }

    /**
     * Scans a node list for its first top padding item and for a bottom padding item that no
     * BitStream follows, so merge can fold their spacing together.
     */
    private static class ItemPairing {
        private PaddingItem firstMarker;
        private PaddingItem lastMarker;
        private boolean leading = true;

        /**
         * leading stays true only while no BitStream with a non-zero amount has been seen; any
         * BitStream also clears lastMarker, so lastMarker survives only if nothing of that kind
         * follows it.
         */
        private ItemPairing(ItemList<NodeEntry> items) {
            NodeEnumerator e = new NodeEnumerator<>(items);
            while (e.hasNext()) {
                Object cur = e.next();

                PaddingItem me = TypeConverter.castTo(cur, PaddingItem.class);

                if (me != null) {
                    // Only the first top marker is kept, while a later bottom marker replaces an
                    // earlier one.
                    if (me.getSide().equals(BorderSide.Top)) {
                        if (firstMarker == null)
                            firstMarker = me;
                    } else if (me.getSide().equals(BorderSide.Bottom))
                        lastMarker = me;
                } else {
                    BitStream se = TypeConverter.castTo(cur, BitStream.class);

                    if (se != null) {
                        if (leading && se.getAmount() != 0)
                            leading = false;

                        lastMarker = null;
                    }
                }
            }
        }

        /**
         * Folds padding spacing so that the incoming list carries the larger of the competing
         * amounts on its bottom marker, then appends source to target; destState describes source
         * and srcState describes target.
         */
        public static void merge(ItemList<NodeEntry> target, ItemList<NodeEntry> source) {
            ItemPairing destState = new ItemPairing(source);
            ItemPairing srcState = new ItemPairing(target);

            // Nothing is adjusted unless the incoming list has both markers and no non-zero
            // BitStream.
            if (destState.hasBothMarkers()) {
                if (srcState.hasBothMarkers()) //Merge first
                {
                    // The incoming top and bottom spacings are compared by maximum; for example, 6
                    // versus 10 leaves 10 on the bottom marker and 0 on the top.
                    FixedValue newFirstExtent = destState.firstMarker.getSpacing();

                    FixedValue secondSpacing = destState.lastMarker.getSpacing();
                    if (newFirstExtent.getMaximum() < secondSpacing.getMaximum())
                        newFirstExtent = secondSpacing;

                    destState.firstMarker.setSpacing(FixedValue.ZERO);
                    destState.lastMarker.setSpacing(newFirstExtent);

                    //Now second

                    FixedValue newSecondExtent = srcState.lastMarker.getSpacing();

                    // Reads the bottom spacing just set above, so it is compared with the existing
                    // list's bottom spacing and the larger ends up on the incoming bottom marker,
                    // while the existing bottom marker is zeroed.
                    FixedValue secondSrc = destState.lastMarker.getSpacing();
                    if (newSecondExtent.getMaximum() < secondSrc.getMaximum())
                        newSecondExtent = secondSrc;

                    srcState.lastMarker.setSpacing(FixedValue.ZERO);
                    destState.lastMarker.setSpacing(newSecondExtent);

                } else if (srcState.lastMarker != null) {
                    // The existing list's bottom spacing, the incoming top spacing and the
                    // incoming bottom spacing compete, and the largest maximum goes to the
                    // incoming bottom marker.
                    FixedValue newFirstExtent = srcState.lastMarker.getSpacing();
                    FixedValue secondSpacing = destState.firstMarker.getSpacing();
                    if (newFirstExtent.getMaximum() < secondSpacing.getMaximum())
                        newFirstExtent = secondSpacing;

                    FixedValue secondChan = destState.lastMarker.getSpacing();
                    if (newFirstExtent.getMaximum() < secondChan.getMaximum())
                        newFirstExtent = secondChan;

                    srcState.lastMarker.setSpacing(FixedValue.ZERO);
                    destState.firstMarker.setSpacing(FixedValue.ZERO);

                    destState.lastMarker.setSpacing(newFirstExtent);
                } else {
                    // With no bottom marker in the existing list, only the incoming pair is
                    // folded.
                    FixedValue newExtent = destState.firstMarker.getSpacing();

                    FixedValue secondSpacing = destState.lastMarker.getSpacing();
                    if (newExtent.getMaximum() < secondSpacing.getMaximum())
                        newExtent = secondSpacing;

                    destState.firstMarker.setSpacing(FixedValue.ZERO);
                    destState.lastMarker.setSpacing(newExtent);
                }
            }

            // Appending happens in every case, after any spacing changes.
            ListHelper.addAll(target, source);
        }

        /**
         * Both markers must exist and the list must not yet have had a non-zero BitStream.
         */
        private boolean hasBothMarkers() {
            return leading && (firstMarker != null) && (lastMarker != null);
        }
    }
}
