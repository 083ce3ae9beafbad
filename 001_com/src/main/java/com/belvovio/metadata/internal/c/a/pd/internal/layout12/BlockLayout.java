/*
 * Builds one layout node for a source element, choosing the kind of node from the source's current
 * character code, and turns it into a run of items for line layout. prepareLayout must run first,
 * because it loads the font metrics and the frame that the later steps read. prepare then calls
 * buildElement, works out metrics from box-model values less the frame width, saves them with a
 * combined format in state, and emits frame spacing, content, spacing and size items, and closing
 * frame spacing. For code 158 the node wraps a nested textQuoteMap layout; its prepared items are
 * kept in subItems and laid out later by layoutAndDrain. continueLayout emits the run again from
 * the saved state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout12;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutAnchor;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutList;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Segment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.SizeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.SpacingItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutitems.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutitems.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.BoxContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutGap;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutLeaf;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;

public class BlockLayout extends LayoutBox {

    private static final int MAX_HEIGHT = 116250;

    /**
     * Element that supplies the characters, widths, style and box model read here; it is also
     * handed to the superclass.
     */
    private LayoutSource source;
    /**
     * Font metrics for the source font. It stays null until prepareLayout runs, and the code-35
     * branch of buildElement calls into it.
     */
    private TextWidthCalculator measurer = null;
    /**
     * Items prepared by the nested layout in the code-158 branch; layoutAndDrain wraps the whole
     * list in a Segment, so that branch must have run in prepare first.
     */
    private GenericList<RenderNode> subItems = null;
    private textQuoteMap subLayout = null;
    /**
     * Width left for content once the frame width is taken off; set by computeMetrics and returned
     * by getIndex.
     */
    private int index = 0;

    public BlockLayout(LayoutSource element) {
        super(element);
        source = element;
    }

    @Override
    public void prepareLayout() {
        // Resolves the metrics through the owner document's font table, using the source's font
        // reference.
        measurer = source.getOwnerNode().getDocument().getFonts().getMetrics(source.getFontRef());
        setFrame(source.getFrame());
    }

    @Override
    public LayoutNode getElement(LayoutContext context) {
        return buildElement(context);
    }

    @Override
    protected LayoutLength createMetrics(int parentWidth) {
        return computeMetrics(parentWidth);
    }

    /**
     * Takes the frame's total width off the padding, margin and border values, each resolved
     * against this layout, and stores parentWidth minus that width as index. Example: parentWidth
     * 500 and frame width 20 give index 480; padding 30, margin 40 and border 50 give
     * LayoutLength.of(10, 20, 30). With no frame the offset stays 0 and the values pass through
     * unchanged.
     */
    private LayoutLength computeMetrics(int parentWidth) {
        int offset = 0;
        if (frame != null) {
            offset = frame.totalWidth(false, this);
        }
        setIndex(parentWidth - offset);
        int margins = source.getBoxModel().getMargin(this).getValue().resolve(this) - offset;
        return LayoutLength.of(source.getBoxModel().getPadding(this).getValue().resolve(this) - offset, margins,
                source.getBoxModel().getBorder(this).getValue().resolve(this) - offset);
    }

    /**
     * Chooses the node from the current character code: 123 gives a leaf or a gap, 134 a gap, 35 a
     * boxed mark, and 158 a nested inline layout. For any other code no branch runs and result
     * stays null.
     */
    private LayoutNode buildElement(LayoutContext context) {
        LayoutNode result = null;
        // A negative position means no indent, which is why every setIndent below is guarded by
        // indent >= 0.
        int indent = source.readPosition();
        if (source.currentChar() == 123) {
            // When the next character code is 95 the result is a gap; otherwise it is a leaf that
            // holds that next character.
            if (source.nextChar() != 95) {
                LayoutLeaf leaf = new LayoutLeaf();
                leaf.setChar(source.nextChar());
                leaf.setSize(source.getWidth().resolve(this));
                result = leaf;
            } else {
                result = new LayoutGap();
                if (indent >= 0) {
                    result.setIndent(indent);
                }
            }
            // Both kinds of node take their height from the source width and carry the source's
            // default style flags.
            result.setHeight(source.getWidth().resolve(this));
            result.setProperty(LayoutKey.DEFAULT, source.getStyle().getFlags());
            if (indent >= 0) {
                result.setIndent(indent);
            }
        } else if (source.currentChar() == 134) {
            result = new LayoutGap();
            result.setHeight(source.getWidth().resolve(this));
            if (indent >= 0) {
                result.setIndent(indent);
            }
        } else if (source.currentChar() == 35) {
            // Builds a one-character paragraph from character code 46 and measures it with
            // measurer. That width is then used as its leading, trailing and indent values and as
            // the starting box width.
            Paragraph mark = new Paragraph();
            int dot = 46;
            int markWidth = measurer.getCharWidth((char) dot);
            int[] indents = (indent < 0) ? null : new int[]{indent};
            mark.init(StringHelper.concat(new Object[]{StringHelper.Empty, Character.valueOf((char) dot)}), markWidth, null, indents, (int[][]) null, 0);
            mark.setLeading(markWidth);
            mark.setTrailing(markWidth);
            mark.setIndent(markWidth);
            PropertyWriter.writeFontInfo(mark, measurer);
            mark.setProperty(LayoutKey.DEFAULT, source.getStyle().getFlags());
            LayoutGap gap = null;
            // A line width wider than the mark adds a filler gap and widens the box to the line
            // width. Example: mark width 6 and line width 20 give a 14-wide gap and a box width of
            // 20. Otherwise the box stays as wide as the mark.
            int cell = source.getLineWidth().resolve(this);
            if (cell > markWidth) {
                gap = new LayoutGap();
                gap.setWidth(cell - markWidth);
                if (indent >= 0) {
                    gap.setIndent(indent);
                }
                markWidth = cell;
            }
            BoxContainer box = new BoxContainer();
            box.setContentWidth(markWidth);
            box.addItem((LayoutItem) mark);
            if (gap != null) {
                box.addItem((LayoutItem) gap);
            }
            box.setHeight(mark.getHeight());
            result = box;
        } else if (source.currentChar() == 158) {
            // With no node reference, this layout is passed through the environment lookup chain
            // and null is returned, so prepare closes without emitting items.
            if (source.getNodeRef() == null) {
                inEnvironment.lookup(getEnvironment().getRoot().getEnvironment()).lookup(this, getEnvironment().getContext());
                return null;
            }
            mathQuoteMap = null;
            // The nested layout owns a new container. It is registered as this layout's child and
            // given an InlineBoxLayout over the same source, and its items are prepared in a child
            // context that copies the parent format.
            BoxContainer container = new BoxContainer();
            subLayout = new textQuoteMap(container, this);
            setChildLayout(subLayout);
            InlineBoxLayout child = new InlineBoxLayout(source);
            subLayout.add(child);
            child.prepareLayout();
            LayoutContext childContext = new LayoutContext(0, context);
            childContext.setFormat(context.getFormat());
            subItems = subLayout.prepare(childContext, 0);
            // The nested baseline is used as the content width. Zero means nothing was laid out,
            // so a plain gap with the source width and the source indent is returned instead. A
            // larger line width pads the container with a gap, as in the mark branch.
            int size = subLayout.getBaseline();
            if (size != 0) {
                LayoutGap gap = null;
                if (source.getLineWidth().resolve(this) > size) {
                    gap = new LayoutGap();
                    gap.setWidth(source.getLineWidth().resolve(this) - size);
                    if (indent >= 0) {
                        gap.setIndent(indent);
                    }
                    size = source.getLineWidth().resolve(this);
                }
                container.setContentWidth(size);
                if (gap != null) {
                    container.addItem((LayoutItem) gap);
                }
                result = container;
            } else {
                result = new LayoutGap();
                result.setHeight(source.getWidth().resolve(this));
                result.setIndent(source.getIndent());
            }
        }
        // Whatever node was built gets the source's leading and trailing rules written onto it.
        PropertyWriter.writeLevel(result, source.getLeadingRule());
        PropertyWriter.writeFontStyle(result, source.getTrailingRule());
        return result;
    }

    @Override
    public <T> void layoutAndDrain(NodeEnumerator<T> context, LayoutContext layoutContext) {
        if (source.currentChar() != 158) {
            super.layoutAndDrain(context, layoutContext);
        } else {
            beginLayout();
            applyIndent(layoutElement, layoutContext);
            if (frame != null) {
                PropertyWriter.writeSpacingPair(layoutElement, frame, false, false, this);
                PropertyWriter.writeCellLayout(layoutElement, frame, this);
            }
            Segment range = new Segment<>(subItems, 0, subItems.size());
            subLayout.layoutAndDrain(range, layoutContext);
            layoutFinisher.finish(layoutElement);
            while (context.hasNext()) {
                context.next();
            }
        }
    }

    @Override
    public GenericList<RenderNode> prepare(LayoutContext context, int index) {
        layoutElement = getElement(context);
        LayoutList result = new LayoutSequence();
        if (layoutElement == null) {
            setClosed(true);
            return null;
        }
        format = new IntegerCollection(layoutElement.getHeight(), source.getSpacingTop(), source.getSpacingBottom(), source.getSpacingLeft(), source.getSpacingRight(), context.getFormat());
        LayoutLength metrics = createMetrics(context.getIndex());
        // For code 158 with a container node, the middle metric becomes the container size when
        // that size lies in (min, max]. Example: min 100, max 300 and size 180 give
        // LayoutLength.of(value, 180, 300).
        if (source.currentChar() == 158 && ValueConverter.isInstanceOf(layoutElement, BoxContainer.class)) {
            int baseline = ((BoxContainer) layoutElement).getSize();
            if (metrics.getMin() < baseline && baseline <= metrics.getMax()) {
                metrics = LayoutLength.of(metrics.getValue(), baseline, metrics.getMax());
            }
        }
        // The state keeps the combined format built above, the same one the emitted items use,
        // so continueLayout emits items carrying that format.
        state = new ItemDictionary((short) 0, metrics, false, format);
        layoutElement.setLayout(metrics.getStart(), metrics.getEnd(), 0);
        addLeadingItems(result);
        LayoutLength flow = LayoutLength.EMPTY;
        // For index 70 or 0, the first content item has zero width and the size item carries the
        // whole saved length. For any other index, the first content item gets the minimum and the
        // size item gets EMPTY's minimum.
        int width = state.length.getMin();
        if (index == 70 || index == 0) {
            width = 0;
            flow = state.length;
        }
        result.addItem(new ContentItem(width, format, new LayoutAnchor(this, -1), true));
        result.addItem(new SpacingItem(0, LayoutElement.KIND, false, new LayoutAnchor(this, -1), true));
        if (index != 70 && index != 0) {
            result.addItem(new SizeItem(flow.getMin(), 0, 0, new LayoutAnchor(this, 0), false));
        } else {
            result.addItem(new SizeItem(flow, new LayoutAnchor(this, 0), false));
        }
        result.addItem(new ContentItem(0, format, new LayoutAnchor(this, -1), true));
        addTrailingItems(result);
        // Closed after emitting; tryLayout reopens it so continueLayout can run.
        setClosed(true);
        GenericList<RenderNode> block = new GenericList<RenderNode>();
        block.addItem(result);
        return block;
    }

    @Override
    public void accept(LayoutPositionRef pos, LayoutVisitor visitor) {
        super.accept(pos, visitor);
    }

    @Override
    public boolean tryLayout(GenericList<RenderNode> next) {
        setClosed(false);
        return false;
    }

    @Override
    public GenericList<RenderNode> continueLayout(GenericList<RenderNode> current, int index) {
        if (isClosed() || state == null) {
            return null;
        }
        GenericList<RenderNode> list = new GenericList<RenderNode>();
        addLeadingItems(list);
        list.addItem(new ContentItem(0, state.format, new LayoutAnchor(this, -1), true));
        list.addItem(new SpacingItem(0, LayoutElement.KIND, false, new LayoutAnchor(this, -1), true));
        if (index != 70 && index != 0) {
            list.addItem(new SizeItem(state.length.getMin(), 0, 0, new LayoutAnchor(this, 0), false));
        } else {
            list.addItem(new SizeItem(state.length, new LayoutAnchor(this, 0), false));
        }
        list.addItem(new ContentItem(0, state.format, new LayoutAnchor(this, -1), true));
        addTrailingItems(list);
        setClosed(true);
        return list;
    }

    @Override
    public int measure(int width, StyleProperty style) {
        // Ignores both arguments and asks the parent layout to measure with the parent's own
        // environment.
        return getParentLayout().measure(width, getParentLayout().getEnvironment());
    }

    @Override
    public int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    @Override
    public void reset() {
        // The layout cache is cleared before the base reset runs.
        layoutCache.clear();
        super.reset();
    }

}
