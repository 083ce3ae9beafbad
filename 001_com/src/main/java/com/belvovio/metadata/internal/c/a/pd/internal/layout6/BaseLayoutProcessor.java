/*
 * Lays out one element that cannot be split, and later draws it. layout() takes the element held
 * in currentLayout and builds a LayoutState from the node's owner and the element's style. It then
 * returns a single SegmentList: an optional leading border spacer, a BoxItem at the style baseline
 * and an optional trailing spacer. After that the processor counts as finished, so layoutNext
 * yields nothing until rollback clears the flag. process() must run after layout(), because it
 * reads parentContext and layoutState to set the element's text style and baseline before adding
 * it to pageLayout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BaseEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.GlueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ItemAnchor;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ItemGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.border.PenaltyItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.SegmentList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeBase;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BaseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.groups.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.BorderMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ParseOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.LayoutContext;

abstract class BaseLayoutProcessor extends TreeBase implements LayoutProcessor
{
    /**
     * Must be set through setCurrentLayout before layout(), because getLayoutState returns this
     * field; if it is still null, layout() only marks the processor finished.
     */
    protected BaseElement currentLayout = null;
    /**
     * When null, no border spacers are emitted and process writes no boundary or annotation data.
     */
    protected BorderMetrics border = null;
    /**
     * Set by layout() from the node's owner; applyStyle dereferences it, so process() run before
     * layout() would throw a NullPointerException.
     */
    protected LayoutOwner parentContext = null;
    protected boolean isDone = false;
    /**
     * Built in layout() with level 0 and isVisible false; applyBaseline and layoutNext read its
     * style and owner.
     */
    protected LayoutState layoutState = null;

    public BaseLayoutProcessor(ParseOptions offset)
    {
        super(offset);
    }

    public BaseLayoutProcessor()
    {
        super();
    }

    /**
     * Ignores the node and returns the field, so layout() in effect reassigns currentLayout to
     * itself.
     */
    public BaseElement getLayoutState(ElementNode uie)
    {
        return currentLayout;
    }

    public boolean canMerge()
    {
        return false;
    }

    public void setCurrentLayout(BaseElement value)
    {
        currentLayout = value;
    }

    @Override
    public void onPrepare(Group group)
    {

    }

    @Override
    public Group onRender(Group group)
    {
        return null;
    }


    protected void setBorder(BorderMetrics value)
    {
        border = value;
    }

    /**
     * The charID argument is not used; the style always comes from currentLayout.
     */
    protected LayoutContext createStyle(int charID)
    {
        return LayoutContext.fromStyle(currentLayout.getStyle());
    }

    @Override
    public <T> void process(BaseEnumerator<T> enumerator, ElementNode parent)
    {
        ensureInitialized();
        BaseElement layout = getCurrentLayout();
        // An element whose width and height are both zero or negative is neither styled nor added
        // to the page.
        if ((layout.getWidth() > 0) || (layout.getHeight() > 0))
        {
            applyStyle(layout, parent);
            applyBaseline(layout, parent);
            if (border != null)
            {
                AnnotationDictionaryWriter.writeBoundaryCounts(layout, border, false, false, this);
                AnnotationDictionaryWriter.writeAnnotationBounds(layout, border, this);
            }
            pageLayout.addElement(layout);
        }
        // Drain the remaining input.
        while (enumerator.hasNext())
        {
            // Values are discarded; this only consumes what is left of the enumerator.
            enumerator.next();
        }
    }

    protected BaseElement getCurrentLayout()
    {
        return currentLayout;
    }

    protected void applyStyle(BaseElement layout, ElementNode parent)
    {
        layout.setTextStyle(parentContext.getTextStyle());
    }

    protected LayoutOwner getParentContext(ElementNode parent)
    {
        return parent.getOwner();
    }

    protected void applyBaseline(BaseElement layout, ElementNode parent)
    {
        // A negative shift scales the font descent and a positive one scales the ascent; for
        // example, shift 0.5 with ascent 20 gives a product of 10.0 before conversion, and zero
        // leaves the distance 0.
        double lvh = parent.getBaselineShift();
        int newDistance = 0;
        if (lvh < 0.0)
        {
            newDistance += ValueConverter.toInt((lvh * layoutState.style.getDescent()), 14);
        }
        else if (lvh > 0.0)
        {
            newDistance += ValueConverter.toInt((lvh * layoutState.style.getAscent()), 14);
        }

        // The baseline receives the style baseline plus the distance, and the offset holds the
        // distance alone.
        layout.setBaseline((layoutState.style.getBaseline() + newDistance));
        layout.setBaselineOffset(newDistance);
    }

    @Override
    public GenericList<LayoutNode> layout(ElementNode node, int idx)
    {
        currentLayout = getLayoutState(node);
        if (currentLayout == null)
        {
            setFinished(true);
            return null;
        }

        parentContext = getParentContext(node);
        LayoutContext style = createStyle(node.getCharId());
        layoutState = new LayoutState(ValueConverter.toShort(0,9), style, false, parentContext);

        ItemGroup innerItems = new SegmentList();
        addLayoutItems(innerItems);

        // The final false marks this box as the first layout; layoutNext builds the same box with
        // true.
        innerItems.addItem(new BoxItem(layoutState.style.getBaseline(), parentContext, resolveAnchor(new ItemAnchor(this, 0)), false));

        addTrailingItems(innerItems);
        // After this, layoutNext returns null until rollback resets the flag.
        setFinished(true);

        GenericList<LayoutNode> layoutItems = new GenericList<LayoutNode>();
        // The caller always gets a one-entry list that wraps the whole group.
        layoutItems.addItem(innerItems);

        return layoutItems;
    }

    public GenericList<LayoutNode> postProcess(GenericList<LayoutNode> items)
    {
        return items;
    }

    public GenericList<LayoutNode> postProcess(GenericList<LayoutNode> items, int index)
    {
        return postProcess(items);
    }

    public String getText(TreeNodeRef nodeRef)
    {
        return StringHelper.Empty;
    }

    public void attachBox(TreeNodeRef nodeRef, LayoutBox pdfBox)
    {
    }

    /**
     * Returns false but still clears the finished flag, so the next layoutNext emits the items
     * again.
     */
    public boolean rollback(GenericList<LayoutNode> pageItems)
    {
        setFinished(false);
        return false;
    }

    public boolean rollback(GenericList<LayoutNode> pageItems, int idx)
    {
        return rollback(pageItems);
    }

    public GenericList<LayoutNode> layoutNext(GenericList<LayoutNode> items, int idx, int pageIdx)
    {
        return layoutNext(items, idx);
    }

    @Override
    public GenericList<LayoutNode> layoutNext(GenericList<LayoutNode> items, int index)
    {
        if (isFinished())
        {
            return null;
        }

        GenericList<LayoutNode> layoutItems = new GenericList<LayoutNode>();
        addLayoutItems(layoutItems);

        // Uses layoutState.owner, which is the parentContext captured in layout(), so layout()
        // must have run first.
        layoutItems.addItem(new BoxItem(layoutState.style.getBaseline(), layoutState.owner, resolveAnchor(new ItemAnchor(this, 0)), true));

        addTrailingItems(layoutItems);

        setFinished(true);

        return layoutItems;
    }

    // Adds an unbreakable spacer for the leading border width.
    protected void addLayoutItems(GenericList<LayoutNode> layoutItems)
    {
        if (border != null)
        {
            // Sums two start widths, for example 2 and 3 giving a glue of 5; the infinite penalty
            // before the glue forbids a break at the spacer, and the glue has no stretch or
            // shrink.
            int cborder = border.getStartWidth(false) + border.getStartWidth(false, this);
            if (cborder > 0)
            {
                layoutItems.addItem(new PenaltyItem(0, PenaltyItem.INFINITE, false, new ItemAnchor(this, -1), true));
                layoutItems.addItem(new GlueItem(cborder, 0, 0, new ItemAnchor(this, -1), true));
            }
        }
    }

    // Adds an unbreakable spacer for the trailing border width.
    protected void addTrailingItems(GenericList<LayoutNode> layoutItems)
    {
        if (border != null)
        {
            // Mirrors the leading case with end widths, so the trailing spacer is also unbreakable
            // and fixed in width.
            int cborder = border.getEndWidth(false) + border.getEndWidth(false, this);
            if (cborder > 0)
            {
                layoutItems.addItem(new PenaltyItem(0, PenaltyItem.INFINITE, false, new ItemAnchor(this, -1), true));
                layoutItems.addItem(new GlueItem(cborder, 0, 0, new ItemAnchor(this, -1), true));
            }
        }
    }

    /**
     * Its fields have no access modifier, so code in this package reads them directly.
     */
    protected static class LayoutState
    {
        short level;
        LayoutContext style;
        boolean isVisible;
        LayoutOwner owner;

        public LayoutState(short level, LayoutContext style, boolean isVisible, LayoutOwner owner)
        {
            this.level = level;
            this.style = style;
            this.isVisible = isVisible;
            this.owner = owner;
        }
    }
}
