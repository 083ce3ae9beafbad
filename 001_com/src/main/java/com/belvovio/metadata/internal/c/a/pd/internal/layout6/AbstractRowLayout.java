/*
 * Builds a Frame for an item before row layout, then lets the base run layout produce the nodes.
 * layoutWithRows turns the box's raw width into whole units and builds the frame with buildRow. It
 * stores the frame, calls the base layout, and adds an annotation item to the first returned node
 * that links back to this layout. buildRow shifts a RowBuilder's bounds by measurer offsets and
 * writes the item's line mode, label and settings into both a subclass-made style and the frame.
 * getMetric answers ids 7, 8 and 12 here and passes every other id to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeLink;
import com.belvovio.metadata.internal.render.pdf.drawing.Frame;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.RowStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.measure.LayoutMeasurer;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.LayoutNode;

/**
 * Base layout for items whose frame is built from the item's size, measurer offsets and style.
 */
abstract class AbstractRowLayout extends BaseRunLayout {

    public AbstractRowLayout(ItemDictionary data) {
        super(data);
    }

    /**
     * Builds the frame for the item at the given width.
     *
     * @param width
     *            width in whole units
     * @return Frame
     */
    private Frame buildRow(int width) {
        // The cast requires symbolModules to hold an ItemDictionary; any other type throws
        // ClassCastException.
        ItemDictionary item = (ItemDictionary) this.symbolModules;
        Size2 size = new Size2(item.getWidthAt(width), item.getHeightAt(width));
        int flags = item.getFlags();
        RowBuilder builder = new RowBuilder(item, this, size.getWidth());
        RectangleF2 bounds = builder.getBox().getBounds();
        LayoutMeasurer measurer = item.getMeasurer();
        // The measurer gets this layout before any of the measure calls below run.
        this.initMeasurer(measurer);
        // The x shift is the sum of two measurer results for index 0, one taken with this layout
        // and one without; results of 3 and 2 move x by 5.
        int offset = measurer.measure(0, false, this) + measurer.measure(0, false);
        bounds.setX(bounds.getX() + offset);
        // The -1 test must come first: -1 has every bit set, so the bit test alone would send it
        // to index 3. With it, -1 and even flags use index 2, and odd flags use index 3.
        if (flags == -1 || (flags & 1) == 0) {
            offset = measurer.measure(2, false, this) + measurer.measure(2, false);
            bounds.setY(bounds.getY() + offset);
        } else {
            offset = measurer.measure(3, false, this) + measurer.measure(3, false);
            bounds.setY(bounds.getY() + offset);
        }
        Group style;
        // createStyle comes from the subclass; the RowStyle cast below throws ClassCastException
        // if the subclass returns any other Group.
        style = this.createStyle();
        AnnotationDictionaryWriter.writeNonDefaultCode(style, item.getLineMode());
        AnnotationDictionaryWriter.writeNonBlankString(style, item.getLabel());
        this.configureGroup((RowStyle) style);
        Frame frame;
        // The line mode and label already written to the style are written to the frame as well.
        frame = new Frame(style, flags);
        AnnotationDictionaryWriter.writeNestedObject(frame, item.getSettings());
        AnnotationDictionaryWriter.writeNonDefaultCode(frame, item.getLineMode());
        AnnotationDictionaryWriter.writeNonBlankString(frame, item.getLabel());
        // The frame's closed and clip flags are copied from the builder's outline.
        frame.setClosed(builder.getOutline().isClosed());
        frame.setClipEnabled(builder.getOutline().isClipEnabled());
        frame.mergeBoundsInto(bounds.getBounds());
        frame.setParent(builder.getParent());
        frame.setIndex(0);
        // Boundaries and edge values are written from the same measurer used for the x and y
        // shifts, with every boolean option false.
        AnnotationDictionaryWriter.writeBoundariesExcept(frame, measurer, false, false, false, false, this);
        AnnotationDictionaryWriter.writeEdgeValues(frame, measurer, false, false, false, false, this);
        AnnotationDictionaryWriter.writeAnnotationBounds(frame, measurer, this);
        return frame;
    }

    @Override
    public GenericList<LayoutNode> layoutWithRows(LayoutBox box, int index) {
        // Integer division truncates, so a raw width of 12999 gives 12.
        Frame frame = this.buildRow(box.getRawWidth() / 1000);
        // The frame is stored before the base layout runs. After super returns, the first node is
        // cast to AnnotationList and gets a zero-valued item linking to this layout; an empty list
        // or another node type throws.
        this.setFrame(frame);
        GenericList<LayoutNode> nodes = super.layoutWithRows(box, index);
        ((AnnotationList) nodes.get_Item(0)).addItem(new AnnotationItem(0, 0, 0, new TreeNodeLink(this, null), false));
        return nodes;
    }

    @Override
    protected LineLinker createLayoutBox(LayoutBox box) {
        ItemDictionary item = (ItemDictionary) this.symbolModules;
        // The linker takes the node of a freshly built run for this box, plus the item's gap,
        // alignment, max width, indent and the box's start index.
        LineLinker linker = new LineLinker(this.buildRun(box).getNode(), item.getGap(), item.getAlign(),
                item.getMaxWidth(), item.getIndent(), box.getStartIndex());
        return linker;
    }

    /**
     * Abstract method to create row style.
     *
     * @return Group
     */
    protected abstract Group createStyle();

    @Override
    public int getMetric(int metricId, ParseOptions options) {
        // Ids 7 and 8 cast the options to ItemDictionary, so other ParseOptions types throw for
        // them.
        switch (metricId) {
            case 7:
                return ((ItemDictionary) options).getLineSpacing();
            case 8:
                return ((ItemDictionary) options).getPadding();
            case 12:
                // Id 12 builds a new run with a null box on every call, so subclasses' buildRun
                // must accept null.
                return this.buildRun(null).getOffset();
            default:
                return super.getMetric(metricId, options);
        }
    }
}
