/*
 * Groups a list of LayerInfo items into one line and breaks it into several lines when their
 * summed pixel widths exceed a target width. The constructor derives total width, trailing width
 * and height once from the items, so later changes to the passed list are not reflected in those
 * values. splitToWidth copies the items through ScalingAwareElement.copyItems, cuts at the first
 * overflowing item and recurses on the remainder. concatItems flattens a list of lines back into
 * one item list, in their order.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.ext.lib.imaging.Size;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.ext.lib.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public class LineWrapper {
    @Override
    public String toString() {
        String name = StringHelper.Empty;
        for (int i = 0; i < this.items.size(); ++i)
            name = StringHelper.concat(name, this.items.get_Item(i).getName());
        return name;
    }

    public final float getTotalWidth() {
        return this.totalWidth;
    }

    public final int getTrailingWidth() {
        return this.trailingWidth;
    }

    private final int height;
    private final ObjectList<LayerInfo> items;
    private final int offset;
    private final boolean wrappable;
    private final float totalWidth;
    private final int trailingWidth;

    public LineWrapper(ObjectList<LayerInfo> items, int offset, boolean wrappable) {
        this.items = items;
        this.offset = offset;
        this.wrappable = wrappable;
        this.totalWidth = this.computeTotalWidth();
        this.trailingWidth = this.computeTrailingWidth();
        this.height = this.computeHeight();
    }

    private int computeHeight() {
        double d = 0;
        Iterator<LayerInfo> iterator = this.items.getEnumerator();
        while (iterator.hasNext())
            d += iterator.next().getResolution();

        // An empty item list still gives a height of 1.
        return ObjectConverter.doubleToInt(d) + 1;
    }

    private float computeTotalWidth() {
        float width = 0.0F;
        Iterator<LayerInfo> iterator = this.items.getEnumerator();
        while (iterator.hasNext())
            width += iterator.next().getPixelWidth();

        return width;
    }

    // Sums the widths of all items except the scaling-aware ones at the end of the line.
    private int computeTrailingWidth() {
        int width = 0;
        boolean trailing = false;
        // Scanning from the end, widths are skipped until the first non-scaling-aware item, after
        // which every earlier item is counted. For example, widths 10, 5, 3 where only the last
        // two are scaling-aware give 10.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            LayerInfo item = this.items.get_Item(i);
            if (!ScalingAwareElement.isScalingAware(item) || trailing) {
                trailing = true;
                width += item.getPixelWidth();
            }
        }
        return width;
    }

    public static ObjectList<LayerInfo> concatItems(ObjectList<LineWrapper> wrappers) {
        ObjectList<LayerInfo> items = new ObjectList<LayerInfo>();
        Iterator<LineWrapper> iterator = wrappers.getEnumerator();
        while (iterator.hasNext())
            items.addCollection(iterator.next().items);

        return items;
    }

    // Splits a wrappable line into lines whose accumulated item width fits the given size.
    public static ObjectList<LineWrapper> splitToWidth(LineWrapper wrapper, Size size) {
        ObjectList<LayerInfo> overorderedItems = ScalingAwareElement.copyItems(wrapper.items);
        ObjectList<LineWrapper> output = new ObjectList<LineWrapper>();
        if (wrapper.items.size() > 1 && wrapper.wrappable) {
            int length = 0;
            for (int i = 0; i < overorderedItems.size(); ++i) {
                // Offset of the item that starts the remainder line, counted from the original
                // wrapper's offset.
                int newOffset = wrapper.offset + i;
                length += overorderedItems.get_Item(i).getPixelWidth();
                // The i != 0 check keeps at least one item per line, so an item wider than the
                // target still forms a line of its own. With widths 40, 30, 50 and a target width
                // of 60, the sum reaches 70 at i = 1, giving [40]; the recursion then yields [30]
                // and [50].
                if (length > size.getWidth() && i != 0) {
                    // The first part always gets offset 0, whatever the input wrapper's offset.
                    LineWrapper first = new LineWrapper(overorderedItems.getRange(0, i), 0, true);
                    overorderedItems.removeRange(0, i);
                    ObjectList<LineWrapper> second = splitToWidth(new LineWrapper(overorderedItems, newOffset, true), size);
                    output.addItem(first);
                    output.addCollection(second);
                    return output;
                }
            }
            // When nothing overflows, the original wrapper is returned rather than one built from
            // the copy.
            output.addItem(wrapper);
        } else
            output.addItem(wrapper);
        return output;
    }
}
