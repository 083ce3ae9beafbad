/*
 * Base for layouts that emit one element as a content item, framed by spacing and size items for
 * the frame's leading and trailing widths. prepare builds the element, format and metrics, saves
 * them in state and closes; tryLayout reopens, and continueLayout emits again from state, so state
 * carries over between passes. layoutAndDrain applies format, indent and frame to the element and
 * consumes the rest of the enumerator. Subclasses supply the element and can replace createMetrics
 * and createFormat.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout12;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutAnchor;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutList;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNodeBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.SizeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.SpacingItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutitems.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;

public abstract class LayoutBox extends LayoutNodeBase implements skipComments {
    protected LayoutNode layoutElement = null;
    protected BorderBox frame = null;
    protected IntegerCollection format = null;
    protected boolean closed = false;
    protected ItemDictionary state = null;

    /**
     * Holds what continueLayout needs from prepare, namely the metrics and the format; prepare
     * stores 0 and false in index and flag.
     */
    protected static class ItemDictionary {
        public short index;
        public LayoutLength length;
        public boolean flag;
        public IntegerCollection format;

        public ItemDictionary(short value, LayoutLength metrics, boolean done, IntegerCollection format) {
            this.index = value;
            this.length = metrics;
            this.flag = done;
            this.format = format;
        }
    }

    /**
     * Returns whatever setLayoutElement stored. If none was stored this gives null, and prepare
     * then closes and returns null.
     */
    public LayoutNode getElement(LayoutContext context) {
        return layoutElement;
    }

    public boolean hasContent() {
        return false;
    }

    public LayoutBox(StyleProperty style) {
        super(style);
    }

    public LayoutBox() {
    }

    public void setLayoutElement(LayoutNode layoutElement) {
        this.layoutElement = layoutElement;
    }

    @Override
    public void writeTo(LayoutItem item) {
    }

    @Override
    public LayoutItem resolve(LayoutItem anchor) {
        return null;
    }

    protected void setFrame(BorderBox frame) {
        this.frame = frame;
    }

    /**
     * Default metrics come from the element width alone, so layoutElement must already be set, as
     * prepare does before calling this.
     */
    protected LayoutLength createMetrics(int parentWidth) {
        return LayoutLength.of(layoutElement.getWidth());
    }

    @Override
    public <T> void layoutAndDrain(NodeEnumerator<T> context, LayoutContext layoutContext) {
        beginLayout();
        LayoutNode current = getCurrentElement();
        // Only elements with a positive top or bottom get format, indent, frame and finishing. The
        // enumerator is drained either way.
        if (current.getTop() > 0 || current.getBottom() > 0) {
            applyFormat(current, layoutContext);
            applyIndent(current, layoutContext);
            if (frame != null) {
                PropertyWriter.writeSpacingPair(current, frame, false, false, this);
                PropertyWriter.writeCellLayout(current, frame, this);
            }
            layoutFinisher.finish(current);
        }
        while (context.hasNext()) {
            context.next();
        }
    }

    protected LayoutNode getCurrentElement() {
        return layoutElement;
    }

    protected void applyFormat(LayoutNode node, LayoutContext context) {
        node.setIndexValue(format.getValue());
    }

    /**
     * A negative ratio scales the metric end and a positive one scales the start; zero adds
     * nothing, and the product is clamped by toIntClamped. Example: ratio 0.5, start 40 and
     * minimum 100 give indent 20, width 120 and offset 20. state must already be set by prepare.
     */
    protected void applyIndent(LayoutNode node, LayoutContext context) {
        double indentRatio = context.getIndent();
        int indent = 0;
        if (indentRatio < 0) {
            indent += ValueConverter.toIntClamped(indentRatio * state.length.getEnd(), 14);
        } else if (indentRatio > 0) {
            indent += ValueConverter.toIntClamped(indentRatio * state.length.getStart(), 14);
        }
        node.setWidth(state.length.getMin() + indent);
        node.setOffset(indent);
    }

    @Override
    public GenericList<RenderNode> prepare(LayoutContext context, int index) {
        layoutElement = getElement(context);
        if (layoutElement == null) {
            setClosed(true);
            return null;
        }
        format = createFormat(context);
        LayoutLength length = createMetrics(context.getIndex());
        state = new ItemDictionary((short) 0, length, false, format);
        LayoutList tokens = new LayoutSequence();
        addLeadingItems(tokens);
        // The item's width is the metric minimum. Its anchor goes through resolve, which returns
        // null in this class unless it is overridden.
        tokens.addItem(new ContentItem(state.length.getMin(), format, resolve(new LayoutAnchor(this, 0)), false));
        addTrailingItems(tokens);
        setClosed(true);
        GenericList<RenderNode> result = new GenericList<RenderNode>();
        result.addItem(tokens);
        return result;
    }

    @Override
    public GenericList<RenderNode> finish(GenericList<RenderNode> block) {
        return block;
    }

    @Override
    public GenericList<RenderNode> finish(GenericList<RenderNode> block, int pageIndex) {
        return finish(block);
    }

    @Override
    public String describe(LayoutPositionRef pos) {
        return StringHelper.Empty;
    }

    @Override
    public void accept(LayoutPositionRef pos, LayoutVisitor visitor) {
    }

    @Override
    public boolean tryLayout(GenericList<RenderNode> next) {
        // Reopens the layout so continueLayout emits again, and always reports false.
        setClosed(false);
        return false;
    }

    @Override
    public boolean tryLayout(GenericList<RenderNode> tokens, int pageIndex) {
        return tryLayout(tokens);
    }

    @Override
    public GenericList<RenderNode> continueLayout(GenericList<RenderNode> current, int index, int pageIndex) {
        // The page index is dropped and the two-argument version is used.
        return continueLayout(current, index);
    }

    @Override
    public GenericList<RenderNode> continueLayout(GenericList<RenderNode> current, int index) {
        if (isClosed() || state == null) {
            return null;
        }
        GenericList<RenderNode> result = new GenericList<RenderNode>();
        addLeadingItems(result);
        // Same item as in prepare, but marked synthetic and built from the saved state.
        result.addItem(new ContentItem(state.length.getMin(), state.format, resolve(new LayoutAnchor(this, 0)), true));
        addTrailingItems(result);
        setClosed(true);
        return result;
    }

    protected IntegerCollection createFormat(LayoutContext context) {
        return context.getFormat();
    }

    /**
     * The two leading widths are summed, and a spacing/size pair is emitted only when the sum is
     * positive. Example: 3 and 2 give a size item of 5.
     */
    protected void addLeadingItems(GenericList<RenderNode> items) {
        if (frame != null) {
            int padding = frame.leadingWidth(false) + frame.leadingWidth(false, this);
            if (padding > 0) {
                items.addItem(new SpacingItem(0, SpacingItem.KIND, false, new LayoutAnchor(this, -1), true));
                items.addItem(new SizeItem(padding, 0, 0, new LayoutAnchor(this, -1), true));
            }
        }
    }

    /**
     * Mirrors addLeadingItems using the frame's trailing widths.
     */
    protected void addTrailingItems(GenericList<RenderNode> items) {
        if (frame != null) {
            int padding = frame.trailingWidth(false) + frame.trailingWidth(false, this);
            if (padding > 0) {
                items.addItem(new SpacingItem(0, SpacingItem.KIND, false, new LayoutAnchor(this, -1), true));
                items.addItem(new SizeItem(padding, 0, 0, new LayoutAnchor(this, -1), true));
            }
        }
    }
}
