/*
 * Lays out a footnote or float separator region and reports when its content does not fit. The
 * flow name of the style context decides which content the box uses. For "xsl-footnote-separator"
 * and "xsl-before-float-separator" it uses the float separator node given to the second
 * constructor; for every other flow name it uses the content group looked up through the style
 * info in the first constructor. The constructor used must match the flow name, because each one
 * leaves the other path's fields null. layoutSeparator reads a length and a weight from that
 * content, stores them, and runs the nested StaticContentLayouter, which pulls the owner's
 * children, commits one line and adds up overflow from any later lines.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.content.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.AnchorNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.style.PageStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.style.SeparatorProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.style.StyleContext;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;

public class FootnoteSeparatorBox extends BoxLayout {
    public FootnoteSeparatorBox(RegionBox parent, StyleContext styleContext, SeparatorProperties styleInfo) {
        super(styleContext);

        setParent(parent);
        this.styleInfo = styleInfo;

        // The group is looked up by the content id from the style info; appendElement and
        // layoutSeparator use it on the non-separator path.
        footnoteBox = getContentTree().find(styleInfo.getContentId());
    }

    public FootnoteSeparatorBox(RegionBox parent, StyleContext styleContext, ContentNode floatSeparatorBox) {
        super(styleContext);
        setParent(parent);
        this.floatSeparatorBox = floatSeparatorBox;
    }

    private ContentGroup footnoteBox;
    private ContentNode floatSeparatorBox;
    private SeparatorProperties styleInfo;

    @Override
    public GenericList<LayoutBox> createChildren(LayoutContext context, int childNumberOffset) {
        // Children are never built here; StaticContentLayouter.collectChildren pulls them through
        // owner.nextChild instead.
        throw new InvalidOperationException2();
    }

    @Override
    public <T> void layoutContent(NodeEnumerator<T> nodes, LayoutContext context) {
        LineLayoutUtil.layout(this, nodes, context);
        flushPending();

        // The group reference is dropped once layout finishes, so getChildBox returns null
        // afterwards on the non-separator flow path.
        footnoteBox = null;
    }

    @Override
    public void appendElement(LayoutItem element) {
        // The same flow-name test appears in getChildBox and layoutSeparator, so appended
        // elements, the returned child box and the measured content all come from the same node.
        if (StringHelper.isEqualOrdinal(getOffsetX().getFlowName(), "xsl-footnote-separator") || StringHelper.isEqualOrdinal(getOffsetX().getFlowName(), "xsl-before-float-separator")) {
            floatSeparatorBox.addChild((ContentNode) element);
        } else {
            footnoteBox.add((ContentNode) element);
        }
    }

    @Override
    public LayoutItem getChildBox(LayoutItem e) {
        if (StringHelper.isEqualOrdinal(getOffsetX().getFlowName(), "xsl-footnote-separator") || StringHelper.isEqualOrdinal(getOffsetX().getFlowName(), "xsl-before-float-separator")) {
            return floatSeparatorBox;
        }

        return footnoteBox;
    }

    public void layoutSeparator(LayoutContext context) {
        boolean isLine = false;
        int length = 0;
        int weight = 0;
        int style = 9;

        if (StringHelper.isEqualOrdinal(getOffsetX().getFlowName(), "xsl-footnote-separator") || StringHelper.isEqualOrdinal(getOffsetX().getFlowName(), "xsl-before-float-separator")) {
            length = floatSeparatorBox.getLength();
            weight = floatSeparatorBox.getWeight();

            // Only the separator flow path can set isLine, and only when the weight is zero; the
            // footnote path always lays out as non-line content.
            if (weight == 0) {
                isLine = true;
            }

            style = 13;
        } else {
            length = footnoteBox.getLength();
            weight = footnoteBox.getWeight();
            style = styleInfo.getRuleStyle();
        }

        // The length becomes the value getAvailableOffset returns, and the weight becomes the
        // value getPriority returns.
        setCurrentOffset(length);
        setOffsetX(weight);

        // The length is passed as the available width, and style is passed as the third argument,
        // which the layouter returns from getAvailableHeight.
        StaticContentLayouter footnoteContent = new StaticContentLayouter(this, length, style);

        footnoteContent.layout(weight, isLine, context);
        // styleInfo is null for boxes built from a float separator node, so only the footnote path
        // can report overflow.
        if (footnoteContent.hasOverflow() && !isLine && styleInfo != null) {
            // If the footnote separator overflows the container
            // then it is reported
            String page = getPageArea().getPageSequence().getMaster().getName();
            parseListener generator = mathQuoteTrie.create(getOffsetX().getRoot().getOptions());
            // The placement counts as top if either the display align or the relative align equals
            // the same constant.
            boolean atTop = styleInfo.getDisplayAlign() == 57 || styleInfo.getRelativeAlign() == 57;
            generator.report(this, styleInfo.getName(), page, footnoteContent.getOverflow(), atTop, true, getOffsetX().getLocator());
        }
    }

    public StyleContext getOffsetX() {
        return (StyleContext) symbolModules;
    }

    @Override
    public int getAvailableOffset() {
        return blockWidth2;
    }

    /**
     * Stays 0 until layoutSeparator stores the length.
     */
    private int blockWidth2 = 0;

    @Override
    public void setCurrentOffset(int value) {
        blockWidth2 = value;
    }

    @Override
    public int getPriority() {
        return blockHeight2;
    }

    /**
     * Stays -1 until layoutSeparator stores the weight, so getPriority returns -1 before layout.
     */
    private int blockHeight2 = -1;

    private void setOffsetX(int value) {
        blockHeight2 = value;
    }

    @Override
    public ClearanceMode getLeftClearance() {
        return ClearanceMode.NONE;
    }

    @Override
    public ClearanceMode getBottomClearance() {
        return ClearanceMode.NONE;
    }

    @Override
    public ClearanceMode getRightClearance() {
        return ClearanceMode.NONE;
    }

    /**
     * Lays out the owner's content as a block that never splits and keeps only its first line,
     * recording how much content did not fit.
     */
    private static class StaticContentLayouter extends BlockContainerBase {
        public StaticContentLayouter(FootnoteSeparatorBox owner, int availableWidth, int availableHeight) {
            super();
            this.owner = owner;
            this.availableWidth = availableWidth;
            this.availableHeight = availableHeight;
        }

        private FootnoteSeparatorBox owner;
        private int availableHeight;
        private int availableWidth;

        @Override
        protected void writeStaticContentTag(GenericList<LayoutBox> lines) {
            String staticContentType = owner.getOffsetX().getFlowName();
            PageStyle fnContainer = (PageStyle) owner.getContainer().getStyle();
            String pageName = fnContainer.getPageName();

            if (pageName != null && pageName.length() > 0) {
                // A non-empty page name is appended after a dash; for example, flow
                // "xsl-footnote-separator" with page "first" gives "xsl-footnote-separator-first".
                staticContentType = StringHelper.concat7(staticContentType, StringHelper.concat5(new String[]{"-", pageName}));
            }

            fontManager.markContent(lines, "static-content", staticContentType);
        }

        @Override
        protected boolean isSplittable() {
            return false;
        }

        private int overflow = 0;

        public boolean hasOverflow() {
            // Any non-zero total counts as overflow, whether it came from the listener or from
            // extra lines in finishLine.
            return overflow != 0;
        }

        public int getOverflow() {
            return overflow;
        }


        @Override
        protected LineBreaker.LineBreakListener createCallback() {
            return new OverflowListener(this);
        }

        @Override
        protected LayoutNode getLayoutOwner() {
            return owner;
        }


        @Override
        protected LayoutContext createChildContext(LayoutContext parentContext) {
            LayoutContext rv = super.createChildContext(parentContext);
            // The child context takes the owner's separator length as its width, replacing
            // whatever width the parent context had.
            rv.setWidth(availableWidth);
            return rv;
        }

        @Override
        protected GenericList<LayoutBox> collectChildren(LayoutContext context, int childNumberOffset) {
            GenericList<LayoutBox> boxes = new GenericList<LayoutBox>();

            LayoutNode node = null;

            // Each child gets a fresh context that copies the container, width and float context.
            // Nodes already laid out are skipped, and anchor nodes get their children built but
            // never appended to the result.
            while ((node = owner.nextChild()) != null) {
                LayoutContext internalContext = new LayoutContext(0, context);
                internalContext.setContainer(context.getContainer());
                internalContext.setWidth(context.getWidth());
                internalContext.setFloatContext(context.getFloatContext());

                GenericList<LayoutBox> children = null;

                boolean isAnchor = ValueConverter.isInstanceOf(node, AnchorNode.class);

                if (!node.isLaidOut()) {
                    children = node.createChildren(internalContext, childNumberOffset);
                }

                if (children != null && !isAnchor) {
                    owner.appendBoxes(children, boxes);
                }
            }

            SpanUtil.normalize(boxes);

            // Marking the owner laid out makes canBreak return false from then on.
            owner.setLaidOut(true);

            return boxes;
        }


        @Override
        protected int getAvailableHeight() {
            return availableHeight;
        }

        @Override
        protected boolean canBreak() {
            return !owner.isLaidOut();
        }


        @Override
        protected <T> void layoutNodes(NodeEnumerator<T> nodes, LayoutContext context) {
            LineLayoutUtil.layout(owner, nodes, context);
        }

        @Override
        protected void finishLine(LineBreaker breaker, int currentLine, BlockContainerBase.Edge left, BlockContainerBase.Edge right) {
            // Lines beyond the first one count as overflow
            if (currentLine > 1) {
                BlockContainerBase.LineEntry firstItem = (BlockContainerBase.LineEntry) breaker.getResults().get_Item(0);
                int effectiveWidth = BoxUtil.getEffectiveWidth(right, right.offset, firstItem.getOffset());
                overflow += breaker.contentWidth - effectiveWidth;
            }

            // Results are cleared and exactly one line is committed, so only a single separator
            // line is ever placed.
            breaker.clearResults();
            commitLines(breaker, 1, left, right);
        }

        @Override
        protected void placeLine(LineBreaker breaker, BlockContainerBase.LineEntry newLine) {
        }

        @Override
        protected LayoutNode getNextChild() {
            // Returns null because collectChildren takes children from the owner rather than from
            // this layouter.
            return null;
        }

        private static class OverflowListener implements LineBreaker.LineBreakListener {
            public OverflowListener(StaticContentLayouter owner) {
                this.owner = owner;
            }

            private StaticContentLayouter owner;

            @Override
            public void accept(int lineNumber, int overflow, StyleProperty lastFloat) {
                // Only the first non-zero overflow the line breaker reports is kept, and only
                // while finishLine has not yet added anything.
                if (owner.overflow == 0) {
                    owner.overflow = overflow;
                }
            }
        }
    }
}
