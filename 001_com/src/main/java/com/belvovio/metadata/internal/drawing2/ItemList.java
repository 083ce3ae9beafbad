/*
 * An element that shows a list of strings in one font at an offset. Its bounds are either a fixed
 * size or measured from its items. When itemPadding is non-empty it alone sets the size; otherwise
 * the size grows to fit the widest and tallest single item. The entries list and the count, index
 * and selected values are stored but play no part in the geometry.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.shaded.runtime.net.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.shaded.runtime.net.internal.graphics.Font2;
import com.belvovio.metadata.internal.shaded.runtime.net.system.collections.Generic.List;

public class ItemList extends Element2
{


    /**
     * Stored by reference, not copied, so the caller's list and this one are the same object.
     */
    private List<String> items;

    /**
     * Starts as the shared static default font.
     */
    private Font2 itemFont = DEFAULT_FONT;

    /**
     * An empty size means the items are measured; any other value is used directly as the box
     * size.
     */
    private SizeF2 itemPadding = SizeF2.Empty.copy();

    private boolean selected = false;

    private int count = 0;

    /**
     * Both constructors create this list empty before any entry is added.
     */
    private List<TextItem> entries;


    public ItemList(PointF2 position, String label, List<String> items, int index)
    {
        // A new point is built from the coordinates, so the element does not share the caller's
        // point.
        super(new PointF2(position.getX(), position.getY()), label);
        this.items = items;
        this.index = index;
        initEntries();
    }

    public ItemList()
    {
        // Leaves items null until setItems is called.
        initEntries();
    }

    private void initEntries()
    {
        entries = new List<TextItem>();
    }

    private int index;

    /**
     * One font object shared by every list that has not been given its own.
     */
    private static final Font2 DEFAULT_FONT = FontFactory.getInstance().create("Times New Roman", 12.0F, 0);

    @Override
    public void accept(ElementVisitor visitor)
    {
        visitor.visitItemList(this);
    }

    public Font2 getItemFont()
    {
        return itemFont;
    }

    public void setItemFont(Font2 font)
    {
        this.itemFont = font;
    }


    public List<String> getItems()
    {
        return items;
    }

    public void setItems(List<String> items)
    {
        this.items = items;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    @Override
    public FloatRectangle getGeometry()
    {
        // A fixed size takes priority, and the items are not measured at all.
        if (!itemPadding.isEmpty())
        {
            return new FloatRectangle(getOffset().getX(), getOffset().getY(), itemPadding.getWidth(), itemPadding.getHeight());
        }

        // start from one line height in each direction
        float w = itemFont.getLineHeight();
        float h = itemFont.getLineHeight();
        // Sizes are compared per item rather than summed, so the height is that of the tallest
        // single item, not all items stacked. Example: a line height of 14 with items measuring 30
        // by 12 and 50 by 16 gives width 50 and height 16.
        for (int i = 0; i < items.size(); i++)
        {
            String item = items.get_Item(i);
            final SizeF2 size = itemFont.measure(item).copy();
            if (size.getWidth() > w)
            {
                w = size.getWidth();
            }

            if (size.getHeight() > h)
            {
                h = size.getHeight();
            }
        }

        // A fixed 3.5 units are added to the width only; the example above yields a box 53.5 wide
        // and 16 high at the offset.
        return new FloatRectangle(getOffset().copy(), new SizeF2(w + 3.5f, h));
    }

    public SizeF2 getItemPadding()
    {
        return itemPadding;
    }

    public void copyItemPaddingTo(SizeF2 value)
    {
        value.copyTo(this.itemPadding);
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void addEntry(TextItem entry)
    {
        this.entries.addItem(entry);
    }

    public List<TextItem> getEntries()
    {
        return entries;
    }

    public void setEntries(List<TextItem> entries)
    {
        this.entries = entries;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    /**
     * Disposes contained items.
     */
    @Override
    void dispose()
    {
        if (disposed) return;
        if (items != null)
            items.clear();
        items = null;
        itemFont = null;

        super.dispose();
    }
}
