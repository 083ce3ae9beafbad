/*
 * Holds a run of consecutive text items that LineLayout packs into lines as one unit, with its
 * width, height and fit count computed once from the items in the constructor. mergeItems flattens
 * segments back into the item list of one line, and splitToFit breaks a breakable segment into
 * pieces that fit the available width.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.List;

import java.util.Iterator;

public class LineSegment
{
    /**
     * Absolute position of the first item; splitToFit adds item indexes to it to start the
     * remainder segment.
     */
    private int startIndex;
    private List<com.belvovio.metadata.internal.rle.TextItem> items;
    /**
     * Only segments with this flag set are cut by splitToFit.
     */
    private boolean endsAtBreak;
    /**
     * Sum of item lengths, trailing whitespace included.
     */
    private float width;
    private int height;
    /**
     * Sum of item lengths without trailing whitespace items; LineLayout uses it for its fit test.
     */
    private int charCount;

    public LineSegment(List<com.belvovio.metadata.internal.rle.TextItem> items, int offset, boolean endBreak)
    {
        this.items = items;
        this.startIndex = offset;
        this.endsAtBreak = endBreak;
        // The three measures are computed only here, so they do not follow later changes to the
        // item list.
        this.setWidth(computeWidth());
        this.charCount = computeCharCount();
        this.height = computeHeight();
    }

    /**
     * Joined text of all items in order.
     */
    @Override
    public String toString()
    {
        String tmp = StringHelper.EMPTY;

        for (int index = 0; index < this.items.size(); index++)
        {
            tmp = StringHelper.concat(tmp, this.items.get_Item(index).getText());
        }

        return tmp;
    }

    public final float getWidth()
    {
        return width;
    }

    private void setWidth(float value)
    {
        width = value;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getCharCount()
    {
        return charCount;
    }

    public final int getItemCount()
    {
        return this.items.size();
    }

    /**
     * Concatenates the items of each segment, in order, into a new list that forms one line.
     */
    public static List<com.belvovio.metadata.internal.rle.TextItem> mergeItems(List<com.belvovio.metadata.internal.rle.LineSegment> source)
    {
        List<com.belvovio.metadata.internal.rle.TextItem> textItems = new List<com.belvovio.metadata.internal.rle.TextItem>();
        Iterator<com.belvovio.metadata.internal.rle.LineSegment> iterator = source.iterator();
        try
        {
            while (iterator.hasNext())
                textItems.addRange(iterator.next().items);
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return textItems;
    }

    /**
     * Cuts a breakable segment into pieces whose summed item length fits the width, each holding
     * at least one item even when that item alone is too wide; width 5 and three items of length 3
     * give three one-item segments. A segment with one item, or not ending at a break, comes back
     * unchanged.
     */
    public static List<com.belvovio.metadata.internal.rle.LineSegment> splitToFit(com.belvovio.metadata.internal.rle.LineSegment segment, Size availableSize)
    {
        List<com.belvovio.metadata.internal.rle.TextItem> clone = TextItemUtils.copyItems(segment.items);
        List<com.belvovio.metadata.internal.rle.LineSegment> result = new List<com.belvovio.metadata.internal.rle.LineSegment>();

        if ((segment.items.size() <= 1) || (!segment.endsAtBreak))
        {
            result.addItem(segment);
            return result;
        }

        int currentWidth = 0;
        for (int index = 0; index < clone.size(); index++)
        {
            int current = segment.startIndex + index;
            currentWidth += clone.get_Item(index).getLength();
            if ((currentWidth <= availableSize.getWidth()) || (index == 0))
                continue;

            com.belvovio.metadata.internal.rle.LineSegment buildSegment =
                    new com.belvovio.metadata.internal.rle.LineSegment(clone.getRange(0, index), 0, true);
            clone.removeRange(0, index);
            List<com.belvovio.metadata.internal.rle.LineSegment> newSegments = splitToFit(
                    new com.belvovio.metadata.internal.rle.LineSegment(clone, current, segment.endsAtBreak), availableSize);

            result.addItem(buildSegment);
            result.addRange(newSegments);
            return result;
        }

        result.addItem(segment);
        return result;
    }

    private int computeHeight()
    {
        double h = 0;

        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = this.items.iterator();
        try
        {
            while (iterator.hasNext())
                h += iterator.next().getLineHeight();
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Sum of item line heights converted by TypeConverter.toInt32 and increased by one, so
        // line heights 10 and 12 give 23.
        return TypeConverter.toInt32(h) + 1;
    }

    private float computeWidth()
    {
        float w = 0;

        Iterator<com.belvovio.metadata.internal.rle.TextItem> iterator = this.items.iterator();
        try
        {
            while (iterator.hasNext())
                w += iterator.next().getLength();
        }
        finally
        {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return w;
    }

    /**
     * Walks from the end, skipping whitespace items until the first other item; from there every
     * item counts, whitespace included. Items space, a, space, space, each of length 1, give 2.
     */
    private int computeCharCount()
    {
        int count = 0;
        boolean allFilled = false;

        // Trailing whitespace items are not counted.
        for (int i = this.items.size() - 1; i >= 0; i--)
        {
            com.belvovio.metadata.internal.rle.TextItem item = this.items.get_Item(i);
            if (!TextItemUtils.isWhitespace(item) || allFilled)
            {
                count += item.getLength();
                allFilled = true;
            }
        }

        return count;
    }
}
