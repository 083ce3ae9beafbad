/*
 * Lays out one inline element as line runs and decorated areas. loadChildren drains child nodes
 * from the buffered pending iterator and groups consecutive non-atomic inline content into
 * LineLayouter children. layoutPartial and layoutChild size and place those children between
 * builder begin/end calls. layoutRange opens a single ContentNode area through obtainItem, lays
 * the collected positions into it, applies edges, then flushes and clears it. The border, padding
 * and edge fields are reset at the start of layoutPartial and at the end of layoutRange, and
 * setEdge, markBorder and markPadding fill them in between. initialize must run before collectRun
 * so each line gets the real font ascent and descent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.area.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.area.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.area.RendererPart;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.BlockContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.SizedBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.layout10.LayoutBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.values.BoxRect;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.NodeList2;
import com.belvovio.metadata.internal.c.a.pd.internal.lines.AtomicInline;
import com.belvovio.metadata.internal.c.a.pd.internal.lines.InlineContent;
import com.belvovio.metadata.internal.c.a.pd.internal.lines.LineLayouter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.metadata.internal.c.a.pd.internal.spec.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.style.CachingPropertyResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LayoutLength;

public class InlineBoxLayout extends BoxLayout implements LayoutElementHandler
{
    /**
     * Area for the range now being laid out; obtainItem creates it and layoutRange clears it, so
     * non-null means a range is open, and getAvailableOffset, getPriority, getOffsetX, appendItem
     * and flushPending all change behaviour on it.
     */
    private ContentNode layoutContext;
    /**
     * Default until initialize replaces it with the font ascent; collectRun passes it to every
     * LineLayouter it builds.
     */
    private int ascent = 12000;
    private LayoutSpec layoutSettings;
    /**
     * Replaced in initialize by the negated underline position, so an underline position of -2000
     * gives a descent of 2000.
     */
    private int descent = 2000;
    /**
     * The four suppression flags become true only through markBorder or markPadding with a null
     * length, and obtainItem reads them once when it builds the area.
     */
    private boolean noStartBorder;
    private boolean noEndBorder;
    private boolean noStartPadding;
    private boolean noEndPadding;
    /**
     * Set by setEdge and handed to AreaDecorator.applyEdges near the end of layoutRange.
     */
    private LayoutLength startEdge;
    private LayoutLength endEdge;
    /**
     * Lazily buffered children; loadChildren pushes queued children into it and consumes it, and
     * collectRun may step it back by one node.
     */
    protected NodeList2<LayoutNode> pending;
    /**
     * Holds the width or cursor offset left by the most recent fresh child layout and is exposed
     * through getBoxSpacing.
     */
    private int lastOffset;

    public InlineBoxLayout(ElementNode element)
    {
        super(element);
        // The iterator keeps this owner so it can pull more children through takeChildren when its
        // buffer runs dry.
        this.pending = new InlineIterator(this);
    }

    @Override
    public void initialize()
    {
        super.initialize();
        ElementNode element = this.getElement();
        TextWidthCalculator metrics = element.getDocument().getFontCache().getMetricsProvider().getMetrics(element.getFont());
        this.ascent = metrics.getAscent();
        this.descent = -metrics.getUnderlinePosition();
        this.layoutSettings = element.getLayoutSpec();
        // Left and right spacing are resolved against this node; layoutRange subtracts both from
        // the width it gives each child.
        this.leftSpacing = element.getInlineProperties().leftSpace.resolve(this);
        this.rightSpacing = element.getInlineProperties().rightSpace.resolve(this);
        // These float widths are passed to the builder's begin and end calls in layoutPartial.
        this.leftFloatWidth = element.getInlineProperties().leftFloat.getValueSource().forNode(this).getLength().resolve(this);
        this.rightFloatWidth = element.getInlineProperties().rightFloat.getValueSource().forNode(this).getLength().resolve(this);
    }

    @Override
    public List<LayoutBox> layout(LayoutContext context, int index)
    {
        return this.layoutPartial(context, index, null, null, null);
    }

    @Override
    public List<LayoutBox> layoutPartial(LayoutContext context, int index, l2l<LayoutNode> restartNodes, LayoutPositionRef position, LayoutNode lastNode)
    {
        // Clears edge and suppression state so values from an earlier pass do not reach this one.
        this.getBoxFloats();
        LayoutBuilder builder = rootOf(this).getBuilder();
        // begin runs before the parent layout and end runs after it, so the builder brackets all
        // child boxes; swapping them would misplace the float widths.
        builder.begin(this.leftFloatWidth, this);
        List boxes = super.layoutPartial(context, index, restartNodes, position, lastNode);
        builder.end(this.rightFloatWidth, this);
        // Only acts when an area is open, because the override below skips the call otherwise.
        this.flushPending();
        return boxes;
    }

    @Override
    protected List<LayoutBox> layoutChild(LayoutNode child, LayoutContext parentContext, LayoutContext childContext, int index, l2l<LayoutNode> restartNodes, LayoutPositionRef position, LayoutNode lastNode)
    {
        // The parent context is copied first so the width overrides below replace only the width.
        childContext.copyFrom(parentContext);

        // Line children get the available offset; other children get the element's resolved width
        // unless the width property kind is 9, in which case the copied width is kept.
        if (ValueConverter.isInstanceOf(child, LineLayouter.class))
        {
            childContext.setWidth(this.getAvailableOffset());
        }
        else if (this.getElement().getWidthProperty().forNode(this).getKind() != 9)
        {
            childContext.setWidth(this.getElement().getWidthProperty().forNode(this).getLength().resolve(this));
        }

        // Flag 16 is set only for the child at position 0 of the children list.
        if (child == children.get_Item(0))
        {
            childContext.addFlags(16);
        }

        // A null restart list means a fresh layout; otherwise the child resumes from the given
        // position.
        if (restartNodes == null)
        {
            List boxes = child.layout(childContext, index);

            // Sized blocks report their context width, and all other children report where their
            // cursor stopped.
            if (ValueConverter.isInstanceOf(child, SizedBlock.class))
            {
                this.lastOffset = childContext.getWidth();
            }
            else
            {
                this.lastOffset = childContext.getCursor().getOffset();
            }

            // Only BlockBox children move the parent cursor, by combining it with the child's
            // final cursor.
            if (ValueConverter.isInstanceOf(child, BlockBox.class))
            {
                parentContext.setCursor(parentContext.getCursor().combine(childContext.getCursor()));
            }

            if (ValueConverter.isInstanceOf(this.container, BlockContainer.class))
            {
                this.setCurrentOffset(this.lastOffset);
            }

            return boxes;
        }
        else
        {
            LineLayouter line = ValueConverter.tryCast(child, LineLayouter.class);

            if (line != null)
            {
                // The position is cast to LineBreakPosition, so a line child resumes at the break
                // where it stopped; any other position type throws ClassCastException.
                return line.resume(childContext, index, (LineBreakPosition) position);
            }

            return child.layoutPartial(childContext, index, restartNodes, position, lastNode);
        }
    }

    /**
     * Resets all six edge fields; the suppression flags return to false and both edges to null.
     */
    private void getBoxFloats()
    {
        this.noStartBorder = false;
        this.noEndBorder = false;
        this.noStartPadding = false;
        this.noEndPadding = false;
        this.startEdge = null;
        this.endEdge = null;
    }

    @Override
    public boolean loadChildren(int index)
    {
        // Returns true as soon as children holds an entry at index, and false once pending is
        // exhausted without reaching it.
        ElementNode element = (ElementNode) this.source;

        // Queued children are moved into pending first so they are consumed in the same order as
        // the others.
        if (this.getQueuedChildren() != null)
        {
            while (this.getQueuedChildren().hasNext())
            {
                this.pending.push(this.getQueuedChildren().next());
            }
        }

        boolean noneQueued = true;

        // Once a placeholder has been added, the drain loop is skipped entirely.
        if (!element.hasPlaceholder())
        {
            while (this.pending.hasNext())
            {
                noneQueued = false;
                LayoutNode node = this.pending.next();

                // Consecutive inline content is grouped into a single line run
                if (ValueConverter.isInstanceOf(node, InlineContent.class) && !ValueConverter.isInstanceOf(node, AtomicInline.class))
                {
                    this.addChild(this.collectRun(node));
                }
                else
                {
                    this.addChild(node);
                }

                // Loading stops as soon as the requested index exists; for index 0 it returns
                // after the first added child or run.
                if (index < children.size())
                {
                    return true;
                }
            }
        }

        // When nothing was drained and the display type is not 95, a placeholder is synthesized: a
        // single '.' text and an empty child element, added at most once because hasPlaceholder
        // guards it.
        if (noneQueued && ((ElementNode) this.source).getDisplayType() != 95)
        {
            if (!element.hasPlaceholder())
            {
                element.setHasPlaceholder(true);
                ElementNode placeholder = new ElementNode();
                CachingPropertyResolver resolver = new CachingPropertyResolver(element, new CachingPropertyResolver(element, element.source.getStyle()));
                element.appendText(new char[]{'.'}, 0, 1, resolver, null);
                element.appendChild(placeholder);
                element.registerChild(placeholder);
                this.currentNode = element.getLastChild();
            }

            // If the placeholder yielded a node, it is wrapped in a run marked trailing and added
            // as the last child.
            if (this.pending.hasNext())
            {
                LayoutNode node = this.pending.next();
                this.currentNode = null;
                LineLayouter line = this.collectRun(node);
                line.setTrailing(true);
                this.addChild(line);
            }
        }

        return false;
    }

    public int getLayoutMode()
    {
        return ((ElementNode) this.source).getDisplayType();
    }

    private LineLayouter collectRun(LayoutNode first)
    {
        // Uses the ascent, descent and layout settings that initialize fills in.
        LineLayouter line = new LineLayouter(this.getElement(), this.layoutSettings, this.ascent, this.descent);
        List nodes = new List<>();
        nodes.addItem(first);

        while (this.pending.hasNext())
        {
            LayoutNode next = this.pending.next();

            // The first non-inline node is stepped back so the next loop in loadChildren handles
            // it; AtomicInline nodes count as InlineContent, so they can join a run here even
            // though they never start one.
            if (!ValueConverter.isInstanceOf(next, InlineContent.class))
            {
                this.pending.stepBack();
                break;
            }

            nodes.addItem(next);
        }

        line.setNodes(nodes);
        return line;
    }

    @Override
    public BoxRect getLeftRule()
    {
        return this.getElement().getLeftBorderRect();
    }

    @Override
    public BoxRect getRightRule()
    {
        return this.getElement().getRightBorderRect();
    }

    @Override
    public BoxRect getBottomRule()
    {
        return this.getElement().getBottomBorderRect();
    }

    @Override
    public <T> void layoutRange(NodeEnumerator<T> positions, LayoutContext context)
    {
        // Opens the area before any indentation spacing is added to it.
        this.obtainItem(null);

        if (context.getIndent() > 0)
        {
            this.addSpacing(0.0D, LayoutLength.of(context.getIndent()));
        }

        LayoutNode lastNode = null;
        LayoutContext childContext = new LayoutContext(0, context);
        childContext.setLineStyle(this.getElement().getLineStyle());
        childContext.setDirection(context.getDirection());

        if (context.getLineLimit() > 0)
        {
            childContext.setLineLimit(context.getLineLimit());
        }

        List entries = new List<>();
        LayoutPositionRef first = null;
        LayoutPositionRef last = null;

        // first and last track positions with a non-negative index; wrapper positions are
        // unwrapped, and a target that points back at this node is dropped unless it is a
        // RangeMarker.
        while (positions.hasNext())
        {
            LayoutPositionRef position = positions.nextPosition();

            if (position.getIndex() >= 0)
            {
                if (first == null)
                {
                    first = position;
                }

                last = position;
            }

            LayoutPositionRef target = position;

            if (ValueConverter.isInstanceOf(position, LayoutPositionBase.class))
            {
                target = position.getInner();
            }

            if (target != null)
            {
                if (target.getNode() != this || ValueConverter.isInstanceOf(target, BoxLayout.RangeMarker.class))
                {
                    entries.addItem(target);
                    lastNode = target.getNode();
                }
            }
        }

        this.beginRange();
        // The range is marked open before the children are laid out and closed after them with the
        // same bounds.
        this.markRange(true, this.startOf(first), this.endOf(last));
        NodeEnumerator nodes = new NodeEnumerator<>(new ListEnumerator<>(entries));
        LayoutNode node;

        while ((node = nodes.nextNode()) != null)
        {
            // Flag 128 reaches a child only when the caller's context is last and the node is the
            // final collected one.
            childContext.setFlag(128, context.isLast() && node == lastNode);
            childContext.setAlignment(context.getAlignment());
            // Each child width is the context width minus both spacings, for example 10000 - 500 -
            // 300 = 9200.
            childContext.setWidth(context.getWidth() - this.leftSpacing - this.rightSpacing);
            node.layoutRange(nodes, childContext);
        }

        this.markRange(false, this.startOf(first), this.endOf(last));
        switch (this.getElement().getElementKind())
        {
            // For element kinds 39 and 135, the area height is recomputed from the builder height
            // and the current height through l13p.lf.
            case 39:
            case 135:
                this.layoutContext.setHeight(l13p.lf(rootOf(this).getBuilder().getHeight(), this.layoutContext.getHeight()));
                break;
            default:
                break;
        }

        // Edges are applied while the area is still set, then flushed, because flushPending does
        // nothing once layoutContext is null; clearing the area and edge state last makes the next
        // range start a new area.
        AreaDecorator.applyEdges(this.layoutContext, context.getDirection(), this.startEdge, this.endEdge);
        this.flushPending();
        this.layoutContext = null;
        this.getBoxFloats();
        this.finishAt(last);
    }

    @Override
    public LayoutItem obtainItem(LayoutItem item)
    {
        // The area is built once per range, so any markBorder or markPadding call must come before
        // the first obtainItem in that range to take effect.
        if (this.layoutContext == null)
        {
            this.layoutContext = new ContentNode();
            this.layoutContext.setAvailableOffset(super.getAvailableOffset());
            this.layoutContext.setSourceId(this.getElement().getSourceId());
            AreaDecorator.applyColor(this.layoutContext, this.getElement().getColor(), this.getElement().getColorAlpha());
            // The area is registered with the container before the remaining decorations and
            // completeItem are applied.
            this.container.register(this.layoutContext);
            AreaDecorator.applyVisibility(this.layoutContext, this.getElement().getVisibility());
            AreaDecorator.applyLink(this.layoutContext, this.getElement().getLink());
            AreaDecorator.applyTransform(this.layoutContext, this.getElement().getTransform());
            AreaDecorator.applyClip(this.layoutContext, this.getElement().getClip());
            AreaDecorator.applyBackground(this.layoutContext, this.getElement().getBackgroundSpec(), this);
            AreaDecorator.applyCorners(this.layoutContext, this.getElement().getCornerRadius());
            AreaDecorator.applyBorders(this.layoutContext, this.getElement().getEdges(), this.noStartBorder, this.noEndBorder, false, false, this);
            AreaDecorator.applyPaddings(this.layoutContext, this.getElement().getEdges(), this.noStartPadding, this.noEndPadding, false, false, this);
            AreaDecorator.applySpacing(this.layoutContext, this.getElement().getEdges(), this.leftSpacing, this.rightSpacing, this);
            this.completeItem(this.layoutContext);
        }

        // Decoration is applied on every call, including calls that reuse an existing area.
        if (this.getDecoration() != null)
        {
            this.applyDecoration(this.layoutContext, this.getDecoration(), this.getDecorationOrigin());
        }

        return this.layoutContext;
    }

    public int getOffsetX()
    {
        // Returns the number of parts in the open area, or 0 when no area is open or it has no
        // parts.
        if (this.layoutContext == null)
        {
            return 0;
        }
        else
        {
            return this.layoutContext.getParts() == null ? 0 : this.layoutContext.getParts().size();
        }
    }

    @Override
    public void appendItem(LayoutItem item)
    {
        // Items arriving while no area is open are dropped; items that are not RendererPart are
        // cast to ContentNode and would throw if they are neither.
        if (this.layoutContext != null)
        {
            RendererPart part = ValueConverter.tryCast(item, RendererPart.class);

            if (part != null)
            {
                this.layoutContext.addPart(part);
            }
            else
            {
                this.layoutContext.addNode((ContentNode) item);
            }
        }
    }

    @Override
    protected void flushPending()
    {
        if (this.layoutContext != null)
        {
            super.flushPending();
        }
    }

    public ElementNode getElement()
    {
        return (ElementNode) this.source;
    }

    @Override
    public int getAvailableOffset()
    {
        // While a range is open, this returns the value captured from the parent offset when the
        // area was created.
        return this.layoutContext != null ? this.layoutContext.getAvailableOffset() : super.getAvailableOffset();
    }

    public int getBoxSpacing()
    {
        return this.lastOffset;
    }

    @Override
    public int getPriority()
    {
        // Returns the open area's height, or -1 when no range is open.
        return this.layoutContext != null ? this.layoutContext.getHeight() : -1;
    }

    @Override
    public boolean isInline()
    {
        return true;
    }

    @Override
    public void setEdge(EdgeKind kind, LayoutLength edge)
    {
        // Every kind other than START sets the end edge.
        if (EdgeKind.START == kind)
        {
            this.startEdge = edge;
        }
        else
        {
            this.endEdge = edge;
        }
    }

    @Override
    public void markBorder(EdgeKind kind, LayoutLength border)
    {
        // Only a null border sets a flag; a non-null border never clears one that is already set.
        if (border == null)
        {
            if (EdgeKind.START == kind)
            {
                this.noStartBorder = true;
            }
            else
            {
                this.noEndBorder = true;
            }
        }
    }

    @Override
    public void markPadding(EdgeKind kind, LayoutLength padding)
    {
        if (padding == null)
        {
            if (EdgeKind.START == kind)
            {
                this.noStartPadding = true;
            }
            else
            {
                this.noEndPadding = true;
            }
        }
    }

    @Override
    public boolean isLineContainer()
    {
        return true;
    }

    /**
     * Buffers children lazily, asking the owner for more only when the cursor passes the end of
     * the buffer.
     */
    protected static class InlineIterator extends BufferedNodeIterator
    {
        private InlineBoxLayout owner;

        public InlineIterator(InlineBoxLayout owner)
        {
            super(owner);
            this.buffer = new List<>(10);
            this.owner = owner;
        }

        @Override
        public boolean hasNext()
        {
            return this.cursor < this.buffer.size() ? true : this.fillBuffer(this.cursor);
        }

        protected boolean fillBuffer(int index)
        {
            // Requests just enough children to make index valid; with 3 buffered and index 5, it
            // asks for 3.
            List more = this.owner.takeChildren(index + 1 - this.buffer.size());

            if (more != null)
            {
                this.buffer.addRange(more);
            }

            return index < this.buffer.size();
        }

        @Override
        public void pushNode(LayoutNode node)
        {
            this.buffer.addItem(node);
        }

        @Override
        public void push(Object item)
        {
            this.pushNode((LayoutNode) item);
        }
    }
}
