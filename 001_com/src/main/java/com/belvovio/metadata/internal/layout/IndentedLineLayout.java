/*
 * Lays out an inline element as one unbroken box within a line. By element kind, the box is a
 * symbol, a spacer, a single dot run padded to a minimum width, or, for kind 158, a nested layout
 * of the element's own content. collectLines resolves that node, derives a width span from the
 * width spec minus the border inset, and emits one line of items around it. collectRemaining emits
 * the same shape again after tryFinish clears the complete flag. layoutLines positions the node
 * and, for nested content, replays the lines gathered in buildNode. initLayout must run first
 * because the dot run measures with the metrics it creates.
 */
package com.belvovio.metadata.internal.layout;

import com.belvovio.metadata.internal.vendor.engine.core.internal.flow.RunListener;
import com.belvovio.metadata.internal.c.a.s.internal.pagelayout.LeafNode;
import com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.ListSlice;
import com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.vendor.engine.core.ms.System.IntegerConverter;

public class IndentedLineLayout extends ShapeLayoutBase {
    /**
     * Kept as the concrete line element so kind, sizes, colour and width spec can be read without
     * casts; it is the same object passed to the base constructor.
     */
    private com.belvovio.metadata.internal.vendor.engine.core.internal.model.LineElement layoutContext;
    /**
     * Font metrics for the first resolved face at the resolved font size; null until initLayout
     * runs.
     */
    private com.belvovio.metadata.internal.vendor.engine.core.internal.fonts.FontMetrics pointSearcher = null;
    /**
     * Lines collected from the nested layout in buildNode for kind 158; layoutLines replays the
     * whole list.
     */
    private com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.LayoutEntry> lineList = null;
    /**
     * Child layout wrapping the container node for kind 158; created in buildNode and added as a
     * child of this layout.
     */
    private InnerLayout innerLayout = null;
    /**
     * The indent given to createStyle minus the border inset, as stored by computeSpan.
     */
    private int lineIndent = 0;

    public IndentedLineLayout(com.belvovio.metadata.internal.vendor.engine.core.internal.model.LineElement layoutContext) {
        super(layoutContext);
        this.layoutContext = layoutContext;
    }

    @Override
    public void initLayout() {
        com.belvovio.metadata.internal.vendor.engine.core.internal.fonts.FontManager fontManager = this.layoutContext.getDocument().getFontManager();
        com.belvovio.metadata.internal.vendor.engine.core.internal.fonts.FontFace[] faces =
                this.layoutContext.getFont().resolveFaces(fontManager);
        // Only the first face is used, for both the metrics and their style, so the face array
        // must hold at least one entry.
        this.pointSearcher =
                fontManager.createMetrics(faces[0], this.layoutContext.getFont().size.resolve(this), faces[0].getStyle());
        // Stored so that computeSpan can subtract the inset and layoutLines can draw borders.
        setBorderSettings(this.layoutContext.getBorderSettings());
    }

    @Override
    public com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.LayoutNode resolveTarget(com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutPosition position) {
        com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.LayoutNode gVar;
        // A null node means kind 158 had no content and the fallback already handled the element;
        // collectLines uses that null to mark this layout complete.
        if ((gVar = IndentedLineLayout.this.buildNode(position)) == null) {
            return null;
        }
        return gVar;
    }

    @Override
    protected com.belvovio.metadata.internal.vendor.engine.core.internal.metrics.Span createStyle(int lineIndent) {
        return computeSpan(lineIndent);
    }

    private com.belvovio.metadata.internal.vendor.engine.core.internal.metrics.Span computeSpan(int lineIndent) {
        // The inset stays zero without border settings, so the span is then the raw width spec.
        int inset = 0;
        if (this.borderSettings != null) {
            inset = this.borderSettings.getInset(false, this);
        }
        // Side effect: getLineIndent reports this stored value, so it only reflects the current
        // indent after createStyle has run.
        setLineIndent(lineIndent - inset);
        // Each bound subtracts the same inset. Example: a minimum of 20, preferred 50 and maximum
        // 80 with an inset of 4 give the span (16, 46, 76).
        int i = this.layoutContext.getWidthSpec().getPreferred(this).getLength().resolve(this) - inset;
        return com.belvovio.metadata.internal.vendor.engine.core.internal.metrics.Span
                .of(this.layoutContext.getWidthSpec().getMinimum(this).getLength().resolve(this) - inset, i,
                        this.layoutContext.getWidthSpec().getMaximum(this).getLength().resolve(this) - inset);
    }

    private com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.LayoutNode buildNode(com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutPosition position) {
        com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.LayoutNode nodeBase = null;
        // A negative tag means untagged; every branch checks tag >= 0 before tagging a node.
        int tag = this.layoutContext.getTag();
        // Kind 123 becomes a plain spacer when the symbol is 95, and otherwise a symbol node sized
        // to the element height.
        if (this.layoutContext.getKind() == 123) {
            if (this.layoutContext.getSymbol() != 95) {
                com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SymbolNode symbolNode =
                        new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SymbolNode();
                symbolNode.setSymbol(this.layoutContext.getSymbol());
                symbolNode.setSymbolSize(this.layoutContext.getHeight().resolve(this));
                nodeBase = symbolNode;
            } else {
                nodeBase = new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SpacerNode();
                if (tag >= 0) {
                    nodeBase.setTag(tag);
                }
            }
            // Height and property 7, taken from the element colour, go on whichever node this
            // branch chose.
            nodeBase.setHeight(this.layoutContext.getHeight().resolve(this));
            nodeBase.setProperty(7, this.layoutContext.getColor().getValue());
            if (tag >= 0) {
                nodeBase.setTag(tag);
            }
        } else if (this.layoutContext.getKind() == 134) {
            // Kind 134 is just a spacer of the element height, with no colour set.
            com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SpacerNode spacer =
                    new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SpacerNode();
            spacer.setHeight(this.layoutContext.getHeight().resolve(this));
            if (tag >= 0) {
                spacer.setTag(tag);
            }
            nodeBase = spacer;
        } else if (this.layoutContext.getKind() == 35) {
            com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.TextNode textNode =
                    new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.TextNode();
            // The dot's width from the font metrics also serves as its height and advance, so the
            // run is a square box.
            int width = this.pointSearcher
                    .getCharWidth('.');
            int[] tags = (tag < 0) ? null : new int[]{tag};
            textNode.setText(
                    IntegerConverter.concat(IntegerConverter.EMPTY, Character.valueOf('.')),
                    width, null, tags, (int[][]) null, 0);
            textNode.setWidth(width);
            textNode.setHeight(width);
            textNode.setAdvance(width);
            com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.NodeStyler.applyFontMetrics(textNode, this.pointSearcher);
            textNode.setProperty(7, this.layoutContext.getColor().getValue());
            com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SpacerNode padding = null;
            int i = this.layoutContext.getMinimumWidth().resolve(this);
            // When the minimum width exceeds the dot width, a spacer fills the difference.
            // Example: a dot width of 6 and a minimum of 20 add a 14-wide spacer, and the
            // container width becomes 20.
            if (i > width) {
                padding = new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SpacerNode();
                padding.setWidth(i - width);
                if (tag >= 0) {
                    padding.setTag(tag);
                }
                width = i;
            }
            com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.ContainerNode container =
                    new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.ContainerNode();
            container.setContentWidth(width);
            container.addChild((com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable) textNode);
            if (padding != null) {
                container.addChild((com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable) padding);
            }
            // The container takes the dot's height, which equals its width, not the element
            // height.
            container.setHeight(textNode.getHeight());
            nodeBase = container;
        } else if (this.layoutContext.getKind() == 158) {
            // Without content, the fallback chosen by the owner's mode receives this layout and
            // the owner's fallback target, and null is returned before any style is applied.
            if (this.layoutContext.getContent() == null) {
                LayoutFallback.forMode(this.getOwner().getOptions().getMode())
                        .apply(this, this.getOwner().getFallbackTarget());
                return null;
            }
            this.pendingNode = null;
            com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.ContainerNode container =
                    new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.ContainerNode();
            // The task is attached to the inner layout and initialised before collectLines runs on
            // the inner layout below.
            innerLayout = new InnerLayout(container, this);
            addChild(this.innerLayout);
            LayoutTask layoutTask = new LayoutTask(this.layoutContext);
            this.innerLayout.addChild(layoutTask);
            layoutTask.initLayout();
            // Nested content is measured from offset 0 with the outer flow settings, independent
            // of where this element sits on its line.
            com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutPosition position2 =
                    new com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutPosition(0);
            position2.setFlowSettings(position.getFlowSettings());
            lineList = this.innerLayout.collectLines(position2, 0);
            int contentWidth = this.innerLayout.getContentWidth();
            // Content of zero width is replaced by a spacer of the element height that carries the
            // element's default tag instead of the checked tag.
            if (contentWidth == 0) {
                com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SpacerNode emptySpacer =
                        new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SpacerNode();
                emptySpacer.setHeight(this.layoutContext.getHeight().resolve(this));
                emptySpacer.setTag(this.layoutContext.getDefaultTag());
                nodeBase = emptySpacer;
            } else {
                com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SpacerNode padding = null;
                // The same minimum-width padding as the dot case, applied to the measured content
                // width.
                if (this.layoutContext.getMinimumWidth().resolve(this) > contentWidth) {
                    padding = new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.SpacerNode();
                    padding.setWidth(this.layoutContext.getMinimumWidth().resolve(this) - contentWidth);
                    if (tag >= 0) {
                        padding.setTag(tag);
                    }
                    contentWidth = this.layoutContext.getMinimumWidth().resolve(this);
                }
                container.setContentWidth(contentWidth);
                if (padding != null) {
                    container.addChild((com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable) padding);
                }
                nodeBase = container;
            }
        }
        // The element style is applied to whichever node the chosen branch produced.
        com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.NodeStyler
                .applyStyle(nodeBase, this.layoutContext.getStyle());
        return nodeBase;
    }

    @Override
    public void layoutLines(com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.Enumerator<com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutFrame> enumerator, com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutPosition position) {
        // Every kind other than 158 uses the base line layout unchanged.
        if (this.layoutContext.getKind() != 158) {
            super.layoutLines(enumerator, position);
            return;
        }
        // Relies on collectLines having run first, so target, lineList and innerLayout are already
        // set.
        prepareLayout();
        applyOffsets(this.target, position);
        if (this.borderSettings != null) {
            com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.NodeStyler.applyBorders(this.target, this.borderSettings, false, false, this);
            com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.NodeStyler
                    .applyBorderOffsets(this.target, this.borderSettings, this);
        }
        // The slice covers the whole collected list, from index 0 to its size.
        ListSlice v = new ListSlice<>(this.lineList, 0, this.lineList.size());
        this.innerLayout.layoutLines(v, position);
        this.container.append(this.target);
        // Leftover frames are consumed unused, because this element yields a single box.
        while (enumerator.hasNext()) {
            enumerator.next();
        }
    }

    @Override
    public com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.LayoutEntry> collectLines(com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutPosition position, int layoutMode) {
        // buildNode runs here, so for kind 158 the nested content is laid out again on every call.
        this.target = resolveTarget(position);
        com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutLine f = new com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.BasicLayoutLine();
        // Marking the layout complete makes collectRemaining return null as well.
        if (this.target == null) {
            this.setComplete(true);
            return null;
        }
        // Holder takes the node height, the four paddings and the flow settings; the same holder
        // is shared by both boxes added below.
        this.styleInfo = new Holder(this.target.getHeight(),
                this.layoutContext.getPaddingLeft(), this.layoutContext.getPaddingTop(), this.layoutContext.getPaddingRight(),
                this.layoutContext.getPaddingBottom(), position.getFlowSettings());
        // The position's offset is the indent handed to createStyle.
        com.belvovio.metadata.internal.vendor.engine.core.internal.metrics.Span span = this.createStyle(position.getOffset());
        if ((this.layoutContext.getKind() == 158) && ByteConverter.isInstance(
                this.target,
                com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.ContainerNode.class)) {
            // Example: span (10, 40, 100) with a content width of 60 becomes (10, 60, 100), while
            // a content width of 120 leaves the span unchanged.
            int contentWidth = ((com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.ContainerNode) this.target).getContentWidth();
            // Widen the preferred width to the nested content when it still fits the maximum.
            if ((span.getPreferred() < contentWidth) && (contentWidth <= span.getMaximum())) {
                span = com.belvovio.metadata.internal.vendor.engine.core.internal.metrics.Span
                        .of(span.getMinimum(), contentWidth, span.getMaximum());
            }
        }
        // Later reads of context.textMetrics and context.styleDescriptor, including those in
        // collectRemaining, use the state built here.
        this.context = new LayoutState((short) 0, span, false, position.getFlowSettings());
        // The node's bounds take the span's start and end.
        this.target.setBounds(span.getStart(), span.getEnd(), 0);
        addLeadingItems(f);
        com.belvovio.metadata.internal.vendor.engine.core.internal.metrics.Span creationEncoding =
                com.belvovio.metadata.internal.vendor.engine.core.internal.metrics.Span.ZERO;
        int length = this.context.textMetrics.getPreferred();
        RunListener runListener = this.getFlow().getCurrentRun();
        // In modes 70 and 0 the leading box has zero width and the glue carries the whole span.
        // Otherwise the box carries the preferred width and the glue has zero preferred value.
        if ((layoutMode == 70) || (layoutMode == 0)) {
            length = 0;
            creationEncoding = this.context.textMetrics;
        } else if ((ByteConverter.isInstance(
                runListener,
                com.belvovio.metadata.internal.vendor.engine.core.internal.model.RunElement.class))
                && ByteConverter.castTo(runListener,
                com.belvovio.metadata.internal.vendor.engine.core.internal.model.RunElement.class).getRun().getType() == 207) {
            // When the current run is a run element of type 207 and the preferred width is
            // automatic at line start, the box drops to zero width and the glue gets the value
            // 116250.
            if (((ByteConverter.isInstance(
                    this.layoutContext.getWidthSpec().getPreferred(this),
                    com.belvovio.metadata.internal.vendor.engine.core.internal.measures.AutoMeasure.class)))
                    && (position.getOffset() == 0)) {
                length = 0;
                creationEncoding = com.belvovio.metadata.internal.vendor.engine.core.internal.metrics.Span.ofValue(116250);
            }
        }
        // The line holds a box, a penalty of 1000, a glue and a zero-width box, framed by the
        // leading and trailing items.
        f.addItem(new LayoutItem(
                length,
                this.styleInfo,
                new LeafNode(this, -1), true));
        f.addItem(new com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.PenaltyItem(0, 1000,
                false,
                new LeafNode(this, -1), true));
        // Modes 70 and 0 pass the span itself to the glue. Other modes pass only its preferred
        // value, with zero for the other two arguments.
        if ((layoutMode == 70) || (layoutMode == 0)) {
            f.addItem(new com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.GlueItem(
                    creationEncoding,
                    new LeafNode(
                            this, 0),
                    false));
        } else {
            f.addItem(new com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.GlueItem(
                    creationEncoding.getPreferred(), 0, 0,
                    new LeafNode(
                            this, 0),
                    false));
        }
        f.addItem(new LayoutItem(
                0,
                this.styleInfo,
                new LeafNode(this, -1),
                true));
        addTrailingItems(f);
        // Complete is set so that collectRemaining emits nothing until tryFinish clears the flag.
        this.setComplete(true);
        // The whole element fits in one line entry. This local list shadows the lineList field,
        // which is left untouched here.
        com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.LayoutEntry> lineList = new com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.LayoutEntry>();
        lineList.addItem(f);
        return lineList;
    }

    @Override
    public void appendFrame(com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutFrame targetLine, OffsetCursor offsets) {
        super.appendFrame(targetLine, offsets);
    }

    @Override
    public boolean tryFinish(com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.LayoutEntry> lines) {
        // Always reports unfinished and clears the complete flag, so the next collectRemaining
        // call emits the items again.
        this.setComplete(false);
        return false;
    }

    @Override
    public com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.LayoutEntry> collectRemaining(com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.LayoutEntry> _lines, int layoutMode) {
        // Returns null once the items are out, until tryFinish resets the flag.
        if (isComplete()) {
            return null;
        }
        com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.LayoutEntry> lineList = new com.belvovio.metadata.internal.vendor.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.LayoutEntry>();
        // Rebuilds the collectLines sequence from the stored state, adding the items straight to
        // the returned list.
        addLeadingItems(lineList);
        // Example: in mode 70 the box is 0 wide and the glue is the stored span; in another mode
        // with a preferred width of 46, the box is 46 wide and the glue values are all zero.
        int length = ((layoutMode == 70) || (layoutMode == 0)) ? 0 : this.context.textMetrics.getPreferred();
        lineList.addItem(new LayoutItem(length, this.context.styleDescriptor, new LeafNode(this,
                -1), true));
        lineList.addItem(new com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.PenaltyItem(0, 1000,
                false,
                new LeafNode(this, -1), true));
        if (layoutMode == 70 || layoutMode == 0) {
            lineList.addItem(new com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.GlueItem(this.context.textMetrics, new LeafNode(this, 0), false));
        } else {
            lineList.addItem(new com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.GlueItem(0, 0, 0,
                    new LeafNode(
                            this, 0),
                    false));
        }
        lineList.addItem(new LayoutItem(0, this.context.styleDescriptor, new LeafNode(this,
                -1), true));
        addTrailingItems(lineList);
        setComplete(true);
        return lineList;
    }

    @Override
    public int advanceBy(int lineCount, RunListener endElement) {
        // Advances the flow up to the flow's own current run rather than the element passed in.
        return getFlow().advance(lineCount, getFlow().getCurrentRun());
    }

    @Override
    public int getLineIndent() {
        return this.lineIndent;
    }

    private void setLineIndent(int lineIndent) {
        this.lineIndent = lineIndent;
    }

    @Override
    public void reset() {
        // Cached items are cleared before the base reset, so a new pass starts without them.
        this.cachedItems.clear();
        super.reset();
    }
}
