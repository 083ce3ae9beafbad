/*
 * Lays out a separator area and can draw a rule across it. Which buffer the area uses depends on
 * its flow name. The two separator flow names use a RowBuffer given to the constructor, while
 * other flows use a SeparatorBox sized from the separator settings. layoutFootnote reads size and
 * position from the chosen buffer and stores them as the area's offset and level. It then walks
 * the content with the nested SeparatorLayout, which gathers a single result value from captured
 * values and visited nodes. A rule is drawn only when that result is nonzero.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.areas.OutputBox;
import com.belvovio.metadata.internal.c.a.s.internal.areas.RowBuffer;
import com.belvovio.metadata.internal.c.a.s.internal.areas.SeparatorBox;
import com.belvovio.metadata.internal.c.a.s.internal.fo.SectionSettings;
import com.belvovio.metadata.internal.c.a.s.internal.fo.SeparatorSettings;
import com.belvovio.metadata.internal.c.a.s.internal.markers.SkipMarker;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeStream;
import com.belvovio.metadata.internal.c.a.s.internal.values.LayoutValueSource;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class SeparatorArea extends LayoutBase {
    /**
     * Built only by the constructor that takes SeparatorSettings, and cleared to null once
     * layoutContent finishes.
     */
    private SeparatorBox footnoteSeparator;
    /**
     * Set only by the constructor that takes a RowBuffer.
     */
    private RowBuffer floatSeparator;
    private SeparatorSettings separatorRef;
    /**
     * Returned as the current offset. layoutFootnote sets it through setSize to the buffer's size.
     */
    private int position2;
    /**
     * Returned as the level; it is -1 until layoutFootnote stores the buffer's position here.
     */
    private int lastPosition;

    /**
     * Leaves floatSeparator unset, so this area serves flows other than the two separator names.
     */
    public SeparatorArea(PageLayoutContext context, SectionSettings settings, SeparatorSettings separatorSettings) {
        super(settings);
        this.position2 = 0;
        this.lastPosition = -1;
        this.setContext(context);
        this.separatorRef = separatorSettings;
        this.footnoteSeparator = getPageContext().createSeparatorBox(this.separatorRef.getSeparatorWidth());
    }

    /**
     * Leaves separatorRef null, which means layoutFootnote never draws a rule for an area built
     * this way.
     */
    public SeparatorArea(PageLayoutContext context, SectionSettings settings, RowBuffer buffer) {
        super(settings);
        this.position2 = 0;
        this.lastPosition = -1;
        this.setContext(context);
        this.floatSeparator = buffer;
    }

    /**
     * Always throws InvalidOperationException2; lines are produced only by the nested
     * SeparatorLayout.
     */
    @Override
    public ItemList<NodeEntry> layoutLines(LayoutContext context, int limit) {
        throw new InvalidOperationException2();
    }

    @Override
    public void layoutContent(NodeStream<LayoutItem2> items, LayoutContext context) {
        TypeConverter.layoutContent(this, items, context);
        notifyContextChanged();
        this.footnoteSeparator = null;
    }

    /**
     * Both flow names send boxes to the float buffer, and every other flow sends them to the
     * footnote separator box. Either way the box is cast to RowBuffer.
     */
    @Override
    public void addNode(OutputBox box) {
        if (StringHelper.stringEquals(getLayoutOptions().getFlowName(), "xsl-footnote-separator") || StringHelper.stringEquals(getLayoutOptions().getFlowName(), "xsl-before-float-separator")) {
            this.floatSeparator.append((RowBuffer) box);
        } else {
            this.footnoteSeparator.add((RowBuffer) box);
        }
    }

    @Override
    public OutputBox getSeparator(OutputBox box) {
        if (StringHelper.stringEquals(getLayoutOptions().getFlowName(), "xsl-footnote-separator") || StringHelper.stringEquals(getLayoutOptions().getFlowName(), "xsl-before-float-separator")) {
            return this.floatSeparator;
        }
        return this.footnoteSeparator;
    }

    /**
     * For the two separator flow names, flags are fixed at 13, and a buffer position of 0 marks
     * the separator as empty. For other flows, flags come from the separator settings and the
     * separator is never marked empty.
     */
    public final void layoutFootnote() {
        int flags;
        int position;
        int size;
        boolean emptySeparator = false;
        if (StringHelper.stringEquals(getLayoutOptions().getFlowName(), "xsl-footnote-separator") || StringHelper.stringEquals(getLayoutOptions().getFlowName(), "xsl-before-float-separator")) {
            size = this.floatSeparator.getSize();
            position = this.floatSeparator.getPosition();
            if (position == 0) {
                emptySeparator = true;
            }
            flags = 13;
        } else {
            size = this.footnoteSeparator.getSize();
            position = this.footnoteSeparator.getPosition();
            flags = this.separatorRef.getLayoutFlags();
        }
        setSize(size);
        setPosition(position);
        // The size read above is passed as the walker's start position, which createContext copies
        // into the root context.
        SeparatorArea.SeparatorLayout layout = new SeparatorArea.SeparatorLayout(this, size, flags);
        layout.walk(position, emptySeparator);
        // Drawing needs a nonzero captured result, a non-empty separator and separator settings.
        if (layout.hasResult() && !emptySeparator && this.separatorRef != null) {
            String masterName = getSequence().getCurrentSpace().getMaster().getMasterName();
            IntBoundValue renderer = AxisElement.createRenderer(getLayoutOptions().getCommonProperties().getRuleStyle());
            // The draw call gets two booleans derived from the leader pattern. The first is true
            // for 57 or 42, the second for anything but 42. So pattern 57 gives true, true;
            // pattern 42 gives true, false; and any other pattern gives false, true.
            boolean otherPattern = this.separatorRef.getLeaderPattern() != 42;
            renderer.draw(this, this.separatorRef.getRuleThickness(), masterName, layout.getResult(), this.separatorRef.getLeaderPattern() == 57 || this.separatorRef.getLeaderPattern() == 42, otherPattern, getLayoutOptions().getReferenceDirection());
        }
    }

    public final SectionSettings getLayoutOptions() {
        return (SectionSettings) this.settings;
    }

    @Override
    public int getCurrentOffset() {
        return this.position2;
    }

    @Override
    protected void setSize(int position2) {
        this.position2 = position2;
    }

    @Override
    public int getLevel() {
        return this.lastPosition;
    }

    private void setPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public FormulaException getBreakBefore() {
        return FormulaException.AUTO;
    }

    @Override
    public FormulaException getTrailingBreak() {
        return FormulaException.AUTO;
    }

    @Override
    public FormulaException getLeadingBreak() {
        return FormulaException.AUTO;
    }

    /**
     * Walker that pulls this area's layout items, lays them out into lines and folds the walk into
     * a single int result. The result has two sources: the first nonzero value captured by
     * PositionCapture, and the offsets added by visitNode.
     */
    private static class SeparatorLayout extends LayoutWalker {
        private SeparatorArea outer;
        private int flags;
        private int startPosition;
        private int result = 0;

        public SeparatorLayout(SeparatorArea area, int startPosition, int flags) {
            this.outer = area;
            this.startPosition = startPosition;
            this.flags = flags;
        }

        @Override
        protected boolean isInline() {
            return false;
        }

        /**
         * Any nonzero result counts, including a negative one.
         */
        public final boolean hasResult() {
            return this.result != 0;
        }

        public final int getResult() {
            return this.result;
        }

        @Override
        protected Item createCapture() {
            return new PositionCapture(this);
        }

        @Override
        protected LayoutItem getOwner() {
            return this.outer;
        }

        @Override
        protected LayoutContext createContext() {
            LayoutContext context = super.createContext();
            context.setStartPosition(this.startPosition);
            return context;
        }

        /**
         * Pulls items until the outer area returns null. Each child gets its own context with the
         * parent's break flags and options, and its start position set to the parent's flags
         * value. Items already done are not laid out. SkipMarker items are laid out, but their
         * lines are thrown away. After the loop all markers are finished and a break is marked as
         * pending on the outer area.
         */
        @Override
        protected ItemList<NodeEntry> layoutLines(LayoutContext context, int limit) {
            ItemList lines = new ItemList();
            while (true) {
                LayoutItem item = this.outer.nextLayoutItem();
                if (item == null) {
                    break;
                }
                LayoutContext childContext = new LayoutContext(0);
                childContext.setBreakFlags(context.getBreakFlags());
                childContext.setStartPosition(context.getFlagsValue());
                childContext.setOptions(context.getOptions());
                boolean skipped = item instanceof SkipMarker;
                ItemList itemLines = null;
                if (!item.isDone()) {
                    itemLines = item.layoutLines(childContext, limit);
                }
                if (itemLines != null && !skipped) {
                    this.outer.appendAll(itemLines, lines);
                }
            }
            MarkerRegistry.finishAll(lines);
            this.outer.setBreakPending(true);
            return lines;
        }

        @Override
        protected int getFlags() {
            return this.flags;
        }

        @Override
        protected boolean hasPending() {
            return !this.outer.isDone();
        }

        @Override
        protected void layoutFragments(NodeStream<LayoutItem2> items, LayoutContext context) {
            TypeConverter.layoutContent(this.outer, items, context);
        }

        /**
         * Only nodes with more than one item add to the result. The amount is the node's lastIndex
         * minus the offset measured for its first item; lastIndex 120 and offset 100 add 20. The
         * node's items are then reset, and its children are visited starting from 1.
         */
        @Override
        protected void visitNode(Vector3 node, int count, WalkState startState, WalkState endState) {
            if (count > 1) {
                int offset = Arrays2.measureOffset(endState, endState.firstPage, ((LayoutWalker.WalkItem) node.getItems().get_Item(0)).getExtent());
                this.result += node.lastIndex - offset;
            }
            node.resetItems();
            visitChildren(node, 1, startState, endState);
        }

        /**
         * Blocks are left untouched.
         */
        @Override
        protected void visitBlock(Vector3 node, LayoutWalker.WalkItem item) {
        }

        @Override
        protected LayoutItem getNextLayout() {
            return null;
        }

        /**
         * Receives captured values for the walker and keeps one of them in the walker's result,
         * ignoring the start and source arguments.
         */
        private static class PositionCapture implements Item {
            private SeparatorArea.SeparatorLayout owner;

            public PositionCapture(SeparatorArea.SeparatorLayout layout) {
                this.owner = layout;
            }

            @Override
            public final void capture(int start, int value, LayoutValueSource source) {
                // only the first reported value is kept
                if (this.owner.result == 0) {
                    this.owner.result = value;
                }
            }
        }
    }
}
